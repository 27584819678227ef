/*
 * Robolectric tests for the general tax (pajakumum) screens: lookup by NPWPD, search by name and
 * object address, and the detail list, all run against the shared server. The tests borrow
 * TaxPbbTest's static helpers: markRequests in @Before, requests(path) to see only this test's
 * calls, basic for the expected authorization, and text for reading views. Beyond the screens, the
 * tests check the host and Authorization header of each request, because the lookup and the name
 * search each go to the host and account asserted here.
 */
package com.prineria.mcity.kotamagelang.epajak.pajakumum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.prineria.mcity.kotamagelang.epajak.epbb.TaxPbbTest.basic;
import static com.prineria.mcity.kotamagelang.epajak.epbb.TaxPbbTest.requests;
import static com.prineria.mcity.kotamagelang.epajak.epbb.TaxPbbTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.epajak.epbb.TaxPbbTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.PajakItem;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class TaxPajakUmumTest extends ServerTest {

    /**
     * NPWPD values of the restaurant and the advertising taxpayer, used as input and as expected
     * card and header text.
     */
    static final String RESTORAN = "P.2.0001234.01.05", REKLAME = "P.2.0009012.03.04";

    @Before
    public void countEarlierRequests() {
        // The request marker in TaxPbbTest is a single static field, so it must be reset here too;
        // otherwise requests from earlier tests would be counted.
        TaxPbbTest.markRequests();
    }

    @Test
    public void npwpdShowsBillAndPaidTotalsAndTheHistoryRepeatsTheSearch() throws Exception {
        EpajakActivity pajak = Robolectric.buildActivity(EpajakActivity.class).setup().get();
        ((EditText) pajak.findViewById(R.id.editNOP)).setText(RESTORAN);
        pajak.findViewById(R.id.btnCari).performClick();
        Intent taxes = nextStarted(pajak);
        StubServer.Received lookup = requests("/pajak/npwpd/").get(0);
        // The lookup must reach this host with this Basic account.
        assertEquals("api.service.example", lookup.host);
        assertEquals(basic("YOUR_API_USERNAME:YOUR_API_PASSWORD"), lookup.headers.getFirst("Authorization"));

        DetailEpajakActivity detail = Robolectric.buildActivity(DetailEpajakActivity.class, taxes).setup().get();
        View header = detail.findViewById(R.id.layHeader);
        assertEquals("05.01.0001", text(header, R.id.txtNomorWajibPajak));
        assertEquals(RESTORAN, text(header, R.id.txtNPWPD));
        assertEquals("Nama : RM. SARI RASA", text(header, R.id.txtNamaWajibPajak));
        assertEquals("Alamat Subjek : JL. PEMUDA NO. 21 MAGELANG", text(header, R.id.txtAlamatWajibPajak));
        assertEquals("Alamat Objek : JL. A. YANI NO. 3 KRAMAT", text(header, R.id.txtAlamatObjekPajak));
        assertEquals("Uraian Pajak : PAJAK RESTORAN", text(header, R.id.txtUraianPajak));
        ListView rows = detail.findViewById(R.id.lvRowPBB);
        // Row 2 is the unpaid 2024 bill. It shows its amount and due date, with "-" for the paid
        // amount and the payment date.
        assertEquals(3, rows.getAdapter().getCount()); // header + two years
        View unpaid = rows.getAdapter().getView(2, null, rows);
        assertEquals("2024", text(unpaid, R.id.txtTahunWajibPajak));
        assertEquals(AppUtils.formatRupiah(1310000), text(unpaid, R.id.txtPajakObjekPajak));
        assertEquals("-", text(unpaid, R.id.txtJmlBayarWajibPajak));
        assertEquals("2024-01-31", text(unpaid, R.id.txtJatuhTempoWajibPajak));
        assertEquals("-", text(unpaid, R.id.txtTglBayarWajibPajak));
        // Row 1 is the paid year, whose paid amount is filled in.
        View paid = rows.getAdapter().getView(1, null, rows);
        assertEquals(AppUtils.formatRupiah(1250000), text(paid, R.id.txtJmlBayarWajibPajak));

        EpajakActivity again = Robolectric.buildActivity(EpajakActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.labelHeaderRiwayat).getVisibility());
        ListView history = again.findViewById(R.id.listHistory);
        View card = history.getAdapter().getView(0, null, history);
        assertEquals(RESTORAN, text(card, R.id.txt_nop));
        assertEquals("JL. A. YANI NO. 3 KRAMAT", text(card, R.id.txt_alamat));
        card.performClick();
        assertEquals(DetailEpajakActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // Two lookups: the first search and the one repeated by tapping the history card.
        assertEquals(2, requests("/pajak/npwpd/").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nameAndObjectAddressFindTheTaxpayersAndOpenTheirTaxes() throws Exception {
        EpajakActivity pajak = Robolectric.buildActivity(EpajakActivity.class).setup().get();
        pajak.findViewById(R.id.btnSearchByNama).performClick();
        EpajakSearchByNameActivity search = Robolectric.buildActivity(EpajakSearchByNameActivity.class,
                shadowOf(pajak).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.editName)).setText("sari");
        ((EditText) search.findViewById(R.id.editAlamat)).setText("jl.");
        search.findViewById(R.id.btnCari).performClick();
        Intent found = nextStarted(search);
        StubServer.Received find = requests("/pajak/find").get(0);
        assertEquals("api.taxservice.example", find.host);
        assertEquals(basic("API_USERNAME:API_PASSWORD"), find.headers.getFirst("Authorization"));
        // The object address travels in the "alamatobjek" header.
        assertEquals("jl.", find.headers.getFirst("alamatobjek"));
        // subject and object address each in its own field
        PajakItem reklame = ((List<PajakItem>) found.getSerializableExtra("pajak")).get(1);
        // For item 1, the subject address is held by getNamaWajibPajak and the object address by
        // getKodeObjek, as asserted here.
        assertEquals("JL. PEMUDA NO. 2 MAGELANG", reklame.getNamaWajibPajak());
        assertEquals("JL. PEMUDA NO. 60 REJOWINANGUN", reklame.getKodeObjek());

        EpajakResultByNameActivity results = Robolectric.buildActivity(EpajakResultByNameActivity.class, found).setup().get();
        ListView cards = results.findViewById(R.id.listSubjekPBB);
        assertEquals(2, cards.getAdapter().getCount());
        View card = cards.getAdapter().getView(1, null, cards);
        assertEquals(REKLAME, text(card, R.id.txt_nop));
        assertEquals("JL. PEMUDA NO. 60 REJOWINANGUN", text(card, R.id.txt_alamat));
        card.performClick();
        DetailEpajakActivity detail = Robolectric.buildActivity(DetailEpajakActivity.class, nextStarted(results)).setup().get();
        View header = detail.findViewById(R.id.layHeader);
        assertEquals("Nama : SARI REKLAME", text(header, R.id.txtNamaWajibPajak));
        assertEquals("Alamat Objek : JL. PEMUDA NO. 60 REJOWINANGUN", text(header, R.id.txtAlamatObjekPajak));
        // Opening a card looks the taxpayer up by NPWPD on the same host as the name search.
        assertEquals("api.taxservice.example", requests("/pajak/npwpd/").get(0).host);
    }

    @Test
    public void anUnknownNpwpdShowsTheServersMessageAndANameSearchChecksItsFields() throws Exception {
        EpajakActivity pajak = Robolectric.buildActivity(EpajakActivity.class).setup().get();
        ((EditText) pajak.findViewById(R.id.editNOP)).setText("P.2.0000000");
        pajak.findViewById(R.id.btnCari).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data dengan NPWPD P.2.0000000 tidak ditemukan", ShadowToast.getTextOfLatestToast());
        // Only a toast with the server's message appears; no detail screen is started.
        assertNull(shadowOf(pajak).getNextStartedActivity());

        EpajakSearchByNameActivity search = Robolectric.buildActivity(EpajakSearchByNameActivity.class).setup().get();
        EditText name = search.findViewById(R.id.editName), address = search.findViewById(R.id.editAlamat);
        name.setText("hotel");
        // "  a  " trims to one character, so the address is rejected and no find request is sent.
        address.setText("  a  ");
        search.findViewById(R.id.btnCari).performClick();
        assertEquals("Wajib diisi minimal 3 karakter", address.getError().toString());
        assertEquals(0, requests("/pajak/find").size());
        address.setText("tidar");
        search.findViewById(R.id.btnCari).performClick();
        // The test waits for this exact text rather than for any toast, because the toast from the
        // failed NPWPD lookup already exists and would end the wait at once.
        idleUntil(() -> "Data Tidak ditemukan!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Data Tidak ditemukan!", ShadowToast.getTextOfLatestToast());
    }
}
