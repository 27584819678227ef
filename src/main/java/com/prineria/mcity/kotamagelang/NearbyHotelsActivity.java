/*
 * Shows up to ten hotels near a given coordinate as an animated grid of cards. onCreate takes the
 * coordinate from the intent extras on first launch or from the saved state after recreation,
 * builds a language-dependent URL and calls loadHotels. loadHotels queues a JSON GET request and
 * shows the progress bar until the success or error callback hides it again. A non-empty "result"
 * array is parsed into TaxObject items, and showHotels turns the first ten into HotelCard objects.
 * Tapping a card copies its fields into a Bundle and opens NewDetailDestinationActivity.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.TaxObject;
import unnamed.JsonParser;

public class NearbyHotelsActivity extends BaseActivity{
    private Bundle extras;
    /**
     * Set to 2 in onCreate. It is handed to the parser and forwarded to the detail screen under
     * the key "cat".
     */
    private int category;
    private LatLng location;
    /**
     * showHotels appends cards here and never clears the list.
     */
    private List<Card>cards;
    private CardGridView gridView;
    private ProgressBar loader;
    private List<TaxObject>hotels;
    private CardGridArrayAdapter adapter;
    private String url;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        AnalyticsTracker.sendScreenView("Nearby Hotel Activity");
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_HOME_AS_UP | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        // The custom open animation runs only when the shared AppUtils.enabledFlag is false;
        // onPause applies the reverse pair under the same check.
        if(!AppUtils.enabledFlag)
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        //show data
        if(savedInstanceState == null){
            extras = getIntent().getExtras();
            // If the intent carries no extras, location is left null on this path.
            if(extras != null){
                // Bundle.getDouble returns 0.0 for a missing key, so a missing "lat" or "lng"
                // becomes 0.0 rather than failing.
                location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }
        }else{
            // Reads back the "lat" and "lng" keys that onSaveInstanceState writes.
            location = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
        }
        category = 2;
        // Any stored language other than "id", matched without regard to case, gets the English
        // title.
        if(AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id"))
            getSupportActionBar().setTitle("Hotel terdekat");
        else
            getSupportActionBar().setTitle("Nearby Hotel");

        //declare data
        cards = new ArrayList<>();

        //declare ui
        gridView = (CardGridView) findViewById(R.id.grid);
        loader = (ProgressBar) findViewById(R.id.loader);

        // The category argument here is the literal 2, not the category field.
        url = ApiEndpoints.buildSlideMenuUrl(AppUtils.loadStringPref(this, "bahasa"), 2);

        loadHotels(url);
    }

    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putInt("category", category);
        if(location != null){
            outState.putDouble("lat", location.latitude);
            outState.putDouble("lng", location.longitude);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu){
        // Returns true without inflating any items, so the menu is shown but stays empty.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            // The up arrow enabled in onCreate behaves exactly like the Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause(){
        super.onPause();
        if(!AppUtils.enabledFlag)
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    public void onStart(){
        super.onStart();
    }

    public void onStop(){
        super.onStop();
    }

    /**
     * The grid and the progress bar are never both visible: true shows only the loader, false
     * shows only the grid.
     */
    private void setLoading(boolean b){
        gridView.setVisibility(b ? View.GONE : View.VISIBLE);
        loader.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void loadHotels(String url){
        AppUtils.logDebug("NearbyHotelsActivity", "getData : " + url);
        // 0 is the GET request method
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener() {
            public void onResponse(Object response){
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response){
                // The loader is hidden before parsing, so the spinner goes away even when the
                // array is empty or parsing throws.
                setLoading(false);
                AppUtils.logDebug("NearbyHotelsActivity", "onResponse : " + response.toString());
                try{
                    // An empty "result" array leaves the grid visible with no cards. A missing key
                    // throws JSONException, which is caught below.
                    if(response.getJSONArray("result").length() > 0){
                        hotels = JsonParser.parseLocationsWithImages(response.getJSONArray("result"), category, location);
                        showHotels(hotels);
                    }
                }catch(JSONException e){
                    // A parse failure is only logged; unlike a network error, the user sees no
                    // toast.
                    AppUtils.logDebug("AllLocationActivity", "getData : " + e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error){
                // A network or server failure also ends the loading state, and the user is told
                // through a toast.
                setLoading(false);
                AppUtils.logDebug("NearbyHotelsActivity", "onErrorResponse : " + error.toString());
                AppUtils.showErrorToast(NearbyHotelsActivity.this, error);
            }
        });
        // The request is tagged with the activity name when it is queued.
        BaseApplication.getInstance().addToRequestQueue(request, "NearbyHotelsActivity");
        setLoading(true);
    }

    private void showHotels(List<TaxObject>hotels){
        // Caps the grid at ten cards. For example, 25 hotels give 10 cards and 4 hotels give 4.
        int count = (hotels.size() < 10) ? hotels.size() : 10;
        for(int i = 0; i < count; i++){
            // Positional mapping into the constructor: getType becomes the image URL, getCode the
            // description, getAmount the distance in km and getArea the rating.
            cards.add(new HotelCard(this, hotels.get(i).getId(), hotels.get(i).getType(),
                    hotels.get(i).getName(), hotels.get(i).getCode(), hotels.get(i).getAmount(), hotels.get(i).getArea(),
                    hotels.get(i).getLatitude(), hotels.get(i).getLongitude()));
        }

        // A new adapter is built on every call over the whole cards list. The animation adapter
        // wraps it, and both are handed to the grid.
        adapter = new CardGridArrayAdapter(this, cards);
        AnimationAdapter cardAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        cardAnimationAdapter.setAbsListView(gridView);
        gridView.setExternalAdapter(cardAnimationAdapter, adapter);
    }

    /**
     * One grid cell for a hotel. It keeps the values shown in the cell and later passed to the
     * detail screen, and it registers its click handler as soon as it is constructed.
     */
    class HotelCard extends Card{
        private String title, description;
        private String imageUrl;
        private double distance;
        private float rating;
        private double latitude, longitude;

        public HotelCard(Context context, int id, String type, String title, String description, double distance, float rating, double lat, double longi){
            super(context, R.layout.item_card_grid_category);
            // The numeric id is turned into a string by concatenation, so 42 becomes "42". The
            // click handler reads it back with c.getId().
            setId(id + "");
            this.description = description;
            this.imageUrl = type;
            this.title = title;
            this.distance = distance;
            this.rating = rating;
            this.latitude = lat;
            this.longitude = longi;
            setupClickAction();
        }

        private void setupClickAction(){
            setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card c, View view){
                    Bundle bundle = new Bundle();
                    //put object to bundle
                    bundle.putString("title", title);
                    bundle.putString("id", c.getId());
                    bundle.putString("img", imageUrl);
                    bundle.putString("desc", description);
                    bundle.putDouble("distance", distance);
                    bundle.putFloat("rating", rating);
                    bundle.putDouble("lat", latitude);
                    bundle.putDouble("lng", longitude);
                    // category comes from the enclosing activity, not from the card.
                    bundle.putInt("cat", category);
                    TaxObject hotel = hotels.get(cards.indexOf(c));
                    bundle.putString("telp", hotel.getOwnerName());
                    bundle.putString("goods", hotel.getOwnerAddress());
                    bundle.putString("address", hotel.getReceiptNo());
                    bundle.putString("goodPrices", hotel.getPaymentDate());
                    startActivity(new Intent(NearbyHotelsActivity.this, NewDetailDestinationActivity.class).putExtras(bundle));
                }
            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view){
            // A fresh holder is filled on every bind; it is not cached on the view.
            ViewHolder holder = new ViewHolder();
            holder.distance = (TextView) view.findViewById(R.id.txt_distance);
            holder.title = (TextView) view.findViewById(R.id.title_location);
            holder.rating = (RatingBar) view.findViewById(R.id.rating_category);

            //show image
            ImageView thumbnail = (ImageView) view.findViewById(R.id.thumb_location);
            // Declared final so the loading listener below can toggle this cell's own spinner.
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loader);
            // The spinner is shown when loading starts and hidden on both success and failure, so
            // it never stays up after a failed download.
            ImageLoader.getInstance().displayImage(imageUrl, thumbnail, BaseApplication.createPhotoDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            holder.title.setText(title);
            // Two decimals in the default locale, so 1.456 becomes "1.46 km", with a comma as the
            // separator in locales that use one.
            holder.distance.setText(String.format("%.2f", distance) + " km");
            holder.rating.setRating(rating);
        }
    }

    /**
     * Holds the three views that bindView looks up for one cell.
     */
    static class ViewHolder{
        TextView distance;
        TextView title;
        RatingBar rating;
    }
}
