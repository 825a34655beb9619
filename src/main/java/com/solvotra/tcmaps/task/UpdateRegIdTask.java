/*
 * Sends a registration id to the server on a background thread and passes the response to the
 * listener, logging its body when there is one. Any exception is logged, and the listener then
 * receives null.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.UserLoginService;

public class UpdateRegIdTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {

    private UserLoginService userLoginService;
    private String regId;
    private FileUtil fileUtil;

    public UpdateRegIdTask(Context context, String regId, OnSyncListener onSyncListener) {
        super(context, onSyncListener);

        init();

        this.regId = regId;

        fileUtil = FileUtil.getInstance(context);

    }

    /**
     * Uses the context field set by the superclass constructor, so it must run after super(...).
     */
    private void init() {
        userLoginService = new UserLoginService(context);
    }

    @Override
    protected HttpResponseObject doInBackground(Void... params) {
        HttpResponseObject response = null;

        try {

            response = userLoginService.updateRegIdToServer(regId);

            if (response != null) {

                Log.d("NISSAN", "update regid response = " + response.getResponse());

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NISSAN", "Update RegID Task Exception: " + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(HttpResponseObject response) {
        // Called for success, failure and null alike, leaving the listener to check the result.
        onCompleteCallback(response);
    }
}
