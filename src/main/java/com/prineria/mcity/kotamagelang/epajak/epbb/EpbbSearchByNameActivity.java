/*
 * Collects a name and an address, and only searches once each trimmed value is at least 3
 * characters long. The search is a Volley GET whose terms travel in request headers rather than in
 * the URL. Rows in the reply become TaxBill objects in the shared results list, and that list is
 * handed to EpbbResultByNameActivity as a Serializable extra. A top-level "response" key is shown
 * as a toast, while empty rows, JSON errors and network errors all end in the same not-found
 * toast.
 */
package com.prineria.mcity.kotamagelang.epajak.epbb;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import it.gmariotti.cardslib.library.internal.Card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.TableHelper;
import unnamed.TaxBill;

public class EpbbSearchByNameActivity extends AppCompatActivity {

    Button searchButton;
    EditText nameInput, addressInput;
    TableHelper database;
    /**
     * Hold the values from the last valid click; getHeaders reads them when Volley builds the
     * request, so they must be set before requestSubjek runs, as the click handler does.
     */
    String name, address;
    private List<Card> cards;
    /**
     * One list is reused for every search: it is cleared on each valid click, filled by the
     * response parser, and then passed whole to the result screen.
     */
    private List<TaxBill> results;
    private ProgressDialog progressDialog;
    private boolean ready = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_epbb_byname);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        nameInput = (EditText)findViewById(R.id.editName);
        addressInput = (EditText)findViewById(R.id.editAlamat);
        searchButton = (Button)findViewById(R.id.btnCari);

        cards = new ArrayList<Card>();
        results = new ArrayList<TaxBill>();
        database = new TableHelper(this);

        // Created once and reused for every request; requestSubjek shows it, and both the success
        // and error listeners dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Pajak Bumi dan Bangunan");

        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // The second argument carries the editor action ID; when the keyboard's send
                // action fires on the address field, the button click runs, so validation and
                // search follow one path. Returning true consumes the action.
                if (keyCode == EditorInfo.IME_ACTION_SEND){
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameInput.getText().toString();
                address = addressInput.getText().toString();

                // The >= 3 test alone decides the outcome, because any length of 3 or more is also
                // non-zero. For example, " ab " trims to 2 characters and fails, while " Budi "
                // trims to 4 and passes. The name is checked first, so when both fields are short
                // only the name field gets the error.
                if(name.trim().length() != 0 && name.trim().length() >= 3){
                    if(address.trim().length() != 0 && address.trim().length() >=3){
                        // Clearing here keeps rows from an earlier search out of the next result
                        // list.
                        if(results != null){
                            results.clear();
                        }
                        requestSubjek("https://api.service.example/pbb/find");
                    } else {
                        addressInput.setError("Wajib diisi minimal 3 karakter");
                        addressInput.requestFocus();
                    }
                } else {
                    nameInput.setError("Wajib diisi minimal 3 karakter");
                    nameInput.requestFocus();
                }


            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    public void requestSubjek(String url){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResponse(response);
                    }

                    public void parseResponse(JSONObject response){
                        // Dismissing before the try block closes the dialog on every path,
                        // including a JSONException.
                        progressDialog.dismiss();
                        System.out.println(response);
                        try {
                            // A server message under "response" takes precedence over any rows and
                            // is shown as-is.
                            if(response.has("response")){
                                AppUtils.showShortToast(getApplicationContext(), response.getString("response"));

                            } else {
                                // A missing "rows" key throws JSONException, which is logged and
                                // then reported to the user with a toast.
                                if(response.getJSONArray("rows").length() != 0){
                                    JSONArray array = response.getJSONArray("rows");
                                    AppUtils.logDebug("getDataSubjekPajak",array.toString());

                                    for(int i=0; i < array.length(); i++){
                                        JSONObject data = array.getJSONObject(i);
                                        TaxBill item = new TaxBill();

                                        // Each field is copied only when its key is present and
                                        // not JSON null; otherwise the TaxBill keeps whatever
                                        // default its constructor leaves. LOKASI_OBJEK is stored
                                        // through setNpwp.
                                        if(!data.isNull("NOP"))                            item.setObjectCode(data.getString("NOP"));
                                        if(!data.isNull("NAMA_SUBJEK"))                    item.setTaxpayerName(data.getString("NAMA_SUBJEK"));
                                        if(!data.isNull("ALAMAT_SUBJEK"))                item.setAddress(data.getString("ALAMAT_SUBJEK"));
                                        if(!data.isNull("LOKASI_OBJEK"))                    item.setNpwp(data.getString("LOKASI_OBJEK"));

                                        results.add(item);
                                    }
                                    // results is an ArrayList, which implements Serializable, so
                                    // the cast succeeds and the list can travel as an extra.
                                    startActivity(new Intent(EpbbSearchByNameActivity.this, EpbbResultByNameActivity.class).putExtra("pajak", (Serializable) results));

                                } else {
                                    AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                                }
                            }

                        } catch (JSONException e) {
                            AppUtils.logDebug("JSONException", e.toString());
                            AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                progressDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String base64EncodedCredentials = Base64.encodeToString(String.format("%s:%s", "YOUR_API_USERNAME", "YOUR_API_PASSWORD").getBytes(), Base64.NO_WRAP);
                params.put("Authorization", "Basic " + base64EncodedCredentials);
                params.put("Content-Type","application/json");
                params.put("namacari",name);
                params.put("alamatobjek",address);
                return params;
            }
        };

        // Gives a 12500 ms first attempt and one retry. Volley grows the retry timeout by timeout
        // × multiplier, so the retry waits 12500 + 12500 × 1.0 = 25000 ms before the error
        // listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 1, 1.0f));
        BaseApplication.getInstance().addToRequestQueue(request, "getDataSubjekPajak");
        // Volley delivers responses on the main thread, and this method also runs there, so
        // neither listener can dismiss the dialog before it is shown.
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button and returns to the previous
        // screen.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
