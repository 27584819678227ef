// Stand-in for the Facebook SDK's LoginManager (Facebook login needs Facebook's servers and app): logs in the account that the stand-in server
// names at <mcity.server>/graph.facebook.com/stub/me ({"id","email","name","photo_url","token"}) and tells the registered callback on the
// main looper. A test may set nextResultCancelled.
package com.facebook.login;

import com.google.android.gms.common.internal.StandInBackend;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    // For tests: when true, the next login ends in the callback's onCancel; it then resets itself.
    public static volatile boolean nextResultCancelled;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }

    // The latest registration wins: it belongs to the screen now showing.
    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        final FacebookCallback<LoginResult> target;
        synchronized (this) {
            target = callback;
        }
        if (nextResultCancelled) {
            nextResultCancelled = false;
            handler.post(() -> {
                if (target != null) target.onCancel();
            });
            return;
        }
        new Thread(() -> {
            try {
                JSONObject me = StandInBackend.fetchJson("graph.facebook.com/stub/me");
                final AccessToken token = new AccessToken(me.getString("token"), me.getString("id"), new HashSet<>(permissions));
                handler.post(() -> {
                    if (target != null) target.onSuccess(new LoginResult(token));
                });
            } catch (final Exception e) {
                handler.post(() -> {
                    if (target != null) target.onError(new FacebookException(e));
                });
            }
        }, "LoginManager").start();
    }
}
