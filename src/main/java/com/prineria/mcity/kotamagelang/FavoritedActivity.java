/*
 * Shows the saved favourites as a card list, each card carrying its distance from a location
 * passed in through the launching intent. Rows from TableHelper are turned into FavoritedCard
 * objects by loadFavorites and addCards and handed to the CardArrayAdapter, which a
 * SwingBottomInAnimationAdapter wraps for animation. Removing a card, or undoing that, only
 * changes the row's status in the table; this class purges rows only through
 * deleteInactiveFavorites, on a card tap or on Up. Tapping a card
 * fetches the place's detail JSON and opens NewDetailDestinationActivity with its fields copied
 * into a bundle.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import unnamed.AnalyticsTracker;
import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.LocationHelper;
import unnamed.TableHelper;

public class FavoritedActivity extends BaseActivity {

    private CardListView listView;
    private CardArrayAdapter adapter;
    /**
     * Backing list shared with the adapter; loadFavorites clears and refills this same instance,
     * so the adapter built in onCreate keeps seeing it.
     */
    private List<Card> cards;
    private TableHelper favoriteDb;

    //message: loading data
    private ProgressDialog progressDialog;

    /**
     * destinationId and distance are overwritten on every pass of addCards; a card tap sets them
     * back to that card's values before fetchDetail reads them to build the detail bundle.
     */
    private String destinationId;
    private String title;
    private String imageUrl;
    private double distance;

    /**
     * Reference point for every card's distance, built from the intent's lat and lng extras, or
     * (0, 0) when none were passed.
     */
    private LatLng location;
    double currentLat,currentLng;
    LocationHelper dataStore;

    SwipeRefreshLayout refreshLayout;

    Bundle extras;
    int category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorited);

        AnalyticsTracker.sendScreenView("Favorited Activity");
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);


        // The bahasa preference picks the title language: "id" gives the Indonesian text and any
        // other value the English one. loadStringPref must not return null here, or
        // equalsIgnoreCase throws.
        if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")){
            actionBar.setTitle("Favoritku");
        }else{
            actionBar.setTitle("My Favorite");
        }


        extras = new Bundle();
        // The empty Bundle is replaced at once by the intent's extras, which are null when the
        // activity is started without any.
        extras = getIntent().getExtras();
        if(extras != null){
            currentLat = extras.getDouble("lat");
            currentLng = extras.getDouble("lng");
            location = new LatLng(extras.getDouble("lat"),
                    extras.getDouble("lng"));

            AppUtils.logDebug("Bundle Location","lat: "+currentLat+", long: "+currentLng);
        }
        else{
            AppUtils.logDebug("Bundle Location","Location is null.");
        }
        // Rebuilt from the fields on both paths; with no extras the doubles keep their default
        // 0.0, so distances are measured from (0, 0).
        location = new LatLng(currentLat,currentLng);
        dataStore = new LocationHelper();

        listView =  (CardListView) findViewById(R.id.list_favorite);
        listView.setEmptyView(findViewById(android.R.id.empty));

        // The refresh layout must be bound before the first loadFavorites call, because
        // loadFavorites ends by calling setRefreshing on it.
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout_fav);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavorites();
            }
        });

        // cards and favoriteDb must exist before the first loadFavorites call, which reads the
        // table and fills this list.
        cards = new ArrayList<Card>();
        favoriteDb = new TableHelper(getApplicationContext());
        loadFavorites();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        // The adapter is built after the list is filled, so its first render already holds every
        // favourite.
        adapter = new CardArrayAdapter(this, cards);
        adapter.setEnableUndo(true);


        //In order to add an animation adapter, you have to wrap it using this wrapper
        AnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView);
        listView.setExternalAdapter(animationAdapter,adapter);

        adapter.notifyDataSetChanged();

        adapter.setEnableUndo(true);


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Rebuilds the list from scratch each time, so the pull-to-refresh listener can call it
     * repeatedly without duplicating cards. When countFavorites reports zero, no rows are
     * converted and the list stays empty, which lets the empty view show.
     */
    private void loadFavorites() {
        cards.clear();

        int count = favoriteDb.countFavorites();
        ArrayList<ArrayList<Object>> temp = favoriteDb.getAllFavorites();

        if (count > 0) addCards(temp);
        if (adapter != null) adapter.notifyDataSetChanged();

        // Runs on every path, including the first load from onCreate, so the refresh spinner
        // always stops once the table has been read.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Each row is a positional list. Column 0 is the id, columns 4 and 5 are latitude and
     * longitude parsed from their string form, and columns 1, 2, 3 and 6 go straight into the card
     * constructor. A non-numeric value in column 4 or 5 makes Double.valueOf throw, which ends the
     * whole load.
     */
    private void addCards(ArrayList<ArrayList<Object>> listData) {

        for (int i = 0; i < listData.size(); i++) {
            ArrayList<Object> row = listData.get(i);

            String distanceString;
            AppUtils.logDebug("Hitung Jarak", "LatLon Dev : "+currentLat+","+currentLng);
            AppUtils.logDebug("Hitung Jarak", "LatLon Des : "+Double.valueOf(row.get(4).toString())+","+Double.valueOf(row.get(5).toString()));
            distance = AppUtils.distanceBetween(
                    location,
                    new LatLng(Double.valueOf(row.get(4).toString()),Double.valueOf(row.get(5).toString())));

            // The distance is treated as metres and shown in kilometres with two decimals. For
            // example, 1534.7 becomes "1.53", or "1,53" under a locale with a decimal comma,
            // because String.format follows the default locale.
            distanceString = String.format("%.2f", distance / 1000);
            title = row.get(1).toString();
            destinationId = row.get(0).toString();
            cards.add(new FavoritedCard(this, destinationId,title,row.get(2).toString(),
                    distanceString,row.get(3).toString(), row.get(6).toString()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Requests one place's detail and opens the detail screen when it arrives. The progress dialog
     * is shown right after queueing and is dismissed on both the success path and the error path,
     * so it closes whichever listener runs.
     */
    private void fetchDetail(String url) {
        AppUtils.logDebug("FavoritedActivity", "URL : "+url);
        // method 0 is GET
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        handleDetail(response);
                    }

                    public void handleDetail(JSONObject response) {

                        progressDialog.dismiss();

                        AppUtils.logDebug("FavoritedActivity", "getDetailSearch : " + response.toString());

                        try {

                            // The body must hold a result object with images, rating, name,
                            // description, lat and lng. If any of these is missing, the
                            // JSONException is only logged and no screen opens.
                            JSONObject deObj = response.getJSONObject("result");

                            imageUrl = ApiEndpoints.buildContentFileUrlById(category,deObj.getString("images"));

                            Bundle bundle = new Bundle();
                            bundle.putInt("cat",category);
                            bundle.putString("id",destinationId);
                            bundle.putFloat("rating", (float)deObj.getDouble("rating"));
                            bundle.putString("title",deObj.getString("name"));
                            // The distance goes to the detail screen in kilometres, by the same
                            // division as the card text but without rounding.
                            bundle.putDouble("distance", (double)(distance/1000));
                            bundle.putString("desc", deObj.getString("description"));
                            bundle.putDouble("lat",deObj.getDouble("lat"));
                            bundle.putDouble("lng",deObj.getDouble("lng"));
                            bundle.putString("img",imageUrl);
                            bundle.putString("telp", deObj.getString("telp"));
                            bundle.putString("goods", deObj.getString("goods"));
                            bundle.putString("address", deObj.getString("address"));
                            bundle.putString("goodPrices", deObj.getString("goods_price"));


                            startActivity(new Intent(FavoritedActivity.this, NewDetailDestinationActivity.class)
                                    .putExtras(bundle));

                        } catch (JSONException e) {
                            AppUtils.logDebug("FavoritedActivity", "onResponse : " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.logDebug("FavoritedActivity", "getDetailSearch : " + error.getMessage());
            }
        });

        // Queued under the Detail tag before the dialog is shown; the listeners above run only
        // once the network call completes.
        BaseApplication.getInstance().addToRequestQueue(request,
                "Detail");
        progressDialog.show();

    }

    /**
     * One row of the list. Its fields are fixed at construction, and setupActions wires the status
     * updates and the tap action immediately, so every card is complete before the adapter sees
     * it.
     */
    public class FavoritedCard extends Card {

        protected String id, typeId, title, distanceText, description, imageUrl;
        private double distance;

        public FavoritedCard(Context context, String id, String typeId, String title, String distanceText, String description, String imageUrl) {
            super(context, R.layout.item_favorite);
            this.id = id;
            this.typeId = typeId;
            this.title = title;
            this.distanceText = distanceText;
            this.description = description;
            this.imageUrl = imageUrl;
            this.distance = FavoritedActivity.this.distance;
            setupActions();
        }

        private void setupActions() {
            setSwipeable(true);

            setId(id);

            // Status 1 restores a row and status 0 flags it. Only the status column changes here,
            // so a removal stays reversible until deleteInactiveFavorites runs.
            setOnUndoSwipeListListener(new Card.OnUndoSwipeListListener() {
                @Override
                public void onUndoSwipe(Card card, boolean right) {
                    //UNDO DELETE FROM FAVORITE
                    favoriteDb.updateFavoriteStatus(id, 1);
                }
            });

            setOnSwipeListener(new Card.OnSwipeListener() {
                @Override
                public void onSwipe(Card card) {
                    //DELETE FROM FAVORITE
                    favoriteDb.updateFavoriteStatus(id, 0);
                }
            });

            setOnClickListener(new Card.OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {

                    // Purges inactive rows before leaving for the detail screen, so removals made
                    // so far are committed on any card tap.
                    favoriteDb.deleteInactiveFavorites();

                    FavoritedActivity.this.category = Integer.valueOf(typeId).intValue();
                    // The stored id must parse as an integer; the detail URL is built from that
                    // number and the saved language preference.
                    int destinationId = Integer.valueOf(id);

                    String lang = AppUtils.loadStringPref(getApplicationContext(), "bahasa");

                    FavoritedActivity.this.destinationId = id;
                    FavoritedActivity.this.distance = distance;
                    fetchDetail(ApiEndpoints.buildItemUrl(destinationId,lang));
                }
            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            FavoritedViewHolder holder = new FavoritedViewHolder();

            holder.titleView = (TextView) view.findViewById(R.id.title_favorite);
            holder.distanceView = (TextView) view.findViewById(R.id.distance_favorite);
            holder.descriptionView = (TextView) view.findViewById(R.id.description_fav);
            ImageView thumbView = (ImageView) view.findViewById(R.id.img_thumb_fav);

            if (holder.titleView != null) {
                holder.titleView.setText(title);
            }

            if (holder.distanceView != null){
                // distanceText already holds the kilometre figure from addCards, so only the unit
                // is appended.
                holder.distanceView.setText(distanceText + " Km");
            }

            if (holder.descriptionView != null) {
                String plainText = Jsoup.parse(description).text();
                holder.descriptionView.setText(plainText );
            }

            // Load failures are ignored, and the other callbacks only defer to the base listener,
            // so nothing extra happens when a thumbnail fails.
            ImageLoader.getInstance().displayImage(imageUrl, thumbView, BaseApplication.createPhotoDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
        }

    }

    /**
     * Groups the three text views found while binding; a fresh instance is created on each bind.
     */
    static class FavoritedViewHolder {
        TextView titleView;
        TextView distanceView;
        TextView descriptionView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                // onBackPressed does not end this method, so the purge still runs after Up is
                // handled and flagged favourites leave the table.
                favoriteDb.deleteInactiveFavorites();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
