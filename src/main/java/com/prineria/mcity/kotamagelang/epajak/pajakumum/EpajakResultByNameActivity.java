/*
 * Shows the taxpayers found by a name search as a list of cards, and looks up the tax records of
 * whichever card is tapped. onCreate reads the list passed in the "pajak" extra, turns each item
 * into a PajakCard through buildCards, and hands the cards to an animated list adapter. Tapping a
 * card clears pajakItems, stores the NPWPD in selectedNpwpd, records the tap through TableHelper
 * and calls fetchPajak. fetchPajak sends a basic-auth GET through the app-wide Volley queue,
 * parses the "rows" array into pajakItems, records the first row and opens DetailEpajakActivity
 * with the whole list. The click handler and the response handler share selectedNpwpd and
 * pajakItems, so the click must set them before the request is queued.
 */
package com.prineria.mcity.kotamagelang.epajak.pajakumum;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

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

public class EpajakResultByNameActivity extends AppCompatActivity {

    private boolean active = true;
    private List<Card> cards;
    private CardArrayAdapter cardAdapter;
    private Bundle extras;
    private CardListView cardListView;
    /**
     * Holds the taxpayer list received from the search screen; it is only set when the intent
     * carries extras.
     */
    List<PajakItem> pajakList;
    /**
     * Collects the parsed rows of the latest fetchPajak response. Each card tap clears it first,
     * so index 0 is the first row of the current response.
     */
    private List<PajakItem> pajakItems;
    TableHelper historyRecorder;
    private ProgressDialog progressDialog;
    /**
     * Set by the card click before the request goes out; the response handler reads it to record
     * history.
     */
    String selectedNpwpd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epbb_listbyname);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cardListView = (CardListView) findViewById(R.id.listSubjekPBB);
        cards = new ArrayList<Card>();
        pajakItems = new ArrayList<>();
        historyRecorder = new TableHelper(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setTitle("Hasil Pencarian");

        extras = new Bundle();
        // The empty Bundle is replaced at once. This is null when the activity starts without
        // extras, and then no cards are built and the list stays empty.
        extras = getIntent().getExtras();
        if(extras != null){
            // The cast expects an ArrayList of PajakItem under "pajak", which is what the search
            // screen puts there.
            pajakList = (ArrayList<PajakItem>) getIntent().getSerializableExtra("pajak");
            buildCards(pajakList);
        }

        // The adapter is created after buildCards, so it wraps the already filled cards list.
        cardAdapter = new CardArrayAdapter(EpajakResultByNameActivity.this,cards);
        AnimationAdapter animCardAdapter = new ScaleInAnimationAdapter(cardAdapter);
        animCardAdapter.setAbsListView(cardListView);
        // The list gets the animated wrapper for display and the plain CardArrayAdapter underneath
        // it.
        cardListView.setExternalAdapter(animCardAdapter,cardAdapter);
        cardAdapter.notifyDataSetChanged();
    }

    public void fetchPajak(String params) {
        // The listener uses the raw type, so onResponse receives an Object and casts it to the
        // JSONObject that JsonObjectRequest delivers.
        JsonObjectRequest tiketRequest = new JsonObjectRequest(Request.Method.GET, params, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                // The dialog is dismissed before parsing, so it closes on every path, including
                // JSON errors.
                progressDialog.dismiss();
                try {
                    // A "response" key holds a server message instead of data; the message is
                    // shown as a toast and nothing is parsed.
                    if (response.has("response")){
                        AppUtils.showShortToast(getApplicationContext(), response.getString("response") );
                    } else if (response.getJSONArray("rows").length() != 0){
                        JSONArray jsonArray = response.getJSONArray("rows");
                        AppUtils.logDebug("getdatapajak", jsonArray.toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            PajakItem pajak = new PajakItem();

                            // Each field is copied only when present and not JSON null; otherwise
                            // it keeps the PajakItem default. NPWPD, NAMAWP and ALAMATOBJEK go
                            // into keterangan, noPajak and kodeObjek, the same slots that
                            // buildCards and the search screen use.
                            if (!c.isNull("NPWPD")) {
                                pajak.setKeterangan(c.getString("NPWPD"));
                            }
                            if (!c.isNull("NOP")) {
                                pajak.setAlamat(c.getString("NOP"));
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
                            if (!c.isNull("TAHUNPAJAK")) {
                                pajak.setTahunPajak(c.getString("TAHUNPAJAK"));
                            }
                            if (!c.isNull("TOTALTAGIHAN")) {
                                // getInt throws if the value cannot be read as a number. The catch
                                // then reports the whole response as not found, even when other
                                // rows are valid.
                                pajak.setNilaiObjekPajak(c.getInt("TOTALTAGIHAN"));
                            }
                            if (!c.isNull("TGLJATUHTEMPO")) {
                                pajak.setJatuhTempo(c.getString("TGLJATUHTEMPO"));
                            }
                            if (!c.isNull("TGLPEMBAYARAN")) {
                                pajak.setTglBayar(c.getString("TGLPEMBAYARAN"));
                            } else {
                                pajak.setTglBayar("-");
                            }
                            if (!c.isNull("TOTALPEMBAYARAN")) {
                                pajak.setJumlahBayar(c.getInt("TOTALPEMBAYARAN"));
                            }
                            if (!c.isNull("URAIANPAJAK")) {
                                pajak.setStatus(c.getString("URAIANPAJAK"));
                            }
                            if (!c.isNull("IDBILLING")) {
                                pajak.setStatusBayar(c.getString("IDBILLING"));
                            }
                            if (!c.isNull("OMSET")) {
                                pajak.setMasaPajak(c.getInt("OMSET"));
                            }

                            pajakItems.add(pajak);
                        }

                        // Rows are non-empty at this point, so index 0 exists. The first row's
                        // name and object address are saved with the NPWPD of the tapped card.
                        historyRecorder.insertPajak(selectedNpwpd, pajakItems.get(0).getNoPajak(), pajakItems.get(0).getKodeObjek());

                        Intent intentObjectPajak = new Intent(EpajakResultByNameActivity.this, DetailEpajakActivity.class)
                                .putExtra("pajak", (Serializable) pajakItems);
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
                // Basic authentication encodes "user:password" in Base64. NO_WRAP keeps a newline
                // out of the header value.
                String auth = "Basic "
                        + Base64.encodeToString(String.format("%s:%s", "API_USERNAME", "API_PASSWORD").getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Caching is turned off so that each tap fetches fresh data.
        tiketRequest.setShouldCache(false);

        BaseApplication.getInstance().addToRequestQueue(tiketRequest, "getDataPajak");
        // The dialog is shown after queuing; both the success listener and the error listener
        // dismiss it.
        progressDialog.show();
    }


    /**
     * Builds one card per item, in list order. The card shows keterangan as the NPWPD, noPajak as
     * the name and kodeObjek as the address.
     */
    private void buildCards(List<PajakItem> list){
        for(int i=0;i<list.size();i++){
            PajakCard card = new PajakCard(getApplicationContext(),
                    list.get(i).getKeterangan(), list.get(i).getNoPajak(),
                    list.get(i).getKodeObjek());
            cards.add(card);
        }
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

    /**
     * An inner class, so its click handler can reach the activity's pajakItems, selectedNpwpd and
     * historyRecorder.
     */
    class PajakCard extends Card{
        private String npwpd;
        private String wpName;
        private String address;


        public PajakCard(Context context, String npwpd, String wpName, String address) {
            super(context, R.layout.item_card_history_epbb);
            this.npwpd = npwpd;
            this.wpName = wpName;
            this.address = address;
            bindClickListener();
        }

        public void bindClickListener() {
            this.setOnClickListener(new Card.OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {

                    // Clearing before the request keeps rows from an earlier tap out of the new
                    // result list.
                    if (pajakItems != null) pajakItems.clear();

                    selectedNpwpd = npwpd;
                    // History is recorded here with the card's own values, and again in the
                    // response handler with the first fetched row.
                    historyRecorder.insertPajak(npwpd, wpName, address);
                    // The NPWPD is appended to the path unencoded.
                    fetchPajak("http://api.taxservice.example/pajak/npwpd/"+npwpd);
                }
            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup p, View v) {
            super.setupInnerViewElements(p, v);
            RobotoTextView txtNPWPD = (RobotoTextView) v.findViewById(R.id.txt_nop);
            RobotoTextView txtWPName = (RobotoTextView) v.findViewById(R.id.txt_nama);
            RobotoTextView txtAddress = (RobotoTextView) v.findViewById(R.id.txt_alamat);
            txtNPWPD.setText(npwpd);
            txtWPName.setText(wpName);
            txtAddress.setText(address);
        }
    }
}
