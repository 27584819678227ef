/*
 * Robolectric tests for the question side: the menu's category circles, asking a question as a
 * member, the staff login and staff area, answering a question and marking it responded, and the
 * civil-servant check on the counselling category. State passes between screens through shared
 * preferences such as islogin, asp_islogin, asp_udata and asp_unitid. Tests write these directly
 * to skip a login, or read them back to see what a screen stored. Each screen is built from the
 * intent the previous one started, and request bodies are read back with posts and lastPost.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import static com.prineria.mcity.kotamagelang.aspirasi.AspirasiAduanTest.lastPost;
import static com.prineria.mcity.kotamagelang.aspirasi.AspirasiAduanTest.posts;
import static com.prineria.mcity.kotamagelang.aspirasi.AspirasiAduanTest.row;
import static com.prineria.mcity.kotamagelang.aspirasi.AspirasiAduanTest.text;
import static com.prineria.mcity.kotamagelang.aspirasi.AspirasiKirimTest.tapCategory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class AspirasiTanyaTest extends ServerTest {
    /** What the staff login stores for a doctor of one unit. */
    private static final String DOCTOR = "{\"result\":[{\"status\":true,\"message\":\"Login berhasil\",\"user_id\":\"44\","
            + "\"username\":\"ratna\",\"name\":\"dr. Ratna Sari, Sp.KJ\",\"email\":\"ratna.sari@mail.example\","
            + "\"units\":[{\"id\":\"181\",\"unit_name\":\"RSUD Tidar\"}]}]}";
    /**
     * The Robolectric application, set again before each test and used for every preference read
     * and write.
     */
    private Application app;

    @Before
    public void returningUser() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.saveStringPref(app, "bahasa", "id");
    }

    /**
     * Marks the user as a logged-in member with id 77; the stored phone has ten digits, which the
     * question form rejects as too short.
     */
    private void member() {
        AppUtils.saveBooleanPref(app, "islogin", true);
        AppUtils.saveStringPref(app, "member_id", "77");
        AppUtils.saveStringPref(app, "member_name", "Yuni Astuti");
        AppUtils.saveStringPref(app, "member_email", "yuni.a@mail.example");
        AppUtils.saveStringPref(app, "member_phone", "0812987654");
    }

    /**
     * Finds the circle whose text_nama_kategori equals label, rescanning the laid-out children on
     * every idleUntil check until the categories have loaded; if several match, the last one wins.
     */
    private static View circle(RecyclerView circles, String label) throws InterruptedException {
        View[] found = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < circles.getChildCount(); i++) {
                if (label.equals(text(circles.getChildAt(i), R.id.text_nama_kategori))) found[0] = circles.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row of the question with this title, once the list shows it. */
    private static View rowTitled(ListView list, String title) throws InterruptedException {
        View[] found = new View[1];
        idleUntil(() -> {
            // The null check on the adapter sits in the loop condition, because the list has no
            // adapter until its request returns.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(text(row(list, i), R.id.txtTitle))) found[0] = row(list, i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The class name of the next activity started from the given screen.
     */
    private static String started(Activity from) throws InterruptedException {
        return nextStarted(from).getComponent().getClassName();
    }

    @Test
    public void theMenuOpensItsTilesAndAskingNeedsAMember() throws Exception {
        AspirasiMenuActivity menu = Robolectric.buildActivity(AspirasiMenuActivity.class, new Intent()).setup().get();
        RecyclerView circles = menu.findViewById(R.id.rv_kategori_pertanyaan);
        // The first tap happens with no member stored, so it must lead to the member login
        // carrying the fromTanya extra, not to the question form.
        circle(circles, "Kesehatan Anak").performClick();
        Intent login = nextStarted(menu);
        assertEquals(LoginMemberActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("StateTanya", login.getStringExtra("fromTanya"));
        // The shimmer placeholder must be hidden once the circles have loaded.
        assertEquals(View.GONE, menu.findViewById(R.id.shimmer_placeholder_circle).getVisibility());

        // After member() the same circle opens the question form with the category's id.
        member();
        circle(circles, "Kesehatan Anak").performClick();
        Intent ask = nextStarted(menu);
        assertEquals(KirimPertanyaanActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(141, ask.getIntExtra("idCat", 0));

        // The two layout tiles open the category picker and the question list directly.
        menu.findViewById(R.id.lay_ajukan_pertanyaan).performClick();
        assertEquals(KategoriPertanyaanActivity.class.getName(), started(menu));
        menu.findViewById(R.id.lay_daftar_pertanyaan).performClick();
        assertEquals(PertanyaanListActivity.class.getName(), started(menu));
    }

    @Test
    public void theStaffLoginRefusesAWrongPasswordAndRegistersTheDeviceForTheUnit() throws Exception {
        AspirasiMenuActivity menu = Robolectric.buildActivity(AspirasiMenuActivity.class, new Intent()).setup().get();
        menu.findViewById(R.id.lay_area_dokter).performClick();
        // The staff login is a dialog, so its fields and button are looked up on the latest
        // dialog.
        Dialog login = ShadowDialog.getLatestDialog();
        EditText user = login.findViewById(R.id.editUsername_login);
        EditText pass = login.findViewById(R.id.editPassword_Login);
        // Submitting with both fields empty flags the username with the shared required-input
        // message.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(menu.getString(R.string.txt_wajib_input), user.getError().toString());

        user.setText("petugas");
        pass.setText("salah");
        login.findViewById(R.id.btn_login).performClick();
        // The test does not fix the toast's wording for a wrong password; it checks only that
        // asp_islogin stays false.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.loadBooleanPref(app, "asp_islogin"));

        pass.setText("rahasia123");
        // The right password stores asp_islogin and starts the staff area.
        login.findViewById(R.id.btn_login).performClick();
        Intent area = nextStarted(menu);
        assertTrue(AppUtils.loadBooleanPref(app, "asp_islogin"));
        AspirasiAdminAreaActivity staff = Robolectric.buildActivity(AspirasiAdminAreaActivity.class, area).setup().get();
        // On start the staff area registers the device with setRegDevice for the logged-in unit,
        // which is 5 here.
        idleUntil(() -> lastPost("setRegDevice") != null);
        assertEquals("5", lastPost("setRegDevice").get("unit_id"));
        // a unit that is no doctor's may not stay in the doctors' area
        assertTrue(staff.isFinishing());
        // Leaving the area starts the menu again and clears asp_islogin.
        assertEquals(AspirasiMenuActivity.class.getName(), started(staff));
        assertFalse(AppUtils.loadBooleanPref(app, "asp_islogin"));
    }

    @Test
    public void theStaffAreaListsTheUnitsQuestionsAndTheProfileLogsOut() throws Exception {
        // Writing the login reply and asp_islogin directly skips the dialog and gives the area a
        // doctor with one unit.
        AppUtils.saveStringPref(app, "asp_udata", DOCTOR);
        AppUtils.saveBooleanPref(app, "asp_islogin", true);
        AspirasiAdminAreaActivity staff = Robolectric.buildActivity(AspirasiAdminAreaActivity.class, new Intent()).setup().get();
        TabLayout tabs = staff.findViewById(R.id.tabs);
        assertEquals("Aspirasi", tabs.getTabAt(0).getText().toString());
        assertEquals("Profil", tabs.getTabAt(1).getText().toString());

        ListView list = staff.findViewById(R.id.listAspirasi);
        // The adapter is checked first, and the test waits for exactly two questions for the unit.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Obat penenang tanpa resep", text(row(list, 0), R.id.txtTitle));
        assertEquals("Sulit tidur berminggu-minggu", text(row(list, 1), R.id.txtTitle));
        // Both the question list request and the device registration must carry the unit id from
        // the stored login, and the registration also carries the user id.
        assertEquals("181", lastPost("doctorQnaAsp").get("unit_id"));
        Map<String, String> device = lastPost("setRegDevice");
        assertEquals("181", device.get("unit_id"));
        assertEquals("44", device.get("user_id"));
        // isRegistered may be set only after the registration request is answered, so the test
        // waits for it instead of checking at once.
        idleUntil(() -> AppUtils.loadBooleanPref(app, "isRegistered"));
        assertTrue(AppUtils.loadBooleanPref(app, "isRegistered"));

        // The profile tab shows the stored name and unit.
        assertEquals("dr. Ratna Sari, Sp.KJ", ((TextView) staff.findViewById(R.id.text_realname)).getText().toString());
        assertEquals("RSUD Tidar", ((TextView) staff.findViewById(R.id.txt_unit)).getText().toString());
        // Logout asks for confirmation, and its positive button must finish the area and clear
        // both asp_islogin and asp_udata.
        staff.findViewById(R.id.layout_logout).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(staff::isFinishing);
        assertTrue(staff.isFinishing());
        assertFalse(AppUtils.loadBooleanPref(app, "asp_islogin"));
        assertEquals("", AppUtils.loadStringPref(app, "asp_udata"));
    }

    @Test
    public void aStaffOfSeveralAreaUnitsIsRegisteredForEachAndSeesTheirQuestions() throws Exception {
        // The single unit is swapped for two, so one setRegDevice post is expected per unit.
        AppUtils.saveStringPref(app, "asp_udata", DOCTOR.replace("{\"id\":\"181\",\"unit_name\":\"RSUD Tidar\"}",
                "{\"id\":\"179\",\"unit_name\":\"Puskesmas Magelang Utara\"},{\"id\":\"180\",\"unit_name\":\"Puskesmas Magelang Tengah\"}"));
        AppUtils.saveBooleanPref(app, "asp_islogin", true);
        // Counts the earlier setRegDevice posts; the two units must add exactly two more.
        int before = posts("setRegDevice");
        AspirasiAdminAreaActivity staff = Robolectric.buildActivity(AspirasiAdminAreaActivity.class, new Intent()).setup().get();
        idleUntil(() -> posts("setRegDevice") == before + 2);
        assertEquals(before + 2, posts("setRegDevice"));
        // asp_unitid holds the ids joined by a URL-encoded comma, while the question request sends
        // the ids plain as "179,180".
        assertEquals("179%2C180", AppUtils.loadStringPref(app, "asp_unitid"));
        // Unlike the unit in the login test, these units do not cause the area to close or the
        // login to be cleared.
        assertFalse(staff.isFinishing());
        assertTrue(AppUtils.loadBooleanPref(app, "asp_islogin"));
        // the list asks for the questions of both units
        idleUntil(() -> lastPost("doctorQnaAsp") != null && "179,180".equals(lastPost("doctorQnaAsp").get("unit_id")));
        assertEquals("179,180", lastPost("doctorQnaAsp").get("unit_id"));
    }

    @Test
    public void aMemberAsksAQuestionThatThenLeadsTheList() throws Exception {
        member();
        KategoriPertanyaanActivity pick = Robolectric.buildActivity(KategoriPertanyaanActivity.class, new Intent()).setup().get();
        tapCategory(pick, "Gizi dan Kesehatan Ibu");
        KirimPertanyaanActivity form = Robolectric.buildActivity(KirimPertanyaanActivity.class, nextStarted(pick)).setup().get();
        EditText sender = form.findViewById(R.id.editPengirim);
        // The sender is filled from the member's stored name and disabled, so it cannot be edited.
        assertEquals("Yuni Astuti", sender.getText().toString());
        assertFalse(sender.isEnabled());
        ((EditText) form.findViewById(R.id.editTitle)).setText("Boleh minum kopi saat menyusui?");
        ((EditText) form.findViewById(R.id.editDeskripsi)).setText("Berapa cangkir kopi sehari yang aman untuk ibu menyusui?");

        // a phone number of ten digits is too short
        int sent = posts("kirimAsp");
        // Submitting with the ten-digit phone filled from member() must flag the phone and post
        // nothing.
        shadowOf(form).clickMenuItem(R.id.action_submit);
        EditText phone = form.findViewById(R.id.editTelepon);
        assertEquals(form.getString(R.string.textWajib), phone.getError().toString());
        assertEquals(sent, posts("kirimAsp"));

        // A twelve-digit number is accepted.
        phone.setText("081298765499");
        shadowOf(form).clickMenuItem(R.id.action_submit);
        // A successful post shows the success toast and starts the question list, where the new
        // question must come first with its category.
        Intent next = nextStarted(form);
        assertEquals("Pertanyaan/Aduan Berhasil Diajukan.", ShadowToast.getTextOfLatestToast());
        assertEquals("77", lastPost("kirimAsp").get("user_id"));
        PertanyaanListActivity list = Robolectric.buildActivity(PertanyaanListActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.listAspirasi);
        idleUntil(() -> rows.getAdapter().getCount() > 0);
        assertEquals("Boleh minum kopi saat menyusui?", text(row(rows, 0), R.id.txtTitle));
        assertEquals("Gizi dan Kesehatan Ibu", text(row(rows, 0), R.id.txtKategori));
    }

    @Test
    public void theAsnCounsellingIsSentOnlyForACivilServant() throws Exception {
        member();
        // The form is opened directly with the counselling category's extras, without going
        // through the picker.
        KirimPertanyaanActivity form = Robolectric.buildActivity(KirimPertanyaanActivity.class,
                new Intent().putExtra("idCat", 144).putExtra("cat", "Psikolog ASN")).setup().get();
        // The test waits for token_api_asn to be stored before typing a NIP, so the lookup has its
        // token.
        idleUntil(() -> !AppUtils.loadStringPref(app, "token_api_asn").isEmpty());
        ((EditText) form.findViewById(R.id.editTitle)).setText("Stres karena beban kerja");
        ((EditText) form.findViewById(R.id.editDeskripsi)).setText("Saya merasa lelah terus dan sulit fokus di kantor.");
        ((EditText) form.findViewById(R.id.editTelepon)).setText("081298765499");
        EditText nip = form.findViewById(R.id.editNip);
        TextView status = form.findViewById(R.id.text_status_asn);

        // This NIP is reported as not belonging to a city civil servant, so the submit is refused
        // with a toast and nothing is posted.
        nip.setText("199912312020121001");
        idleUntil(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("Bukan ASN Pemkot Sukamaju", status.getText().toString());
        int sent = posts("kirimAsp");
        shadowOf(form).clickMenuItem(R.id.action_submit);
        assertEquals("Mohon maaf, layanan psikolog ASN hanya diperuntukkan ASN Kota Sukamaju", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, posts("kirimAsp"));

        // For a NIP the lookup accepts, the status starts with "ASN" and names the person, and the
        // submit then goes through with cat_id 144.
        nip.setText("198703152010012005");
        idleUntil(() -> status.getText().toString().startsWith("ASN"));
        assertEquals("ASN Pemkot Sukamaju: Endah Purwaningsih", status.getText().toString());
        shadowOf(form).clickMenuItem(R.id.action_submit);
        // The started screen is consumed but not checked here; only the posted category is.
        nextStarted(form);
        assertEquals("144", lastPost("kirimAsp").get("cat_id"));
    }

    @Test
    public void aQuestionShowsItsAnswers() throws Exception {
        // No login is stored, so the detail screen shows the public view.
        PertanyaanListActivity list = Robolectric.buildActivity(PertanyaanListActivity.class, new Intent()).setup().get();
        rowTitled(list.findViewById(R.id.listAspirasi), "Sulit tidur berminggu-minggu").performClick();
        DetailPertanyaanActivity detail = Robolectric.buildActivity(DetailPertanyaanActivity.class, nextStarted(list)).setup().get();
        assertEquals("Sulit tidur berminggu-minggu", ((TextView) detail.findViewById(R.id.txt_question_title)).getText().toString());
        assertEquals("H", ((TextView) detail.findViewById(R.id.txt_sender)).getText().toString());
        // A responded question shows the switch turned on and not clickable, and the public view
        // hides menu_fab.
        Switch responded = detail.findViewById(R.id.switch_respon);
        assertTrue(responded.isChecked());
        assertFalse(responded.isClickable());
        LinearLayout answers = detail.findViewById(R.id.container_respon);
        // Answers load through a separate request, so the test waits for the container to fill.
        idleUntil(() -> answers.getChildCount() == 1);
        assertEquals("dr. Ratna Sari, Sp.KJ", text(answers.getChildAt(0), R.id.txt_sender));
        assertEquals(View.GONE, detail.findViewById(R.id.menu_fab).getVisibility());
    }

    @Test
    public void aDoctorAnswersMarksRespondedAndWritesOnWhatsApp() throws Exception {
        // Storing asp_islogin and asp_auid logs a doctor in without the dialog; asp_auid is later
        // posted as user_id with changeStatusToResponded.
        AppUtils.saveBooleanPref(app, "asp_islogin", true);
        AppUtils.saveStringPref(app, "asp_auid", "44");
        PertanyaanListActivity list = Robolectric.buildActivity(PertanyaanListActivity.class, new Intent()).setup().get();
        rowTitled(list.findViewById(R.id.listAspirasi), "Obat penenang tanpa resep").performClick(); // asked by Lina, 0812...401
        DetailPertanyaanActivity detail = Robolectric.buildActivity(DetailPertanyaanActivity.class, nextStarted(list)).setup().get();
        LinearLayout answers = detail.findViewById(R.id.container_respon);

        // The reply dialog rejects empty input with the required-input error before anything is
        // sent.
        detail.findViewById(R.id.fab_respon).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        EditText input = reply.findViewById(R.id.edit_respon_detail);
        reply.findViewById(R.id.btnKirim_respon).performClick();
        assertEquals(detail.getString(R.string.txt_wajib_input), input.getError().toString());
        input.setText("Jangan, obat penenang harus dengan resep dokter.");
        reply.findViewById(R.id.btnKirim_respon).performClick();
        // A sent reply appears in the container as an outgoing message.
        idleUntil(() -> answers.getChildCount() == 1);
        assertEquals("Jangan, obat penenang harus dengan resep dokter.", text(answers.getChildAt(0), R.id.text_message_outgoing));

        Switch responded = detail.findViewById(R.id.switch_respon);
        // Turning the switch on posts the status change, shows a toast and then locks the switch.
        responded.performClick();
        idleUntil(() -> "Status pertanyaan diubah menjadi Direspon".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(responded.isClickable());
        assertEquals("44", lastPost("changeStatusToResponded").get("user_id"));

        // With the messaging app's package missing, the button opens its store page; once the
        // package is installed, the button opens a chat link in which the asker's leading 0 is
        // replaced by +62.
        detail.findViewById(R.id.fab_whatsapp).performClick();
        assertEquals("market://details?id=com.whatsapp", nextStarted(detail).getDataString());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        detail.findViewById(R.id.fab_whatsapp).performClick();
        assertTrue(nextStarted(detail).getDataString().startsWith("https://api.whatsapp.com/send?phone=+6281298765401&text="));

        // the list now shows the question as answered
        PertanyaanListActivity again = Robolectric.buildActivity(PertanyaanListActivity.class, new Intent()).setup().get();
        rowTitled(again.findViewById(R.id.listAspirasi), "Obat penenang tanpa resep").performClick();
        // A fresh list loads the status again, so the row now opens the detail with status
        // Direspon.
        assertEquals("Direspon", nextStarted(again).getStringExtra("status"));
    }
}
