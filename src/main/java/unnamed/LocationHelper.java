/*
 * Delivers one location to a FirstFixListener. If a last known GPS or network position exists, it
 * is passed back synchronously; otherwise both enabled providers are subscribed and the first
 * update from either one is delivered, after which all subscriptions stop. removeUpdates cancels
 * that wait.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Memberi satu posisi: yang terakhir diketahui dari GPS atau jaringan, atau, bila belum ada,
 * posisi pertama yang masuk dari salah satunya.
 */
public class LocationHelper {
    private LocationManager locationManager;
    private FirstFixListener listener;

    public interface FirstFixListener {
        void onLocationChanged(Location location);
    }

    /**
     * One listener object is registered with both providers, so removing it when the first fix
     * arrives unsubscribes both at once, and only a single fix is ever forwarded.
     */
    private final LocationListener firstFix = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Unsubscribing comes before forwarding so that a second provider's update cannot
            // reach the caller.
            locationManager.removeUpdates(this);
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

    /**
     * The caller must already hold the location permission. The return value is false only when
     * neither GPS nor network is enabled, and in that case the listener is never called.
     */
    @SuppressLint("MissingPermission")
    public boolean requestUpdates(Context context, FirstFixListener listener) {
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps && !network) return false;
        // GPS's last known position wins. The network one is consulted only when GPS is off or has
        // none.
        Location last = gps ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (last == null && network) last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last != null) {
            listener.onLocationChanged(last);
            return true;
        }
        // Zero minimum time and distance ask for updates as soon as the provider has any, since
        // only the first one is used.
        if (gps) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, firstFix);
        if (network) locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, firstFix);
        return true;
    }

    /** Stops waiting for a first fix, for a caller that goes away before one came. */
    public void removeUpdates() {
        // The null check covers a call made before requestUpdates. Removing a listener that is not
        // registered has no effect.
        if (locationManager != null) locationManager.removeUpdates(firstFix);
    }
}
