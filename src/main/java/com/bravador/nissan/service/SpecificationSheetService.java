/*
 * Looks up specification variants by name on a background thread and returns them through a
 * ServiceInvoker. getInstance builds one shared instance on first use, bound to the first Context
 * it receives. getSpecificationSheetList passes the name as the task's only parameter,
 * doInBackground queries SpecificationDataSource, and onPostExecute hands the response, with a
 * null error, to the invoker on the main thread along with from.
 */
package com.bravador.nissan.service;

import android.content.Context;
import android.os.AsyncTask;

import com.bravador.nissan.db.SpecificationDataSource;
import com.bravador.nissan.domain.SpecificationVariant;

import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;

public class SpecificationSheetService {

	private static SpecificationSheetService specificationSheetService = null;
	public static SpecificationSheetService getInstance(Context context) {
		if (null == specificationSheetService) {
			specificationSheetService = new SpecificationSheetService(context);
		}
		return specificationSheetService;
	}
	private Context context;
	private SpecificationSheetService(Context context) {
		this.context = context;
	}
		
	public void getSpecificationSheetList(ServiceInvoker serviceInvoker, int from, String name) {
		GetSpecificationSheetListTask getSpecificationSheetListTask = new GetSpecificationSheetListTask(serviceInvoker, from);
        // THREAD_POOL_EXECUTOR lets lookups run in parallel instead of queuing behind other
        // AsyncTasks on the serial default executor.
        getSpecificationSheetListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
	}
	
	private class GetSpecificationSheetListTask extends AsyncTask<String, Integer, ServiceResponse> {

		private ServiceInvoker serviceInvoker;
		private int from;
		
		public GetSpecificationSheetListTask(ServiceInvoker serviceInvoker, int from) {
			this.serviceInvoker = serviceInvoker;
			this.from = from;
		}
		
		@Override
		protected ServiceResponse doInBackground(String... name) {
			SpecificationVariant entity = new SpecificationVariant();
			// The name is placed in a SpecificationVariant bean and read back from it;
			// findSpecificationVariant gets null as its first argument.
			entity.setName(name[0]);
			
			return new ServiceResponse(null, 
					SpecificationDataSource.getInstance(context).findSpecificationVariant(null, entity.getName()));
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
