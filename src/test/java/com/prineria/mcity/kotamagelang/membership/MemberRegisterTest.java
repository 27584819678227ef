/*
 * Robolectric tests of member registration through the Google follow-up form and the plain form,
 * reusing the login helpers of MemberLoginTest. Each successful registration is then proven by a
 * later login: a second Google sign-in for the social form, a password login for the plain one.
 * The refusal test covers a taken username on both forms and a password mismatch that must send
 * nothing.
 */
package com.prineria.mcity.kotamagelang.membership;

import static com.prineria.mcity.kotamagelang.membership.MemberLoginTest.requests;
import static com.prineria.mcity.kotamagelang.membership.MemberLoginTest.signInWithGoogle;
import static com.prineria.mcity.kotamagelang.membership.MemberLoginTest.typeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class MemberRegisterTest extends ServerTest {

    /**
     * Fills the five fields the plain and social forms share; the name, email and NIK fields are
     * set by the callers where the form needs them.
     */
    private static void fill(Activity form, String username, String address, String phone, String password, String confirm) {
        ((EditText) form.findViewById(R.id.input_username)).setText(username);
        ((EditText) form.findViewById(R.id.input_alamat)).setText(address);
        ((EditText) form.findViewById(R.id.input_nomor_telp)).setText(phone);
        ((EditText) form.findViewById(R.id.input_password)).setText(password);
        ((EditText) form.findViewById(R.id.input_confirm_password)).setText(confirm);
    }

    private static Dialog answered(Dialog before) throws InterruptedException {
        // The progress dialog is skipped by its type and a dialog already seen by identity; with
        // before null any AlertDialog ends the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String pref(String key) {
        return AppUtils.loadStringPref(RuntimeEnvironment.getApplication(), key);
    }

    private static LoginMemberActivity login() {
        return Robolectric.buildActivity(LoginMemberActivity.class).setup().get();
    }

    @Test
    public void googleRegistrationIsKeptSoTheNextGoogleSignInLogsIn() throws Exception {
        // The Google account is unknown to the server, so this returns the intent for the
        // follow-up form with the account's name and email.
        Intent nextStep = signInWithGoogle(login());
        NextStepLoginActivity form = Robolectric.buildActivity(NextStepLoginActivity.class, nextStep).setup().get();
        assertEquals("Sari Wulandari", ((EditText) form.findViewById(R.id.input_fullname)).getText().toString());
        // The email is taken from the account, and the form keeps the field disabled.
        assertFalse(form.findViewById(R.id.input_email).isEnabled());

        fill(form, "sariw", "Jl. Ikhlas No. 3, Magelang Utara", "081390001122", "merapi9", "merapi9");
        form.findViewById(R.id.btn_lanjut).performClick();
        AlertDialog done = (AlertDialog) answered(null);

        assertEquals("Silahkan login dengan akun anda", message(done));
        // The social registration stores the new member at once, unlike the plain form, which
        // stores no member id.
        assertEquals("303", pref("member_id"));
        assertEquals("sariw", pref("member_username"));
        assertEquals("081390001122", pref("member_phone"));
        assertEquals("sari.wulandari@mail.example", pref("member_email"));
        assertEquals("Jl. Ikhlas No. 3, Magelang Utara", pref("member_address"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginMemberActivity.class.getName(), nextStarted(form).getComponent().getClassName());

        // A second Google sign-in with the same account now reaches the main screen, proving the
        // server kept the registration and tied it to the new id 303.
        Intent main = signInWithGoogle(login());
        assertEquals(MainActivityNew.class.getName(), main.getComponent().getClassName());
        assertTrue(pref("member_token").startsWith("mt-303-"));
        assertEquals("sariw", pref("member_username"));
    }

    @Test
    public void plainRegistrationIsKeptSoAPasswordLoginWorks() throws Exception {
        // The NIK is typed only on this form; it later comes back from the password login.
        RegisterMemberActivity form = Robolectric.buildActivity(RegisterMemberActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.input_nik)).setText("3371011708950004");
        ((EditText) form.findViewById(R.id.input_fullname)).setText("Agus Wibowo");
        ((EditText) form.findViewById(R.id.input_email)).setText("agus.wibowo@mail.example");
        fill(form, "agusw", "Jl. Diponegoro No. 20, Magelang Tengah", "082134567890", "bukit7", "bukit7");
        form.findViewById(R.id.btn_register).performClick();
        AlertDialog done = (AlertDialog) answered(null);

        assertEquals("Silahkan login dengan akun anda", message(done));
        // Plain registration leaves the member prefs empty; the member is only stored by the
        // password login below.
        assertEquals("", pref("member_id"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginMemberActivity.class.getName(), nextStarted(form).getComponent().getClassName());

        LoginMemberActivity login = login();
        // Logging in with the registered username and password must store the name and NIK given
        // on the form.
        typeLogin(login, "agusw", "bukit7");
        assertEquals(MainActivityNew.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Agus Wibowo", pref("member_name"));
        assertEquals("3371011708950004", pref("member_nik"));
    }

    @Test
    public void takenUsernamesAreRefusedAndUnequalPasswordsSendNothing() throws Exception {
        RegisterMemberActivity form = Robolectric.buildActivity(RegisterMemberActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.input_fullname)).setText("Budi Santosa");
        ((EditText) form.findViewById(R.id.input_email)).setText("budi.santosa@mail.example");
        fill(form, "budis", "Jl. Veteran No. 8", "081311112222", "kopi12", "kopi12");
        form.findViewById(R.id.btn_register).performClick();
        // The first register click uses a taken username and waits for the server's refusal
        // dialog.
        Dialog refused = answered(null);
        assertEquals("Username telah terdaftar", message(refused));

        // Baseline taken after the refused request, so the unequal-password click must add none.
        long sent = requests("memberRegister");
        fill(form, "budisantosa", "Jl. Veteran No. 8", "081311112222", "kopi12", "kopi13");
        form.findViewById(R.id.btn_register).performClick();
        // The mismatch is reported on the confirm field before any request.
        assertEquals("Password tidak sama", ((EditText) form.findViewById(R.id.input_confirm_password)).getError().toString());
        // nothing queued: a request would first show the progress dialog
        assertTrue(ShadowDialog.getLatestDialog() == refused);
        assertEquals(sent, requests("memberRegister"));

        // the social form shows the server's own message
        Intent google = new Intent(form, NextStepLoginActivity.class).putExtra("member", "GOOGLE")
                .putExtra("idToken", "g-10417").putExtra("nama", "Sari Wulandari").putExtra("email", "sari.w@mail.example");
        NextStepLoginActivity social = Robolectric.buildActivity(NextStepLoginActivity.class, google).setup().get();
        // A username the server already knows, so the reply is the refusal message.
        fill(social, "dewil", "Jl. Ikhlas No. 3", "081390001122", "merapi9", "merapi9");
        social.findViewById(R.id.btn_lanjut).performClick();
        // Unlike the plain form's dialog, the social form shows the message as a toast, so the
        // test waits for that toast text.
        idleUntil(() -> "Username telah terdaftar".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Username telah terdaftar", ShadowToast.getTextOfLatestToast());
        // The refusal must not mark the user as logged in.
        assertFalse(AppUtils.loadBooleanPref(social, "islogin"));
    }
}
