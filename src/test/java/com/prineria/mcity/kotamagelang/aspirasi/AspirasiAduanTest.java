/*
 * Tests the complaint screens: the paged list, a tapped complaint's detail with its responses, a
 * staff reply carrying a cropped photo, and the older two-tab detail. Screens are built directly
 * from intents, with complaint(id) giving the extras a list card carries, and waits for server
 * data go through idleUntil. Image downloads are denied for each test and allowed again after it.
 * Photos are small JPEG files, and the posted reply is read back from the server's received
 * requests through lastPost.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prineria.mcity.kotamagelang.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class AspirasiAduanTest extends ServerTest {
    private Application app;

    // The response rows load their attachments from the report portal's real host: this device has no
    // way out to it, so those loads fail to their placeholders.
    @Before
    public void noWayOut() {
        app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().denyNetworkDownloads(true);
    }

    @After
    public void wayOut() {
        // The loader is one shared instance, so the denial is lifted after each test to keep it
        // from reaching the next.
        ImageLoader.getInstance().denyNetworkDownloads(false);
    }

    /**
     * Reads the text of the TextView with this id under a row; a missing id or a view of another
     * type throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new row view through the adapter with no view to reuse, so it works for positions
     * not on screen; it is not the list's own child.
     */
    static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    @Test
    public void theListShowsComplaintsPageByPageNewestFirst() throws Exception {
        AspirasiListActivity screen = Robolectric.buildActivity(AspirasiListActivity.class, new Intent()).setup().get();
        ListView list = screen.findViewById(R.id.listAspirasi);
        // The first page arrives after setup; at least 10 rows means it has loaded, with the
        // newest complaint at row 0.
        idleUntil(() -> list.getAdapter().getCount() >= 10);
        View first = row(list, 0);
        assertEquals("Usulan taman baca di kelurahan", text(first, R.id.txtTitle));
        assertEquals("Mohon dibangun taman baca untuk anak-anak di balai kelurahan.", text(first, R.id.txtDeskripsi));
        assertEquals("open", text(first, R.id.txtStatus));

        // Selecting the last row makes the list load more, and the count then reaches 12, with
        // position 11 holding the oldest complaint.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Lampu lalu lintas mati di simpang Kebonpolo", text(row(list, 11), R.id.txtTitle));
    }

    @Test
    public void aTappedComplaintShowsItsDetailAndResponses() throws Exception {
        AspirasiListActivity screen = Robolectric.buildActivity(AspirasiListActivity.class, new Intent()).setup().get();
        ListView list = screen.findViewById(R.id.listAspirasi);
        idleUntil(() -> list.getAdapter().getCount() >= 10);
        // Clicking the row's own view runs its click handler, which starts the detail; that intent
        // then builds AspirasiDetailActivity.
        row(list, 9).performClick();
        AspirasiDetailActivity detail = Robolectric.buildActivity(AspirasiDetailActivity.class, nextStarted(screen)).setup().get();

        // The sender's name is looked up under the activity's content view.
        assertEquals("RUDI HARTONO", text(detail.findViewById(android.R.id.content), R.id.txtNama_detail));
        assertEquals("TRACKID#ASP103", ((TextView) detail.findViewById(R.id.txtTrackID)).getText().toString());
        assertEquals("Aspirasi didelegasikan ke : Perumda Air Minum Tirta Gemilang",
                ((TextView) detail.findViewById(R.id.txtDisposisi_detail)).getText().toString());
        LinearLayout responses = detail.findViewById(R.id.container_respon);
        // Responses are added after the detail has loaded, so the test waits for the single row.
        idleUntil(() -> responses.getChildCount() == 1);
        assertEquals("PERUMDA AIR MINUM TIRTA GEMILANG", text(responses.getChildAt(0), R.id.sender_respon));
        assertEquals("Pipa distribusi sudah dikuras, air kembali jernih.", text(responses.getChildAt(0), R.id.content_respon));
        assertEquals("respon", ((TextView) detail.findViewById(R.id.txtStatus_detail)).getText().toString());
        // only staff may reply
        assertEquals(View.GONE, detail.findViewById(R.id.btnRespon).getVisibility());
    }

    @Test
    public void staffReplyWithACroppedPhotoIsKeptAndListed() throws Exception {
        // The login flag and a user id are stored, so the reply button is usable in this test.
        AppUtils.saveBooleanPref(app, "asp_islogin", true);
        AppUtils.saveStringPref(app, "asp_auid", "44");
        AppUtils.saveStringPref(app, "bahasa", "id");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // complaint(104) gives id 104 and the track "ASP104".
        AspirasiDetailActivity detail = Robolectric.buildActivity(AspirasiDetailActivity.class, complaint(104)).setup().get();
        LinearLayout responses = detail.findViewById(R.id.container_respon);

        detail.findViewById(R.id.btnRespon).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        // Tapping the image area opens a source picker.
        reply.findViewById(R.id.layImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Galeri
        Intent chooser = nextStarted(detail);
        // The chooser's result is faked with a file URI pointing to a freshly written photo.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo("picked.jpg")));

        // the crop screen gets the picked photo; it writes the cropped one where it was asked to
        Intent crop = nextStarted(detail);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // UCropActivity never runs here, so the test writes the cropped photo itself to the output
        // URI the crop intent names, then returns that URI as the crop result.
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writePhoto(new File(cropped.getPath()));
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // A visible clear button and a drawable on imgPhoto show that the dialog took the cropped
        // photo.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.imgClear).getVisibility());
        assertTrue(((ImageView) reply.findViewById(R.id.imgPhoto)).getDrawable() != null);

        ((EditText) reply.findViewById(R.id.edit_respon_detail)).setText("Sampah sudah diangkut pagi ini.");
        reply.findViewById(R.id.btnKirim_respon).performClick();
        // Sending posts the reply, and a response row appears once the server answers.
        idleUntil(() -> responses.getChildCount() == 1);
        View row = responses.getChildAt(0);
        assertEquals("DR. RATNA SARI, SP.KJ", text(row, R.id.sender_respon));
        assertEquals("Sampah sudah diangkut pagi ini.", text(row, R.id.content_respon));
        String age = text(row, R.id.time_respon); // posted just now
        // The age reads as a count of seconds, for example "3 seconds".
        assertTrue(age, age.matches("\\d+ seconds"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layLampiran).getVisibility());
        assertTrue(!reply.isShowing());
        // The last request with sub ResponAspbyManajemen must carry the complaint id as "104" and
        // a non-empty attachment.
        Map<String, String> sent = lastPost("ResponAspbyManajemen");
        assertEquals("104", sent.get("id"));
        assertTrue(sent.get("res_attach").length() > 0);
    }

    @Test
    public void theOldDetailShowsItsTwoTabs() {
        // complaint(101) opens the old detail with the same set of extras.
        AspirasiDetailActivityOld old = Robolectric.buildActivity(AspirasiDetailActivityOld.class, complaint(101)).setup().get();
        TabLayout tabs = old.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Aspirasi", tabs.getTabAt(0).getText().toString());
        assertEquals("Komentar", tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((ViewPager) old.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** The extras the complaint list puts on a tapped card. */
    static Intent complaint(int id) {
        // Each call builds a new intent. The id goes in as an int extra, the track is "ASP" plus
        // the id (104 gives "ASP104"), and timeStamp is a long.
        return new Intent().putExtra("idAsp", id).putExtra("cat", "Lingkungan Hidup dan Sampah").putExtra("track", "ASP" + id)
                .putExtra("titleAsp", "Tumpukan sampah di dekat pasar").putExtra("desAsp", "<p>Sampah menumpuk.</p>")
                .putExtra("status", "open").putExtra("timeStamp", 1767600000L).putExtra("image", "https://reports.example/x")
                .putExtra("date", "2026-01-11").putExtra("time", "10:00").putExtra("name", "Siti Aminah")
                .putExtra("email", "siti.aminah@mail.example").putExtra("phone", "081234567804").putExtra("delegate", "0")
                .putExtra("media", "Mobile").putExtra("unit", "-");
    }

    static Uri photo(String name) throws Exception {
        // Writes the photo into the app's cache directory and returns a file URI to it; an
        // existing file with that name is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePhoto(file);
        return Uri.fromFile(file);
    }

    static void writePhoto(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 bitmap compressed as JPEG at quality 90 makes a small but readable image
            // file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static int posts(String sub) {
        // Counts the received requests whose sub parameter equals sub; calling sub.equals means a
        // request without sub compares false instead of throwing.
        return (int) server.received().stream().filter(r -> sub.equals(r.params().get("sub"))).count();
    }

    /** The parameters of the last request with this sub. */
    static Map<String, String> lastPost(String sub) {
        // Later matches overwrite earlier ones, so the last matching request wins, and null comes
        // back when none matched.
        Map<String, String> found = null;
        for (StubServer.Received r : server.received()) {
            if (sub.equals(r.params().get("sub"))) found = r.params();
        }
        return found;
    }
}
