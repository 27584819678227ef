/*
 * Shows the matches of a by-name search as cards and lets the user open the tax details of one of
 * them. The TaxBill list arrives in the 'pajak' intent extra, and each entry becomes a card with
 * its object code, taxpayer name and npwp value. Tapping a card records it in the TableHelper
 * history, stores its NOP in the shared nop field and sends the same authenticated GET by NOP as
 * the NOP search screen. The handler then fills resultList, stores the first row and opens
 * DetailEpbbActivity with all rows.
 */
package com.prineria.mcity.kotamagelang.epajak.epbb;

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
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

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
import unnamed.TableHelper;
import unnamed.TaxBill;

public class EpbbResultByNameActivity extends AppCompatActivity {

    TableHelper database;

    private boolean firstRun = true;
    private Bundle extras;
    private ProgressDialog progressDialog;

    private CardListView historyList;
    private CardArrayAdapter adapter;
    private List<Card> cards;
    /**
     * Rows of the lookup started from a card, kept apart from results, which holds the incoming
     * search list the cards were built from.
     */
    private List<TaxBill> resultList;

    /**
     * The list received in the intent; it is read once, in onCreate, to build the cards.
     */
    List<TaxBill> results;
    /**
     * Set by a card click before fetchPajakData and read by the response handler for the history
     * insert.
     */
    String nop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epbb_listbyname);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.historyList = (CardListView) findViewById(R.id.listSubjekPBB);
        cards = new ArrayList<>();
        resultList = new ArrayList<>();
        database = new TableHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Hasil Pencarian");

        extras = new Bundle();
        extras = getIntent().getExtras();
        // Cards are only built when the intent carried extras. They are added before the adapter
        // exists, and the adapter created below is given that same list, so they show once it is
        // attached.
        if (extras != null){
            results = (ArrayList<TaxBill>) getIntent().getSerializableExtra("pajak");
            addCards(results);
        }

        // The animation wrapper is bound to the list view before both adapters are attached;
        // notifyDataSetChanged then shows the cards built above.
        adapter = new CardArrayAdapter(this, cards);
        AnimationAdapter swipeableExternal = new SwingBottomInAnimationAdapter(adapter);
        swipeableExternal.setAbsListView(this.historyList);
        this.historyList.setExternalAdapter(swipeableExternal, adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * One card per TaxBill, in list order; the third string on each card is the TaxBill's npwp
     * value, shown in the address slot.
     */
    private void addCards(List<TaxBill> results){
        for (int i = 0; i < results.size(); i++){
            cards.add(new NameResultCard(getApplicationContext(), results.get(i).getObjectCode(), results.get(i).getTaxpayerName(), results.get(i).getNpwp()));
        }
    }

    /**
     * Sends one GET. The progress dialog is shown after queueing and dismissed by whichever
     * listener Volley then calls on the main thread.
     */
    public void fetchPajakData(String url) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        progressDialog.dismiss();
                        JSONObject j;
                        TaxBill pajak;
                        try {
                            // A 'response' key means a server message, which is shown as a toast.
                            // Otherwise an empty 'rows' array gets the not-found toast, and a
                            // missing one throws into the catch, where it is only logged.
                            if (response.has("response")) {
                                AppUtils.showShortToast(getApplicationContext(), response.getString("response"));
                            } else {
                                if(response.getJSONArray("rows").length() == 0) {
                                    AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                                } else{
                                    JSONArray pajakArray = response.getJSONArray("rows");
                                    AppUtils.logDebug("getdatapajak", pajakArray.toString());
                                    // Same field mapping as the NOP search screen: absent or null
                                    // keys leave the setter uncalled, TGL_BAYAR defaults to '-',
                                    // and any getInt failure aborts the loop before the insert.
                                    for(int i = 0; i < pajakArray.length(); i++) {
                                        j = pajakArray.getJSONObject(i);
                                        pajak = new TaxBill();
                                        if (! j.isNull("NOP")) pajak.setObjectCode(j.getString("NOP"));
                                        if (! j.isNull("NAMA_SUBJEK")) pajak.setTaxpayerName(j.getString("NAMA_SUBJEK"));
                                        if (! j.isNull("ALAMAT_SUBJEK")) pajak.setAddress(j.getString("ALAMAT_SUBJEK"));
                                        if (! j.isNull("LOKASI_OBJEK")) pajak.setNpwp(j.getString("LOKASI_OBJEK"));

                                        if (! j.isNull("THN")) pajak.setNote(j.getString("THN"));
                                        if (! j.isNull("PAJAK")) pajak.setMonth(j.getInt("PAJAK"));
                                        if (! j.isNull("DENDA_BAYAR")) pajak.setYear(j.getInt("DENDA_BAYAR"));
                                        if (! j.isNull("TGL_BAYAR")){
                                            pajak.setReceiptNo(j.getString("TGL_BAYAR"));
                                        } else {
                                            pajak.setReceiptNo("-");
                                        }
                                        if (! j.isNull("JML_BAYAR")) pajak.setStatus(j.getInt("JML_BAYAR"));
                                        resultList.add(pajak);
                                    }
                                    // This second insert records the NOP with the first row's name
                                    // and LOKASI_OBJEK value, after the click already stored the
                                    // card's own values. get(0) has an element because rows was
                                    // checked non-empty.
                                    database.insertPbb(nop, resultList.get(0).getTaxpayerName(), resultList.get(0).getNpwp());
                                    startActivity(new Intent(EpbbResultByNameActivity.this, DetailEpbbActivity.class).putExtra("pajak", (Serializable) resultList));
                                }
                            }

                        } catch (JSONException e) {
                            AppUtils.logDebug("JSONException", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                progressDialog.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Besides the Basic authorization built from a user:password pair encoded with
                // NO_WRAP, this request also adds a Content-Type header of application/json.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD").getBytes(), Base64.NO_WRAP));
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // With caching off, tapping the same card twice sends the request again instead of reusing
        // a cached reply.
        jsonObjectRequest.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(
                jsonObjectRequest, "getDataPajak");
        progressDialog.show();
    }

    /**
     * Card for one search match. It reuses the history card layout and keeps the three strings it
     * shows for its click handler.
     */
    class NameResultCard extends Card {

        private String nop, nama, alamat;
        public NameResultCard(Context context, String nop, String nama, String alamat) {
            super(context, R.layout.item_card_history_epbb);
            this.nop = nop;
            this.nama = nama;
            this.alamat = alamat;

            setupClick();
        }
        public void setupClick(){
            setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    // Clearing first keeps resultList to this lookup's rows, so get(0) in the
                    // handler and the list sent to the detail screen both refer to this card's
                    // NOP.
                    if (resultList != null) resultList.clear();
                    // Copied to the activity field because the response handler reads nop from
                    // there.
                    EpbbResultByNameActivity.this.nop = NameResultCard.this.nop;
                    // The history row is written before the request is sent, so it exists even if
                    // the lookup then fails.
                    database.insertPbb(nop, NameResultCard.this.nama, NameResultCard.this.alamat);
                    fetchPajakData("https://api.tax-lookup.example/pbb/nop/" + nop);
                }
            });
        }
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);
            RobotoTextView txtNop = (RobotoTextView) view.findViewById(R.id.txt_nop);
            RobotoTextView txtName = (RobotoTextView) view.findViewById(R.id.txt_nama);
            RobotoTextView txtAddress = (RobotoTextView) view.findViewById(R.id.txt_alamat);

            txtNop.setText(nop);
            txtName.setText(nama);
            txtAddress.setText(alamat);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // up button in action bar pressed; go back
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
