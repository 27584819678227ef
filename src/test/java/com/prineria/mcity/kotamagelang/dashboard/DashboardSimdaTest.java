/*
 * Robolectric tests for the budget dashboard screen and its search-by-unit screen, run against the
 * `server` field inherited from ServerTest. A @Before step stores a logged-in user of unit 168 in
 * preferences, so every screen opens as that user unless a test overwrites the stored login first.
 * Screens load their data asynchronously, so each test polls with idleUntil until the views are
 * filled and only then reads them through the text and rows helpers. One test changes the server's
 * budget figures and puts them back in a finally block, so the tests that follow still see the
 * original data.
 */
package com.prineria.mcity.kotamagelang.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppUtils;
import unnamed.PendapatanFragment;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class DashboardSimdaTest extends ServerTest {

    /**
     * Taken from the application of the running Robolectric test, so the preferences written below
     * are the ones the screens built in this test read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the dashboard login stores for a user of the given unit. */
    private void loggedIn(String unit) {
        // Both values are needed: the login flag and the user JSON. The unit id is spliced into
        // units[0].id, so loggedIn("168") stores "units":[{"id":"168"}].
        AppUtils.saveBooleanPref(app, "asp_islogin", true);
        AppUtils.saveStringPref(app, "asp_udata", "{\"result\":[{\"status\":true,\"message\":\"Login berhasil\","
                + "\"user_id\":\"17\",\"nama\":\"Admin BPKAD\",\"units\":[{\"id\":\"" + unit + "\"}]}]}");
    }

    @Before
    public void staffOfUnit168() {
        // The default user for every test; a test that calls loggedIn again afterwards replaces
        // the stored unit, because the later write wins.
        loggedIn("168");
    }

    private static String text(android.app.Activity screen, int id) {
        // Returns the view's text as a plain String so that assertEquals compares string values;
        // the id must belong to a TextView or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks a suggestion of the drop-down, as a tap on it would. */
    static void pick(AutoCompleteTextView field, int position) throws InterruptedException {
        field.requestFocus();
        // The adapter fills asynchronously, so the wait ensures the suggestion list has a row at
        // `position` before anything is selected.
        idleUntil(() -> field.getAdapter().getCount() > position);
        field.showDropDown();
        // The main looper is idled after showing the drop-down and again after selecting, so the
        // popup is laid out before the selection and the selection is applied before completion.
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Writes the selected suggestion into the field and fires its item listener, which is what
        // a tap on the row does.
        field.performCompletion();
    }

    private static int rows(RecyclerView list) {
        // Returns -1 while no adapter is attached, so conditions such as rows(list) == 11 stay
        // false during the wait instead of throwing.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void dashboardShowsTheCityTotalsAndRevenueSpendingFinancingTabs() throws Exception {
        SimdaActivity screen = Robolectric.buildActivity(SimdaActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // Waits for both the three tabs and the spending percentage, because the totals and the
        // tabs arrive separately.
        idleUntil(() -> tabs.getTabCount() == 3 && !text(screen, R.id.text_persentase_realisasi_belanja).isEmpty());

        assertEquals("95.54", text(screen, R.id.text_persentase_realisasi_pendapatan));
        assertEquals("89.45", text(screen, R.id.text_persentase_realisasi_belanja));
        assertEquals(AppUtils.formatRupiah(852500000000d), text(screen, R.id.text_anggaran_target));
        assertEquals("SURPLUS / (DEFISIT)", text(screen, R.id.txt_nama_kegiatan_surplus));
        // A deficit is shown in parentheses: the formatted 9.5 billion wrapped as "(" + amount +
        // ")".
        assertEquals("(" + AppUtils.formatRupiah(9500000000d) + ")", text(screen, R.id.text_anggaran_surplus));
        assertEquals(AppUtils.formatRupiah(40300000000d), text(screen, R.id.text_realisasi_netto));
        assertEquals(AppUtils.formatRupiah(83700000000d), text(screen, R.id.text_realisasi_silpa));
        assertEquals("Belanja Daerah", tabs.getTabAt(1).getText().toString());

        // Looks up the revenue fragment among the attached fragments; get() throws if no
        // PendapatanFragment is attached.
        Fragment revenue = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PendapatanFragment).findFirst().get();
        RecyclerView list = revenue.getView().findViewById(R.id.rv_pendapatan);
        // The revenue list is bound after the fragment's own request returns, so the test waits
        // for it separately.
        idleUntil(() -> rows(list) == 11);
        assertEquals(11, rows(list));
    }

    @Test
    public void aSurplusShowsWithoutParentheses() throws Exception {
        // 21.65 billion more transfer budget turns the 9.5 billion deficit into a 12.15 billion surplus
        server.setSimda("Badan Pengelolaan Keuangan dan Aset Daerah", "4.2.1", 641650000000L, 598000000000L);
        // The finally block restores the 620 billion budget even when an assertion fails, because
        // the server data is shared by the other tests.
        try {
            SimdaActivity screen = Robolectric.buildActivity(SimdaActivity.class).setup().get();
            idleUntil(() -> !text(screen, R.id.text_percentage_surplus).isEmpty());

            assertEquals(AppUtils.formatRupiah(12150000000d), text(screen, R.id.text_anggaran_surplus));
            assertEquals("357.2", text(screen, R.id.text_percentage_surplus));
        } finally {
            server.setSimda("Badan Pengelolaan Keuangan dan Aset Daerah", "4.2.1", 620000000000L, 598000000000L);
        }
    }

    @Test
    public void inJanuaryTheDataStatusIsLastDecemberButLastUpdateKeepsThisYear() throws Exception {
        // Instead of moving the clock, the test sets the private todayText to a fixed day by
        // reflection and calls updateDateLabels directly.
        SimdaActivity screen = Robolectric.buildActivity(SimdaActivity.class).setup().get();
        Field today = SimdaActivity.class.getDeclaredField("todayText");
        today.setAccessible(true);
        today.set(screen, "01-01-2022");
        Method labels = SimdaActivity.class.getDeclaredMethod("updateDateLabels");
        labels.setAccessible(true);
        labels.invoke(screen);

        // On 1 January the data status points to December of the previous year (2021), while Last
        // Update shows the day exactly as it was given.
        assertEquals("Data Status: Desember 2021", text(screen, R.id.txt_sync_data_status));
        assertEquals("Last Update: 01-01-2022", text(screen, R.id.txt_sync_timestamp));
    }

    @Test
    public void aUserOfAnotherUnitOrOfNoneIsLoggedOutAndSentToTheMainScreen() throws Exception {
        // Replaces the default unit 168 with 201 before the screen is built, so the screen sees a
        // user of a different unit.
        loggedIn("201");
        SimdaActivity screen = Robolectric.buildActivity(SimdaActivity.class).setup().get();

        // The screen rejects the user during setup: it finishes, starts the main screen, and
        // clears the login, leaving the flag false and the user data an empty string.
        assertTrue(screen.isFinishing());
        assertEquals(MainActivityNew.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertFalse(AppUtils.loadBooleanPref(app, "asp_islogin"));
        assertEquals("", AppUtils.loadStringPref(app, "asp_udata"));
        // a closing screen loads nothing
        assertNull(ShadowDialog.getLatestDialog());

        // Second case: the user is logged in, but the result array is empty, so there is no unit
        // to check. This user is logged out in the same way.
        AppUtils.saveBooleanPref(app, "asp_islogin", true);
        AppUtils.saveStringPref(app, "asp_udata", "{\"result\":[]}");
        assertTrue(Robolectric.buildActivity(SimdaActivity.class).setup().get().isFinishing());
        assertFalse(AppUtils.loadBooleanPref(app, "asp_islogin"));
    }

    @Test
    public void searchBySubUnitShowsThatUnitsAccounts() throws Exception {
        SimdaActivity dashboard = Robolectric.buildActivity(SimdaActivity.class).setup().get();
        // The detail button starts the search screen, and the started intent is passed to the
        // builder so that the screen opens as the app launches it.
        dashboard.findViewById(R.id.btn_detail_opd).performClick();
        Intent next = nextStarted(dashboard);
        SimdaByOpdActivity screen = Robolectric.buildActivity(SimdaByOpdActivity.class, next).setup().get();
        AutoCompleteTextView name = screen.findViewById(R.id.et_opd_keyword);
        RecyclerView list = screen.findViewById(R.id.rv_kegiatan_opd);
        // The name field's suggestion adapter is attached asynchronously, so the test waits for it
        // before typing.
        idleUntil(() -> name.getAdapter() != null);

        name.setText("Kesehatan");
        // "Kesehatan" narrows the suggestions to one row, and pick selects it so that the search
        // uses that unit's codes.
        idleUntil(() -> name.getAdapter().getCount() == 1);
        pick(name, 0);
        screen.findViewById(R.id.btn_cari).performClick();
        idleUntil(() -> rows(list) > 0);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_header).getVisibility());
        assertEquals(11, rows(list));
        // Keeps the last received request whose query contains kd_sub=; the reduce with (first,
        // last) -> last returns the final match.
        String query = server.received().stream().filter(r -> String.valueOf(r.query).contains("kd_sub="))
                .reduce((first, last) -> last).get().query;
        // The query itself is the failure message, and it must end with the four codes of the
        // picked unit in this order.
        assertTrue(query, query.endsWith("kd_urusan=1&kd_bidang=2&kd_unit=1&kd_sub=1"));
    }

    @Test
    public void anEmptySearchAsksNothingAndANameNotPickedGivesTheCityReport() throws Exception {
        // Built without an intent, because the search screen is opened directly here.
        SimdaByOpdActivity screen = Robolectric.buildActivity(SimdaByOpdActivity.class).setup().get();
        AutoCompleteTextView name = screen.findViewById(R.id.et_opd_keyword);
        RecyclerView list = screen.findViewById(R.id.rv_kegiatan_opd);
        idleUntil(() -> name.getAdapter() != null);

        // nothing is asked: no request, so no progress dialog either
        screen.findViewById(R.id.btn_cari).performClick();
        // An empty field sends no request, so the layout header stays hidden as well.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, screen.findViewById(R.id.lay_header).getVisibility());

        // The name is typed but never picked from the suggestions, so the search falls back to the
        // report for the whole city, which has 34 rows.
        name.setText("Dinas");
        screen.findViewById(R.id.btn_cari).performClick();
        idleUntil(() -> rows(list) > 0);
        assertEquals(34, rows(list));
    }
}
