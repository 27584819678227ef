/*
 * Robolectric tests for two budget dashboards. One is the development progress screen with its
 * physical and financial line charts, percentage figures and zoning list per unit. The other is
 * the development budget list, narrowed by a search query. Charts, figures and zoning list load
 * through separate requests, so every check first waits on a condition that covers all the parts
 * it reads. Month and year choices go through the pick helper in DashboardSimdaTest.
 */
package com.prineria.mcity.kotamagelang.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.lapism.searchview.SearchView;
import com.prineria.mcity.kotamagelang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class DashboardSimbangdaTest extends ServerTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Creates and binds a fresh view holder for the position instead of reading a laid-out child,
     * so rows off screen can be checked too; view type 0 is used for every row.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Returns -1 while the chart has no data yet, so a wait condition can call it before loading
     * finishes without a null pointer.
     */
    private static int entries(LineChart chart, int set) {
        return chart.getData() == null ? -1 : chart.getData().getDataSetByIndex(set).getEntryCount();
    }

    @Test
    public void progressOfNovember2021WithChartsAndTheOpdZoning() throws Exception {
        SimbangdaActivity screen = Robolectric.buildActivity(SimbangdaActivity.class).setup().get();
        RecyclerView zoning = screen.findViewById(R.id.rv_zoning);
        LineChart fisik = screen.findViewById(R.id.chartFisik);
        LineChart keuangan = screen.findViewById(R.id.chartKeuangan);
        // Data set 0 is the realisation and set 1 the target; the condition waits for both charts'
        // targets and the zoning adapter, which come from separate requests.
        idleUntil(() -> zoning.getAdapter() != null && entries(fisik, 1) > 0 && entries(keuangan, 1) > 0);

        assertEquals("84.58%", text(screen, R.id.text_realisasi_fisik_percent));
        assertEquals("90.26%", text(screen, R.id.text_target_fisik_percent));
        assertEquals("83.61%", text(screen, R.id.text_real_keu_percent));
        assertEquals("88.72%", text(screen, R.id.text_target_keuangan_percent));
        // The ceiling shown must match AppUtils.formatRupiah's formatting of the same amount.
        assertEquals(AppUtils.formatRupiah(233000000000d), text(screen, R.id.text_pagu));
        // realisation up to November, targets for the whole year
        assertEquals(11, entries(fisik, 0));
        assertEquals(12, entries(fisik, 1));
        assertEquals(11, entries(keuangan, 0));
        // the target's December point has December's label
        String[] months = ReflectionHelpers.getField(screen, "nameFisik");
        assertEquals("Des", months[(int) fisik.getData().getXMax()]);

        // In the zoning rows, the first row's financial figure is red and the third row's physical
        // figure is lime; tapping the red figure explains that it is below the units' average.
        assertEquals(3, zoning.getAdapter().getItemCount());
        View pu = row(zoning, 0);
        TextView puKeu = pu.findViewById(R.id.text_realisasi_persen);
        assertEquals("78.4%", puKeu.getText().toString());
        assertEquals(ContextCompat.getColor(screen, R.color.red_500), puKeu.getCurrentTextColor());
        TextView dikbudFisik = row(zoning, 2).findViewById(R.id.text_fisik_rea);
        assertEquals("86%", dikbudFisik.getText().toString());
        assertEquals(ContextCompat.getColor(screen, R.color.lime_800), dikbudFisik.getCurrentTextColor());
        puKeu.performClick();
        assertEquals("Realisasi Keuangan di bawah Rata-rata OPD", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingAYearReloadsWithThePickedMonthAndAYearWithoutDataSaysSo() throws Exception {
        SimbangdaActivity screen = Robolectric.buildActivity(SimbangdaActivity.class).setup().get();
        LineChart fisik = screen.findViewById(R.id.chartFisik);
        idleUntil(() -> entries(fisik, 0) == 11);

        // Month item 2 and year item 1 must give three realisation points and a zoning request for
        // month 3 of 2022, so the third month item stands for month 3.
        DashboardSimdaTest.pick((AutoCompleteTextView) screen.findViewById(R.id.spin_bulan), 2);
        DashboardSimdaTest.pick((AutoCompleteTextView) screen.findViewById(R.id.spin_tahun), 1);
        // the chart, the percentages and the zoning list come from separate requests
        idleUntil(() -> entries(fisik, 0) == 3 && "13.41%".equals(text(screen, R.id.text_realisasi_fisik_percent))
                && server.received().stream().anyMatch(r -> r.path.equals("/2021/api/zoning/3/2022")));
        assertEquals("13.41%", text(screen, R.id.text_realisasi_fisik_percent));
        assertTrue(server.received().stream().anyMatch(r -> r.path.equals("/2021/api/zoning/3/2022")));

        // Year item 2 has no data: the figures fall to 0%, a toast says so and the zoning list
        // empties.
        DashboardSimdaTest.pick((AutoCompleteTextView) screen.findViewById(R.id.spin_tahun), 2);
        RecyclerView zoning = screen.findViewById(R.id.rv_zoning);
        idleUntil(() -> "0%".equals(text(screen, R.id.text_realisasi_fisik_percent))
                && "Tidak ada data.".equals(ShadowToast.getTextOfLatestToast()) && zoning.getAdapter().getItemCount() == 0);
        assertEquals("Tidak ada data.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, zoning.getAdapter().getItemCount());
    }

    @Test
    public void developmentBudgetPerActivityFilteredByOpdName() throws Exception {
        // The screen opens on November 2021 with four activities.
        AnggaranPembangunanActivity screen = Robolectric.buildActivity(AnggaranPembangunanActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_opd);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("November", text(screen, R.id.text_bulan));
        assertEquals("2021", text(screen, R.id.text_tahun));

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("kesehatan", false);
        // The query matches one activity, whose row is bound with row() to read its name,
        // percentage and ceiling, and the ceiling is formatted by AppUtils.formatRupiah.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Pembangunan Puskesmas Magelang Utara", ((TextView) row.findViewById(R.id.text_nama_kegiatan)).getText().toString());
        assertEquals("85%", ((TextView) row.findViewById(R.id.text_realisasi_persen)).getText().toString());
        assertEquals(AppUtils.formatRupiah(6000000000d), ((TextView) row.findViewById(R.id.text_pagu)).getText().toString());
    }
}
