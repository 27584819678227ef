/*
 * Shows the places of one category as swipeable pages, with a map that reveals in a circle over
 * the pages and lists the current page's places as clustered markers. onCreate reads the category
 * and user location from the intent extras, sets the title, then either builds three fixed
 * emergency pages or fetches the subcategory list, which builds the pager and loads places for the
 * first page. Each page change refetches places into the shared places list. The menu button
 * requests the map, whose onMapReady turns places into cluster items. Tapping a marker or cluster
 * fills a popup that a 16 ms loop keeps pinned above the selected position.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.NewDetailDestinationActivity;
import com.prineria.mcity.kotamagelang.R;
import com.github.clans.fab.FloatingActionButton;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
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
import unnamed.CacheHelper;
import unnamed.JsonParser;
import unnamed.PermissionCallback;
import unnamed.TaxObject;

import io.codetail.animation.SupportAnimator;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class CategoryPager extends ActivityManagePermission implements View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    CategoryPagerAdapter pagerAdapter;
    ViewPager viewPager;
    PageIndicator pageIndicator;
    List<String> categoryIds;
    List<String> categoryNames;

    /**
     * Category read from the intent extras or restored state; it also picks the marker icon in
     * PlaceClusterRenderer.
     */
    private int categoryId;
    private String categoriesUrl;
    private String placesUrl;
    private String responseJson;
    private ProgressDialog loadingDialog;

    private GoogleMap map;
    private List<TaxObject> places;


    /**
     * Id and name of the page whose places were last requested; the id is parsed with
     * Integer.valueOf when building the places URL.
     */
    String categoryIdValue = "0";
    String categoryName = "cat";

    List<TaxObject> clusterItems = new ArrayList<>();

    /**
     * True while the map overlay is hidden; set to false as soon as the reveal starts but back to
     * true only when the hide animation ends.
     */
    boolean mapHidden = true;

    /**
     * Rebuilt on every onMapReady, so it always belongs to the latest map callback and item list.
     */
    private ClusterManager<TaxObject> clusterManager;
    private Map<Marker, TaxObject> markerPlaces;

    private PlaceClusterRenderer clusterRenderer;

    /**
     * Main-thread handler that drives MapInfoUpdater; the runnable reposts itself, so it keeps
     * running for the life of the activity.
     */
    private Handler handler;
    private Runnable mapUpdater;

    /**
     * Map position the popup follows; null until a marker or cluster is tapped, which keeps
     * MapInfoUpdater idle.
     */
    private LatLng selectedPosition;

    /**
     * Popup size, refreshed by InfoLayoutListener after each layout pass; both stay 0 until the
     * popup is first laid out.
     */
    private int infoHalfWidth;
    private int infoHeight;
    private int markerHeight;

    private int pendingCount =0;

    float zoomLevel;

    private View infoWindow;

    private LatLng userLocation;

    TextView mapTitleView;
    RelativeLayout mapWrapper;
    private FloatingActionButton closeMapFab;
    private FloatingActionButton menuFab;
    private Button retryButton;
    private LinearLayout noInternetLayout;

    TextView infoTitleView;
    TextView infoDistanceView;
    RatingBar infoRatingBar;
    Button detailButton;
    Button navButton;
    ImageView infoImageView;
    ProgressBar mapProgress;


    private Bundle infoArgs;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private RelativeLayout.LayoutParams infoLayoutParams;

    /**
     * Set only when the category id is above 6, so the subCategory title and emergency checks
     * below never match ids of 6 or less.
     */
    private int subCategory = 0;
    /**
     * Category id passed on to the menu URL, the pager adapter and the place parser; it is
     * restored from saved state when the activity is recreated.
     */
    private int baseCategory = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

        closeMapFab = (FloatingActionButton) findViewById(R.id.close_map_fab);
        menuFab = (FloatingActionButton) findViewById(R.id.menu_fab);

        retryButton = (Button) findViewById(R.id.btnRetry);

        noInternetLayout = (LinearLayout) findViewById(R.id.noInternet);
        mapWrapper = (RelativeLayout) findViewById(R.id.wrapperMap);
        mapTitleView = (TextView) findViewById(R.id.mapTitle);

        mapProgress = (ProgressBar) findViewById(R.id.prMap);

        // The updater is started before the popup views are looked up, but it returns early until
        // selectedPosition is set, so the order is harmless.
        handler = new Handler(Looper.getMainLooper());
        mapUpdater = new MapInfoUpdater();
        handler.post(mapUpdater);
        // Map
        markerPlaces = new HashMap<>();

        Drawable marker = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_pin_place);
        // Overwritten later by the PlaceClusterRenderer constructor with the inflated marker
        // view's height.
        markerHeight = marker.getIntrinsicHeight();

        layoutListener = new InfoLayoutListener();
        infoWindow = findViewById(R.id.container_popup);
        // The listener stays registered, so the popup size is re-read whenever the layout changes,
        // for example after new text changes the popup's width.
        infoWindow.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The same LayoutParams object is mutated and reapplied by MapInfoUpdater to move the
        // popup.
        infoLayoutParams = (RelativeLayout.LayoutParams) infoWindow.getLayoutParams();
        infoRatingBar = (RatingBar) infoWindow.findViewById(R.id.info_window_rating);
        infoTitleView = (TextView) infoWindow.findViewById(R.id.info_window_title);
        infoDistanceView = (TextView) infoWindow.findViewById(R.id.info_window_dist);
        detailButton = (Button) infoWindow.findViewById(R.id.info_window_btn_det);
        navButton = (Button) infoWindow.findViewById(R.id.info_window_btn_nav);
        infoImageView = (ImageView) infoWindow.findViewById(R.id.info_window_img);

        detailButton.setOnClickListener(this);
        navButton.setOnClickListener(this);


        // INVISIBLE rather than GONE keeps the wrapper's width and height, which toggleMapReveal
        // needs to size the reveal circle.
        mapWrapper.setVisibility(View.INVISIBLE);
        places = new ArrayList<>();

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        // On a fresh start everything comes from the intent; on recreation categoryId, subCategory,
        // baseCategory and userLocation are read back from the saved state.
        if (savedInstanceState == null) {
            infoArgs = getIntent().getExtras();
            if (infoArgs != null) {
                categoryId = infoArgs.getInt("category");

                if(categoryId > 6){ subCategory = categoryId; }

                userLocation = new LatLng(infoArgs.getDouble("lat"), infoArgs.getDouble("lng"));

                Log.d("CategoryPager", "My Latitude: " + infoArgs.getDouble("lat"));
                Log.d("CategoryPager", "My Longitude: " + infoArgs.getDouble("lng"));
                baseCategory = categoryId;
            }
        } else {
            categoryId = savedInstanceState.getInt("category");
            subCategory = savedInstanceState.getInt("subCategory");
            baseCategory = savedInstanceState.getInt("baseCategory");
            userLocation = savedInstanceState.getParcelable("userLocation");
        }

        // First match wins: the subCategory ids 18, 119, 22 and 29 are tested before the plain
        // categoryId ids, and the remaining subCategory ids come last. If nothing matches, the
        // title is left unchanged.
        if (subCategory == 18 ){ getSupportActionBar().setTitle("ATM"); }
        else if (subCategory == 119 ){ getSupportActionBar().setTitle(R.string.txt_emergency_number); }
        else if (subCategory == 22 ){ getSupportActionBar().setTitle(R.string.txt_senibudaya); }
        else if (subCategory == 29 ){ getSupportActionBar().setTitle("UMKM"); }

        else if (categoryId == 1 ){ getSupportActionBar().setTitle(R.string.txt_kuliner); }
        else if (categoryId == 2 ){ getSupportActionBar().setTitle(R.string.txt_hotel); }
        else if (categoryId == 4 ){ getSupportActionBar().setTitle("Wisata Alam"); }
        else if (categoryId == 25 ){ getSupportActionBar().setTitle("Wisata Buatan"); }
        else if (categoryId == 24 ){ getSupportActionBar().setTitle("Wisata Budaya"); }
        else if (categoryId == 26 ){ getSupportActionBar().setTitle("Wisata Museum"); }
        else if (categoryId == 3 ){ getSupportActionBar().setTitle(R.string.txt_belanja); }

        else if (subCategory == 17 ){ getSupportActionBar().setTitle("Fasilitas Publik"); }
        else if (subCategory == 27 ){ getSupportActionBar().setTitle("Lokasi Fasilitas Kesehatan"); }
        else if (subCategory == 28 ){ getSupportActionBar().setTitle("Lokasi Sekolah"); }
        else if (subCategory == 209 ){ getSupportActionBar().setTitle("Lokasi Kantor Pemerintahan"); }
        else if (subCategory == 200 ){ getSupportActionBar().setTitle("Lokasi Terminal"); }
        else if (subCategory == 206 ){ getSupportActionBar().setTitle("Lokasi Stasiun"); }
        else if (subCategory == 30 ){ getSupportActionBar().setTitle("Transportasi"); }
        else if (subCategory == 36 ){ getSupportActionBar().setTitle("Belanja dan Kuliner"); }

        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        // Built from the saved language preference and baseCategory.
        categoriesUrl = ApiEndpoints.buildMenuDetailUrl(AppUtils.loadStringPref(getApplicationContext(), "bahasa"), baseCategory);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage("Loading..");
        // The emergency id skips the network and gets three fixed pages; every other category
        // fetches its page list.
        if(subCategory == 119){
            setupEmergencyPages();
        }else{
            loadCategories(categoriesUrl);
        }

        // Retry repeats the same category request; the saved URL is reused unchanged.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories(categoriesUrl);
            }
        });

        // Clears the old markers and cluster items first, so the next onMapReady starts from an
        // empty map. The map is only requested and revealed when the current page has loaded at
        // least one place; otherwise the tap does nothing visible.
        menuFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.logDebug("List Size", ""+places.size());
                markerPlaces.clear();
                if(map != null){ map.clear(); }
                if(clusterManager != null){ clusterManager.clearItems(); }
                if (!(places.size() <= 0)) {
                    loadMapAsync();
                    toggleMapReveal();
                }
            }
        });

        closeMapFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMapReveal();
            }
        });

    }


    /**
     * Builds the pager from three hard-coded pages without any request. Page changes here only
     * hide the menu button and empty places, and no places are ever loaded, so the map cannot be
     * opened from these pages.
     */
    private void setupEmergencyPages(){
        categoryIds.add("123456");
        categoryNames.add("Emergency");

        categoryIds.add("23456");
        categoryNames.add("Puskesmas");

        categoryIds.add("34567");
        categoryNames.add("Rumah Sakit");


        // The adapter gets both lists by reference, so page i shows categoryNames[i] and uses
        // categoryIds[i].
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categoryIds, categoryNames, baseCategory);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
        pageIndicator = indicator;
        indicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                menuFab.setVisibility(View.GONE);
                if (!(places.size() <= 0)) {
                    places.clear();

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /* Indicator Color */
        final float density = getResources().getDisplayMetrics().density;
        indicator.setFooterColor(getResources().getColor(R.color.accent));
        indicator.setFooterLineHeight(1 * density);
        indicator.setFooterIndicatorHeight(3 * density);
        indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
        indicator.setTextColor(getResources().getColor(R.color.black));
        indicator.setSelectedColor(getResources().getColor(R.color.accent));
        indicator.setSelectedBold(true);
    }

    /**
     * Requests the subcategory menu, then builds the pager on the main thread from the response.
     * The loading overlay is shown right after the request is queued and hidden in both listeners.
     * Names containing "Informasi" or "Information" are skipped. The first page's places load at
     * once unless that page is a health page. Parse errors are caught and leave the pager as it
     * was.
     */
    public void loadCategories(String url) {

        AppUtils.logDebug("getListCat : ", url);

        JsonObjectRequest getCategories = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CacheHelper.hideLoading(CategoryPager.this);
                        try {
                            if (response.getJSONArray("result").length() > 0) {

                                JSONArray jsonArrayLatest = response.getJSONArray("result");

                                for (int i = 0; i < jsonArrayLatest.length(); i++) {
                                    JSONObject jsonChildNode = jsonArrayLatest.getJSONObject(i);

                                    // matches needs the whole name to match, so the leading and
                                    // trailing .* make this a contains test; for example "Pusat
                                    // Informasi Kota" is dropped.
                                    if (!jsonChildNode.getString("name").matches(".*Informasi.*") && !jsonChildNode.getString("name").matches(".*Information.*")) {
                                        categoryIds.add(jsonChildNode.getString("id"));
                                        categoryNames.add(jsonChildNode.getString("name"));
                                    }

                                }

                                // Health pages (Puskesmas, Rumah Sakit, Hospital,
                                // case-insensitive) get no place request, so the map stays
                                // unavailable on them.
                                if (!categoryNames.isEmpty() && !categoryNames.get(0 % categoryNames.size()).equalsIgnoreCase("puskesmas") && !categoryNames.get(0 % categoryNames.size()).equalsIgnoreCase("rumah sakit") && !categoryNames.get(0 % categoryNames.size()).equalsIgnoreCase("hospital")) {

                                    categoryIdValue = categoryIds.get(0 % categoryIds.size());
                                    categoryName = categoryNames.get(0 % categoryIds.size());

                                    mapTitleView.setText(categoryName);
                                    placesUrl = ApiEndpoints.buildCategoryUrl(AppUtils.loadStringPref(getApplicationContext(), "bahasa"), Integer.valueOf(categoryIdValue));
                                    loadPlaces(placesUrl);

                                }
                            }
                            // The pager is built even when result was empty; in that case it has
                            // no pages and no places are loaded.
                            pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categoryIds, categoryNames, baseCategory);
                            viewPager = (ViewPager) findViewById(R.id.pager);
                            viewPager.setAdapter(pagerAdapter);
                            TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
                            pageIndicator = indicator;
                            indicator.setViewPager(viewPager);
                            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {

                                    // The menu button is hidden on every page change until the
                                    // new page's places have loaded.
                                    menuFab.setVisibility(View.GONE);

                                    // Emptying places first means the previous page's places
                                    // cannot be shown while the new request is in flight.
                                    if (!(places.size() <= 0)) {
                                        places.clear();
                                    }

                                    if (categoryNames.get(position % categoryNames.size()).equalsIgnoreCase("puskesmas") || categoryNames.get(position % categoryNames.size()).equalsIgnoreCase("rumah sakit") || categoryNames.get(position % categoryNames.size()).equalsIgnoreCase("hospital")) {

                                        menuFab.setVisibility(View.GONE);
                                        placesUrl = null;

                                    } else {

                                        // Existing markers are cleared at once; new ones only
                                        // appear when the map is opened again through the menu
                                        // button.
                                        markerPlaces.clear();
                                        if(map != null){ map.clear(); }
                                        // The modulo keeps the index in range; with 4 pages,
                                        // position 2 gives index 2.
                                        categoryIdValue = categoryIds.get(position % categoryIds.size());
                                        categoryName = categoryNames.get(position % categoryIds.size());

                                        mapTitleView.setText(categoryName);
                                        placesUrl = ApiEndpoints.buildCategoryUrl(AppUtils.loadStringPref(getApplicationContext(), "bahasa"), Integer.valueOf(categoryIdValue));
                                        loadPlaces(placesUrl);
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                            /* Indicator Color */
                            final float density = getResources().getDisplayMetrics().density;
                            indicator.setFooterColor(getResources().getColor(R.color.primary));
                            indicator.setFooterLineHeight(1 * density);
                            indicator.setFooterIndicatorHeight(3 * density);
                            indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
                            indicator.setTextColor(0x44000000);
                            indicator.setSelectedColor(0xFF000000);
                            indicator.setSelectedBold(true);

                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CacheHelper.hideLoading(CategoryPager.this);
                AppUtils.showErrorToast(getApplicationContext(), error);
            }
        }
        );

        // The request is queued under the tag "CategoryPager".
        BaseApplication.getInstance().addToRequestQueue(getCategories, "CategoryPager");
        CacheHelper.showLoading(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow goes through onBackPressed, so it closes an open map before
            // leaving the screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs a circular reveal or hide on mapWrapper, centred near the bottom-right corner where the
     * menu button sits. The radius is the larger side, which is enough to cover the wrapper from
     * that centre. For example, a 1080x1920 wrapper with a 168 px button gives centre (986, 1826)
     * and radius 1920. Below API 21 a library animator is used; from 21 on, the platform circular
     * reveal is used.
     */
    private void toggleMapReveal() {
        int cx = mapWrapper.getWidth() - menuFab.getHeight() / 2 - 10;
        int cy = mapWrapper.getHeight() - menuFab.getHeight() / 2 - 10;
        int sx = Math.max(mapWrapper.getWidth(), mapWrapper.getHeight());

        if (android.os.Build.VERSION.SDK_INT < 21) {
            SupportAnimator animatorShow = io.codetail.animation.ViewAnimationUtils.createCircularReveal(mapWrapper, cx, cy, 0f, sx);
            animatorShow.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorShow.setDuration(800);

            // The hide animator is the show animator reversed, so it shrinks from radius sx back
            // to 0 around the same centre.
            final SupportAnimator animator = animatorShow.reverse();

            // The wrapper must be visible before the reveal starts or the animation would draw
            // nothing.
            if (mapHidden) {
                mapWrapper.setVisibility(View.VISIBLE);
                closeMapFab.setVisibility(View.VISIBLE);
                animatorShow.start();
                mapHidden = false;
            } else {
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        mapWrapper.setVisibility(View.INVISIBLE);
                        mapHidden = true;
                        infoWindow.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                animator.start();
            }
        } else {
            if (mapHidden) {
                // The start radius is 0 and the end radius is sx, so the map grows out of the
                // button position.
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mapWrapper, cx, cy, 0, sx);
                mapWrapper.setVisibility(View.VISIBLE);
                closeMapFab.setVisibility(View.VISIBLE);
                anim.start();
                mapHidden = false;
            } else {
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mapWrapper, cx, cy, sx, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mapWrapper.setVisibility(View.INVISIBLE);
                        mapHidden = true;
                        infoWindow.setVisibility(View.INVISIBLE);
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Asks the fragment for its map; onMapReady runs later and reads places at that time, not when
     * the button was tapped.
     */
    private void loadMapAsync() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Fetches the places for one subcategory and stores them in places. The progress bar is shown
     * once the request is queued and hidden by both listeners. The parser is given baseCategory
     * and userLocation, and the distance later shown as "km" comes from the parsed objects.
     */
    private void loadPlaces(final String url) {
        AppUtils.logDebug("ContentBYCat", "getData : " + url);

        JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!url.equals(placesUrl)) {
                            return;
                        }
                        mapProgress.setVisibility(View.GONE);
                        AppUtils.logDebug("CategoryPager", "onResponse : " + response.toString());
                        try {

                            responseJson = response.toString();

                            // An empty result leaves places as it was; a page change has already
                            // emptied it, so the map button then does nothing.
                            if (response.getJSONArray("result").length() > 0) {

                              places = JsonParser.parseLocationsWithImages(response.getJSONArray("result"), baseCategory, userLocation);
                                menuFab.setVisibility(View.VISIBLE);

                            } else {

                                menuFab.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            AppUtils.logDebug("CategoryPager", "getData : " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mapProgress.setVisibility(View.GONE);
                AppUtils.logDebug("CategoryPager", "onErrorResponse : " + error.toString());
            }
        }
        );

        BaseApplication.getInstance().addToRequestQueue(getData, "getData");
        mapProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the clusters from places and fits the camera to them with 100 px padding.
     * LatLngBounds.Builder.build needs at least one included point; the menu button only requests
     * the map when places is non-empty. Marker clicks are first routed to this activity, then
     * handed to the cluster manager, which dispatches them to the cluster and item listeners set
     * below.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {


        map = googleMap;

        map.setOnMapClickListener(this);
        map.setOnMarkerClickListener(this);

        markerPlaces.clear();
        clusterItems.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        clusterManager = new ClusterManager<>(this, map);
        // The cluster manager re-clusters when the camera stops, so clusters split and merge as
        // the user zooms.
        map.setOnCameraIdleListener(clusterManager);

        for (TaxObject place : places) {

            builder.include(new LatLng(place.getLatitude(), place.getLongitude()));
            // Each place is copied into a new TaxObject, so clusterItems holds different instances
            // from places.
            TaxObject taxObject = new TaxObject(place.getId(), place.getName(), place.getCode(), place.getLatitude(), place.getLongitude(), place.getType(), place.getZone(), place.getArea(), place.getCount(), place.getAmount(), place.getDueDate(), place.getStatus(), place.getYear(), place.getOwnerName(), place.getOwnerAddress(), place.getReceiptNo(), place.getPaymentDate(), place.getNote(), place.getItems());
            clusterItems.add(taxObject);

        }

        clusterManager.addItems(clusterItems);

        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);

        clusterRenderer = new PlaceClusterRenderer(this, map, clusterManager);
        clusterManager.setRenderer(clusterRenderer);

        // This replaces the activity as the map's marker-click listener, so taps now go through
        // the cluster manager.
        map.setOnMarkerClickListener(clusterManager);

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<TaxObject>() {
            @Override
            public boolean onClusterClick(Cluster<TaxObject> cluster) {

                // At the map's maximum zoom the cluster can't be split further by zooming, so the
                // popup shows the cluster's first place instead. Otherwise the camera zooms to the
                // next whole level over 300 ms; for example, 14.6 becomes 15.
                zoomLevel = map.getCameraPosition().zoom;
                if(zoomLevel >= map.getMaxZoomLevel()){

                    showClusterInfo(cluster);
                }else {


                     infoWindow.setVisibility(View.INVISIBLE);
                     map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(map.getCameraPosition().zoom + 1)), 300, null);
                     AppUtils.logDebug("Zoom Level", ""+zoomLevel);
                }

                return true;
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<TaxObject>() {
            @Override
            public boolean onClusterItemClick(TaxObject place) {
                return handlePlaceClick(place);
            }

            private boolean handlePlaceClick(TaxObject place) {
                showPlaceInfo(place);
                return true;
            }
        });

        map.animateCamera(cu);

        // The my-location layer is turned on only if location permission is granted; on denial the
        // map works without it.
        askPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, new PermissionCallback() {
            @Override
            public void onGranted() {

                map.setMyLocationEnabled(true);

            }

            @Override
            public void onDenied() {

            }
        });

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.setBuildingsEnabled(true);

        // 100 px of top padding shifts the map's controls and the centre used by camera moves down
        // by that amount.
        map.setPadding(0, 100, 0 , 0);

    }


    /**
     * Centres the camera so the marker sits half a popup-height below the centre, then fills the
     * popup and stores the place's details in infoArgs for the popup buttons. For example, with a
     * 200 px popup and the marker at screen y 800, the camera centres on the point at y 700.
     */
    private void showPlaceInfo(TaxObject place) {
        Projection projection = map.getProjection();
        selectedPosition = place.getPosition();
        Point markerPoint = projection.toScreenLocation(selectedPosition);
        markerPoint.y -= infoHeight / 2;
        LatLng newPosition = projection.fromScreenLocation(markerPoint);
        map.animateCamera(CameraUpdateFactory.newLatLng(newPosition), 500, null);
        infoWindow.setVisibility(View.VISIBLE);

        infoTitleView.setText(""+place.getName());
        infoRatingBar.setRating(place.getArea());
        infoRatingBar.setVisibility(View.GONE);
        // Formats with two decimals in the default locale; an amount of 1.234 shows as "1.23 km".
        infoDistanceView.setText(String.format("%.2f",place.getAmount())+" km");
        ImageLoader.getInstance().displayImage(place.getType(), infoImageView);
        infoArgs = new Bundle();
        infoArgs.putString("title", place.getName());
        infoArgs.putString("id", ""+place.getId());
        infoArgs.putString("img", place.getType());
        infoArgs.putString("desc", place.getCode());
        infoArgs.putDouble("distance", place.getAmount());

        infoArgs.putFloat("rating", place.getArea());

        infoArgs.putDouble("lat", place.getLatitude());
        infoArgs.putDouble("lng", place.getLongitude());
        infoArgs.putString("categoryname", place.getYear());
        infoArgs.putString("telp", place.getOwnerName());
        infoArgs.putString("goods", place.getOwnerAddress());
        infoArgs.putString("address", place.getReceiptNo());
        infoArgs.putString("goodPrices", place.getPaymentDate());
        // The cast assumes getItems returns an ArrayList of Parcelable items; any other list type
        // throws ClassCastException here.
        infoArgs.putParcelableArrayList("img_gal", (ArrayList<? extends Parcelable>) place.getItems());
        infoArgs.putInt("cat", 0);
        infoArgs.putString("type", "article");
    }

    /**
     * Same as showPlaceInfo, but uses the first place of the cluster. Each
     * getItems().iterator().next() starts a fresh iterator, so every line reads the same first
     * item.
     */
    private void showClusterInfo(Cluster<TaxObject> place) {
        Projection projection = map.getProjection();
        selectedPosition = place.getPosition();
        Point markerPoint = projection.toScreenLocation(selectedPosition);
        markerPoint.y -= infoHeight / 2;
        LatLng newPosition = projection.fromScreenLocation(markerPoint);
        map.animateCamera(CameraUpdateFactory.newLatLng(newPosition), 500, null);
        infoWindow.setVisibility(View.VISIBLE);

        infoTitleView.setText(""+place.getItems().iterator().next().getName());
        infoRatingBar.setRating(place.getItems().iterator().next().getArea());
        infoRatingBar.setVisibility(View.GONE);
        infoDistanceView.setText(String.format("%.2f",place.getItems().iterator().next().getAmount())+" km");
        ImageLoader.getInstance().displayImage(place.getItems().iterator().next().getType(), infoImageView);
        infoArgs = new Bundle();
        infoArgs.putString("title", place.getItems().iterator().next().getName());
        infoArgs.putString("id", ""+place.getItems().iterator().next().getId());
        infoArgs.putString("img", place.getItems().iterator().next().getType());
        infoArgs.putString("desc", place.getItems().iterator().next().getCode());
        infoArgs.putDouble("distance", place.getItems().iterator().next().getAmount());

        infoArgs.putFloat("rating", place.getItems().iterator().next().getArea());

        infoArgs.putDouble("lat", place.getItems().iterator().next().getLatitude());
        infoArgs.putDouble("lng", place.getItems().iterator().next().getLongitude());
        infoArgs.putString("categoryname", place.getItems().iterator().next().getYear());
        infoArgs.putString("telp", place.getItems().iterator().next().getOwnerName());
        infoArgs.putString("goods", place.getItems().iterator().next().getOwnerAddress());
        infoArgs.putString("address", place.getItems().iterator().next().getReceiptNo());
        infoArgs.putString("goodPrices", place.getItems().iterator().next().getPaymentDate());
        infoArgs.putParcelableArrayList("img_gal", (ArrayList<? extends Parcelable>) place.getItems().iterator().next().getItems());
        infoArgs.putInt("cat", 0);
        infoArgs.putString("type", "article");
    }

    /**
     * Both buttons live in the popup, which only shows after a marker or cluster tap has rebuilt
     * infoArgs; the detail button forwards the whole bundle as extras, and the navigation button
     * opens a map view intent with the stored lat/lng as the destination.
     */
    @Override
    public void onClick(View v) {
        if (v == detailButton) {
            Intent intent = new Intent(getApplicationContext(), NewDetailDestinationActivity.class);
            intent.putExtras(infoArgs);
            startActivity(intent);
        } else if (v == navButton) {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?" + "daddr="+ infoArgs.getDouble("lat") + ","+ infoArgs.getDouble("lng")));
            startActivity(i);
            AppUtils.logDebug("Test Map ", "http://maps.google.com/maps?" + "daddr="+ infoArgs.getDouble("lat") + ","+ infoArgs.getDouble("lng"));
        }

    }


    /**
     * Tapping empty map hides the popup, which also stops MapInfoUpdater from moving it.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        infoWindow.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the same camera offset as showPlaceInfo but takes the place from markerPlaces and sends
     * baseCategory as "cat" instead of 0. A marker missing from markerPlaces gives a null place
     * here.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        Projection projection = map.getProjection();
        selectedPosition = marker.getPosition();
        Point markerPoint = projection.toScreenLocation(selectedPosition);
        markerPoint.y -= infoHeight / 2;
        LatLng newPosition = projection.fromScreenLocation(markerPoint);
        map.animateCamera(CameraUpdateFactory.newLatLng(newPosition), 500, null);

        TaxObject place = markerPlaces.get(marker);
        infoWindow.setVisibility(View.VISIBLE);
        infoTitleView.setText(place.getName());
        infoRatingBar.setRating(place.getArea());
        infoDistanceView.setText(String.format("%.2f",place.getAmount())+" km");
        ImageLoader.getInstance().displayImage(place.getType(), infoImageView);
        infoArgs = new Bundle();
        infoArgs.putString("title", place.getName());
        infoArgs.putString("id", ""+place.getId());
        infoArgs.putString("img", place.getType());
        infoArgs.putString("desc", place.getCode());
        infoArgs.putDouble("distance", place.getAmount());
        infoArgs.putFloat("rating", place.getArea());
        infoArgs.putDouble("lat", place.getLatitude());
        infoArgs.putDouble("lng", place.getLongitude());
        infoArgs.putString("categoryname", place.getYear());
        infoArgs.putString("telp", place.getOwnerName());
        infoArgs.putString("goods", place.getOwnerAddress());
        infoArgs.putString("address", place.getReceiptNo());
        infoArgs.putString("goodPrices", place.getPaymentDate());
        infoArgs.putInt("cat", baseCategory);
        return true;
    }


    /**
     * Renders every single place with one shared custom marker view. It sets the icon by
     * categoryId and then captures the view as the marker bitmap. Because the view is shared, the
     * icon must be set before each capture. Categories outside the listed ids keep whatever icon
     * the layout or the last render left.
     */
    class PlaceClusterRenderer extends DefaultClusterRenderer<TaxObject> {
        private final IconGenerator iconGenerator = new IconGenerator(getApplicationContext());
        private final IconGenerator customMarkerGenerator = new IconGenerator(getApplicationContext());
        View markerView = getLayoutInflater().inflate(R.layout.custom_marker, null);
        ImageView markerBackground;
        ImageView markerIcon;

        @Override
        public void onBeforeClusterItemRendered(TaxObject place, MarkerOptions markerOptions) {
            applyMarkerOptions(place, markerOptions);
        }

        @Override
        public void onClusterItemRendered(TaxObject place, Marker marker) {
            onPlaceMarkerRendered(place, marker);
        }

        public PlaceClusterRenderer(Context context, GoogleMap map, ClusterManager<TaxObject> clusterManager) {

            super(context, map, clusterManager);
            customMarkerGenerator.setContentView(markerView);
            markerBackground = (ImageView) markerView.findViewById(R.id.marker_bg);
            markerIcon = (ImageView) markerView.findViewById(R.id.marker_icon);
            // This writes the outer markerHeight; the view has not been laid out yet at this
            // point.
            markerHeight = markerView.getHeight();
        }

        protected void applyMarkerOptions(TaxObject place, MarkerOptions markerOptions) {
            // The default renderer sets its options first, and the title and icon set after it
            // take precedence.
            super.onBeforeClusterItemRendered(place, markerOptions);

            if(categoryId == 2){
                markerIcon.setImageResource(R.drawable.ic_pin_hotel);

            }else if(categoryId == 1){
                markerIcon.setImageResource(R.drawable.ic_pin_restoran);

            }else if(categoryId == 3){
                markerIcon.setImageResource(R.drawable.ic_pin_shop);

            }else if(categoryId == 4){
                markerIcon.setImageResource(R.drawable.ic_pin_tourism);

            }else if(categoryId == 8){
                markerIcon.setImageResource(R.drawable.ic_pin_local_library);

            } else if(categoryId == 13){
                markerIcon.setImageResource(R.drawable.ic_pin_local_pharmacy);

            }else if(categoryId == 14){
                markerIcon.setImageResource(R.drawable.ic_pin_store_mall_directory);

            } else if(categoryId == 17){
                markerIcon.setImageResource(R.drawable.ic_pin_location_city);
            }

            markerOptions.title(place.getName());
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AppUtils.captureView(CategoryPager.this, markerView)));
        }

        protected void onPlaceMarkerRendered(TaxObject place, Marker marker) {
            super.onClusterItemRendered(place, marker);
        }
    }

    /**
     * Moves the popup to follow the selected position as the map pans or zooms. It reposts itself
     * every 16 ms before any check, so it runs until onDestroy removes it, but it does no work while the popup is
     * hidden or nothing is selected. Layout params are only rewritten when the marker's screen
     * point changes.
     */
    class MapInfoUpdater implements Runnable {
        private int lastX = Integer.MIN_VALUE;
        private int lastY = Integer.MIN_VALUE;

        @Override
        public void run() {
            handler.postDelayed(this, 16);
            if (selectedPosition == null || infoWindow.getVisibility() != View.VISIBLE) {
                return;
            }

            Point markerPoint = map.getProjection().toScreenLocation(selectedPosition);
            if (lastX != markerPoint.x || lastY != markerPoint.y) {
                // Centres the popup horizontally and places it above the point. For example, a
                // marker at (540, 800) with a 400x200 popup gives left 340 and top 800 - 200 - 50
                // - 25 = 525.
                infoLayoutParams.leftMargin = markerPoint.x - infoHalfWidth;
                infoLayoutParams.topMargin = markerPoint.y - infoHeight - infoHeight / 4 - 25;
                infoWindow.setLayoutParams(infoLayoutParams);
                lastX = markerPoint.x;
                lastY = markerPoint.y;
            }
        }
    }

    /**
     * Records the popup's half width and height after each layout pass; MapInfoUpdater and the
     * camera offset use them.
     */
    class InfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            infoHalfWidth = infoWindow.getWidth() / 2;
            infoHeight = infoWindow.getHeight();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("category", categoryId);
        outState.putInt("subCategory", subCategory);
        outState.putInt("baseCategory", baseCategory);
        outState.putParcelable("userLocation", userLocation);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(mapUpdater);
        super.onDestroy();
    }

    /**
     * Back first closes an open map with the hide animation; only when the map is hidden does it
     * leave the activity.
     */
    @Override
    public void onBackPressed() {

        if (!mapHidden) {
            toggleMapReveal();

        } else {
            super.onBackPressed();
        }
    }
}
