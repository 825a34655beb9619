/*
 * Requests a password reset for a request id or email through ResetPasswordService on a background
 * thread and passes the response to onCompleteCallback. If the service throws, the error is logged
 * and the callback receives null.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.ResetPasswordService;

public class ResetPasswordTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {

	private static final String EXCEPTION = "ResetPasswordTask Exception: ";
	private String requestIdOrEmail;
	private ResetPasswordService resetPasswordService;
	private HttpResponseObject response;

	public ResetPasswordTask(Context context,
			String requestIdOrEmail, OnSyncListener dp) {
		super(context, dp);
		this.requestIdOrEmail = requestIdOrEmail;
		resetPasswordService = new ResetPasswordService(context);
	}

	@Override
	protected HttpResponseObject doInBackground(Void... voids) {
		try {
			// The field is assigned only when the call returns normally, so after an exception the
			// null initial value is returned.
			response = resetPasswordService.requestResetPassword(requestIdOrEmail);
		} catch (Exception e) {
			Log.e("NISSAN", EXCEPTION + e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(HttpResponseObject response) {
		onCompleteCallback(response);
	}
}
