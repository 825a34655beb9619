/*
 * Runs the survey-answer operations off the main thread: checking whether a presentation has a
 * survey, fetching a survey, saving answers and counting saved answers. Each public method starts
 * an AsyncTask on the shared thread-pool executor. In onPostExecute, on the main thread, the task
 * hands its ServiceResponse to the caller's ServiceInvoker together with the caller's own from
 * tag. A null message with an object means success. An error text means failure and comes from
 * either the backend or an "ERROR: " exception string. Every task uses the single Context kept by
 * the singleton.
 */
package my.com.gi.survey.service;

import android.content.Context;
import android.os.AsyncTask;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.UUID;

import my.com.gi.survey.db.AnsweredDataSource;
import my.com.gi.survey.domain.Answered;
import my.com.gi.survey.domain.DataSyncPayload;
import my.com.gi.survey.domain.Survey;
import my.com.gi.survey.util.GeneralUtil;

import org.json.JSONObject;

public class AnsweredService {
	
	private static AnsweredService answeredService=null;
	
	private Context context;

	
	private AnsweredService(Context context) {
		this.context = context;
	}
	
	/**
	 * The first caller's Context is kept; the Context given on later calls is ignored.
	 */
	public static AnsweredService getInstance(Context context){
		if(answeredService==null){
			answeredService=new AnsweredService(context);
		}
		return answeredService;
	}
	
	public void checkGotSurvey(ServiceInvoker serviceInvoker,int from, Integer presentationId)
	{
		// The presentation id travels as the task's only parameter and is read back as
		// presentationId[0].
		new CheckGotSurveyTask(serviceInvoker,from).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, presentationId);
	}
	
	public void getSurvey(ServiceInvoker serviceInvoker,int from, String surveyCode)
	{
		new GetSurveyTask(serviceInvoker,from).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, surveyCode);
	}
	
	public void saveAnswered(ServiceInvoker serviceInvoker,int from, Answered[] answereds)
	{
		// The empty-string parameter is not read; the answers reach the task through its
		// constructor.
		new SaveAnsweredTask(serviceInvoker,from,answereds).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
	
	public void countAnsweredForSurvey(ServiceInvoker serviceInvoker,int from, String surveyCode)
	{
		new CountAnsweredForSurveyTask(serviceInvoker,from).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, surveyCode);
	}
	
	private class CountAnsweredForSurveyTask extends AsyncTask<String, Integer, ServiceResponse>{
		private ServiceInvoker serviceInvoker;
		private int from;
		public CountAnsweredForSurveyTask(ServiceInvoker serviceInvoker,int from){
			this.serviceInvoker = serviceInvoker;	
			this.from= from;
		}
		
		@Override
		protected ServiceResponse doInBackground(String... surveyCode) {
			
			AnsweredDataSource answeredDataSource = AnsweredDataSource.getInstance(context);
			
			// The count is returned as an Integer object with a null message.
			return new ServiceResponse(null, new Integer(answeredDataSource.countAnsweredForSurvey(surveyCode[0])));
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onPostExecute(ServiceResponse response) {
			
			serviceInvoker.complete(from,response);
		}
		
	}
	
	private class SaveAnsweredTask extends AsyncTask<String, Integer, ServiceResponse>{
		private ServiceInvoker serviceInvoker;
		private Answered[] answereds;
		private int from;
		public SaveAnsweredTask(ServiceInvoker serviceInvoker, int from, Answered[] answereds){
			this.serviceInvoker = serviceInvoker;
			this.from=from;
			this.answereds=answereds;
		}
		
		@Override
		protected ServiceResponse doInBackground(String... dummy) {
					
			
			// Each answer gets a new code before saving: a random UUID, "_" and the last four
			// digits of the current millisecond time, so a time ending in ...5678 gives suffix
			// "5678".
			for(Answered answered:answereds)
			{
				String time = ""+ System.currentTimeMillis();
				answered.setCode(UUID.randomUUID().toString()+"_"+time.substring(time.length()-4));
			}
			// Answers are stored locally first; if that throws, the task returns an "ERROR: "
			// message and never contacts the backend.
			try{
				AnsweredDataSource answeredDataSource = AnsweredDataSource.getInstance(context);
				
				answeredDataSource.saveBean(answereds, null);
				
					
			}catch(Exception e){
				e.printStackTrace();
				return new ServiceResponse("ERROR: "+e.toString(),null);
			}
			
			DataSyncPayload sync = new DataSyncPayload();
			sync.setAnswereds(answereds);
			
			// The same answers are then sent to the backend's saveAnswered call under the current
			// user's name.
			String jsonString = GeneralUtil.talkWithBackend(context, MyApplication.SURVEY_URL_CONTACT+"saveAnswered", UserLoginService.getCurrentUser(context).getUsername(), sync.toJsonObject());
			ServiceResponse serviceResp=null;
			// A reply counts as success when it is non-null, not blank and does not start with
			// "ERROR". On success no object is returned, because the answers are already stored
			// locally.
			if(jsonString!=null&&!jsonString.trim().equals("")&&!jsonString.startsWith("ERROR")){
				try{
					//do nothing, we have saved the answereds
					serviceResp = new ServiceResponse(null, null);
				}catch(Exception e){
					e.printStackTrace();
					serviceResp = new ServiceResponse("ERROR: "+e.toString(), null);
				}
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
			
			serviceInvoker.complete(from,response);
			
		}
		
	}
	
	private class GetSurveyTask extends AsyncTask<String, Integer, ServiceResponse>{
		private ServiceInvoker serviceInvoker;
		private int from;
		public GetSurveyTask(ServiceInvoker serviceInvoker, int from){
			this.serviceInvoker = serviceInvoker;
			this.from=from;
		}
		
		@Override
		protected ServiceResponse doInBackground(String... surveyCode) {
					
			
			DataSyncPayload sync = new DataSyncPayload(); 
			sync.setSurveyCode(surveyCode[0]);//set survey code for server to find
			// The backend is asked for the survey with the given code, and a good reply is parsed
			// as JSON into a Survey.
			String jsonString = GeneralUtil.talkWithBackend(context, MyApplication.SURVEY_URL_CONTACT+"getSurvey", UserLoginService.getCurrentUser(context).getUsername(), sync.toJsonObject());
			ServiceResponse serviceResp=null;
			if(jsonString!=null&&!jsonString.trim().equals("")&&!jsonString.startsWith("ERROR")){
				try{
					serviceResp = new ServiceResponse(null, new Survey(new JSONObject(jsonString)));
						
				}catch(Exception e){
					e.printStackTrace();
					// A reply that fails to parse becomes an "ERROR: " message with no object.
					serviceResp = new ServiceResponse("ERROR: "+e.toString(), null);
				}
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
			
			serviceInvoker.complete(from,response);
			
		}
		
	}
	
	private class CheckGotSurveyTask extends AsyncTask<Integer, Integer, ServiceResponse>{
		private ServiceInvoker serviceInvoker;
		private int from;
		public CheckGotSurveyTask(ServiceInvoker serviceInvoker, int from){
			this.serviceInvoker = serviceInvoker;
			this.from=from;
		}
		
		@Override
		protected ServiceResponse doInBackground(Integer... presentationId) {
					
			
			DataSyncPayload sync = new DataSyncPayload(); 
			sync.setPresentationId(presentationId[0]);//tell server presId
			String jsonString = GeneralUtil.talkWithBackend(context, MyApplication.SURVEY_URL_CONTACT+"checkGotSurvey", UserLoginService.getCurrentUser(context).getUsername(), sync.toJsonObject());
			ServiceResponse serviceResp=null;
			if(jsonString!=null&&!jsonString.trim().equals("")&&!jsonString.startsWith("ERROR")){
				// The survey code is taken from the reply parsed as a DataSyncPayload and returned
				// as the object.
				serviceResp = new ServiceResponse(null, new DataSyncPayload(jsonString).getSurveyCode());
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
			
			// The task runs this on the main thread, so the invoker may update views directly.
			serviceInvoker.complete(from,response);
			
		}
		
	}
}
