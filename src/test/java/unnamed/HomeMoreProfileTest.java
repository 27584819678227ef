/*
 * Checks the More and Profile tabs of MainActivityNew. The tab helper builds a new main screen,
 * switches tabs and returns the view of the tagged fragment, keeping the activity in the main
 * field so the test can read the intents it starts. Each More row must start its own screen, and
 * the rate row falls back to the store web page when the market link can't be opened. On the
 * Profile tab, a guest sees the login button, while a member sees the profile; confirming logout
 * empties the member prefs and shows the guest layout again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.AboutActivity;
import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More and Profile tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeMoreProfileTest extends ServerTest {
    private Application app;
    /**
     * Replaced on each tab() call; the started intents are read from it.
     */
    private MainActivityNew main;

    @Before
    public void returningUser() {
        app = asReturningUser();
    }

    /**
     * The fragment is attached after the click, so the test waits for its tag before taking its
     * view.
     */
    private View tab(int item, String tag) throws Exception {
        main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.findViewById(item).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Writes the prefs the Profile tab reads for a member, with islogin set last.
     */
    private void signedIn() {
        AppUtils.saveStringPref(app, "member_token", "tok-20533");
        AppUtils.saveStringPref(app, "member_id", "20533");
        AppUtils.saveStringPref(app, "member_name", "Budi Santoso");
        AppUtils.saveStringPref(app, "member_email", "budi.santoso@mail.example");
        AppUtils.saveBooleanPref(app, "islogin", true);
    }

    @Test
    public void eachMoreRowOpensItsScreen() throws Exception {
        View more = tab(R.id.btm_nav_more, "MoreFragment");
        List<String> opened = new ArrayList<>();
        for (int row : new int[] {R.id.lay_galeri, R.id.lay_about, R.id.lay_favorite, R.id.lay_journal, R.id.lay_notifikasi, R.id.lay_pengaturan, R.id.lay_rate}) {
            more.findViewById(row).performClick();
            // Each click's intent is taken off the queue before the next one, so the order matches
            // the rows.
            Intent next = shadowOf(main).getNextStartedActivity();
            // An intent without a component is the store link, so its data string is kept.
            // Otherwise the class name is cut to its simple name, with the latitude added when one
            // is passed.
            opened.add(next.getComponent() == null ? next.getDataString()
                    : next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (next.hasExtra("lat") ? " " + next.getDoubleExtra("lat", 0) : ""));
        }
        // The favourites and journal screens get the user's latitude; the other screens get none.
        assertEquals(Arrays.asList("GalleryActivity", "AboutActivity", "FavoritedActivity -7.4797", "JournalActivity -7.4797",
                "NotificationListActivity", "SettingActivity", "market://details?id=" + app.getPackageName()), opened);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.text_app_name)).getText().toString());
    }

    @Test
    public void rateFallsBackToTheStorePageWithoutAMarketApp() throws Exception {
        View more = tab(R.id.btm_nav_more, "MoreFragment");
        String page = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // A browser is registered only for the web page, so that link resolves and the market link
        // does not.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With this check on, starting an intent that no activity resolves fails, which pushes the
        // rate row onto its fallback.
        shadowOf(app).checkActivities(true);

        more.findViewById(R.id.lay_rate).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aGuestSeesTheLoginButton() throws Exception {
        View profile = tab(R.id.btm_nav_profile, "ProfileFragment");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.wrapper_non_login).getVisibility());
        // A guest has no logout row at all; it is GONE, not just hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.lay_logout).getVisibility());
        profile.findViewById(R.id.button_login).performClick();
        assertEquals("LoginMemberActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void aMemberSeesTheProfileAndLogoutClearsTheMemberPrefs() throws Exception {
        signedIn();
        View profile = tab(R.id.btm_nav_profile, "ProfileFragment");
        assertEquals("Budi Santoso", ((TextView) profile.findViewById(R.id.text_name_member)).getText().toString());
        assertEquals("budi.santoso@mail.example", ((TextView) profile.findViewById(R.id.text_email_member)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.wrapper_non_login).getVisibility());

        profile.findViewById(R.id.lay_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout happens only after the dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast comes after the logout finishes, so the test waits for its text.
        idleUntil(() -> "Anda Berhasil Logout".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Anda Berhasil Logout", ShadowToast.getTextOfLatestToast());
        // Logout leaves the member prefs empty or false, rather than at their old values.
        assertEquals("", AppUtils.loadStringPref(app, "member_token"));
        assertEquals("", AppUtils.loadStringPref(app, "member_name"));
        assertTrue(!AppUtils.loadBooleanPref(app, "islogin"));
        // The same fragment view switches back to the guest layout without being rebuilt.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.wrapper_non_login).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.lay_logout).getVisibility());
    }
}
