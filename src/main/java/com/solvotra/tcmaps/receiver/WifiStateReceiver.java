/*
 * Listens for connectivity broadcasts and, when Wi-Fi reports connected or connecting while the
 * static counter is zero, raises the counter and schedules a task one second later.
 */
package com.solvotra.tcmaps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

public class WifiStateReceiver extends BroadcastReceiver {

    /**
     * Static, so it outlives the per-broadcast receiver instances; it only goes from 0 to 1, so
     * later connected broadcasts schedule nothing.
     */
    private static int noOfProcess = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo != null && networkInfo.isConnectedOrConnecting() && noOfProcess==0){
            noOfProcess++;
            delayAndSend(1000L);
        }
    }

    private void delayAndSend(Long delay){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, delay);
    }
}
