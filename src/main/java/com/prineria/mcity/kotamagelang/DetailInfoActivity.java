/*
 * Shows one place or info item passed in through Intent extras: its title, an HTML description in
 * a WebView, a banner image with a spinner while it loads, and, for non-info items, the distance
 * and a map button. onCreate reads every value from the extras once. onResume refreshes the
 * gpsEnabled flag, which onClick reads to choose between opening a route to latitude/longitude and
 * showing a dialog that leads to the system location settings. Coming back from those settings
 * runs onResume again, so the flag is current on the next tap.
 */
package com.prineria.mcity.kotamagelang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import unnamed.AppUtils;
import unnamed.AnalyticsTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetailInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extras. Besides "lat", "lng" and "distance", onCreate reads "type", "title", "desc"
     * and "img"; "type" and "desc" are dereferenced directly, so a missing one throws
     * NullPointerException.
     */
    private Bundle extras;

    private TextView titleView;
    private TextView distanceView;
    private KenBurnsView bannerView;
    private ProgressBar loader;

    private ImageView mapButton;

    private WebView descriptionView;
    private LayoutInflater inflater;


    String title;
    String description;

    private double latitude;
    private double longitude;

    /**
     * True only when both the GPS and network location providers are enabled; set by
     * checkGpsEnabled on every onResume.
     */
    private boolean gpsEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);
        // Skipped when AppUtils.enabledFlag is set; onPause plays the matching reverse
        // pair of animations.
        if (!AppUtils.enabledFlag)
            this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        inflater = LayoutInflater.from(this);
        extras = getIntent().getExtras();
        distanceView  = (TextView) findViewById(R.id.txt_distance);
        titleView = (TextView) findViewById(R.id.title);
        bannerView = (KenBurnsView) findViewById(R.id.img_banner_detail_location);
        descriptionView = (WebView) findViewById(R.id.wv_description);
        mapButton = (ImageView) findViewById(R.id.btn_map);
        loader = (ProgressBar) findViewById(R.id.loader);
        extras = getIntent().getExtras();

        if(extras != null){
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");

            // Info items have no location to route to, so the map button and distance are hidden;
            // the distance text below is still filled but stays invisible.
            if(extras.getString("type").equals("info")
                    ){
                mapButton.setVisibility(View.GONE);
                distanceView.setVisibility(View.GONE);
            }

            // Rounds to two decimals in the default locale: a distance of 3.456 becomes "3.46 km",
            // or "3,46 km" where the locale uses a decimal comma.
            String  str = String.format("%.2f", extras.getDouble("distance"));
            distanceView.setText(str + " km");

        }

        mapButton.setOnClickListener(this);

        title = extras.getString("title");
        titleView.setText(title);
        // Transparent so the layout behind the WebView shows through the description.
        descriptionView.setBackgroundColor(0x00000000);
        descriptionView.setBackgroundColor(Color.TRANSPARENT);

        // Jsoup only extracts the visible text to test for emptiness. Markup such as "<p></p>"
        // gives "" and selects the fallback message, while any real text loads the original HTML,
        // not the stripped text.
        Document doc = Jsoup.parse(extras.get("desc").toString());
        description = doc.text();

         if(description.equalsIgnoreCase("")){
             descriptionView.loadData("<big>Ups..Sorry No Description</big>", "text/html", "utf-8");
         }else
             descriptionView.loadDataWithBaseURL(null, "<font color=\"#212121\">" + extras.getString("desc") + "</font>", "text/html", "utf-8", null);

        // The spinner is shown when loading starts and hidden on both success and failure, so it
        // never stays up after a finished load.
        ImageLoader.getInstance().displayImage(extras.getString("img"), bannerView ,BaseApplication.createPhotoDisplayOptions(), new SimpleImageLoadingListener(){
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
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so a change made in location settings while away takes effect
        // before the next map tap.
        checkGpsEnabled();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if (!AppUtils.enabledFlag)
            this.overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    private void checkGpsEnabled(){
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough for the map button to open the route.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
           this.gpsEnabled = true;
        }
        else { gpsEnabled = false; }
    }

    @Override
    public void onClick(View v) {
        if (v == mapButton) {
            AnalyticsTracker.sendEvent("user interaction", "tap button map", "button");
            // With location on, builds a maps URL whose daddr is "latitude,longitude" and lets the
            // system pick an app that handles ACTION_VIEW for it.
            if (gpsEnabled){
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr="+latitude+","+longitude));
                startActivity(intent);
            }else {
                showGpsDialog();
            }
        }
    }

    private void showGpsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_alert_title_gps_status);
        builder.setMessage(R.string.txt_alert_message_gps_status);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        openLocationSettings();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {}
                });
        Dialog alertDialog = builder.create();
        // Touches outside the dialog don't dismiss it; "No" closes it with no further action.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void openLocationSettings(){
        Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
        // Request code 1. onResume re-reads the provider state when this activity comes back to
        // the front.
        startActivityForResult(myIntent, 1);
    }

}
