// Stand-in for Google Maps' Marker (Play services maps needs the Play services app and Google's servers): a marker on a map, holding its options; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final Collection<Marker> map;

    // map: the markers of the GoogleMap this one is added to.
    public Marker(MarkerOptions options, Collection<Marker> map) {
        if (options.getPosition() == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        map.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + "}";
    }
}
