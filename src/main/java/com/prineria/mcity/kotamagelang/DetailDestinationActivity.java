/*
 * Shows one destination or event described by intent extras. onCreate fills the title, rating,
 * distance, description and banner from the extras, and picks the visible sections and the
 * action-bar title by category, where category 88 gets the event layout. onResume fetches the
 * comment list with Volley, and showComments inflates one row per comment, each starting its own
 * avatar request. Taps in the sliding menu panel go through onClick to favorite and check-in
 * writes in the local table helper, to the nearby-hotel screen, or to the rating dialog, which
 * needs a logged-in member and reloads comments after a successful post. The map button gets the
 * map asynchronously and reveals it with a circular animation whose open or closed state is kept
 * in mapClosed.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.prineria.mcity.kotamagelang.animation.SlidingUpPanelLayout;
import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import io.codetail.animation.SupportAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AnalyticsTracker;
import unnamed.TimeAgoFormatter;
import unnamed.ApiEndpoints;
import unnamed.Comment;
import unnamed.JsonParser;
import unnamed.TableHelper;
import unnamed.CircleCropTransform;

/**
 * Acts as its own click listener for the map button and the menu-panel rows, and as the map-ready
 * callback for the map fragment.
 */
public class DetailDestinationActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback{
    private ShareActionProvider shareProvider;
    private LayoutInflater inflater;
    private LinearLayout laySlideUpWrapper, eventLayout, nearbyHotelLayout, layReviewsWrapper, commentContainer, layComment,layCheckIn, layFavorite;
    private TextView titleView, distanceView, noCommentView;
    private ProgressBar loader, commentProgress;
    private KenBurnsView bannerImage;
    private ImageView moreMenuIcon, nearbyHotelIcon,favoriteIcon, commentIcon, mapButton;
    private RatingBar ratingBar;
    SlidingUpPanelLayout slidingLayout;
    /**
     * Intent extras kept for the activity's lifetime. onClick reuses them for favorite and journal
     * rows, and writes lat/lng back into them before forwarding them to the nearby-hotel screen.
     */
    private Bundle extras;
    private SliderLayout slider;
    private List<Comment> comments;
    private WebView descriptionView;
    private ProgressDialog progressDialog;
    Dialog rateDialog;
    private double latitude, longitude;
    /**
     * destinationId is parsed from the "id" string extra and goes into every comment and rating
     * URL. category chooses the titles, the visible sections and which endpoint pair (content or
     * event) is called.
     */
    private int destinationId, category, pageIndex = 0;
    private View divider;
    private String title;
    private LatLng location;
    private TimeAgoFormatter dateFormatter;
    TextView startDateView,endDateView;
    private List<String> imageUrls;
    TableHelper favoriteDb;
    /**
     * favorited mirrors whether the local favorite table holds a row for this id. It is set in
     * onCreate and flipped by each favorite tap.
     */
    private boolean gpsEnabled, favorited = false;
    RelativeLayout mapWrapper;
    GoogleMap googleMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_destination);
        favoriteDb = new TableHelper(getApplicationContext());
        // Skips the custom opening transition when AppUtils.enabledFlag is set. onPause applies
        // the matching closing pair under the same condition.
        if (!AppUtils.enabledFlag) overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Submit Comment");
        comments=new ArrayList<>();
        titleView = (TextView) findViewById(R.id.title);
        ratingBar = (RatingBar)findViewById(R.id.rating_loc);
        bannerImage = (KenBurnsView) findViewById(R.id.img_banner_detail_location);
        loader = (ProgressBar) findViewById(R.id.loader) ;
        distanceView = (TextView)findViewById(R.id.txt_distance);
        descriptionView = (WebView)findViewById(R.id.wv_description);
        mapButton = (ImageView)findViewById(R.id.btn_map);
        nearbyHotelIcon = (ImageView)findViewById(R.id.img_nearby_hotel);
        commentIcon = (ImageView)findViewById(R.id.img_komentar);
        favoriteIcon = (ImageView)findViewById(R.id.img_favorite);
        moreMenuIcon = (ImageView)findViewById(R.id.img_more_menu);
        divider = (View)findViewById(R.id.line_1);
        commentProgress = (ProgressBar) findViewById(R.id.progress_comment);
        commentContainer = (LinearLayout) findViewById(R.id.container_komentar);
        eventLayout = (LinearLayout) findViewById(R.id.lay_det_event);
        nearbyHotelLayout = (LinearLayout) findViewById(R.id.lay_nearby_hotel);
        layComment = (LinearLayout) findViewById(R.id.lay_comment);
        layCheckIn = (LinearLayout) findViewById(R.id.lay_check_in);
        layFavorite = (LinearLayout) findViewById(R.id.lay_favorite);
        laySlideUpWrapper = (LinearLayout) findViewById(R.id.lay_slide_up_wrapper);
        layReviewsWrapper = (LinearLayout) findViewById(R.id.lay_reviews_wrapper);
        startDateView = (TextView) findViewById(R.id.startDate_even);
        noCommentView = (TextView) findViewById(R.id.txt_no_comment_des);
        endDateView = (TextView) findViewById(R.id.EndDate_even);
        mapWrapper = (RelativeLayout) findViewById(R.id.wrapperMap);

        // The wrapper is hidden but still laid out, so toggleMapReveal can read its width and
        // height to size the reveal.
        mapWrapper.setVisibility(View.INVISIBLE);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        inflater = LayoutInflater.from(this);
        slider = (SliderLayout)findViewById(R.id.slider);
        dateFormatter=new TimeAgoFormatter(getApplicationContext());
        imageUrls = new ArrayList<>();

        extras = getIntent().getExtras();
        if ( extras != null )
        {
            category = extras.getInt("cat");
            latitude=extras.getDouble("lat");
            longitude=extras.getDouble("lng");
            // The id arrives as a string and Integer.valueOf parses it, so a non-numeric value
            // throws here before any view is filled.
            destinationId = Integer.valueOf(extras.getString("id"));
            imageUrls = extras.getStringArrayList("img_gal");
        }

        // Titles follow the "bahasa" preference: "id" gives the Indonesian text and anything else
        // gives English. Category 0 (also what a missing "cat" extra yields) and categories 17 or
        // 18 get the generic location title. Other categories index the name arrays at category-1,
        // so category 3 reads categoryNamesId[2].
        if (category != 0){
            // Events show the single Ken Burns banner instead of the slider.
            if (category == 88){
                if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")){
                    getSupportActionBar().setTitle("Rincian Acara");
                }else {
                    getSupportActionBar().setTitle("Event Details");
                }
                bannerImage.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
            } else if (category == 17 || category == 18) {
                if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")){
                    getSupportActionBar().setTitle("Rincian Lokasi");
                }else {
                    getSupportActionBar().setTitle("Location Details");
                }
            } else {
                if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")){
                    getSupportActionBar().setTitle("Rincian "+ AppUtils.categoryNamesId[category-1]);
                }else {
                    getSupportActionBar().setTitle(AppUtils.categoryNamesEn[category-1]+" Details");
                }
            }
        }else {
            if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")){
                getSupportActionBar().setTitle("Rincian Lokasi");
            }else {
                getSupportActionBar().setTitle("Location Details");
            }
        }

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout_menu);
        slidingLayout.setEnableDragViewTouchEvents(true);
        // Each panel state change swaps the more-menu icon's click handler, so a tap drives the
        // panel to the opposite state: expanding installs collapse and collapsing installs expand.
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelExpanded(View panel) {
                moreMenuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingLayout.collapsePanel();
                    }
                });
            }

            @Override
            public void onPanelCollapsed(View panel) {
                moreMenuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingLayout.expandPanel();
                    }
                });
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelAnchored(View panel) {
            }
        });


        // The banner spinner starts visible; the image loader callbacks below hide it once the
        // banner loads or fails.
        loader.setVisibility(View.VISIBLE);
        if (category == 88){
            eventLayout.setVisibility(View.VISIBLE);
            nearbyHotelLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            if ( extras != null )
            {
                String time = extras.getString("startDate");
                String timeend = extras.getString("endDate");
                // Start and end strings that match ignoring case show as one date. Otherwise the
                // start gets a " -" suffix and the end fills the second view, e.g. "A -" and "B".
                if ( !time.equalsIgnoreCase(timeend) ){
                    startDateView.setText(time + " -");
                    endDateView.setText(timeend);
                }else {
                    startDateView.setText(time);
                }
            }

        }else {
            eventLayout.setVisibility(View.GONE);
            nearbyHotelLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        title = extras.getString("title");
        ratingBar.setRating(extras.getFloat("rating"));
        titleView.setText(title);

        // A transparent background lets the layout behind the web view show through.
        descriptionView.setBackgroundColor(0);
        descriptionView.getSettings().setJavaScriptEnabled(true);
        descriptionView.setBackgroundColor(0);
        if ( extras != null ){
            double distance = extras.getDouble("distance");
            // Formats with two decimals in the default locale, so a distance of 3.14159 shows as
            // "3.14 km".
            distanceView.setText(String.format("%.2f", distance)+" km");
        }
        // An empty description is replaced by a fallback message. Otherwise the HTML is wrapped in
        // a dark font tag and loaded with no base URL.
        if(extras.get("desc").toString().equalsIgnoreCase("")){
            descriptionView.loadData("<big>Ups..Sorry No Description" + "</big>", "text/html", "utf-8");
        }else{
            descriptionView.loadDataWithBaseURL(null, "<font color=\"#212121\">" + extras.getString("desc") + "</font>", "text/html", "utf-8", null);
        }

        // location repeats the latitude/longitude fields as a LatLng. The nearby-hotel tap reads
        // location, while the map and the favorite row use the plain fields.
        location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));

        // The listener toggles the shared loader spinner: it is shown when loading starts and
        // hidden on completion or failure.
        ImageLoader.getInstance().displayImage(extras.getString("img"), bannerImage, BaseApplication.createPhotoDisplayOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {
                        super.onLoadingStarted(s, view);
                        loader.setVisibility(View.VISIBLE);
                    }
                });
        // Shows the filled heart when the local table already counts at least one favorite with
        // this id.
        if(favoriteDb.countFavoriteById(extras.getString("id")) > 0){
            favorited = true;
            favoriteIcon.setImageResource(R.drawable.ic_loved);
        }

        mapButton.setOnClickListener(this);
        nearbyHotelLayout.setOnClickListener(this);
        layComment.setOnClickListener(this);
        layCheckIn.setOnClickListener(this);
        layFavorite.setOnClickListener(this);
        // Lifting a finger on the rating bar opens the rating flow. Returning false still lets the
        // bar handle the touch itself.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP ){
                    AnalyticsTracker.sendEvent("user interaction","tap rating icon", "icon");
                    startRating();
                }
                return false;
            }
        });
    }

    /**
     * gpsEnabled becomes true only when both the GPS and the network providers are enabled; if
     * either is off it is false. It is refreshed on every onResume.
     */
    private void updateGpsStatus() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            gpsEnabled = true;
        } else {
            gpsEnabled = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share intent is built here, after onCreate has set title, so the shared text carries
        // the destination name.
        getMenuInflater().inflate(R.menu.detail_location, menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        shareProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(shareItem);
        shareProvider.setShareIntent(createShareIntent());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("DetailLocationActivity", "onResume : ");
        updateGpsStatus();
        // Comments reload on every resume, so the list refreshes after returning from the login,
        // nearby-hotel or other screens.
        loadDetailData();
    }

    /**
     * Does nothing without extras. Otherwise events (category 88) read the event comment URL and
     * everything else reads the content URL, both keyed by destinationId.
     */
    private void loadDetailData() {
        if ( extras != null )
        {
            if (category != 88) {
                fetchComments(ApiEndpoints.buildContentUrl(destinationId));
            } else {
                fetchComments(ApiEndpoints.buildEventUrl(destinationId));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action-bar up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AppUtils.enabledFlag) overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onClick(View v) {
        if (v == mapButton){
            AnalyticsTracker.sendEvent("user interaction","tap button map", "button");
            // loadMap requests the map asynchronously while the reveal runs at once, so the
            // wrapper can open before onMapReady has placed the marker.
            loadMap();
            toggleMapReveal();
        } else if(v == layComment) {
            slidingLayout.collapsePanel();
            AnalyticsTracker.sendEvent("user interaction","tap icon comment", "icon");
            startRating();
        } else if(v == nearbyHotelLayout) {
            AnalyticsTracker.sendEvent("user interaction","tap icon nearby hotel", "icon");
            slidingLayout.collapsePanel();
            // Writes the coordinates from location back into the shared extras, then forwards the
            // whole bundle, including title and id, to the nearby-hotel screen.
            extras.putDouble("lat", location.latitude);
            extras.putDouble("lng", location.longitude);
            startActivity(new Intent(this, NearbyHotelsActivity.class).putExtras(extras));
        } else if(v == layFavorite) {
            AnalyticsTracker.sendEvent("user interaction","tap icon favorite", "icon");
            // Switches between deleting the favorite row and inserting one built from the extras,
            // with coordinates stored as strings and a trailing value of 1. The icon, flag and
            // toast follow the branch taken.
            if (favorited) {
                favoriteDb.deleteFavorite(extras.getString("id"));
                favoriteIcon.setImageResource(R.drawable.ic_heart);
                favorited = false;
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_del_fav));
            }else {
                favoriteDb.insertFavorite(extras.getString("id"), String.valueOf(category), title, extras.getString("desc"), String.valueOf(latitude), String.valueOf(longitude), extras.getString("img"), 1);
                favoriteIcon.setImageResource(R.drawable.ic_loved);
                favorited = true;
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_add_to_fav));
            }
        } else if(v == layCheckIn) {
            AnalyticsTracker.sendEvent("user interaction","tap icon checkin", "icon");
            // Check-in time is stored in whole seconds since the epoch, so 12345678 ms becomes
            // 12345 s.
            Long beans = System.currentTimeMillis() / 1000;
            String dateCheckin = AppUtils.getCurrentMonthYear();
            // Each tap adds a journal row holding the id, category, title, the seconds value, the
            // current month-year string and the image.
            favoriteDb.insertJournal(extras.getString("id"), String.valueOf(category), title, beans.toString(), dateCheckin, extras.getString("img") );
            slidingLayout.collapsePanel();
            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_add_to_jur));
        }
    }

    private Intent createShareIntent() {
        // A plain-text send intent carrying the app name, the destination title and a store link.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " - See Details");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.app_name) + ": \n" + title + "\nGet In Google Play\n" +
                        "https://play.google.com/store/apps/details?id=com.prineria.mcity.kotamagelang");
        return shareIntent;
    }


    /**
     * Rating and commenting need the "islogin" preference. Without it the user gets a toast and is
     * sent to the login screen, and onResume reloads comments on return.
     */
    private void startRating() {
        if( AppUtils.loadBooleanPref(this, "islogin") ) {
            showRateDialog();
        } else {
            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
            startActivity(new Intent(this, LoginMemberActivity.class));
        }
    }

    /**
     * Shows the comment spinner, then queues a GET under the "detail" tag. The success path, the
     * JSON error path and the network error path all hide the spinner again.
     */
    private void fetchComments(String url) {
        AppUtils.logDebug("getKomentar", "URL : " + url);
        // method 0 is GET
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener() {
            @Override
            public void onResponse(Object res) { handleResponse((JSONObject) res); }

            public void handleResponse(JSONObject res) {
                commentProgress.setVisibility(View.GONE);
                AppUtils.logDebug("getKomentar", "onResponse : " + res.toString());

                try {
                    // A non-empty "result" array replaces the comments list with freshly parsed
                    // entries and redraws it. An empty array clears the old rows and shows the
                    // no-comment text.
                    if ( res.getJSONArray("result").length() > 0 ) {
                        if (comments.size() > 0){
                            AppUtils.logDebug("getKomentar", "onResponse : clear komentar");
                            comments.clear();
                        }
                        comments  = JsonParser.parseComments(res.getJSONArray("result"));
                        showComments(comments);
                        noCommentView.setVisibility(View.GONE);
                    } else {
                        commentContainer.removeAllViews();
                        noCommentView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A missing or malformed "result" is handled like an empty list: only the
                    // no-comment text is shown.
                    AppUtils.logDebug("getKomentar", "onResponse : "+e.getMessage());
                    commentProgress.setVisibility(View.GONE);
                    noCommentView.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                AppUtils.logDebug("getKomentar", "onErrorResponse : " + e.toString());
                // Network failures also show an error toast, on top of the no-comment text.
                AppUtils.showErrorToast(DetailDestinationActivity.this, e);
                commentProgress.setVisibility(View.GONE);
                noCommentView.setVisibility(View.VISIBLE);

            }
        });
        commentProgress.setVisibility(View.VISIBLE);
        BaseApplication.getInstance().addToRequestQueue(request, "detail");

    }

    /**
     * Clears any previous rows first, so a reload after posting does not duplicate entries, then
     * inflates one row per comment in list order.
     */
    protected void showComments(List<Comment> comments){
        if (commentContainer.getChildCount() > 0){
            commentContainer.removeAllViews();
        }
        for (Comment data : comments) {
            View rowView = inflater.inflate(R.layout.item_comment_location, null);
            rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ImageView thumbUserComment = (ImageView)rowView.findViewById(R.id.thumb_user_comment);
            TextView commentUsername = (TextView)rowView.findViewById(R.id.comment_username);
            TextView commentDate = (TextView)rowView.findViewById(R.id.comment_date);
            RatingBar commentRate = (RatingBar)rowView.findViewById(R.id.comment_rate);
            TextView commentText = (TextView)rowView.findViewById(R.id.comment_text);

            commentUsername.setText(data.getCode());
            commentDate.setText(dateFormatter.getTimeAgo(data.getTimestamp()));

            // Events carry no star rating, so the per-row bar is hidden, although its value is
            // still set.
            if (category == 88) {
                commentRate.setVisibility(View.GONE);
            }

            commentRate.setRating(data.getRatio());
            commentText.setText(data.getNote());

            // Each row starts its own avatar request built from the comment's label. The image
            // lands in this row's view whenever that request returns.
            loadUserAvatar(ApiEndpoints.buildFacebookPictureUrl(data.getLabel()), thumbUserComment);

            commentContainer.addView(rowView);
        }

    }

    /**
     * Expects JSON with data.url; Picasso loads that URL, crops it to a circle and puts it into
     * the given view. JSON and network errors are only logged and leave the view as inflated.
     */
    private void loadUserAvatar(String url, final ImageView imgView){
        AppUtils.logDebug("DetailLocationActivity", "getImageUserFB : ");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener() {
            @Override
            public void onResponse(Object res) { handleResponse((JSONObject) res); }

            public void handleResponse(JSONObject res) {
                try {
                    JSONObject data = res.getJSONObject("data");
                    Picasso.with(DetailDestinationActivity.this)
                            .load(data.getString("url"))
                            .transform(new CircleCropTransform())
                            .into(imgView);

                } catch (JSONException e) {
                    AppUtils.logDebug("DetailLocationActivity.getImageUserFB(...).new Listener() {...}", "onResponse : "+e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                AppUtils.logDebug("DetailLocationActivity.getImageUserFB(...).new ErrorListener() {...}", "getImageUserFB : " + e.getMessage());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "img");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new untitled dialog on each call. Outside touches do not close it, so it closes
     * through postComment's response or the back key.
     */
    private void showRateDialog(){
        rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.setContentView(R.layout.dialog_rate);
        rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView title=(TextView) rateDialog.findViewById(R.id.title);
        final RatingBar rating = (RatingBar)rateDialog.findViewById(R.id.rate_user);
        final EditText comment =(EditText)rateDialog.findViewById(R.id.et_input_komentar);
        final Button komen =(Button)rateDialog.findViewById(R.id.btn_komen);
        // Events hide the star bar, but the bar's current value is still sent with the comment.
        if (category == 88) {
            rating.setVisibility(View.GONE);
        }
        title.setText(this.title);

        komen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( view == komen ) {
                    // The member id and the url-encoded name come from preferences. The comment
                    // text is url-encoded too, and the rating and destinationId complete the
                    // content or event rating URL.
                    final String fb_id = AppUtils.loadStringPref(getApplicationContext(), "member_id");
                    final String username =AppUtils.urlEncode(AppUtils.loadStringPref(getApplicationContext(), "member_name"));
                    if (category != 88) {
                        postComment(ApiEndpoints.buildRateContentUrl(fb_id, destinationId, rating.getRating(), username, AppUtils.urlEncode(comment.getText().toString())));
                    } else {
                        postComment(ApiEndpoints.buildRateEventUrl(fb_id, destinationId, rating.getRating(), username, AppUtils.urlEncode(comment.getText().toString())));
                    }
                }
            }
        });
        rateDialog.show();
    }

    /**
     * Submits the rating as a GET under the "rate" tag and shows the progress dialog right after
     * queueing it.
     */
    private void postComment(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener() {
            @Override
            public void onResponse(Object res) { handleResponse((JSONObject) res); }

            public void handleResponse(JSONObject res) {
                AppUtils.logDebug("RateActivity.postKomentar", "onResponse : " + res.toString());
                // Any response closes both dialogs regardless of its content. Only result.status
                // true reloads the comment list.
                progressDialog.dismiss();
                rateDialog.dismiss();
                try {
                    JSONObject r = res.getJSONObject("result");
                    boolean success = r.getBoolean("status");
                    if ( success ) {
                        loadDetailData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // On a network error only the progress dialog closes, so the rate dialog stays
                // open with the typed comment for another try.
                AppUtils.showErrorToast(DetailDestinationActivity.this, e);
                progressDialog.dismiss();
                AppUtils.logDebug("RateActivity.postKomentar", "onErrorResponse : " + e.getMessage());
            }
        });

        BaseApplication.getInstance().addToRequestQueue(request, "rate");
        progressDialog.show();
    }

    /**
     * Shows or hides the map wrapper with a circular animation centred near its bottom-right
     * corner. For a 1080×600 wrapper and a 96 px button: x = 1080 − 48 − 10 = 1022, y = 600 − 48 −
     * 10 = 542, and radius = max(1080, 600) = 1080.
     */
    private void toggleMapReveal(){
        int x = mapWrapper.getWidth() - mapButton.getHeight() / 2 - 10;
        int y = mapWrapper.getHeight() - mapButton.getHeight() / 2 - 10;

        int finalRadius = Math.max(mapWrapper.getWidth(), mapWrapper.getHeight());
        Animator anim =null;

        // Before Lollipop the platform has no circular reveal, so the io.codetail backport is
        // used, and its reverse() supplies the closing animation.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator reveler = io.codetail.animation.ViewAnimationUtils.createCircularReveal(mapWrapper, x, y,0, finalRadius);
            reveler.setInterpolator(new AccelerateDecelerateInterpolator());
            reveler.setDuration(500);
            SupportAnimator reverseReveler = reveler.reverse();

            // Opening sets mapClosed to false at once. Closing sets it to true only in the end
            // listener, after the wrapper is hidden and the navigation icon restored.
            if ( mapClosed ) {

                mapWrapper.setVisibility(View.VISIBLE);
                reveler.start();
                mapClosed = false;
                mapButton.setImageResource(R.drawable.ic_photo_white);

            } else {
                reverseReveler.addListener(new SupportAnimator.AnimatorListener() {

                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        mapWrapper.setVisibility(View.INVISIBLE);
                        mapButton.setImageResource(R.drawable.ic_navigation_white);
                        mapClosed = true;
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
                reverseReveler.start();
            }

        } else {
            if(mapClosed){
                // Lollipop and later use the platform reveal, growing from radius 0 to finalRadius
                // to open and shrinking back to 0 to close.
                anim = ViewAnimationUtils.createCircularReveal(mapWrapper, x, y,0, finalRadius);
                mapWrapper.setVisibility(View.VISIBLE);
                anim.start();
                mapClosed = false;
                mapButton.setImageResource(R.drawable.ic_photo_white);
            } else {
                anim = ViewAnimationUtils.createCircularReveal(mapWrapper, x, y,finalRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mapWrapper.setVisibility(View.INVISIBLE);
                        mapButton.setImageResource(R.drawable.ic_navigation_white);
                        mapClosed = true;
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * findFragmentById expects the map fragment in the activity layout. getMapAsync calls
     * onMapReady on this activity once the map is ready.
     */
    private void loadMap(){
        // Get a handle to the Map Fragment
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Keeps the map in a field and adds a titled marker at the coordinates taken from the
        // extras.
        googleMap = map;

        MarkerOptions marker = new MarkerOptions().position(
                new LatLng(latitude, longitude)).title(title);
        MarkerOptions markers = new MarkerOptions()
                .position(new LatLng(latitude, longitude)).title(title);
        // 330 is the hue in degrees passed to the default marker.
        markers.icon(BitmapDescriptorFactory.defaultMarker(330));

        googleMap.addMarker(markers);

        // Centres the camera on the destination at zoom level 16, disables zoom, compass, the
        // my-location button, rotation and buildings, and leaves 100 px of bottom padding.
        googleMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(latitude, longitude), 16));

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.setBuildingsEnabled(false);
        googleMap.setPadding(0,0,0,100);
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick (Marker marker){
                // Tapping the info window opens an external directions view to the destination's
                // coordinates, except for a marker titled with the my-location string.
                if (!marker.getTitle().equalsIgnoreCase(getString(R.string.txt_my_location))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
                    startActivity(intent);
                }
            }
        });

        if ( googleMap == null ) AppUtils.showShortToast(getApplicationContext(), "Sorry! unable to create maps");

    }

    /**
     * Starts true to match the wrapper being hidden in onCreate. toggleMapReveal reads it to
     * choose between opening and closing.
     */
    boolean mapClosed = true;
}
