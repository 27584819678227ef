/*
 * Shows the detail screen for one place or event, filling its views from the launching Intent's
 * extras, loading a banner image and fetching comments from a JSON endpoint on each resume.
 * Category 88 switches the screen to event mode: event dates and the nearby-hotel entry appear,
 * rating bars are hidden and event URLs are used. A sliding panel holds the actions: map
 * directions, nearby hotels, a favorite toggle and a check-in journal entry kept in a local table,
 * and a comment dialog gated on a login preference. A successful comment post reloads the
 * comments, which rebuilds the list and fetches each commenter's picture.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.prineria.mcity.kotamagelang.animation.SlidingUpPanelLayout;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
 * One onClick handles the map button and the panel layouts, telling them apart by comparing the
 * clicked view's identity with the fields.
 */
public class DetailDestinationActivity_old extends BaseActivity implements View.OnClickListener {

    //titik lokasi
    private LatLng location;
    private TextView noCommentView, titleView, distanceView;
    TextView startDateView, endDateView;
    private String title;
    private ProgressBar loader, commentProgress;
    private ShareActionProvider shareActionProvider;
    private WebView descriptionView;
    private KenBurnsView bannerImage;
    private RatingBar ratingBar;
    private ImageView mapButton;
    /**
     * Built anew by each showRateDialog call; the success handler in postComment dismisses
     * whichever instance is current.
     */
    Dialog ratingDialog;
    private LayoutInflater inflater;

    private TimeAgoFormatter dateFormatter;
    /**
     * Replaced by the freshly parsed list on every non-empty comment response.
     */
    private List<Comment> comments;
    /**
     * Created once and reused for every submission; shown after a post is queued, dismissed by
     * both the success and error handlers.
     */
    private ProgressDialog progressDialog;
    /**
     * The launching Intent's bundle, read throughout; the nearby-hotel click writes into it and
     * forwards the whole bundle to the next screen.
     */
    private Bundle extras;
    /**
     * category 88 marks an event; 0, 17 and 18 get a generic location title; any other value
     * indexes the category name arrays at category - 1.
     */
    private int itemId, category;
    private double latitude, longitude;
    private LinearLayout commentContainer, eventLayout, nearbyHotelLayout, commentLayout, favoriteLayout, checkInLayout, slideUpWrapper, reviewsWrapper;
    private ImageView commentIcon, favoriteIcon, nearbyHotelIcon, moreMenuIcon;
    /**
     * True when either the GPS or the network provider is enabled; refreshed in onResume before
     * the map button can use it.
     */
    private boolean isGpsEnabled;
    private View dividerLine;

    private SliderLayout slider;
    private List<String> galleryImages;

    private int count = 0;

    /**
     * Mirrors whether the favorites table holds a row for this id; set in onCreate and flipped by
     * each toggle.
     */
    private boolean isFavorite =  false;
    TableHelper favoriteDb;

    SlidingUpPanelLayout slidingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_destination);

        favoriteDb = new TableHelper(getApplicationContext());

        // The custom open animation runs only when this flag is false; onPause applies the
        // matching close animation under the same test.
        if(!AppUtils.enabledFlag) {
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }

        // One progress dialog serves every comment submission.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submit Comment");

        comments = new ArrayList<Comment>();
        titleView = (TextView) findViewById(R.id.title);
        ratingBar = (RatingBar) findViewById(R.id.rating_loc);
        bannerImage = (KenBurnsView) findViewById(R.id.img_banner_detail_location);
        loader = (ProgressBar) findViewById(R.id.loader);
        distanceView = (TextView) findViewById(R.id.txt_distance);
        descriptionView = (WebView) findViewById(R.id.wv_description);
        mapButton = (ImageView) findViewById(R.id.btn_map);
        nearbyHotelIcon = (ImageView) findViewById(R.id.img_nearby_hotel);
        commentIcon = (ImageView) findViewById(R.id.img_komentar);
        favoriteIcon = (ImageView) findViewById(R.id.img_favorite) ;
        moreMenuIcon = (ImageView) findViewById(R.id.img_more_menu) ;
        dividerLine = findViewById(R.id.line_1);
        commentProgress = (ProgressBar) findViewById(R.id.progress_comment);
        commentContainer = (LinearLayout) findViewById(R.id.container_komentar);
        eventLayout = (LinearLayout) findViewById(R.id.lay_det_event);
        nearbyHotelLayout = (LinearLayout) findViewById(R.id.lay_nearby_hotel);
        commentLayout = (LinearLayout) findViewById(R.id.lay_comment);
        checkInLayout = (LinearLayout) findViewById(R.id.lay_check_in);
        favoriteLayout = (LinearLayout) findViewById(R.id.lay_favorite);
        slideUpWrapper = (LinearLayout) findViewById(R.id.lay_slide_up_wrapper);
        reviewsWrapper = (LinearLayout) findViewById(R.id.lay_reviews_wrapper);
        startDateView = (TextView) findViewById(R.id.startDate_even);
        noCommentView =(TextView) findViewById(R.id.txt_no_comment_des);
        endDateView = (TextView) findViewById(R.id.EndDate_even);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        inflater = LayoutInflater.from(this);
        slider = (SliderLayout) findViewById(R.id.slider);

        dateFormatter = new TimeAgoFormatter(getApplicationContext());

        galleryImages = new ArrayList<String>();


        // The "id" extra is a String: it is parsed to itemId for the API URLs, while the raw
        // string keys the favorite and journal rows. Integer.valueOf throws NumberFormatException
        // if it is not numeric.
        extras = getIntent().getExtras();
        if (extras != null) {
            category = extras.getInt("cat");
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");
            itemId = Integer.valueOf(extras.getString("id"));
            galleryImages = extras.getStringArrayList("img_gal");
        }

        // Picks the action bar title from the category; for example category 3 with an English
        // preference gives categoryNamesEn[2] + " Details". Only the event case also swaps the
        // image slider for the banner.
        switch (category){
            // The "bahasa" preference equal to "id" (any case) selects the Indonesian titles; any
            // other value gives English.
            case 0: if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                        getSupportActionBar().setTitle("Rincian " + "Lokasi");
                    } else {
                        getSupportActionBar().setTitle("Location Details");
                    }
                    break;
            case 17:
            case 18:
                if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                    getSupportActionBar().setTitle("Rincian " + "Lokasi");
                } else {
                    getSupportActionBar().setTitle("Location Details");
                }
                break;
            case 88:
                if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                    getSupportActionBar().setTitle("Rincian " + "Acara");
                } else {
                    getSupportActionBar().setTitle("Event Details");
                }
                bannerImage.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
                break;
            default:
                if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                    // Categories reaching this branch start at 1, so category 1 reads index 0.
                    getSupportActionBar().setTitle("Rincian " + AppUtils.categoryNamesId[category - 1]);
                } else {
                    getSupportActionBar().setTitle(AppUtils.categoryNamesEn[category - 1] + " Details");
                }
        }

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout_menu);
        slidingLayout.setEnableDragViewTouchEvents(true);
        // The panel events swap the click handler on moreMenuIcon so the icon toggles the panel:
        // after expanding, a click collapses; after collapsing, a click expands. This code sets no
        // handler on the icon until the first of these events.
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
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelSlide(View panel, float offset) {
            }
        });



        // Stays visible until the banner image listener reports completion or failure.
        loader.setVisibility(View.VISIBLE);

        // Event mode shows the date row, nearby hotels and the divider, and hides the rating;
        // other categories hide those three views.
        if (category == 88){
            eventLayout.setVisibility(View.VISIBLE);
            nearbyHotelLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);

            if (extras != null){
                String startdate = extras.getString("startDate");
                String enddate = extras.getString("endDate");

                // Different dates show as "A -" and "B" in the two views; equal dates fill only
                // the start view, leaving the end view at its layout text.
                if (!startdate.equalsIgnoreCase(enddate)){
                    startDateView.setText(startdate + " -");
                    endDateView.setText(enddate);
                } else {
                    startDateView.setText(startdate);
                }

            }
        } else {
            eventLayout.setVisibility(View.GONE);
            nearbyHotelLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        // The title is reused by the share intent, the rate dialog header, the favorite row and
        // the journal row.
        title = extras.getString("title");
        ratingBar.setRating(extras.getFloat("rating"));
        titleView.setText(title);

        // A transparent background lets the screen's layout show behind the description.
        descriptionView.setBackgroundColor(0x00000000);
        descriptionView.setBackgroundColor(0x00000000);
        if (extras != null) {
            // Two decimals, so a distance of 3.14159 shows as "3.14 km"; String.format uses the
            // default locale, so the separator can be a comma.
            distanceView.setText(String.format("%.2f",extras.getDouble("distance")) + " km");
        }
        // An empty description shows a fixed fallback message; otherwise the text is loaded as
        // HTML wrapped in a dark font color with no base URL.
        if (extras.get("desc").toString().equalsIgnoreCase("")) {
            descriptionView.loadData("<big>" + "Ups..Sorry" + " " + "No Description" + "</big>", "text/html", "utf-8");
        } else {
            descriptionView.loadDataWithBaseURL(null, "<font color=\"#212121\">" + extras.getString("desc") + "</font>", "text/html", "utf-8", null);
        }

        // Kept so the nearby-hotel click can write these coordinates back into the bundle it
        // forwards.
        location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));

        // The listener drives the loader: shown when loading starts, hidden on completion or
        // failure.
        ImageLoader.getInstance().displayImage(extras.getString("img"), bannerImage, BaseApplication.getDisplayImageOptions(),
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
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        loader.setVisibility(View.VISIBLE);
                    }

                }
        );

        // A count above zero for this id marks the item as a favorite and shows the filled heart
        // before any click.
        if (favoriteDb.countFavoriteById(extras.getString("id")) > 0 ){
            isFavorite = true;
            favoriteIcon.setImageResource(R.drawable.ic_loved);
        }

        mapButton.setOnClickListener(this);
        nearbyHotelLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        checkInLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);

        // On ACTION_UP the touch logs an analytics event and starts the login-gated rate flow;
        // returning false leaves the event unconsumed, so the rating bar still handles the touch
        // itself.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AnalyticsTracker.sendEvent("user interaction", "tap rating icon", "icon");
                    requireLoginToRate();
                }
                return false;
            }
        });

    }

    /**
     * Either provider being on counts as enabled, so a network-only fix still lets the map button
     * open directions.
     */
    private void updateGpsStatus() {

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gpsEnabled || networkEnabled) {
            isGpsEnabled = true;
        } else {
            isGpsEnabled = false;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_location, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);

        // Fetch and store ShareActionProvider
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // The share text is built once, when the menu is created, from the title already set in
        // onCreate.
        shareActionProvider.setShareIntent(createShareIntent());
        return true;
    }

    @Override
    public void onResume() {
        // Each resume refreshes the provider status and refetches comments, so returning from the
        // settings screen or another activity brings both up to date.
        super.onResume();
        AppUtils.logDebug("DetailLocationActivity", "onResume : ");
        updateGpsStatus();
        loadComments();
    }

    /**
     * Events and other content use different comment URLs; with no extras nothing is fetched.
     */
    private void loadComments() {
        if (extras != null) {
            if (category != 88){
                fetchComments(ApiEndpoints.buildContentUrl(itemId));
            } else {
                fetchComments(ApiEndpoints.buildEventUrl(itemId));
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AppUtils.enabledFlag) {
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
    }

    @Override
    public void onClick(View view) {
        // With a provider on, opens a maps URL whose daddr is latitude,longitude, e.g. 1.5 and 2.5
        // give "daddr=1.5,2.5"; otherwise asks the user to enable location.
        if (view == mapButton) {
            AnalyticsTracker.sendEvent("user interaction", "tap button map", "button");
            if (this.isGpsEnabled) {
                String va = "http://maps.google.com/maps?daddr=" + this.latitude + "," + this.longitude;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(va));
                startActivity(intent);
            } else {
                showGpsDialog();
            }
        }

        else if (view == commentLayout) {
            // Collapses the panel first, then runs the same login-gated rate flow as tapping the
            // rating bar.
            slidingLayout.collapsePanel();
            AnalyticsTracker.sendEvent("user interaction", "tap icon comment", "icon");
            requireLoginToRate();
        }

        else if (view == nearbyHotelLayout) {
            AnalyticsTracker.sendEvent("user interaction", "tap icon nearby hotel", "icon");
            slidingLayout.collapsePanel();
            // Puts the same coordinates already held under these keys back into the shared bundle,
            // then hands every extra, title and id included, to NearbyHotelsActivity.
            extras.putDouble("lat", location.latitude);
            extras.putDouble("lng", location.longitude);
            startActivity(new Intent(this, NearbyHotelsActivity.class).putExtras(extras));
        }

        else if (view == favoriteLayout) {
            AnalyticsTracker.sendEvent("user interaction", "tap icon favorite", "icon");
            // Toggles against the table: removing deletes by id and shows the empty heart; adding
            // inserts the item's fields and shows the filled heart, each with a toast.
            if (isFavorite) {
                favoriteDb.deleteFavorite(extras.getString("id"));
                favoriteIcon.setImageResource(R.drawable.ic_heart);
                isFavorite = false;
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_del_fav));
            } else {
                favoriteDb.insertFavorite(extras.getString("id"), String.valueOf(category), title, extras.getString("desc"),
                        String.valueOf(latitude), String.valueOf(longitude), extras.getString("img"), 1);
                favoriteIcon.setImageResource(R.drawable.ic_loved);
                isFavorite = true;
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_add_to_fav));
            }

        }

        else if (view == checkInLayout) {
            AnalyticsTracker.sendEvent("user interaction", "tap icon checkin", "icon");

            // Seconds since the epoch, stored as a decimal string alongside a month-year label.
            Long tsLong = System.currentTimeMillis()/1000;
            String currentDateTime = AppUtils.getCurrentMonthYear();

            // This code does no duplicate check, so every check-in tap calls insertJournal again.
            favoriteDb.insertJournal(extras.getString("id"), String.valueOf(category), title, tsLong.toString(),
                    currentDateTime, extras.getString("img"));

            slidingLayout.collapsePanel();

            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_add_to_jur));
        }

    }

    /**
     * Plain-text share of the app name, the place title and a store link.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" - See Details");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + ": \n"
                +title+"\nGet In Google Play\n"+"https://play.google.com/store/apps/details?id=com.prineria.mcity.kotamagelang");
        return shareIntent;
    }

    private void requireLoginToRate() {
        // Only a logged-in user, per the "islogin" preference, gets the rate dialog; others see a
        // toast.
        Boolean isLoggedIn = AppUtils.loadBooleanPref(this, "islogin");
        if (isLoggedIn) {
            showRateDialog();
        } else {
            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
        }
    }

    /**
     * Sends a GET request for the comment JSON through the app's shared queue with the tag
     * "detail".
     */
    private void fetchComments(String url) {
        AppUtils.logDebug("getKomentar", "URL : " + url);

        // 0 is the GET request method
        JsonObjectRequest commentRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                commentProgress.setVisibility(View.GONE);
                AppUtils.logDebug("getKomentar", "onResponse : " + response.toString());
                try {
                    JSONArray komentarArray = response.getJSONArray("result");
                    // A non-empty "result" array replaces the list and rebuilds the views; an
                    // empty one only shows the no-comment text, leaving any comment views already
                    // on screen.
                    if (komentarArray.length()> 0) {
                        if (comments.size() > 0){
                            AppUtils.logDebug("getKomentar", "onResponse : " + "clear komentar");
                            // The old list is emptied here and then replaced by the newly parsed
                            // one on the next line.
                            comments.clear();
                        }
                        comments = JsonParser.parseComments(response.getJSONArray("result"));
                        displayComments(comments);
                        noCommentView .setVisibility(View.GONE);
                    } else {
                        noCommentView .setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    AppUtils.logDebug("getKomentar", "onResponse : " + e.getMessage());
                    commentProgress.setVisibility(View.GONE);
                    noCommentView .setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors show an error toast and the no-comment text.
                AppUtils.logDebug("getKomentar", "onErrorResponse : " + volleyError.toString());
                AppUtils.showErrorToast(DetailDestinationActivity_old.this, volleyError);
                commentProgress.setVisibility(View.GONE);
                noCommentView .setVisibility(View.VISIBLE);
            }
        });

        // Shown before queueing so it stays visible until one of the callbacks hides it.
        commentProgress.setVisibility(View.VISIBLE);

        BaseApplication.getInstance().addToRequestQueue(commentRequest, "detail");
    }

    /**
     * Clears and rebuilds every comment view on each call, so repeated loads never stack
     * duplicates.
     */
    protected void displayComments(List<Comment> comments) {
        if (commentContainer.getChildCount() > 0) {
            commentContainer.removeAllViews();
        }

        for (Comment comment : comments) {
            // Inflated with no parent, so the layout params are set explicitly before the view is
            // added.
            View commentItem = inflater.inflate(R.layout.item_comment_location, null);
            commentItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ImageView thumbView = (ImageView) commentItem.findViewById(R.id.thumb_user_comment);
            TextView usernameView = (TextView) commentItem.findViewById(R.id.comment_username);
            TextView timestampView = (TextView) commentItem.findViewById(R.id.comment_date);
            RatingBar ratingView = (RatingBar) commentItem.findViewById(R.id.comment_rate);
            TextView commentView = (TextView) commentItem.findViewById(R.id.comment_text);

            // getCode is shown as the user's name, and getLabel below supplies the id passed to
            // the picture URL.
            usernameView.setText(comment.getCode());
            timestampView.setText(dateFormatter.getTimeAgo(comment.getTimestamp()));

            // Events hide the per-comment rating; the value is still set on the hidden bar.
            if (category == 88){
                ratingView.setVisibility(View.GONE);
            }

            ratingView.setRating(comment.getRatio());
            commentView.setText(comment.getNote());

            String fb_id = comment.getLabel();

            // Each comment starts its own picture request, so a list of n comments queues n extra
            // requests.
            loadUserImage(ApiEndpoints.buildFacebookPictureUrl(fb_id), thumbView);

            commentContainer.addView(commentItem);
        }
    }

    /**
     * Two steps: a JSON request whose "data" object holds "url", then Picasso loads that URL with
     * a circular crop into the given view. Failures are only logged, so the thumbnail keeps its
     * layout image.
     */
    private void loadUserImage(String url, final ImageView imageView) {
        AppUtils.logDebug("DetailLocationActivity", "getImageUserFB : ");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    Picasso.with(DetailDestinationActivity_old.this)
                            .load(data.getString("url"))
                            .transform(new CircleCropTransform())
                            .into(imageView);
                } catch (JSONException e) {
                    AppUtils.logDebug("DetailLocationActivity.getImageUserFB(...).new Listener() {...}", "onResponse : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("DetailLocationActivity.getImageUserFB(...).new ErrorListener() {...}", "getImageUserFB : " + error.getMessage());

            }
        });

        BaseApplication.getInstance().addToRequestQueue(request, "img");
    }

    /**
     * A fresh dialog with no title bar and a slide animation, which a touch outside does not
     * dismiss.
     */
    private void showRateDialog() {
        ratingDialog = new Dialog(DetailDestinationActivity_old.this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.setContentView(R.layout.dialog_rate);
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final TextView lokasi = (TextView) ratingDialog.findViewById(R.id.title);
        final RatingBar rate = (RatingBar) ratingDialog.findViewById(R.id.rate_user);
        final EditText komentar = (EditText) ratingDialog.findViewById(R.id.et_input_komentar);
        final Button submit = (Button) ratingDialog.findViewById(R.id.btn_komen);

        // Events hide the rating bar, but its value is still read and sent with the comment.
        if (category == 88){
            rate.setVisibility(View.GONE);
        }

        lokasi.setText(title);

        // Submit the rating and comment
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                // The listener is attached only to submit, so this test passes for each click it
                // receives.
                if (v == submit) {
                    // The member id and URL-encoded member name come from preferences, and the
                    // typed comment is URL-encoded before ApiEndpoints builds the rate URL.
                    String fbid = AppUtils.loadStringPref(getApplicationContext(), "member_id");
                    String username = AppUtils.urlEncode(AppUtils.loadStringPref(getApplicationContext(), "member_name"));

                    if (category != 88){
                        postComment(ApiEndpoints.buildRateContentUrl(fbid , itemId, rate.getRating(), username, AppUtils.urlEncode(komentar.getText().toString())));
                    } else {
                        postComment(ApiEndpoints.buildRateEventUrl(fbid , itemId, rate.getRating(), username, AppUtils.urlEncode(komentar.getText().toString())));
                    }
                }
            }
        });

        ratingDialog.show();
    }

    private void postComment(String url) {
        // The rating is submitted as a GET request whose parameters are all in the URL.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                AppUtils.logDebug("RateActivity.postKomentar", "onResponse : " + response.toString());

                // Success closes both dialogs; a true "result.status" then reloads the comment
                // list.
                progressDialog.dismiss();
                ratingDialog.dismiss();


                try {
                    if (response.getJSONObject("result").getBoolean("status")) {
                        loadComments();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the progress dialog closes, so the rate dialog and its typed text
                // stay open for another try.
                AppUtils.showErrorToast(DetailDestinationActivity_old.this, error);
                progressDialog.dismiss();
                AppUtils.logDebug("RateActivity.postKomentar", "onErrorResponse : " + error.getMessage());
            }
        });

        // Queued with the tag "rate", then the progress dialog is shown until a callback dismisses
        // it.
        BaseApplication.getInstance().addToRequestQueue(postRequest, "rate");
        progressDialog.show();
    }

    /**
     * "Yes" opens the location settings and "No" just closes; a touch outside does not dismiss the
     * dialog.
     */
    private void showGpsDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.txt_alert_title_gps_status);
        alert.setMessage(R.string.txt_alert_message_gps_status);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLocationSettings();

            }

        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // we dont have to do anything
            }
        });
        final AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void openLocationSettings() {
        // The provider status is rechecked in onResume when the user comes back from this settings
        // screen.
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1);
    }
}
