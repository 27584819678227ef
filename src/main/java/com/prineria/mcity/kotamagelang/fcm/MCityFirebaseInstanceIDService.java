/*
 * Stores each new Firebase Cloud Messaging registration token, as Firebase hands it over on
 * refresh, in a string preference under "fcm_id" and logs it, so the current token can be read
 * later.
 */
package com.prineria.mcity.kotamagelang.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.AppUtils;

public class MCityFirebaseInstanceIDService extends FirebaseInstanceIdService {
    String token;
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        token = FirebaseInstanceId.getInstance().getToken();
        //Displaying token on logcat

        Log.d("MyFirebaseIIDService", "Refreshed token: " + token);

        AppUtils.saveStringPref(this, "fcm_id", token);

    }
}
