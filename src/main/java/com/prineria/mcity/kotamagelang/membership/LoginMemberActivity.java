/*
 * Signs a member in by one of three routes: username and password posted to the login endpoint,
 * Google sign-in, or Facebook login. Each route ends in a Volley POST whose JSON reply, when
 * status is true, is saved into preferences (login flag, token, member profile), subscribes the
 * device to the "general" messaging topic and opens the next screen. For Google and Facebook, the
 * provider's name, email, photo and id are first gathered into nextStepIntent, and a false status
 * sends the user to NextStepLoginActivity with them. Firebase, Google and Facebook sessions are
 * signed out in onCreate before the Facebook callback is registered.
 */
package com.prineria.mcity.kotamagelang.membership;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.aspirasi.AspirasiMenuActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;

public class LoginMemberActivity extends AppCompatActivity implements View.OnClickListener{

    private GoogleSignInClient googleSignInClient;
    private FirebaseAuth firebaseAuth;
    private CallbackManager callbackManager;

    private ProgressDialog progressDialog;
    private EditText usernameInput, passwordInput;
    private Button loginButton;
    private TextView registerText;
    /**
     * These are filled from the form or from a provider account. The request subclasses read them
     * in getParams, which Volley calls when it builds the body, so they must be set before the
     * request is queued.
     */
    private String username, password, userName, photoUrl, email, accessToken, idToken, fromTanya;
    /**
     * This intent is created once and given extras by the Google or Facebook path. It is started
     * only when the backend reports the account as not yet registered.
     */
    private Intent nextStepIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_member);


        nextStepIntent = new Intent(LoginMemberActivity.this, NextStepLoginActivity.class);
        // Defaulting to an empty string keeps the later equalsIgnoreCase call from running on
        // null.
        if (getIntent().hasExtra("fromTanya")) {
            fromTanya = getIntent().getStringExtra("fromTanya");
        } else {
            fromTanya = "";
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Mohon Tunggu...");

        usernameInput = (EditText) findViewById(R.id.input_username);
        passwordInput = (EditText) findViewById(R.id.input_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerText = (TextView) findViewById(R.id.text_button_register);

        // ================ GOOGLE, FACEBOOK ====================
        firebaseAuth = FirebaseAuth.getInstance();
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
        callbackManager = CallbackManager.Factory.create();

        // Any earlier Facebook, Firebase and Google sessions are ended first, so the account
        // picked now is the one that gets used.
        LoginManager.getInstance().logOut();
        signOutAll();

        // The Facebook SDK reports through callbackManager, which gets results only when
        // onActivityResult forwards request codes other than 9001.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d("Hublaaa", "facebook:onSuccess:" + loginResult);
                    Log.d("Hublaaa", "Id Token FB " + loginResult.getAccessToken().getUserId());
                    // A successful Facebook login goes on to Firebase, and only a Firebase success
                    // there reaches the backend check.
                    handleFacebookAccessToken(loginResult.getAccessToken());
                }
                @Override
                public void onCancel() {
                    Log.d("Hublaaa", "facebook:onCancel");
                    progressDialog.dismiss();
                }
                @Override
                public void onError(FacebookException error) {
                    Log.d("Hublaaa", "facebook:onError", error);
                    progressDialog.dismiss();
                }
        });

        findViewById(R.id.signInButton).setOnClickListener(this);
        findViewById(R.id.btn_login_fb).setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the two login buttons, the Google button and the register link,
        // dispatched by view id.
        switch (view.getId()) {
            case R.id.btn_login:
                // The input is read at click time, so validateForm and getParams see what the user
                // typed last.
                username = usernameInput.getText().toString();
                password = passwordInput.getText().toString();
                validateForm();
                break;
            case R.id.text_button_register:
                startActivity(new Intent(LoginMemberActivity.this, RegisterMemberActivity.class));
                break;
            case R.id.signInButton:
                signInWithGoogle();
                break;
            case R.id.btn_login_fb:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                break;
        }
    }

    private void validateForm() {
        // If either field is empty, both fields get the error and no request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            usernameInput.setError("Data tidak boleh kososng");
            passwordInput.setError("Data tidak boleh kososng");
            progressDialog.dismiss();
        } else {
            loginMember();
        }
    }

    private void loginMember() {
        // The anonymous subclass supplies form-encoded parameters, and the reply and the failure
        // go to the two handler methods below.
        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.buildLoginUrl(),
                this::handleLoginResponse, this::handleLoginError) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                // The role is always sent as MEMBER.
                params.put("role", "MEMBER");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // The dialog is shown after queueing. Volley delivers replies on the main thread, so the
        // dismiss in the handlers runs after this show.
        BaseApplication.getInstance().addToRequestQueue(request, "LOGIN USER");
        progressDialog.show();
    }

    private void handleLoginResponse(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // A missing status, result, data or field throws JSONException. That is only logged,
            // and the dialog is still dismissed below.
            if (jsonObject.getBoolean("status")) {
                JSONObject result = jsonObject.getJSONObject("result");
                AppUtils.saveBooleanPref(LoginMemberActivity.this, "islogin", jsonObject.getBoolean("status"));
                AppUtils.saveStringPref(LoginMemberActivity.this, "member_token", result.getString("token"));

                // The profile object sits at the top level beside result, not inside it. The token
                // is read from result.token.
                JSONObject data = jsonObject.getJSONObject("data");
                AppUtils.saveStringPref(LoginMemberActivity.this, "member_id", data.getString("member_id"));
                AppUtils.saveStringPref(LoginMemberActivity.this, "member_name", data.getString("member_name"));
                AppUtils.saveStringPref(LoginMemberActivity.this, "member_username", data.getString("member_username"));
                AppUtils.saveStringPref(LoginMemberActivity.this, "member_email", data.getString("member_email"));
                AppUtils.saveStringPref(LoginMemberActivity.this, "member_phone", data.getString("member_phone"));
                AppUtils.saveStringPref(LoginMemberActivity.this, "member_address", data.getString("member_address"));
                AppUtils.saveStringPref(LoginMemberActivity.this, "member_nik", data.getString("member_nik"));
                AppUtils.saveBooleanPref(LoginMemberActivity.this, "islogin", true);

                // subscribe to general topic
                FirebaseMessaging.getInstance().subscribeToTopic("general");
                // When the activity was opened with fromTanya set to StateTanya, success returns
                // to the aspiration menu. CLEAR_TOP drops any activities above an existing
                // instance of that menu. Otherwise success goes to the main screen.
                if(fromTanya.equalsIgnoreCase("StateTanya")) {
                    Intent intent = new Intent(LoginMemberActivity.this, AspirasiMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(LoginMemberActivity.this, MainActivityNew.class));
                    finish();
                    Toast.makeText(LoginMemberActivity.this, "Login Success", Toast.LENGTH_SHORT).show();

                }

            } else {
                // A false status means the backend rejected the credentials, and the user stays on
                // this screen.
                new AlertDialog.Builder(LoginMemberActivity.this)
                    .setMessage("Username dan password tidak cocok")
                    .setPositiveButton("Ok", null)
                    .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs after every branch, including a JSON parse failure, so the dialog never stays
        // up after a reply.
        progressDialog.dismiss();
    }

    private void handleLoginError(VolleyError error) {
        // Volley calls this for network failures and error HTTP responses, and the toast is built
        // from the VolleyError.
        AppUtils.showErrorToast(LoginMemberActivity.this, error);
        progressDialog.dismiss();
    }

    // ======================== GOOGLE ==============================
    private void signInWithGoogle() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 9001 is what onActivityResult checks to tell the Google result apart from
        // Facebook results.
        startActivityForResult(signInIntent, 9001);
    }

    private void signOutAll(){
        firebaseAuth.signOut();
        // Google sign-out runs asynchronously, and its completion listener does nothing.
        googleSignInClient.signOut().addOnCompleteListener(this, LoginMemberActivity::onSignOutComplete);
    }

    private static void onSignOutComplete(Task<Void> task){
        // nothing to do once the sign-out has finished
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 9001 is treated as Google. Every other request code is passed to the Facebook
        // callbackManager.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the Google sign-in failed or was cancelled,
                // which ends this path with the dialog dismissed.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                userName = account.getDisplayName();
                // A missing photo becomes an empty string, so the url extra and the saved
                // photo_url are never null.
                photoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                email = account.getEmail();
                idToken = account.getIdToken();
                // The Firebase sign-in starts asynchronously and its outcome is only logged. The
                // backend check below does not wait for it.
                firebaseAuthWithGoogle(account);

                nextStepIntent.putExtra("nama", account.getDisplayName());
                if (account.getEmail() != null) {
                    nextStepIntent.putExtra("email", account.getEmail());
                } else {
                    nextStepIntent.putExtra("email", "");
                }
                nextStepIntent.putExtra("member", "GOOGLE");
                // The idToken extra carries the Google account id. The actual ID token stays in
                // the idToken field and is sent as id_token.
                nextStepIntent.putExtra("idToken", account.getId());
                nextStepIntent.putExtra("url", photoUrl);
                Log.d("LoginMemberAct", "Url: " + photoUrl);
                // The backend looks the member up by Google account id. The reply decides between
                // finishing the login and the registration step.
                checkGoogleUser(account.getId());
            } catch (ApiException e) {
                Log.w("Hubla", "Google sign in failed", e);
                progressDialog.dismiss();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("Hubla", "firebaseAuthWithGoogle:" + acct.getId());

        // The Firebase credential is built from the Google ID token alone, with no access token.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d("Hubla", "signInWithCredential:success");
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    Log.d("Hublaa", user.getDisplayName() + user.getEmail() + user.getPhoneNumber());
                } else {
                    Log.w("Hubla", "signInWithCredential:failure", task.getException());
                }
            }
        });
    }

    // ======================== FACEBOOK ==============================
    private void handleFacebookAccessToken(final AccessToken token) {
        Log.d("Hublaaa", "handleFacebookAccessToken:" + token);

        final AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        firebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    // On Firebase success the profile fields are filled and the backend check
                    // starts. On failure only a toast appears and the flow stops here.
                    if (task.isSuccessful()) {
                        Log.d("Hublaaa", "signInWithCredential:success");
                        FirebaseUser user = firebaseAuth.getCurrentUser();

                        userName = user.getDisplayName();
                        photoUrl = user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "";
                        email = user.getEmail();
                        // The Facebook access token is kept for the access_token parameter of the
                        // backend request.
                        accessToken = token.getToken();

                        Log.d("Hublaaa", user.getDisplayName() + " " + user.getUid() + " "
                                + user.getProviderId() + " " + user.getEmail());

                        nextStepIntent.putExtra("nama", user.getDisplayName());
                        if (user.getEmail() != null) {
                            nextStepIntent.putExtra("email", user.getEmail());
                        } else {
                            nextStepIntent.putExtra("email", "");
                        }

                        nextStepIntent.putExtra("member", "FACEBOOK");
                        // The idToken extra carries the Facebook user id, the same value sent as
                        // fb_id.
                        nextStepIntent.putExtra("idToken", token.getUserId());
                        nextStepIntent.putExtra("url", photoUrl);
                        Log.d("LoginMemberAct", "Url: " + photoUrl);
                        checkFacebookUser(token.getUserId());
                    } else {
                        Log.w("Hublaaa", "signInWithCredential:failure", task.getException());
                        Toast.makeText(LoginMemberActivity.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                    }
                }
        });
    }

    /**
     * This asks the Facebook login endpoint whether the Facebook id belongs to a member. It then
     * either finishes the login or continues to the registration step.
     */
    private void checkFacebookUser(final String facebookId) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(LoginMemberActivity.this, error);
                progressDialog.dismiss();
            }
        };

        // The listener is a raw type, and the reply is cast to String because a StringRequest
        // delivers its body as a String.
        Response.Listener responseListener = new Response.Listener() {
            @Override
            public void onResponse(Object responseBody) {
                parseResponse((String) responseBody);
            }

            public void parseResponse(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // A false status means the account is not registered, so the registration
                    // screen opens with the extras gathered earlier.
                    if (!jsonObject.getBoolean("status")) {
                        // not registered yet: continue with the registration step
                        startActivity(nextStepIntent);
                        finish();
                    } else {
                        AppUtils.saveBooleanPref(LoginMemberActivity.this, "islogin", jsonObject.getBoolean("status"));
                        // In this reply the token is read from a top-level token key. The password
                        // and Google handlers read it from result.token.
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_token", jsonObject.getString("token"));
                        Toast.makeText(LoginMemberActivity.this, "Login Success", Toast.LENGTH_SHORT).show();
                        JSONObject data = jsonObject.getJSONObject("data");
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_id", data.getString("member_id"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_name", data.getString("member_name"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_username", data.getString("member_username"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_email", data.getString("member_email"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_phone", data.getString("member_phone"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_address", data.getString("member_address"));
                        // photo_url is saved from the provider profile, not from the backend
                        // reply.
                        AppUtils.saveStringPref(LoginMemberActivity.this, "photo_url", photoUrl);
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_nik", data.getString("member_nik"));
                        AppUtils.saveBooleanPref(LoginMemberActivity.this, "islogin", true);
                        FirebaseMessaging.getInstance().subscribeToTopic("general");
                        Intent intent = new Intent(LoginMemberActivity.this, MainActivityNew.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        };

        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.buildFacebookLoginUrl(),
            responseListener, errorListener) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("fb_id", facebookId);
                // email, accessToken and userName are read when Volley builds the body, by which
                // time the Firebase success callback has set them.
                params.put("email", email);
                params.put("access_token", accessToken);
                params.put("name", userName);
                Log.d("Hublaa", "params" + params.keySet().toString());
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "CEK FACEBOOK USER");
        progressDialog.show();
    }

    /**
     * This asks the Google login endpoint whether the Google account id belongs to a member, then
     * either stores the session or opens the registration step.
     */
    private void checkGoogleUser(final String googleId) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(LoginMemberActivity.this, error);
                progressDialog.dismiss();
            }
        };

        Response.Listener responseListener = new Response.Listener() {
            @Override
            public void onResponse(Object responseBody) {
                parseResponse((String) responseBody);
            }

            public void parseResponse(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if (!jsonObject.getBoolean("status")) {
                        // not registered yet: continue with the registration step
                        startActivity(nextStepIntent);
                        finish();
                    } else {
                        // Unlike the Facebook reply, this one nests the token under result, while
                        // the profile is still read from the top-level data object.
                        JSONObject result = jsonObject.getJSONObject("result");
                        AppUtils.saveBooleanPref(LoginMemberActivity.this, "islogin", jsonObject.getBoolean("status"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_token", result.getString("token"));
                        Toast.makeText(LoginMemberActivity.this, "Login Success", Toast.LENGTH_SHORT).show();
                        JSONObject data = jsonObject.getJSONObject("data");
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_id", data.getString("member_id"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_name", data.getString("member_name"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_username", data.getString("member_username"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_email", data.getString("member_email"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_phone", data.getString("member_phone"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_address", data.getString("member_address"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "member_nik", data.getString("member_nik"));
                        AppUtils.saveStringPref(LoginMemberActivity.this, "photo_url", photoUrl);
                        AppUtils.saveBooleanPref(LoginMemberActivity.this, "islogin", true);
                        FirebaseMessaging.getInstance().subscribeToTopic("general");
                        Intent intent = new Intent(LoginMemberActivity.this, MainActivityNew.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        };

        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.buildGplusLoginUrl(),
            responseListener, errorListener) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("gplus_id", googleId);
                params.put("email", email);
                // id_token is the Google ID token taken from the account in onActivityResult, not
                // the account id sent as gplus_id.
                params.put("id_token", idToken);
                params.put("name", userName);
                Log.d("Hublaa", "params" + params.keySet().toString());
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "CEK GOOGLE");
        progressDialog.show();
    }
}
