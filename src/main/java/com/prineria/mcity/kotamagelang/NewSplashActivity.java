/*
 * Runs the app's launch screen: it asks for location permission, finds the user's position through
 * the fused location provider, saves it, and then opens the next screen. Once permission is
 * granted and Play Services are present, a GoogleApiClient is built, and its connection callbacks
 * feed determineUserLocation. That method stores latitude and longitude as string preferences and
 * calls navigateToNextPage, whose navigationStarted flag lets only the first call start the
 * delayed navigation thread. Alongside this, onCreate starts a Volley request that saves a "date"
 * preference and a Remote Config fetch that may clear cached menu preferences. googleApiClient
 * stays null until setupLocation runs, so the lifecycle hooks test it for null before connecting.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.showcase.ShowCasePager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.JsonParser;
import unnamed.PermissionCallback;
import unnamed.PermissionManager;
import unnamed.TaxObject;

public class NewSplashActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private String TAG = "TAG Splash";
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private List<TaxObject> dates;
    private String lastDate;
    private int backPressCount = 0;
    private LatLng cityCenter;
    private boolean navigationStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate and setContentView, and only on API 21
        // and above; on older versions the window keeps whatever the theme gives it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseMessaging.getInstance().subscribeToTopic("general");

        // Both location permissions are requested together, and onRequestPermissionsResult relays
        // the answer to PermissionManager. Only the granted path continues toward location and
        // navigation; the denied path shows a toast and leaves the splash open with nothing
        // further started.
        PermissionManager.getInstance().requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
            @Override
            public void onGranted() {
                Log.i("TAG", "onGranted: ");
                checkRequiredComponents();
            }

            @Override
            public void onDenied() {
                Toast.makeText(getApplicationContext(), "Izin ditolak, tidak dapat membuka aplikasi", Toast.LENGTH_SHORT).show();
            }
        });
        dates = new ArrayList<>();
        // Fixed reference point that is only handed to JsonParser inside loadLatestDate.
        cityCenter = new LatLng(-7.4730525, 110.1825047);
        // The request runs asynchronously and does not block navigation. Its only lasting effect
        // is the "date" preference, which may be written before or after the next screen opens.
        loadLatestDate("http://mobile.portal.example/city/index.php?mod=m.services&sub=content&act=view&typ=html&take=content_multicat&lang=id&menu_id=34&typ_content=article");

        fetchRemoteConfig();

    }

    /**
     * Returning from the system location settings resumes this activity, and onResume calls
     * connect() again on the existing client.
     */
    private void openLocationSettings() {
        Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(myIntent, 1);
    }

    /**
     * This is reached only from the permission-granted callback. If Play Services are missing, no
     * client is built, so onStart and onResume have nothing to connect.
     */
    private void checkRequiredComponents() {
        Log.i(TAG, "checkNeccesaryComponent: ");
        if (isPlayServicesAvailable(this)) {
            setupLocation();
        }
    }

    /**
     * The flag is checked and set on the calling thread before the worker starts, so repeated
     * location fixes or a later dialog click cannot launch a second navigation thread. The worker
     * opens and closes the writable database once, which makes DatabaseHelper create or open its
     * database before any later screen uses it, and then waits 3 seconds.
     */
    private void navigateToNextPage() {
        Log.i(TAG, "navigateToPage: ");
        if (navigationStarted) {
            return;
        }
        navigationStarted = true;
        AppUtils.logDebug("Splash", "Location Found");

        new Thread() {

            public void run() {
                try {
                    //DATABASE helper
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
                    dbHelper.getWritableDatabase().close();
                    sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The target is chosen in this order: an empty "bahasa" preference opens
                    // PilihBahasaActivity, an empty "marvel" preference opens ShowCasePager, and
                    // otherwise MainActivityNew opens. Because this sits in finally, it runs even
                    // when the sleep is interrupted, and each branch finishes the splash.
                    if (TextUtils.isEmpty(AppUtils.loadStringPref(NewSplashActivity.this, "bahasa"))) {
                        Intent intent = new Intent(NewSplashActivity.this, PilihBahasaActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (TextUtils.isEmpty(AppUtils.loadStringPref(NewSplashActivity.this, "marvel"))) {
                            startActivity(new Intent(NewSplashActivity.this, ShowCasePager.class));
                            finish();
                        }else{
                            startActivity(new Intent(NewSplashActivity.this, MainActivityNew.class));
                            finish();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Returns false when Play Services report any status other than SUCCESS, after showing a
     * dialog whose OK button only dismisses it. Returns true otherwise.
     */
    public boolean isPlayServicesAvailable(Activity context) {
        Log.i(TAG, "isGooglePlayServicesAvailable: ");
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewSplashActivity.this);
            builder.setTitle("Google Play Service Tidak Tersedia");
            builder.setMessage("Google Play Service tidak tersedia pada perangakat yang Anda gunakan, silakan install Google Play Service sebelum menggunakan aplikasi ini.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            builder.show();
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: ");
        // Without this forwarding, PermissionManager would never call the onGranted or onDenied
        // callback registered in onCreate.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * The location request is built first because determineUserLocation later passes
     * locationRequest to requestLocationUpdates. The client is only built here; it connects later
     * through onStart or onResume once it is non-null.
     */
    public void setupLocation() {
        Log.i(TAG, "buildLocationRequest: ");
        //build location request
        createLocationRequest();

        //check availability of play services
        if (checkPlayServices()) {
            //build google api client
            buildGoogleApiClient();
        }
    }

    /**
     * A user-resolvable error shows Play Services' own error dialog with request code 1000, and
     * any other error finishes the activity. This is also called on every onResume, whether or not
     * permission has been granted yet.
     */
    private boolean checkPlayServices() {
        Log.i(TAG, "checkPlayServices: ");
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 1000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "buildGoogleApiClient: ");
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Intervals are in milliseconds: updates are preferred every 50 s and accepted at most every
     * 30 s. A new update is delivered only after a move of at least 10 metres.
     */
    protected void createLocationRequest() {
        Log.i(TAG, "createLocationRequest: ");
        locationRequest = new LocationRequest();
        locationRequest.setInterval(50000);
        locationRequest.setFastestInterval(30000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Set the minimum displacement
        locationRequest.setSmallestDisplacement(10);
    }

    /**
     * A null location means the fused provider has no fix yet. In that case the user is offered
     * the location settings, and "NO" falls back to the AppConfig coordinates. Location updates
     * are also requested, so a later fix arriving through onLocationChanged can still save the
     * position and navigate.
     */
    private void determineUserLocation(Location location) {
        Log.i(TAG, "determineUserLocation: ");
        if (location != null) {
            Log.i("TAG", "determineUserLocation: LAT "+location.getLatitude()+" LON "+location.getLongitude());

            AppUtils.saveStringPref(getApplicationContext(), "latitude", String.valueOf(location.getLatitude()));
            AppUtils.saveStringPref(getApplicationContext(), "longitude", String.valueOf(location.getLongitude()));

            // Every non-null fix from onLocationChanged reaches this call again, but only the
            // first call starts a navigation thread.
            navigateToNextPage();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewSplashActivity.this);
            builder.setTitle(getResources().getString(R.string.txt_gps_deactive));
            builder.setMessage(getResources().getString(R.string.txt_gps_hint));
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openLocationSettings();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("TAG", "determineUserLocation: LAT "+AppConfig.latitude+" LON "+AppConfig.longitude);
                    AppUtils.saveStringPref(getApplicationContext(), "latitude", String.valueOf(AppConfig.latitude));
                    AppUtils.saveStringPref(getApplicationContext(), "longitude", String.valueOf(AppConfig.longitude));
                    navigateToNextPage();
                }
            });
            builder.show();

            // Updates are removed in onDestroy, so the listener stays registered until the
            // activity is destroyed.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    locationRequest, this);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG, "onConnected: ");
        Location locationUser = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        determineUserLocation(locationUser);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "onConnectionSuspended: ");
        // After reconnecting, onConnected runs again, and the navigationStarted guard keeps a
        // second fix from opening another screen.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(TAG, "onConnectionFailed: ");
        // A failed connection is only logged, so without a cached fix the splash stays where it
        // is.
        Log.i("GPS", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("Splash", "Location Update Recieve");
        Log.i(TAG, "onLocationChanged: ");
        determineUserLocation(location);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the client is usually still null because it is built only after
        // permission is granted; onResume covers the later connection.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
        checkPlayServices();
    }

    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            // removeLocationUpdates needs a connected client, so the updates are removed only when
            // it is connected. The disconnect is done in every case.
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs the default back handling on every press. The toast is shown
        // only while the counter is still 0, that is, on the first press.
        super.onBackPressed();
        if (backPressCount==0) {
            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.info_no_going_back));
        }
        backPressCount++;
    }

    /**
     * Fetches the list for menu id 34 and parses its "result" array. The loop overwrites the
     * preference on each pass, so it ends up holding the last item's code; with three items coded
     * A, B and C it stores C. An empty array leaves lastDate null and the preference unchanged. A
     * parse error is only logged, while a network error also shows a toast.
     */
    private void loadLatestDate(String url) {
        AppUtils.logDebug("getDate ", url);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.logDebug("HomeFragment", "getDate : " + response.toString());
                try {
                    dates = JsonParser.parseLocationsWithImages(response.getJSONArray("result"), 34, cityCenter);
                    for (TaxObject date : dates) {
                        lastDate = date.getCode();
                        AppUtils.saveStringPref(getApplicationContext(), "date", lastDate);
                    }
                    Log.d("Splash", "lastDate: "+lastDate);
                } catch (JSONException e) {
                    AppUtils.logDebug("HomeFragment.getDate", "onResponse : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("HomeFragment", "getDate : " + error);
                AppUtils.showErrorToast(getApplicationContext(), error);
            }
        });
        // The request is queued under the tag "LATESTDATE".
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "LATESTDATE");
    }

    /**
     * Developer mode is switched off just above, so the check below keeps cacheExpiration at 3600
     * seconds. Values fetched less than an hour ago are then reused rather than fetched again.
     */
    private void fetchRemoteConfig(){
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        long cacheExpiration = 3600; // 1 hour in seconds.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()){
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Fetched values become active only on success. After a failure, getString
                        // returns whatever was already active or the default.
                        if (task.isSuccessful()){
                            remoteConfig.activateFetched();
                        }

                        final String remoteConfigCode = remoteConfig.getString("version_code");
                        Log.d("visitor", AppUtils.loadStringPref(getApplicationContext(),"version_menu_old"));
                        Log.d("visitor", AppUtils.loadStringPref(getApplicationContext(), "version_menu_new"));

                        Log.d("responseCek", "onComplete: "+remoteConfigCode);
                        // An empty or non-numeric value is treated as below 81. At 81 or above,
                        // the cached menu preferences are cleared and the reset marker is stored.
                        boolean resetMenu;
                        try {
                            // For example, "85" gives 85 >= 81, which is true, so the menus are
                            // reset; "80" gives false.
                            resetMenu = Integer.parseInt(remoteConfigCode) >= 81;
                        } catch (NumberFormatException e) {
                            resetMenu = false;
                        }
                        if (resetMenu) {
                            Log.d("ResponseCek","New Menu: success");
                            // Removes both the current and the "_old" menu entries for the main
                            // menu and the other menu, then writes "reset_menu_first" as a marker.
                            AppUtils.removePref(getApplicationContext(), "main_menu");
                            AppUtils.removePref(getApplicationContext(), "menu_other");
                            AppUtils.removePref(getApplicationContext(), "main_menu_old");
                            AppUtils.removePref(getApplicationContext(), "menu_other_old");
                            AppUtils.saveStringPref(NewSplashActivity.this, "reset_menu_first", "Tereset");
                        } else {
                            Log.d("ResponseCek","new Menu: false");
                        }
                    }
                });
    }
}
