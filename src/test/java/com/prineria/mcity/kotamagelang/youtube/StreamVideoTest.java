/*
 * Checks the video menu and the playlist screens. The menu's first row opens the camera streams
 * and its second opens the channel playlist. The playlist loads its items one page at a time, and
 * scrolling to the last row fetches the next page only while a next-page token remains. A tapped
 * row then starts the player activity, which cues that video. Playlist page requests are counted
 * on the shared server, so the paging can be checked by how much the count grows.
 */
package com.prineria.mcity.kotamagelang.youtube;

import static com.prineria.mcity.kotamagelang.ServicesHealthTest.tapHomeMenu;
import static com.prineria.mcity.kotamagelang.ServicesHealthTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.stream.ListStreamActivity;
import com.prineria.mcity.kotamagelang.stream.VideoPublicationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class StreamVideoTest extends ServerTest {

    @Before
    public void returningUser() {
        // The screens behave as for a user past the first run.
        asReturningUser();
    }

    private static long pageRequests() {
        // Counts only the YouTube Data API playlist-items calls; other requests to the server are
        // not counted.
        return server.received().stream().filter(r -> r.path.equals("/youtube/v3/playlistItems")).count();
    }

    @Test
    public void videoMenuOpensTheCamerasOrTheChannel() {
        VideoPublicationActivity menu = Robolectric.buildActivity(VideoPublicationActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.lv_sub_menu);
        // A row click needs a view, so row 0's view is built from the adapter and passed in.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(ListStreamActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(PlayListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playlistPagesOnScrollToTheEndAndAVideoIsCuedInThePlayer() throws Exception {
        long asked = pageRequests();
        // The playlist is started with the intent the home menu sends for its entry 14.
        PlayListActivity playlist = Robolectric.buildActivity(PlayListActivity.class, tapHomeMenu(14)).setup().get();
        ListView videos = playlist.findViewById(R.id.listVideo);
        // The first page holds 20 videos, so the list is full once the adapter reports 20.
        idleUntil(() -> videos.getAdapter().getCount() == 20);
        assertEquals("Festival Bunga", text(videos.getAdapter().getView(0, null, videos), R.id.txtStream_youtube));

        // scrolled to the last row: the second and last page
        videos.setSelection(19);
        // Selecting the last row starts the next page, which adds 4 videos to make 24.
        idleUntil(() -> videos.getAdapter().getCount() == 24);
        assertEquals(24, videos.getAdapter().getCount());
        // Two requests in all: the first page and the one scrolling triggered.
        assertEquals(asked + 2, pageRequests());
        // reduce((a, b) -> b) keeps the last matching request, which must carry the page token
        // "hal2".
        assertEquals("hal2", server.received().stream().filter(r -> r.path.equals("/youtube/v3/playlistItems"))
                .reduce((a, b) -> b).get().params().get("pageToken"));
        // the last page has no next token: the end of the list asks for nothing more
        videos.setSelection(23);
        // Runs any posted work, so a load started by reaching the end would already have set the
        // loading flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, ReflectionHelpers.getField(playlist, "loading"));

        // Row 21 comes from the second page, which shows that the appended items can be opened
        // too.
        videos.getAdapter().getView(21, null, videos).performClick();
        Intent watch = shadowOf(playlist).getNextStartedActivity();
        // The player is built from the exact intent the playlist started, with all its extras.
        YoutubeVideoActivity player = Robolectric.buildActivity(YoutubeVideoActivity.class, watch).setup().get();
        // The player object is created after setup, so the test waits for the private field to be
        // filled.
        idleUntil(() -> ReflectionHelpers.getField(player, "player") != null);
        assertEquals("Lari Pagi 10K", text(player.getWindow().getDecorView(), R.id.txtStream_youtube));
        assertEquals("Kota Sejuta Bunga", text(player.getWindow().getDecorView(), R.id.txtOwner_youtube));
        Object youtube = ReflectionHelpers.getField(player, "player");
        // The cued video id is read from the player's private field, since the test cannot see it
        // any other way.
        assertEquals("vid022", ReflectionHelpers.getField(youtube, "videoId"));
    }
}
