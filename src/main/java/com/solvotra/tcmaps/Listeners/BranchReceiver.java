/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast it gets is accepted and
 * ignored.
 */
package com.solvotra.tcmaps.Listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BranchReceiver extends BroadcastReceiver{

    public BranchReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
