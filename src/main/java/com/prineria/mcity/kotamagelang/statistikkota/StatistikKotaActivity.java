/*
 * Loads the city statistics list from the "/statistik" endpoint and shows each statistics group as
 * a card in an animated grid. loadStatistik queues the request and shows a loading indicator. Its
 * response handler turns every item of "data" into a RegionGroup, plus one RegionInfo per entry of
 * that item's "document" array. bindGalleryItems then turns the groups into StatistikCards and
 * refreshes the grid. Clicking a card narrows the documents to its own group and opens
 * DetailStatistikActivity with the title, the image path and that list.
 */
package com.prineria.mcity.kotamagelang.statistikkota;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PortalConfig;
import unnamed.AppUtils;
import it.gmariotti.cardslib.library.internal.Card;
import unnamed.CacheHelper;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.squareup.picasso.Picasso;
import unnamed.RegionGroup;
import unnamed.RegionInfo;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class StatistikKotaActivity extends ActivityManagePermission {

    private List<RegionGroup> galleryItems;
    private List<RegionInfo> documents;
    private CardGridView gridView;
    private CardGridArrayAdapter cardAdapter;
    private List<Card> cards;
    private ProgressBar loader;
    private ProgressBar progressSpinner;
    private TextView loadGalleryText;

    /**
     * Set true once the request is queued, and false again in both the response and the error
     * handler.
     */
    private boolean loading = false;
    private boolean pending = false;
    /**
     * Starts at 1 and is not changed in this class, so the page == 0 branches below are not taken;
     * loading is shown through CacheHelper or the inline spinner instead.
     */
    private int page = 1;
    private boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistik_kota);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressSpinner = (ProgressBar) findViewById(R.id.progress_spinner);
        loadGalleryText = (TextView)findViewById(R.id.txtLoadGallery);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setTitle("Statistik Kota Surakarta");

        gridView = (CardGridView) findViewById(R.id.grid);
        loader = (ProgressBar) findViewById(R.id.loader);
        cards = new ArrayList<>();

        galleryItems = new ArrayList<>();
        documents = new ArrayList<>();

        // The request is queued before cardAdapter is created a few lines down; bindGalleryItems
        // uses cardAdapter, so the grid relies on the response arriving after onCreate has
        // finished.
        loadStatistik(PortalConfig.baseUrl + "/statistik");

        cardAdapter = new CardGridArrayAdapter(this, cards);
        AnimationAdapter gridAdapter = new ScaleInAnimationAdapter(cardAdapter);
        gridAdapter.setAbsListView(gridView);
        gridView.setExternalAdapter(gridAdapter, cardAdapter);
    }

    /**
     * Passing true hides the grid and shows the loader; false does the reverse.
     */
    private void setLoadingState(boolean loading) {
        gridView.setVisibility(loading ? View.GONE : View.VISIBLE);
        loader.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadStatistik(String url) {
        JsonObjectRequest galleryRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleGallery(response);
                    }

                    public void handleGallery(JSONObject response) {
                        loading = false;
                        // Undoes whichever indicator loadStatistik showed: with page at 1, that is
                        // the CacheHelper loading shown when the grid had no cards, or otherwise
                        // the inline spinner and text.
                        if(page == 0) setLoadingState(false);
                        else {
                            progressSpinner.setVisibility(View.GONE);
                            loadGalleryText.setVisibility(View.GONE);
                            CacheHelper.hideLoading(StatistikKotaActivity.this);
                        }
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                JSONArray jArray = jsonObject.getJSONArray("document");
                                // The name field takes the item's "title" and the title field
                                // takes its "img" path, which bindGalleryItems later passes on as
                                // the card's image.
                                RegionGroup regions = new RegionGroup();

                                regions.setName(jsonObject.getString("title"));
                                regions.setTitle(jsonObject.getString("img"));

                                for (int j = 0; j < jArray.length(); j++) {
                                    AppUtils.logDebug("Array Dokumen", "" +jArray.length());
                                    JSONObject regionObj = jArray.getJSONObject(j);
                                    RegionInfo region = new RegionInfo();
                                    region.setName(regionObj.getString("docTitle"));
                                    region.setCode(regionObj.getString("docUrl"));
                                    // The type is the parent group's title; the click filter in
                                    // StatistikCard matches on it to pick this group's documents.
                                    region.setType(jsonObject.getString("title"));
                                    documents.add(region);
                                    // Every group is handed the same shared documents list, so
                                    // after parsing each group refers to all documents; with
                                    // groups of 2 and 3 documents, both see 5.
                                    regions.setRegions(documents);
                                }
                                galleryItems.add(regions);
                            }
                            bindGalleryItems(galleryItems);

                        } catch (JSONException e) {
                            AppUtils.logDebug("GalleryActivity", "getListImage : " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(page == 0) setLoadingState(false);
                else {
                    progressSpinner.setVisibility(View.GONE);
                    loadGalleryText.setVisibility(View.GONE);
                    CacheHelper.hideLoading(StatistikKotaActivity.this);
                }
                // loading is cleared after the toast; the indicator handling mirrors the success
                // path.
                AppUtils.showErrorToast(StatistikKotaActivity.this, error);
                loading = false;
            }
        });
        galleryRequest.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(galleryRequest, "GetStatistikMedia");
        // On the first call cards is empty, so the CacheHelper loading indicator is used; the
        // inline spinner and text only appear when cards already exist.
        if(page == 0) setLoadingState(true);
        else if(cards.size() == 0) CacheHelper.showLoading(StatistikKotaActivity.this);
        else {
            progressSpinner.setVisibility(View.VISIBLE);
            loadGalleryText.setVisibility(View.VISIBLE);
        }
        loading = true;
    }

    /**
     * Copies each group's document list into a fresh list per card, so later changes to the shared
     * documents list do not reach the cards. In the 2-and-3 example each card holds all 5
     * documents, and the click filter narrows them.
     */
    protected void bindGalleryItems(List<RegionGroup> galleryItems) {
        for (int i = 0; i < galleryItems.size(); i++) {
            List<RegionInfo> docs = new ArrayList<>();
            docs.addAll(galleryItems.get(i).getRegions());

            cards.add(new StatistikCard(this,
                    galleryItems.get(i).getName(), galleryItems.get(i).getTitle(), docs));
            AppUtils.logDebug("DOKU", "" +docs.size());
        }
        // New cards are appended to cards, the list the adapter was built over, so notifying the
        // adapter is enough to show them.
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class StatistikCard extends Card {
        private List<RegionInfo> documents;
        private String title, img;

        public StatistikCard(Context context, String title, String img, List<RegionInfo> documents) {
            super(context, R.layout.item_card_statistik);
            this.title = title;
            this.img = img;
            this.documents = documents;
            initClickListener();
        }

        public void initClickListener(){
            this.setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    Bundle b = new Bundle();
                    b.putString("title", title);
                    b.putString("img", img);
                    List<RegionInfo> dokumen = new ArrayList<>();
                    // Continuing the example, the card titled like the 2-document group keeps
                    // exactly those 2, since each RegionInfo's type was set from its group's
                    // title; the comparison ignores case.
                    for (RegionInfo obj : documents) {
                        // ini udah berdasarkan titlenya
                        if (obj.getType().equalsIgnoreCase(title))
                            dokumen.add(obj);
                    }
                    // Cast to Serializable for the bundle; DetailStatistikActivity reads it back
                    // under "dokumen".
                    b.putSerializable("dokumen", (Serializable)dokumen);
                    startActivity(new Intent(StatistikKotaActivity.this, DetailStatistikActivity.class).putExtras(b));
                }

            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View convertView) {
            super.setupInnerViewElements(parent, convertView);

            ImageView mImage = (ImageView) convertView.findViewById(R.id.thumb_gallery);
            TextView titleText = (TextView) convertView.findViewById(R.id.textUsername);

            // img is the group's "img" path, joined to PortalConfig.baseUrl the same way
            // DetailStatistikActivity builds its header image.
            Picasso.with(StatistikKotaActivity.this)
                    .load(PortalConfig.baseUrl + img)
                    .placeholder(R.drawable.img_preload)
                    .error(R.drawable.img_no_photo)
                    .into(mImage);
            titleText.setText(title);
        }
    }
}
