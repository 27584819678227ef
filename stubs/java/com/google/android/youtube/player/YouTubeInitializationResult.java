// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the API needs the YouTube app and is not served): why a player view could not start.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Only four results are defined here; the library's enum has more, among them SUCCESS,
 * NETWORK_ERROR and INTERNAL_ERROR, so no other failure can be reported.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    DEVELOPER_KEY_INVALID;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }

    // Offers the fix (install, update or enable the YouTube app); the activity gets requestCode back.
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        final Intent intent;
        final String message;
        final String button;
        if (this == SERVICE_DISABLED) {
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.google.android.youtube"));
            message = "The YouTube app is disabled. Enable it to play this video.";
            button = "Enable";
        } else if (this == SERVICE_VERSION_UPDATE_REQUIRED) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube"));
            message = "Update the YouTube app to play this video.";
            button = "Update";
        } else if (this == SERVICE_MISSING) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube"));
            message = "Install the YouTube app to play this video.";
            button = "Install";
        } else {
            return new AlertDialog.Builder(activity)
                    .setMessage("An error occurred while initializing the YouTube player.")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> {
                    try {
                        activity.startActivityForResult(intent, requestCode);
                    } catch (ActivityNotFoundException e) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
