// Stand-in for ExoPlayer 2.9's PlayerNotificationManager (exoplayer-ui 2.9 is not served): posts an Android notification for the current player and reports it started/cancelled.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.google.android.exoplayer2.Player;

/**
 * Keeps one notification in step with the player given to setPlayer: each non-idle playback state
 * change rebuilds it from the adapter, while an idle state or a null player cancels it, and the
 * listener hears of the first post and of the cancel. Unlike the library, a track or timeline
 * change alone does not refresh it.
 */
public class PlayerNotificationManager {

    public interface MediaDescriptionAdapter {

        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface NotificationListener {

        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    // The adapter's handle for a large icon it would hand over later.
    public final class BitmapCallback {

        /**
         * Has no method here, so a large icon the adapter would deliver later is never shown; the
         * library's callback takes such an icon and updates the notification.
         */
        private BitmapCallback() {
        }
    }

    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId,
            int channelName, int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final NotificationManager notificationManager;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_IDLE) {
                stopNotification();
            } else {
                startOrUpdateNotification();
            }
        }
    };
    private NotificationListener notificationListener;
    private Player player;
    private boolean isNotificationStarted;

    private PlayerNotificationManager(Context context, String channelId, int notificationId,
            MediaDescriptionAdapter mediaDescriptionAdapter) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public final void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player == null) {
            stopNotification();
            return;
        }
        player.addListener(playerListener);
        if (player.getPlaybackState() != Player.STATE_IDLE) {
            startOrUpdateNotification();
        }
    }

    private void startOrUpdateNotification() {
        if (player == null) {
            return;
        }
        Bitmap largeIcon = mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback());
        postNotification(largeIcon);
    }

    private void postNotification(Bitmap largeIcon) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        boolean playing = player.getPlayWhenReady()
                && (player.getPlaybackState() == Player.STATE_READY
                || player.getPlaybackState() == Player.STATE_BUFFERING);
        // No playback action buttons are added, unlike the library's media notification.
        builder.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
                .setOngoing(playing)
                .setShowWhen(false);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        if (!isNotificationStarted) {
            isNotificationStarted = true;
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    private void stopNotification() {
        if (!isNotificationStarted) {
            return;
        }
        isNotificationStarted = false;
        notificationManager.cancel(notificationId);
        if (notificationListener != null) {
            notificationListener.onNotificationCancelled(notificationId);
        }
    }
}
