// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served): signs in when the credential's token is the one of the provider
// account on the stand-in server (<mcity.server>/accounts.google.com/stub/account, resp. graph.facebook.com/stub/me).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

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
                JSONObject account = fetchJson(path);
                if (credential.token == null || !credential.token.equals(account.optString("token"))) {
                    throw new Exception("The supplied auth credential is malformed or has expired.");
                }
                String photo = account.optString("photo_url", "");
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

    private static JSONObject fetchJson(String path) throws IOException, JSONException {
        String server = System.getProperty("mcity.server");
        if (server == null || server.isEmpty()) throw new IOException("mcity.server is not set");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/" + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
