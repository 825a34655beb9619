/*
 * Background service that runs LanguageSyncTask when started with a non-null intent and then every
 * hour through a Handler. Each successful, non-empty result is announced as a local broadcast
 * carrying the status code. onStartCommand launches the first sync and schedules a repeating
 * runnable, which re-posts itself before starting a new task. onDestroy removes all pending
 * callbacks to stop the cycle. languageSyncTask holds only the most recently started task.
 */
package com.solvotra.tcmaps.web;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.solvotra.tcmaps.task.LanguageSyncTask;
import com.solvotra.tcmaps.util.FileUtil;

public class LanguagePollingService extends Service {

    /**
     * Created with the service on the main thread, so the delayed runnables run there.
     */
    private Handler handlerPolling = new Handler();
    private FileUtil fileUtil;
    LanguageSyncTask languageSyncTask;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every callback and message is what stops the hourly cycle, since each runnable
        // re-posts itself.
        handlerPolling.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system delivers a null intent when it restarts a sticky service, so in that case no
        // sync runs and no polling is scheduled.
        if (intent != null) {
            Log.e("pollingAPILanguage", "== Call API Language -> Call first ==");
            languageSyncTask = new LanguageSyncTask(getApplicationContext(),  new OnSyncListener<HttpResponseObject>() {
                @Override
                public void onPrepare() {
                }
                @Override
                public void onProgressUpdate(int percentage) {
                }
                @Override
                public void onComplete(HttpResponseObject result ){
                    if (result != null && result.success() && !TextUtils.isEmpty(result.getResponse())) {
                        Intent RTReturn = new Intent("com.tcmaps.vn.LANGUAGE_POLLING");
                        RTReturn.putExtra("language_status", result.getStatusCode());
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(RTReturn);
                    }
                }
            });
            // Runs on the thread pool executor so this sync can overlap other AsyncTasks instead
            // of waiting in the serial queue.
            languageSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            // Each start command schedules a new runnable, so repeated starts with non-null
            // intents add further hourly cycles alongside the existing ones.
            pollingAPILanguage();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart delivers the null intent handled above.
        return START_STICKY;
    }

    private void pollingAPILanguage(){
        Runnable runnableTokenValidate = new Runnable() {
            @Override
            public void run() {
                // Re-posting first keeps the one-hour period of 3600000 ms going even if starting
                // the task below throws.
                handlerPolling.postDelayed(this, 3600000);
                Log.e("pollingAPILanguage", "== Call API Language ==");

                languageSyncTask = new LanguageSyncTask(getApplicationContext(),  new OnSyncListener<HttpResponseObject>() {
                    @Override
                    public void onPrepare() {
                    }
                    @Override
                    public void onProgressUpdate(int percentage) {
                    }
                    @Override
                    public void onComplete(HttpResponseObject result ){
                        if (result != null && result.success() && !TextUtils.isEmpty(result.getResponse())) {
                            Intent RTReturn = new Intent("com.tcmaps.vn.LANGUAGE_POLLING");
                            RTReturn.putExtra("language_status", result.getStatusCode());
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(RTReturn);
                        }
                    }
                });
                languageSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        };

        // The first repeat fires an hour after the initial sync, because the immediate run already
        // happened in onStartCommand.
        handlerPolling.postDelayed(runnableTokenValidate, 3600000);

    }

}
