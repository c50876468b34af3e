/*
 * Turns incoming push messages into local notifications and forwards remote configuration to the
 * app. onCreate opens the "deswarBazarrr" preferences file and editor that onNewToken and
 * onMessageReceived later write to. For each message, a "status" of true sends an explicit
 * broadcast carrying "baseurl" and "apiurl" to NotificationReceiver, which saves them. Every
 * message then gets a silent high-priority notification whose tap opens either the payload's
 * "link" or MainActivity. Because the notification itself is silent, playSound then plays the
 * bundled sound_track resource.
 */
package com.app.desawarbazar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.desawarbazar.launchdb.MainActivity;
import com.app.desawarbazar.launchdb.NotificationReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.UUID;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set in onCreate; no other method in this class reads it.
     */
    LocalBroadcastManager localBroadcastManager;

    /**
     * Both are created in onCreate, so they are ready before any token or message callback writes
     * through the editor.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Holds the last ringtone started by playSound, replaced on each message.
     */
    Ringtone ringtone;
    /**
     * Overwritten for every message and then attached to that message's notification as its tap
     * action.
     */
    PendingIntent pendingIntent;
    Boolean silentFlag = false;
    String fcmToken;
    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
        sharedPreferences = getSharedPreferences("deswarBazarrr", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    /**
     * Saves each new registration token under "fcm" with commit, which writes synchronously, so
     * the token is on disk before the callback returns.
     */
    @Override
    public void onNewToken(String token) {
        fcmToken = token;
        editor.putString("fcm", fcmToken);
        editor.commit();
    }

    /**
     * Both branches do the same work. A message with a notification part takes the first branch,
     * and a data-only message takes the second. All displayed text, links and URLs come from the
     * data map, so a notification part without matching data keys gives a notification with null
     * title and body.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() != null) {
            Log.e("TAG", "Message data payload: " + remoteMessage.getData().get("body"));

            // Boolean(String) is true only for "true" in any letter case, so "TRUE" gives true,
            // while "1", "yes" or a missing key (null) give false and skip the broadcast.
            Boolean status = new Boolean(remoteMessage.getData().get("status"));
                if(status) {

                    // Writes the same marker that NotificationReceiver also writes when it stores
                    // the URLs.
                    editor.putString("tata", "birla");
                    editor.commit();
                    // The explicit component plus this action string are what NotificationReceiver
                    // checks before it reads the extras.
                    Intent receiverIntent = new Intent(this, NotificationReceiver.class);
                    receiverIntent.setAction("com.db.desawarbazar.firebase");
                    receiverIntent.putExtra("status", new Boolean(remoteMessage.getData().get("status")));
                    receiverIntent.putExtra("baseurl", remoteMessage.getData().get("baseurl"));
                    receiverIntent.putExtra("apiurl", remoteMessage.getData().get("apiurl"));

                    Log.e("FIRE ", " BASE " + remoteMessage.getData().get("baseurl"));
                    Log.e("FIRE ", " apiurl " + remoteMessage.getData().get("apiurl"));
                    sendBroadcast(receiverIntent);
                }

            // Created before the intent branches because the MainActivity intent uses it as its
            // request code and notify uses it as the notification id.
            int notificationId = generateUniqueId();

            String link = remoteMessage.getData().get("link");
            // The literal "nolink", like a missing key, falls through to opening MainActivity.
            if(link != null && !link.equals("nolink")) {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            browserIntent.setData(Uri.parse(link));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Create a PendingIntent to launch the browser Intent
                pendingIntent = PendingIntent.getActivity(this, 0, browserIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
            else {
                Intent notificationIntent = new Intent( this, MainActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.setAction("ACTION_STOP_SERVICE");

                // Using the per-message id as request code keeps each notification's PendingIntent
                // separate, and FLAG_ONE_SHOT lets it fire only once.
                pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }

                // setSound(null) and setSilent(true) keep the system from playing anything, so the
                // only audio is the playSound call below.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "CHANNEL_IID")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("body"))
                        .setSound(null)
                        .setSilent(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel that already exists leaves its importance and sound as they
                // are, so the silent, vibration-free settings only take effect when the channel is
                // first made.
                NotificationChannel channel = new NotificationChannel("CHANNEL_IID", "Channel humann readable title", NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            Log.e("PAYLOAD", "PAY LOAD : " + remoteMessage.getData());

                notificationManager.notify(notificationId, mBuilder.build());

                // Builds the same android.resource URI form that getRawUri produces from a
                // resource id.
                playSound(getApplicationContext(), "android.resource://" + getPackageName() + "/" + R.raw.sound_track);


            }

        else if (remoteMessage.getData().size() > 0) {
            // Mirrors the branch above for data-only messages, with an extra log inside the status
            // check.
            Log.e("TAG", "Message data payload: " + remoteMessage.getData().get("body"));
            Boolean status = new Boolean(remoteMessage.getData().get("status"));
            if(status) {
                Log.e("INSIDE", " INSIDE");
                    editor.putString("tata", "birla");
                editor.commit();
                Intent receiverIntent = new Intent(this, NotificationReceiver.class);
                receiverIntent.setAction("com.db.desawarbazar.firebase");
                receiverIntent.putExtra("status", new Boolean(remoteMessage.getData().get("status")));
                receiverIntent.putExtra("baseurl", remoteMessage.getData().get("baseurl"));
                receiverIntent.putExtra("apiurl", remoteMessage.getData().get("apiurl"));

                Log.e("FIRE ", " BASE " + remoteMessage.getData().get("baseurl"));
                Log.e("FIRE ", " apiurl " + remoteMessage.getData().get("apiurl"));
                sendBroadcast(receiverIntent);
            }

            // As above, the id serves as both the notification id and the MainActivity request
            // code.
            int notificationId = generateUniqueId();

            String link = remoteMessage.getData().get("link");

            // A missing "link" key or the value "nolink" opens MainActivity instead of the
            // browser.
            if(link != null && !link.equals("nolink")) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                browserIntent.setData(Uri.parse(link));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                // Create a PendingIntent to launch the browser Intent
                pendingIntent = PendingIntent.getActivity(this, 0, browserIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
            else {
                Intent notificationIntent = new Intent( this, MainActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.setAction("ACTION_STOP_SERVICE");

                pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }



                // Silent builder, so the sound_track played below is the only audio.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "CHANNEL_IID")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("body"))
                        .setSound(null)
                        .setSilent(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("CHANNEL_IID", "Channel humann readable title", NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.setSound(null, null);


                notificationManager.createNotificationChannel(channel);

                notificationManager.notify(notificationId, mBuilder.build());
            Log.e("PAYLOAD", "PAY LOAD : " + remoteMessage.getData());

                // Plays the sound only after notify has been called.
                playSound(getApplicationContext(), "android.resource://" + getPackageName() + "/" + R.raw.sound_track);

        }

    }
    /**
     * Folds a random 128-bit UUID into a 32-bit int through hashCode, so ids are random rather
     * than sequential and can be negative.
     */
    private static int generateUniqueId() {
        // Generate a UUID and convert it to an int
        UUID uuid = UUID.randomUUID();
        return uuid.hashCode();
    }



    private Uri getRawUri(int soundId) {
        return Uri.parse("android.resource://" + getPackageName() + "/" + soundId);
    }

    /**
     * Resolves the URI string through RingtoneManager and starts playback at once. The sound is
     * not stopped here, and the Ringtone is kept in the field.
     */
    private void playSound(Context context, String SoundUri) {
        Uri rawPathUri = Uri.parse(SoundUri);

        ringtone = RingtoneManager.getRingtone(context, rawPathUri);
        ringtone.play();

    }


}
