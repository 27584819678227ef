// Stand-in for Google Maps' VisibleRegion (Play services maps needs the Play services app and Google's servers): the box of the map that the view shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
