/*
 * Checks the CCTV screen reached from home menu entry 13 as a returning user: the camera list,
 * playing a camera through the player screen, pull to refresh, and the map with its marker popup.
 * openCctv builds the screen and waits until the list has rows. played builds the player screen
 * from a started intent, checks that it plays over RTMP, and returns the stream address. It reads
 * the player's media source fields by name through reflection, so those asserts depend on how the
 * player library names its fields.
 */
package com.prineria.mcity.kotamagelang.stream;

import static com.prineria.mcity.kotamagelang.ServicesHealthTest.tapHomeMenu;
import static com.prineria.mcity.kotamagelang.ServicesHealthTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.maps.model.Marker;
import com.prineria.mcity.kotamagelang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class StreamCctvTest extends ServerTest {

    @Before
    public void returningUser() {
        // Runs before each test, so every screen starts in the returning-user state.
        asReturningUser();
    }

    private static ListStreamActivity openCctv() throws InterruptedException {
        ListStreamActivity cctv = Robolectric.buildActivity(ListStreamActivity.class, tapHomeMenu(13)).setup().get();
        ListView cards = cctv.findViewById(R.id.listStream);
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0);
        return cctv;
    }

    private static Uri played(Intent live) {
        LiveStreamFrameActivity player = Robolectric.buildActivity(LiveStreamFrameActivity.class, live).setup().get();
        SimpleExoPlayer exo = (SimpleExoPlayer) ((PlayerView) player.findViewById(R.id.simple_player)).getPlayer();
        // The player must be set to start once ready, and its media must come through an RTMP data
        // source; the uri field holds the address it was given.
        assertTrue(exo.getPlayWhenReady());
        Object source = ReflectionHelpers.getField(exo, "mediaSource");
        assertTrue(ReflectionHelpers.getField(source, "dataSourceFactory") instanceof RtmpDataSourceFactory);
        return ReflectionHelpers.getField(source, "uri");
    }

    @Test
    public void camerasOnAirAreListedAndACardPlaysItsStream() throws Exception {
        ListStreamActivity cctv = openCctv();
        ListView cards = cctv.findViewById(R.id.listStream);

        // the camera that is off the air is left out
        assertEquals(3, cards.getAdapter().getCount());
        View second = cards.getAdapter().getView(1, null, cards);
        assertEquals("Simpang Armada Estate", text(second, R.id.txtStream_cctv));
        assertEquals(View.VISIBLE, cctv.findViewById(R.id.btn_map_view).getVisibility());

        second.performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        Intent live = shadowOf(cctv).getNextStartedActivity();
        assertEquals(2, live.getIntExtra("type", 0));
        assertEquals(Uri.parse("rtmp://cctv.portal.example/live/armada"), played(live));
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() throws Exception {
        ListStreamActivity cctv = openCctv();
        ListView cards = cctv.findViewById(R.id.listStream);
        SwipeRefreshLayout refresh = cctv.findViewById(R.id.refresh_layout);
        long asked = listRequests();

        // Refreshing is switched on first, so the wait below only passes once the reload has
        // turned it off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        idleUntil(() -> !refresh.isRefreshing());

        // Exactly one more list request shows the refresh asked once; the same three cards and the
        // map button must survive the reload.
        assertEquals(asked + 1, listRequests());
        assertEquals(3, cards.getAdapter().getCount());
        assertEquals(View.VISIBLE, cctv.findViewById(R.id.btn_map_view).getVisibility());
    }

    private static long listRequests() {
        // Matches the path exactly, so requests with other paths on the same host are not counted.
        return server.received().stream().filter(r -> r.path.equals("/cctv/list")).count();
    }

    @Test
    public void theMapShowsTheCamerasAndItsPopupPlaysOne() throws Exception {
        ListStreamActivity cctv = openCctv();
        // the list's answer builds the map too; a user taps the button after that has drawn
        idleUntil(() -> cctv.map != null && cctv.map.getMarkers().size() == 3);
        cctv.findViewById(R.id.btn_map_view).performClick();
        // Tapping the button must not add or drop markers, and the wrapper turning visible shows
        // the map is on screen.
        idleUntil(() -> cctv.map.getMarkers().size() == 3);
        assertEquals(View.VISIBLE, cctv.mapWrapper.getVisibility());

        // get() fails the test if no marker has that title.
        Marker terminal = cctv.map.getMarkers().stream().filter(m -> "Terminal Tidar".equals(m.getTitle())).findFirst().get();
        cctv.map.performMarkerClick(terminal);
        assertEquals("Terminal Tidar", cctv.infoTitle.getText().toString());
        assertEquals("Owner : Dinas Perhubungan", cctv.infoOwner.getText().toString());

        // Tapping the popup image plays that marker's camera, not the one picked from the list.
        cctv.infoImage.performClick();
        assertEquals(Uri.parse("rtmp://cctv.portal.example/live/terminal"), played(shadowOf(cctv).getNextStartedActivity()));

        // With the map open, two back presses leave the activity running; the wait checks the map
        // ended up hidden instead of the screen closing.
        cctv.onBackPressed();
        cctv.onBackPressed();
        idleUntil(() -> cctv.mapHidden);
        assertFalse(cctv.isFinishing());
    }
}
