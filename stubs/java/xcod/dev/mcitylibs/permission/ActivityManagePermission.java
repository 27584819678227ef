// Stand-in for the maker's private xcod.dev.mcitylibs ActivityManagePermission (not published anywhere): an AppCompatActivity that asks for runtime permissions and answers the PermissionCallback once the user has chosen.
package xcod.dev.mcitylibs.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionCallback;

public class ActivityManagePermission extends AppCompatActivity {

    private static final int FIRST_REQUEST_CODE = 0x4d50;

    private final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public void askPermission(String permission, PermissionCallback callback) {
        askPermissions(new String[]{permission}, callback);
    }

    /**
     * Calls onGranted at once when every permission is held; otherwise asks for the missing ones.
     */
    public void askPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        int requestCode = nextRequestCode++;
        if (nextRequestCode > 0xffff) {
            nextRequestCode = FIRST_REQUEST_CODE;
        }
        pendingCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        pendingCallbacks.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
