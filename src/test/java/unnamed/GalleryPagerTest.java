/*
 * Checks the full-screen picture viewers. A place's banner opens a GalleryDialogFragment
 * slideshow, tagged "slideshow", whose counter follows the page shown and which closes from its
 * dismiss button. ImageDetailActivity shows a picture under its title and zooms when two synthetic
 * fingers spread apart. ImageDetailActivityRespon finishes on Up. The pinch helper builds each
 * two-pointer MotionEvent the zoom test dispatches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.ImageDetailActivity;
import com.prineria.mcity.kotamagelang.ImageDetailActivityRespon;
import com.prineria.mcity.kotamagelang.NewDetailDestinationActivity;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.TouchImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryPagerTest extends ServerTest {
    /**
     * Taken from Robolectric's runtime; the intents below are built with it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static GalleryDialogFragment slideshow(AppCompatActivity screen) throws InterruptedException {
        // The slideshow is added by a fragment transaction, so it appears only after the main
        // looper runs.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        return (GalleryDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("slideshow");
    }

    private static String count(GalleryDialogFragment pager) {
        // Reads the page counter, e.g. "1 of 3".
        return ((TextView) pager.getView().findViewById(R.id.lbl_count)).getText().toString();
    }

    @Test
    public void aPlacesBannerOpensItsPhotosFullScreenPageByPage() throws Exception {
        // as a category page opens a place with three photos
        ArrayList<GalleryImage> photos = new ArrayList<>();
        for (String name : new String[] {"kuliner1a.jpg", "kuliner1b.jpg", "kuliner1c.jpg"}) {
            GalleryImage photo = new GalleryImage();
            // Each gallery photo is given a content file URL built by ApiEndpoints, the same way a
            // category page builds it.
            photo.setImage(ApiEndpoints.buildContentFileUrlById(0, name));
            photos.add(photo);
        }
        // Carries every extra the detail screen reads on open, with the three photos as a
        // parcelable list under "img_gal".
        Intent place = new Intent(app, NewDetailDestinationActivity.class)
                .putExtra("title", "Warung Sate Kambing Pak Darmo").putExtra("id", "1")
                .putExtra("img", ApiEndpoints.buildContentFileUrl("kuliner1.jpg")).putExtra("desc", "<p>Sate kambing</p>")
                .putExtra("distance", 0.2).putExtra("rating", 4.5f).putExtra("lat", -7.4781).putExtra("lng", 110.2169)
                .putExtra("cat", 1).putExtra("categoryname", "Kuliner").putParcelableArrayListExtra("img_gal", photos)
                .putExtra("telp", "0").putExtra("goods", "").putExtra("address", "Jl. Pemuda 12").putExtra("goodPrices", "");
        NewDetailDestinationActivity detail = Robolectric.buildActivity(NewDetailDestinationActivity.class, place).setup().get();

        detail.findViewById(R.id.img_banner_detail_location).performClick();
        GalleryDialogFragment pager = slideshow(detail);
        assertTrue(pager.getDialog().isShowing());
        assertEquals("1 of 3", count(pager));
        ViewPager pages = pager.getView().findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        // Pages are zero-based, so item 2 is the third photo and the counter shows "3 of 3".
        pages.setCurrentItem(2);
        assertEquals("3 of 3", count(pager));

        pager.getView().findViewById(R.id.img_dismiss).performClick();
        // Dismissal removes the fragment in a later step, so the test waits for its tag to vanish.
        idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("slideshow") == null);
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("slideshow"));
    }

    @Test
    public void theViewersShowTheirPictureUnderTheTitleAndZoomWithTwoFingers() throws Exception {
        // as the tax and statistics screens open a picture
        Intent picture = new Intent(app, ImageDetailActivity.class)
                .putExtra("title", "Peta Zona Nilai Tanah").putExtra("img", PortalConfig.baseUrl + "/files/statistik/peta.jpg");
        // The picture is passed by title and URL, as the tax and statistics screens pass it.
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, picture).setup().get();
        TouchImageView image = viewer.findViewById(R.id.image);
        assertEquals("Peta Zona Nilai Tanah", viewer.getSupportActionBar().getTitle());
        assertNotNull(image.getDrawable()); // the placeholder until the picture arrives

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second finger needs its own pointer id; the first keeps id 0.
        fingers[1].id = 1;
        // The first finger goes down alone, so only one pointer is counted.
        image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, fingers, 1, 100));
        // The pointer index is shifted into the action so the event says that pointer 1 went down.
        image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 2, 100));
        image.dispatchTouchEvent(pinch(t + 100, MotionEvent.ACTION_MOVE, fingers, 2, 250));
        // Going from 100 to 300 px of spread triples the distance between the fingers, which
        // scales the image up.
        image.dispatchTouchEvent(pinch(t + 200, MotionEvent.ACTION_MOVE, fingers, 2, 300));
        float[] values = new float[9];
        // The scale is read from the image matrix, whose MSCALE_X entry holds the horizontal zoom.
        image.getImageMatrix().getValues(values);
        assertTrue("zoomed in: " + values[Matrix.MSCALE_X], values[Matrix.MSCALE_X] > 1f);

        // as a complaint's photo opens full screen; Up closes it
        ImageDetailActivityRespon photo = Robolectric.buildActivity(ImageDetailActivityRespon.class,
                new Intent(app, ImageDetailActivityRespon.class).putExtra("imgUrl", PortalConfig.baseUrl + "/files/aspirasi/jalan.jpg"))
                .setup().get();
        // Clicking the home item, which is Up, is enough to finish this screen.
        shadowOf(photo).clickMenuItem(android.R.id.home);
        assertTrue(photo.isFinishing());
    }

    /** Two fingers around (160, 200), spread apart to the given width. */
    private static MotionEvent pinch(long time, int action, MotionEvent.PointerProperties[] fingers, int down, float spread) {
        // A spread of 100 puts the fingers at x = 110 and x = 210. Both fingers share y = 200.
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 160 - spread / 2;
        at[1].x = 160 + spread / 2;
        at[0].y = at[1].y = 200;
        // down is the pointer count, so with 1 only the first finger is in the event. The ones are
        // the x and y precision; the zeros are meta state, buttons, device, edge flags, source and
        // flags.
        return MotionEvent.obtain(time, time, action, down, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
