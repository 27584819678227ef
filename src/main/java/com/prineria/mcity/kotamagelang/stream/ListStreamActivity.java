/*
 * Shows the CCTV streams returned by a JSON endpoint both as a card list and as clustered markers
 * on a Google map that opens with a circular reveal. loadStreams fetches the payload, parseStreams
 * turns its data array into MapMarker items in streamItems, and those items feed populateCards
 * and, through loadMapFragment and onMapReady, the ClusterManager. Marker or cluster taps move the
 * camera and fill a floating popup. A self-reposting runnable keeps that popup over
 * selectedPosition, using the popup size that PopupSizeListener records. Cards and the popup image
 * share the streamExtras bundle, which is what LiveStreamFrameActivity receives on launch.
 */
package com.prineria.mcity.kotamagelang.stream;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseActivityToolbar;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.CoreNative;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.squareup.picasso.Picasso;

import io.codetail.animation.SupportAnimator;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.MapMarker;

public class ListStreamActivity extends BaseActivityToolbar implements
        OnClickListener, OnMapClickListener, OnMarkerClickListener, OnMapReadyCallback {
    /**
     * Last bundle built by a card click, showStreamInfo or showClusterInfo; tapping the popup
     * image launches the player with whichever of these ran most recently.
     */
    Bundle streamExtras;
    /**
     * Copies of streamItems handed to the cluster manager, emptied and refilled on every
     * onMapReady.
     */
    List<MapMarker> mapItems;
    /**
     * Zoom level read at the most recent cluster tap, compared against the map's maximum zoom to
     * choose between zooming in and showing the popup.
     */
    float currentZoom;
    SwipeRefreshLayout refreshLayout;
    GoogleMap map;
    RelativeLayout mapWrapper;
    TextView infoTitle;
    TextView infoStatus;
    TextView infoOwner;
    TextView mapTitleView;
    ImageView infoImage;
    private ClusterManager<MapMarker> clusterManager;
    private CctvClusterRenderer clusterRenderer;
    private CardListView cardList;
    private CardArrayAdapter cardAdapter;
    private List<Card> cards;
    private int streamId;
    private String streamTitle;
    private ProgressDialog progressDialog;
    private boolean hasStreams = true;
    private FloatingActionButton mapViewButton;
    private FloatingActionButton closeMapButton;
    private ViewTreeObserver.OnGlobalLayoutListener popupLayoutListener;
    private View popupContainer;
    private RelativeLayout.LayoutParams popupLayoutParams;
    /**
     * Written by the CctvClusterRenderer constructor from the shared marker view.
     */
    private int markerHeight;
    private Map<Marker, MapMarker> markerItemMap;
    /**
     * Parsed stream list shared by the card list and the map; every reload empties it first.
     */
    private List<MapMarker> streamItems;
    /**
     * Map point the popup follows; it stays null until the first marker or cluster tap, and while
     * null the positioner loop does nothing.
     */
    private LatLng selectedPosition;
    private Handler handler;
    private Runnable positionUpdater;
    /**
     * Both popup sizes are 0 until PopupSizeListener sees the first layout pass, so earlier
     * offsets ignore the popup size.
     */
    private int popupHalfWidth;
    private int popupHeight;
    /**
     * True while the map overlay is hidden or still running its hide animation; toggleMapReveal
     * reads it to pick a direction.
     */
    boolean mapHidden = true;

    /**
     * Finds all views, starts the popup positioner loop, wires the buttons and refresh gesture,
     * then issues the first stream request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_stream);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitle("CCTV Kota Magelang");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cardList = (CardListView) findViewById(R.id.listStream);
        cards = new ArrayList<>();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mapViewButton = (FloatingActionButton) findViewById(R.id.btn_map_view);
        closeMapButton = (FloatingActionButton) findViewById(R.id.close_map_fab);
        mapWrapper = (RelativeLayout) findViewById(R.id.wrapperMap);
        mapTitleView = (TextView) findViewById(R.id.mapTitle);
        mapWrapper.setVisibility(View.INVISIBLE);
        // The positioner is posted once here and then reposts itself every 16 ms, so it runs for
        // the activity's whole lifetime.
        handler = new Handler(Looper.getMainLooper());
        positionUpdater = new InfoWindowPositioner();
        handler.post(positionUpdater);
        markerItemMap = new HashMap<>();
        streamItems = new ArrayList<>();
        mapItems = new ArrayList<>();
        popupLayoutListener = new PopupSizeListener();
        popupContainer = findViewById(R.id.container_popup);
        // Records the popup size on every layout, so the centring offsets follow any change in the
        // popup's content size.
        popupContainer.getViewTreeObserver().addOnGlobalLayoutListener(popupLayoutListener);
        popupLayoutParams = (RelativeLayout.LayoutParams) popupContainer.getLayoutParams();
        infoTitle = (TextView) popupContainer.findViewById(R.id.info_window_title);
        infoStatus = (TextView) popupContainer.findViewById(R.id.info_window_status);
        infoOwner = (TextView) popupContainer.findViewById(R.id.info_window_owner);
        infoImage = (ImageView) popupContainer.findViewById(R.id.info_window_img);
        infoImage.setOnClickListener(this);

        mapViewButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears markers and clusters so that onMapReady rebuilds them from the current
                // streamItems instead of stacking duplicates.
                markerItemMap.clear();
                if (map != null)
                    map.clear();
                if (clusterManager != null)
                    clusterManager.clearItems();

                // The map is only requested when there are streams, because onMapReady builds
                // LatLngBounds from them and an empty builder throws on build().
                if (streamItems.size() > 0)
                    loadMapFragment();

                toggleMapReveal();
            }
        });

        closeMapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleMapReveal();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.red_500, R.color.orange_500, R.color.green_500);

        progressDialog = new ProgressDialog(ListStreamActivity.this);
        progressDialog.setMessage("Loading...");

        mapTitleView.setText(streamTitle);

        // Pull-to-refresh empties both lists, notifies the adapter and fetches the streams again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mapViewButton.setVisibility(View.GONE);
                if (streamItems != null) {
                    streamItems.clear();
                }
                if (cards != null) {
                    cards.clear();
                }
                if (cardAdapter != null) {
                    cardAdapter.notifyDataSetChanged();
                }
                loadStreams(CoreNative.c());
            }
        });

        // The endpoint URL comes from CoreNative.c().
        loadStreams(CoreNative.c());

    }

    /**
     * Resets the popup, map and stream list, then queues an uncached GET whose JSON response is
     * parsed into cards and markers, or whose failure is shown as a toast.
     */
    public void loadStreams(String url) {

        // hide popup
        if (popupContainer.getVisibility() == View.VISIBLE)
            popupContainer.setVisibility(View.INVISIBLE);
        if (map != null)
            map.clear();
        if (clusterManager != null)
            clusterManager.clearItems();
        if (streamItems != null)
            streamItems.clear();

        // method 0 = GET
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        // The spinner is stopped first, so it ends even when parsing below fails.
                        refreshLayout.setRefreshing(false);
                        try {
                            // "streamid" is sent as a string and parsed to the int that cards and
                            // cluster bundles later pass on as "type".
                            streamId = Integer.valueOf(object.getString("streamid"));
                            if (object.getJSONArray("data").length() != 0) {
                                hasStreams = true;
                                // The raw payload is stored under the "cctv_url" preference only
                                // when its data array is non-empty.
                                AppUtils.saveStringPref(getApplicationContext(), "cctv_url", object.toString());
                                mapViewButton.setVisibility(View.VISIBLE);
                                parseStreams(object);
                            } else {
                                hasStreams = false;
                                mapViewButton.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            hasStreams = false;
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                AppUtils.showErrorToast(getApplicationContext(), error);
                hasStreams = false;
                refreshLayout.setRefreshing(false);
            }
        });
        // Caching is off, so each call hits the network rather than replaying a stored response.
        jsonRequest.setShouldCache(false);

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "getListStreamList");
    }

    /**
     * Maps each entry of "data" onto MapMarker fields: name to label, rtspPath to address, owner
     * to imageUrl, lat and lng to the coordinates, and thumbnailPath to phone. Category is fixed
     * to "-".
     */
    private void parseStreams(JSONObject object) {

        if (streamItems != null)
            streamItems.clear();

        try {
            JSONArray JsonArray = object.getJSONArray("data");
            for (int i = 0; i < JsonArray.length(); i++) {
                MapMarker streamItem = new MapMarker();
                JSONObject JsonObject = JsonArray.getJSONObject(i);

                streamItem.setLabel(JsonObject.getString("name"));
                // The id is the entry's array position as text, so the third entry gets "2".
                streamItem.setId(i + "");
                streamItem.setAddress(JsonObject.getString("rtspPath"));
                streamItem.setCategory("-");
                streamItem.setImageUrl(JsonObject.getString("owner"));
                streamItem.setLatitude(JsonObject.getString("lat"));
                streamItem.setLongitude(JsonObject.getString("lng"));
                streamItem.setPhone(JsonObject.getString("thumbnailPath"));

                streamItems.add(streamItem);
            }

            // Once parsing succeeds, the map is rebuilt before the cards, but getMapAsync may
            // deliver onMapReady later.
            if (streamItems.size() > 0)
                loadMapFragment();

            populateCards(streamItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one SubStreamCard per stream and binds the card list to a CardArrayAdapter wrapped in
     * an AnimationAdapter.
     */
    private void populateCards(List<MapMarker> streams) {

        if (cards != null)
            cards.clear();

        for (int i = 0; i < streams.size(); i++) {
            String name = streams.get(i).getLabel();
            String url = streams.get(i).getAddress();
            String status = streams.get(i).getCategory();
            String thumbnail = streams.get(i).getPhone();
            String index = streams.get(i).getId();

            Log.d("StreamKominsta", name);
            Log.d("StreamKominsta", url);
            Log.d("StreamKominsta", status);
            Log.d("StreamKominsta", thumbnail);
            Log.d("StreamKominsta", index);


            // The status argument is the category, which parseStreams always sets to "-".
            SubStreamCard streamcard = new SubStreamCard(getApplicationContext(), thumbnail, name, index, status, url, streamId);
            cards.add(streamcard);

            // The adapter and its animation wrapper are recreated and reattached on every pass, so
            // the list ends up bound to the adapter created for the last card, which holds the
            // full cards list.
            cardAdapter = new CardArrayAdapter(getApplicationContext(), cards);
            AnimationAdapter cardAdapterBase = new SwingBottomInAnimationAdapter(cardAdapter);
            cardAdapterBase.setAbsListView(cardList);
            cardList.setExternalAdapter(cardAdapterBase, cardAdapter);
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The toolbar home item goes through onBackPressed, so it closes the popup or the map before
     * leaving the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //respond to menu item selection
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Opens the player with the bundle from the last marker, cluster or card selection, but
        // only when the device reports a network connection.
        if (view == infoImage) {

            //buka info
            if (AppUtils.isNetworkConnected(getApplicationContext()))
                startActivity(new Intent(getApplicationContext(), LiveStreamFrameActivity.class).putExtras(streamExtras));
            else
                AppUtils.showConnectionToast(getApplicationContext());
        }
    }

    /**
     * A tap on empty map only hides the popup; selectedPosition is kept, and the positioner idles
     * while the popup is invisible.
     */
    @Override
    public void onMapClick(LatLng point) {

        popupContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Pans so the marker sits half a popup height below the screen centre. For example, a marker
     * at screen y 800 with popupHeight 300 makes the point at y 650 the new camera target.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Projection proj = map.getProjection();
        selectedPosition = marker.getPosition();
        Point coord = proj.toScreenLocation(selectedPosition);
        coord.y -= popupHeight / 2;
        LatLng newCam = proj.fromScreenLocation(coord);
        map.animateCamera(CameraUpdateFactory.newLatLng(newCam), 500, null);
        popupContainer.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Runs a circular reveal or hide of the map overlay centred near its bottom-right corner. For
     * example, a 1080×1600 overlay with a 140 px close button gives x 1000, y 1520 and radius
     * 1600.
     */
    private void toggleMapReveal() {
        int x = mapWrapper.getWidth() - (closeMapButton.getHeight() / 2) - 10;
        int y = mapWrapper.getHeight() - (closeMapButton.getHeight() / 2) - 10;
        int radius = Math.max(mapWrapper.getWidth(), mapWrapper.getHeight());

        // Before Lollipop, the SupportAnimator from the CircularReveal library replaces
        // ViewAnimationUtils; its reverse() supplies the hide animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator revealAnimator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(mapWrapper, x, y, 0, radius);
            revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            revealAnimator.setDuration(800);
            SupportAnimator revealReverse = revealAnimator.reverse();

            if (mapHidden) {

                // The overlay must be visible before the reveal starts, or nothing is drawn while
                // it expands.
                mapWrapper.setVisibility(View.VISIBLE);
                closeMapButton.setVisibility(View.VISIBLE);
                revealAnimator.start();
                // When showing, the flag flips at the start of the animation; when hiding, it
                // flips only in the end callback, so a toggle during the hide still sees the map
                // as shown.
                mapHidden = false;
            } else {
                revealReverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        mapWrapper.setVisibility(View.INVISIBLE);
                        mapHidden = true;
                        // Hiding the map also hides the popup so it does not float over the card
                        // list.
                        popupContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
                revealReverse.start();
            }
        } else {

            if (mapHidden) {
                Animator reveal = ViewAnimationUtils.createCircularReveal(mapWrapper, x, y, 0, radius);
                mapWrapper.setVisibility(View.VISIBLE);
                closeMapButton.setVisibility(View.VISIBLE);
                reveal.start();
                mapHidden = false;
            } else {
                Animator reverseReveal = ViewAnimationUtils.createCircularReveal(mapWrapper, x, y, radius, 0);

                reverseReveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mapWrapper.setVisibility(View.INVISIBLE);
                        mapHidden = true;
                        popupContainer.setVisibility(View.INVISIBLE);
                    }
                });


                reverseReveal.start();
            }
        }


    }

    /**
     * getMapAsync calls onMapReady on this activity, so every call rebuilds the markers and
     * clusters from streamItems.
     */
    private void loadMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(ListStreamActivity.this);
    }

    /**
     * Builds a fresh ClusterManager from streamItems, routes camera-idle and marker taps through
     * it, and fits the camera to the bounds of every stream.
     */
    @Override
    public void onMapReady(GoogleMap gmap) {
        map = gmap;
        map.setOnMapClickListener(this);

        markerItemMap.clear();
        mapItems.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        clusterManager = new ClusterManager<MapMarker>(ListStreamActivity.this, map);
        // The cluster manager as camera-idle listener lets clusters regroup after each pan or zoom
        // ends.
        map.setOnCameraIdleListener(clusterManager);

        for (MapMarker e : streamItems) {
            // Coordinates are stored as strings; Double.parseDouble throws NumberFormatException
            // on text that is not a number.
            builder.include(new LatLng(Double.parseDouble(e.getLatitude()), Double.parseDouble(e.getLongitude())));
            mapItems.add(new MapMarker(e.getId(), e.getLabel(), e.getAddress(), e.getCategory(), e.getPhone(), e.getImageUrl(), e.getLatitude(), e.getLongitude()));
        }

        clusterManager.addItems(mapItems);

        // The bounds get 100 px of padding so edge markers are not drawn on the screen border.
        CameraUpdate news = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);

        clusterRenderer = new CctvClusterRenderer(ListStreamActivity.this, map, clusterManager);
        clusterManager.setRenderer(clusterRenderer);


        // Marker taps go to the cluster manager, which passes them to the cluster or item listener
        // below.
        map.setOnMarkerClickListener(clusterManager);

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapMarker>() {
            @Override
            public boolean onClusterClick(Cluster<MapMarker> cluster) {
                currentZoom = map.getCameraPosition().zoom;
                // Only at the map's maximum zoom does a cluster tap open the popup; otherwise the
                // camera zooms one whole level onto the cluster, for example from 14.6 to
                // floor(15.6) = 15.
                if (currentZoom >= map.getMaxZoomLevel()) {
                    showClusterInfo(cluster);
                } else {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(map.getCameraPosition().zoom + 1)), 300, null);
                }
                return true;
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener() {
            @Override
            public boolean onClusterItemClick(ClusterItem item) {
                return handleItemClick((MapMarker) item);
            }

            public boolean handleItemClick(MapMarker marker) {

                showStreamInfo(marker);
                return true;
            }
        });

        // The camera animation runs after the listeners are set, so clusters regroup once it
        // settles.
        map.animateCamera(news);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.setBuildingsEnabled(true);
        // The 50 px top and bottom padding shifts the map's controls and camera centre inward by
        // that amount.
        map.setPadding(0, 50, 0, 50);

    }

    /**
     * Centres the camera half a popup height above the marker, fills the popup from the item and
     * stores the title and url for the popup image's click.
     */
    private void showStreamInfo(MapMarker item) {
        Projection proj = map.getProjection();
        selectedPosition = item.getPosition();
        Point coord = proj.toScreenLocation(selectedPosition);

        coord.y -= popupHeight/2;

        LatLng newCam = proj.fromScreenLocation(coord);
        map.animateCamera(CameraUpdateFactory.newLatLng(newCam), 500, null);
        popupContainer.setVisibility(View.VISIBLE);
        popupContainer.setVisibility(View.VISIBLE);
        infoTitle.setText(item.getLabel());
        infoStatus.setText(item.getCategory());

        // The owner name is read from imageUrl and the thumbnail from phone, following the field
        // mapping in parseStreams.
        infoOwner.setText("Owner : " + item.getImageUrl());
        Picasso.with(getApplicationContext()).load(item.getPhone()).placeholder(R.drawable.img_no_stream_available).into(infoImage);

        streamExtras = new Bundle();
        streamExtras.putString("title", item.getLabel());
        streamExtras.putString("url", item.getAddress());
    }

    /**
     * Same camera move as showStreamInfo, but the popup shows only the first item the cluster's
     * iterator returns. The bundle also carries streamId as "type".
     */
    private void showClusterInfo(Cluster<MapMarker> cluster) {
        Projection proj = map.getProjection();
        selectedPosition = cluster.getPosition();
        Point coord = proj.toScreenLocation(selectedPosition);
        coord.y -= popupHeight/2;
        LatLng newCam = proj.fromScreenLocation(coord);
        map.animateCamera(CameraUpdateFactory.newLatLng(newCam), 500, null);
        popupContainer.setVisibility(View.VISIBLE);
        popupContainer.setVisibility(View.VISIBLE);
        infoTitle.setText(cluster.getItems().iterator().next().getLabel());
        infoStatus.setText(cluster.getItems().iterator().next().getCategory());

        infoOwner.setText("Owner : " + cluster.getItems().iterator().next().getImageUrl());
        streamExtras = new Bundle();
        streamExtras.putString("title", cluster.getItems().iterator().next().getLabel());
        streamExtras.putString("url", cluster.getItems().iterator().next().getAddress());
        streamExtras.putInt("type", streamId);
    }

    /**
     * Pending requests are always cancelled, then a back press closes the popup first, then the
     * map, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {

        BaseApplication.getInstance().cancelAllRequests();
        if (popupContainer.getVisibility() == View.VISIBLE) {
            popupContainer.setVisibility(View.INVISIBLE);
        } else if (!mapHidden) {
            toggleMapReveal();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(positionUpdater);
        super.onDestroy();
    }

    /**
     * Plain holder for a card's views; setupInnerViewElements fills a new one on every call.
     */
    static class StreamViewHolder {
        TextView nameText;
        TextView statusText;
        ImageView iconImage;
        ImageView antennaImage;
        RelativeLayout itemLayout;
    }

    /**
     * Pins the popup above selectedPosition, so it follows the marker while the camera moves.
     */
    class InfoWindowPositioner implements Runnable {

        /**
         * MIN_VALUE ensures the first visible pass always applies margins.
         */
        private int lastX = Integer.MIN_VALUE;
        private int lastY = Integer.MIN_VALUE;

        @Override
        public void run() {

            // re-run about once per frame to keep the popup above the selected position
            handler.postDelayed(this, 16);

            if (selectedPosition == null || popupContainer.getVisibility() != View.VISIBLE)
                return;

            Point coord = map.getProjection().toScreenLocation(selectedPosition);

            // Layout params are only reassigned when the marker's screen position has changed, so
            // a still map triggers no relayout.
            if (lastX != coord.x || lastY != coord.y) {
                popupLayoutParams.leftMargin = coord.x - popupHalfWidth;
                // The popup's bottom is raised above the point by a quarter of its height plus 65
                // px. For example, y 700 and height 200 give a top margin of 700 − 200 − 50 − 65 =
                // 385.
                popupLayoutParams.topMargin = coord.y - popupHeight - (popupHeight / 4) - 65;
                popupContainer.setLayoutParams(popupLayoutParams);
                lastX = coord.x;
                lastY = coord.y;
            }
        }
    }

    /**
     * Records half the width and the full height of the popup, which the positioner and camera
     * moves use as offsets.
     */
    class PopupSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {

            popupHalfWidth = popupContainer.getWidth() / 2;
            popupHeight = popupContainer.getHeight();
        }
    }

    /**
     * Draws every single marker with the same inflated CCTV layout, converted to a bitmap icon;
     * cluster icons keep the default rendering.
     */
    class CctvClusterRenderer extends DefaultClusterRenderer<MapMarker> {
        private final IconGenerator clusterIconGenerator = new IconGenerator(getApplicationContext());
        private final IconGenerator markerIconGenerator = new IconGenerator(getApplicationContext());
        /**
         * One marker view is inflated per renderer and reused for every item, so each icon is a
         * snapshot of its state when captured.
         */
        View markerView = getLayoutInflater().inflate(R.layout.custom_marker_cctv,null);
        ImageView markerBackground;
        ImageView markerIcon;

        public CctvClusterRenderer(Context context, GoogleMap map, ClusterManager<MapMarker> clusterManager) {
            super(context, map, clusterManager);
            markerIconGenerator.setContentView(markerView);
            markerBackground = (ImageView)markerView.findViewById(R.id.marker_bg);
            markerIcon = (ImageView)markerView.findViewById(R.id.marker_icon);
            // The view is measured here before anything has laid it out.
            markerHeight = markerView.getHeight();
        }

        /**
         * Default options are applied first, then the title and the captured CCTV icon overwrite
         * them.
         */
        protected void configureMarkerOptions(MapMarker item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);
            markerIcon.setImageResource(R.drawable.ic_cctv_marker);
            markerOptions.title(item.getLabel());
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AppUtils.captureView(ListStreamActivity.this, markerView)));
        }

        @Override
        public void onBeforeClusterItemRendered(MapMarker item, MarkerOptions markerOptions) {
            configureMarkerOptions(item, markerOptions);
        }

        protected void afterMarkerRendered(MapMarker item, Marker clusterItem) {
            super.onClusterItemRendered(item, clusterItem);
        }

        @Override
        public void onClusterItemRendered(MapMarker item, Marker marker) {
            afterMarkerRendered(item, marker);
        }
    }

    /**
     * List card showing a stream's name; tapping it opens that stream's url in
     * LiveStreamFrameActivity.
     */
    class SubStreamCard extends Card {

        private String name;
        private String index;
        private String thumbnailUrl;
        private String status;
        private String url;
        private int type;

        public SubStreamCard(Context context, String thumnailUrl, String name, String index, String status, String url, int type) {
            super(context, R.layout.item_sub_stream);
            this.name = name;
            this.index = index;
            this.thumbnailUrl = thumnailUrl;
            this.status = status;
            this.url = url;
            this.type = type;

            bindClickAction();
        }

        public void bindClickAction() {
            this.setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card baseCard, View view) {
                    // Each click replaces the activity-wide bundle, which is the bundle the popup
                    // image later reuses.
                    streamExtras = new Bundle();
                    streamExtras.putString("url", url);
                    streamExtras.putInt("type", type);
                    if (AppUtils.isNetworkConnected(getApplicationContext())) {
                        // Needs both a reported network connection and a status other than "Not
                        // Connected"; otherwise a toast explains which check failed.
                        if (!status.equalsIgnoreCase("Not Connected"))
                            startActivity(new Intent(getApplicationContext(), LiveStreamFrameActivity.class).putExtras(streamExtras));
                        else
                            AppUtils.showLongToast(getApplicationContext(), "Masalah Koneksi ke Jaringan CCTV");
                    } else
                        AppUtils.showConnectionToast(getApplicationContext());


                }
            });
        }

        /**
         * Shows the name with an empty status line and a fixed placeholder icon; the stored
         * thumbnail url is not loaded here.
         */
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            StreamViewHolder streamViewHolder = new StreamViewHolder();

            streamViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.lay_item_cctv);
            streamViewHolder.itemLayout.setVisibility(View.VISIBLE);
            streamViewHolder.nameText = (TextView) view.findViewById(R.id.txtStream_cctv);
            streamViewHolder.statusText = (TextView) view.findViewById(R.id.txtStatus_cctv);
            streamViewHolder.iconImage = (ImageView) view.findViewById(R.id.iconStream_cctv);
            streamViewHolder.antennaImage = (ImageView) view.findViewById(R.id.imageAntena_cctv);

            streamViewHolder.nameText.setText(name);
            streamViewHolder.statusText.setText("");
            streamViewHolder.iconImage.setImageResource(R.drawable.temp_thumb_cctv);
        }
    }
}
