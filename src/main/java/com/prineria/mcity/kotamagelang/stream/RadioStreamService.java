/*
 * Plays one remote audio stream with MediaPlayer in a foreground service and pauses it around
 * phone calls. Each start command replaces the call-state listener, posts the foreground
 * notification, resets the player and begins asynchronous preparation. onPrepared then starts
 * playback, and broadcasts carrying a "buffering" extra of "1" and then "0" mark the wait in
 * between. Errors and the end of the stream both lead to stopPlayback and stopSelf. onDestroy
 * releases the player, the call listener, the media session and the notification. The pausedByCall
 * flag is the state that the call listener and playback share.
 */
package com.prineria.mcity.kotamagelang.stream;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prineria.mcity.kotamagelang.LayananPublikActivity;
import com.prineria.mcity.kotamagelang.R;

import java.io.IOException;

import unnamed.AppUtils;

/**
 * onCreate registers the service as its own listener for all four MediaPlayer callbacks.
 */
public class RadioStreamService extends Service implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Built in the constructor and reused by every start command; only onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The same intent object carries both buffering broadcasts, so each putExtra overwrites the
     * previous "buffering" value.
     */
    private Intent bufferingIntent;

    private static String offlineMessage = "Radio Server Sedang Tidak Aktif";

    /**
     * Set only when a ringing or answered call paused active playback, so the next idle state
     * resumes only playback that a call interrupted.
     */
    private boolean pausedByCall = false;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    private NotificationCompat.Builder notificationBuilder;

    private MediaSessionCompat mediaSession;

    public RadioStreamService() {
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Receivers match this action string and read the "buffering" extra that the broadcast
        // helpers put on it.
        bufferingIntent = new Intent();
        bufferingIntent.setAction("com.prineria.mcity.kotamagelang.broadcastbuffer");

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.reset();

        // The channel id must match the channel that startForegroundNotification creates on
        // Android O and later.
        notificationBuilder = new NotificationCompat.Builder(this, "my_channel_id_01");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // A new listener is built on every start command; the previous one is unregistered above
        // and the last one is removed in onDestroy.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // phone idle, resume paused playback (e.g. after previous call)
                        if (mediaPlayer != null) {
                            if (pausedByCall) { // check if we were playing
                                pausedByCall = false;
                                startPlayback(); // start playback again
                            }
                        }
                        break;
                    // Both an answered call and a ringing phone pause playback; the flag is set
                    // only when something was playing.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Trace: a call rings during playback, so the flag is set and playback pauses.
                    // The following offhook finds the player already paused, so the flag stays
                    // true, and the later idle state resumes playback.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                pausedByCall = true;
                            }
                            pausePlayback();
                        }
                        break;
                }
            }
        };

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The notification is posted before the stream is opened, so the service is already in the
        // foreground while the stream buffers.
        startForegroundNotification();

        // reset returns the player to the idle state, which setDataSource requires, and it drops
        // any stream from an earlier start command. Afterwards isPlaying is false, so the check
        // below passes.
        mediaPlayer.reset();

            if (!mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.setDataSource("http://203.0.113.10:9952/");
                    // Sent only after setDataSource succeeds; the matching "0" comes from
                    // onPrepared.
                    broadcastBuffering();
                    // Preparation runs asynchronously, and the result arrives through onPrepared
                    // or onError.
                    mediaPlayer.prepareAsync();
                } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                    // stream could not be opened; the player stays idle
                }
            }

        // START_STICKY asks the system to recreate the service if it is killed; the intent
        // argument is never read here, so a restart with a null intent is harmless.
        return START_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Runs at the end of the stream and also after every error, because returning false from
        // onError makes MediaPlayer call the completion listener.
        stopPlayback();
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Every branch returns false, so onCompletion follows and stops the service. The three
        // listed codes also reset the shared stream state first.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                //The video is streamed and its container is not valid for progressive playback i.e the video's index (e.g moov atom) is not at the start of the file.
                resetStreamState();
                Log.d("RadioStream", "error code 200");
                return false;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                //Media server died. In this case, the application must release the MediaPlayer object and instantiate a new one.
                resetStreamState();
                Log.d("RadioStream", "error code 100");
                return false;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                resetStreamState();
                Log.d("RadioStream", "error code 1");
                return false;
        }
        return false;
    }

    /**
     * Shows the offline message, clears the static streamRunning flag on LayananPublikActivity and
     * passes false for the key "stream" to AppUtils.saveBooleanPref.
     */
    private void resetStreamState() {
        AppUtils.showLongToast(getApplicationContext(), offlineMessage);
        LayananPublikActivity.streamRunning = false;
        AppUtils.saveBooleanPref(getApplicationContext(), "stream", false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Sends the "0" that ends the buffering signal sent before prepareAsync.
        broadcastBufferingEnd();
        startPlayback();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Each helper checks isPlaying first, so calling it in the wrong state does nothing, and
     * call-state events may arrive in any order.
     */
    private void pausePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void startPlayback() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void stopPlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private void broadcastBuffering() {
        bufferingIntent.putExtra("buffering", "1");
        sendBroadcast(bufferingIntent);
    }

    private void broadcastBufferingEnd() {
        bufferingIntent.putExtra("buffering", "0");
        sendBroadcast(bufferingIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once release runs, the field still holds the released player, so nothing may use it
        // after this point.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Unregistering stops call-state callbacks from reaching the released player.
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mediaSession != null) {
            mediaSession.release();
        }
        // Removes notification 1, the id that was passed to startForeground.
        cancelNotification();
    }

    private int startForegroundNotification() {

        // The session is created once and reused by later start commands, so every rebuilt
        // notification carries the same session token.
        if (mediaSession == null) {
            mediaSession = new MediaSessionCompat(this, "RadioAnak");
        }
        MediaSessionCompat mediaSessionCompat = mediaSession;
        Intent notificationIntent = new Intent(this, LayananPublikActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so older versions skip this block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Suara Lembah Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);


            // Configure the notification channel.
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            notificationBuilder.setSmallIcon(R.drawable.ic_volume_up);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_volume_up);
        }

        // The builder is the single instance created in onCreate, so each start command overwrites
        // the same fields. The cancel button sends a media-button ACTION_STOP built by
        // MediaButtonReceiver.
        notificationBuilder
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSessionCompat.getSessionToken())
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP)))
                        .setVisibility(android.support.v4.app.NotificationCompat.VISIBILITY_PUBLIC)
                        .setOnlyAlertOnce(true)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle("Lembah Pintar")
                        .setContentText("Suara Lembah")
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setContentInfo("Anda sedang mendengarkan Suara Lembah");

        Notification notification = notificationBuilder.build();
        // cancelNotification later cancels this same id, 1.
        startForeground(1, notification);

        return START_NOT_STICKY;
    }

    private void cancelNotification() {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1);
        // This changes only the shared builder, so it affects only notifications built from it
        // afterwards.
        notificationBuilder.setOngoing(false);
    }
}
