/*
 * Sends a password change for the given user in the background and hands the server response to
 * the completion callback on the main thread.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.UserLoginService;

public class ChangePasswordTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {

    private static final String EXCEPTION = "ChangePasswordTask Exception: ";
    private UserLoginService userLoginService;

    private String username;
    private String oldPassword;
    private String newPassword;
    private HttpResponseObject response;

    public ChangePasswordTask(Context context, String username, String oldPassword, String newPassword, OnSyncListener dp) {
        super(context, dp);
        this.username = username;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        userLoginService = new UserLoginService(context);
    }

    @Override
    protected HttpResponseObject doInBackground(Void... params) {
        try {
            response = userLoginService.changePassword(username, oldPassword, newPassword);
        } catch (Exception e) {
            // On an exception the response field stays null, so the callback receives null.
            Log.e("NISSAN", EXCEPTION + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(HttpResponseObject response) {
        // The callback gets the response whether it succeeded or failed, so the caller must check
        // it.
        onCompleteCallback(response);
    }
}
