/*
 * Covers the public, police, economy, important-number, transport, holiday and flight screens.
 * Most tests tap a row and check the started intent, or build the next screen from it. The
 * home-menu tap, row tap, web URL and cell-text helpers come from the health test, with click
 * added here for ListView rows. Several steps depend on order: a dialog is accepted and the main
 * looper idled before its result is read. Flight boards are refreshed by calling the swipe
 * listener only after the stub server's data is replaced.
 */
package com.prineria.mcity.kotamagelang;

import static com.prineria.mcity.kotamagelang.ServicesHealthTest.loadedUrl;
import static com.prineria.mcity.kotamagelang.ServicesHealthTest.tapHomeMenu;
import static com.prineria.mcity.kotamagelang.ServicesHealthTest.tapRow;
import static com.prineria.mcity.kotamagelang.ServicesHealthTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.prineria.mcity.kotamagelang.fids.FidsPager;
import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class ServicesPublicTest extends ServerTest {
    private Application app;

    @Before
    public void returningUser() {
        // The application is kept as the context for the intents that tests build by hand.
        app = RuntimeEnvironment.getApplication();
        asReturningUser();
    }

    private static void click(ListView list, int position) {
        // Inflates the row fresh and hands it, with its position, to the list's item listener.
        // That suits ListViews, while tapRow serves lists that react to touch.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void publicServicesSendThePdamBillSmsOnlyWithACustomerNumber() throws Exception {
        Intent publik = tapHomeMenu(5);
        LayananPublikActivity menu = Robolectric.buildActivity(LayananPublikActivity.class, publik).setup().get();
        // Row 0 opens the customer-number dialog, and idling lets it finish showing before its
        // button is used.
        tapRow(menu.findViewById(R.id.lv_sub_menu), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();

        // With the number still empty, the positive button must only show the toast. A null next
        // intent confirms that no SMS was started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Isikan nomor pelanggan Anda terlebih dahulu", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.editNomorPelanggan)).setText("0412345");
        // With a number, the SMS goes to a fixed service number and the body is the keyword, a
        // space, then the number. So 0412345 gives the body checked below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent sms = shadowOf(menu).getNextStartedActivity();
        assertEquals("smsto:081100000000", sms.getDataString());
        assertEquals("TAGIHAN 0412345", sms.getStringExtra("sms_body"));

        // Row 1 must forward the lat it was started with. The default of 1 in getDoubleExtra
        // differs from the fallback of 0 used for the expected value, so a missing extra on both
        // sides cannot pass.
        tapRow(menu.findViewById(R.id.lv_sub_menu), 1);
        Intent facilities = shadowOf(menu).getNextStartedActivity();
        assertEquals(17, facilities.getIntExtra("category", 0));
        assertEquals(publik.getDoubleExtra("lat", 0), facilities.getDoubleExtra("lat", 1), 1e-9);
    }

    @Test
    public void policeServicesOpenTheDrivingLicencePage() throws Exception {
        // Home row 20 leads to police services; their row 1 opens the driving-licence page.
        LayananKepolisianActivity menu = Robolectric.buildActivity(LayananKepolisianActivity.class, tapHomeMenu(20)).setup().get();
        tapRow(menu.findViewById(R.id.lv_sub_menu), 1);
        assertEquals("http://city-portal.example/direktori/content/219/sim", loadedUrl(shadowOf(menu).getNextStartedActivity()));
    }

    @Test
    public void economyMenuOpensSmallBusinessesWithTheGivenPosition() {
        // Explicit position extras; lng must reach the category intent unchanged.
        Intent start = new Intent(app, LayananEkonomiActivity.class).putExtra("lat", -7.47).putExtra("lng", 110.21);
        LayananEkonomiActivity menu = Robolectric.buildActivity(LayananEkonomiActivity.class, start).setup().get();
        click(menu.findViewById(R.id.lv_sub_menu), 1);
        Intent umkm = shadowOf(menu).getNextStartedActivity();
        assertEquals(CategoryPager.class.getName(), umkm.getComponent().getClassName());
        assertEquals(29, umkm.getIntExtra("category", 0));
        assertEquals(110.21, umkm.getDoubleExtra("lng", 0), 1e-6);

        // as its manifest entry starts it, with no extras
        LayananEkonomiActivity bare = Robolectric.buildActivity(LayananEkonomiActivity.class).setup().get();
        click(bare.findViewById(R.id.lv_sub_menu), 1);
        assertEquals(29, shadowOf(bare).getNextStartedActivity().getIntExtra("category", 0));
    }

    @Test
    public void importantNumbersShowNameAndNumberAndDialTheNumber() throws Exception {
        // Home row 19 opens the important numbers.
        NomorPentingActivity numbers = Robolectric.buildActivity(NomorPentingActivity.class, tapHomeMenu(19)).setup().get();
        RecyclerView list = numbers.findViewById(R.id.rv_nomor_penting);
        // There are two waits: first the data reaches the adapter, then the RecyclerView lays out
        // a child. findViewByPosition only sees laid-out rows.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        idleUntil(() -> list.getChildCount() > 0);

        assertEquals(4, list.getAdapter().getItemCount());
        View nearest = list.getLayoutManager().findViewByPosition(0);
        // nearest the city centre first; the name comes out of its HTML
        assertEquals("PDAM Kota Magelang", text(nearest, R.id.text_nama_telepon).trim());
        assertEquals("0293-362012", text(nearest, R.id.text_nomor_telepon));
        // The click goes to the item's inner layout, which handles the tap and dials the number
        // unchanged.
        nearest.findViewById(R.id.lay_item_nomor_penting).performClick();
        assertEquals("tel:0293-362012", shadowOf(numbers).getNextStartedActivity().getDataString());
        // One of the requests must carry sub=content together with a parameter valued 32, so the
        // screen asked for that content set.
        assertTrue(server.received().stream().anyMatch(r -> r.params().containsValue("32") && "content".equals(r.params().get("sub"))));
    }

    @Test
    public void generalInfoOpensTerminalsOrOffersToInstallTheTransitApp() throws Exception {
        // as the old main screen's Info icon starts it (MainActivity:799)
        Intent info = new Intent(app, MenuInfoUmumActivity.class).putExtra("lat", -7.4797).putExtra("lng", 110.2177);
        MenuInfoUmumActivity menu = Robolectric.buildActivity(MenuInfoUmumActivity.class, info).setup().get();
        ListView list = menu.findViewById(R.id.lv_sub_menu);
        assertEquals("Transportasi", menu.getSupportActionBar().getTitle());

        click(list, 1);
        Intent terminals = shadowOf(menu).getNextStartedActivity();
        // Row 1 is the terminals list, category 200, with the lat extra passed on.
        assertEquals(200, terminals.getIntExtra("category", 0));
        assertEquals(-7.4797, terminals.getDoubleExtra("lat", 0), 1e-6);

        click(list, 0);
        // Row 0 asks before leaving the app. Accepting and idling lets the dialog's click message
        // run, after which the store intent is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.tranzmate", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void schedulesShowTheBusTimetableAndDialATaxi() throws Exception {
        // as the old main screen's transport icon starts it (MainActivity:460)
        JadwalTransActivity schedules = Robolectric.buildActivity(JadwalTransActivity.class).setup().get();
        ListView list = schedules.findViewById(R.id.lv_sub_menu);
        click(list, 0);
        // Row 0 only shows a toast and starts nothing.
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());

        click(list, 3);
        // Row 3 starts the bus timetable, which loads a page bundled in assets.
        JadwalBusActivity bus = Robolectric.buildActivity(JadwalBusActivity.class, shadowOf(schedules).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/bus.html", shadowOf((WebView) bus.findViewById(R.id.jadwalBus)).getLastLoadedUrl());

        click(list, 2);
        JadwalTaxiActivity taxi = Robolectric.buildActivity(JadwalTaxiActivity.class, shadowOf(schedules).getNextStartedActivity()).setup().get();
        // Row 1 of the taxi list dials its number with the space kept in the tel URI.
        click(taxi.findViewById(R.id.lv_jadwal), 1);
        assertEquals("tel:(0271) 731555", shadowOf(taxi).getNextStartedActivity().getDataString());
    }

    @Test
    public void holidayArrowsFollowThePageOnScreen() {
        InfoLebaranActivity lebaran = Robolectric.buildActivity(InfoLebaranActivity.class).setup().get();
        ViewPager pager = lebaran.findViewById(R.id.jazzy_pager_magazine);
        View next = lebaran.findViewById(R.id.img_next), prev = lebaran.findViewById(R.id.img_prev);
        // Page 0 has nothing before it, so prev starts hidden.
        assertEquals(View.GONE, prev.getVisibility());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, prev.getVisibility());
        prev.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, prev.getVisibility());

        // Arrows follow the pager's page, not only arrow clicks. Page 11 is where next hides, and
        // prev still steps back one page to 10.
        pager.setCurrentItem(11);
        assertEquals(View.GONE, next.getVisibility());
        prev.performClick();
        assertEquals(10, pager.getCurrentItem());
    }

    @Test
    public void flightsListArrivalsAndDeparturesByScheduleWithTheBasicHeader() throws Exception {
        JadwalTransActivity schedules = Robolectric.buildActivity(JadwalTransActivity.class).setup().get();
        click(schedules.findViewById(R.id.lv_sub_menu), 1);
        FidsPager fids = Robolectric.buildActivity(FidsPager.class, shadowOf(schedules).getNextStartedActivity()).setup().get();
        ViewPager pages = fids.findViewById(R.id.pager);
        // rows reads the page fragment's row container; three arrivals are expected.
        LinearLayout arrivals = rows(pages, 0);
        idleUntil(() -> arrivals.getChildCount() == 3);

        assertEquals("ID 6360", text(arrivals.getChildAt(0), R.id.colFlight));
        assertEquals("Jakarta Halim (HLP)", text(arrivals.getChildAt(0), R.id.colHeadingFrom));
        assertEquals("09:10", text(arrivals.getChildAt(0), R.id.colFlightHour));
        // Arrival rows label the place as the origin. Departures below use the destination label
        // in the same cell.
        assertEquals(fids.getString(R.string.txt_flight_from), text(arrivals.getChildAt(0), R.id.colLabelHeadingFrom));

        pages.setCurrentItem(1);
        LinearLayout departures = rows(pages, 1);
        idleUntil(() -> departures.getChildCount() == 2);
        assertEquals("GA 222", text(departures.getChildAt(0), R.id.colFlight));
        assertEquals("Boarding", text(departures.getChildAt(0), R.id.colFlightStatus));
        assertEquals(fids.getString(R.string.txt_flight_to), text(departures.getChildAt(0), R.id.colLabelHeadingFrom));

        StubServer.Received sent = server.received().stream().filter(r -> r.path.endsWith("/soc/dept")).findFirst().get();
        // Every flight request is expected to carry this Basic authorization header; the check
        // reads it from the first departures request.
        assertEquals("Basic QVBJX1VTRVJOQU1FOkFQSV9QQVNTV09SRA==", sent.headers.getFirst("Authorization"));

        // the day's departures are gone from the airport's board: a pull to refresh leaves no rows
        server.setFlights("soc", "dept", new JsonArray());
        View board = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        // The listener sits in a private field of SwipeRefreshLayout. It is read by reflection, so
        // a refresh runs as a pull would, without a gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(board.findViewById(R.id.swipe_refresh_layout), "mListener");
        pull.onRefresh();
        // Empty data shows this toast. Waiting on the toast makes sure the refresh has finished
        // before rows are counted.
        idleUntil(() -> "Belum ada jadwal penerbangan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, departures.getChildCount());
        assertEquals(View.VISIBLE, board.findViewById(R.id.empty_data).getVisibility());

        // a later departure is added: the next pull shows it in place of the empty note
        server.setFlights("soc", "dept", new JsonParser().parse("[{\"tgl\":\"2026-03-14\",\"flight\":\"JT 553\",\"iata\":\"JT\","
                + "\"dest\":\"BPN\",\"sname\":\"Balikpapan\",\"schedule\":\"16:05\",\"estimate\":\"16:05\",\"status\":\"Check-in\"}]").getAsJsonArray());
        // The same listener is reused. The single new departure must replace the empty note.
        pull.onRefresh();
        idleUntil(() -> departures.getChildCount() == 1);
        assertEquals(View.GONE, board.findViewById(R.id.empty_data).getVisibility());
    }

    private static LinearLayout rows(ViewPager pages, int page) {
        // The page's fragment must already have a view, so the page is selected or created before
        // this is called.
        return ((Fragment) pages.getAdapter().instantiateItem(pages, page)).getView().findViewById(R.id.row_wrapper);
    }
}
