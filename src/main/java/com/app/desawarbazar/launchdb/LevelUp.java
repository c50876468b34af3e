/*
 * Broadcast receiver that only logs each broadcast it gets, with no other side effects.
 */
package com.app.desawarbazar.launchdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LevelUp extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("REACHED " , "HERE ONLY");
    }
}
