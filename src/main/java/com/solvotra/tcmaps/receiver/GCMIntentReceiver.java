package com.solvotra.tcmaps.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.solvotra.tcmaps.service.GCMIntentService;

/**
 * Receives push messages and hands each one to GCMIntentService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GCMIntentReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        // The push service delivers ordered broadcasts; only those carry a result.
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
