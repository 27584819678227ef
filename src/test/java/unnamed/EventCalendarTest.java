/*
 * Checks the Event tab of the main screen. The tab marks event days on a CompactCalendarView;
 * tapping a day lists the events running that day; a listed event opens the detail screen, where a
 * signed-in member can post a comment. The helpers run in order: eventTab waits for the events,
 * goToMonth steps to the month, tapDay draws the calendar and taps a cell, and rows and openRow
 * read or open the list. The posted comment is checked in the shared server's request log and in
 * the detail screen's comment list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.NewDetailDestinationActivity;
import com.prineria.mcity.kotamagelang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventCalendarTest extends ServerTest {
    private Application app;

    @Before
    public void returningUser() {
        // Keeps the application so the member prefs can be written before the tab is opened.
        app = asReturningUser();
    }

    /**
     * month is 1-based and converted for Calendar. clear() zeroes the time fields, so the result
     * is local midnight, which is what getEvents is given as the day.
     */
    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        return c;
    }

    /** Opens the Event tab and waits until the stand-in's events are marked on the calendar. */
    private static View eventTab() throws Exception {
        // Opens the main screen, switches to the Event tab, and waits until a known event day has
        // markers, meaning the events have loaded.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.findViewById(R.id.btm_nav_event).performClick();
        idleUntil(() -> main.findViewById(R.id.calendar_event) != null
                && !((CompactCalendarView) main.findViewById(R.id.calendar_event)).getEvents(day(2026, 11, 14).getTime()).isEmpty());
        return main.getWindow().getDecorView();
    }

    /** Steps with the arrows from the month shown to the given month. */
    private static void goToMonth(View tab, int year, int month) {
        Calendar shown = Calendar.getInstance();
        // Months are counted since year 0, and Calendar.MONTH is 0-based. If the view shows month
        // index 3 and the target is month 11 of the same year, steps = 10 - 3 = 7 clicks on next.
        // It assumes the calendar starts on the current month.
        int steps = (year * 12 + month - 1) - (shown.get(Calendar.YEAR) * 12 + shown.get(Calendar.MONTH));
        for (int i = 0; i < Math.abs(steps); i++) tab.findViewById(steps < 0 ? R.id.img_chev_prev : R.id.img_chev_next).performClick();
    }

    /** Taps a day of the month shown, at the middle of its cell (Monday first, one row of day names). */
    private static void tapDay(CompactCalendarView calendar, Calendar date) {
        // a device draws the month before it can be tapped; the drawing places the cells
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = (Calendar) date.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1; (dow + 5) % 7 gives the blank cells before the 1st
        // when Monday comes first. If the 1st is a Wednesday (4), that is 2 blanks, so day 14
        // lands at index 13 + 2 = 15.
        int index = date.get(Calendar.DAY_OF_MONTH) - 1 + (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // The width is divided as an int before the float is stored, so each cell width is a whole
        // number of pixels.
        float w = calendar.getWidth() / 7, h = calendar.getHeightPerDay();
        // Index 15 is column 1, row 2. The extra row on y skips the row of day names, and half a
        // cell moves the tap to the middle of the cell.
        float x = (index % 7) * w + w / 2, y = (index / 7 + 1) * h + h / 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, count as a tap on that day.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Each row becomes its date text, a space, then its title, so a row reads "<date> <title>".
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.eTgl)).getText() + " " + ((TextView) row.findViewById(R.id.eEvent)).getText());
        }
        return out;
    }

    private static Intent openRow(ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The list's context is the hosting activity, which is where the next started intent is
        // recorded.
        return nextStarted((android.app.Activity) list.getContext());
    }

    @Test
    public void theEventTabMarksEventDaysListsTheTappedDayAndOpensTheEvent() throws Exception {
        View tab = eventTab();
        CompactCalendarView calendar = tab.findViewById(R.id.calendar_event);
        // a ranged event is marked on each of its days
        assertEquals(1, calendar.getEvents(day(2026, 11, 15).getTime()).size());
        assertEquals(1, calendar.getEvents(day(2027, 1, 2).getTime()).size());

        goToMonth(tab, 2026, 11);
        // The header is built with the default locale's month name, so the expected text is
        // formatted the same way.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day(2026, 11, 1).getTime()),
                ((TextView) tab.findViewById(R.id.text_month)).getText().toString());
        ListView list = tab.findViewById(R.id.event_listview);
        tapDay(calendar, day(2026, 11, 14));
        // The tapped day lists an event that started the day before and is still running, then the
        // event of that day itself, in that order.
        assertEquals(List.of("13 November 2026 Pameran UMKM Tidar", "14 November 2026 Festival Gethuk Magelang"), rows(list));
        // the fair runs to the 16th; the one-day festival is not listed there
        tapDay(calendar, day(2026, 11, 16));
        assertEquals(List.of("13 November 2026 Pameran UMKM Tidar"), rows(list));

        // The first row opens the detail screen, and the event's fields travel as extras.
        Intent detail = openRow(list, 0);
        assertEquals(NewDetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("id"));
        assertEquals(88, detail.getIntExtra("cat", 0));
        assertEquals("Pameran UMKM Tidar", detail.getStringExtra("title"));
        assertEquals("2026-11-16 21:00:00", detail.getStringExtra("endDate"));
        // The image extra is the portal base URL followed by the content file's path.
        assertEquals(PortalConfig.baseUrl + "/files/content/pameran-umkm.jpg", detail.getStringExtra("img"));
        // The distance is in kilometres from the user's point, allowing 0.05 of slack.
        assertEquals(0.71, detail.getDoubleExtra("distance", 0), 0.05);
    }

    @Test
    public void aCommentOnAnEventIsSentWithItsRateAndListed() throws Exception {
        // Sets the member prefs so the comment dialog posts under this member's id and name.
        AppUtils.saveBooleanPref(app, "islogin", true);
        AppUtils.saveStringPref(app, "member_id", "3030");
        AppUtils.saveStringPref(app, "member_name", "Putri Ayu");
        View tab = eventTab();
        goToMonth(tab, 2026, 11);
        tapDay(tab.findViewById(R.id.calendar_event), day(2026, 11, 14));
        // Row 1 on that day is the one-day event, whose id 501 appears in the posted query.
        NewDetailDestinationActivity detail = Robolectric.buildActivity(NewDetailDestinationActivity.class,
                openRow(tab.findViewById(R.id.event_listview), 1)).setup().get();

        detail.findViewById(R.id.lay_comment).performClick();
        // Clicking the comment area opens the rating dialog, which is the latest dialog shown.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((EditText) rate.findViewById(R.id.et_input_komentar)).setText("Ramai sekali");
        rate.findViewById(R.id.btn_komen).performClick();
        // The post is sent in the background, so the test waits until the server has logged it.
        idleUntil(() -> server.received().stream().anyMatch(r -> r.toString().contains("sub=setCommentEvent")));

        StubServer.Received post = server.received().stream().filter(r -> r.toString().contains("sub=setCommentEvent")).findFirst().get();
        // No stars were set, so the rate is 0.0. The user id comes from the member_id pref set
        // above.
        assertTrue(post.toString(), post.query.contains("&user_id=3030&rate=0.0&event_id=501&"));
        // The comment text and the member name are checked as decoded parameters, not in the raw
        // query.
        Map<String, String> sent = post.params();
        assertEquals("Ramai sekali", sent.get("comment"));
        assertEquals("Putri Ayu", sent.get("name"));

        RecyclerView comments = detail.findViewById(R.id.recycler_komen);
        // Waits until the new comment is both in the adapter and laid out as a child, so it can be
        // read from the view.
        idleUntil(() -> comments.getAdapter().getItemCount() == 1 && comments.getChildCount() == 1);
        assertEquals("Putri Ayu, Ramai sekali", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_text)).getText().toString());
    }
}
