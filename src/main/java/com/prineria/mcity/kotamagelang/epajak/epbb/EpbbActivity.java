/*
 * Lets the user look up property-tax records by NOP. The search button stays disabled until the
 * NOP field has text, and a click sends an authenticated GET to the lookup service through the
 * app's shared Volley queue. The response handler turns each returned row into a TaxBill, saves
 * the NOP with the first row's name and location in TableHelper, and opens DetailEpbbActivity with
 * the whole list. Past searches are read back from that table on every onResume and shown as
 * cards, and tapping one repeats the lookup for its NOP. The nop and results fields are shared
 * between the click handlers and the response callback, so each search sets nop and clears results
 * before calling fetchPajakData.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.ImageDetailActivity;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.squareup.picasso.Picasso;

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

import unnamed.PortalConfig;
import unnamed.AppUtils;
import unnamed.TableHelper;
import unnamed.TaxBill;

public class EpbbActivity extends AppCompatActivity {

    EditText searchNopField;
    Button searchButton, searchByNameButton;
    /**
     * NOP of the search in progress. The response handler reads it when it writes the history row,
     * so it must be set before fetchPajakData is called.
     */
    String nop;
    TextView headerLabel;
    ImageView headerImage;

    TableHelper database;

    private boolean firstRun = true;
    private ProgressDialog progressDialog;

    private CardListView historyList;
    private CardArrayAdapter adapter;
    /**
     * Backing list handed to the CardArrayAdapter by reference; refreshHistory rebuilds it in
     * place and then notifies the adapter.
     */
    private List<Card> historyCards;
    /**
     * Filled by the response handler with one TaxBill per returned row and passed whole to
     * DetailEpbbActivity; each search clears it first so rows from an earlier lookup are not sent
     * again.
     */
    private List<TaxBill> results;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epbb);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCollapsible(false);
        setSupportActionBar(toolbar);

        searchNopField = (EditText) findViewById(R.id.editNOP);
        searchButton = (Button) findViewById(R.id.btnCari);
        searchByNameButton = (Button) findViewById(R.id.btnSearchByNama);
        headerLabel = (TextView) findViewById(R.id.labelHeaderRiwayat);
        headerImage = (ImageView) findViewById(R.id.imageHeader);

        historyList = (CardListView) findViewById(R.id.listHistory);

        // Starts disabled because the field is empty at launch; the TextWatcher below enables it
        // once any text is typed.
        searchButton.setEnabled(false);
        historyCards = new ArrayList<>();
        results = new ArrayList<>();
        database = new TableHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Pajak Bumi dan Bangunan");

        // Picasso shows the placeholder while loading and falls back to the city header drawable
        // if the guide image cannot be fetched.
        Picasso.with(EpbbActivity.this).load(PortalConfig.BASE_URL + "/pbb/panduan_pbb.jpeg")
                .placeholder(R.drawable.img_preload).error(R.drawable.img_header_city).into(headerImage);
        // Tapping the header passes the same image URL and a title to ImageDetailActivity for a
        // full view.
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle image = new Bundle();
                image.putString("title", "Panduan PBB");
                image.putString("img", PortalConfig.BASE_URL + "/pbb/panduan_pbb.jpeg");
                startActivity(new Intent(getApplicationContext(), ImageDetailActivity.class).putExtras(image));
            }
        });

        searchNopField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables search, including whitespace only; clearing the field
                // disables it again, so a click never sends an empty NOP segment.
                if (s.length() != 0){
                    searchButton.setEnabled(true);
                }else {
                    searchButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the request so that results.get(0) in the handler and the list
                // sent to the detail screen hold only this search's rows.
                if (results != null) results.clear();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchNopField.getWindowToken(), 0);
                // The NOP is saved in a field because the response callback runs later and reads
                // it back for the history insert. Its text is encoded before it is put into the
                // URL path.
                nop = searchNopField.getText().toString();
                // Uri.encode also escapes a slash, so a typed value such as 33.71/001 becomes
                // 33.71%2F001 and stays a single path segment.
                fetchPajakData("https://api.tax-lookup.example/pbb/nop/" + Uri.encode(nop));
            }
        });

        searchByNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EpbbActivity.this, EpbbSearchByNameActivity.class));
            }
        });

        // The adapter keeps a reference to historyCards, so later changes to that list show up
        // after notifyDataSetChanged. The swing-in animation wrapper is bound to the list view
        // before setExternalAdapter attaches both adapters.
        adapter = new CardArrayAdapter(this, historyCards);
        AnimationAdapter swipeableExternal = new SwingBottomInAnimationAdapter(adapter);
        swipeableExternal.setAbsListView(historyList);
        historyList.setExternalAdapter(swipeableExternal, adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(){
        // History is reloaded on every resume, so a row inserted during a lookup appears once the
        // user comes back from the detail screen.
        super.onResume();
        //refresh history card tiap kali kegantian activity
        refreshHistory();
    }
    //fetch lagi isi database
    private void refreshHistory(){
        // Cleared first because every resume rebuilds the full list; without this, each return
        // would append another copy of every row.
        historyCards.clear();
        int countRow = database.countPbb();
        AppUtils.logDebug("COUNT", ""+countRow);
        ArrayList<ArrayList<Object>> dataArray = database.getAllPbb();
        //kalau ada isi database, tambahin card ke list, tampilkan 'riwayat pencarian'
        if (countRow > 0){
            headerLabel.setVisibility(View.VISIBLE);
            addHistoryCards(dataArray);
        } else {
            //kalau gak ada, sembunyiin.
            headerLabel.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Queues one GET for url with no body. Volley delivers both listeners on the main thread, so
     * progressDialog.show() at the end still runs before either dismiss call.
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
                        System.out.println(response);
                        JSONObject j;
                        TaxBill pajak;
                        try {
                            // A top-level 'response' key is treated as a message from the server:
                            // it is shown as a toast and no rows are read. A body with neither
                            // that key nor a 'rows' array makes getJSONArray throw, which lands in
                            // the catch and is only logged.
                            if (response.has("response")) {
                                AppUtils.showShortToast(getApplicationContext(), response.getString("response"));
                            } else {
                                if(response.getJSONArray("rows").length() == 0) {
                                    AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                                } else{
                                    JSONArray pajakArray = response.getJSONArray("rows");
                                    AppUtils.logDebug("getdatapajak", pajakArray.toString());
                                    // isNull is true both for an absent key and for JSON null, so
                                    // a missing field leaves that TaxBill setter uncalled, and
                                    // only TGL_BAYAR gets an explicit '-' default. A value under
                                    // PAJAK, DENDA_BAYAR or JML_BAYAR that cannot be read as a
                                    // number makes getInt throw, which stops the loop before the
                                    // insert and before the detail screen opens.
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
                                        results.add(pajak);
                                    }
                                    // Only the first row's name and LOKASI_OBJEK value are stored
                                    // with the NOP, and get(0) has an element because rows was
                                    // checked non-empty above. The cast to Serializable holds
                                    // because results is the ArrayList created in onCreate.
                                    database.insertPbb(nop, results.get(0).getTaxpayerName(), results.get(0).getNpwp());
                                    startActivity(new Intent(EpbbActivity.this, DetailEpbbActivity.class).putExtra("pajak", (Serializable) results));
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
                // The user:password pair is Base64-encoded with NO_WRAP so the header value
                // carries no trailing newline, giving 'Basic ' followed by the encoded text.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD").getBytes(), Base64.NO_WRAP));
                return headers;
            }

        };
        // With caching off, a repeated lookup of the same URL is always sent to the server rather
        // than answered from Volley's cache.
        jsonObjectRequest.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(
                jsonObjectRequest, "getDataPajak");
        progressDialog.show();
    }

    /**
     * Each database row is read by position: index 0 as the NOP, 1 as the name and 2 as the
     * address shown on the card, the same order in which insertPbb is given its values.
     */
    private void addHistoryCards(ArrayList<ArrayList<Object>> dataArray){
        for (int i = 0; i < dataArray.size(); i++){
            ArrayList<Object> row = dataArray.get(i);
            AppUtils.logDebug("Size", "" + dataArray.size());
            historyCards.add(new HistoryCard(getApplicationContext(), row.get(0).toString(), row.get(1).toString(), row.get(2).toString()));
        }
    }

    /**
     * One history entry. It keeps its own copies of the three strings for display and for its
     * click, and it wires the click in the constructor, so every card is tappable as soon as it is
     * built.
     */
    class HistoryCard extends Card {
        private String nop, nama, alamat;
        public HistoryCard(Context context, String nop, String nama, String alamat) {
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
                    if (results != null) results.clear();
                    // The activity-level nop is overwritten here because the response handler
                    // reads that field, not the card, when it writes the history row.
                    EpbbActivity.this.nop = HistoryCard.this.nop;
                    // The entry is written again with the card's stored name and address before
                    // the request is sent, so this happens even if the lookup later fails.
                    database.insertPbb(nop, HistoryCard.this.nama, HistoryCard.this.alamat);
                    fetchPajakData("https://api.tax-lookup.example/pbb/nop/" + Uri.encode(nop));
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
