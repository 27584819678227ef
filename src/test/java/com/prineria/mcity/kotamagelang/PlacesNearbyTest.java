/*
 * Checks how the tourism menu and the nearby lists route the user and order places by distance.
 * The menu test taps a RecyclerView row by touch and inspects the intent that tap starts. The
 * nearby-tab and nearby-hotels tests wait until their lists are filled from the server content,
 * then read texts or adapter items and follow a tap into the destination detail. Every test starts
 * from the returning-user prefs applied in setUp.
 */
package com.prineria.mcity.kotamagelang;

import static com.prineria.mcity.kotamagelang.PlacesUi.LAT;
import static com.prineria.mcity.kotamagelang.PlacesUi.LNG;
import static com.prineria.mcity.kotamagelang.PlacesUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ServerTest;
import unnamed.TaxObject;

@RunWith(RobolectricTestRunner.class)
public class PlacesNearbyTest extends ServerTest {
    private Application app;

    @Before
    public void setUp() {
        app = PlacesUi.returningUser();
    }

    /**
     * The check is not strict, so equal distances next to each other pass, and the list's text is
     * the failure message. An empty or one-element list passes with no comparison.
     */
    private static void assertAscending(List<Double> values) {
        for (int i = 1; i < values.size(); i++) assertTrue(values.toString(), values.get(i - 1) <= values.get(i));
    }

    @Test
    public void tourismMenuOpensTheCategoryOfTheTappedRow() throws Exception {
        // The name, lat and lng extras are what the menu must forward; the category intent is
        // checked for the same lat and name.
        Intent fromHome = new Intent(app, MenuPariwisataActivity.class).putExtra("nama", "Pariwisata")
                .putExtra("lat", LAT).putExtra("lng", LNG);
        MenuPariwisataActivity menu = Robolectric.buildActivity(MenuPariwisataActivity.class, fromHome).setup().get();
        RecyclerView rows = menu.findViewById(R.id.lv_sub_menu);
        // Seven rows. Position 4 must map to category 1, not to its own index, so the test pins
        // that mapping.
        assertEquals(7, rows.getAdapter().getItemCount());

        PlacesUi.tap(rows, 4); // Kuliner
        Intent category = nextStarted(menu);
        assertEquals(CategoryPager.class.getName(), category.getComponent().getClassName());
        // getIntExtra's default of 0 differs from the expected 1, so a missing extra fails instead
        // of passing by accident.
        assertEquals(1, category.getIntExtra("category", 0));
        assertEquals(LAT, category.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("Pariwisata", category.getStringExtra("nama"));
    }

    @Test
    public void nearbyTabListsPlacesNearestFirstAndOpensTheDetail() throws Exception {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.findViewById(R.id.btm_nav_nearby).performClick();
        // The list is inflated and filled only after the tab switch. The wait checks that it
        // exists and has child rows before the cast and the reads below.
        idleUntil(() -> main.findViewById(R.id.list_near) != null && ((ListView) main.findViewById(R.id.list_near)).getChildCount() > 0);
        ListView list = main.findViewById(R.id.list_near);

        // The first row's first two texts are the name, then the distance with two decimals, so
        // the nearest place here is 0.20 km away.
        assertEquals(List.of("Warung Sate Kambing Pak Darmo", "0.20 km"), texts(list.getChildAt(0)).subList(0, 2));
        List<Double> all = new ArrayList<>();
        // Each adapter item is a TaxObject whose amount holds the distance. The order is therefore
        // checked on all the data, not only on the rows laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.add(((TaxObject) list.getAdapter().getItem(i)).getAmount());
        assertEquals(7, all.size()); // every place of content.json with a position
        assertAscending(all);

        // Clicks position 0 with id 0. The detail intent must carry that place's id as a string,
        // plus its address.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = nextStarted(main);
        assertEquals(NewDetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("Jl. Pemuda No. 14, Magelang", detail.getStringExtra("address"));
    }

    @Test
    public void nearbyHotelsAreSortedAndOpenADetailWithTheirContacts() throws Exception {
        // as the event detail's "nearby hotel" passes its extras on
        Intent fromEvent = new Intent(app, NearbyHotelsActivity.class).putExtra("title", "Festival Kota").putExtra("id", "1")
                .putExtra("cat", 88).putExtra("desc", "").putExtra("lat", -7.4781).putExtra("lng", 110.2169);
        // The extras mimic the event screen, and the hotels are expected around the event's lat
        // and lng.
        NearbyHotelsActivity hotels = Robolectric.buildActivity(NearbyHotelsActivity.class, fromEvent).setup().get();
        AbsListView grid = hotels.findViewById(R.id.grid);
        // Exactly two hotels are expected, so the wait ends once both cells are laid out.
        idleUntil(() -> grid.getChildCount() == 2);

        assertEquals(List.of("Hotel Tidar Asri", "Penginapan Bukit Sumbing"), // nearest first
                List.of(texts(grid.getChildAt(0)).get(0), texts(grid.getChildAt(1)).get(0)));

        grid.getChildAt(0).performClick();
        // The started intent is fed straight into the detail screen. This checks that the hotel
        // list passes enough for the detail to show the name, description and address.
        NewDetailDestinationActivity detail = Robolectric.buildActivity(NewDetailDestinationActivity.class, nextStarted(hotels))
                .setup().get();
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(List.of("Hotel Tidar Asri", "Kamar deluks",
                "Jl. Sudirman No. 88, Magelang")));
        // The contact block must be visible for a hotel, since its data carries contact details.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wrapper_cp).getVisibility());
    }
}
