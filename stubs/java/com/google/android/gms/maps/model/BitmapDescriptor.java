// Stand-in for Google Maps' BitmapDescriptor (Play services maps needs the Play services app and Google's servers): names a marker image without drawing it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    @Override
    public String toString() {
        if (bitmap != null) return "BitmapDescriptor{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}";
        if (resourceId != 0) return "BitmapDescriptor{resource 0x" + Integer.toHexString(resourceId) + "}";
        return "BitmapDescriptor{default marker, hue " + hue + "}";
    }
}
