/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * routes by sender: messages from the "/topics/general" or "/topics/general_dev" topics go through
 * showDataNotification, which builds a notification from the title, body, photo_url and type
 * entries of the data map. Separately, any message that carries a notification payload goes
 * through showNotification. Both paths post with id 0, so each new notification replaces the one
 * shown before, even when one message triggers both paths. loadBitmap fetches the optional picture
 * on the calling thread, and getNotificationIcon picks the small icon by API level.
 */
package com.prineria.mcity.kotamagelang.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;

import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.membership.NotificationListActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MCityFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // The sender is compared ignoring case. The two topic checks are independent ifs, and
        // neither one skips the notification-payload check below.
        if(remoteMessage.getFrom().equalsIgnoreCase("/topics/general")){
            Log.d("MyFirebaseMsgService", "From data: " + remoteMessage.getData().toString());
            showDataNotification(remoteMessage.getData());
        }

        if(remoteMessage.getFrom().equalsIgnoreCase("/topics/general_dev")){
            Log.d("MyFirebaseMsgService", "From data: " + remoteMessage.getData().toString());
            showDataNotification(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            showNotification(remoteMessage);
        }
    }

    /**
     * Called only after getNotification() was checked non-null; the notification shows the
     * payload's title and body and opens MainActivityNew when tapped.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, MainActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can be sent once. CLEAR_TOP closes any activities
        // above an already running MainActivityNew instead of stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default_notification_channel_id_1000")
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. The id here must equal the one passed
        // to the builder, or the notification is not shown on O and later. Re-creating an existing
        // channel on every message keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default_notification_channel_id_1000",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Reads title, body, photo_url and type from the data payload. A missing title is passed on as
     * null.
     */
    private void showDataNotification(Map<String, String> data) {

        String title = data.get("title");
        String body = data.get("body");

        // fromHtml turns markup into plain text, e.g. "<b>Meeting</b> &amp; news" becomes "Meeting
        // & news". A missing body becomes an empty string instead of null.
        body = String.valueOf(Html.fromHtml(body == null ? "" : body));

        String imageUrl = data.get("photo_url");

        String action = data.get("type");

        // The download runs before the image check below, so a missing URL still reaches
        // loadBitmap, which then fails inside its try and returns null.
        Bitmap bitmap = loadBitmap(imageUrl);

        Intent intent;

        // Only the exact type "STREAM" gets a tap target, NotificationListActivity. A missing or
        // any other type leaves intent and pendingIntent null, so the notification has no content
        // action.
        switch (action == null ? "" : action) {
            case "STREAM":
                intent =new Intent(this, NotificationListActivity.class);
                break;
            default:
                intent =null;
        }

        // NEW_TASK lets the activity start from this service context, which has no task of its
        // own.
        if (intent != null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must match the one given to the builder below. Its light, vibration
            // and sound settings apply only on Android O and later.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_3000","My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            notificationChannel.setDescription("Message Blast");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // The pattern alternates off and on times in milliseconds: no delay, vibrate 1000,
            // pause 500, vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(defaultSoundUri, attributes);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_id_3000");

        // The picture style is used only when photo_url is non-null, non-empty and not the text
        // "null" in any letter case. Otherwise the text-only branch below is built.
        if(imageUrl != null && !imageUrl.equalsIgnoreCase("") && !imageUrl.equalsIgnoreCase("null") && !imageUrl.isEmpty()){

            // bigLargeIcon(null) hides the large icon while the notification is expanded, so the
            // picture does not appear twice.
            notificationBuilder.setSmallIcon(getNotificationIcon())
                    .setLargeIcon(bitmap)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary))
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .setSummaryText(body)
                            .bigPicture(bitmap)
                            .bigLargeIcon(null))
                    .setContentIntent(pendingIntent);

        }else{
            // Without a picture, BigTextStyle shows the body as its summary line. PRIORITY_HIGH
            // affects only versions before O, where channels decide importance instead.
            notificationBuilder.setSmallIcon(getNotificationIcon())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setSummaryText(body))
                    .setContentIntent(pendingIntent);

        }

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Opens a connection to url and decodes the response body into a Bitmap. Any exception, such
     * as a null or malformed URL or a network error, is printed and yields null, and decodeStream
     * itself returns null for data it cannot decode. The inner finally closes the stream, and the
     * outer one always disconnects.
     */
    public Bitmap loadBitmap(String url)
    {
        Bitmap bm = null;
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream in = conn.getInputStream();
            try
            {
                bm = BitmapFactory.decodeStream(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null) conn.disconnect();
        }
        return bm;
    }

    private int getNotificationIcon() {
        // From Lollipop on, the white drawable is used; earlier versions get the launcher icon
        // instead.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_asp_notif_white : R.mipmap.ic_launcher;
    }
}
