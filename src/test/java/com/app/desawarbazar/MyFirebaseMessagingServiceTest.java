/*
 * Checks what MyFirebaseMessagingService does with incoming messages. It hands the service
 * RemoteMessages directly, then reads back the notifications it posts and the preferences it
 * writes. The preferences file is the one MainActivity reads, so a message whose status is true
 * changes the addresses a later start falls back to. The last test sends an explicit broadcast to
 * LevelUp and reads the log entry it writes.
 */
package com.app.desawarbazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.app.desawarbazar.launchdb.LevelUp;
import com.app.desawarbazar.launchdb.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    final Context context = RuntimeEnvironment.getApplication();
    final SharedPreferences preferences = context.getSharedPreferences("deswarBazarrr", Context.MODE_PRIVATE);

    @Before
    public void registerTheSound() {
        Uri sound = Uri.parse("android.resource://com.app.desawarbazar/" + R.raw.sound_track);
        // Without this media info the shadow media player rejects the sound as a data source, so
        // every test registers it first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** FCM's part: hands the service a message; returns the notifications it posted. */
    List<Notification> post(RemoteMessage.Builder message) {
        // Each call sets up a fresh service instance; the list returned holds all notifications
        // posted so far in the test, so receive takes the first.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Sends a full data message; link is either a web address or the word nolink, which the tests
     * expect to open the app instead.
     */
    Notification receive(String status, String link) {
        return post(new RemoteMessage.Builder("fcm")
                .addData("title", "Result").addData("body", "Open now").addData("status", status).addData("link", link)
                .addData("baseurl", "https://pushed.test/").addData("apiurl", "https://pushed.test/api")).get(0);
    }

    @Test
    public void aMessageWithStatusTruePostsANotificationAndSavesThePushedAddresses() {
        Notification notification = receive("true", "nolink");
        assertEquals("CHANNEL_IID", notification.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("https://pushed.test/", preferences.getString("baseurl", null));
        assertEquals("https://pushed.test/api", preferences.getString("apiurl", null));
    }

    @Test
    public void aMessageWithAWebLinkOpensTheLink() {
        Intent opened = shadowOf(receive("true", "https://news.test/1").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.test/1", opened.getDataString());
    }

    @Test
    public void aMessageWithStatusFalseChangesNoSavedAddress() {
        receive("false", "nolink");
        // Status false must leave baseurl unsaved, even though the message carries addresses.
        assertNull(preferences.getString("baseurl", null));
    }

    @Test
    public void aMessageWithANotificationPartAndDataPostsOneNotification() {
        // With gcm.n.e set alongside a title, exactly one notification must be posted.
        assertEquals(1, post(new RemoteMessage.Builder("fcm").addData("gcm.n.e", "1").addData("title", "Result")).size());
    }

    @Test
    public void aMessageWithoutLinkOrBodyStillPostsANotificationThatOpensTheApp() {
        // Only a title, with no body, link or status; the notification must still open
        // MainActivity.
        Notification notification = post(new RemoteMessage.Builder("fcm").addData("title", "Result")).get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anExplicitBroadcastReachesLevelUp() {
        context.sendBroadcast(new Intent(context, LevelUp.class));
        shadowOf(Looper.getMainLooper()).idle();
        // LevelUp is expected to log under the tag REACHED with a trailing space, and its first
        // entry must read HERE ONLY.
        assertEquals("HERE ONLY", ShadowLog.getLogsForTag("REACHED ").get(0).msg);
    }
}
