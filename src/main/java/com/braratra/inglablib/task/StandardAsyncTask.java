/*
 * A generic AsyncTask base class. Its lifecycle overrides only defer to the superclass, and
 * doInBackground returns null, so subclasses supply the real work. Three protected helpers pass
 * prepare, progress and completion events to an optional OnSyncListener, and each one does nothing
 * when no listener is set. This class never calls those helpers itself; a subclass decides when
 * each event fires, and the listener can be swapped at any time through the setter.
 */
package com.braratra.inglablib.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.braratra.inglablib.listener.OnSyncListener;

public class StandardAsyncTask<A, B, C> extends AsyncTask<A, B, C> {

    protected Context context;
    protected OnSyncListener<C> onSyncListener;

    public StandardAsyncTask(Context context, OnSyncListener onSyncListener) {
        this.context = context;
        this.onSyncListener = onSyncListener;
    }

    /**
     * This overload stores the Activity in the same fields as the Context overload.
     */
    public StandardAsyncTask(Activity context, OnSyncListener onSyncListener) {
        this.context = context;
        this.onSyncListener = onSyncListener;
    }

    public OnSyncListener<C> getOnSyncListener() {
        return onSyncListener;
    }

    public void setOnSyncListener(OnSyncListener<C> onSyncListener) {
        this.onSyncListener = onSyncListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(B... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected C doInBackground(A... params) {
        // Unless a subclass overrides this, onPostExecute always receives null.
        return null;
    }

    @Override
    protected void onPostExecute(C object) {
        super.onPostExecute(object);
    }

    protected void onPrepareCallback() {
        if (onSyncListener != null) {
            onSyncListener.onPrepare();
        }
    }

    protected void onProgressUpdateCallback(int donePercentage) {
        if (onSyncListener != null) {
            onSyncListener.onProgressUpdate(donePercentage);
        }
    }

    protected void onCompleteCallback(C result) {
        if (onSyncListener != null) {
            onSyncListener.onComplete(result);
        }
    }
}
