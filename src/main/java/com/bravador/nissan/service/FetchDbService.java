/*
 * Exports the app's encrypted database on a background thread and reports the outcome back to a
 * caller. getInstance builds one shared instance on its first call and keeps that first Context;
 * later calls return the same instance and ignore their argument. fetching starts a task on the
 * shared AsyncTask thread pool, whose background step calls Util.exportEncryptedDB, and
 * onPostExecute passes the wrapped result to the invoker on the main thread.
 */
package com.bravador.nissan.service;

import android.content.Context;
import android.os.AsyncTask;

import com.bravador.util.Util;

import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;

public class FetchDbService {

	public static final int TYPE_STORE_LOCAL = 1;
	public static final int TYPE_STORE_REMOTE = 2;
	
	private static FetchDbService fetchDbService = null;
	public static FetchDbService getInstance(Context context) {
		if (null == fetchDbService) {
			fetchDbService = new FetchDbService(context);
		}
		return fetchDbService;
	}
	
	private Context context;
	
	private FetchDbService(Context context) {
		this.context = context;
	}
	
	public void fetching(ServiceInvoker serviceInvoker, int from, int type) {
		FetchingTask fetchingTask = new FetchingTask(serviceInvoker, from);
        fetchingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
	}
	
	private class FetchingTask extends AsyncTask<Integer, Integer, ServiceResponse> {

		private ServiceInvoker serviceInvoker;
		private int from;
		
		public FetchingTask(ServiceInvoker serviceInvoker, int from) {
			this.serviceInvoker = serviceInvoker;
			this.from = from;
		}
		
		@Override
		protected ServiceResponse doInBackground(Integer... integers) {
				String error = null;
				// A null return from the export counts as failure and sets the error text; any
				// other string becomes the response data with a null error.
				String Success = Util.exportEncryptedDB(context, context.getPackageName(), "nissan.db", false);
				if (null == Success) {
					error = "Fail to export to local";
				}
				
				return new ServiceResponse(error, Success);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// nothing
		}

		@Override
		protected void onPostExecute(ServiceResponse result) {
			// Runs on the main thread once the export returns, passing from back unchanged
			// alongside the result.
			serviceInvoker.complete(from, result);
		}
		
	}
}
