/*
 * Robolectric tests that drive the complaint flow from the complaint list through the category
 * picker to the report form, then check what the form posts and what the list shows afterwards.
 * Under Robolectric, startActivity only records the intent, so each screen is built by hand from
 * the intent the previous screen started, read through nextStarted. returningUser seeds shared
 * preferences with a language and a stored position before every test, and the map and submit
 * checks rely on that position. tapCategory and formFor carry the shared navigation, and the
 * question tests also import tapCategory.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import static com.prineria.mcity.kotamagelang.aspirasi.AspirasiAduanTest.lastPost;
import static com.prineria.mcity.kotamagelang.aspirasi.AspirasiAduanTest.posts;
import static com.prineria.mcity.kotamagelang.aspirasi.AspirasiAduanTest.row;
import static com.prineria.mcity.kotamagelang.aspirasi.AspirasiAduanTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.ServerTest;

/**
 * Runs on Robolectric's simulated Android and extends ServerTest, whose server, idleUntil and
 * nextStarted the tests use.
 */
@RunWith(RobolectricTestRunner.class)
public class AspirasiKirimTest extends ServerTest {
    /**
     * The Robolectric application, set again before each test; preference writes and writeTo need
     * it.
     */
    private Application app;

    /**
     * Runs before every test, so each form sees the language "id" and a stored position, and the
     * submit test expects the posted lat to equal this latitude string.
     */
    @Before
    public void returningUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.saveStringPref(app, "bahasa", "id");
        AppUtils.saveStringPref(app, "latitude", "-7.4797");
        AppUtils.saveStringPref(app, "longitude", "110.2177");
    }

    /** Taps the category row with this label once the list has loaded. */
    static void tapCategory(Activity screen, String label) throws InterruptedException {
        RecyclerView categories = screen.findViewById(R.id.rv_kategori_aspirasi);
        // A one-slot array, because the lambda may only capture effectively final locals yet must
        // hand the matching row back.
        View[] found = new View[1];
        // The condition rescans the rows laid out at that moment on every check, so it turns true
        // only once the adapter has bound a row whose textKategori equals label; if several rows
        // match, the last one wins.
        idleUntil(() -> {
            for (int i = 0; i < categories.getChildCount(); i++) {
                View child = categories.getChildAt(i);
                if (label.equals(text(child, R.id.textKategori))) found[0] = child;
            }
            return found[0] != null;
        });
        // The click goes to the row view itself, and the screen reacts by starting the next
        // activity, which callers then take with nextStarted.
        found[0].performClick();
    }

    /** The form as the category screen opens it from the complaint list. */
    private ActivityController<AspirasiReportActivity> formFor(String category) throws Exception {
        // The list starts from an empty intent; tapping btnAdd must start the category screen, and
        // that intent goes straight into the next builder.
        AspirasiListActivity list = Robolectric.buildActivity(AspirasiListActivity.class, new Intent()).setup().get();
        list.findViewById(R.id.btnAdd).performClick();
        AspirasiKategoriActivity pick = Robolectric.buildActivity(AspirasiKategoriActivity.class, nextStarted(list)).setup().get();
        tapCategory(pick, category);
        // Returns the controller rather than the activity, so a test can drive lifecycle steps
        // such as pause and resume after coming back from another screen.
        return Robolectric.buildActivity(AspirasiReportActivity.class, nextStarted(pick)).setup();
    }

    @Test
    public void theCategoryScreenListsAndFiltersTheCategories() throws Exception {
        AspirasiKategoriActivity pick = Robolectric.buildActivity(AspirasiKategoriActivity.class, new Intent()).setup().get();
        RecyclerView categories = pick.findViewById(R.id.rv_kategori_aspirasi);
        // The condition checks for a null adapter first, because the adapter may only be set once
        // the category request returns; the test expects nine categories.
        idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 9);
        assertEquals(9, categories.getAdapter().getItemCount());
        // The query is upper case while the row reads "Pasar dan PKL", so the single expected
        // match shows that the filter ignores case.
        pick.searchView.setQuery("PASAR", false);
        idleUntil(() -> categories.getAdapter().getItemCount() == 1);
        assertEquals(1, categories.getAdapter().getItemCount());
        tapCategory(pick, "Pasar dan PKL");
        // The picked row must start the report form and pass the category's numeric id and label
        // as the idCat and cat extras.
        Intent form = nextStarted(pick);
        assertEquals(AspirasiReportActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(88, form.getIntExtra("idCat", 0));
        assertEquals("Pasar dan PKL", form.getStringExtra("cat"));
    }

    @Test
    public void changingTheCategoryReturnsToTheSameForm() throws Exception {
        // Here the form itself opened the category screen, so the picker must finish with a result
        // instead of starting a fresh form.
        ActivityController<AspirasiReportActivity> controller = formFor("Lingkungan Hidup dan Sampah");
        AspirasiReportActivity form = controller.get();
        form.findViewById(R.id.textKategori).performClick();
        Intent change = nextStarted(form);
        AspirasiKategoriActivity pick = Robolectric.buildActivity(AspirasiKategoriActivity.class, change).setup().get();
        tapCategory(pick, "Pendidikan");

        assertTrue(pick.isFinishing());
        assertNull(shadowOf(pick).getNextStartedActivity());
        // Robolectric does not deliver results on its own, so the picker's result code and intent
        // go back to the form with the same intent that started the picker.
        shadowOf(form).receiveResult(change, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The new label must appear in the category field and in the action bar subtitle.
        assertEquals("Pendidikan", ((TextView) form.findViewById(R.id.textKategori)).getText().toString());
        assertEquals("Pendidikan", form.getSupportActionBar().getSubtitle());
    }

    /** The device's geocoding service: one street at every point. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Records the thread that made the lookup, so the test can check that it ran off the test
         * thread; it is static because Robolectric creates the shadow instance itself.
         */
        static Thread lookedUpOn;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            lookedUpOn = Thread.currentThread();
            Address street = new Address(Locale.getDefault());
            // The address line has a dash before its district; the form later shows only the part
            // before the dash, trailing space included.
            street.setAddressLine(0, "Jl. Pemuda No. 5 - Magelang Tengah");
            street.setLatitude(latitude);
            street.setLongitude(longitude);
            return Collections.singletonList(street);
        }
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void aComplaintWithPlaceAndPhotoIsSentAndListed() throws Exception {
        // The photo step needs mounted external storage and the camera and storage permissions;
        // writeTo may place the camera file in the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AspirasiReportActivity> controller = formFor("Pekerjaan Umum dan Drainase");
        AspirasiReportActivity form = controller.get();
        ((EditText) form.findViewById(R.id.editPengirim)).setText("Wahyu Hidayat");
        ((EditText) form.findViewById(R.id.editEmail)).setText("wahyu.h@mail.example");
        ((EditText) form.findViewById(R.id.editTelepon)).setText("081311112222");
        ((EditText) form.findViewById(R.id.editTitle)).setText("Trotoar ambles di Jalan Pemuda");
        ((EditText) form.findViewById(R.id.editDeskripsi)).setText("Trotoar di depan toko buku ambles sedalam 30 cm.");

        // the place: the map opens at the stored position and names the address there
        form.findViewById(R.id.textLokasi).performClick();
        // The map opens at the position stored in returningUser, and its preview changes once the
        // lookup returns.
        PickLocationActivity map = Robolectric.buildActivity(PickLocationActivity.class, nextStarted(form)).setup().get();
        TextView preview = map.findViewById(R.id.tv_preview);
        idleUntil(() -> preview.getText().toString().startsWith("Jl."));
        assertNotSame("the lookup waits for the network, off the main thread", Thread.currentThread(), StreetGeocoder.lookedUpOn);
        map.findViewById(R.id.btn_pick).performClick();
        assertTrue(map.isFinishing());
        // The map's result is never passed in with receiveResult; the form is only paused and
        // resumed, and the chosen place must be shown after that.
        controller.pause().resume();
        assertEquals("Jl. Pemuda No. 5 ", ((TextView) form.findViewById(R.id.textLokasi)).getText().toString());

        // the photo: the camera writes where it is told, then the crop screen does
        form.findViewById(R.id.layImage).performClick();
        // Choosing the camera makes the form start a capture intent whose EXTRA_OUTPUT names the
        // file it expects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Kamera
        Intent camera = nextStarted(form);
        // The test acts as the camera: it writes a real photo to that address, then reports
        // RESULT_OK with no data intent, as a camera does.
        writeTo((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // After a successful capture the form starts the uCrop screen; the test writes the cropped
        // file and returns its URI under UCrop.EXTRA_OUTPUT_URI, which is where the form reads it.
        Intent crop = nextStarted(form);
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writeTo(cropped);
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The test takes the visible clear button as proof that the photo was attached.
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgClear).getVisibility());

        // Submitting must post to kirimAsp, show the number returned in a toast and start the
        // complaint list.
        shadowOf(form).clickMenuItem(R.id.action_submit);
        Intent next = nextStarted(form);
        assertEquals(AspirasiListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Aduan terkirim dengan nomor ASP206", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = lastPost("kirimAsp");
        assertEquals("83", sent.get("cat_id"));
        // The posted latitude equals the string stored in returningUser.
        assertEquals("-7.4797", sent.get("lat"));
        // A non-empty asp_attach shows that the photo went with the post.
        assertTrue(sent.get("asp_attach").length() > 0);

        // The list is built from the intent the form started, and its first row must be the
        // complaint just sent.
        AspirasiListActivity list = Robolectric.buildActivity(AspirasiListActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.listAspirasi);
        idleUntil(() -> rows.getAdapter().getCount() > 0);
        assertEquals("Trotoar ambles di Jalan Pemuda", text(row(rows, 0), R.id.txtTitle));
        assertEquals("Wahyu Hidayat", text(row(rows, 0), R.id.text_nama_pelapor));
    }

    @Test
    public void aFormWithAMissingFieldIsNotSent() throws Exception {
        // Only the sender and the description are filled, so title, email and phone are empty.
        AspirasiReportActivity form = formFor("Kesehatan").get();
        // The count of kirimAsp posts so far lets the test prove that none was added.
        int sent = posts("kirimAsp");
        EditText title = form.findViewById(R.id.editTitle);
        EditText phone = form.findViewById(R.id.editTelepon);
        ((EditText) form.findViewById(R.id.editPengirim)).setText("Wahyu Hidayat");
        ((EditText) form.findViewById(R.id.editDeskripsi)).setText("Obat di apotek puskesmas sering kosong.");

        // The first submit flags the title, and the phone is flagged only on the second submit
        // after the title is filled, so the form reports one missing field at a time, title before
        // phone.
        shadowOf(form).clickMenuItem(R.id.action_submit);
        assertEquals(form.getString(R.string.textWajib), title.getError().toString());

        title.setText("Obat kosong");
        shadowOf(form).clickMenuItem(R.id.action_submit);
        assertEquals(form.getString(R.string.textWajib), phone.getError().toString());
        assertEquals(sent, posts("kirimAsp"));
    }

    @Test
    public void aMembersComplaintCarriesTheMemberId() throws Exception {
        // Name and email are never typed, yet the submit succeeds and posts the stored member id
        // and name, so the form takes them from these preferences.
        AppUtils.saveBooleanPref(app, "islogin", true);
        AppUtils.saveStringPref(app, "member_id", "77");
        AppUtils.saveStringPref(app, "member_name", "Yuni Astuti");
        AppUtils.saveStringPref(app, "member_email", "yuni.a@mail.example");
        AspirasiReportActivity form = formFor("Kesehatan").get();
        ((EditText) form.findViewById(R.id.editTelepon)).setText("0812987654");
        ((EditText) form.findViewById(R.id.editTitle)).setText("Obat kosong");
        ((EditText) form.findViewById(R.id.editDeskripsi)).setText("Obat di apotek puskesmas sering kosong.");

        shadowOf(form).clickMenuItem(R.id.action_submit);
        assertEquals(AspirasiListActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        // Both values are compared as one list, so a failure shows them together.
        assertEquals(List.of("77", "Yuni Astuti"), List.of(lastPost("kirimAsp").get("user_id"), lastPost("kirimAsp").get("name")));
    }

    /** Writes a photo to the file behind one of the app's FileProvider addresses. */
    private void writeTo(Uri uri) throws Exception {
        // For a FileProvider address the first path segment is the root name and the second the
        // file name; "cache_files" points to the app cache, and any other root is treated as
        // external storage.
        List<String> path = uri.getPathSegments();
        File dir = path.get(0).equals("cache_files") ? app.getCacheDir() : Environment.getExternalStorageDirectory();
        AspirasiAduanTest.writePhoto(new File(dir, path.get(1)));
    }
}
