// Stand-in for Play services' PlacePicker (play-services-places is not served): the picker is another program's screen; its result intent carries
// the extras "name", "address", "latitude" and "longitude", which getPlace reads.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Builds a bare action intent without reading the activity, and reads a picked place from four
 * plain extras rather than the library's own result format.
 */
public class PlacePicker {

    public static class IntentBuilder {
        public IntentBuilder() {
        }

        public Intent build(Activity activity) {
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra("latitude") || !intent.hasExtra("longitude")) return null;
        final String name = intent.getStringExtra("name");
        final String address = intent.getStringExtra("address");
        final LatLng latLng = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name != null ? name : "";
            }

            @Override
            public CharSequence getAddress() {
                return address != null ? address : "";
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    private PlacePicker() {
    }
}
