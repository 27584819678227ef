// Stand-in for Google Maps' OnMapReadyCallback (Play services maps needs the Play services app and Google's servers): receives the map from getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
