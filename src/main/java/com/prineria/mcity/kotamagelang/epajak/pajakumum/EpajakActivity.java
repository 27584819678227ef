/*
 * Looks up tax records by an NPWPD number and keeps past lookups as history cards. Typing enables
 * the search button, and a search URL-encodes the input into the path of a Volley GET with Basic
 * auth. The reply's rows become PajakItem objects; the first row is saved through TableHelper and
 * the list goes to DetailEpajakActivity. onResume rebuilds the history cards from the database,
 * and tapping a card reruns the lookup with its stored number. A guide image loaded with Picasso
 * opens full screen, and a second button opens the search-by-name screen.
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
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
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
import unnamed.PajakItem;
import unnamed.TableHelper;

public class EpajakActivity extends AppCompatActivity {

    Button searchButton, searchByNameButton;
    EditText nopInput;
    ImageView headerImage;
    TextView historyLabel;
    TableHelper database;
    private CardListView historyList;
    private CardArrayAdapter historyAdapter;
    private List<Card> historyCards;
    /**
     * Holds the number of the current lookup. The response parser reads it when saving history, so
     * both call sites set it before calling requestPajak.
     */
    String npwpd;
    /**
     * Shared by every lookup: cleared before each request, filled by the parser, and passed whole
     * to the detail screen.
     */
    private List<PajakItem> results;
    private ProgressDialog progressDialog;
    private boolean ready = true;
    /**
     * Keeps only the most recent request; each call to requestPajak overwrites it, and onDestroy
     * cancels whatever it holds.
     */
    private JsonObjectRequest pendingRequest;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_epajak);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCollapsible(false);
        setSupportActionBar(toolbar);

        nopInput        = (EditText)findViewById(R.id.editNOP);
        searchButton    = (Button)findViewById(R.id.btnCari);
        searchByNameButton = (Button)findViewById(R.id.btnSearchByNama);
        historyLabel    = (TextView)findViewById(R.id.labelHeaderRiwayat);
        headerImage     = (ImageView) findViewById(R.id.imageHeader);
        historyList     = (CardListView)findViewById(R.id.listHistory);
        // Starts disabled; the TextWatcher below enables it once the field has any text.
        searchButton.setEnabled(false);

        historyCards    = new ArrayList<Card>();
        results         = new ArrayList<PajakItem>();
        database        = new TableHelper(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Pajak");

        // Picasso shows the preload drawable while loading and switches to the city header
        // drawable if the load fails.
        Picasso.with(this).load(PortalConfig.baseUrl+"/pbb/panduan_pbb.jpeg")
                .placeholder(R.drawable.img_preload)
                .error(R.drawable.img_header_city)
                .into(headerImage);

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("title","Panduan Pajak");
                // The detail screen gets the same URL, so it shows the image loaded here.
                extras.putString("img", PortalConfig.baseUrl+"/pbb/panduan_pbb.jpeg");
                startActivity(new Intent(getApplicationContext(), ImageDetailActivity.class).putExtras(extras));
            }
        });

        nopInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Only the raw length is checked, so a single space is enough to enable the
                // button.
                if(cs.length() != 0){
                    searchButton.setEnabled(true);
                } else {
                    searchButton.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(results != null){
                    results.clear();
                }
                // Closes the soft keyboard before the progress dialog appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nopInput.getWindowToken(), 0);

                npwpd = nopInput.getText().toString();

                // The input is encoded before it is appended to the URL path.
                requestPajak("https://api.service.example/pajak/npwpd/"+Uri.encode(npwpd));

            }
        });

        searchByNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EpajakActivity.this, EpajakSearchByNameActivity.class));
            }
        });

        // historyAdapter holds the history card data, while ScaleInAnimationAdapter wraps it to
        // animate rows. loadHistory edits historyCards and then notifies historyAdapter.
        historyAdapter = new CardArrayAdapter(this, historyCards);

        AnimationAdapter mAnimAdapter = new ScaleInAnimationAdapter(historyAdapter);
        mAnimAdapter.setAbsListView(historyList);
        historyList.setExternalAdapter(mAnimAdapter, historyAdapter);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs each time the screen returns to the front, for example coming back from
        // DetailEpajakActivity, so a lookup saved there appears in the history.
        loadHistory();
    }

    private void loadHistory() {
        // Clearing first keeps a reload from duplicating cards already in the list.
        historyCards.clear();

        // The count decides whether the history label is visible, while getAllPajak supplies the
        // rows for the cards.
        int counter = database.countPajak();
        AppUtils.logDebug("COUNT", ""+counter);

        ArrayList<ArrayList<Object>> data = database.getAllPajak();
        if(counter > 0){
            historyLabel.setVisibility(View.VISIBLE);
            showHistory(data);
        } else {
            historyLabel.setVisibility(View.GONE);
        }
        // Called on both branches so that an emptied list also refreshes on screen.
        historyAdapter.notifyDataSetChanged();

    }

    public void requestPajak(String url){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    parseResponse(response);
                }

                public void parseResponse(JSONObject response){
                    // Dismissing first closes the dialog on every path through the parser.
                    progressDialog.dismiss();
                    System.out.println(response);
                    try {
                        // A server message under "response" takes precedence over rows and is
                        // shown as-is.
                        if(response.has("response")){
                            AppUtils.showShortToast(getApplicationContext(), response.getString("response"));

                        } else {
                            if(response.getJSONArray("rows").length() != 0){
                                JSONArray array = response.getJSONArray("rows");
                                AppUtils.logDebug("getdatapajak",array.toString());

                                for(int i=0; i < array.length(); i++){
                                    JSONObject data = array.getJSONObject(i);
                                    PajakItem item = new PajakItem();

                                    // Values go into setters with other names, and
                                    // DetailEpajakActivity reads them back through the matching
                                    // getters; NPWPD, for example, is stored through
                                    // setKeterangan.
                                    if(!data.isNull("NPWPD"))                    item.setKeterangan(data.getString("NPWPD"));
                                    if(!data.isNull("NOP"))                      item.setAlamat(data.getString("NOP"));
                                    if(!data.isNull("NAMAWP"))                   item.setNoPajak(data.getString("NAMAWP"));
                                    if(!data.isNull("ALAMATWP"))                 item.setNamaWajibPajak(data.getString("ALAMATWP"));
                                    if(!data.isNull("ALAMATOBJEK"))              item.setKodeObjek(data.getString("ALAMATOBJEK"));
                                    if(!data.isNull("TAHUNPAJAK"))               item.setTahunPajak(data.getString("TAHUNPAJAK"));
                                    // TOTALTAGIHAN is the bill total (tax column) and
                                    // TOTALPEMBAYARAN the paid total.
                                    if(!data.isNull("TOTALTAGIHAN"))             item.setNilaiObjekPajak(data.getInt("TOTALTAGIHAN"));;
                                    if(!data.isNull("TGLJATUHTEMPO"))            item.setJatuhTempo(data.getString("TGLJATUHTEMPO"));
                                    // A missing or null payment date is stored as "-" instead of
                                    // being left unset.
                                    if(!data.isNull("TGLPEMBAYARAN"))            item.setTglBayar(data.getString("TGLPEMBAYARAN"));   else    item.setTglBayar("-");
                                    // getInt accepts numbers or numeric strings; any other value
                                    // throws a JSONException, which sends the parse to the catch
                                    // block.
                                    if(!data.isNull("TOTALPEMBAYARAN"))          item.setJumlahBayar(data.getInt("TOTALPEMBAYARAN"));
                                    if(!data.isNull("URAIANPAJAK"))              item.setStatus(data.getString("URAIANPAJAK"));
                                    if(!data.isNull("IDBILLING"))                item.setStatusBayar(data.getString("IDBILLING"));
                                    if(!data.isNull("OMSET"))                    item.setMasaPajak(data.getInt("OMSET"));

                                    results.add(item);
                                }
                                // Records the searched number together with the first row's
                                // taxpayer name and object address. HistoryCard later shows these
                                // three values.
                                database.insertPajak(npwpd, results.get(0).getNoPajak(), results.get(0).getKodeObjek());
                                startActivity(new Intent(EpajakActivity.this, DetailEpajakActivity.class).putExtra("pajak", (Serializable) results));

                            } else {
                                AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                            }
                        }

                    } catch (JSONException e) {
                        AppUtils.logDebug("JSONException", e.toString());
                        // Clearing drops any rows added before the failure, so a half-parsed array
                        // is not kept.
                        results.clear();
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
                String base64EncodedCredentials = Base64.encodeToString(String.format("%s:%s", "YOUR_API_USERNAME", "YOUR_API_PASSWORD").getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64EncodedCredentials);
                return headers;
            }
        };

        // Turns off Volley's response cache, so every lookup goes to the network.
        request.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(request, "getDataPajak");
        pendingRequest = request;
        progressDialog.show();
    }

    /**
     * One stored lookup, shown as a card with its number, name and address. Tapping the card
     * repeats that lookup.
     */
    class HistoryCard extends Card {

        private String nop, name, address;

        public HistoryCard(Context context, String nop, String name, String address) {
            super(context, R.layout.item_card_history_epbb);
            this.nop = nop;
            this.name = name;
            this.address = address;
            setClickAction();
        }

        public void setClickAction(){
            OnCardClickListener listener = new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {

                    if(results != null){
                        results.clear();
                    }
                    // Sets npwpd to the card's number, so the parser's history insert on success
                    // records this number.
                    npwpd           = nop;
                    database.insertPajak(nop, name, address);
                    requestPajak("https://api.service.example/pajak/npwpd/"+Uri.encode(nop));
                }
            };
            this.setOnClickListener(listener);
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);
            RobotoTextView   nopText    = (RobotoTextView) view.findViewById(R.id.txt_nop);
            RobotoTextView   nameText   = (RobotoTextView) view.findViewById(R.id.txt_nama);
            RobotoTextView   addressText  = (RobotoTextView) view.findViewById(R.id.txt_alamat);

            nopText.setText(nop);
            nameText.setText(name);
            addressText.setText(address);

        }

    }

    /**
     * Each row must hold at least three values, read in order as number, name and address.
     */
    private void showHistory(ArrayList<ArrayList<Object>> data){
        for(int i=0; i < data.size(); i++){
            ArrayList<Object> row = data.get(i);
            AppUtils.logDebug("Size", ""+data.size());
            historyCards.add(new HistoryCard(getApplicationContext(), row.get(0).toString(), row.get(1).toString(), row.get(2).toString()));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps Volley from delivering the response after the activity is gone.
        // Dismissing the dialog stops it from outliving its window.
        if(pendingRequest != null){
            pendingRequest.cancel();
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
