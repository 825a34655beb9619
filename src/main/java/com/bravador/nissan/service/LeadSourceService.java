/*
 * Loads the active, not deleted lead sources on a background thread and delivers them to a
 * ServiceInvoker. getInstance builds one shared instance on first use, bound to the first Context
 * passed. getLeadSourceList starts a task on the shared AsyncTask thread pool whose background
 * step queries LeadSourceDataSource; the result reaches the invoker on the main thread together
 * with the caller's from value.
 */
package com.bravador.nissan.service;

import android.content.Context;
import android.os.AsyncTask;

import com.bravador.nissan.db.LeadSourceDataSource;
import com.bravador.nissan.domain.LeadSource;

import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;

public class LeadSourceService {

	private static LeadSourceService leadSourceService = null;
	public static LeadSourceService getInstance(Context context) {
		if (null == leadSourceService) {
			leadSourceService = new LeadSourceService(context);
		}
		return leadSourceService;
	}
	private Context context;
	private LeadSourceService(Context context) {
		this.context = context;
	}
		
	public void getLeadSourceList(ServiceInvoker serviceInvoker, int from) {
		GetLeadSourceListTask getLeadSourceListTask = new GetLeadSourceListTask(serviceInvoker, from);
        getLeadSourceListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
	
	private class GetLeadSourceListTask extends AsyncTask<String, Integer, ServiceResponse> {

		private ServiceInvoker serviceInvoker;
		private int from;
		
		public GetLeadSourceListTask(ServiceInvoker serviceInvoker, int from) {
			this.serviceInvoker = serviceInvoker;
			this.from = from;
		}
		
		@Override
		protected ServiceResponse doInBackground(String... params) {
			// A LeadSource bean with deleted set to false and active set to true serves as the
			// search criteria handed to findBean.
			LeadSource crit = new LeadSource();
			crit.setDeleted(false);
			crit.setActive(true);
			// The error slot is always null here, so callers never get a failure message from this
			// task.
			return new ServiceResponse(null, LeadSourceDataSource.getInstance(context).findBean(crit,null));
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// nothing
		}

		@Override
		protected void onPostExecute(ServiceResponse result) {
			serviceInvoker.complete(from, result);
		}
		
	}
}
