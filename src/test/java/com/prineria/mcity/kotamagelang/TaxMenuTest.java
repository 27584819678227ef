/*
 * Opens tax services as a returning user reaches them: from the home menu of MainActivityNew, then
 * inside LayananPajakActivity and MenuEPajakActivity. openHomeMenu finds a home entry by its
 * visible title and taps it with touch events through tap, which works on any RecyclerView row. It
 * then returns the intent the tap started. Both helpers are public static.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.epajak.MenuEPajakActivity;
import com.prineria.mcity.kotamagelang.epajak.epbb.EpbbActivity;
import com.prineria.mcity.kotamagelang.epajak.pajakumum.EpajakActivity;
import com.prineria.mcity.kotamagelang.helper.ShowWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class TaxMenuTest extends ServerTest {

    /**
     * Before each test a language and a non-empty marvel value are stored, as after a finished
     * first run.
     */
    @Before
    public void returningUser() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.saveStringPref(app, "bahasa", "id");
        AppUtils.saveStringPref(app, "marvel", "Finish");
    }

    /** A finger's tap (down, up) on the row at this adapter position. */
    public static void tap(RecyclerView list, int position) {
        // Scrolling and idling lay the row out, because findViewByPosition gives null for a
        // position that isn't laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch point is the row's centre in the list's coordinates. For example, a row with
        // left 0, width 1080, top 200 and height 120 is tapped at (540, 260).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up 40 ms later go through the list's own touch handling, so the row's
        // click runs as it would for a finger; the final idle lets it finish.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home menu entry with this menu id and returns the screen it starts. */
    public static Intent openHomeMenu(String title) throws InterruptedException {
        // Each call builds a fresh main screen and waits until its menu has items, since the
        // entries arrive after setup.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.menu_recycler);
        idleUntil(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);
        // Each position is scrolled to before its row is read, because only laid-out rows exist.
        // Rows are matched by their menu_title text, and the first match is tapped.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = menu.getLayoutManager().findViewByPosition(i);
            if (row != null && title.equals(((TextView) row.findViewById(R.id.menu_title)).getText().toString())) {
                tap(menu, i);
                return nextStarted(main);
            }
        }
        throw new AssertionError("no home menu entry " + title);
    }

    @Test
    public void taxServicesFromHomeAndTheETaxMenuOpenTheirScreens() throws Exception {
        Intent taxMenu = openHomeMenu("Layanan Pajak");
        assertEquals(LayananPajakActivity.class.getName(), taxMenu.getComponent().getClassName());
        LayananPajakActivity taxes = Robolectric.buildActivity(LayananPajakActivity.class, taxMenu).setup().get();
        RecyclerView rows = taxes.findViewById(R.id.lv_sub_menu);
        // The tax menu holds three rows, and row 1 opens ShowWebActivity with the portal address
        // in its sptpd extra.
        assertEquals(3, rows.getAdapter().getItemCount());
        tap(rows, 1);
        Intent web = shadowOf(taxes).getNextStartedActivity();
        assertEquals(ShowWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://e-sptpd.magelangkota.go.id", web.getStringExtra("sptpd"));

        // the e-tax menu (its manifest entry): PBB and general tax
        MenuEPajakActivity eTax = Robolectric.buildActivity(MenuEPajakActivity.class).setup().get();
        ListView list = eTax.findViewById(R.id.lv_sub_menu);
        assertEquals(2, list.getAdapter().getCount());
        // getView with no view to reuse builds a fresh row for each click; positions 0 and 1 open
        // the PBB and general tax screens in that order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(EpbbActivity.class.getName(), shadowOf(eTax).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(EpajakActivity.class.getName(), shadowOf(eTax).getNextStartedActivity().getComponent().getClassName());
    }
}
