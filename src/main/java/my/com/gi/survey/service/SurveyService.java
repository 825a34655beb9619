/*
 * Loads the survey list and survey report charts in background tasks for the survey screens.
 * loadAdapter asks the backend's surveyList call for the list and replaces the local survey table
 * with it. It then reads the table back, fills the given adapter on the main thread and calls the
 * fragment's adapterLoadComplete. loadReport asks the report call for a survey's chart image and
 * hands it to a ServiceInvoker. The list result marks success with the message "ok", while the
 * report result marks it with a null message.
 */
package my.com.gi.survey.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.ArrayList;
import java.util.Date;

import my.com.gi.survey.adapter.SurveyAdapter;
import my.com.gi.survey.db.SurveyDataSource;
import my.com.gi.survey.domain.DataSyncPayload;
import my.com.gi.survey.domain.Survey;
import my.com.gi.survey.fragment.SurveyFragment;
import my.com.gi.survey.util.GeneralUtil;

public class SurveyService {
	
	public static final int ADAPTER_SURVEY = 1;
	private static SurveyService surveyService=null;
	
	
	private Context context;
	
	private LanguageRepository languageRepository;
	
	private SurveyService(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call creates the instance, so its Context is the one used by every later
	 * task.
	 */
	public static SurveyService getInstance(Context context){
		if(surveyService==null){
			surveyService=new SurveyService(context);
		}
		return surveyService;
	}
		
	public void loadAdapter(SurveyFragment fragment,Object adapter, int type)
	{
		// A fresh Survey with nothing set is passed unchanged to findBean as the search criteria.
		Survey searchCriteria = new Survey();
		new LoadAdapterTask(fragment,adapter, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchCriteria);
	}
	
	
	public void loadReport(ServiceInvoker serviceInvoker,int from, String surveyid)
	{
		Survey searchCriteria = new Survey();
		searchCriteria.setCode(surveyid);
		new LoadReportTask(serviceInvoker,from).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchCriteria);
	}
	
	
	private class LoadAdapterTask extends AsyncTask<Survey, Integer, ServiceResponse>{
		private Object adapter;
		private int type;
		private SurveyFragment fragment;
		public LoadAdapterTask(SurveyFragment fragment,Object adapter, int type){
			this.fragment=fragment;
			this.adapter = adapter;
			this.type = type;
		}
		
		@Override
		protected ServiceResponse doInBackground(Survey... criterias) {
					
			// fetch the list from the server, refresh the local table, then read it back from the table
			
			DataSyncPayload sync = new DataSyncPayload(); 
			String jsonString = GeneralUtil.talkWithBackend(context, MyApplication.SURVEY_URL_CONTACT+"surveyList", UserLoginService.getCurrentUser(context).getUsername(), sync.toJsonObject());
			
			String errorMsg = null;
			if(jsonString!=null&&!jsonString.trim().equals("")&&!jsonString.startsWith("ERROR")){ //let's update database first
				try{
					DataSyncPayload serverSync = new DataSyncPayload(jsonString);
					// The old rows are deleted before the new ones are saved, so a reply with no
					// surveys leaves the table empty.
					SurveyDataSource.getInstance(context).deleteAll(null);
					if(serverSync.getSurveys()!=null&&serverSync.getSurveys().length>0){
						SurveyDataSource.getInstance(context).saveBean(serverSync.getSurveys(), null);
					}
				}catch(Exception e){
					errorMsg = "ERROR: "+e.toString();
					e.printStackTrace();
				}
			}else{
				// When the reply is null, errorMsg stays null, so the step below reads the
				// existing table and reports "ok".
				errorMsg = jsonString;
			}
			ServiceResponse serviceResp=null;
			// The table is read only when no error was recorded, and the rows read are what the
			// adapter receives.
			if(errorMsg==null){//can fetch from database
				ArrayList<Survey> result = SurveyDataSource.getInstance(context).findBean(criterias[0], null);
				serviceResp = new ServiceResponse("ok", result); 
			}else{
				serviceResp = new ServiceResponse(errorMsg, null);
			}
			
			return serviceResp;
					
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onPostExecute(ServiceResponse response) {
			
			// The repository is built with the service's Context and is used only for the failure
			// toast's label.
			languageRepository = new LanguageRepository(context);
			// Only the exact message "ok" counts as success; any error text, including an empty
			// reply, shows the fetch-failure toast and leaves the adapter as it was.
			if(response.getMessage().equals("ok")){
				ArrayList<Survey> arr = (ArrayList<Survey>)response.getObj();
				// A null or empty result clears the adapter through setSurveys(null) instead of
				// keeping the old rows.
				if(arr!=null&&arr.size()>0){
					// Only the ADAPTER_SURVEY type is cast to SurveyAdapter and filled; other type
					// values leave the adapter untouched.
					if(type == ADAPTER_SURVEY){
						((SurveyAdapter)adapter).setSurveys(arr.toArray(new Survey[arr.size()]));
					}
				}else{
					if(type == ADAPTER_SURVEY){
						((SurveyAdapter)adapter).setSurveys(null);
					}
				}
				
			}else{
				Toast.makeText(context, languageRepository.getTextLabel(FileUtil.getCurrentLocale(context),"sr_fetch_fail_list"), Toast.LENGTH_SHORT).show();
			}
			
			Log.d("SRV","Survey invalidateOptionsMenu "+new Date());
			// The fragment is notified on both success and failure, so it can hide its syncing
			// icon and update its empty text.
			fragment.adapterLoadComplete();
			Log.d("SRV","Survey Called to hideSyncingIcon on "+new Date());
		
						
			
			
		}
		
	}
	
	private class LoadReportTask extends AsyncTask<Survey, Integer, ServiceResponse>{
		private ServiceInvoker serviceInvoker;
		private int from;
		public LoadReportTask(ServiceInvoker serviceInvoker, int from){
			this.serviceInvoker=serviceInvoker;
			this.from=from;
		}
		
		@Override
		protected ServiceResponse doInBackground(Survey... criterias) {
					
			
			DataSyncPayload request = new DataSyncPayload(); 
			request.setSurveyCode(criterias[0].getCode());

			String jsonString = GeneralUtil.talkWithBackend(context, MyApplication.SURVEY_URL_CONTACT+"report", UserLoginService.getCurrentUser(context).getUsername(), request.toJsonObject());
			
			ServiceResponse serviceResp=null;
			if(jsonString!=null&&!jsonString.trim().equals("")&&!jsonString.startsWith("ERROR")){
					// Only the chart image is taken from the reply; when it is missing, the
					// invoker gets an error message instead of a null object.
					String chart = new DataSyncPayload(jsonString).getChartImage();
					serviceResp = chart != null ? new ServiceResponse(null, chart)
							: new ServiceResponse("ERROR: no chart image in reply", null);
				}else{
					//if server error or empty string, we pass it on to the invoker
					serviceResp = new ServiceResponse(jsonString, null);
				}
				
				return serviceResp;

		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onPostExecute(ServiceResponse response) {
			// This runs on the main thread, and the invoker receives its own from tag back with
			// the response.
			this.serviceInvoker.complete(from, response);
		}
		
	}
}
