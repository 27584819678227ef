// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served): signs in when the credential's token is the one of the provider
// account on the stand-in server (<mcity.server>/accounts.google.com/stub/account, resp. graph.facebook.com/stub/me).
package com.google.firebase.auth;

import com.google.android.gms.common.internal.StandInBackend;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Held only in memory, so each new process starts signed out, unlike the library, which keeps
     * the signed-in user across app restarts.
     */
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                String path = FacebookAuthProvider.PROVIDER_ID.equals(credential.provider)
                        ? "graph.facebook.com/stub/me" : "accounts.google.com/stub/account";
                JSONObject account = StandInBackend.fetchJson(path);
                if (credential.token == null || !credential.token.equals(account.optString("token"))) {
                    throw new Exception("The supplied auth credential is malformed or has expired.");
                }
                String photo = account.optString("photo_url", "");
                // The uid is a name-based UUID of provider and account id, so the same account
                // always gets the same uid; the library's uids are assigned by Firebase and are
                // not UUIDs.
                final FirebaseUser user = new FirebaseUser(
                        UUID.nameUUIDFromBytes((credential.provider + ":" + account.getString("id")).getBytes(StandardCharsets.UTF_8)).toString(),
                        account.optString("name", null),
                        account.optString("email", null),
                        account.optString("phone", null),
                        photo.isEmpty() ? null : Uri.parse(photo));
                currentUser = user;
                source.setResult(() -> user);
            } catch (Exception e) {
                source.setException(e);
            }
        }, "FirebaseAuth").start();
        return source.getTask();
    }
}
