// Stand-in for Google Maps' Projection (Play services maps needs the Play services app and Google's servers): converts between map positions and screen pixels
// with the Web Mercator projection (256 dp tiles) around the camera, as the map stood when it was asked.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final double targetX;
    private final double targetY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, float density, int width, int height, int[] padding) {
        worldSize = 256 * density * Math.pow(2, camera.zoom);
        centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        targetX = x(camera.target.longitude);
        targetY = y(camera.target.latitude);
        this.width = width;
        this.height = height;
    }

    // The whole view, padding included; without tilt or bearing its corners bound it.
    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    public Point toScreenLocation(LatLng location) {
        double px = centerX + (x(location.longitude) - targetX) * worldSize;
        double py = centerY + (y(location.latitude) - targetY) * worldSize;
        return new Point((int) Math.round(px), (int) Math.round(py));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = targetX + (point.x - centerX) / worldSize;
        double wy = targetY + (point.y - centerY) / worldSize;
        return new LatLng(latitude(wy), wx * 360 - 180);
    }

    // Mercator coordinates of the whole world in [0, 1]: x grows eastwards, y southwards.
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
