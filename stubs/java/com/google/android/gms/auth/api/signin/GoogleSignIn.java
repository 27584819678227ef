// Stand-in for Play services' GoogleSignIn (Google sign-in needs Google's servers): signs in the account that the stand-in server names at
// <mcity.server>/accounts.google.com/stub/account ({"id","email","name","photo_url","token"}). A test may set nextResultCancelled.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.internal.StandInBackend;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final int NETWORK_ERROR = 7;

    // For tests: when true, the next sign-in result is a cancellation (ApiException 12501); it then resets itself.
    public static volatile boolean nextResultCancelled;

    private static GoogleSignInOptions pendingOptions;
    private static FutureTask<JSONObject> pendingAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    // The account is looked up while the (unwritten) account screen would be open.
    static synchronized void startSignIn(GoogleSignInOptions options) {
        pendingOptions = options;
        pendingAccount = new FutureTask<>(() -> StandInBackend.fetchJson("accounts.google.com/stub/account"));
        new Thread(pendingAccount, "GoogleSignIn").start();
    }

    static synchronized void forgetPending() {
        pendingOptions = null;
        pendingAccount = null;
    }

    // Completes at once, as the real one does: the result intent itself is not read.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInOptions options;
        FutureTask<JSONObject> account;
        synchronized (GoogleSignIn.class) {
            if (nextResultCancelled) {
                nextResultCancelled = false;
                forgetPending();
                source.setException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
                return source.getTask();
            }
            if (pendingAccount == null) startSignIn(GoogleSignInOptions.DEFAULT_SIGN_IN);
            options = pendingOptions;
            account = pendingAccount;
            forgetPending();
        }
        try {
            JSONObject json = account.get(10, TimeUnit.SECONDS);
            String photo = json.optString("photo_url", "");
            source.setResult(new GoogleSignInAccount(
                    json.getString("id"),
                    options.serverClientId != null ? json.optString("token", null) : null,
                    options.requestEmail ? json.optString("email", null) : null,
                    json.optString("name", null),
                    photo.isEmpty() ? null : Uri.parse(photo)));
        } catch (Exception e) {
            source.setException(new ApiException(new Status(NETWORK_ERROR, "Sign in failed: " + e)));
        }
        return source.getTask();
    }

    private GoogleSignIn() {
    }
}
