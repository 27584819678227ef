// Stand-in for Play services' LocationServices (Play services is not on this machine): the fused provider answers from Android's LocationManager (GPS first, then network).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the fused location calls from the platform's own providers, so the request's priority is
 * never read, and a last location is whichever provider answers first rather than the best fix.
 */
public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private final String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            List<String> present = manager.getAllProviders();
            for (String provider : providers) {
                if (!present.contains(provider)) continue;
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
            return null;
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = locationManager(client);
            removeLocationUpdates(client, listener);
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            List<String> present = manager.getAllProviders();
            for (String provider : providers) {
                if (present.contains(provider)) {
                    // The fastest interval is used as the minimum time between fixes, while the
                    // request's own interval, which the library treats as the wanted rate, is not
                    // read.
                    manager.requestLocationUpdates(provider, request.getFastestInterval(),
                            request.getSmallestDisplacement(), forward, looper);
                }
            }
            synchronized (registered) {
                registered.put(listener, forward);
            }
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward;
            synchronized (registered) {
                forward = registered.remove(listener);
            }
            if (forward != null) locationManager(client).removeUpdates(forward);
        }

        private LocationManager locationManager(GoogleApiClient client) {
            if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    };

    private LocationServices() {
    }
}
