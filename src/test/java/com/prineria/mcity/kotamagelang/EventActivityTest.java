/*
 * Drives the event agenda screen under Robolectric: it starts the activity with a category and a
 * position, waits for the calendar fragment to get its listener, checks which days carry a
 * background, steps back to the month under test, taps days and reads the event list. The helpers
 * turn DateTime lists into "YYYY-MM-DD" strings and each list row into one "date event" string, so
 * every assertion compares plain text. Tapping an event must start the destination detail screen
 * with its id, category and start date.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest extends ServerTest {

    /** Taps a day of the month the calendar shows. */
    private static void tapDay(CaldroidFragment calendar, String date) {
        for (DateGridFragment page : calendar.getFragments()) {
            List<String> days = days(page.getGridAdapter().getDatetimeList());
            // Compares only the first eight characters, year, month and the dash, with the day in
            // the middle of the page's grid, because the grid's first row can hold days of the
            // neighbouring month while the middle one lies in the page's own month.
            if (days.get(15).startsWith(date.substring(0, 8))) {
                GridView grid = page.getGridView();
                int position = days.indexOf(date);
                grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
                return;
            }
        }
        // Reached when no page shows that month, for example when the arrow presses stopped on
        // another month.
        throw new AssertionError("month not shown: " + date);
    }

    private static List<String> days(Iterable<DateTime> dates) {
        List<String> out = new ArrayList<>();
        // date4j's "YYYY-MM-DD" pattern gives zero-padded text, so the strings equal the literals
        // in the tests and sort in date order.
        for (DateTime d : dates) out.add(d.format("YYYY-MM-DD"));
        return out;
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.eTgl)).getText() + " " + ((TextView) row.findViewById(R.id.eEvent)).getText());
        }
        return out;
    }

    @Test
    public void theAgendaMarksEventStartsListsTheChosenDayAndOpensTheEvent() throws Exception {
        AppUtils.saveStringPref(RuntimeEnvironment.getApplication(), "bahasa", "id");
        // as the old main screen's agenda button starts it
        Intent agenda = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("category", 88).putExtra("lat", -7.4797).putExtra("lng", 110.2177);
        EventActivity events = Robolectric.buildActivity(EventActivity.class, agenda).setup().get();
        CaldroidFragment calendar = (CaldroidFragment) events.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // The marked days are read only after this wait, once the fragment has its listener.
        idleUntil(() -> calendar.getCaldroidListener() != null);

        List<String> marked = days(calendar.getBackgroundForDateTimeMap().keySet());
        marked.sort(null);
        assertEquals(List.of("2026-10-04", "2026-11-13", "2026-11-14", "2026-12-29"), marked);

        Calendar now = Calendar.getInstance();
        // Months between the target and now: Calendar.MONTH counts from zero, so 10 is the
        // eleventh month; if now is two months past the target, back is 2 and the left arrow is
        // pressed twice, and when back is zero or negative the loop does nothing.
        int back = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - (2026 * 12 + 10);
        for (int i = 0; i < back; i++) calendar.getLeftArrowButton().performClick();
        ListView list = events.findViewById(R.id.eventlist);
        tapDay(calendar, "2026-11-14");
        assertEquals(List.of("14 November 2026 Festival Gethuk Magelang"), rows(list));
        // this calendar lists an event on its first day only
        tapDay(calendar, "2026-11-15");
        assertEquals(0, list.getAdapter().getCount());

        tapDay(calendar, "2026-11-13");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = nextStarted(events);
        assertEquals(NewDetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("id"));
        // The category from the starting intent is passed on as "cat"; the default 0 makes a
        // missing extra fail.
        assertEquals(88, detail.getIntExtra("cat", 0));
        assertEquals("13 November 2026", detail.getStringExtra("startDate"));
    }
}
