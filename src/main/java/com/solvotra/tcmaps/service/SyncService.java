/*
 * Starts background data syncs by packing a sync type, a request code and a generated key into an
 * intent for this service, which then builds the matching sync tasks and runs them serially or on
 * a thread pool. The caller's listener cannot travel in the intent, so sync() parks it in the
 * static map under the generated key, and onStartCommand looks it up again. Every task gets an
 * adapter from getSyncListener that forwards progress and completion with the sync type and
 * request code, and removes the map entry once a completion is reported. Contact sync runs through
 * DataSyncFragment instead of an AsyncTask.
 */
package com.solvotra.tcmaps.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.bravador.nissan.fragment.DataSyncFragment;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.task.BasePriceSyncTask;
import com.solvotra.tcmaps.task.BranchSyncTask;
import com.solvotra.tcmaps.task.InterestSyncTask;
import com.solvotra.tcmaps.task.MatrixSyncTask;
import com.solvotra.tcmaps.task.PresentationSyncTask;
import com.solvotra.tcmaps.task.StockInfoSyncTask;
import com.solvotra.tcmaps.task.TransactionSyncTask;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncService extends Service {

    /**
     * Sync type codes. isValidSyncType accepts only 0 through 13, so TYPE_BASE_PRICE_FEE (14) is
     * logged and dropped in onStartCommand. TYPE_EVENT, TYPE_LOGS, TYPE_FEEDBACK, TYPE_AR and
     * TYPE_NOTIFICATION pass validation but have no case in startSyncing, so they start nothing
     * and their listener is removed.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_TRANSACTION = 2;
    public static final int TYPE_PRESENTATION = 3;
    public static final int TYPE_PRICE_LIST = 4;
    public static final int TYPE_STOCK_INFO = 5;
    public static final int TYPE_EVENT = 6;
    public static final int TYPE_LOGS = 7;
    public static final int TYPE_FEEDBACK = 8;
    public static final int TYPE_AR = 9;
    public static final int TYPE_NOTIFICATION = 10;
    public static final int TYPE_INTEREST = 11;
    public static final int TYPE_BRANCH = 12;
    public static final int TYPE_MATRIX = 13;
    public static final int TYPE_BASE_PRICE_FEE = 14;

    /**
     * Executor choice carried in the taskType extra. Any other value, including the 0 that a
     * missing extra reads as, falls back to TASK_TYPE_THREAD_POOL.
     */
    public static final int TASK_TYPE_SERIAL = 90;
    public static final int TASK_TYPE_THREAD_POOL = 91;

    private static final String EXCEPTION = "SyncTaskManager Exception: ";
    /**
     * runningNumber cycles from 0 to 99 and is added to the key, so two sync() calls in the same
     * millisecond usually get different keys.
     */
    private static final int MAX_RUNNING_NUMBER = 99;
    private static int runningNumber = 0;
    /**
     * Static, so a listener registered by sync() is still found by whichever service instance
     * handles the intent. An entry is removed when a task reports completion, or when the call
     * starts no task.
     */
    private static HashMap<Long, OnSyncingListener> listeners = new HashMap<>();

    /**
     * Sets no taskType extra, so the tasks run on the thread pool.
     */
    public static void sync(Context context, int syncType, int requestCode, OnSyncingListener listener) {
        Intent i = new Intent(context, SyncService.class);
        init(context, syncType, requestCode, listener, i);
    }

    public static void sync(Context context, int syncType, int requestCode, int taskType, OnSyncingListener listener) {
        Intent i = new Intent(context, SyncService.class);
        i.putExtra("taskType", taskType);
        init(context, syncType, requestCode, listener, i);
    }

    private static void init(Context context, int syncType, int requestCode, OnSyncingListener listener, Intent i) {
        // The key is the current time in milliseconds plus requestCode plus runningNumber. With a
        // clock of 1000, requestCode 5 and runningNumber 3, it is 1008, or 1009 if 1008 is already
        // taken.
        long mappedRequestCode = Long.parseLong("" + (System.currentTimeMillis() + requestCode + runningNumber));
        // A key already in use is moved up until it is free.
        while (listeners.containsKey(mappedRequestCode)) {
            mappedRequestCode++;
        }
        i.putExtra("syncType", syncType);
        i.putExtra("requestCode", requestCode);
        i.putExtra("mappedRequestCode", mappedRequestCode);
        // A null listener is not stored, so onStartCommand finds null and the adapters only log.
        if (listener != null) {
            listeners.put(mappedRequestCode, listener);
        }
        // The entry is put in the map before startService, so it already exists when
        // onStartCommand looks it up.
        context.startService(i);
        // At 99 the counter wraps to 0 instead of going to 100.
        runningNumber = runningNumber < MAX_RUNNING_NUMBER ? runningNumber + 1 : 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; work is requested only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int syncType = bundle.getInt("syncType");
            int requestCode = bundle.getInt("requestCode");
            long mappedRequestCode = bundle.getLong("mappedRequestCode");
            // getInt returns 0 when sync() was called without a taskType.
            int taskType = bundle.getInt("taskType");
            if (isValidSyncType(syncType)) {
                if (!(taskType == TASK_TYPE_SERIAL || taskType == TASK_TYPE_THREAD_POOL)) {
                    taskType = TASK_TYPE_THREAD_POOL;
                }
                OnSyncingListener listener = listeners.get(mappedRequestCode);
                startSyncing(syncType, requestCode, mappedRequestCode, taskType, listener);
            } else {
                Log.e("NISSAN", EXCEPTION + ", Invalid sync type detected! - " + syncType);
                // Nothing will run for this key, so its listener is dropped here instead of
                // waiting for a completion that never comes.
                listeners.remove(mappedRequestCode);
            }
        } else {
            Log.e("NISSAN", EXCEPTION + " no bundle found");
        }
        // START_NOT_STICKY means the system does not recreate the service to redeliver this
        // request if the process is killed.
        return Service.START_NOT_STICKY;
    }

    private boolean isValidSyncType(int syncType) {
        return syncType >= TYPE_ALL && syncType <= TYPE_MATRIX;
    }

    private void startSyncing(int syncType, int requestCode, long mappedRequestCode, int taskType, OnSyncingListener listener) {
        // This adapter is shared by the single-type tasks below and reports their completion under
        // the requested syncType.
        OnSyncListener<HttpResponseObject> onSyncListener = getSyncListener(requestCode, mappedRequestCode, syncType, listener);
        AsyncTask<Void, Void, HttpResponseObject> presentationSyncTask
                = new PresentationSyncTask(this, onSyncListener);
        AsyncTask<Void, Void, HttpResponseObject> transactionSyncTask
                = new TransactionSyncTask(this, onSyncListener);
        AsyncTask<Void, Void, HttpResponseObject> pricelistSyncTask
                = new BasePriceSyncTask(this, onSyncListener);
        AsyncTask<Void, Void, HttpResponseObject> stockinfoSyncTask
                = new StockInfoSyncTask(this, onSyncListener);
        AsyncTask<Void, Void, HttpResponseObject> interestSyncTask
                = new InterestSyncTask(this, onSyncListener);
        AsyncTask<Void, Void, HttpResponseObject> branchSyncTask
                = new BranchSyncTask(this, onSyncListener);
        AsyncTask<Void, Void, HttpResponseObject> matrixSyncTask
                = new MatrixSyncTask(this, onSyncListener);

        List<AsyncTask> tasks = new ArrayList<>();
        switch (syncType) {
            // Each task gets its own adapter tagged with its own type, so the caller can tell
            // which part finished. The first completion removes the map entry, but every adapter
            // holds the listener directly, so later completions still reach it. Presentation is
            // not part of this set.
            case TYPE_ALL:
                tasks.add(new TransactionSyncTask(this, getSyncListener(requestCode, mappedRequestCode, TYPE_TRANSACTION, listener)));
                tasks.add(new BasePriceSyncTask(this, getSyncListener(requestCode, mappedRequestCode, TYPE_PRICE_LIST, listener)));
                tasks.add(new StockInfoSyncTask(this, getSyncListener(requestCode, mappedRequestCode, TYPE_STOCK_INFO, listener)));
                tasks.add(new InterestSyncTask(this, getSyncListener(requestCode, mappedRequestCode, TYPE_INTEREST, listener)));
                tasks.add(new BranchSyncTask(this, getSyncListener(requestCode, mappedRequestCode, TYPE_BRANCH, listener)));
                tasks.add(new MatrixSyncTask(this, getSyncListener(requestCode, mappedRequestCode, TYPE_MATRIX, listener)));
                syncContacts(getSyncListener(requestCode, mappedRequestCode, TYPE_CONTACT, listener));
                break;
            case TYPE_PRESENTATION: tasks.add(presentationSyncTask); break;
            case TYPE_TRANSACTION: tasks.add(transactionSyncTask); break;
            case TYPE_PRICE_LIST: tasks.add(pricelistSyncTask); break;
            case TYPE_STOCK_INFO: tasks.add(stockinfoSyncTask); break;
            case TYPE_INTEREST: tasks.add(interestSyncTask); break;
            case TYPE_BRANCH: tasks.add(branchSyncTask); break;
            case TYPE_MATRIX: tasks.add(matrixSyncTask); break;
            case TYPE_CONTACT: syncContacts(getSyncListener(requestCode, mappedRequestCode, TYPE_CONTACT, listener)); break;
        }
        // Contact sync has no AsyncTask but still completes through its adapter, so its entry is
        // kept. Types with no case, such as TYPE_EVENT, would otherwise leave their entry behind.
        if (tasks.isEmpty() && syncType != TYPE_CONTACT) {
            listeners.remove(mappedRequestCode);
        }
        for (AsyncTask task : tasks) {
            // SERIAL_EXECUTOR runs the tasks one after another; THREAD_POOL_EXECUTOR lets them run
            // at the same time.
            task.executeOnExecutor(taskType == TASK_TYPE_SERIAL ? AsyncTask.SERIAL_EXECUTOR : AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * The listener here always comes from getSyncListener, so it is never null.
     */
    private void syncContacts(final OnSyncListener listener) {
        DataSyncFragment dataSyncFragment = new DataSyncFragment(this);
        dataSyncFragment.setProgressListener(new DataSyncFragment.SyncProgressListener() {
            @Override
            public void onProgressUpdate(int progress) {
                listener.onProgressUpdate(progress);
            }

            @Override
            public void onCompletion(String errorMessage) {
                // An empty error message means success and maps to status 200. Any other text, or
                // null, gives 0; for example "timeout" becomes HttpResponseObject(0, "timeout").
                int code = errorMessage != null && errorMessage.equals("") ? 200 : 0;
                HttpResponseObject response = new HttpResponseObject(code, errorMessage);
                listener.onComplete(response);
            }

            @Override
            public MainActivity getMainActivity() {
                return null;
            }
        });
        dataSyncFragment.startSyncing();
    }

    /**
     * Builds an adapter that turns the task library's callbacks into OnSyncingListener calls,
     * adding syncType and requestCode to progress and completion.
     */
    private OnSyncListener<HttpResponseObject> getSyncListener(int requestCode, long mappedRequestCode,
                                                               final int syncType, final OnSyncingListener listener) {
        return new OnSyncListener<HttpResponseObject>() {
            @Override
            public void onPrepare() {
                if (listener != null) {
                    listener.onPrepare();
                }
            }

            @Override
            public void onProgressUpdate(int donePercentage) {
                if (listener != null) {
                    listener.onProgressUpdate(syncType, requestCode, donePercentage);
                } else {
                    Log.e("NISSAN", "LISTENER IS NULL");
                }
            }

            @Override
            public void onComplete(HttpResponseObject response) {
                if (response != null && response.success()) {
                    Log.d("NISSAN", "process sync response = " + response.getResponse());
                }
                if (listener != null) {
                    listener.onComplete(syncType, requestCode, response);
                    Log.d("NISSAN", "REMOVING LISTENER - " + mappedRequestCode);
                    // The removal only happens when a listener exists; a null listener was never
                    // put in the map by init.
                    listeners.remove(mappedRequestCode);
                } else {
                    Log.e("NISSAN", "LISTENER IS NULL");
                }
            }
        };
    }

    /**
     * Callbacks for a caller of sync(); the adapters fill T with HttpResponseObject.
     */
    public interface OnSyncingListener<T> {
        void onPrepare();
        void onProgressUpdate(int type, int requestCode, int completionPercentage);
        void onComplete(int type, int requestCode, T response);
    }
}
