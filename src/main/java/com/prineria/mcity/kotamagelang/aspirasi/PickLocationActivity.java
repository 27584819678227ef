/*
 * Lets the user pick a location by panning a map, then saves the chosen point and its geocoded
 * address to preferences. On creation it reads a stored latitude and longitude. Once the map is
 * ready it centres a flag marker there and keeps the marker on the camera centre while the map
 * moves. Each time the camera stops, the centre is reverse-geocoded on a background thread, and
 * the address and point are stored in fields on the main thread. The pick button writes those
 * fields to preferences and leaves the screen; the location client is only built when both
 * location permissions are already granted.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;

public class PickLocationActivity extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
         OnMapReadyCallback {

    /**
     * Start point read from preferences by loadSavedLocation; moveCameraTo centres the map on it
     * once the map is ready.
     */
    double latitude = 0,longitude = 0;

    LatLng location = null;

    /**
     * Set only after a reverse-geocode succeeds, together with address, so they stay 0 until the
     * first address is found.
     */
    double selectedLatitude = 0,selectedLongitude =0;

    TextView previewText;
    Button pickButton;

    Bundle extras;

    String address;

    GoogleApiClient apiClient;
    LocationRequest locationRequest;

    private GoogleMap map;

    Marker locationMarker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location);

        extras = new Bundle();

        previewText = (TextView) findViewById(R.id.tv_preview);
        pickButton = (Button) findViewById(R.id.btn_pick);

        // location must already hold the saved point when onMapReady places the first marker, so
        // it is loaded before the map is requested.
        loadSavedLocation();
        initMapFragment();

        pickButton.setOnClickListener(this);

    }

    private void loadSavedLocation() {

        // The stored strings are parsed as doubles, so "-7.47" becomes -7.47; parseDouble throws
        // if the stored text is not a number.
        latitude = Double.parseDouble(AppUtils.loadStringPref(this, "latitude"));
        longitude = Double.parseDouble(AppUtils.loadStringPref(this, "longitude"));

        location = new LatLng(latitude,longitude);
    }

    private void initMapFragment() {

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(PickLocationActivity.this);

    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.btn_pick){

            // Saves whatever the last successful geocode left; before any lookup succeeds, address
            // is still null and both coordinates are saved as "0.0".
            AppUtils.saveStringPref(this, "picker", address);
            AppUtils.saveStringPref(this, "lat_picker", String.valueOf(selectedLatitude));
            AppUtils.saveStringPref(this, "lng_picker", String.valueOf(selectedLongitude));



            // Closes this screen as the back key would, once the three values are stored.
            onBackPressed();
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        map = googleMap;

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        locationMarker = googleMap.addMarker(new MarkerOptions()
                .title("Lokasi Anda")
                .position(location)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_flag)));
        // The move is instant and zoom 16 is then animated, so the map jumps to the point and
        // zooms in from there.
        moveCameraTo(latitude,longitude,16);




        // Both permissions must already be granted, and nothing here asks for them; otherwise the
        // map still works, but without the my-location layer or the API client.
        if (ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {

            buildApiClient();

            map.setMyLocationEnabled(true);
        }


        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {

                // The marker is removed and added again rather than moved, which keeps one marker
                // on the camera target after every move event.
                locationMarker.remove();

                LatLng centerLatLng = map.getCameraPosition().target;

                locationMarker = map.addMarker(new MarkerOptions()
                        .title("Lokasi Anda")
                        .position(centerLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_flag)));
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The position is read before remove(); it holds the last centre set by the move
                // listener, which becomes the picked location.
                LatLng loc = locationMarker.getPosition();
                locationMarker.remove();
                double latitude = loc.latitude;
                double longitude = loc.longitude;

                locationMarker = map.addMarker(new MarkerOptions()
                        .title("Lokasi Anda")
                        .position(loc)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_flag)));

                // Geocoding is asynchronous: location is updated at once, while the address and
                // the selected coordinates change only if the lookup succeeds.
                updateAddress(latitude,longitude);

                location = new LatLng(latitude,longitude);

            }
        });
    }

    /**
     * Also overwrites location, so it matches the point the camera was sent to.
     */
    private void moveCameraTo(double lat,double lng,int zoom){
        location = new LatLng(lat,lng);
        map.moveCamera(CameraUpdateFactory.newLatLng(location));
        map.animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }


    public void updateAddress(double lat,double lng){
        Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.getDefault());

        // getFromLocation blocks, so it runs on a background thread, one lookup after another; the
        // address and the picked point are then set on the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            List<Address> addresses;
            try {
                addresses = geocoder.getFromLocation(lat, lng, 1); // at most one result
            } catch (IOException e1) {
                e1.printStackTrace();
                // On an I/O failure nothing changes, and the previous address and point stay in
                // place.
                return;
            }
            runOnUiThread(() -> {
                try {
                    // An empty result list makes get(0) throw IndexOutOfBoundsException; the catch
                    // below absorbs it and nothing changes.
                    address = addresses.get(0).getAddressLine(0);

                    // Keeps only the text before the first hyphen, e.g. "Jl. Pemuda - Kota"
                    // becomes "Jl. Pemuda ".
                    if(address.contains("-")){
                        address = address.split("-")[0];
                    }

                    Log.d("Pick", "Address" + address);
                    Log.d("Pick", "Loc" + lat + lng);

                    selectedLatitude = lat;
                    selectedLongitude = lng;

                    previewText.setText(address);

                }catch (IndexOutOfBoundsException e){

                }
            });
        });
    }


    /**
     * Registers this activity for the connection callbacks, then connects; onConnected runs once
     * the connection is made.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }



    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Builds a request for updates every 1000 ms at balanced power accuracy, anew each time
        // the client connects.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        int permissionLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
