/*
 * Robolectric tests for the epbb tax screens: lookup by object number, search by name and address,
 * the bill list with its dialogs, the search history, and an older detail screen. markRequests
 * records how many requests the shared server has received, and requests(path) returns only the
 * later ones whose path starts with the given prefix, so counts cover only the running test.
 * TaxPajakUmumTest reuses these static helpers together with text and basic. To follow the app's
 * navigation, each test drives views on one screen and passes the intent from nextStarted into the
 * builder of the next screen.
 */
package com.prineria.mcity.kotamagelang.epajak.epbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.ServerTest;
import unnamed.TaxBill;

@RunWith(RobolectricTestRunner.class)
public class TaxPbbTest extends ServerTest {

    /**
     * Object numbers used both as search input and as the expected text on the header and history
     * cards.
     */
    static final String SITI = "33.71.010.001.001-0012.0", BUDI_TIDAR = "33.71.030.002.011-0101.0";

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int before;

    @Before
    public void countEarlierRequests() {
        markRequests();
    }

    /** The requests from here on are the running test's. */
    public static void markRequests() {
        before = server.received().size();
    }

    /** The requests of this test that the server got on this path. */
    public static List<StubServer.Received> requests(String path) {
        List<StubServer.Received> out = new ArrayList<>();
        List<StubServer.Received> all = server.received();
        // Scans only the requests received since the mark, keeping them in arrival order, so
        // get(0) is this test's first matching call.
        for (StubServer.Received r : all.subList(before, all.size())) if (r.path.startsWith(path)) out.add(r);
        return out;
    }

    public static String basic(String account) {
        // Builds an HTTP Basic header value from the default-charset bytes of "user:password"; for
        // "a:b" the result is "Basic YTpi".
        return "Basic " + Base64.getEncoder().encodeToString(account.getBytes());
    }

    /** Presses a button of the newest dialog and lets its listener run. */
    private static void press(int which) {
        // `which` is one of AlertDialog.BUTTON_POSITIVE, NEUTRAL or NEGATIVE. Idling the main
        // looper afterwards runs whatever the click listener posted before the test asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Typing the number and clicking the search button should start the detail screen; the intent
     * that was started is returned for the next builder.
     */
    private static Intent searchNop(EpbbActivity epbb, String nop) throws InterruptedException {
        ((EditText) epbb.findViewById(R.id.editNOP)).setText(nop);
        epbb.findViewById(R.id.btnCari).performClick();
        return nextStarted(epbb);
    }

    @Test
    public void nopShowsTheBillsAndTheHistoryRepeatsTheSearch() throws Exception {
        EpbbActivity epbb = Robolectric.buildActivity(EpbbActivity.class).setup().get();
        // The history header stays hidden until a search has been stored.
        assertEquals(View.GONE, epbb.findViewById(R.id.labelHeaderRiwayat).getVisibility());
        Intent bills = searchNop(epbb, SITI);
        // The lookup by number must carry Basic authorization for this particular account.
        assertEquals(basic("YOUR_USERNAME:YOUR_PASSWORD"), requests("/pbb/nop/").get(0).headers.getFirst("Authorization"));

        DetailEpbbActivity detail = Robolectric.buildActivity(DetailEpbbActivity.class, bills).setup().get();
        View header = detail.findViewById(R.id.layHeader);
        assertEquals(SITI, text(header, R.id.txtNomorWajibPajak));
        assertEquals("Nama : SITI AMINAH", text(header, R.id.txtNamaWajibPajak));
        assertEquals("Alamat Objek : JL. PAHLAWAN NO. 12 RT 02 RW 03", text(header, R.id.txtAlamatObjekPajak));
        ListView rows = detail.findViewById(R.id.lvRowPBB);
        assertEquals(3, rows.getAdapter().getCount()); // header + two years
        // Position 0 is the header row, so position 2 is the second year, 2023. That bill is
        // unpaid, so the paid amount and the payment date both show "-".
        View unpaid = rows.getAdapter().getView(2, null, rows);
        assertEquals("2023", text(unpaid, R.id.txtTahunWajibPajak));
        assertEquals(AppUtils.formatRupiah(192500), text(unpaid, R.id.txtPajakObjekPajak));
        assertEquals(AppUtils.formatRupiah(7700), text(unpaid, R.id.txtDendaWajibPajak));
        assertEquals("-", text(unpaid, R.id.txtJmlBayarWajibPajak));
        assertEquals("-", text(unpaid, R.id.txtTglBayarWajibPajak));

        // opened again, the screen lists the search; a tap repeats it
        EpbbActivity again = Robolectric.buildActivity(EpbbActivity.class).setup().get();
        // A successful search is remembered, so a fresh screen shows the history header and one
        // card.
        assertEquals(View.VISIBLE, again.findViewById(R.id.labelHeaderRiwayat).getVisibility());
        ListView history = again.findViewById(R.id.listHistory);
        assertEquals(1, history.getAdapter().getCount());
        View card = history.getAdapter().getView(0, null, history);
        assertEquals(SITI, text(card, R.id.txt_nop));
        assertEquals("JL. PAHLAWAN NO. 12 RT 02 RW 03", text(card, R.id.txt_alamat));
        card.performClick();
        assertEquals(DetailEpbbActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // Two lookups were made: the first search and the one repeated from the history card.
        assertEquals(2, requests("/pbb/nop/").size());
    }

    @Test
    public void anEmptyNopKeepsTheButtonOffAndAnUnknownOneShowsTheServersMessage() throws Exception {
        EpbbActivity epbb = Robolectric.buildActivity(EpbbActivity.class).setup().get();
        EditText nop = epbb.findViewById(R.id.editNOP);
        Button search = epbb.findViewById(R.id.btnCari);
        // The search button follows the field: it is off while the field is empty and on as soon
        // as there is any text.
        assertFalse(search.isEnabled());
        nop.setText("33.71");
        assertTrue(search.isEnabled());
        nop.setText("");
        assertFalse(search.isEnabled());

        nop.setText("33.71.999");
        search.performClick();
        // The server's message for an unknown number reaches the user as a toast. No screen is
        // started, and the failed number is not added to the history.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data dengan NOP 33.71.999 tidak ditemukan", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(epbb).getNextStartedActivity());
        assertEquals(View.GONE, Robolectric.buildActivity(EpbbActivity.class).setup().get()
                .findViewById(R.id.labelHeaderRiwayat).getVisibility());
    }

    @Test
    public void nameAndAddressFindTheObjectsAndItsBillOffersSlipAndBank() throws Exception {
        EpbbActivity epbb = Robolectric.buildActivity(EpbbActivity.class).setup().get();
        epbb.findViewById(R.id.btnSearchByNama).performClick();
        // The name search screen is opened by a click alone, so the intent is read straight from
        // the shadow.
        Intent byName = shadowOf(epbb).getNextStartedActivity();
        EpbbSearchByNameActivity search = Robolectric.buildActivity(EpbbSearchByNameActivity.class, byName).setup().get();
        ((EditText) search.findViewById(R.id.editName)).setText("santoso");
        ((EditText) search.findViewById(R.id.editAlamat)).setText("jl.");
        search.findViewById(R.id.btnCari).performClick();
        Intent found = nextStarted(search);
        // The searched name travels in the "namacari" header, and this call uses a different Basic
        // account from the lookup by number.
        StubServer.Received find = requests("/pbb/find").get(0);
        assertEquals("santoso", find.headers.getFirst("namacari"));
        assertEquals(basic("YOUR_API_USERNAME:YOUR_API_PASSWORD"), find.headers.getFirst("Authorization"));

        EpbbResultByNameActivity results = Robolectric.buildActivity(EpbbResultByNameActivity.class, found).setup().get();
        ListView cards = results.findViewById(R.id.listSubjekPBB);
        // Two objects match, and card 1 is the one on Tidar, whose tap opens its detail screen.
        assertEquals(2, cards.getAdapter().getCount());
        View card = cards.getAdapter().getView(1, null, cards);
        assertEquals(BUDI_TIDAR, text(card, R.id.txt_nop));
        assertEquals("JL. TIDAR NO. 40 MAGERSARI", text(card, R.id.txt_alamat));
        card.performClick();
        DetailEpbbActivity detail = Robolectric.buildActivity(DetailEpbbActivity.class, nextStarted(results)).setup().get();
        assertEquals("Alamat Objek : JL. TIDAR NO. 40 MAGERSARI",
                text(detail.findViewById(R.id.layHeader), R.id.txtAlamatObjekPajak));

        // a bill: download its slip
        ListView rows = detail.findViewById(R.id.lvRowPBB);
        // Position 1 is the first bill after the header row. Clicking it opens a dialog whose
        // positive button starts an ACTION_VIEW for the slip of that number and year.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent slip = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, slip.getAction());
        assertEquals("http://onlinepajak.surakarta.go.id/sspd/cr_master.php?nop=" + BUDI_TIDAR + "&tahun=2023",
                slip.getDataString());

        // or pay: copy the number, or go to the bank app, which is not installed
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        // The neutral button opens the payment dialog. Its positive button copies the number and
        // confirms with a toast.
        press(AlertDialog.BUTTON_NEUTRAL);
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Tersalin NOP: " + BUDI_TIDAR, ShadowToast.getTextOfLatestToast());
        // Tapping a bank in the still-open payment dialog asks again, and the positive button then
        // opens the store page of that bank's app.
        banks.findViewById(R.id.lay_bni).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=id.co.bni.sms", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void nameAndAddressNeedThreeCharactersEachAndANoMatchSaysSo() throws Exception {
        EpbbSearchByNameActivity search = Robolectric.buildActivity(EpbbSearchByNameActivity.class).setup().get();
        EditText name = search.findViewById(R.id.editName), address = search.findViewById(R.id.editAlamat);
        // The name " bu " counts as 2 characters once trimmed, below the minimum of 3, so the
        // error goes on the name while the valid address is left alone.
        name.setText(" bu ");
        address.setText("pahlawan");
        search.findViewById(R.id.btnCari).performClick();
        assertEquals("Wajib diisi minimal 3 karakter", name.getError().toString());
        name.setText("siti");
        address.setText("ab ");
        // The keyboard's send action runs the same check as the button: "ab " trims to 2
        // characters, so the address gets the error.
        address.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("Wajib diisi minimal 3 karakter", address.getError().toString());
        // Neither rejected attempt reached the server.
        assertTrue(requests("/pbb/find").isEmpty());

        // With both fields valid, the request is sent, the server finds no match, and the toast
        // says so; the address travels in the "alamatobjek" header.
        address.setText("tidar");
        address.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data Tidak ditemukan!", ShadowToast.getTextOfLatestToast());
        assertEquals("tidar", requests("/pbb/find").get(0).headers.getFirst("alamatobjek"));
    }

    @Test
    public void theOldDetailScreenListsTheBillsItIsGiven() {
        // Builds two bills by hand and passes them as the "pajak" extra. The value given to
        // setNpwp is the one shown as "Alamat Objek", setNote holds the year, and setMonth holds
        // the amount.
        ArrayList<TaxBill> bills = new ArrayList<>();
        for (String year : new String[]{"2022", "2023"}) {
            TaxBill bill = new TaxBill();
            bill.setObjectCode(SITI);
            bill.setTaxpayerName("SITI AMINAH");
            bill.setAddress("JL. PAHLAWAN NO. 12 MAGELANG");
            bill.setNpwp("JL. PAHLAWAN NO. 12 RT 02 RW 03");
            bill.setNote(year);
            bill.setMonth(185000);
            bill.setReceiptNo("-");
            bills.add(bill);
        }
        Activity old = Robolectric.buildActivity(DetailEpbbActivity_old.class,
                new Intent().putExtra("pajak", bills)).setup().get();
        assertEquals("Alamat Objek : JL. PAHLAWAN NO. 12 RT 02 RW 03", text(old.getWindow().getDecorView(), R.id.txtAlamatObjekPajak));
        android.widget.LinearLayout wrapper = old.findViewById(R.id.row_wrapper);
        // The old screen inflates one row per bill into row_wrapper, with no header row, so child
        // 1 is the 2023 bill.
        assertEquals(2, wrapper.getChildCount());
        assertEquals("2023", text(wrapper.getChildAt(1), R.id.txtTahunWajibPajak));
        assertEquals(AppUtils.formatRupiah(185000), text(wrapper.getChildAt(1), R.id.txtPajakObjekPajak));
        assertEquals("-", text(wrapper.getChildAt(1), R.id.txtJmlBayarWajibPajak));
    }
}
