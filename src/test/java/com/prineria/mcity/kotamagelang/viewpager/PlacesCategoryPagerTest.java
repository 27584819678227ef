/*
 * Checks the category pager screens as the home menu opens them: the newer CategoryPager and the
 * older CategoryPager_old variant. Each test builds the activity from the same kind of intent,
 * waits on ServerTest's idleUntil for the list and map button to load, and then checks the single
 * page, the list rows, the map markers and the detail screen they open. The request count from the
 * shared server is taken before each scenario, and only the growth after it is checked. This shows
 * which loads reach the network and which come from stored content.
 */
package com.prineria.mcity.kotamagelang.viewpager;

import static com.prineria.mcity.kotamagelang.PlacesUi.LAT;
import static com.prineria.mcity.kotamagelang.PlacesUi.LNG;
import static com.prineria.mcity.kotamagelang.PlacesUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.prineria.mcity.kotamagelang.DetailDestinationActivity;
import com.prineria.mcity.kotamagelang.NewDetailDestinationActivity;
import com.prineria.mcity.kotamagelang.PlacesUi;
import com.prineria.mcity.kotamagelang.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class PlacesCategoryPagerTest extends ServerTest {
    /**
     * Set before every test by the returning-user setup; used as the intent context.
     */
    private Application app;

    @Before
    public void setUp() {
        // Puts the app in its returning-user state before any activity is built, so the pager goes
        // straight to its content.
        app = PlacesUi.returningUser();
    }

    /** As the home menu's "Pendidikan" entry starts it. */
    private Intent fromHomeMenu(int category) {
        // Category ids are passed in per test: 28 for the school pager, 2 for the hotel pager in
        // the old variant. The coordinates come from PlacesUi and are used for the distances shown
        // in the rows.
        return new Intent(app, CategoryPager.class).putExtra("nama", "Pendidikan").putExtra("category", category)
                .putExtra("lat", LAT).putExtra("lng", LNG);
    }

    @Test
    public void pagesPlacesAndTheMapOpenTheDetail() throws Exception {
        // setup() runs the activity through create, start and resume, so its loads have started
        // when this returns.
        CategoryPager pager = Robolectric.buildActivity(CategoryPager.class, fromHomeMenu(28)).setup().get();
        View mapButton = pager.findViewById(R.id.menu_fab);
        // The map button and the list fill in after separate requests, so the test waits for both
        // before checking anything.
        idleUntil(() -> mapButton.getVisibility() == View.VISIBLE && texts(pager.findViewById(R.id.try_rv)).size() > 0);

        ViewPager pages = pager.findViewById(R.id.pager);
        assertEquals(1, pages.getAdapter().getCount()); // "Informasi Pendidikan" is left out
        assertEquals("Taman Sekolah", pages.getAdapter().getPageTitle(0));
        assertEquals("Lokasi Sekolah", pager.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, mapButton.getVisibility());
        // Each row puts its title first and its distance second, so the first two texts belong to
        // the nearest place.
        assertEquals(List.of("Taman Bukit Melati", "1.49 km"), texts(pager.findViewById(R.id.try_rv)).subList(0, 2));

        // The map only exists after the button shows it, so the marker lookup has to come after
        // this click.
        mapButton.performClick();
        GoogleMap map = PlacesUi.map(pager, 1);
        // The first marker is expected to be the same place as the first row, because its info
        // window title is checked against that row.
        map.performMarkerClick(map.getMarkers().get(0));
        assertEquals("Taman Bukit Melati", ((TextView) pager.findViewById(R.id.info_window_title)).getText().toString());

        // The detail button in the info window starts the newer detail screen and passes the
        // place's id, goods text and address as string extras.
        pager.findViewById(R.id.info_window_btn_det).performClick();
        Intent detail = nextStarted(pager);
        assertEquals(NewDetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(List.of("3", "Tiket masuk", "Jl. Bukit Melati, Magelang Selatan"),
                List.of(detail.getStringExtra("id"), detail.getStringExtra("goods"), detail.getStringExtra("address")));

        pager.onBackPressed(); // closes the map first
        assertFalse(pager.isFinishing());
        // Tapping the first list row must open the same place, with id "3", as the marker did.
        PlacesUi.tap((RecyclerView) pager.findViewById(R.id.try_rv), 0);
        assertEquals("3", nextStarted(pager).getStringExtra("id"));
    }

    @Test
    public void aPageOnceLoadedComesFromTheContentTableUntilRefreshed() throws Exception {
        // The server outlives a single test, so only the requests made from here on are counted.
        long before = placeRequests();
        CategoryPager first = Robolectric.buildActivity(CategoryPager.class, fromHomeMenu(28)).setup().get();
        // the pager's request (for its map) and the page's, stored in the content table before the row shows
        idleUntil(() -> first.findViewById(R.id.menu_fab).getVisibility() == View.VISIBLE
                && texts(first.findViewById(R.id.try_rv)).contains("Taman Bukit Melati"));
        // Exactly two requests carry a category id on the first open: one for the map's places and
        // one for the page's list.
        assertEquals(before + 2, placeRequests());
        CategoryPager again = Robolectric.buildActivity(CategoryPager.class, fromHomeMenu(28)).setup().get();
        idleUntil(() -> again.findViewById(R.id.menu_fab).getVisibility() == View.VISIBLE
                && texts(again.findViewById(R.id.try_rv)).contains("Taman Bukit Melati"));
        // Opening the same category again adds only one request, for the map. The page's rows are
        // read from the stored content, not fetched.
        assertEquals(before + 3, placeRequests());

        // Refresh bypasses the stored content, so the page is fetched once more: 2 + 1 + 1 = 4
        // requests in all.
        again.findViewById(R.id.refresh_menu).performClick();
        idleUntil(() -> placeRequests() == before + 4 && texts(again.findViewById(R.id.try_rv)).contains("Taman Bukit Melati"));
        assertEquals(before + 4, placeRequests());
    }

    @Test
    public void aRecreatedPagerShowsTheSameCategory() throws Exception {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<CategoryPager> controller = Robolectric.buildActivity(CategoryPager.class, fromHomeMenu(28)).setup();
        ViewPager before = controller.get().findViewById(R.id.pager);
        // Waiting for the adapter makes sure the first instance has loaded its pages before it is
        // torn down.
        idleUntil(() -> before.getAdapter() != null);
        CategoryPager pager = controller.recreate().get(); // as on rotation
        ViewPager pages = pager.findViewById(R.id.pager);
        // The recreated instance builds a new adapter from its extras, so the test has to wait
        // again.
        idleUntil(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("Taman Sekolah", pages.getAdapter().getPageTitle(0));
        assertEquals("Lokasi Sekolah", pager.getSupportActionBar().getTitle());
    }

    /**
     * Counts every recorded request that has a cat_id parameter, which covers both the map and the
     * page requests.
     */
    private static long placeRequests() {
        return server.received().stream().filter(r -> r.params().containsKey("cat_id")).count();
    }

    /** The old variant, reached through its manifest entry: its one button toggles the map, and the popup opens the old detail. */
    @Test
    public void oldVariantShowsHotelsAndOpensTheOldDetail() throws Exception {
        // The old variant is given category 2 and finds its map button under a different id.
        CategoryPager_old pager = Robolectric.buildActivity(CategoryPager_old.class, fromHomeMenu(2)).setup().get();
        View mapButton = pager.findViewById(R.id.fab);
        // More than two texts are needed because the two rows compared below must both have
        // loaded.
        idleUntil(() -> mapButton.getVisibility() == View.VISIBLE && texts(pager.findViewById(R.id.try_rv)).size() > 2);
        assertEquals("Hotel", pager.getSupportActionBar().getTitle());
        ViewPager pages = pager.findViewById(R.id.pager);
        assertEquals(1, pages.getAdapter().getCount()); // "Informasi Hotel" is left out
        // nearest first
        List<String> rows = texts(pager.findViewById(R.id.try_rv));
        assertTrue(rows.indexOf("Hotel Tidar Asri") < rows.indexOf("Penginapan Bukit Sumbing"));

        mapButton.performClick();
        // The second argument differs from the newer pager's call; the same PlacesUi helper finds
        // the map in both screens.
        GoogleMap map = PlacesUi.map(pager, 2);
        map.performMarkerClick(map.getMarkers().get(0));
        String title = ((TextView) pager.findViewById(R.id.info_window_title)).getText().toString();
        pager.findViewById(R.id.info_window_btn_det).performClick();
        Intent detail = nextStarted(pager);
        assertEquals(DetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        // The old detail screen gets the place by its title, and the title must match the one
        // shown in the popup.
        assertEquals(title, detail.getStringExtra("title"));
    }
}
