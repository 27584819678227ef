/*
 * Shows submitted complaints as a paged card list. On start and on swipe-to-refresh it requests
 * page 1, parses the "result" array into Aspirasi objects, wraps each one in an AspirasiCard and
 * appends it to the cards list that CardArrayAdapter is built over. Scrolling to the last row
 * requests the next page through loadAspirasi until a page comes back empty; isLoading, reachedEnd
 * and page coordinate this. Tapping a card starts AspirasiDetailActivity with all the card's
 * fields as extras. The floating button starts AspirasiKategoriActivity.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.Aspirasi;
import unnamed.CategoryParser;
import unnamed.TimeAgoFormatter;

public class AspirasiListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    /**
     * cards is the list the CardArrayAdapter wraps, so appending to it and notifying the adapter is
     * how new rows appear. responseItems only ever holds the most recently parsed page.
     */
    private List<Card> cards;
    private List<Aspirasi> responseItems;
    private CardListView cardListView;
    private CardArrayAdapter cardAdapter;
    private ProgressDialog progressDialog;
    ProgressBar loadProgress; //progressbar yg jd loading pd saat list sampai bawah dan mau memuat data kembali ditaruh kepalanya

    RelativeLayout emptyLayout;

    FloatingActionButton addButton;
    SwipeRefreshLayout refreshLayout;

    /**
     * isLoading is raised by loadNextPage and lowered by the response and error handlers, so only
     * one next-page request runs at a time. reachedEnd is set once loadAspirasi receives an empty
     * page; after that, onScroll asks for no more pages until refreshList clears it.
     */
    private boolean isLoading = false;
    private boolean reachedEnd = false;
    private JsonObjectRequest pageRequest;

    private int offset = 0;
    /**
     * page is the number of the last page requested. It starts at 1, loadNextPage increments it,
     * a failed request takes it back, and refreshList sets it back to 1.
     */
    private int page = 1;

    TimeAgoFormatter dateFormatter;

    ImageLoader dataManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_aspirasi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setTitle("Daftar Aduan Terkirim");

        cardListView = (CardListView) findViewById(R.id.listAspirasi);
        emptyLayout = (RelativeLayout) findViewById(R.id.layEmpty);
        addButton = (FloatingActionButton) findViewById(R.id.btnAdd);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_aspirasi);
        loadProgress = (ProgressBar) findViewById(R.id.pbarLoad);
        cards = new ArrayList<Card>();
        responseItems = new ArrayList<Aspirasi>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Memuat..");

        // The shared image loader is initialised with a config built from the application context
        // before any card is bound.
        dataManager = ImageLoader.getInstance();
        dataManager.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));



        dateFormatter = new TimeAgoFormatter(getApplicationContext());
        // These are the same red, orange and green that the cards use for their status colours.
        refreshLayout.setColorSchemeResources(
                R.color.red_500, R.color.orange_500, R.color.green_500);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        // Posting runs this after onCreate has returned. By then the spinner can be shown, and
        // cardAdapter, which is created further down in onCreate, is already set if the clear
        // branch is reached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                if (!cards.isEmpty()) {
                    cards.clear();
                    responseItems.clear();
                    cardAdapter.clear();
                }

                // The first load goes through loadAspirasi, so an empty first page sets reachedEnd
                // and shows the empty layout.
                loadAspirasi(ApiUrls.allAspirasiUrl(1));
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent inAddAspirasi = new Intent(getApplicationContext(), AspirasiKategoriActivity.class);
                startActivity(inAddAspirasi);
            }
        });

        cardListView.setOnScrollListener(this);
        cardAdapter = new CardArrayAdapter(this, cards);
        // The animation wrapper is attached to the list view, and both it and the inner
        // cardAdapter are passed to cardListView. cardAdapter wraps cards directly, so later
        // additions still go through it.
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(cardAdapter);
        animationAdapter.setAbsListView(cardListView);
        cardListView.setExternalAdapter(animationAdapter, cardAdapter);
        cardAdapter.notifyDataSetChanged();

    }

    /**
     * Clears all three collections, resets paging to page 1 and fetches with reloadAspirasi. The
     * clear is skipped when nothing has been loaded yet.
     */
    protected void refreshList() {
        if (!cards.isEmpty()) {
            cards.clear();
            responseItems.clear();
            cardAdapter.clear();
        }

        if (pageRequest != null) {
            pageRequest.cancel();
        }
        isLoading = false;
        reachedEnd = false;
        page=1;
        AppUtils.logDebug("onRefresh", "Do Refresh");
        reloadAspirasi(ApiUrls.allAspirasiUrl(page));

    }

    private void addCards(List<Aspirasi> data) {
        for (int i=0; i<data.size(); i++) {
            // The image path of each item is turned into an absolute URL by ApiUrls.absoluteUrl
            // before it is stored on the card.
            String imageUrl = ApiUrls.absoluteUrl((data.get(i).getImage().equals("x")) ? "x" : data.get(i).getImage());


            // Cards are appended after any already present, so a second page of ten items adds
            // rows 11 to 20.
            cards.add(new AspirasiCard(
                    getApplicationContext(),
                    data.get(i).getId(),
                    data.get(i).getTrack(),
                    data.get(i).getTitle(),
                    data.get(i).getDescription(),
                    data.get(i).getStatus(),
                    data.get(i).getCategory(),
                    data.get(i).getTimestamp(),
                    imageUrl,
                    data.get(i).getDate(),
                    data.get(i).getTime(),
                    data.get(i).getName(),
                    data.get(i).getEmail(),
                    data.get(i).getPhone(),
                    data.get(i).getDelegate(),
                    data.get(i).getMedia(),
                    data.get(i).getUnit()
            ));
            // isLoading is only cleared inside the loop, so an empty page leaves it untouched
            // here; the response handler has already cleared it.
            isLoading = false;
        }
    }

    /**
     * This method serves both the first load and every next page. Each response is appended, and
     * earlier cards are never replaced.
     */
    private void loadAspirasi(String url) {
        JsonObjectRequest jsonAspirasi = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                // The flag and the spinner are reset before parsing, so they are reset even when
                // parsing fails.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                // The empty layout is hidden first and shown again below only when there is
                // nothing to show.
                emptyLayout.setVisibility(View.GONE);

                AppUtils.logDebug("Onrespon", "getAspirsi:" + response);

                try {
                    responseItems = CategoryParser.parseAspirasi(response.getJSONArray("result"));
                    loadProgress.setVisibility(View.GONE);
                    AppUtils.logDebug("Panjang Max", ""+responseItems.size());
                    // An empty page ends paging. The empty layout appears only when no earlier
                    // page added cards, so an empty third page after twenty cards keeps the list
                    // on screen.
                    if (responseItems.size() == 0) {
                        reachedEnd = true;
                        if ((cards.size() == 0)) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    addCards(responseItems);
                    cardAdapter.notifyDataSetChanged();

                } catch (JSONException jx) {
                    // When the body has no usable "result" array, the footer progress bar is
                    // hidden and the empty layout is shown.
                    jx.printStackTrace();
                    loadProgress.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(AspirasiListActivity.this, error);
                // Clearing isLoading lets onScroll make another request when the user reaches the
                // bottom again.
                isLoading = false;
                if (page > 1) {
                    page = page - 1;
                }
                loadProgress.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                if (cards.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        pageRequest = jsonAspirasi;
        BaseApplication.getInstance().addToRequestQueue(jsonAspirasi, "GET ALL ASPIRASI");

    }

    /**
     * Only refreshList calls this, after the cards have been cleared, so an empty page here means
     * an empty list and shows the empty layout. It leaves reachedEnd unchanged.
     */
    private void reloadAspirasi(String url) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                refreshLayout.setRefreshing(false);

                AppUtils.logDebug("Onrespon", "getAspirsi:" + response);
                emptyLayout.setVisibility(View.GONE);
                try {
                    responseItems = CategoryParser.parseAspirasi(response.getJSONArray("result"));
                    loadProgress.setVisibility(View.GONE);

                    addCards(responseItems);
                    cardAdapter.notifyDataSetChanged();

                    if (responseItems.size() == 0 ) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException jx) {
                    jx.printStackTrace();
                    loadProgress.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // isLoading is cleared after parsing, both on success and on a parse failure; the
                // error handler below leaves it as it is.
                isLoading = false;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                AppUtils.showErrorToast(AspirasiListActivity.this, error);
                loadProgress.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(jsonObjReq,
                "GET ALL ASPIRASI");

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastItem is one past the last visible row. For example, firstVisibleItem 5 and
        // visibleItemCount 5 give 10; with totalItemCount 10 the two are equal, so the bottom is
        // on screen.
        int lastItem = firstVisibleItem + visibleItemCount;
        if (lastItem == totalItemCount) {
            // totalItemCount != 0 keeps an empty list from paging. The two flags stop duplicate
            // requests and requests past the last page.
            if (totalItemCount != 0 && isLoading == false && !reachedEnd) {
                AppUtils.logDebug("Loading Status", "isLoading on Scroll = " + isLoading);
                loadProgress.setVisibility(View.VISIBLE);
                AppUtils.logDebug("Do Load More", "Reach Last Item and ready loadmore");
                isLoading = false;
                loadNextPage();
            }
        }
    }

    private void loadNextPage() {
        page = page + 1;
        // limit is only logged; page 2 gives 20.
        int limit = page*10;
        // The flag is set before the request is queued, so onScroll ignores scroll events that
        // arrive while the request runs.
        isLoading = true;
        AppUtils.logDebug("Load from API", "data limit "+limit);
        loadAspirasi(ApiUrls.allAspirasiUrl(page));
        // cards has not changed yet at this point; the new rows are added when the response
        // arrives.
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                onBackPressed();
                return true;
            }


            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Holds one aspiration's fields, draws them into item_card_aspirasi and passes all of them to
     * the detail screen when the card is tapped.
     */
    class AspirasiCard extends Card
    {
        private String track, title, description, status, category, date, time, reporterName, reporterEmail, reporterPhone, delegate, media, unit;
        private long timeStamp;
        private String imageUrl;
        private int aspirasiId;

        public AspirasiCard(Context context, int id, String track, String title, String description,
                            String status, String category, long timeString, String imageUrl, String date, String time, String reporterName, String reporterEmail,
                            String reporterPhone, String delegate, String media, String unit) {

            super(context, R.layout.item_card_aspirasi);
            this.aspirasiId = id;
            this.track = track;
            this.title = title;
            this.description = description;
            this.status = status;
            this.imageUrl = imageUrl;
            this.category = category;
            // timeString is a long timestamp. It is stored as timeStamp and turned into relative
            // time text in setupInnerViewElements.
            this.timeStamp = timeString;
            this.date = date;
            this.time = time;
            this.reporterName = reporterName;
            this.reporterEmail = reporterEmail;
            this.reporterPhone = reporterPhone;
            this.delegate = delegate;
            this.media = media;
            this.unit = unit;

            // The click handler is registered in the constructor, so every card opens its detail
            // screen without further setup.
            setClickAction();
        }

        public void setClickAction() {
            setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    Bundle bunDetail = new Bundle();
                    // "idAsp" is the same key that DetailFragment in AspirasiDetailActivityOld
                    // reads from its intent. The remaining keys carry each stored field under its
                    // own name.
                    bunDetail.putInt("idAsp", aspirasiId);
                    bunDetail.putString("cat", category);
                    bunDetail.putString("track", track);
                    bunDetail.putString("titleAsp", title);
                    bunDetail.putString("desAsp", description);
                    bunDetail.putString("status", status);
                    bunDetail.putLong("timeStamp", timeStamp);
                    bunDetail.putString("image", imageUrl);
                    bunDetail.putString("date", date);
                    bunDetail.putString("time", time);
                    bunDetail.putString("name", reporterName);
                    bunDetail.putString("email", reporterEmail);
                    bunDetail.putString("phone", reporterPhone);
                    bunDetail.putString("delegate", delegate);
                    bunDetail.putString("media", media);
                    bunDetail.putString("unit", unit);

                    Intent goToDetailAspirasi = new Intent(AspirasiListActivity.this, AspirasiDetailActivity.class);
                    goToDetailAspirasi.putExtras(bunDetail);
                    AspirasiListActivity.this.startActivity(goToDetailAspirasi);
                }
            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);
            TextView titleView = (TextView) view.findViewById(R.id.txtTitle);
            TextView descriptionView = (TextView) view.findViewById(R.id.txtDeskripsi);
            TextView statusView = (TextView) view.findViewById(R.id.txtStatus);
            TextView kategoriAspirasi = (TextView) view.findViewById(R.id.txtKategori);
            TextView timeView = (TextView) view.findViewById(R.id.txtTime);
            ImageView imgThumb = (ImageView) view.findViewById(R.id.thumb);
            TextView namaReporter = (TextView) view.findViewById(R.id.text_nama_pelapor);

            titleView.setText(title);
            namaReporter.setText(reporterName);
            // Jsoup parses the description as HTML and keeps only its text, so "<p>Jalan
            // rusak</p>" is shown as "Jalan rusak".
            descriptionView.setText(Jsoup.parse(description).text());

            final int statusColorResource;
            // Status comparisons ignore case: "open" gives green, "didelegasikan" gives orange,
            // "ditutup" gives red, and any other value gives blue. For example, "Ditutup" is shown
            // in red.
            if (status.equalsIgnoreCase("open")) {
                statusColorResource = R.color.green_500;
            } else {
                if (status.equalsIgnoreCase("didelegasikan")) {
                    statusColorResource = R.color.orange_500;
                } else {
                    if (status.equalsIgnoreCase("ditutup")) {
                        statusColorResource = R.color.red_500;
                    }else{
                        statusColorResource = R.color.blue_500;
                    }
                }
            }

            statusView.setTextColor(AspirasiListActivity.this.getResources().getColor(statusColorResource));
            statusView.setText(status);
            kategoriAspirasi.setText(category);
            // The shared dateFormatter turns the stored timestamp into relative time text.
            timeView.setText(dateFormatter.getTimeAgo(timeStamp));

            // The thumbnail loads from the absolute URL built in addCards, with one drawable set
            // as the placeholder and another as the error image.
            Picasso.with(AspirasiListActivity.this)
                    .load(imageUrl)
                    .placeholder(R.drawable.img_photo_image)
                    .error(R.drawable.img_no_photo_asp)
                    .into(imgThumb);


        }

    }



}
