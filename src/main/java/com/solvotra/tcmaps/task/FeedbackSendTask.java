/*
 * Sends one feedback message to the server and records the attempt locally whatever the outcome.
 * doInBackground wraps the stored token and the message in a JSON object and posts it through
 * FeedbackService. It then saves a Feedback row marked submitted or failed, and returns the
 * response, which onPostExecute passes to the listener.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.dao.FeedbackRepository;
import com.solvotra.tcmaps.db.domain.Feedback;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.GLog;
import com.solvotra.tcmaps.web.FeedbackService;
import com.solvotra.tcmaps.web.HttpResponseObject;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class FeedbackSendTask extends StandardAsyncTask<String, Void, HttpResponseObject> {

	private static final String EXCEPTION = "FeedbackSendTask Exception: ";

	private HttpResponseObject response;

	private FileUtil fileUtil;
	
	private FeedbackRepository feedbackRepository;

	private FeedbackService feedbackService;
	
	private String message;

	/**
	 * Async task constructor
	 */
	
	public FeedbackSendTask(Context context, OnSyncListener callbackListener) {
		super(context, callbackListener);
		this.feedbackRepository = new FeedbackRepository(context);
		this.feedbackService = new FeedbackService(context);
		this.fileUtil = FileUtil.getInstance(context);
	}
	
	@Override
	protected HttpResponseObject doInBackground(String... values) {
		
		// With no argument array, the response field is returned (still null for a new task) and
		// nothing is recorded.
		if(values == null){
			return response;
		}
		
		message = values[0];
		
		GLog.d("NISSAN", "feedback message = " + message);
		
		try{
			
			JSONObject obj = new JSONObject();
			// "<no token>" is sent when no token preference has been stored.
			obj.put("token", fileUtil.getPreference("token", "<no token>"));
			obj.put("message", message);
			
			response = feedbackService.sendFeedback(obj);

			
		} catch (Exception e) {
			
			// An exception leaves response null, so the saved row is marked failed.
			GLog.d("NISSAN", EXCEPTION + e);

		}
		
		// Called outside the try, so a record is written even when sending fails; it runs on the
		// background thread.
		saveFeedbackData(response);

		return response;
	}

	@Override
	protected void onPostExecute(HttpResponseObject response) {				
		onCompleteCallback(response);
	}
	
	private void saveFeedbackData(HttpResponseObject response){
		Feedback feedback = new Feedback();
		feedback.setLog(message);
		
		if(response != null && response.success()){
			feedback.setFeedbackStatus("SUBMITTED");
			
		}else{
			feedback.setFeedbackStatus("FAILED");
		}
		
		DateTime dt = new DateTime();
		// The time is stored twice: as a display string in day/month/year order with 24-hour time,
		// and as epoch milliseconds in modifiedDate.
		DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
		String str = fmt.print(dt);// printed date.
		
		feedback.setDate(str);
		feedback.setModifiedDate(dt.getMillis());
		feedback.setUser((String) fileUtil.getPreference("login username", "<no user>"));
		
		feedbackRepository.save(feedback);
	}

	

}
