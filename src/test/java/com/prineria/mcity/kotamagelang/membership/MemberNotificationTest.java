/*
 * Robolectric test of the member notification list and its detail screen: the list loads from the
 * server, the newest row is opened, and the detail built from the started intent is checked,
 * including its banner slideshow.
 */
package com.prineria.mcity.kotamagelang.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class MemberNotificationTest extends ServerTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void runningNotificationsListNewestFirstAndOpenInDetail() throws Exception {
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_notif);
        // Waits until the list has items, as they arrive from the server after setup.
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        // The extra 100 ms lets the rows be laid out, since findViewHolderForAdapterPosition
        // returns null for rows not yet bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the notice whose period ended is left out
        assertEquals(2, rows.getAdapter().getItemCount());
        // With rows present the no-data text must be hidden.
        assertEquals(View.GONE, list.findViewById(R.id.txt_no_data).getVisibility());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Penutupan Jalan Pemuda saat car free day", text(first, R.id.text_title_notification));
        assertEquals("Vaksinasi massal di GOR Samapta",
                text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.text_title_notification));

        first.findViewById(R.id.lay_item_notif).performClick();
        Intent detailIntent = nextStarted(list);
        // The detail activity is built from the exact intent the row tap started, so it sees the
        // same extras.
        DetailNotificationActivity detail = Robolectric.buildActivity(DetailNotificationActivity.class, detailIntent).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals("Penutupan Jalan Pemuda saat car free day", text(root, R.id.text_title));
        // Trimmed, because only the words of the content are fixed, not surrounding whitespace.
        assertEquals("Jalan Pemuda ditutup untuk kendaraan setiap Minggu pukul 06.00-09.00.", text(root, R.id.text_desc_content).trim());
        assertEquals("Dinas Perhubungan", text(root, R.id.tvPostBy));
        assertEquals("2021-03-05 16:40:00", text(root, R.id.tvPostDate));

        detail.findViewById(R.id.img_banner_detail_notification).performClick();
        // Idling runs the fragment transaction, so the slideshow fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("slideshow"));
    }
}
