/*
 * Shows a health question-and-answer menu: three panels open the ask, list and doctor-area
 * screens, and a grid of question categories is filled from a JSON GET request started in
 * onCreate. The category response replaces the categories list, refreshes the adapter, installs a
 * tap listener and hides the shimmer placeholder. The doctor area is gated by the "asp_islogin"
 * preference; while it is false, a login dialog stores the typed username and password in fields
 * that the POST request reads when its body is built. A successful login saves the raw response
 * and sets that flag before opening the admin area.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CacheHelper;
import unnamed.CategoryCircleAdapter;
import unnamed.CategoryParser;
import unnamed.OptionItem;
import unnamed.ApiUrls;

public class AspirasiMenuActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout askLayout, listLayout, doctorAreaLayout;
    /**
     * Replaced wholesale by the parsed list on each successful response; the tap listener reads
     * this field at tap time, so positions index the latest list.
     */
    private List<OptionItem> categories;
    private CategoryCircleAdapter categoryAdapter;
    private ShimmerFrameLayout shimmerPlaceholder;
    /**
     * Recreated on every showLoginDialog call; the login success handler dismisses whichever
     * dialog this field holds at that moment.
     */
    Dialog loginDialog;
    EditText usernameField, passwordField;
    /**
     * Written by the login button and read later by getParams, so they carry the credentials from
     * the click to the queued request.
     */
    String username, password;
    RecyclerView categoryRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_pengaduan);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // These flags replace all other display options, showing only the up arrow and the title;
        // the arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Tanya Dokter - Edukasi Kesehatan Masyarakat");
        getSupportActionBar().setSubtitle("Kota Magelang");

        // The list starts empty so the grid can be attached before any data arrives; the shimmer
        // covers it until the response is parsed.
        categories = new ArrayList<>();
        categoryAdapter = new CategoryCircleAdapter(categories, this);

        askLayout = (LinearLayout) findViewById(R.id.lay_ajukan_pertanyaan);
        listLayout = (LinearLayout) findViewById(R.id.lay_daftar_pertanyaan);
        doctorAreaLayout = (LinearLayout) findViewById(R.id.lay_area_dokter);
        categoryRecycler = (RecyclerView) findViewById(R.id.rv_kategori_pertanyaan);
        shimmerPlaceholder = (ShimmerFrameLayout) findViewById(R.id.shimmer_placeholder_circle);

        categoryRecycler.setHasFixedSize(true);
        // The column count is fixed from the orientation at creation: 12 categories fill 3 rows of
        // 4 in portrait, or 2 rows of 8 otherwise (12 / 8 = 1.5, rounded up).
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            categoryRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        } else {
            categoryRecycler.setLayoutManager(new GridLayoutManager(this, 8));
        }
        categoryRecycler.setAdapter(categoryAdapter);

        askLayout.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        doctorAreaLayout.setOnClickListener(this);

        loadCategories("https://api.city.example/?mod=services&sub=doctorQnaCategory&act=view&typ=json");
    }

    @Override
    public void onClick(View view) {
        // Only the three panels registered just above send clicks here.
        switch (view.getId()) {
            case R.id.lay_ajukan_pertanyaan:
                startActivity(new Intent(getApplicationContext(), KategoriPertanyaanActivity.class));
                break;
            case R.id.lay_daftar_pertanyaan:
                startActivity(new Intent(getApplicationContext(), PertanyaanListActivity.class));
                break;
            case R.id.lay_area_dokter:
                // This flag is set true only by a successful login in handleLoginResponse; it is
                // separate from the "islogin" flag checked on category taps.
                if (!AppUtils.loadBooleanPref(getApplicationContext(), "asp_islogin")) {
                    showLoginDialog();
                } else {
                    startActivity(new Intent(AspirasiMenuActivity.this, AspirasiAdminAreaActivity.class));
                }
                break;
        }
    }

    private void loadCategories(String urls) {
        JsonObjectRequest RequestKategori = new JsonObjectRequest(Request.Method.GET, urls, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseCategories(response);
                    }

                    public void parseCategories(JSONObject response) {
                        AppUtils.logDebug("Onrespon", "getKategori:" + response);
                        JSONArray respon = null;
                        try {
                            // A missing or non-array "result" throws here, so the catch leaves the
                            // adapter unchanged and the shimmer still visible.
                            respon = response.getJSONArray("result");
                            categories = CategoryParser.parse(respon);
                            categoryAdapter.setItems(categories);
                            categoryAdapter.notifyDataSetChanged();
                            categoryAdapter.setOnPositionClickListener(new CategoryCircleAdapter.OnPositionClickListener() {
                                @Override
                                public void onPositionClick(int position) {
                                    Bundle bundle = new Bundle();
                                    // The tapped position indexes the parsed list. For example,
                                    // position 2 sends the third category's id as "idCat" and its
                                    // label as "cat".
                                    bundle.putInt("idCat", categories.get(position).getId());
                                    bundle.putString("cat", categories.get(position).getLabel());
                                    // A member who is logged in gets the category bundle on the
                                    // question form. Otherwise the member login screen opens with
                                    // only the "fromTanya" extra, and the chosen category is not
                                    // passed on.
                                    if (AppUtils.loadBooleanPref(AspirasiMenuActivity.this, "islogin")) {
                                        startActivity(new Intent(AspirasiMenuActivity.this, KirimPertanyaanActivity.class)
                                                .putExtras(bundle));
                                    } else {
                                        startActivity(new Intent(AspirasiMenuActivity.this, LoginMemberActivity.class)
                                                .putExtra("fromTanya", "StateTanya"));
                                    }
                                }
                            });

                            // The placeholder is hidden only after a successful parse; on a
                            // network error just a toast appears and the shimmer keeps running.
                            shimmerPlaceholder.stopShimmer();
                            shimmerPlaceholder.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(AspirasiMenuActivity.this, error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(RequestKategori, "GET KATEGORI PERTANYAAN");
    }

    /**
     * True while the password is masked, so the next tap on the icon reveals it; reset on each
     * dialog open because a fresh layout is inflated.
     */
    boolean passwordVisible = true;

    private void showLoginDialog() {
        passwordVisible = true;
        loginDialog = new Dialog(this);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not dismiss the dialog; it closes through the close icon or a successful
        // login.
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setContentView(R.layout.dialog_login_aspirasi);

        usernameField = (EditText) loginDialog.findViewById(R.id.editUsername_login);
        passwordField = (EditText) loginDialog.findViewById(R.id.editPassword_Login);

        ((Button) loginDialog.findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = usernameField.getText().toString();
                password = passwordField.getText().toString();

                // A request is sent only when both trimmed fields are non-blank, but the untrimmed
                // values are what getParams sends.
                if (!username.trim().equals("") && !password.trim().equals("")) {
                    performLogin(ApiUrls.loginUrl());
                    hideKeyboard(v);
                }

                // Runs independently of the request check above and flags only the first blank
                // field, username before password. For example, username "  " with password "x"
                // sends nothing and marks the username.
                if (username.trim().equals("")) {
                    usernameField.setError(getResources().getString(R.string.txt_wajib_input));
                    usernameField.requestFocus();
                } else if (password.trim().equals("")) {
                    passwordField.setError(getResources().getString(R.string.txt_wajib_input));
                    passwordField.requestFocus();
                }
            }
        });

        // Tapping the trailing icon of the password field toggles its visibility.
        passwordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The compound drawable at index 2 is the trailing icon. A touch counts as a
                    // tap on it only when its X lies within that icon's width of the field's
                    // right edge. The toggle runs on ACTION_UP only. It returns true there so the
                    // tap is consumed and does not move the cursor; any other touch returns false
                    // and edits normally.
                    if (motionEvent.getX() >= (passwordField.getWidth() - passwordField.getCompoundDrawables()[2].getBounds().width())) {
                        // The reveal branch shows plain characters and swaps in the visibility_off
                        // icon; the else branch masks the text again and swaps in visibility_on.
                        if (passwordVisible) {
                            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            passwordVisible = false;
                            passwordField.requestFocus();
                            // Changing the transformation method can move the cursor, so it is put
                            // back at the end of the text.
                            passwordField.setSelection(passwordField.getText().length());
                            passwordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off, 0);
                        } else {
                            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            passwordVisible = true;
                            passwordField.requestFocus();
                            passwordField.setSelection(passwordField.getText().length());
                            passwordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_on, 0);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        ((ImageView) loginDialog.findViewById(R.id.close_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });

        loginDialog.show();
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Queues the POST and then shows a progress dialog; both the success and error listeners hide
     * it again.
     */
    protected void performLogin(String url) {
        StringRequest signInRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleLoginResponse(response);
                    }

                    public void handleLoginResponse(String response) {
                        AppUtils.logDebug("performLogin", "response : " + response);
                        try {
                            JSONObject jobject = new JSONObject(response);
                            JSONArray jarray = jobject.getJSONArray("result");
                            // Only the first element of "result" is read; a missing "status" or an
                            // empty array throws and is reported in the catch below.
                            JSONObject result = jarray.getJSONObject(0);
                            boolean stt = result.getBoolean("status");
                            // On a false status the server's message is shown and the dialog stays
                            // open so the user can retry.
                            if (!stt) {
                                AppUtils.showShortToast(getApplicationContext(), result.getString("message"));
                            } else {
                                loginDialog.dismiss();
                                // The whole raw response string is stored, not just the parsed
                                // result object.
                                AppUtils.saveStringPref(getApplicationContext(), "asp_udata", response.toString());
                                AppUtils.saveBooleanPref(getApplicationContext(), "asp_islogin", true);
                                startActivity(new Intent(AspirasiMenuActivity.this, AspirasiAdminAreaActivity.class));

                            }
                        } catch (JSONException e) {
                            // A malformed response shows the parser's message, and the dialog
                            // stays open.
                            AppUtils.showShortToast(getApplicationContext(), e.getMessage());
                        }
                        // Runs after both the success path and the parse-failure path, so the
                        // progress dialog closes either way.
                        CacheHelper.hideProgressDialog(AspirasiMenuActivity.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.logDebug("performLogin", "onErrorResponse : " + error);
                        AppUtils.showErrorToast(AspirasiMenuActivity.this, error);
                        CacheHelper.hideProgressDialog(AspirasiMenuActivity.this);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user", username);
                params.put("pass", password);
                AppUtils.logDebug("Login: ", "" + username);
                return params;
            }
        };

        BaseApplication.getInstance().addToRequestQueue(signInRequest, "LOGIN");
        // Shown after queuing; the response callbacks run later on the main thread, so this always
        // comes before they hide it.
        CacheHelper.showProgressDialog(AspirasiMenuActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as the back button instead of navigating to a parent
        // activity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
