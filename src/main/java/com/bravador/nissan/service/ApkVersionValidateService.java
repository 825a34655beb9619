/*
 * Asks the backend on a background thread whether the installed app version is accepted, and
 * passes the answer to a caller's ServiceInvoker on the main thread. One instance is kept per
 * process. Each validating call starts a new AsyncTask, and the from value comes back unchanged so
 * the invoker can tell which request finished.
 */
package com.bravador.nissan.service;

import android.content.Context;
import android.os.AsyncTask;

import com.bravador.nissan.domain.DataSyncPayload;
import com.bravador.nissan.domain.SimplePayload;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.web.UserLoginService;

import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;
import my.com.gi.survey.util.GeneralUtil;

public class ApkVersionValidateService {
	
	private static ApkVersionValidateService apkVersionValidateService = null;
	private Context context;
	
	/**
	 * Creates the shared instance on the first call. The context from that first call is kept, and
	 * contexts passed on later calls are ignored.
	 */
	public static ApkVersionValidateService getInstance(Context context) {
		if(apkVersionValidateService == null) {
			apkVersionValidateService = new ApkVersionValidateService(context);
		}
		return apkVersionValidateService;
	}
	
	private ApkVersionValidateService(Context context) {
		this.context = context;
	}
	
	public void validating(ServiceInvoker serviceInvoker, int from) {
		ValidatingTask validatingTask = new ValidatingTask(serviceInvoker, from);
		// Uses the thread-pool executor so this request can run alongside other AsyncTasks and
		// does not queue behind them on the default serial executor.
		validatingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
	}
	
	private class ValidatingTask extends AsyncTask<Integer, Integer, ServiceResponse> {
		
		private ServiceInvoker serviceInvoker;
		
		private int from;
		
		public ValidatingTask(ServiceInvoker serviceInvoker, int from) {
			this.serviceInvoker = serviceInvoker;
			this.from = from;
		}

		@Override
		protected ServiceResponse doInBackground(Integer... dummy) {
			// Posts a fresh DataSyncPayload to the apkVersionValidate endpoint under the current
			// user's name. This needs a logged-in user, or getCurrentUser's result cannot supply a
			// username.
			String ret = GeneralUtil.talkWithBackend(context, MyApplication.BASE_URL_CONTACT+"apkVersionValidate", UserLoginService.getCurrentUser(context).getUsername(), new DataSyncPayload().toJsonObject());
			// A reply starting with ERROR goes into the response's first argument with no payload.
			// Any other reply is wrapped as a SimplePayload in the second.
			if (ret.startsWith("ERROR")) {
				return new ServiceResponse(ret, null);
			}
			else {
				return new ServiceResponse(null, new SimplePayload(ret));
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			// Runs on the main thread and returns the caller's from tag with the result.
			serviceInvoker.complete(from, serviceResponse);
		}
		
	}

}
