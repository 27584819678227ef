/*
 * Robolectric tests that build the main activity, take the view of the fragment tagged
 * "HomeFragment", and drive it with touches, clicks and typed text. Each test then checks the
 * intents started, the dialogs shown, the preferences and table rows stored, and the requests the
 * class-wide test server received. The @Before method notes the server's request count and seeds
 * returning-user preferences before any home() call. Each home() call builds a fresh activity and
 * replaces main. Views filled from the network are awaited with idleUntil, which runs the main
 * looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.DetailBeritaActivity;
import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.NewDetailDestinationActivity;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.SearchActivity;
import com.prineria.mcity.kotamagelang.dashboard.SimdaActivity;
import com.prineria.mcity.kotamagelang.fragments.ReplacableActivity;
import com.prineria.mcity.kotamagelang.utils.ComingSoonActivity;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home tab (HomeFragment) inside the main screen: menu grid, slideshow, news, prayer times, search, dashboard login. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends ServerTest {
    /**
     * The Robolectric application, used to read and write preferences and to open the table
     * helper.
     */
    private Application app;
    private MainActivityNew main;
    /**
     * The server's request count when this test began; requestsTo skips that many, because the
     * server is static and its list spans every test in the class.
     */
    private int before;

    @Before
    public void returningUser() {
        app = RuntimeEnvironment.getApplication();
        before = server.received().size();
        // Must come before home(), so the activity is built with the locale, showcase flag and
        // position already stored.
        asReturningUser();
    }

    private View home() {
        // setup() takes the activity through create, start and resume so the fragment has a view;
        // main is overwritten, so intent checks always read the newest activity.
        main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        return main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView();
    }

    /** A finger down and up on the row at this position. */
    private static void tap(RecyclerView list, int position) {
        // findViewByPosition only returns rows that are laid out, so a position off screen gives
        // null and the next line fails.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's centre in the list's coordinates; a row at left 0 with width 200 gives x =
        // 100.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and then up 40 ms later at the same point goes through the list's touch dispatch,
        // so handlers on the touch stream see a tap; performClick on the row would bypass them.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Reads the laid-out children, not the adapter, so only visible rows count, and each row must
     * contain a menu_title TextView.
     */
    private static List<String> titles(RecyclerView menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            out.add(((TextView) menu.getChildAt(i).findViewById(R.id.menu_title)).getText().toString());
        }
        return out;
    }

    /** This test's requests to a host, or to a host and path. */
    private long requestsTo(String address) {
        // Host and path are joined with no separator, and the path carries its leading slash: host
        // "reports.example" with path "/index.php" matches "reports.example/index.php", and a bare
        // host matches every path on it.
        return server.received().stream().skip(before).filter(r -> (r.host + r.path).startsWith(address)).count();
    }

    @Test
    public void theMenuGridShowsThe24DefaultsAndEachOpensItsScreen() throws Exception {
        RecyclerView menu = home().findViewById(R.id.menu_recycler);
        assertEquals(24, menu.getAdapter().getItemCount());
        assertEquals("Monggo Lapor", titles(menu).get(0));
        assertEquals("Dashboard", titles(menu).get(23));
        // The default menu is also written to the "main_menu" preference as JSON.
        assertTrue(AppUtils.loadStringPref(app, "main_menu").contains("\"title\":\"Berita Kota\""));

        // One entry per grid position, in the form the loop below builds for what each tap opened.
        List<String> expected = Arrays.asList("AspirasiListActivity", "LayananKesehatanActivity", "BPJSActivity",
                "CategoryPager 28", "view http://layanan.disdukcapil.magelangkota.go.id/pelayanan/", "LayananPublikActivity",
                "InfoHargaPanganActivity", "CategoryPager 29", "MenuLayananPublicActivity", "LayananPajakActivity",
                "ShowWebActivity ibanking", "BeritaKotaActivity", "MenuPariwisataActivity", "ListStreamActivity",
                "PlayListActivity", "ShowWebActivity datago", "install iMagelang", "ShowWebActivity ppid",
                "ShowWebActivity tower", "NomorPentingActivity", "LayananKepolisianActivity", "CategoryPager 36",
                "AspirasiMenuActivity", "login dialog");
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            tap(menu, i);
            // getNextStartedActivity removes the intent it returns, so each tap is checked against
            // only its own start.
            Intent next = shadowOf(main).getNextStartedActivity();
            // Position 16 starts nothing and asks in an alert whether to install an app; the
            // question is cut down to "install" plus the app name.
            if (next == null && i == 16) {
                opened.add(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                        .replace("Apakah anda akan menginstall ", "install ").replace("?", ""));
            } else if (next == null) {
                // Other taps that start nothing are told apart by whether the latest dialog has a
                // login button.
                opened.add(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login) != null ? "login dialog" : "nothing");
            } else if (next.getComponent() == null) {
                // An intent with no component is an implicit view intent, so it is recorded by its
                // data URI.
                opened.add("view " + next.getDataString());
            } else {
                // Drops everything up to the last dot of the short class name, leaving the bare
                // class name.
                String name = next.getComponent().getShortClassName().replaceAll(".*\\.", "");
                // The category extra tells the CategoryPager entries apart, e.g. "CategoryPager
                // 28"; it reads 0 if the extra is missing.
                if (name.equals("CategoryPager")) name += " " + next.getIntExtra("category", 0);
                // ShowWebActivity entries are told apart by the first key in their extras.
                if (name.equals("ShowWebActivity")) name += " " + next.getExtras().keySet().iterator().next();
                opened.add(name);
            }
        }
        // The whole list is compared at once, so a failure shows every position that opened
        // something else.
        assertEquals(expected, opened);
    }

    @Test
    public void aStoredMenuIsKeptUntilTheMenuVersionChanges() throws Exception {
        // Two items serialised with toJson2 and stored under both current and "_old" menu keys, so
        // the app finds a saved menu.
        String custom = HomeFragment.toJson2(Arrays.asList(new HomeMenuItem("12", "DEFAULT", "Berita Kota", ""),
                new HomeMenuItem("3", "DEFAULT", "BPJS Kesehatan", "")));
        for (String key : new String[] {"main_menu", "menu_other", "main_menu_old", "menu_other_old"}) {
            AppUtils.saveStringPref(app, key, custom);
        }
        // With no menu version change, the saved two-item menu is used instead of the defaults.
        assertEquals(Arrays.asList("Berita Kota", "BPJS Kesehatan"), titles(home().findViewById(R.id.menu_recycler)));

        // A new menu version that differs from the stored old one makes the app drop the saved
        // menu, rebuild the 24 defaults and record "2" as the old version.
        AppUtils.saveStringPref(app, "version_menu_new", "2");
        assertEquals(24, titles(home().findViewById(R.id.menu_recycler)).size());
        assertEquals("2", AppUtils.loadStringPref(app, "version_menu_old"));

        // the new version is now the known one: the user's menu stays on the next start
        for (String key : new String[] {"main_menu", "menu_other", "main_menu_old", "menu_other_old"}) {
            // The custom menu is stored again after the rebuild replaced it.
            AppUtils.saveStringPref(app, key, custom);
        }
        assertEquals(2, titles(home().findViewById(R.id.menu_recycler)).size());
    }

    @Test
    public void tanyaDokterIsComingSoonOnTheSwitchDateAndTheMemberAvatarOpensTheProfile() throws Exception {
        // With this stored date, the tap on position 22, which opens AspirasiMenuActivity in the
        // grid test, starts ComingSoonActivity instead.
        AppUtils.saveStringPref(app, "date", "2020-04-13");
        // The stored member token and name make the home show the member avatar and hide the
        // non-member one.
        AppUtils.saveStringPref(app, "member_token", "tok-1");
        AppUtils.saveStringPref(app, "member_name", "Sari Wulandari");
        AppUtils.saveStringPref(app, "member_email", "sari.wulandari@mail.example");
        View home = home();
        tap(home.findViewById(R.id.menu_recycler), 22);
        Intent soon = shadowOf(main).getNextStartedActivity();
        assertEquals(ComingSoonActivity.class.getName(), soon.getComponent().getClassName());
        // The started screen is built from its intent to check the title it sets.
        ComingSoonActivity screen = Robolectric.buildActivity(ComingSoonActivity.class, soon).setup().get();
        assertEquals("Segera Hadir", screen.getSupportActionBar().getTitle());

        assertEquals(View.GONE, home.findViewById(R.id.img_avatar_non_log).getVisibility());
        home.findViewById(R.id.img_avatar_member).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        // The avatar's intent opens ReplacableActivity, which shows the stored member name.
        ReplacableActivity member = Robolectric.buildActivity(ReplacableActivity.class, profile).setup().get();
        assertEquals("Sari Wulandari", ((TextView) member.findViewById(R.id.text_name_profile)).getText().toString());
    }

    @Test
    public void theSlideshowShowsFeaturedItemsAndATapOpensTheDetail() throws Exception {
        RecyclerView slides = home().findViewById(R.id.rv_slideshow);
        // Both conditions are needed: the adapter is filled from the server first, and
        // getChildAt(0) needs a laid-out row.
        idleUntil(() -> slides.getAdapter().getItemCount() > 0 && slides.getChildCount() > 0);
        assertEquals(4, slides.getAdapter().getItemCount());
        assertEquals("Hotel Tidar Asri", ((TextView) slides.getChildAt(0).findViewById(R.id.title_slideshow)).getText().toString());
        assertTrue(((TextView) slides.getChildAt(0).findViewById(R.id.desc_slideshow)).getText().toString().startsWith("Hotel keluarga"));

        tap(slides, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        // Every field of the featured item, including coordinates and rating, is passed on as an
        // extra.
        Bundle x = detail.getExtras();
        assertEquals("2", x.getString("id"));
        assertEquals("Hotel Tidar Asri", x.getString("title"));
        assertEquals("http://mobile.portal.example/city/files/content/hotel1.jpg", x.getString("img"));
        assertTrue(x.getString("desc").contains("40 kamar"));
        assertEquals("Hotel", x.getString("categoryname"));
        assertEquals(-7.4702, x.getDouble("lat"), 1e-9);
        assertEquals(4.0f, x.getFloat("rating"), 1e-6);
        // Distance is worked out from the stored returning-user position, so only a range is
        // checked.
        assertTrue(x.getDouble("distance") > 0.5 && x.getDouble("distance") < 2);
    }

    @Test
    public void theNewsListShowsTheNewestFiveAndATapOpensTheStory() throws Exception {
        RecyclerView news = home().findViewById(R.id.rv_berita);
        // Waits until exactly five rows are laid out.
        idleUntil(() -> news.getChildCount() == 5);
        View first = news.getChildAt(0);
        assertEquals("Pasar Murah Menjelang Akhir Tahun", ((TextView) first.findViewById(R.id.text_title_berita)).getText().toString());
        assertEquals("Humas", ((TextView) first.findViewById(R.id.text_author)).getText().toString());
        assertEquals("2026-12-17 08:30", ((TextView) first.findViewById(R.id.txt_tgl_berita)).getText().toString());

        // The tap goes to the row's inner layout by performClick, not by a touch on the list.
        first.findViewById(R.id.lay_item_berita).performClick();
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals("http://www.magelangkota.go.id/home/detail/pasar-murah-menjelang-akhir-tahun", story.getStringExtra("link"));
        assertEquals("http://backend.magelangkota.go.id/assets/upload/pasarmurah.jpg", story.getStringExtra("image"));
        DetailBeritaActivity detail = Robolectric.buildActivity(DetailBeritaActivity.class, story).setup().get();
        assertEquals("Pasar Murah Menjelang Akhir Tahun", ((TextView) detail.findViewById(R.id.title_berita)).getText().toString());

        // an item without a picture opens too
        news.getChildAt(4).findViewById(R.id.lay_item_berita).performClick();
        // An item with no picture still opens, passing just the upload folder as its image.
        assertEquals("http://backend.magelangkota.go.id/assets/upload/", shadowOf(main).getNextStartedActivity().getStringExtra("image"));
    }

    @Test
    public void prayerTimesAreFetchedStoredAndShownCachedForTheDayAndRefreshed() throws Exception {
        // Today's date is stored but the salat table is empty, so the home fetches the times.
        AppUtils.saveStringPref(app, "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        TextView subuh = home().findViewById(R.id.waktu_subuh);
        idleUntil(() -> subuh.getText().length() > 0);
        // This test's first prayer-time request; get() fails the test if none was made.
        StubServer.Received asked = server.received().stream().skip(before).filter(r -> r.host.equals("api.aladhan.com")).findFirst().get();
        JSONObject answer;
        // Replays that request against the test server, with the host as the first path segment,
        // so the expected times come from the same answer and are not written into the test.
        try (InputStreamReader in = new InputStreamReader(new URL(server.url() + "/" + asked.host + asked.path + "?" + asked.query).openStream())) {
            // The "\A" delimiter makes the Scanner return the whole stream as one token.
            answer = new JSONObject(new java.util.Scanner(in).useDelimiter("\\A").next()).getJSONObject("data").getJSONObject("timings");
        }
        assertEquals(answer.getString("Fajr"), subuh.getText().toString());
        // The fetched times are stored as a single table row.
        assertEquals(1, new TableHelper(app).countSalat());
        long asked1 = requestsTo("api.aladhan.com");

        // the same day again: the stored times, no request
        View again = home();
        TextView isya = again.findViewById(R.id.waktu_isya);
        assertEquals(answer.getString("Isha"), isya.getText().toString());
        assertEquals(asked1, requestsTo("api.aladhan.com"));

        // Refresh forces a fetch; the wait also requires the table to still hold one row, so the
        // fetched times replace the old row rather than adding one.
        again.findViewById(R.id.img_refresh_salat).performClick();
        idleUntil(() -> requestsTo("api.aladhan.com") > asked1 && isya.getText().length() > 0 && new TableHelper(app).countSalat() == 1);
        assertEquals(asked1 + 1, requestsTo("api.aladhan.com"));
        assertEquals(answer.getString("Isha"), isya.getText().toString());
    }

    @Test
    public void aStoredDateOtherThanTodayFetchesThePrayerTimesAfresh() throws Exception {
        // A stored date other than today plus a row for an older day: the start fetches once,
        // shows the new times instead of the stored 04:01, and keeps one row.
        AppUtils.saveStringPref(app, "date", "2026-12-10");
        new TableHelper(app).insertSalat("09 Dec 2026", "04:01", "11:30", "14:50", "17:45", "18:58");
        TextView subuh = home().findViewById(R.id.waktu_subuh);
        idleUntil(() -> subuh.getText().length() > 0);
        assertEquals(1, requestsTo("api.aladhan.com"));
        assertFalse("04:01".equals(subuh.getText().toString()));
        assertEquals(1, new TableHelper(app).countSalat());
    }

    @Test
    public void aSubmittedQueryOpensTheSearchWithThePosition() throws Exception {
        com.lapism.searchview.SearchView search = home().findViewById(R.id.searchView);
        // Submitting the query starts SearchActivity with ACTION_SEARCH, the query, and app data
        // carrying the stored position.
        search.setQuery("Bukit", true);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, next.getAction());
        assertEquals("Bukit", next.getStringExtra(SearchManager.QUERY));
        assertTrue(next.getBundleExtra(SearchManager.APP_DATA).containsKey("lat"));
    }

    /**
     * Builds a fresh home and taps the last grid item, which shows the dashboard login dialog
     * while the user is not signed in.
     */
    private Dialog openLogin() {
        RecyclerView menu = home().findViewById(R.id.menu_recycler);
        tap(menu, 23);
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login.findViewById(R.id.btn_login));
        return login;
    }

    private void logIn(Dialog login, String user, String pass) {
        ((EditText) login.findViewById(R.id.editUsername_login)).setText(user);
        ((EditText) login.findViewById(R.id.editPassword_Login)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theDashboardLoginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        Dialog login = openLogin();
        // A password of one space counts as empty: the field shows the required-input error and no
        // request is sent.
        logIn(login, "keuangan", " ");
        assertEquals(app.getString(R.string.txt_wajib_input), ((EditText) login.findViewById(R.id.editPassword_Login)).getError().toString());
        assertEquals(0, requestsTo("reports.example/index.php"));

        logIn(login, "keuangan", "salah");
        // The wrong password goes to the server, whose refusal shows as a toast; the dialog stays
        // open and no login state is stored.
        idleUntil(() -> "Username atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        assertFalse(AppUtils.loadBooleanPref(app, "asp_islogin"));
        assertEquals("", AppUtils.loadStringPref(app, "asp_udata"));
    }

    @Test
    public void theRightLoginStoresTheStaffDataAndOpensTheDashboard() throws Exception {
        Dialog login = openLogin();
        logIn(login, "keuangan", "anggaran2026");
        // Waits on the looper until the login answer starts the dashboard.
        Intent next = nextStarted(main);
        assertEquals(SimdaActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(login.isShowing());
        assertTrue(AppUtils.loadBooleanPref(app, "asp_islogin"));
        // The stored staff data is the server's JSON, with the user and its units under result[0].
        JSONObject staff = new JSONObject(AppUtils.loadStringPref(app, "asp_udata")).getJSONArray("result").getJSONObject(0);
        assertEquals("31", staff.getString("user_id"));
        assertEquals("168", staff.getJSONArray("units").getJSONObject(0).getString("id"));
        // The login is a POST carrying the user name as the "user" parameter.
        StubServer.Received post = server.received().stream().skip(before).filter(r -> (r.host + r.path).equals("reports.example/index.php")).findFirst().get();
        assertEquals("POST", post.method);
        assertEquals("keuangan", post.params().get("user"));

        // signed in: the Dashboard item opens the dashboard at once
        tap(home().findViewById(R.id.menu_recycler), 23);
        assertEquals(SimdaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
