/*
 * Persists the remote URLs that MyFirebaseMessagingService sends in its
 * "com.db.desawarbazar.firebase" broadcast. The URLs go into the same "deswarBazarrr" preferences
 * file the service uses, so other code can read "baseurl" and "apiurl" from it. Broadcasts with
 * any other action, or with a status of false, change nothing.
 */
package com.app.desawarbazar.launchdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";
    String baseurl, apiurl, fcmToken;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    boolean status;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("PLease help me", "fas gya");
        // Retrieve SharedPreferences
        sharedPreferences = context.getSharedPreferences("deswarBazarrr", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


        // A null action is checked first, so the equals call never runs on null.
        if (intent.getAction()!=null && intent.getAction().equals("com.db.desawarbazar.firebase") )
        {
                // The service puts "status" as a Boolean object, which this cast and the unboxing
                // in the if rely on.
                status = (Boolean) intent.getExtras().get("status");
                if (status)
                {
                    Log.e("PLease help me", "fas gya");
                    Log.e(TAG, "Specific Data:  API " + apiurl + "   BASE " + baseurl);

                    Log.e("INSIDE", " INSIDE");
                    baseurl = intent.getExtras().getString("baseurl");
                    apiurl = intent.getExtras().getString("apiurl");
                    fcmToken = intent.getExtras().getString("fcm");

                    // commit writes synchronously, so both URLs and the marker are saved before
                    // onReceive returns.
                    editor.putString("baseurl", baseurl);
                    editor.putString("apiurl", apiurl);
                    editor.putString("tata", "birla");
                    editor.commit();

                }
                Log.e(TAG, "Specific Data:  API " + apiurl + "   BASE " + baseurl);
        }
    }



}
