/*
 * Broadcast receiver whose onReceive throws UnsupportedOperationException for every broadcast it
 * receives.
 */
package com.bravimex.hub.crm.phone.itera.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

}
