/*
 * Plays the same remote stream through ExoPlayer and leaves the notification and foreground state
 * to PlayerNotificationManager. onCreate does all the setup: it prepares the player with a
 * one-item concatenating source, sets it to play when ready and binds the notification manager to
 * it. onStartCommand only keeps the service sticky. The service enters the foreground when the
 * manager posts its notification and stops itself when that notification is cancelled. onDestroy
 * clears the shared stream flag before it releases the player.
 */
package com.prineria.mcity.kotamagelang.stream;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.prineria.mcity.kotamagelang.LayananPublikActivity;
import com.prineria.mcity.kotamagelang.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import unnamed.AppUtils;

public class RadioStreamWithExo extends Service {
    private SimpleExoPlayer player;
    /**
     * The same stream address that RadioStreamService plays.
     */
    private final String streamUrl ="http://203.0.113.10:9952/";

    private static String offlineMessage = "Radio Server Sedang Tidak Aktif";

    PlayerNotificationManager notificationManager;
    public RadioStreamWithExo() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "SuaraLembah"));

        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(streamUrl));

        // The concatenating source holds only this one stream, so the player sees a single-item
        // timeline.
        concatenatingMediaSource.addMediaSource(videoSource);

        player.prepare(concatenatingMediaSource);
        // With play-when-ready set, playback starts by itself once preparation finishes, and no
        // explicit start call follows.
        player.setPlayWhenReady(true);

        // Channel id "my_channel_id_01" and notification id 1 are the same values
        // RadioStreamService uses, so both services post into one channel under one id.
        notificationManager = PlayerNotificationManager.createWithNotificationChannel(this, "my_channel_id_01",
                R.string.playback_name, 1,
                new PlayerNotificationManager.MediaDescriptionAdapter() {

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        Intent notificationIntent = new Intent(RadioStreamWithExo.this, LayananPublikActivity.class);
                        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing
                        // PendingIntent with those of this intent.
                        return PendingIntent.getActivity(RadioStreamWithExo.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        return "Di Udara Untuk Semua Usia";
                    }

                    @Override
                    public String getCurrentContentTitle(Player player) {
                        return "Suara Lembah";
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        // Returning null without using the callback leaves the notification with
                        // no large icon.
                        return null;
                    }
                });

        notificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                // The manager posts the notification, and this call then promotes the service to
                // the foreground with it.
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                // Cancelling the notification ends the service, and its onDestroy then releases
                // the player.
                stopSelf();
            }
        });
        notificationManager.setPlayer(player);
    }

    @Override
    public void onDestroy() {
        // This reset shows no message, unlike the one in RadioStreamService.
        resetStreamState();
        // Detaching the player before release keeps the notification manager from using a released
        // player.
        notificationManager.setPlayer(null);
        player.release();
        player = null;
        super.onDestroy();
    }

    private void resetStreamState() {
        LayananPublikActivity.streamRunning = false;
        AppUtils.saveBooleanPref(getApplicationContext(), "stream", false);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onCreate has already started playback, so later start commands change nothing.
        return START_STICKY;
    }
}
