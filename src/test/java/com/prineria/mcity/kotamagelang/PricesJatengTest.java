/*
 * Checks the commodity price screen against a date stored in prefs. The screen posts a request for
 * that day's prices and shows the date day-first. It also fills a RecyclerView whose name and
 * price columns are read by binding every row off-screen. The request itself is then found among
 * those the stub server received.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class PricesJatengTest extends ServerTest {

    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position is bound into a fresh holder of view type 0, so rows outside the
            // visible area are read too. This relies on the adapter having a single view type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void dailyTableOfEveryAskedCommodityOnTheStoredDate() throws Exception {
        // the splash screen stores the date of the latest prices
        AppUtils.saveStringPref(RuntimeEnvironment.getApplication(), "date", "2021-11-15");
        HargaKomoditasActivity screen = Robolectric.buildActivity(HargaKomoditasActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_komoditas);
        // The adapter is only set once the response has been handled, so its presence shows the
        // data arrived.
        idleUntil(() -> rows.getAdapter() != null);

        // The stored year-first date comes back reordered as day-month-year. The same reordered
        // string is sent as date_start below.
        assertEquals("15-11-2021", ((TextView) screen.findViewById(R.id.txt_tanggal_update_terakhir)).getText().toString());
        assertEquals(List.of("Beras Premium", "Beras Medium", "Gula Pasir", "Daging Ayam Ras", "Daging Sapi Murni", "Tepung Terigu"),
                column(rows, R.id.txt_nama_komoditas));
        assertEquals(List.of("Rp 12.500", "Rp 10.500", "Rp 13.250", "Rp 34.000", "Rp 120.000", "Rp 9.000"),
                column(rows, R.id.txt_harga_komoditas));
        StubServer.Received post = server.received().stream().filter(r -> r.host.equals("hargajateng.org")).findFirst().get();
        assertEquals("POST", post.method);
        // Counts occurrences of the URL-encoded array key. With limit -1, split keeps trailing
        // empty pieces, so pieces minus one equals occurrences even if the body ends with the key.
        // 36 commodities are requested, yet only six come back and are shown.
        assertEquals(36, post.body.split("in_komoditi%5B%5D=", -1).length - 1);
        assertEquals("15-11-2021", post.params().get("date_start"));
    }
}
