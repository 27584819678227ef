// Stand-in for Play services' GoogleSignInClient (Google sign-in needs Google's servers): hands out the sign-in intent and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    // The account screen is not written; the intent names no component and its result goes to GoogleSignIn.getSignedInAccountFromIntent.
    public Intent getSignInIntent() {
        GoogleSignIn.startSignIn(options);
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.forgetPending();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
