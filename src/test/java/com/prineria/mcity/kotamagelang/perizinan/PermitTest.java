/*
 * Robolectric tests of the permit screens: the catalogue of permit types by category, a permit
 * type's detail tabs, application tracking, and the kept list of permit types with their
 * application kinds and requirements. Each test drives an activity against the shared server and
 * waits with idleUntil for answers. The before index, set before each test, lets requests() see
 * only requests made during the current test, and queued() inspects the app's Volley queue to know
 * when every request has finished.
 */
package com.prineria.mcity.kotamagelang.perizinan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.TaxMenuTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class PermitTest extends ServerTest {

    /**
     * Catalogue address handed to loadKategoriIzin when the test asks for the categories again.
     */
    static final String CATALOGUE = "https://oss.city.example/portal/index.php?mod=services&sub=GetJenisIzin&act=view&typ=html";
    private static int before;

    @Before
    public void countEarlierRequests() {
        before = server.received().size();
    }

    private static List<StubServer.Received> requests(String query) {
        List<StubServer.Received> out = new ArrayList<>(), all = server.received();
        // Scans only requests made since before, matching the query anywhere in each request's
        // string form, so a short name such as getjenisizin is enough.
        for (StubServer.Received r : all.subList(before, all.size())) if (r.toString().contains(query)) out.add(r);
        return out;
    }

    /** The text of a view in the list row at this position. */
    private static String row(RecyclerView list, int position, int id) {
        // Scrolling first makes the row bound, since findViewHolderForAdapterPosition returns null
        // for positions off screen; the idle lets the layout run.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** How many requests of the app's queue are still waiting for their answer. */
    private static int queued() {
        final int[] count = {0};
        // Counts through cancelAll with a filter that always returns false, so every request the
        // queue holds is visited once and none is cancelled.
        BaseApplication.getInstance().getRequestQueue().cancelAll((RequestQueue.RequestFilter) r -> {
            count[0]++;
            return false;
        });
        return count[0];
    }

    /**
     * Builds the extras DetailInfoPerizinanActivity reads: id, name, days to finish and
     * description.
     */
    private static Bundle permit(String id, String name, String days, String description) {
        Bundle extras = new Bundle();
        extras.putString("idJenisIzin", id);
        extras.putString("namaJenisIzin", name);
        extras.putString("waktuPeyelesaian", days);
        extras.putString("keteranganJenisIzin", description);
        return extras;
    }

    @Test
    public void theCatalogueListsPermitTypesByCategoryAndATapOpensTheType() throws Exception {
        ListPerizinanActivity list = Robolectric.buildActivity(ListPerizinanActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_jenis_izin);
        // Five rows: a header per category, each followed by its permit types.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        assertEquals("Perizinan Usaha", row(rows, 0, R.id.text_title_header));
        assertEquals("Izin Usaha Mikro Kecil", row(rows, 1, R.id.id_title_item));
        assertEquals("Tanda Daftar Gudang", row(rows, 2, R.id.id_title_item));
        assertEquals("Perizinan Bangunan", row(rows, 3, R.id.text_title_header));
        assertEquals("Persetujuan Bangunan Gedung", row(rows, 4, R.id.id_title_item));

        // Tapping a type row must pass its id, days and its category's name to the detail screen.
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.wrapper_item).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailInfoPerizinanActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("idJenisIzin"));
        assertEquals("14", detail.getStringExtra("waktuPeyelesaian"));
        assertEquals("Perizinan Bangunan", detail.getStringExtra("namaKategoriIzin"));
    }

    @Test
    public void theCatalogueShowsItsCategoriesWhenTheyAnswerAfterThePermitTypes() throws Exception {
        // the categories' request is dropped before the queue sends anything, and asked again
        // once the permit types have come
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        // With the queue stopped, the requests made in setup wait unsent, so cancelling the
        // KATEGORIIZIN tag drops only the categories request.
        queue.stop();
        ListPerizinanActivity list = Robolectric.buildActivity(ListPerizinanActivity.class).setup().get();
        queue.cancelAll("KATEGORIIZIN");
        queue.start();
        RecyclerView rows = list.findViewById(R.id.rv_jenis_izin);
        idleUntil(() -> rows.getAdapter() != null);
        // Permit types without their categories yield an adapter with no rows.
        assertEquals(0, rows.getAdapter().getItemCount());

        // Asking for the categories again after the permit types have arrived must fill in all
        // five rows.
        list.loadKategoriIzin(CATALOGUE);
        idleUntil(() -> rows.getChildCount() == 5);
        assertEquals(5, rows.getChildCount());
        // The second category header lands at position 3, as in the normal load.
        assertEquals("Perizinan Bangunan", row(rows, 3, R.id.text_title_header));
    }

    @Test
    public void aPermitTypeShowsItsDescriptionRequirementsAndProcedure() throws Exception {
        DetailInfoPerizinanActivity detail = Robolectric.buildActivity(DetailInfoPerizinanActivity.class,
                new Intent().putExtras(permit("101", "Izin Usaha Mikro Kecil", "3", "Izin bagi pelaku usaha mikro."))).setup().get();
        assertEquals("Izin Usaha Mikro Kecil", ((CollapsingToolbarLayout) detail.findViewById(R.id.detail_header_collapse)).getTitle());
        // The days extra 3 is shown as 3 hari kerja.
        assertEquals("3 hari kerja", ((TextView) detail.findViewById(R.id.txt_estimasi_waktu)).getText().toString());
        WebView description = detail.findViewById(R.id.text_deskripsi_perizinan);
        // The description goes to the WebView through loadDataWithBaseURL, so only its data is
        // checked for the text.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Izin bagi pelaku usaha mikro."));

        RecyclerView requirements = detail.findViewById(R.id.rv_syarat_perizinan);
        idleUntil(() -> requirements.getAdapter() != null);
        assertEquals(3, requirements.getAdapter().getItemCount());
        assertEquals("Surat keterangan domisili usaha dari kelurahan", row(requirements, 1, R.id.text_syarat_prosedur));

        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView procedure = detail.findViewById(R.id.rv_prosedur);
        idleUntil(() -> procedure.getAdapter() != null);
        assertEquals(3, procedure.getAdapter().getItemCount());
        assertEquals("Petugas memeriksa kelengkapan berkas", row(procedure, 1, R.id.text_syarat_prosedur));
        // The procedure request must carry this exact query, with the permit id 101 from the
        // extras.
        assertEquals("method=getProsedurIzin=101", requests("getProsedurIzin").get(0).query);
    }

    @Test
    public void aTypeWithoutDescriptionSaysSo() {
        DetailInfoPerizinanActivity detail = Robolectric.buildActivity(DetailInfoPerizinanActivity.class,
                new Intent().putExtras(permit("102", "Tanda Daftar Gudang", "5", ""))).setup().get();
        WebView description = detail.findViewById(R.id.text_deskripsi_perizinan);
        // An empty description loads this fallback through loadData rather than
        // loadDataWithBaseURL.
        assertEquals("<big>Ups..Sorry No Description</big>", shadowOf(description).getLastLoadData().data);
    }

    @Test
    public void trackingShowsTheStagesOfARegisteredApplication() throws Exception {
        ProgressPerizinanActivity progress = Robolectric.buildActivity(ProgressPerizinanActivity.class).setup().get();
        ((EditText) progress.findViewById(R.id.et_nomor_perizinan)).setText("IUMK/2024/0117");
        progress.findViewById(R.id.btn_lacak_progress).performClick();
        // The result dialog is told apart from the progress dialog by its value_no_urut view.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.value_no_urut) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("Izin sudah terbit", text(result, R.id.text_status_perizinan));
        assertEquals("04-03-2024", text(result, R.id.text_tgl_permohonan));
        assertEquals("3 hari kerja", text(result, R.id.text_tgl_selesai));
        assertEquals("07-03-2024", text(result, R.id.text_izin_selesai));
        assertEquals("Dwi Lestari", text(result, R.id.text_pemohon));
        assertEquals("Rina Kartika", text(result, R.id.text_petugas_input));
    }

    @Test
    public void trackingNeedsANumberHidesStagesNotReachedAndRefusesAnUnknownNumber() throws Exception {
        ProgressPerizinanActivity progress = Robolectric.buildActivity(ProgressPerizinanActivity.class).setup().get();
        EditText number = progress.findViewById(R.id.et_nomor_perizinan);
        // A number of spaces only counts as empty: a toast asks for the number and no GetTracking
        // request is made.
        number.setText("   ");
        progress.findViewById(R.id.btn_lacak_progress).performClick();
        assertEquals("Isikan Nomor Permohonan Izin Anda", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("GetTracking").isEmpty());

        number.setText("PBG/2024/0042");
        progress.findViewById(R.id.btn_lacak_progress).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.value_no_urut) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        // For an application not yet finished the finish-date row is hidden and stages not reached
        // show a dash.
        assertEquals(View.GONE, result.findViewById(R.id.lay_tgl_selesai).getVisibility());
        assertEquals("-", text(result, R.id.text_tgl_peninjauan));
        assertEquals("-", text(result, R.id.text_petugas_survey));

        // A number the server does not know ends in a toast rather than the result dialog.
        number.setText("XX/0000");
        progress.findViewById(R.id.btn_lacak_progress).performClick();
        idleUntil(() -> "Nomor urut Anda Tidak Terdaftar".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Nomor urut Anda Tidak Terdaftar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permitTypesAreKeptAndTheirApplicationTypesShowTheRequirements() throws Exception {
        Intent types = new Intent(RuntimeEnvironment.getApplication(), JenisIzinActivity.class);
        JenisIzinActivity jenis = Robolectric.buildActivity(JenisIzinActivity.class, types).setup().get();
        RecyclerView list = jenis.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Izin Mendirikan Bangunan", row(list, 0, R.id.txtTitle));
        // kept: opened again, the screen asks the server no more
        RecyclerView again = Robolectric.buildActivity(JenisIzinActivity.class, types).setup().get().findViewById(R.id.recycler_view);
        assertEquals(3, again.getAdapter().getItemCount());
        assertEquals(1, requests("getjenisizin").size());

        // Tapping the first type opens its application kinds with the type's id as extra and its
        // name as title.
        TaxMenuTest.tap(list, 0);
        Intent applications = shadowOf(jenis).getNextStartedActivity();
        assertEquals("1", applications.getStringExtra("id"));
        JenisPemohonanIzinActivity mohon = Robolectric.buildActivity(JenisPemohonanIzinActivity.class, applications).setup().get();
        assertEquals("Izin Mendirikan Bangunan", ((TextView) mohon.findViewById(R.id.textTitle)).getText().toString());
        RecyclerView kinds = mohon.findViewById(R.id.recycler_view);
        idleUntil(() -> kinds.getAdapter() != null);
        assertEquals("Perubahan", row(kinds, 1, R.id.txtTitle));

        TaxMenuTest.tap(kinds, 1);
        // The requirements dialog is recognised by its txtTitleDialog view, titled with the chosen
        // kind.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtTitleDialog) != null);
        Dialog syarat = ShadowDialog.getLatestDialog();
        assertEquals("Syarat : Perubahan", text(syarat, R.id.txtTitleDialog));
        RecyclerView items = syarat.findViewById(R.id.recycler_view);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Gambar perubahan bangunan", row(items, 1, R.id.txtTitle));
    }

    @Test
    public void aPermitWithoutApplicationTypesIsAskedForOnce() throws Exception {
        JenisPemohonanIzinActivity mohon = Robolectric.buildActivity(JenisPemohonanIzinActivity.class,
                new Intent().putExtra("id", "3").putExtra("name", "Izin Gangguan")).setup().get();
        // Waits until the request was made and the queue has nothing left, so a repeated request
        // would already be counted.
        idleUntil(() -> !requests("getjenispermohonan").isEmpty() && queued() == 0);
        assertEquals(1, requests("getjenispermohonan").size());
        // With no application kinds the list gets no adapter at all.
        assertNull(((RecyclerView) mohon.findViewById(R.id.recycler_view)).getAdapter());
    }
}
