package com.solvotra.tcmaps.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.service.SchedulerService;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.GCMService;

/**
 * Asks for a fresh GCM registration id and compares it with the stored one. The result string
 * reaches the listener through onCompleteCallback.
 */
public class GCMValidationTask extends StandardAsyncTask<String, Void, String> {
    public static final int MAX_GCM_NUM_OF_TRAIL = 3;
    public static final String EXCEPTION = "Exception (" +
            GCMValidationTask.class.getSimpleName() + "): ";

    private FileUtil fileUtil;

    public GCMValidationTask(Context c,OnSyncListener listener) {
        super(c,listener);

        fileUtil = FileUtil.getInstance(c);
    }

    @Override
    protected String doInBackground(String... strings) {
        boolean verify = false;
        try
        {
            verify = registerGCM();
        } catch (Exception ex) {
            Log.e("AUTOCORP","do in background " + EXCEPTION + ex.getMessage());
        }

        // "1" means the stored id was replaced and the user must be logged out. "0" covers a
        // matching id, no id at all, or an exception.
        return verify ? "1" : "0";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        onCompleteCallback(s);
    }

    /**
     * Requests a new GCM registration id. If it differs from the stored one,
     * the stored id is replaced and true is returned (forced log out).
     * Otherwise returns false; if no id could be obtained, a retry is scheduled.
     * @return true if the user has to be logged out
     */
    private boolean registerGCM() {
        boolean registrationGCMSuccess = false;
        GCMService gcmService = new GCMService(context);

        // Up to MAX_GCM_NUM_OF_TRAIL (3) attempts. A null id moves on to the next attempt, and any
        // non-null id ends the loop.
        for(int i = 0; i < MAX_GCM_NUM_OF_TRAIL; i++) {
            String registrationId = gcmService.registerNewRegId(); // real gcm registration id
            Log.d("ROBINLEE","validation time reg no:"+registrationId);
            if( registrationId == null) {
                continue;
            } else {
                String gcm_regId = (String) fileUtil.getPreference("gcm registration id","");
                registrationGCMSuccess = true;

                // Forced to log out
                if (!registrationId.equals(gcm_regId)) {
                    Log.d("ROBINLEE","Unmatched, force log out!!!");
                    // Delete old reg id and store new reg id
                    fileUtil.deletePreference("gcm registration id");
                    fileUtil.savePreference("gcm registration id", registrationId);
                    // The pending-retry flag is dropped once a new id has been stored.
                    fileUtil.deletePreference("gcm need retry");
                    return true;
                }
                break;
            }
        }

        // Only reached with no id after all three attempts; the scheduler service is then asked to
        // retry "gcm registration" later. A matching id returns false without scheduling anything.
        if(!registrationGCMSuccess) {
            Intent i = new Intent(context, SchedulerService.class);
            i.putExtra("key","gcm registration");
            context.startService(i);
        }
        return false;
    }
}
