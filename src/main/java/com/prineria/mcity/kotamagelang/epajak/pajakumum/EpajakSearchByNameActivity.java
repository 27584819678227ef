/*
 * Collects a taxpayer name and an object address, checks both, and queries the tax service for
 * matching taxpayers. The search button handler copies the inputs into searchName and
 * searchAddress. getHeaders later sends these as the "namacari" and "alamatobjek" headers, so they
 * must be set before searchPajak runs. The response rows are parsed into pajakList and passed as
 * the "pajak" extra to EpajakResultByNameActivity. A progress dialog covers the request, and both
 * listeners dismiss it.
 */
package com.prineria.mcity.kotamagelang.epajak.pajakumum;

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
import unnamed.PajakItem;
import unnamed.TableHelper;

public class EpajakSearchByNameActivity extends AppCompatActivity {

    private boolean active = true;
    private List<Card> cards;
    EditText nameInput, addressInput;
    String searchName, searchAddress;
    Button searchButton;
    /**
     * Filled from each search response and cleared before the next search, so results do not
     * accumulate.
     */
    private List<PajakItem> pajakList;
    TableHelper historyRecorder;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epbb_byname);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        nameInput = (EditText) findViewById(R.id.editName);
        addressInput = (EditText) findViewById(R.id.editAlamat);
        searchButton = (Button) findViewById(R.id.btnCari);
        cards = new ArrayList<Card>();
        pajakList = new ArrayList<>();
        historyRecorder = new TableHelper(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setTitle("Pajak");

        // The keyboard's send action on the address field goes through the same validation path as
        // tapping the button.
        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchName = nameInput.getText().toString();
                searchAddress = addressInput.getText().toString();

                // Both inputs need at least 3 characters after trimming; for example "ab " trims
                // to "ab" (length 2) and is rejected. The name is checked first, so when both
                // inputs are short only the name shows an error. The untrimmed text is what gets
                // sent.
                if (searchName.trim().length() != 0 && searchName.trim().length() >= 3) {
                    if (searchAddress.trim().length() != 0 && searchAddress.trim().length() >= 3) {
                        if (pajakList != null) pajakList.clear();
                        // The endpoint is fixed; the search terms travel in the headers, not in
                        // the URL.
                        searchPajak("http://api.taxservice.example/pajak/find");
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
    public void onResume() {
        super.onResume();
    }

    public void searchPajak(String params) {
        JsonObjectRequest tiketRequest = new JsonObjectRequest(Request.Method.GET, params, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                // The dialog is dismissed before parsing, so it closes even when the JSON is
                // malformed.
                progressDialog.dismiss();
                System.out.println(response);
                try {
                    // A "response" key carries a server message, which is shown as a toast in
                    // place of results.
                    if (response.has("response")){
                        AppUtils.showShortToast(getApplicationContext(), response.getString("response") );
                    } else if (response.getJSONArray("rows").length() != 0){
                        JSONArray jsonArray = response.getJSONArray("rows");
                        AppUtils.logDebug("getDataSubjekPajak", jsonArray.toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            PajakItem pajak = new PajakItem();

                            // Only four fields are read here. NPWPD, NAMAWP, ALAMATWP and
                            // ALAMATOBJEK go into the same slots that the result screen reads when
                            // it builds its cards.
                            if (!c.isNull("NPWPD")) {
                                pajak.setKeterangan(c.getString("NPWPD"));
                            }
                            if (!c.isNull("NAMAWP")) {
                                pajak.setNoPajak(c.getString("NAMAWP"));
                            }
                            if (!c.isNull("ALAMATWP")) {
                                pajak.setNamaWajibPajak(c.getString("ALAMATWP"));
                            }
                            if (!c.isNull("ALAMATOBJEK")) {
                                pajak.setKodeObjek(c.getString("ALAMATOBJEK"));
                            }
                            pajakList.add(pajak);
                        }

                        // The cast works because pajakList was created as an ArrayList.
                        Intent intentObjectPajak = new Intent(EpajakSearchByNameActivity.this, EpajakResultByNameActivity.class)
                                .putExtra("pajak", (Serializable) pajakList);
                        startActivity(intentObjectPajak);

                    } else {
                        AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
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
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(String.format("%s:%s", "API_USERNAME", "API_PASSWORD").getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);
                headers.put("Content-Type", "application/json");
                // Volley reads the headers when it performs the request, so they carry the values
                // stored by the last button click.
                headers.put("namacari", searchName);
                headers.put("alamatobjek", searchAddress);
                return headers;
            }
        };
        // Uses a 12500 ms timeout with one retry and backoff 1.0, so the retry waits 12500 + 12500
        // × 1.0 = 25000 ms, about 37.5 s in the worst case.
        DefaultRetryPolicy policy = new DefaultRetryPolicy( 12500, 1, 1.0f);
        tiketRequest.setRetryPolicy(policy);
        BaseApplication.getInstance().addToRequestQueue(tiketRequest, "getDataSubjekPajak");
        // Shown after queuing; both listeners dismiss it.
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
