/*
 * Shows the sub-categories of one chosen category as titled ViewPager pages, loads the places of
 * the selected page as JSON, and reveals them on a clustered map with a circular animation started
 * from the floating button. onCreate reads the intent extras, picks a title and then either builds
 * three fixed pages (setupPager) or fetches the page list (loadCategories), whose handler loads
 * the first page's places through loadPlaces. A button click clears the map and calls getMapAsync,
 * so onMapReady rebuilds the cluster items from the shared places list, while toggleMapReveal
 * animates the map in or out. Tapping a cluster or item fills a popup and the selectedArgs bundle
 * that onClick later hands to the detail screen or to a navigation intent. A handler-driven
 * updater keeps the popup pinned above selectedPosition, using the popup size that
 * PopupLayoutListener records on each layout.
 */
package com.prineria.mcity.kotamagelang.viewpager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.DetailDestinationActivity;
import com.prineria.mcity.kotamagelang.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CategoryPagerAdapter;
import unnamed.ApiEndpoints;
import unnamed.PermissionCallback;
import unnamed.CacheHelper;
import unnamed.TaxObject;
import unnamed.JsonParser;

import io.codetail.animation.SupportAnimator;

import xcod.dev.mcitylibs.fab.FloatingActionButton;
import xcod.dev.mcitylibs.permission.ActivityManagePermission;

/**
 * The activity is its own listener for the popup buttons, for map and marker taps, and for the
 * map-ready callback that getMapAsync triggers.
 */
public class CategoryPager_old extends ActivityManagePermission
        implements View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,

        OnMapReadyCallback {

    /**
     * Objects for maintaining popup UI
     **/

    private Handler handler;
    /**
     * Reposts itself on the main-thread handler and moves the popup so it tracks selectedPosition
     * on screen.
     */
    private Runnable positionUpdater;
    /**
     * Map coordinate the popup is anchored to. showPlaceInfo, showClusterInfo and onMarkerClick
     * set it. While it is null the position updater does nothing.
     */
    private LatLng selectedPosition;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RelativeLayout.LayoutParams popupLayoutParams;
    /**
     * Set by PopupLayoutListener on every layout pass and zero before the first one.
     * PopupPositionUpdater uses it to centre the popup horizontally over the anchor.
     */
    private int popupHalfWidth;

    /**
     * Popup height in pixels, also taken from the last layout. It is used both to lift the popup
     * above the pin and to shift the camera down by half of it.
     */
    private int popupHeight;
    /**
     * Intrinsic height of the pin drawable, read once in onCreate, so the popup sits above the pin
     * rather than over it.
     */
    private int pinHeight;

    /**
     * Objects Used for Creating and Maintaining MAPS
     **/


    private Map<Marker, TaxObject> markerItems;
    /**
     * Stays null until onMapReady runs, which is why the button click and the page-change handler
     * check it before clearing.
     */
    private GoogleMap googleMap;
    /**
     * A new manager is created on every onMapReady, so clusters never carry over from an earlier
     * map load.
     */
    private ClusterManager<TaxObject> clusterManager;

    /**
     * Used for the toolbar title as index category - 1 into the name arrays, so it must be at
     * least 1 and within their length unless an override picks a title.
     */
    private int category;
    private LatLng userLocation;
    private String placesUrl;
    private String categoryUrl;
    /**
     * Replaced wholesale by loadPlaces on a non-empty response and cleared on every page change.
     * The map is revealed only while it holds items.
     */
    private List<TaxObject> places;
    /**
     * Holds the incoming intent extras at first. Each popup selection then replaces it with the
     * bundle that onClick sends to the detail screen or uses for navigation.
     */
    private Bundle selectedArgs;

    private ProgressDialog loadingDialog;
    /**
     * Sent to the menu URL, the pager adapter and the place parser, and used by onMapReady to
     * choose the pin icon.
     */
    private int categoryId = 0;

    /**
     * Objects Used for Creating and Maintaining the OnPage ViewPager
     **/

    CategoryPagerAdapter pagerAdapter;
    ViewPager viewPager;
    PageIndicator indicator;
    List<String> categoryIds;
    List<String> categoryNames;
    public FloatingActionButton fab;
    TextView titleText;
    RelativeLayout mapWrapper;
    /**
     * Zoom level read at the moment a cluster is tapped, which decides between zooming in and
     * opening the popup.
     */
    float mapCollapsed;
    Button detailButton;
    Button navButton;
    TextView popupTitle, popupDistance;
    RatingBar ratingBar;
    ImageView popupImage;
    ProgressBar progressBar;
    /**
     * Id of the page whose places were last requested. It must be a numeric string because it goes
     * through Integer.valueOf.
     */
    String selectedId = "0";
    String selectedName = "cat";
    /**
     * Non-zero only when the incoming category is above 6. The values 17, 18 and 119 each change
     * the title, the category used for lookups or how the pages are built.
     */
    private int categoryOverride = 0;
    private View popupView;

    /**
     * True while the map is hidden. toggleMapReveal uses it to pick the direction of the
     * animation, and onBackPressed uses it to decide whether back closes the map first.
     */
    boolean zoomLevel = true;

    private int spareCounter = 0;
    /**
     * Reused list, cleared at the start of each onMapReady before it is refilled from places, so
     * repeated map loads do not add items twice.
     */
    List<TaxObject> clusterItems = new ArrayList<TaxObject>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        mapWrapper = (RelativeLayout) findViewById(R.id.wrapperMap);
        titleText = (TextView) findViewById(R.id.mapTitle);
        progressBar = (ProgressBar) findViewById(R.id.prMap);

        // The updater is posted right away on the main looper and then reposts itself every 16 ms
        // for as long as the handler keeps running it.
        handler = new Handler(Looper.getMainLooper());
        positionUpdater = new PopupPositionUpdater();
        handler.post(positionUpdater);

        markerItems = new HashMap<>();
        // pinHeight is needed before any popup is placed, so it is read from the drawable here
        // rather than from a laid-out view.
        pinHeight = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_pin_place).getIntrinsicHeight();

        layoutListener = new PopupLayoutListener();
        popupView = findViewById(R.id.container_popup);
        // The layout listener keeps popupHalfWidth and popupHeight current. The LayoutParams
        // object below is kept and changed in place by the updater.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        popupLayoutParams = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
        ratingBar = (RatingBar) popupView.findViewById(R.id.info_window_rating);
        popupTitle = (TextView) popupView.findViewById(R.id.info_window_title);
        popupDistance = (TextView) popupView.findViewById(R.id.info_window_dist);
        detailButton = (Button) popupView.findViewById(R.id.info_window_btn_det);
        navButton = (Button) popupView.findViewById(R.id.info_window_btn_nav);
        popupImage = (ImageView) popupView.findViewById(R.id.info_window_img);
        detailButton.setOnClickListener(this);
        navButton.setOnClickListener(this);

        // The map starts hidden, which matches zoomLevel starting as true. Only toggleMapReveal
        // makes it visible.
        mapWrapper.setVisibility(View.INVISIBLE);
        places = new ArrayList<>();

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        // On a fresh launch the values come from the intent extras. On recreation category and
        // userLocation are read back from the saved state, and the override and categoryId are
        // derived from category as on a fresh launch.
        if (savedInstanceState == null) {
            selectedArgs = getIntent().getExtras();

            //load Params from Previous Activity
            if (selectedArgs != null) {
                category = selectedArgs.getInt("category");

                // Example: an incoming category of 18 sets the override to 18, while a category of
                // 4 leaves it at 0.
                if (category > 6){
                    categoryOverride = category;
                }

                userLocation = new LatLng(
                        selectedArgs.getDouble("lat"),
                        selectedArgs.getDouble("lng")
                );

                // categoryId starts equal to the incoming category and drives the menu URL, the
                // adapter and the icon choice.
                categoryId = category;



            }
        } else {
            category = savedInstanceState.getInt("category");
            if (category > 6){
                categoryOverride = category;
            }
            categoryId = category;
            userLocation = savedInstanceState.getParcelable("userLocation");
        }

        // For override 17, category becomes 5 so the title lookup reads index 4, while categoryId
        // stays 17 for the menu URL and the icon choice.
        if (categoryOverride == 17){
            category = 5;
            categoryId = categoryOverride;
        }


        // Override 18 gets a literal title and override 119 a string resource. Every other case
        // indexes the name arrays: with the language preference "id" and category 3 it reads
        // categoryNamesId[2], otherwise categoryNamesEn[2].
        if (categoryOverride == 18){
            getSupportActionBar().setTitle("ATM");
        } else   if (categoryOverride == 119){
            getSupportActionBar().setTitle(R.string.txt_emergency_number);
        } else {

            //Set Toolbar Title depending on Category
            if (AppUtils.loadStringPref(getApplicationContext(), "bahasa")
                    .equalsIgnoreCase("id")) {
                getSupportActionBar().setTitle(AppUtils.categoryNamesId[category - 1]);
            } else {
                getSupportActionBar().setTitle(AppUtils.categoryNamesEn[category - 1]);
            }

        }

        // Both lists are filled in the same order so that index i of the ids matches index i of
        // the names. The adapter and the page listener rely on this.
        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();

        //get category Pager URL depending on chosen category
        categoryUrl = ApiEndpoints.buildMenuDetailUrl(
                AppUtils.loadStringPref(getApplicationContext(), "bahasa"), categoryId
        );


        // The dialog is cancelable, so the user can dismiss it with back.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage("Loading..");



        //load categories from URL
        if (categoryOverride == 119) {
            setupPager();
        } else {
            loadCategories(categoryUrl);

        }

        // The markers, the map and the cluster items are cleared before getMapAsync so that
        // onMapReady starts from an empty map. Because toggleMapReveal flips direction from
        // zoomLevel, the same click also closes the map when it is open, as long as places is not
        // empty.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logDebug("List Size", places.size() + "");

                markerItems.clear();
                 if (googleMap != null) googleMap.clear();
                if (clusterManager != null) clusterManager.clearItems();
                if (places.size() > 0) {

                    loadMapAsync();
                    toggleMapReveal();
                }

            }
        });
    }


    /**
     * Builds three fixed pages without any request. Its page listener only hides the button and
     * clears places and never calls loadPlaces, so the map button stays hidden on these pages.
     */
    private void setupPager(){
        categoryIds.add("123456");
        categoryNames.add("Emergency");

        categoryIds.add("23456");
        categoryNames.add("Puskesmas");

        categoryIds.add("34567");
        categoryNames.add("Rumah Sakit");

        // The adapter receives the two parallel lists and categoryId, the same way as the
        // network-built pager in loadCategories.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categoryIds, categoryNames, categoryId);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
        indicator = titleIndicator;

        titleIndicator.setViewPager(viewPager);
        // Selecting any page here hides the button and drops the loaded places. Nothing on this
        // path loads new ones.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                fab.setVisibility(View.GONE);
                if (places.size() > 0){
                    places.clear();
                }
                fab.setVisibility(View.GONE);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Resources resources = getResources();
        // Density converts dp values to pixels. Example: at density 2 the footer line is 2 px and
        // the indicator bar 6 px.
        final float density = resources.getDisplayMetrics().density;

        titleIndicator.setFooterColor(getResources().getColor(R.color.primary));
        titleIndicator.setFooterLineHeight(1 * density); //1dp
        titleIndicator.setFooterIndicatorHeight(3 * density); //3dp
        titleIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
        // The colours are ARGB: unselected titles are black at alpha 0x44 and the selected title
        // is fully opaque black.
        titleIndicator.setTextColor(0x44000000);
        titleIndicator.setSelectedColor(0xFF000000);
        titleIndicator.setSelectedBold(true);
    }

    /**
     * Sends a GET for the page list and shows the loading indicator after queuing it. Both the
     * success and the error listener hide the indicator again.
     */
    public void loadCategories(String url) {

        AppUtils.logDebug("getListCat : ", url);


        JsonObjectRequest jr = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleCategories((JSONObject) response);
                    }

                    public void handleCategories(JSONObject response) {
                        CacheHelper.hideLoading(CategoryPager_old.this);
                        try {

                            // An empty "result" array skips building the lists and the first-page
                            // load, but the pager is still created below with whatever the lists
                            // hold.
                            if (response.getJSONArray("result").length() > 0) {

                                JSONArray categories = response.getJSONArray("result");
                                for(int i = 0; i< categories.length(); i++) {
                                    JSONObject menu = categories.getJSONObject(i);
                                    // matches with a leading and trailing .* means any name that
                                    // merely contains either word is left out of the pager.
                                    if (!menu.getString("name").matches(".*Informasi.*") && !menu.getString("name").matches(".*Information.*")){
                                        categoryIds.add(menu.getString("id"));
                                        categoryNames.add(menu.getString("name"));
                                    }

                                }

                                // Load the places of the first page unless it is a health-facility page

                                if (!categoryNames.isEmpty() && (!categoryNames.get(0 % categoryNames.size()).equalsIgnoreCase("puskesmas")) &&
                                        (!categoryNames.get(0 % categoryNames.size()).equalsIgnoreCase("rumah sakit")) &&
                                        (!categoryNames.get(0 % categoryNames.size()).equalsIgnoreCase("hospital"))) {

                                    // 0 % size is always index 0 for a non-empty list, so this
                                    // loads the first page's places, shows its name and builds the
                                    // places URL from the language preference and the numeric id.
                                    selectedId = categoryIds.get(0 % categoryIds.size());
                                    selectedName = categoryNames.get(0 % categoryIds.size());
                                    titleText.setText(selectedName);
                                    placesUrl = ApiEndpoints.buildCategoryUrl(
                                            AppUtils.loadStringPref(getApplicationContext(), "bahasa"),
                                            Integer.valueOf(selectedId)
                                    );
                                    loadPlaces(placesUrl);
                                }

                            }

                            // The pager is rebuilt from the filtered lists. Its listener below is
                            // what loads places when the user changes page.
                            pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categoryIds, categoryNames, categoryId);
                            viewPager = (ViewPager) findViewById(R.id.pager);
                            viewPager.setAdapter(pagerAdapter);

                            TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
                            indicator = titleIndicator;

                            titleIndicator.setViewPager(viewPager);
                            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {

                                    fab.setVisibility(View.GONE);
                                    if (places.size() > 0){
                                        places.clear();
                                    }
                                    // Pages named like health facilities, compared
                                    // case-insensitively, keep the button hidden and request
                                    // nothing.
                                    if ((categoryNames.get(position % categoryNames.size()).equalsIgnoreCase("puskesmas") ||
                                            categoryNames.get(position % categoryNames.size()).equalsIgnoreCase("rumah sakit")) ||
                                            (categoryNames.get(position % categoryNames.size()).equalsIgnoreCase("hospital"))
                                            ) {
                                        fab.setVisibility(View.GONE);
                                        placesUrl = null;
                                    } else {
                                        // Old markers are wiped before the new request, so the
                                        // previous category's pins do not stay visible while the
                                        // response for the new page is pending.
                                        markerItems.clear();
                                        if (googleMap != null) googleMap.clear();
                                        // position % size equals position for any valid page
                                        // index. The same index picks both the id and the name
                                        // from the parallel lists.
                                        selectedId = categoryIds.get(position % categoryIds.size());
                                        selectedName = categoryNames.get(position % categoryIds.size());
                                        titleText.setText(selectedName);
                                        placesUrl = ApiEndpoints.buildCategoryUrl(
                                                AppUtils.loadStringPref(getApplicationContext(), "bahasa"),
                                                Integer.valueOf(selectedId)
                                        );
                                        loadPlaces(placesUrl);
                                    }

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                            Resources resources = getResources();
                            final float density = resources.getDisplayMetrics().density;

                            titleIndicator.setFooterColor(getResources().getColor(R.color.primary));
                            titleIndicator.setFooterLineHeight(1 * density); //1dp
                            titleIndicator.setFooterIndicatorHeight(3 * density); //3dp
                            titleIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
                            titleIndicator.setTextColor(0x44000000);
                            titleIndicator.setSelectedColor(0xFF000000);
                            titleIndicator.setSelectedBold(true);
                        } catch (JSONException e) {
                            AppUtils.logDebug("CategoryPager", "getListCat : " + e.getMessage());
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the loading indicator is hidden and the error is shown as a
                        // toast. The pager is left unbuilt.
                        CacheHelper.hideLoading(CategoryPager_old.this);
                        AppUtils.showErrorToast(getApplicationContext(), error);
                    }
                });
        // The request goes through the shared application queue under the tag "CategoryPager".
        BaseApplication.getInstance().addToRequestQueue(jr, "CategoryPager");
        CacheHelper.showLoading(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The reveal circle is centred near the bottom-right corner, inset by half the button height
     * plus 10 px. Example: a 1080x1920 wrapper with a 168 px button gives cx 986, cy 1826 and a
     * radius of 1920, the larger side.
     */
    private void toggleMapReveal() {
        final int cx = (mapWrapper.getWidth() - (fab.getHeight() / 2))- 10 ;
        final int cy = (mapWrapper. getHeight() - (fab.getHeight() / 2)) - 10;

        int destinationRadius = Math.max(mapWrapper.getWidth(), mapWrapper.getHeight());

        // Below API 21 a library animator is used, and its reverse hides the map. On API 21 and
        // above the platform circular reveal runs with the radii swapped for hiding.
        if (Build.VERSION.SDK_INT < 21) {
            final SupportAnimator animator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(mapWrapper,
                    cx, cy, 0, destinationRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(800);

            // The reverse animator is built on every call but started only in the hiding branch.
            SupportAnimator reverie = animator.reverse();
            // When opening, the map is made visible before the animation starts and zoomLevel is
            // cleared at once. When closing, zoomLevel, the button icon and the popup are reset
            // only when the animation ends.
            if (zoomLevel) {
                mapWrapper.setVisibility(View.VISIBLE);

                animator.start();
                zoomLevel = false;

                fab.setImageResource(R.drawable.ic_close_white);
            } else {

                reverie.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        mapWrapper.setVisibility(View.INVISIBLE);

                        fab.setImageResource(R.drawable.ic_map_white);
                        zoomLevel = true;
                        popupView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                reverie.start();
            }
        } else {
            if (zoomLevel) {
                // The view must be VISIBLE for the reveal to show, which is why visibility is set
                // right after the animator is created and before it starts.
                Animator anim = ViewAnimationUtils.createCircularReveal(mapWrapper, cx, cy, 0, destinationRadius);

                mapWrapper.setVisibility(View.VISIBLE);
                anim.start();
                zoomLevel  =false;

                fab.setImageResource(R.drawable.ic_close_white);

            } else {


                Animator anim = ViewAnimationUtils.createCircularReveal(mapWrapper, cx, cy, destinationRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mapWrapper.setVisibility(View.INVISIBLE);

                        fab.setImageResource(R.drawable.ic_map_white);
                        zoomLevel = true;
                        popupView.setVisibility(View.INVISIBLE);
                    }
                });
                anim.start();
            }
        }
    }

    /**
     *
     * EVERYTHING OF OUR MAP
     *
     */

    private void loadMapAsync() {
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map))
                .getMapAsync(this);
    }

    /**
     * Requests the places of one page and shows the progress bar after queuing the request. Both
     * listeners hide it again.
     */
    private void loadPlaces(final String url) {

        AppUtils.logDebug("ContentBYCat", "getData : " + url);

        JsonObjectRequest jr = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleData((JSONObject) response);

                    }

                    public void handleData(JSONObject response){
                        if (!url.equals(placesUrl)) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        AppUtils.logDebug("CategoryPager", "onResponse : " + response.toString());
                        try {
                            if (response.getJSONArray("result").length() > 0){
                                // The parser receives categoryId and userLocation, so places are
                                // rebuilt for the current category and starting location. The
                                // button appears only when at least one result exists.
                                places = JsonParser.parseLocationsWithImages(response.getJSONArray("result") , categoryId, userLocation);
                                fab.setVisibility(View.VISIBLE);
                            } else {
                                // On an empty result places is not reassigned. The page-change
                                // handler has already cleared it, so the map cannot be opened.
                                fab.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            AppUtils.logDebug("CategoryPager" ,"getData : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged, so the button stays in whatever state
                        // the page change left it.
                        progressBar.setVisibility(View.GONE);
                        AppUtils.logDebug("CategoryPager", "onErrorResponse : " + error.toString());
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(jr, "getData");
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after each getMapAsync from the button click. It rebuilds the clusters from places,
     * fits the camera to all of them and wires up the cluster taps.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerClickListener(this);
        // Both collections are reset here as well as in the click handler, so calling getMapAsync
        // again does not stack items.
        markerItems.clear();
        clusterItems.clear();


        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        final int markerSize = getResources().getDimensionPixelSize(R.dimen.marker_size);
        // A square ARGB bitmap of marker_size pixels is the canvas that the chosen pin drawable is
        // painted onto.
        final Bitmap bitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        //ICON SELECTOR
        int iconId;

        // The pin icon is chosen from categoryId: 2, 17, 1, 3, 4 and 18 each have their own
        // drawable, and every other value falls back to the default pin.
        if (categoryId == 2) {
            iconId = R.drawable.pin_layer_hotel;
        } else if (categoryId == 17) {
            iconId = R.drawable.pin_layer_gas_station;
        } else if (categoryId == 1) {
            iconId = R.drawable.pin_layer_culinary;
        } else if (categoryId == 3) {
            iconId = R.drawable.pin_layer_shop;
        } else if (categoryId == 4) {
            iconId = R.drawable.pin_layer_tourism;

        } else if (categoryId == 18) {
            iconId = R.drawable.pin_layer_atm;
        } else {
            iconId = R.drawable.pin_layer_default;
        }

        clusterManager = new ClusterManager<TaxObject>(this, googleMap);

        //CREATE BITMAP FOR A MARKER
        final Drawable background = ContextCompat.getDrawable(getApplicationContext(), iconId);
        background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        background.draw(canvas);
        final BitmapDescriptor pinIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
        clusterManager.setRenderer(new DefaultClusterRenderer<TaxObject>(this, googleMap, clusterManager) {
            @Override
            protected void onBeforeClusterItemRendered(TaxObject item, MarkerOptions markerOptions) {
                markerOptions.icon(pinIcon);
            }
        });

        // The cluster manager listens for camera idle, so clusters are recomputed after every pan
        // or zoom.
        googleMap.setOnCameraIdleListener(clusterManager);

        for (TaxObject place : places) {
            // Every place widens the bounds. builder.build() needs at least one point, which holds
            // because the button reveals the map only when places is not empty.
            builder.include(new LatLng(place.getLatitude(), place.getLongitude()));
            // Each place is copied field by field into a new TaxObject, and these copies are what
            // the cluster manager holds and hands back on taps.
            clusterItems.add(new TaxObject(place.getId(), place.getName(), place.getCode(), place.getLatitude(), place.getLongitude(),
                    place.getType(), place.getZone(), place.getArea(), place.getCount(), place.getAmount(), place.getDueDate(),place.getStatus(),place.getYear(), place.getOwnerName(),place.getOwnerAddress(), place.getReceiptNo(),place.getPaymentDate(),place.getNote(), place.getItems()));

        }


        clusterManager.addItems(clusterItems);



        final LatLngBounds bounds = builder.build();
        // Fits all places on screen with 100 px of padding around the bounds.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        // This replaces the marker listener set a few lines above, so marker taps now go to the
        // cluster manager instead of onMarkerClick.
        googleMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<TaxObject>() {
            @Override
            public boolean onClusterClick(Cluster<TaxObject> cluster) {

                mapCollapsed = googleMap.getCameraPosition().zoom;
                // Only at zoom 21, or at the map's maximum zoom if lower, does a cluster tap open
                // the popup. Otherwise the popup
                // is hidden and the camera zooms to floor(zoom + 1) over 300 ms, e.g. 14.6 becomes
                // 15.
                if (mapCollapsed >= Math.min(21, googleMap.getMaxZoomLevel())){
                    showClusterInfo(cluster);
                } else {
                    popupView.setVisibility(View.INVISIBLE);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(googleMap.getCameraPosition().zoom + 1)), 300, null);
                    AppUtils.logDebug("Zoom Level", ""+mapCollapsed);}
                return true;
            }
        });
        // Tapping a single item opens the popup for it, and returning true stops the map's own
        // marker handling.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener() {
            @Override
            public boolean onClusterItemClick(ClusterItem clusterItem) {
                return showPlaceFromItem((TaxObject) clusterItem);

            }

            private boolean showPlaceFromItem(TaxObject place) {

                showPlaceInfo(place);
                return true;
            }
        });

        googleMap.animateCamera(update);

        // The my-location layer is enabled only after one of the location permissions is granted.
        // A denial leaves the map without it.
        askPermissions(
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        googleMap.setMyLocationEnabled(true);

                    }

                    @Override
                    public void onDenied() {
                    }
                });

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.setBuildingsEnabled(true);

        // The 100 px top padding shifts the map's controls and its camera framing down from the
        // top edge.
        googleMap.setPadding(0,100,0,0);
    }

    /**
     * Centres the camera so the item sits below the screen centre, leaving room for the popup.
     * Example: with a popupHeight of 400, the new centre is the point 200 px above the item.
     */
    private void showPlaceInfo(TaxObject taxObject) {
        final Projection projection = googleMap.getProjection();
        selectedPosition = taxObject.getPosition();
        final Point point = projection.toScreenLocation(selectedPosition);
        point.y -= popupHeight / 2;
        final LatLng newCenter = projection.fromScreenLocation(point);
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(newCenter), 500, null);
        popupView.setVisibility(View.VISIBLE);



        popupTitle.setText(""+ taxObject.getName());

        // The rating is filled from getArea but the bar is then hidden, so it is carried only in
        // the bundle.
        ratingBar.setRating(taxObject.getArea());
        ratingBar.setVisibility(View.GONE);
        // Two decimals in the default locale, e.g. 1.234 becomes "1.23 km", and some locales use a
        // comma as the separator.
        popupDistance.setText(String.format("%.2f", taxObject.getAmount()) + " km");

        ImageLoader.getInstance().displayImage(taxObject.getType(), popupImage);
        // A new bundle is built on every selection, so onClick always sends the last tapped item.
        // Here "cat" is 0 and "type" is "article".
        selectedArgs = new Bundle();
        selectedArgs.putString("title", taxObject.getName());
        selectedArgs.putString("id", "" + taxObject.getId());

        selectedArgs.putString("img",  taxObject.getType());
        selectedArgs.putString("desc", taxObject.getCode());
        selectedArgs.putDouble("distance", taxObject.getAmount());
        selectedArgs.putFloat("rating", taxObject.getArea());
        selectedArgs.putDouble("lat", taxObject.getLatitude());

        selectedArgs.putDouble("lng", taxObject.getLongitude());

        // The cast needs getItems to return an ArrayList of Parcelable elements.
        selectedArgs.putParcelableArrayList("img_gal", (ArrayList<? extends Parcelable>) taxObject.getItems());
        selectedArgs.putInt("cat", 0);
        selectedArgs.putString("type", "article");

    }

    /**
     * Same centring and bundle as showPlaceInfo, but every field comes from the first item in the
     * cluster's iteration order. It is reached only at zoom 21 or at the map's lower maximum zoom.
     */
    private void showClusterInfo(Cluster<TaxObject> cluster) {

        final Projection projection = googleMap.getProjection();
        selectedPosition = cluster.getPosition();
        final Point point = projection.toScreenLocation(selectedPosition);
        point.y -= popupHeight / 2;
        final LatLng newCenter = projection.fromScreenLocation(point);
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(newCenter), 500, null);
        popupView.setVisibility(View.VISIBLE);



        popupTitle.setText(""+ cluster.getItems().iterator().next().getName());
        ratingBar.setRating(cluster.getItems().iterator().next().getArea());
        ratingBar.setVisibility(View.GONE);
        popupDistance.setText(String.format("%.2f", cluster.getItems().iterator().next().getAmount()) + " km");
        ImageLoader.getInstance().displayImage(cluster.getItems().iterator().next().getType(), popupImage);

        selectedArgs = new Bundle();
        selectedArgs.putString("title", cluster.getItems().iterator().next().getName());
        selectedArgs.putString("id", "" + cluster.getItems().iterator().next().getId());
        selectedArgs.putString("img",  cluster.getItems().iterator().next().getType());
        selectedArgs.putString("desc",  cluster.getItems().iterator().next().getCode());
        selectedArgs.putDouble("distance", cluster.getItems().iterator().next().getAmount());
        selectedArgs.putFloat("rating", cluster.getItems().iterator().next().getArea());
        selectedArgs.putDouble("lat", cluster.getItems().iterator().next().getLatitude());

        selectedArgs.putDouble("lng", cluster.getItems().iterator().next().getLongitude());

        selectedArgs.putParcelableArrayList("img_gal", (ArrayList<? extends Parcelable>) cluster.getItems().iterator().next().getItems());
        selectedArgs.putInt("cat", 0);
        selectedArgs.putString("type", "article");

    }
    /**
     *
     * END OF MAP CONFIGURATION
     *
     */


/**
 * EVERYTHING ELSE....
 */

    @Override
    public void onClick(View view) {
        // The buttons are told apart by identity, and both read the bundle built by the last popup
        // selection.
        if(view == detailButton){
            startActivity(
                    new Intent(getApplicationContext(), DetailDestinationActivity.class)
                            .putExtras(selectedArgs)
            );
        } else if (view == navButton) {

            // Opens an ACTION_VIEW intent whose URI carries the selected latitude and longitude as
            // the destination, so any app that handles that URI can take it.
            startActivity(
                    new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr="+selectedArgs.getDouble("lat")+","+selectedArgs.getDouble("lng")))
            );

            AppUtils.logDebug("Test Map " , "http://maps.google.com/maps?daddr="+selectedArgs.getDouble("lat")+","+selectedArgs.getDouble("lng"));

        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map hides the popup, and the position updater then stops moving it because
        // it checks visibility.
        popupView.setVisibility(View.INVISIBLE);
    }

    /**
     * Does the same camera centring and popup fill as showPlaceInfo, with the item looked up in
     * markerItems and "cat" set to categoryId. It receives taps only until onMapReady hands marker
     * clicks to the cluster manager.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        final Projection projection = googleMap.getProjection();
        selectedPosition = marker.getPosition();

        final Point point = projection.toScreenLocation(selectedPosition);
        point.y -= popupHeight / 2;

        final LatLng newCenter = projection.fromScreenLocation(point);
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(newCenter), 500, null);
        TaxObject taxObject = markerItems.get(marker);

        popupView.setVisibility(View.VISIBLE);
        popupTitle.setText(taxObject.getName());
        ratingBar.setRating(taxObject.getArea());
        popupDistance.setText(String.format("%.2f", taxObject.getAmount()) + " km");
        ImageLoader.getInstance().displayImage(taxObject.getType(), popupImage);

        selectedArgs = new Bundle();
        selectedArgs.putString("title", taxObject.getName());
        selectedArgs.putString("id", "" + taxObject.getId());
        selectedArgs.putString("img",  taxObject.getType());
        selectedArgs.putString("desc",  taxObject.getCode());
        selectedArgs.putDouble("distance", taxObject.getAmount());
        selectedArgs.putFloat("rating", taxObject.getArea());
        selectedArgs.putDouble("lat", taxObject.getLatitude());

        selectedArgs.putDouble("lng", taxObject.getLongitude());

        selectedArgs.putInt("cat", categoryId);


        return true;
    }
    /**
     * Reposting first keeps the 16 ms loop alive whichever branch runs. The map projection is read
     * only while a position is selected and the popup is visible, which happens only after the map
     * is ready.
     */
    class PopupPositionUpdater implements Runnable {
        /**
         * Both start at MIN_VALUE, so the first pass with a selection always applies the margins.
         */
        private int lastX = Integer.MIN_VALUE;
        private int lastY = Integer.MIN_VALUE;

        @Override
        public void run() {
            // Repost the updater with short delay
            handler.postDelayed(this, 16);
            if (selectedPosition != null && popupView.getVisibility() == View.VISIBLE) {
                // Use screen position of marker (if visible) to position popup
                final Projection projection = googleMap.getProjection();
                final Point point = projection.toScreenLocation(selectedPosition);

                // If nothing's changed since last update, skip updating the popup
                // as calling layout() on the layout is fairly expensive
                if (lastX != point.x || lastY != point.y) {
                    // The left margin centres the popup on the anchor, and the top margin lifts it
                    // above the pin with a 20 px gap. Example: anchor (540, 900), popup 600x400,
                    // pin 96 gives left 240 and top 384.
                    popupLayoutParams.leftMargin = point.x - popupHalfWidth;
                    popupLayoutParams.topMargin = point.y - popupHeight - pinHeight - 20;
                    popupView.setLayoutParams(popupLayoutParams);

                    // Record the current position so the update is performed only when needed.
                    lastX = point.x;
                    lastY = point.y;
                }
            }
        }
    }

    /**
     * Runs on every global layout, including those caused by the updater's setLayoutParams, so the
     * sizes follow any change in the popup's content.
     */
    class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            popupHalfWidth = popupView.getWidth() / 2;
            popupHeight = popupView.getHeight();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("category", categoryOverride != 0 ? categoryOverride : category);
        outState.putParcelable("userLocation", userLocation);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(positionUpdater);
        popupView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the map is shown, back runs the hide animation instead of leaving the activity. A
        // second back press then finishes normally.
        if (!zoomLevel) {
            toggleMapReveal();
        } else {
            super.onBackPressed();
        }
    }
}
