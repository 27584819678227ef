// Stand-in for Google Maps' BitmapDescriptorFactory (Play services maps needs the Play services app and Google's servers): makes the descriptors a marker keeps.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null, 0);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image");
        return new BitmapDescriptor(0, image, 0);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue >= 360) throw new IllegalArgumentException("hue must be in [0, 360)");
        return new BitmapDescriptor(0, null, hue);
    }

    private BitmapDescriptorFactory() {
    }
}
