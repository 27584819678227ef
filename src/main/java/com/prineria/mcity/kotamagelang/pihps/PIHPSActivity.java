/*
 * Shows a grid of commodity price cards loaded from a remote JSON endpoint, with pull-to-refresh
 * and a placeholder view when nothing can be shown. onCreate binds the views and starts one load
 * if a network connection is detected; the swipe listener repeats that load on demand. loadPrices
 * issues an asynchronous GET whose handler updates the date label, parses the price list and hands
 * it to showCards, which rebuilds the adapter from scratch. Each PriceCard colours its header and
 * writes a change label by comparing its current price with its previous one.
 */
package com.prineria.mcity.kotamagelang.pihps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import it.gmariotti.cardslib.library.internal.Card;
import unnamed.CacheHelper;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import cz.msebera.android.httpclient.Header;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import unnamed.PriceItem;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import unnamed.TableHelper;

public class PIHPSActivity extends AppCompatActivity {

    private CardGridView cardGridView;
    SwipeRefreshLayout swipeRefresh;
    private List<Card> cards;
    private List<PriceItem> prices;
    private LinearLayout noDataView;
    private ProgressBar loader;
    private TextView dateText;
    TableHelper helper;
    private ProgressDialog progressDialog;
    CardGridArrayAdapter cardAdapter;

    RelativeLayout dateContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pihps);
        cardGridView = (CardGridView) findViewById(R.id.card_grid_view);
        noDataView = (LinearLayout) findViewById(R.id.no_data);
        loader = (ProgressBar) findViewById(R.id.loader);
        dateText = (TextView) findViewById(R.id.date);
        dateContainer = (RelativeLayout) findViewById(R.id.containerdate);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        getSupportActionBar().setTitle("TPID Solo Raya");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");

        // Both lists start empty so that nothing is null before the first response; showCards and
        // the success handler replace them rather than adding to them.
        cards = new ArrayList<>();
        prices = new ArrayList<>();
        helper = new TableHelper(this);


        // The connectivity check runs only here; without a connection no request is made and the
        // placeholder stays visible until the user pulls to refresh.
        if (AppUtils.isNetworkConnected(this)) {

            loadPrices(ApiEndpoints.buildCommodityPriceUrl("+E8XJLfMO0tHMT9IWN9yB/oYb58="));

        } else {
            AppUtils.showShortToast(this, "No Internet Connection");
            noDataView.setVisibility(View.VISIBLE);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, and CacheHelper's progress indicator
                // covers the request instead; this path reloads without checking connectivity, so
                // an offline refresh ends in onFailure.
                swipeRefresh.setRefreshing(false);

                loadPrices(ApiEndpoints.buildCommodityPriceUrl("+E8XJLfMO0tHMT9IWN9yB/oYb58="));
            }
        });
    }

    /**
     * If the mcity.server system property is set, the request is redirected to that server;
     * otherwise the given URL is used unchanged.
     */
    private void loadPrices(String url) {
        // mcity.server: as in the Volley queue, the request goes to <server>/<host><path>?<query>
        String server = System.getProperty("mcity.server");
        if (server != null) {
            url = url.replaceFirst("^[A-Za-z]+://", server + "/");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress shown here is hidden again in both onSuccess and onFailure, so
                // every request that starts is paired with exactly one hide.
                CacheHelper.showProgress(PIHPSActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                CacheHelper.hideProgress(PIHPSActivity.this);

                AppUtils.logDebug("getData", "onSuccess : " + response.toString());
                // These run for any successful HTTP response, before the status is checked, so the
                // date bar appears and the placeholder is hidden even when the status is not
                // "authorized".
                dateContainer.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                try {
                    String status = response.getString("status");
                    // For any other status the date text and the grid keep whatever they showed
                    // before, which on the first load means an empty grid.
                    if (status.equals("authorized")) {
                        // The date field is read as a long timestamp and formatted as
                        // year-month-day before the fixed label is prepended.
                        dateText.setText("Terakhir diperbaharui: " + AppUtils.formatTimestamp(response.getLong("date"), "yyyy-MM-dd"));
                        prices = JsonParser.parsePrices(response.getJSONArray("prices"));
                        showCards(prices);
                    }

                } catch (JSONException e) {
                    AppUtils.logDebug("getData", "onResponse : " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CacheHelper.hideProgress(PIHPSActivity.this);

                AppUtils.showShortToast(getApplicationContext(), "Gagal Update data");

                // The placeholder is shown over whatever cards are already in the grid; they are
                // not cleared on failure.
                noDataView.setVisibility(View.VISIBLE);


            }
        });
    }


    /**
     * Builds a new card list and a new adapter on each call, so a refresh replaces the grid's
     * contents instead of appending to them.
     */
    private void showCards(List<PriceItem> prices) {
        cards = new ArrayList<>();
        for (PriceItem item : prices) {
            // Arguments are matched by position: the item's date is passed as the image URL, its
            // limit as the current price, its score as the previous price and its description as
            // the unit.
            cards.add(new PriceCard(this, item.getTitle(), item.getDate(), item.getLimit(), item.getScore(), item.getDescription()));
        }

        cardAdapter = new CardGridArrayAdapter(this, cards);
        // The animation adapter wraps the card adapter and needs the grid set via setAbsListView
        // before the grid receives both adapters, the wrapper for display and the inner one for
        // card handling.
        AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(cardAdapter);
        animCardArrayAdapter.setAbsListView(cardGridView);
        cardGridView.setExternalAdapter(animCardArrayAdapter, cardAdapter);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // handle close button click here
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds one commodity's display values; the grid calls setupInnerViewElements to fill the
     * item_card_pihps layout from them.
     */
    public class PriceCard extends Card {

        private String title;
        private String imageUrl;
        private String unit;
        int price;
        int previousPrice;
        private Context context;

        public PriceCard(Context context, String priceCardTitle, String imageUrl, int price, int prevPrice, String unit) {
            super(context, R.layout.item_card_pihps);
            this.context = context;
            this.title = priceCardTitle;
            this.imageUrl = imageUrl;
            this.price = price;
            this.previousPrice = prevPrice;
            this.unit = unit;

            setupCardListener();
        }

        private void setupCardListener() {
            this.setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                }
            });
        }

        /**
         * Views are looked up in parent on each bind, so the card keeps no references to views
         * that may be recycled.
         */
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);

            TextView priceTitle = (TextView) parent.findViewById(R.id.card_title_harga);
            ImageView priceThumbnail = (ImageView) parent.findViewById(R.id.card_thumbnail_harga);
            TextView satuan = (TextView) parent.findViewById(R.id.card_jenis_satuan);
            TextView priceValue = (TextView) parent.findViewById(R.id.card_harga_harga);
            LinearLayout container_perubahan = (LinearLayout) parent.findViewById(R.id.container_perubahan_harga);
            LinearLayout background = (LinearLayout) parent.findViewById(R.id.header_background);
            TextView info_perubahan = (TextView) parent.findViewById(R.id.card_info_perubahanharga);

            ImageLoader.getInstance().displayImage(this.imageUrl, priceThumbnail, BaseApplication.getDisplayOptions());

            priceTitle.setText(title);
            // The unit must be non-null, because toUpperCase is called on it directly.
            satuan.setText("per " + unit.toUpperCase());
            priceValue.setText(AppUtils.formatRupiah(Double.valueOf(price)));

            // The sign of price - previousPrice picks the colour and label. For example, previous
            // 10000 and current 12000 take this branch and show the percentage from
            // calculatePercentage followed by the absolute difference of 2000 in rupiah format;
            // equal prices show only the stable label.
            if (price > previousPrice) {
                container_perubahan.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_naik));
                background.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_naik));
                info_perubahan.setText("Naik " + String.format("%.1f", AppUtils.calculatePercentage(previousPrice, price)) + "% - " + AppUtils.formatRupiah(Double.valueOf(Math.abs(price - previousPrice))));
            } else if (price < previousPrice) {
                container_perubahan.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_turun));
                background.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_turun));
                info_perubahan.setText("Turun " + String.format("%.1f", AppUtils.calculatePercentage(previousPrice, price)) + "% - " + AppUtils.formatRupiah(Double.valueOf(Math.abs(price - previousPrice))));
            } else {
                container_perubahan.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_stabil));
                background.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_stabil));
                info_perubahan.setText("Harga Stabil");
            }
        }
    }

}
