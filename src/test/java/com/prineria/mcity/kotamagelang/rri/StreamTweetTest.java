/*
 * Opens the tweet list screen against the test server and checks its rows: exactly three tweets
 * from one account, newest first, each row starting with the account's name and handle on its own
 * line. The adapter is read before loading ends, so the wait only works if the screen fills that
 * same adapter instance instead of replacing it.
 */
package com.prineria.mcity.kotamagelang.rri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class StreamTweetTest extends ServerTest {

    @Test
    public void tweetListShowsTheAccountsOwnTweetsNewestFirst() throws Exception {
        RRITweetActivity tweets = Robolectric.buildActivity(RRITweetActivity.class).setup().get();
        ListAdapter rows = tweets.getListView().getAdapter();
        idleUntil(() -> rows.getCount() > 0);

        // three of the account's tweets; another account's tweet is left out
        assertEquals(3, rows.getCount());
        // The row text is also passed as the assert message, so a failed prefix check prints what
        // the row really says.
        String newest = ((TextView) rows.getView(0, null, tweets.getListView())).getText().toString();
        assertTrue(newest, newest.startsWith("Dialog RRI @dialog_rriska\nDengarkan laporan arus lalu lintas"));
        String oldest = ((TextView) rows.getView(2, null, tweets.getListView())).getText().toString();
        assertTrue(oldest, oldest.contains("Siaran langsung Dialog Interaktif"));
    }
}
