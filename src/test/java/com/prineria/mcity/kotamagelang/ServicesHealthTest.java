/*
 * Covers the health, emergency and insurance screens, reached from the home menu or started
 * directly. Shared static helpers are also used by the public-services test. They open the main
 * screen and tap a home row by touch, find a view by exact text, read the URL a web screen loads,
 * and read a cell's text. Tests chain them by feeding each started intent into the next screen
 * they build. Lists and dialogs filled later are awaited with idleUntil before their contents are
 * read, and the returning-user prefs are applied before each test.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.helper.ShowWebActivity;
import com.prineria.mcity.kotamagelang.spgdt.DashboardSPGDTActivity;
import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class ServicesHealthTest extends ServerTest {

    @Before
    public void returningUser() {
        asReturningUser();
    }

    /** Opens the main screen and taps the home menu row at the given position; returns the intent it starts. */
    public static Intent tapHomeMenu(int position) throws InterruptedException {
        // A fresh main screen is built per call, so the started intent returned comes from this
        // tap alone.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        tapRow(main.findViewById(R.id.menu_recycler), position);
        return nextStarted(main);
    }

    /** A finger's tap on the row at the given position of a list that handles taps by touch. */
    public static void tapRow(RecyclerView list, int position) throws InterruptedException {
        // Rows are laid out after setup, so the wait until the layout manager holds a view at that
        // position keeps row from being null.
        idleUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch lands on the row's centre in list coordinates. A down and an up at the same
        // point 50 ms apart read as a tap, not a scroll. This suits lists whose rows react to
        // touch rather than to performClick.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view under root whose text is the given text. */
    public static View withText(View root, String text) {
        // contentEquals compares the CharSequence directly and only on the whole text, so a
        // partial match is not found.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        // Depth-first with children in index order, so the first match in layout order wins.
        // Visibility is not checked, so null means the view is absent from the tree.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String loadedUrl(Intent showWeb) {
        // The intent is run through ShowWebActivity, so callers assert on the URL the page
        // actually loads, not on how the extra is named.
        Activity web = Robolectric.buildActivity(ShowWebActivity.class, showWeb).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.wv_page)).getLastLoadedUrl();
    }

    @Test
    public void healthMenuOpensAHospitalPageOrTheFacilityLocations() throws Exception {
        Intent health = tapHomeMenu(1);
        assertEquals(LayananKesehatanActivity.class.getName(), health.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LayananKesehatanActivity.class, health).setup().get();
        View root = screen.findViewById(R.id.expand_layout_kesehatan);
        // Before its section opens, the schedule row is absent from the tree altogether.
        assertNull(withText(root, "Jadwal Pelayanan RSJ dr. Soerojo"));

        open(root, "RSJ dr. Soerojo");
        withText(root, "Jadwal Pelayanan RSJ dr. Soerojo").performClick();
        assertEquals("https://rsjsoerojo.co.id/jadwal-dokter/", loadedUrl(shadowOf(screen).getNextStartedActivity()));

        open(root, "Layanan Kesehatan Kota Magelang");
        withText(root, "Lokasi Fasilitas Kesehatan").performClick();
        Intent places = shadowOf(screen).getNextStartedActivity();
        // Category 27 is the facility-locations list. The pager built from this intent must take
        // the tapped row's text as its title.
        assertEquals(27, places.getIntExtra("category", 0));
        CategoryPager pager = Robolectric.buildActivity(CategoryPager.class, places).setup().get();
        assertEquals("Lokasi Fasilitas Kesehatan", pager.getSupportActionBar().getTitle());
    }

    /** Taps the header row of the section with the given title. */
    private static void open(View sections, String title) {
        // Climbs from the title text until its grandparent is the sections container, so the click
        // goes to the section's header child. The title must sit under sections for the climb to
        // stop.
        View header = withText(sections, title);
        while (header.getParent().getParent() != sections) header = (View) header.getParent();
        header.performClick();
    }

    @Test
    public void bedDashboardShowsEachHospitalsOwnCounts() throws Exception {
        DashboardSPGDTActivity dashboard = Robolectric.buildActivity(DashboardSPGDTActivity.class).setup().get();
        ListView list = dashboard.findViewById(R.id.lv_spgdt);
        // The adapter is set when the bed data arrives; two hospitals are expected.
        idleUntil(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // getView with no recycled view inflates row 0 directly, so its cells are read without
        // layout or scrolling.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("RSUD Tidar Kota Magelang", text(row, R.id.txtRsName));
        assertEquals("2026-03-14 08:30:15", text(row, R.id.txtUpdate));
        assertEquals("9", text(row, R.id.txtKsg3P));
        // the hospital's phone and address stay out of the VIP and doctor cells
        assertEquals("1", text(row, R.id.txtKsgVIPP));
        assertEquals("8", text(row, R.id.txtDrJaga));
        assertEquals("21", text(row, R.id.txtDrSp));
        // After the data is in, the latest dialog must exist and no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bloodStockMenuShowsEachBloodTypeInItsOwnCell() throws Exception {
        DashboardSPGDTActivity dashboard = Robolectric.buildActivity(DashboardSPGDTActivity.class).setup().get();
        // The stock opens from the options menu. Its cells appear only once the data loads, so the
        // wait checks both the dialog and its name cell.
        shadowOf(dashboard).clickMenuItem(R.id.action_blood_stock);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_nama_pmi) != null);

        Dialog stock = ShadowDialog.getLatestDialog();
        // Cells are looked up under the window's decor view, since the text helper needs a View
        // root.
        View cells = stock.getWindow().getDecorView();
        assertEquals("UDD PMI Kota Magelang", text(cells, R.id.txt_nama_pmi));
        assertEquals("2026-03-14 09:05:40", text(cells, R.id.text_last_update));
        assertEquals("41", text(cells, R.id.txt_jml_darah_a));
        assertEquals("37", text(cells, R.id.txt_jml_darah_b));
        assertEquals("58", text(cells, R.id.txt_jml_darah_o));
        assertEquals("12", text(cells, R.id.txt_jml_darah_ab));
        // The close image must dismiss the dialog on its own.
        stock.findViewById(R.id.img_close).performClick();
        assertFalse(stock.isShowing());
    }

    @Test
    public void emergencyPuskesmasAndHospitalPagesDialTheRowsNumber() throws Exception {
        // Category 119 gives the emergency pager, titled from the emergency-number string
        // resource, with three pages.
        Intent emergency = new Intent(RuntimeEnvironment.getApplication(), CategoryPager.class).putExtra("category", 119);
        CategoryPager pager = Robolectric.buildActivity(CategoryPager.class, emergency).setup().get();
        assertEquals(pager.getString(R.string.txt_emergency_number), pager.getSupportActionBar().getTitle());
        ViewPager pages = pager.findViewById(R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());

        // Each page dials its own row's number. The third page is checked on row 1, not row 0.
        assertEquals("tel:119", dialFromPage(pager, pages, 0, 0));
        assertEquals("tel:(0271)714594", dialFromPage(pager, pages, 1, 0));
        pages.setCurrentItem(2);
        assertEquals("tel:(0271)714656", dialFromPage(pager, pages, 2, 1));
    }

    private static String dialFromPage(CategoryPager pager, ViewPager pages, int page, int row) throws InterruptedException {
        // Selecting the page and idling lets the pager create that page's fragment, so the
        // fragment has a view when instantiateItem is asked for it.
        pages.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((Fragment) pages.getAdapter().instantiateItem(pages, page)).getView().findViewById(R.id.lvMenuInfo);
        // Goes through the list's item listener with a freshly inflated row and the row's
        // position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent dial = shadowOf(pager).getNextStartedActivity();
        // The tap must open the dialer with ACTION_DIAL rather than place a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    @Test
    public void emergencyNumbersDialTheTappedNumber() {
        EmergencyCallActivity calls = Robolectric.buildActivity(EmergencyCallActivity.class).setup().get();
        ListView list = calls.findViewById(R.id.lv_jadwal);
        // 19 numbers. Row 9 is the fire brigade, and its whole number text, slash part included,
        // becomes the tel URI.
        assertEquals(19, list.getAdapter().getCount());
        View row = list.getAdapter().getView(9, null, list);
        assertEquals("Pemadam Kebakaran", text(row, R.id.emergencyNama));
        list.performItemClick(row, 9, 0);
        assertEquals("tel:0271-655772/113", shadowOf(calls).getNextStartedActivity().getDataString());
    }

    @Test
    public void bpjsMenuOpensTheFacilitySearch() throws Exception {
        // Home row 2 leads to the insurance screen, whose facility button opens its page through
        // ShowWebActivity.
        Intent bpjs = tapHomeMenu(2);
        assertEquals(BPJSActivity.class.getName(), bpjs.getComponent().getClassName());
        BPJSActivity screen = Robolectric.buildActivity(BPJSActivity.class, bpjs).setup().get();
        screen.findViewById(R.id.btn_faskes_bpjs).performClick();
        assertEquals("https://faskes.bpjs-kesehatan.go.id/aplicares/", loadedUrl(shadowOf(screen).getNextStartedActivity()));
    }

    public static String text(View row, int id) {
        // Fails with an exception if the id is missing or is not a TextView, so a changed layout
        // stops the test at once.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
