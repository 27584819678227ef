/*
 * Robolectric tests that hand Firebase messaging and instance-ID intents directly to the app's
 * services and then inspect the result: the notification shown and its content intent, or the
 * stored token. deliver packs a "from" topic and key/value pairs into a bundle, starts
 * MCityFirebaseMessagingService with a MESSAGING_EVENT intent, waits until a notification appears,
 * and requires exactly one. The token test starts MCityFirebaseInstanceIDService the same way and
 * waits for the "fcm_id" preference.
 */
package com.prineria.mcity.kotamagelang.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.membership.NotificationListActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils;
import unnamed.ServerTest;

/** Push messages and token refreshes, delivered to the app's services as the Firebase stand-ins do. */
@RunWith(RobolectricTestRunner.class)
public class HomePushTest extends ServerTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void device() {
        // Both values are fetched fresh for each test, and the notification manager is read
        // through its shadow.
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification deliver(String from, String... pairs) throws Exception {
        Bundle message = new Bundle();
        message.putString("from", from);
        // The pairs are read two at a time as key then value, so an odd number of arguments throws
        // an index exception.
        for (int i = 0; i < pairs.length; i += 2) message.putString(pairs[i], pairs[i + 1]);
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(message);
        // create() followed by startCommand(0, 1) hands the intent to the service as a start with
        // flags 0 and start id 1.
        Robolectric.buildService(MCityFirebaseMessagingService.class, event).create().startCommand(0, 1);
        // The notification may be posted asynchronously, so the test polls before asserting that
        // exactly one was shown.
        idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the string "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void aStreamPushShowsANotificationThatOpensTheNotificationList() throws Exception {
        Notification n = deliver("/topics/general", "title", "Siaran Langsung", "body", "<b>Upacara</b> hari jadi kota",
                "photo_url", "", "type", "STREAM");
        assertEquals("Siaran Langsung", text(n, Notification.EXTRA_TITLE));
        // The body's HTML tags are stripped from the displayed text.
        assertEquals("Upacara hari jadi kota", text(n, Notification.EXTRA_TEXT));
        assertEquals("my_channel_id_3000", n.getChannelId());
        // The activity the notification opens is read from the intent saved in its PendingIntent.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationListActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aPushOfAnotherTypeStillShowsItsNotification() throws Exception {
        Notification n = deliver("/topics/general_dev", "title", "Info Pajak", "body", "Batas bayar PBB 30 September", "photo_url", "",
                "type", "INFO");
        assertEquals("Info Pajak", text(n, Notification.EXTRA_TITLE));
        // A push of type INFO still shows a notification, but one without a content intent.
        assertNull(n.contentIntent);
    }

    @Test
    public void aNotificationPayloadOpensTheMainScreen() throws Exception {
        // Keys prefixed with "gcm.notification." form a notification payload; its title and body
        // are shown, and a tap opens the main screen.
        Notification n = deliver("/topics/pengumuman", "gcm.notification.title", "Pengumuman", "gcm.notification.body", "Car free day Minggu pagi");
        assertEquals("Pengumuman", text(n, Notification.EXTRA_TITLE));
        assertEquals("Car free day Minggu pagi", text(n, Notification.EXTRA_TEXT));
        assertEquals(MainActivityNew.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aRefreshedTokenIsStoredAsFcmId() throws Exception {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        Robolectric.buildService(MCityFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // Waits until the service stores a non-empty "fcm_id", which must equal the token
        // FirebaseInstanceId reports.
        idleUntil(() -> !AppUtils.loadStringPref(app, "fcm_id").isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppUtils.loadStringPref(app, "fcm_id"));
    }
}
