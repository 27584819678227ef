/*
 * Collects the remaining registration details after a social sign-in and posts them to the
 * register endpoint. onCreate reads the provider, token, name, email and photo URL from the
 * launching intent and pre-fills the form. onClick copies every field into the activity's string
 * fields, validateInput checks them, and submitRegistration sends them with Volley. The request's
 * getParams reads address, phone, nik and loginProvider straight from those fields, so they must
 * be set in onClick before the request is queued. On a true status the member data is saved
 * through AppUtils and the user is sent to LoginMemberActivity.
 */
package com.prineria.mcity.kotamagelang.membership;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;

public class NextStepLoginActivity extends AppCompatActivity implements View.OnClickListener {
    private TextInputEditText inputNik;
    private TextInputEditText inputFullname;
    private TextInputEditText inputUsername;
    private TextInputEditText inputEmail;
    private TextInputEditText inputAddress;
    private TextInputEditText inputPhone;
    private TextInputEditText inputPassword;
    private TextInputEditText inputConfirmPassword;
    private TextView infoText;

    private ProgressDialog progressDialog;

    private String nik;
    private String name;
    private String username;
    private String email;
    private String password;
    private String confirmPassword;
    private String address;
    private String phone;
    /**
     * Fixed at "1" in onCreate and sent as the email_validate parameter, not as member_type.
     */
    private String memberTypeId;

    /**
     * Value of the "member" extra; it picks the info banner in onCreate and decides whether the
     * social id goes out as fb_id or gplus_id.
     */
    private String loginProvider;
    /**
     * Value of the "idToken" extra, passed to submitRegistration as the social id.
     */
    private String idToken;
    /**
     * Only logged in onCreate and, after a successful registration, saved under "photo_url".
     */
    private String photoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_step_login);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Mohon Tunggu...");
        inputNik = findViewById(R.id.input_nik);
        inputFullname = findViewById(R.id.input_fullname);
        inputEmail = findViewById(R.id.input_email);
        inputUsername = findViewById(R.id.input_username);
        inputAddress = findViewById(R.id.input_alamat);
        inputPhone = findViewById(R.id.input_nomor_telp);
        inputPassword = findViewById(R.id.input_password);
        inputConfirmPassword = findViewById(R.id.input_confirm_password);
        infoText = findViewById(R.id.txt_info_layanan_login);
        idToken = getIntent().getStringExtra("idToken");
        loginProvider = getIntent().getStringExtra("member");
        name = getIntent().getStringExtra("nama");
        email = getIntent().getStringExtra("email");
        photoUrl = getIntent().getStringExtra("url");
        memberTypeId = "1";

        // The intent must carry a "member" extra, because a null value throws here. Only
        // "facebook", in any letter case, changes the info line; any other provider keeps the
        // layout's text.
        if (loginProvider.equalsIgnoreCase("facebook")) {
            Drawable icon = getResources().getDrawable( R.drawable.ic_facebook_logo );

            infoText.setText("Anda Menggunakan Layanan FB Register");
            infoText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        // TextUtils.isEmpty already covers both null and "". Focus is requested in order, so the
        // email block below wins when it also asks: with a name but no email, username gets focus
        // and then email takes it.
        if (TextUtils.isEmpty(name) || name.equalsIgnoreCase("")) {
            inputFullname.requestFocus();
        } else {
            inputFullname.setText(getIntent().getStringExtra("nama"));
            inputUsername.requestFocus();
        }

        if (TextUtils.isEmpty(email) || email.equalsIgnoreCase("")) {
            inputEmail.requestFocus();
        } else {
            // A supplied email is locked, so the provider's address is the one submitted; onClick
            // still reads it back from the field.
            inputEmail.setText(getIntent().getStringExtra("email"));
            inputEmail.setEnabled(false);
        }

        findViewById(R.id.btn_batal).setOnClickListener(this);
        findViewById(R.id.btn_lanjut).setOnClickListener(this);
        Log.d("NextStep", "Url: "+photoUrl);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_batal:
                // Cancel leaves the screen without submitting anything.
                onBackPressed();
                finish();
                break;

            case R.id.btn_lanjut:
                // The fields are copied on every tap, so validation and getParams see the current
                // text; nik is read but never validated.
                nik = inputNik.getText().toString();
                name = inputFullname.getText().toString();
                username = inputUsername.getText().toString();
                password = inputPassword.getText().toString();
                address = inputAddress.getText().toString();
                phone = inputPhone.getText().toString();
                confirmPassword = inputConfirmPassword.getText().toString();
                email = inputEmail.getText().toString();

                if (validateInput()) {
                    progressDialog.show();
                    // The positional arguments map idToken to socialId, loginProvider to
                    // memberType and memberTypeId "1" to emailValidate. The progress dialog stays
                    // up until one of the Volley callbacks dismisses it.
                    this.submitRegistration(idToken, loginProvider, name, email, username, password, confirmPassword, memberTypeId);
                }
                break;
        }
    }

    /**
     * Returns true only when every required field is filled and the two passwords match exactly,
     * including case. Any empty field flags all seven fields at once. NIK is not required.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(username) || TextUtils.isEmpty(email) || TextUtils.isEmpty(address) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            inputFullname.setError("Data tidak boleh kosong");
            inputEmail.setError("Data tidak boleh kosong");
            inputUsername.setError("Data tidak boleh kosong");
            inputAddress.setError("Data tidak boleh kosong");
            inputPhone.setError("Data tidak boleh kosong");
            inputPassword.setError("Data tidak boleh kosong");
            inputConfirmPassword.setError("Data tidak boleh kosong");
        } else if (!password.equals(confirmPassword)) {
            inputPassword.setError("Password berbeda");
            inputConfirmPassword.setError("Password berbeda");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Posts the form to the register URL. Volley delivers both callbacks on the main thread, so
     * they touch views and stored values directly.
     */
    private void submitRegistration(final String socialId, final String memberType, final String name, final String email, final String username, final String password, final String confirmPassword, final String emailValidate) {
        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.buildRegisterUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Log.d("Hublaaa", response);

                    // Every key under "data" must be present. A missing key throws JSONException,
                    // which is only printed; the values saved so far stay saved and no dialog
                    // appears. The progress dialog is still dismissed, because the dismiss comes
                    // after the catch.
                    if (json.getBoolean("status")) {
                        // id, email, phone and address come from the server reply; name and
                        // username come from the submitted form. islogin is set to true before the
                        // user is asked to log in.
                        AppUtils.saveStringPref(NextStepLoginActivity.this, "member_id", json.getJSONObject("data").getString("id"));
                        AppUtils.saveStringPref(NextStepLoginActivity.this, "member_name", name);
                        AppUtils.saveStringPref(NextStepLoginActivity.this, "member_username", username);
                        AppUtils.saveStringPref(NextStepLoginActivity.this, "member_email", json.getJSONObject("data").getString("email"));
                        AppUtils.saveStringPref(NextStepLoginActivity.this, "member_phone", json.getJSONObject("data").getString("phone"));
                        AppUtils.saveStringPref(NextStepLoginActivity.this, "member_address", json.getJSONObject("data").getString("address"));
                        AppUtils.saveBooleanPref(NextStepLoginActivity.this, "islogin", true);
                        AppUtils.saveStringPref(NextStepLoginActivity.this,"photo_url",photoUrl);

                        new AlertDialog.Builder(NextStepLoginActivity.this)
                                .setMessage("Silahkan login dengan akun anda")
                                .setPositiveButton("Ok", (dialog, which) -> openLoginScreen(dialog, which))
                                .show();

                    } else {
                        // A false status shows the server's "msg" as a long toast and leaves the
                        // form filled for another try.
                        Toast.makeText(NextStepLoginActivity.this, "" + json.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            // Closes the dialog, opens LoginMemberActivity and finishes this screen, so back does
            // not return to the form.
            private void openLoginScreen(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(NextStepLoginActivity.this, LoginMemberActivity.class));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(NextStepLoginActivity.this, error);
                progressDialog.dismiss();
            }
        }) {
            // Volley calls this while building the POST body, so it reads the activity fields as
            // they are at send time.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The social id is keyed by provider: "facebook" sends fb_id, "google" sends
                // gplus_id, and any other value sends neither.
                if (NextStepLoginActivity.this.loginProvider.equalsIgnoreCase("facebook")){
                    params.put("fb_id", socialId);
                }else{
                    if (NextStepLoginActivity.this.loginProvider.equalsIgnoreCase("google")){
                        params.put("gplus_id", socialId);
                    }
                }
                // member_type receives the provider string passed in as memberType, for example
                // "google"; nationality is always "ID".
                params.put("member_type", memberType);
                params.put("name", name);
                params.put("email", email);
                params.put("username", username);
                params.put("address", NextStepLoginActivity.this.address);
                params.put("telp", NextStepLoginActivity.this.phone);
                params.put("password", password);
                params.put("confirm_password", confirmPassword);
                params.put("email_validate", emailValidate);
                params.put("nik", NextStepLoginActivity.this.nik);
                params.put("nationality", "ID");

                // Only the keys are logged so the passwords stay out of the log
                Log.d("Hublaaa", params.keySet().toString());

                return params;
            }
        };

        BaseApplication.getInstance().addToRequestQueue(request, "NEXT STEP LOGIN");
    }

}
