// Stand-in for Firebase Auth's GoogleAuthProvider (firebase-auth is not served): makes a credential from a Google ID token.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken);
    }

    private GoogleAuthProvider() {
    }
}
