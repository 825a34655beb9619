/*
 * Prints one fixed line to standard output for each broadcast received, ignoring the context and
 * intent.
 */
package com.solvotra.tcmaps.Listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("meow common receiver");
    }
}
