/*
 * Shows a partial-screen overlay while the phone rings and removes it when the call is answered or
 * ends. A ringing state schedules showOverlayPopup two seconds later on a main-thread handler,
 * while off-hook and idle both call removeOverlayPopup, which cancels that pending show and
 * detaches any overlay already added. The window manager, view and handler are static, so a later
 * broadcast handled by a new receiver instance can still reach the overlay added by an earlier
 * one.
 */
package com.solvotra.tcmaps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.CallPopupActivity;

public class IncomingCallReceiver extends BroadcastReceiver {

    private static WindowManager wm;
    private static final int DELAY_INTERVAL = 2000;
    private static View overlay;
    /**
     * Tied to the main looper so the delayed show runs on the UI thread, and shared so removal can
     * cancel it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b;
        String state;

        final Intent caller = new Intent();

        b=intent.getExtras();
        state = b.getString("state");
        Log.d("NISSAN","incoming call receiving...");
        if(state == null){
            Log.d("NISSAN","state is null");
        }else{

            if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)){
                caller.setClass(context,CallPopupActivity.class);
                caller.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                caller.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // If ringing arrives at 0 ms and off-hook at 1500 ms, the show set for 2000 ms is
                // cancelled and no overlay appears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOverlayPopup(context, caller);
                    }
                },DELAY_INTERVAL);

            }


            if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                Log.d("NISSAN","state offhook");
                removeOverlayPopup();
            }

            if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)){
                Log.d("NISSAN","state idle");
                removeOverlayPopup();
            }

        }
    }

    private void showOverlayPopup(Context ctx, Intent intent){

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        overlay = inflater.inflate(R.layout.activity_callpopup, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, 56,
                PixelFormat.TRANSPARENT);
        // A height of 250 pixels replaces the full-height value passed to the constructor, so the
        // overlay covers only a band of the screen.
        params.height = 250;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        wm.addView(overlay, params);


    }

    private void removeOverlayPopup(){
        // Pending callbacks are cleared first so a waiting show cannot add a view after removal;
        // the null check makes repeated idle or off-hook broadcasts do nothing.
        handler.removeCallbacksAndMessages(null);
        if (overlay != null){
            wm.removeViewImmediate(overlay);
            overlay = null;

        }
    }
}
