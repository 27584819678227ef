/*
 * Covers two radio services: an ExoPlayer service started from the public services menu, and a
 * MediaPlayer service with buffering broadcasts, pauses for phone calls, and server errors. A
 * saved boolean preference named stream records whether the radio should be on, and the tests
 * check that it flips with each start and stop. startRadioService prepares the shadow media player
 * for the stream, grants the phone-state permission and waits until playback has begun.
 */
package com.prineria.mcity.kotamagelang.stream;

import static com.prineria.mcity.kotamagelang.ServicesHealthTest.tapHomeMenu;
import static com.prineria.mcity.kotamagelang.ServicesHealthTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.prineria.mcity.kotamagelang.LayananPublikActivity;
import com.prineria.mcity.kotamagelang.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class StreamRadioTest extends ServerTest {
    /**
     * Both services are expected to play this address, and the MediaPlayer shadow needs media info
     * registered for exactly this data source.
     */
    private static final String STREAM = "http://203.0.113.10:9952/";
    private Application app;

    @Before
    public void returningUser() {
        app = RuntimeEnvironment.getApplication();
        asReturningUser();
    }

    @Test
    public void magelangFmStartsAndStopsTheExoRadioAndKeepsTheSetting() throws Exception {
        // Home menu entry 5 opens the public services list, where row 4 switches the radio.
        ActivityController<LayananPublikActivity> screen = Robolectric.buildActivity(LayananPublikActivity.class, tapHomeMenu(5)).setup();
        LayananPublikActivity menu = screen.get();
        tapRow(menu.findViewById(R.id.lv_sub_menu), 4);
        // The tap must both start the Exo service and save the preference before the service has
        // run.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RadioStreamWithExo.class.getName(), started.getComponent().getClassName());
        assertTrue(AppUtils.loadBooleanPref(app, "stream"));

        // startCommand hands the service the started intent; its player and the player's list of
        // sources are then read by reflection.
        ServiceController<RadioStreamWithExo> radio = Robolectric.buildService(RadioStreamWithExo.class, started).create().startCommand(0, 1);
        SimpleExoPlayer player = ReflectionHelpers.getField(radio.get(), "player");
        assertTrue(player.getPlayWhenReady());
        List<?> sources = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mediaSource"), "mediaSources");
        assertEquals(Uri.parse(STREAM), ReflectionHelpers.getField(sources.get(0), "uri"));
        Notification playing = shadowOf(radio.get()).getLastForegroundNotification();
        assertEquals("Suara Lembah", playing.extras.getString(Notification.EXTRA_TITLE));

        // a rotation keeps it playing, and the new screen turns it off
        menu = screen.recreate().get();
        // recreate rebuilds the activity as a configuration change would; since no stop request
        // was sent, the new instance did not end playback.
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(AppUtils.loadBooleanPref(app, "stream"));
        // A second tap on the same row stops the service and clears the preference.
        tapRow(menu.findViewById(R.id.lv_sub_menu), 4);
        assertEquals(RadioStreamWithExo.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(AppUtils.loadBooleanPref(app, "stream"));
        // destroy runs the service's teardown; the player going back to idle and the static
        // streamRunning flag turning false show that playback was released.
        radio.destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertFalse(LayananPublikActivity.streamRunning);
    }

    private ServiceController<RadioStreamService> startRadioService() throws InterruptedException {
        // The media info gives the stream a length of 3600000 ms, one hour, and a preparation
        // delay of 0, so prepare completes as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // The phone-state permission is granted up front so that the service can listen for call
        // changes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // as the old main screen's radio icon starts it (MainActivity:376, 1400)
        ServiceController<RadioStreamService> radio =
                Robolectric.buildService(RadioStreamService.class, new Intent(app, RadioStreamService.class)).create().startCommand(0, 1);
        MediaPlayer player = ReflectionHelpers.getField(radio.get(), "mediaPlayer");
        // Preparation is asynchronous, so the wait is on the player's own playing state.
        idleUntil(player::isPlaying);
        return radio;
    }

    @Test
    public void radioServicePlaysThroughBufferingAndPausesForAPhoneCall() throws Exception {
        ServiceController<RadioStreamService> radio = startRadioService();
        MediaPlayer player = ReflectionHelpers.getField(radio.get(), "mediaPlayer");
        assertEquals(DataSource.toDataSource(STREAM), shadowOf(player).getDataSource());
        assertEquals("Lembah Pintar", shadowOf(radio.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // buffering began and ended, told on one reused intent
        List<Intent> buffering = shadowOf(app).getBroadcastIntents();
        // getBroadcastIntents keeps every sent intent in order, so index 1 is the later one, the
        // end of buffering.
        assertEquals(2, buffering.size());
        assertEquals("com.prineria.mcity.kotamagelang.broadcastbuffer", buffering.get(1).getAction());
        assertEquals("0", buffering.get(1).getStringExtra("buffering"));

        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // Ringing and an answered call both pause playback, and only the return to idle resumes
        // it; the shadow tells the listener at once, so no wait is needed between steps.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aDeadRadioServerIsToldAndClearsTheSetting() throws Exception {
        // The preference starts true so that the assert after the error shows the service cleared
        // it.
        AppUtils.saveBooleanPref(app, "stream", true);
        ServiceController<RadioStreamService> radio = startRadioService();
        MediaPlayer player = ReflectionHelpers.getField(radio.get(), "mediaPlayer");

        // Calls the error listener as the player would when it loses the server.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);

        assertEquals("Radio Server Sedang Tidak Aktif", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.loadBooleanPref(app, "stream"));
        // isStoppedBySelf shows the service called stopSelf itself rather than being stopped from
        // outside.
        assertTrue(shadowOf(radio.get()).isStoppedBySelf());
    }
}
