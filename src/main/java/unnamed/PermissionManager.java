/*
 * Checks runtime permissions through one process-wide instance and reports through a
 * PermissionCallback. requestPermissions either answers at once or parks the callback in
 * pendingCallback. The activity must then forward its result to onRequestPermissionsResult, which
 * uses up that slot.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Meminta izin runtime; callback dipanggil langsung bila semua izin sudah ada, atau saat
 * activity meneruskan hasilnya lewat onRequestPermissionsResult.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 7001;
    private static PermissionManager instance;
    private PermissionCallback pendingCallback;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) instance = new PermissionManager();
        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // There is only one slot, so a second request made before the result arrives
                // replaces the earlier callback, and that earlier callback is never told.
                pendingCallback = callback;
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        callback.onGranted();
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        // The slot is cleared before calling out, so a repeated result finds null and is ignored.
        pendingCallback = null;
        if (callback == null) return;
        // An empty results array, as for a cancelled request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) callback.onGranted();
        else callback.onDenied();
    }
}
