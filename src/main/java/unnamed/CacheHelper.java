/*
 * Keeps one ProgressDialog in a static field. showProgress first hides any previous dialog and
 * then shows a new non-cancelable one, and hideProgress dismisses it and clears the field. Every
 * other method forwards to one of these two.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Satu dialog progres bersama untuk semua layar; nama-nama show/hide di bawah adalah pasangan yang sama.
 */
public class CacheHelper {
    /**
     * Because the field is static, the dialog and the context it was built from stay referenced
     * until hideProgress clears it.
     */
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context) {
        // Hiding first means repeated calls never stack dialogs.
        hideProgress(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        // The user cannot dismiss the dialog with back, so each show needs a matching hide.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next show always
        // starts with a new dialog.
        progressDialog = null;
    }

    public static void showLoading(Context context) {
        showProgress(context);
    }

    public static void showProgressDialog(Context context) {
        showProgress(context);
    }

    public static void onRequestStarted(Context context) {
        showProgress(context);
    }

    public static void loadLocalCache(Context context) {
        showProgress(context);
    }

    public static void hideLoading(Context context) {
        hideProgress(context);
    }

    public static void hideProgressDialog(Context context) {
        hideProgress(context);
    }

    public static void clearLocalCache(Context context) {
        hideProgress(context);
    }

    public static void resetAllCache(Context context) {
        hideProgress(context);
    }

    public static void clearAllCache(Context context) {
        hideProgress(context);
    }
}
