// Stand-in for Google Maps' CameraUpdateFactory (Play services maps needs the Play services app and Google's servers): the camera changes the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> CameraPosition.fromLatLngZoom(latLng, map.getCameraPosition().zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> CameraPosition.fromLatLngZoom(map.getCameraPosition().target, zoom));
    }

    // Centres the bounds and takes the highest zoom at which they fit the map less padding pixels on each side.
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> map.cameraFor(bounds, padding));
    }

    private CameraUpdateFactory() {
    }
}
