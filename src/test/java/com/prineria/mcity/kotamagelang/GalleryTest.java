/*
 * Tests the photo gallery grid and its upload path under Robolectric, with Indonesian text and
 * external storage reported as mounted. One test reaches the gallery from the main screen's More
 * tab and scrolls until a third page is asked for; two walk the add-photo dialog, through the
 * camera or a picker, to the crop screen, writing the files and Uris that the camera and the crop
 * screen would write; one checks that a visitor without login is sent to log in. After an upload
 * the grid is reopened from the intent the ready screen starts, and its first card must show the
 * member's name and the very picture sent.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends ServerTest {
    private Application app;

    @Before
    public void member() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.saveStringPref(app, "bahasa", "id");
        // The pick test expects a copy in external storage, which is only written while the
        // storage state reads as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void logIn() {
        AppUtils.saveBooleanPref(app, "islogin", true);
        AppUtils.saveStringPref(app, "member_id", "3030");
        AppUtils.saveStringPref(app, "member_name", "Putri Ayu");
    }

    /** The uploader names of the grid's cards, in order. */
    static List<String> uploaders(GridView grid) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh card for each position, so each name
            // read belongs to that position.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.uploaded_by)).getText().toString());
        }
        return names;
    }

    /** Opens the gallery and waits until it shows the given number of photos. */
    static GridView openGallery(Intent intent, int photos) throws InterruptedException {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = gallery.findViewById(R.id.grid);
        // Waits for the exact count, so every expected page must have loaded.
        idleUntil(() -> grid.getAdapter().getCount() == photos);
        return grid;
    }

    /** A small JPEG, as a camera or the crop screen writes it. */
    private static void writeJpeg(File file, int width, int height) throws Exception {
        // ImageIO.write does not create folders, so the parent is made first.
        file.getParentFile().mkdirs();
        // A blank RGB image without alpha, which the JPEG writer accepts; only its width and
        // height matter to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private void writeJpeg(Uri uri, int width, int height) throws Exception {
        // Writes through the content resolver so the bytes land wherever the Uri points;
        // try-with-resources closes the stream so the file is complete before the app reads it.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
    }

    @Test
    public void theMoreTabOpensTheGalleryWhichPagesThroughEveryPhotoNewestFirst() throws Exception {
        // The main screen is built with a saved position already in place.
        AppUtils.saveStringPref(app, "latitude", "-7.4797");
        AppUtils.saveStringPref(app, "longitude", "110.2177");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.findViewById(R.id.btm_nav_more).performClick();
        // The More tab's content appears after the click, so its gallery entry is waited for
        // before it is tapped.
        idleUntil(() -> main.findViewById(R.id.lay_galeri) != null);
        main.findViewById(R.id.lay_galeri).performClick();

        GridView grid = openGallery(nextStarted(main), 8);

        // two pages of six; scrolled to the end, the third, empty, ends the paging
        grid.setSelection(7);
        // Matching the end of the query means page=3 cannot be mistaken for a longer page number
        // such as page=30.
        idleUntil(() -> server.received().stream().anyMatch(r -> r.toString().endsWith("sub=gallery&act=view&typ=html&page=3")));
        assertTrue(server.received().stream().anyMatch(r -> r.toString().endsWith("sub=gallery&act=view&typ=html&page=3")));
        // Uploader names in grid order, newest first; one name can appear on more than one card.
        assertEquals(List.of("Rina Kartika", "Sri Handayani", "Hendra Wijaya", "Lina Marlina", "Yoga Saputra",
                "Dewi Lestari", "Agus Prasetyo", "Rina Kartika"), uploaders(grid));
    }

    /** Robolectric's ImageDecoder lacks the file-descriptor entry that ImageView uses for content Uris on this SDK. */
    @Implements(ImageDecoder.class)
    public static class ContentImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    @Test
    @Config(shadows = ContentImageDecoder.class)
    public void aPhotoFromTheCameraIsCroppedUploadedWithTheMembersNameAndListedFirst() throws Exception {
        logIn();
        // Camera and storage permissions are granted beforehand so the add-photo button goes
        // straight to its dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.btn_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // camera

        // the camera writes its shot where it was told
        Intent camera = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Only the Uri the gallery passed as EXTRA_OUTPUT is written, 64 by 48 pixels, as a camera
        // would.
        writeJpeg((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 64, 48);
        // The result carries no data intent, so the gallery has to take the shot from the Uri it
        // chose itself.
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);

        // uCrop gets the shot and answers with its output
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        // uCrop's input is exactly the camera's output Uri.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A 48 by 48 square is written to the output Uri uCrop was given, as the crop result.
        writeJpeg(cropped, 48, 48);
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        Intent ready = shadowOf(gallery).getNextStartedActivity();
        assertEquals(cropped, ready.getData());
        // Once the cropped picture is handed to the ready screen, the gallery finishes itself.
        assertTrue(gallery.isFinishing());
        PhotoReadyActivity photoReady = Robolectric.buildActivity(PhotoReadyActivity.class, ready).setup().get();
        // Waits until the preview has been laid out with a height before sharing.
        idleUntil(() -> photoReady.findViewById(R.id.view_ready).getHeight() > 0);
        photoReady.findViewById(R.id.btnshare).performClick();

        Intent back = nextStarted(photoReady);
        assertEquals(GalleryActivity.class.getName(), back.getComponent().getClassName());
        // The first POST whose query names the gallery is the upload; get() throws if none was
        // sent.
        StubServer.Received upload = server.received().stream()
                .filter(r -> r.method.equals("POST") && r.toString().contains("sub=gallery")).findFirst().get();
        Map<String, String> sent = upload.params();
        assertEquals("3030", sent.get("user_id"));
        // No description was typed, so desc is sent as an empty string.
        assertEquals("", sent.get("desc"));
        assertFalse(sent.get("image_gallery").isEmpty());

        // Reopened from the intent the ready screen started, the grid must hold 9 cards, one more
        // than the 8 of the other test.
        GridView grid = openGallery(back, 9);
        assertEquals("Putri Ayu", uploaders(grid).get(0));
        // the card shows the picture that was sent, fetched back from the address the gallery builds for it
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(sent.get("image_gallery"))));
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.thumb_gallery);
        // The thumbnail loads after the card is shown, so the wait ends only when its bitmap has
        // the sent height.
        idleUntil(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() == picture.getHeight());
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // Comparing "width x height" strings reports both sizes in one message on failure.
        assertEquals(picture.getWidth() + "x" + picture.getHeight(), shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void aPickedPictureIsCopiedAndCroppedFromWhereItWasPicked() throws Exception {
        logIn();
        // Only storage permissions: the picker path needs no camera.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.btn_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // gallery

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The started intent is a chooser; the ACTION_PICK request sits inside it as EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(app.getFilesDir(), "DCIM/candi.jpg");
        writeJpeg(picked, 40, 30);
        // a picker answers with a content Uri
        Uri pick = FileProvider.getUriForFile(app, "com.prineria.mcity.kotamagelang.provider", picked);
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(pick));

        Intent crop = shadowOf(gallery).getNextStartedActivity();
        // The crop screen gets the picked Uri itself, not the copy.
        assertEquals(pick, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // File.length() is 0 for a missing file, so equal lengths with the nonempty picked JPEG
        // show the copy exists with the same byte count.
        assertEquals(picked.length(), new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg").length());
    }

    @Test
    public void uploadingWithoutLoginSendsTheVisitorToLogin() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.btn_image).performClick();

        // Without a saved login the add-photo button shows the login toast and starts the login
        // screen instead of its dialog.
        assertEquals(app.getString(R.string.login_req), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginMemberActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }
}
