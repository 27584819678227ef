/*
 * Robolectric tests of the Favourites and Journal lists opened from the More tab. Rows are seeded
 * straight into TableHelper, each screen is built with the stored position as lat and lng extras,
 * and the test checks row order, texts and the detail intent a tap produces. Swipes on favourites
 * hide rows, and the removal reaches the database only when the user goes Up. Undo is triggered
 * through the card's private listener. In the journal, a long press raises a confirmation dialog
 * before a row is deleted.
 */
package com.prineria.mcity.kotamagelang;

import static com.prineria.mcity.kotamagelang.PlacesUi.LAT;
import static com.prineria.mcity.kotamagelang.PlacesUi.LNG;
import static com.prineria.mcity.kotamagelang.PlacesUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ServerTest;
import unnamed.TableHelper;

@RunWith(RobolectricTestRunner.class)
public class PlacesFavoritesTest extends ServerTest {
    /**
     * Common prefix of every seeded image URL, also used to check the image passed on to the
     * detail screen.
     */
    private static final String FILES = "http://mobile.portal.example/city/files/content/";
    private Application app;
    /**
     * Opened on the test application and used both to seed rows and to check what the screens kept
     * or deleted.
     */
    private TableHelper db;

    @Before
    public void setUp() {
        app = PlacesUi.returningUser();
        db = new TableHelper(app);
    }

    /** The Favourites and Journal entries of the More tab pass the stored position. */
    private <T> Intent fromMoreTab(Class<T> screen) {
        return new Intent(app, screen).putExtra("lat", LAT).putExtra("lng", LNG);
    }

    /** As the detail screen's heart stores a favourite. */
    private void favourite(String id, String cat, String name, String lat, String lng, String image) {
        // The description is wrapped in a paragraph tag, and the row shows it as plain text, as in
        // "Tentang " followed by the name.
        db.insertFavorite(id, cat, name, "<p>Tentang " + name + "</p>", lat, lng, FILES + image, 1);
    }

    /** A finger dragging a row most of its width to the right. */
    private static void swipe(View row) {
        // All four events share the down time t and are 20 ms apart: down at x 5, moves to half
        // and then 90% of the row width, and up at 90%, all at y 10.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, row.getWidth() * 0.9f, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, row.getWidth() * 0.9f, 10, 0));
    }

    /** The card list's undo bar, which the cardslib stand-in does not draw: it calls the card's undo listener. */
    private static void undo(Card card) throws Exception {
        // The listener field is private to Card, so reflection makes it readable before the undo
        // callback is called directly.
        Field listener = Card.class.getDeclaredField("mOnUndoSwipeListListener");
        listener.setAccessible(true);
        ((Card.OnUndoSwipeListListener) listener.get(card)).onUndoSwipe(card, false);
    }

    @Test
    public void aTappedFavouriteOpensItsOwnDetail() throws Exception {
        favourite("1", "1", "Warung Sate Kambing Pak Darmo", "-7.4781", "110.2169", "kuliner1.jpg");
        favourite("2", "2", "Hotel Tidar Asri", "-7.4702", "110.2203", "hotel1.jpg");
        FavoritedActivity favourites = Robolectric.buildActivity(FavoritedActivity.class, fromMoreTab(FavoritedActivity.class)).setup().get();
        ListView list = favourites.findViewById(R.id.list_favorite);
        // Rows are filled after setup, so the test waits until both are laid out.
        idleUntil(() -> list.getChildCount() == 2);
        // by name; the last row read is the stall, the tapped one the hotel
        assertEquals(List.of("Hotel Tidar Asri", "1.09 Km", "Tentang Hotel Tidar Asri"), texts(list.getChildAt(0)));

        list.getChildAt(0).performClick();
        Intent detail = nextStarted(favourites);
        assertEquals(NewDetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        // The phone number is not among the values passed to insertFavorite.
        assertEquals(List.of("2", "Hotel Tidar Asri", FILES + "hotel1.jpg", "0293-362450"), List.of(detail.getStringExtra("id"),
                detail.getStringExtra("title"), detail.getStringExtra("img"), detail.getStringExtra("telp")));
        // The distance shown as 1.09 km is also passed as a double, checked within 0.005.
        assertEquals(1.09, detail.getDoubleExtra("distance", 0), 0.005);
    }

    @Test
    public void aSwipeRemovesAFavouriteAndUndoKeepsIt() throws Exception {
        favourite("1", "1", "Warung Sate Kambing Pak Darmo", "-7.4781", "110.2169", "kuliner1.jpg");
        favourite("2", "2", "Hotel Tidar Asri", "-7.4702", "110.2203", "hotel1.jpg");
        FavoritedActivity favourites = Robolectric.buildActivity(FavoritedActivity.class, fromMoreTab(FavoritedActivity.class)).setup().get();
        ListView list = favourites.findViewById(R.id.list_favorite);
        idleUntil(() -> list.getChildCount() == 2);

        // The stall's card is taken before the swipe, because after the swipe its row is no longer
        // in the list.
        Card stall = (Card) list.getAdapter().getItem(1);
        swipe(list.getChildAt(1));
        idleUntil(() -> list.getChildCount() == 1);
        // Undo restores the stall, leaving the hotel at row 0 for the next swipe.
        undo(stall);
        swipe(list.getChildAt(0)); // the hotel
        idleUntil(() -> list.getChildCount() == 0);

        // Until Up, swiped rows stay in the database. Up deletes only the hotel, which was not
        // undone, and keeps the stall.
        shadowOf(favourites).clickMenuItem(android.R.id.home); // Up purges what was swiped away
        assertEquals(0, db.countFavoriteById("2"));
        assertEquals(1, db.countFavoriteById("1"));
        assertEquals(1, db.getAllFavorites().size());
    }

    @Test
    public void theJournalListsCheckInsOpensOneAndDeletesOne() throws Exception {
        // Journal times are stored as epoch seconds in string form.
        long now = System.currentTimeMillis() / 1000;
        // Three days ago, as 3 × 86,400 seconds.
        db.insertJournal("1", "1", "Warung Sate Kambing Pak Darmo", String.valueOf(now - 60 * 60 * 24 * 3), "Desember 2026", FILES + "kuliner1.jpg");
        // Three hours ago, so this entry is newer and listed first.
        db.insertJournal("3", "28", "Taman Bukit Melati", String.valueOf(now - 3 * 3600), "Desember 2026", FILES + "wisata1.jpg");
        JournalActivity journal = Robolectric.buildActivity(JournalActivity.class, fromMoreTab(JournalActivity.class)).setup().get();
        ListView list = journal.findViewById(R.id.list_journal);
        idleUntil(() -> list.getChildCount() == 2);
        // last checked in first
        assertEquals("Taman Bukit Melati", texts(list.getChildAt(0)).get(0));
        List<String> stall = texts(list.getChildAt(1));
        // Titles are cut to their first 20 characters plus "...", so the stall's name becomes
        // "Warung Sate Kambing ...".
        assertEquals(List.of("Warung Sate Kambing ...", "Desember 2026"), List.of(stall.get(0), stall.get(2)));
        // The middle text gives the time since check-in in relative form, here containing "3
        // hari".
        assertTrue(stall.get(1), stall.get(1).contains("3 hari"));

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = nextStarted(journal);
        // The detail intent carries the id as a String, cat as an int and the goods text.
        assertEquals(List.of("1", 1, "Sate kambing"),
                List.of(detail.getStringExtra("id"), detail.getIntExtra("cat", 0), detail.getStringExtra("goods")));

        // The long-click listener is called directly, and the dialog it raises names the full,
        // uncut title.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Warung Sate Kambing Pak Darmo"));
        // Only the positive button deletes. The list then reloads, and one row and one journal
        // record remain.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals(1, db.countJournals());
        assertEquals("Taman Bukit Melati", texts(list.getChildAt(0)).get(0));
    }
}
