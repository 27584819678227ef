/*
 * Drives the market price screens under Robolectric against the shared test server: the price list
 * for a market on a picked day, the weekly history of one commodity with its chart, and the market
 * picker. The helpers bind adapter rows by hand, read one text view from every row, and find the
 * latest request the app sent to a path so that query parameters can be checked. Each test builds
 * an activity, waits with the inherited idleUntil until the load has filled the adapter, then
 * asserts on rows, toasts or the intent that was started.
 */
package com.prineria.mcity.kotamagelang.pihps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class PricesMarketTest extends ServerTest {

    /** The row at a position, bound by the list's own adapter. */
    private static View row(RecyclerView list, int position) {
        // Each call creates a new holder, so two calls for one position return two separate views;
        // the row exists even if the RecyclerView has not laid that position out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Reads one view id from every row in adapter order, so comparing whole lists checks both
     * content and order; an empty adapter gives an empty list, and a row without that id throws.
     */
    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Walks the received requests from the newest back, so after several loads it returns the most
     * recent one; matching on the path's end ignores whatever prefix the app puts before it.
     */
    private static StubServer.Received last(String path) {
        List<StubServer.Received> all = server.received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(path)) return all.get(i);
        }
        throw new AssertionError("nothing asked at " + path);
    }

    /**
     * The ids and the date are strings, in the same form the price list passes them to the detail
     * screen in the first test; only the commodity name is fixed.
     */
    private static Intent detail(String market, String commodity, String category, String date) {
        return new Intent().putExtra("komoditi_id", commodity).putExtra("kategori_id", category)
                .putExtra("pasar_id", market).putExtra("komoditi_name", "Cabai Rawit Merah").putExtra("date", date);
    }

    @Test
    public void pricesOfAMarketOnAPickedDateAndThePickedDateStaysWhenTheMarketChanges() throws Exception {
        InfoHargaPanganActivity screen = Robolectric.buildActivity(InfoHargaPanganActivity.class).setup().get();
        RecyclerView prices = screen.findViewById(R.id.rv_info_harga);
        Spinner markets = screen.findViewById(R.id.spin_pasar);
        idleUntil(() -> prices.getAdapter() != null);
        assertEquals("Pasar Rejowinangun", markets.getSelectedItem());

        // DatePicker months are zero-based, so month index 10 goes out as month 11 and is shown as
        // November, and the day is not zero-padded in the query.
        screen.findViewById(R.id.lay_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2021, 10, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Seeing the request does not mean its answer is bound yet, so the wait also needs the
        // three rows.
        idleUntil(() -> last("/hargakomoditas").query.contains("date=2021-11-8") && prices.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Beras Medium", "Beras Premium", "Bawang Merah"), column(prices, R.id.txt_nama_komoditas));
        assertEquals(List.of("Rp 10.500", "Rp 12.200", "Rp 25.000"), column(prices, R.id.txt_harga_komoditas));
        assertEquals(List.of("stabil", "naik", "turun"), column(prices, R.id.txt_trend_komoditas));

        // Both markets give three rows, so the wait also checks the third row's name to be sure
        // the new market's answer has been bound.
        markets.setSelection(1);
        idleUntil(() -> last("/hargakomoditas").query.contains("pasar_id=2") && prices.getAdapter().getItemCount() == 3
                && "Cabai Rawit Merah".equals(((TextView) row(prices, 2).findViewById(R.id.txt_nama_komoditas)).getText()));
        // The reload keeps the picked date instead of resetting it; this is checked in the query
        // and in the header text.
        assertTrue(last("/hargakomoditas").query.endsWith("date=2021-11-8"));
        assertEquals("8", ((TextView) screen.findViewById(R.id.m_txt_date)).getText().toString());
        assertEquals("November", ((TextView) screen.findViewById(R.id.m_txt_month)).getText().toString());

        // Tapping a row starts the detail screen with that row's commodity and category and the
        // current market and date as string extras.
        row(prices, 2).performClick();
        Intent next = nextStarted(screen);
        assertEquals(InfoHargaKomoditasDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("komoditi_id"));
        assertEquals("2", next.getStringExtra("kategori_id"));
        assertEquals("2", next.getStringExtra("pasar_id"));
        assertEquals("2021-11-8", next.getStringExtra("date"));
    }

    @Test
    public void historyListsEveryWeekAndChartsOnlyThePricedOnes() throws Exception {
        InfoHargaKomoditasDetail screen = Robolectric.buildActivity(InfoHargaKomoditasDetail.class,
                detail("1", "3", "2", "2021-11-15")).setup().get();
        RecyclerView weeks = screen.findViewById(R.id.m_recycler_view);
        idleUntil(() -> weeks.getAdapter() != null);

        assertEquals("Cabai Rawit Merah", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("01-11-2021", "08-11-2021", "15-11-2021"), column(weeks, R.id.m_txt_date));
        // The middle week has no price and shows "-" instead of an amount.
        assertEquals(List.of(AppUtils.formatRupiah(28000), "-", AppUtils.formatRupiah(34000)), column(weeks, R.id.m_txt_price));
        CombinedChart chart = screen.findViewById(R.id.chart);
        // bars, then the line: the two priced weeks each
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());
        // Index 1 of the line set holds the last row's price because the unpriced week is skipped
        // rather than plotted as zero.
        assertEquals(34000f, chart.getData().getDataSetByIndex(1).getEntryForIndex(1).getY(), 0f);
    }

    @Test
    public void aCommodityNeverSurveyedAtTheMarketShowsNoChart() throws Exception {
        // Market 2 has no priced week for commodity 4, so every row shows "-", a toast reports it,
        // and the chart gets no data object at all rather than an empty one.
        InfoHargaKomoditasDetail screen = Robolectric.buildActivity(InfoHargaKomoditasDetail.class,
                detail("2", "4", "3", "2021-11-15")).setup().get();
        RecyclerView weeks = screen.findViewById(R.id.m_recycler_view);
        idleUntil(() -> weeks.getAdapter() != null);

        assertEquals(List.of("-", "-"), column(weeks, R.id.m_txt_price));
        assertEquals("Tidak ada data.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((CombinedChart) screen.findViewById(R.id.chart)).getData());
    }

    @Test
    public void marketPickerShowsTheCityMarketsOnly() throws Exception {
        PilihPasarActivity screen = Robolectric.buildActivity(PilihPasarActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv_pasar);
        idleUntil(() -> grid.getAdapter() != null);

        // Comparing the whole list fails on any extra market as well as on a wrong order.
        assertEquals(List.of("Pasar Rejowinangun", "Pasar Kebonpolo", "Pasar Gotong Royong"), column(grid, R.id.txt_nama_pasar));
    }
}
