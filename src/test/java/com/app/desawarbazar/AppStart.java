/*
 * Drives a full start of MainActivity under Robolectric and prints the result. Before that it can
 * feed the messaging service a push message, from the push system property, or a new token, from
 * the token property. push is a comma-separated list of key=value pairs, and each notification the
 * service posts is printed with its channel, title, text and the intent it opens. Then the
 * activity starts, and the main looper is idled until a load, toast or dialog appears. Last, the
 * WebView's URL, the progress bar, the toast and each showing dialog's visible texts are printed.
 */
package com.app.desawarbazar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.desawarbazar.launchdb.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start: Robolectric plays the phone and starts the real MainActivity against the
 * backend at APIClient.BASE_URL, then prints what the screen shows. Run by exec:java (README),
 * not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws InterruptedException {
        System.setProperty("java.vm.name", "Dalvik"); // as a phone reports: Retrofit answers on the main thread
        if (System.getProperty("push") != null) { // FCM's part: it hands the service a message
            Context context = RuntimeEnvironment.getApplication();
            Uri sound = Uri.parse("android.resource://com.app.desawarbazar/" + R.raw.sound_track);
            // Registers this raw sound as 300 ms long with no preparation delay, because the
            // shadow media player rejects data sources it has no media info for.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(300, 0));
            RemoteMessage.Builder message = new RemoteMessage.Builder("fcm");
            for (String field : System.getProperty("push").split(",")) {
                // Each field splits at its first =, so a=b=c gives key a and value b=c; a field
                // without = makes indexOf return -1 and substring throw.
                message.addData(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
            }
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
            // Runs whatever the service posted to the main looper before the notifications are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("Notification on " + notification.getChannelId() + ": " + notification.extras.get(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.get(Notification.EXTRA_TEXT) + ", opens " + shadowOf(notification.contentIntent).getSavedIntent());
            }
        }
        if (System.getProperty("token") != null) { // FCM's part: it hands the service a new token
            Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(System.getProperty("token"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Polls at most 100 times, 100 ms apart, about 10 seconds. Once a URL, toast or dialog
        // exists, it counts ten more rounds before stopping, so follow-up calls such as the
        // version check can still land.
        for (int quiet = 0, i = 0; i < 100 && quiet < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(webView).getLastLoadedUrl() != null || ShadowToast.getLatestToast() != null
                    || ShadowDialog.getLatestDialog() != null) {
                quiet++;
            }
        }
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Progress bar: " + (progressBar.isShown() ? "shown" : "hidden") + " at " + progressBar.getProgress() + "%");
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Every dialog ever shown is scanned, but only those still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                StringBuilder texts = new StringBuilder();
                printTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("Dialog" + (shadowOf(dialog).isCancelable() ? "" : " (can't be cancelled)") + ":" + texts);
            }
        }
    }

    /**
     * Walks the view tree depth first and appends each shown, non-empty TextView's text in
     * brackets; buttons count, since they are TextViews.
     */
    private static void printTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
