/*
 * Robolectric tests of member sign-in: each opens LoginMemberActivity, drives it by password,
 * Google or Facebook, then checks the next started screen, the stored member prefs and the
 * requests the shared server received. The static helpers typeLogin, signInWithGoogle and requests
 * are also imported by the registration tests. Request counts are compared before and after an
 * action, since the server's received list also holds requests from earlier steps.
 */
package com.prineria.mcity.kotamagelang.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.aspirasi.AspirasiMenuActivity;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest extends ServerTest {

    private static LoginMemberActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginMemberActivity.class, intent).setup().get();
    }

    private static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), LoginMemberActivity.class);
    }

    /**
     * Sets both fields before the click because the button reads them when pressed; nothing waits
     * here, so callers wait for the answer through nextStarted or idleUntil.
     */
    static void typeLogin(LoginMemberActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(username);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Taps the Google button and hands the account screen's result back, as Play services would. */
    static Intent signInWithGoogle(LoginMemberActivity login) throws InterruptedException {
        login.findViewById(R.id.signInButton).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        // Reading the plain started list also removes the sign-in intent from it, so nextStarted
        // below returns the screen opened after the result, not the account screen.
        assertEquals(signIn.intent, shadowOf(login).getNextStartedActivity());
        // The returned intent is empty, so what follows depends on the GoogleSignIn class, whose
        // nextResultCancelled flag the cancel test sets.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        return nextStarted(login);
    }

    static long requests(String sub) {
        return server.received().stream().filter(r -> sub.equals(r.params().get("sub"))).count();
    }

    /**
     * Keeps the last match of a forward scan, so the latest such request wins; with no match last
     * stays null and the return throws NullPointerException, failing the test.
     */
    private static Map<String, String> lastRequest(String sub) {
        StubServer.Received last = null;
        for (StubServer.Received r : server.received()) if (sub.equals(r.params().get("sub"))) last = r;
        return last.params();
    }

    private static String pref(String key) {
        return AppUtils.loadStringPref(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void passwordLoginFromTheProfileTabStoresTheMemberAndShowsIt() throws Exception {
        Application app = asReturningUser();
        ActivityController<MainActivityNew> mainScreen = Robolectric.buildActivity(MainActivityNew.class).setup();
        MainActivityNew main = mainScreen.get();
        main.findViewById(R.id.btm_nav_profile).performClick();
        // The login button appears only once the profile tab has been shown, so the click waits
        // for it to exist and be visible.
        idleUntil(() -> main.findViewById(R.id.button_login) != null && main.findViewById(R.id.button_login).isShown());
        main.findViewById(R.id.button_login).performClick();
        LoginMemberActivity login = open(nextStarted(main));
        typeLogin(login, "dewil", "tidar55");

        assertEquals(MainActivityNew.class.getName(), nextStarted(login).getComponent().getClassName());
        // Pausing and resuming the already open main screen is what lets it show the member stored
        // by the login.
        mainScreen.pause().resume();
        assertEquals("Dewi Lestari", ((TextView) main.findViewById(R.id.text_name_member)).getText().toString());
        assertTrue(login.isFinishing());
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.loadBooleanPref(login, "islogin"));
        // Only the prefix, carrying the same 302 as member_id, is fixed by the test.
        assertTrue(pref("member_token").startsWith("mt-302-"));
        assertEquals("302", pref("member_id"));
        assertEquals("Dewi Lestari", pref("member_name"));
        assertEquals("dewil", pref("member_username"));
        assertEquals("dewi.lestari@mail.example", pref("member_email"));
        assertEquals("085640112233", pref("member_phone"));
        assertEquals("Jl. Tidar No. 5, Magelang Selatan", pref("member_address"));
        assertEquals("3371024507910002", pref("member_nik"));
        // The messaging prefs file is read directly to see that the login recorded the general
        // topic; a null set would fail with NullPointerException.
        Set<String> topics = login.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                .getStringSet("topics", null);
        assertTrue(topics.contains("general"));
        assertEquals("MEMBER", lastRequest("memberLogin").get("role"));
    }

    @Test
    public void wrongPasswordIsRefusedAndAnEmptyFieldSendsNothing() throws Exception {
        // Baseline, so the last assertion proves exactly one request, the wrong-password one,
        // reached the server.
        long before = requests("memberLogin");
        LoginMemberActivity login = open(loginIntent());
        typeLogin(login, "dewil", "tidar56");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // not the progress dialog

        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Username dan password tidak cocok",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertFalse(AppUtils.loadBooleanPref(login, "islogin"));
        assertEquals("", pref("member_token"));
        assertNull(shadowOf(login).getNextStartedActivity());

        refused.dismiss();
        // An empty password is caught before sending, and both fields get the same error text
        // although only the password is empty.
        typeLogin(login, "dewil", "");
        assertEquals("Data tidak boleh kososng", ((EditText) login.findViewById(R.id.input_username)).getError().toString());
        assertEquals("Data tidak boleh kososng", ((EditText) login.findViewById(R.id.input_password)).getError().toString());
        // nothing queued: the progress dialog of a request would now be the latest dialog
        assertTrue(ShadowDialog.getLatestDialog() == refused);
        assertEquals(before + 1, requests("memberLogin"));
    }

    @Test
    public void loginAskedForByTheQuestionMenuGoesBackToIt() throws Exception {
        // The fromTanya extra with value StateTanya sends a successful login back to
        // AspirasiMenuActivity with FLAG_ACTIVITY_CLEAR_TOP instead of the main screen.
        LoginMemberActivity login = open(loginIntent().putExtra("fromTanya", "StateTanya"));
        typeLogin(login, "budis", "pemuda12");

        Intent back = nextStarted(login);
        assertEquals(AspirasiMenuActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("301", pref("member_id"));
    }

    @Test
    public void facebookAccountKnownToTheServerIsLoggedIn() throws Exception {
        LoginMemberActivity login = open(loginIntent());
        // A single click is all the test does; the account's id, access token and name must then
        // reach memberLoginFacebook.
        login.findViewById(R.id.btn_login_fb).performClick();

        assertEquals(MainActivityNew.class.getName(), nextStarted(login).getComponent().getClassName());
        Map<String, String> sent = lastRequest("memberLoginFacebook");
        assertEquals("fb-20533", sent.get("fb_id"));
        assertEquals("facebook-token-20533", sent.get("access_token"));
        assertEquals("Budi Santoso", sent.get("name"));
        assertTrue(AppUtils.loadBooleanPref(login, "islogin"));
        assertTrue(pref("member_token").startsWith("mt-301-"));
        assertEquals("budis", pref("member_username"));
        assertEquals("3371021204880003", pref("member_nik"));
    }

    @Test
    public void googleAccountUnknownToTheServerGoesOnToRegistration() throws Exception {
        LoginMemberActivity login = open(loginIntent());
        // An account unknown to the server leads to NextStepLoginActivity with the account's data
        // as extras; the idToken extra and the id_token sent to the server hold different values,
        // so both are checked.
        Intent next = signInWithGoogle(login);

        assertEquals(NextStepLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GOOGLE", next.getStringExtra("member"));
        assertEquals("g-10417", next.getStringExtra("idToken"));
        assertEquals("Sari Wulandari", next.getStringExtra("nama"));
        assertEquals("sari.wulandari@mail.example", next.getStringExtra("email"));
        assertEquals("", next.getStringExtra("url"));
        assertEquals("google-token-10417", lastRequest("memberLoginGplus").get("id_token"));
        assertTrue(login.isFinishing());
        assertFalse(AppUtils.loadBooleanPref(login, "islogin"));
    }

    @Test
    public void cancelledSignInsAskTheServerNothing() throws Exception {
        long before = requests("memberLoginGplus") + requests("memberLoginFacebook");
        LoginMemberActivity login = open(loginIntent());
        // The static nextResultCancelled flags make the next Google and Facebook sign-ins end as
        // cancelled; each is set just before its own click.
        GoogleSignIn.nextResultCancelled = true;
        login.findViewById(R.id.signInButton).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        LoginManager.nextResultCancelled = true;
        login.findViewById(R.id.btn_login_fb).performClick();
        // Runs what the Facebook cancel posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // Both endpoints are summed, so a request to either fails the test.
        assertEquals(before, requests("memberLoginGplus") + requests("memberLoginFacebook"));
    }
}
