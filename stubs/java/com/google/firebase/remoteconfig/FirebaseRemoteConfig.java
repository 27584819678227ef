// Stand-in for Firebase's FirebaseRemoteConfig (the served firebase-config lacks this API): fetches a flat JSON object of values from
// <mcity.server>/firebaseremoteconfig.googleapis.com/config; activateFetched() makes them the ones getString reads ("" when unset).
// One instance per running application, so state does not carry over from one Robolectric test to the next.
package com.google.firebase.remoteconfig;

import com.google.android.gms.common.internal.StandInBackend;
import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Application application;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private long fetchTimeMillis = -1;

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) instance = new FirebaseRemoteConfig(application);
        return instance;
    }

    /**
     * Settings are only stored and returned by getInfo; developer mode changes nothing here, while
     * the library lifts its fetch throttling in developer mode.
     */
    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * This info carries only the settings; the library's info also gives the last fetch time and
     * fetch status.
     */
    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    // A fetch younger than cacheExpirationSeconds is reused without asking the server.
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (this) {
            if (fetchTimeMillis >= 0 && System.currentTimeMillis() - fetchTimeMillis < cacheExpirationSeconds * 1000) {
                source.setResult(null);
                return source.getTask();
            }
        }
        new Thread(() -> {
            try {
                JSONObject json = StandInBackend.fetchJson("firebaseremoteconfig.googleapis.com/config");
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, json.getString(key));
                }
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = values;
                    fetchTimeMillis = System.currentTimeMillis();
                }
                source.setResult(null);
            } catch (Exception e) {
                source.setException(e);
            }
        }, "FirebaseRemoteConfig").start();
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
