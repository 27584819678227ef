// Stand-in for Google Maps' OnMapReadyCallback (Play services maps is served only for AndroidX): receives the map from getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
