/*
 * Checks the grid of commodity price cards fed by the price service host on the test server: each
 * card's title, unit, price, change text, and the colours for rising, falling and steady prices.
 * It also covers what the screen shows when the service fails or there is no network. Requests to
 * the price service are counted by host and path, so the offline case can prove that none was
 * sent.
 */
package com.prineria.mcity.kotamagelang.pihps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class PricesPihpsTest extends ServerTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int colour(View v, int id) {
        // The cast fails if the app puts any drawable other than a plain colour there.
        return ((ColorDrawable) v.findViewById(id).getBackground()).getColor();
    }

    /** The card at a position of the grid, bound by the app's own card. */
    private static View card(GridView grid, int position) {
        // A null convert view makes the adapter inflate a fresh card on each call.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static long priceRequests() {
        // Counts every request to the price host and path whatever its query, so a count taken
        // before and after a step shows whether the step sent one.
        return server.received().stream().filter(r -> r.host.equals("commodity.example") && r.path.equals("/index.php")).count();
    }

    @Test
    public void cardsShowPriceUnitAndTheChangeFromTheOldToTheNewPrice() throws Exception {
        PIHPSActivity screen = Robolectric.buildActivity(PIHPSActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.card_grid_view);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);

        assertEquals("Terakhir diperbaharui: 15 November 2021", text(screen.getWindow().getDecorView(), R.id.date));
        View beras = card(grid, 0);
        assertEquals("Beras Medium", text(beras, R.id.card_title_harga));
        assertEquals("per KG", text(beras, R.id.card_jenis_satuan));
        assertEquals(AppUtils.formatRupiah(11000), text(beras, R.id.card_harga_harga));
        // The percentage is taken against the old price: 200 over 10800 is about 1.85, shown as
        // 1.9, whereas 200 over the new price of 11000 would give 1.8.
        assertEquals("Naik 1.9% - " + AppUtils.formatRupiah(200), text(beras, R.id.card_info_perubahanharga));
        assertEquals(ContextCompat.getColor(screen, R.color.harga_naik), colour(beras, R.id.header_background));
        View gula = card(grid, 1);
        // A fall colours the change container, while the rise above was checked on the header;
        // only the amount at the end is asserted here, not the percentage.
        assertEquals(ContextCompat.getColor(screen, R.color.harga_turun), colour(gula, R.id.container_perubahan_harga));
        assertTrue(text(gula, R.id.card_info_perubahanharga).endsWith("% - " + AppUtils.formatRupiah(500)));
        View minyak = card(grid, 2);
        assertEquals("per LITER", text(minyak, R.id.card_jenis_satuan));
        // An unchanged price shows fixed text with no percentage and no amount.
        assertEquals("Harga Stabil", text(minyak, R.id.card_info_perubahanharga));
        assertEquals(ContextCompat.getColor(screen, R.color.harga_stabil), colour(minyak, R.id.header_background));
        // the opaque key reached the service as the app holds it
        assertTrue(server.received().stream().anyMatch(r -> r.host.equals("commodity.example")
                && "+E8XJLfMO0tHMT9IWN9yB/oYb58=".equals(r.params().get("key").replace(' ', '+'))));
    }

    @Test
    public void aFailedAnswerOrNoNetworkShowsTheNoDataView() throws Exception {
        // the price service answers with an error (nothing is served under this prefix)
        System.setProperty("mcity.server", server.url() + "/mati");
        // The property is global to the JVM, so finally restores it even when an assert fails;
        // otherwise every later test in the run would talk to the dead prefix.
        try {
            PIHPSActivity failed = Robolectric.buildActivity(PIHPSActivity.class).setup().get();
            idleUntil(() -> "Gagal Update data".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Gagal Update data", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, failed.findViewById(R.id.no_data).getVisibility());
        } finally {
            System.setProperty("mcity.server", server.url());
        }

        // Every known network is marked disconnected, so the screen's connectivity check fails
        // before it can send any request.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // The toast and the view are checked right after setup with no wait, so the offline path
        // must finish within setup, and the count taken before the launch proves no price request
        // went out.
        long before = priceRequests();
        PIHPSActivity offline = Robolectric.buildActivity(PIHPSActivity.class).setup().get();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_data).getVisibility());
        assertEquals(before, priceRequests());
    }
}
