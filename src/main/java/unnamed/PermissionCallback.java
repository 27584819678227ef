/*
 * Carries the two outcomes of a runtime permission request back from PermissionManager.
 */
package unnamed;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
