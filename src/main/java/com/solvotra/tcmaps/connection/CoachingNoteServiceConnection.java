/*
 * Fetches coaching notes from the server and replaces the locally stored notes. onHandleIntent
 * posts the stored token as JSON. Because the client is synchronous, onHandleIntent then waits on
 * the service's worker thread until the callbacks have run. On success the reply is mapped with
 * Jackson, its title date saved, the note table cleared and refilled, and the refresh flag reset.
 * onStart and onFinish broadcast progress on and off around the request, and onFinish also
 * notifies the listener if one is set.
 */
package com.solvotra.tcmaps.connection;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.solvotra.tcmaps.JSONMapper.CoachingNotesBody;
import com.solvotra.tcmaps.JSONMapper.GetCoachingNote;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.CoachingNotesList;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.StartStopIndicators.RunningIndicator;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.data.LocalDataString;
import com.solvotra.tcmaps.data.RawQuery.CoachingNoteRepo;
import com.solvotra.tcmaps.service.GCMInterfaceListener;
import com.solvotra.tcmaps.tools.MyTools;
import com.solvotra.tcmaps.tools.TinyDB;
import com.solvotra.tcmaps.util.FileUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachingNoteServiceConnection extends IntentService {

	/**
	 * A SyncHttpClient runs the request and its callbacks on the calling thread, so onHandleIntent
	 * does not return before the reply is handled; an IntentService stops once onHandleIntent
	 * returns and no more intents are queued.
	 */
	private AsyncHttpClient client = new SyncHttpClient();
	
	private GCMInterfaceListener listener;
	
	private String url = ServerURL.coachingnote;
	private String Tag = ServerURL.coachingnote;
	private FileUtil fileUtil;
	
	public CoachingNoteServiceConnection() {
		super("CoachingNoteServiceConnection");
		
		fileUtil = FileUtil.getInstance(this);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// The body is a one-field JSON object holding the stored token, or the default given
			// to getPreference when none is saved.
			JSONObject payload = new JSONObject();

			payload.put("token", fileUtil.getPreference("token", ""));

			Header[] headers = {
					new BasicHeader("AppVersion", getResources().getString(R.string.app_version)),
					new BasicHeader("Content-Type", "application/json; charset=utf-8")
			};
			StringEntity entity = new StringEntity(payload.toString());

			// Timeout and retry count come from string resources, which must hold plain integers
			// or parseInt throws NumberFormatException.
			client.setTimeout(Integer.parseInt(getResources().getString(R.string.timeout)));
			client.setMaxRetriesAndTimeout(Integer.parseInt(getResources().getString(R.string.retries)),Integer.parseInt(getResources().getString(R.string.timeout)));

			// Callbacks come as onStart, then onSuccess or onFailure, then onFinish, with onRetry
			// called before each repeated attempt.
			client.post(this, url, headers, entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String responseJson;

					try {
						responseJson = new String(responseBody, "UTF-8");
						Log.d(Tag, "Success string: " + responseJson);

						ObjectMapper mapper = new ObjectMapper();
						// Fields in the reply that GetCoachingNote does not declare are ignored
						// instead of failing the mapping.
						mapper.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

						GetCoachingNote coachingNote = mapper.readValue(responseJson, GetCoachingNote.class);
						// The title date is saved under the coachingNotes URL plus "titleDate", so
						// anything reading it must build the same key.
						MyTools.saveData(CoachingNoteServiceConnection.this, ServerURL.coachingNotes + "titleDate", coachingNote.getTitleDate());

						// Only the first element of the reply body is read, and it must be a
						// CoachingNotesBody for the cast to succeed.
						List<CoachingNotesList> coachingNotesList = ((CoachingNotesBody) coachingNote.getBody().get(0)).getCoachingNotesList();
						Log.d(Tag, "CN - **Loop** " + coachingNotesList);
						// Cleared only once the reply has been read, so a reply that does not map
						// keeps the stored notes.
						CoachingNoteRepo.deleteAll();
						// A null list adds no rows after deleteAll above, so the table is left
						// empty.
						if (coachingNotesList != null) {
							for (int d = 0; d < coachingNotesList.size(); d++) {
								Log.d(Tag, "CN - ***Loop*** " + Integer.toString(coachingNotesList.size()));

								// Each note becomes a four-string row of id, note text, date and
								// creator; a reply with three notes gives three inserts in reply
								// order.
								String[] dataArray = new String[4];
								dataArray[0] = coachingNotesList.get(d).getIdt_coaching_note();
								dataArray[1] = coachingNotesList.get(d).getCoaching_note();
								dataArray[2] = coachingNotesList.get(d).getNotedate();
								dataArray[3] = coachingNotesList.get(d).getNotecreator();

								CoachingNoteRepo.insertCoachingNote(dataArray);
							}
						}

						// Reached only when the whole success path ran; a caught mapping or IO
						// exception skips this, leaving the refresh flag as it was.
						TinyDB tinydb = new TinyDB(CoachingNoteServiceConnection.this);
						tinydb.putBoolean(LocalDataString.refreshCoachingNotes, false);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					// Commons HttpClient gives null for a code with no known reason phrase, such
					// as 0, and then the fixed connectivity text is broadcast instead.
					String errorMessage = HttpStatus.getStatusText(statusCode);
					Log.d(Tag, Integer.toString(statusCode));

					Intent networkToastIntent = new Intent(BroadcastStrings.toast);
					networkToastIntent.putExtra("type", BroadcastStrings.toast);
					networkToastIntent.putExtra("statusText", errorMessage != null ? errorMessage : "Please make sure that you have network connectivity and try again.");
					sendBroadcast(networkToastIntent);
				}

				@Override
				public void onStart(){
					super.onStart();
					Log.d(Tag, "start ");
					// The running marker is saved under the RunningIndicator.leadsPerformance key,
					// and progress true goes out on the refreshCoachingNotes action.
					MyTools.saveData(CoachingNoteServiceConnection.this, RunningIndicator.leadsPerformance , "true");
					Intent i = new Intent(BroadcastStrings.refreshCoachingNotes);
					i.putExtra("type", BroadcastStrings.progress);
					i.putExtra(BroadcastStrings.progress, true);
					sendBroadcast(i);
				}

				@Override
				public void onFinish(){
					super.onFinish();
					Log.d(Tag, "finish ");
					MyTools.saveData(CoachingNoteServiceConnection.this, RunningIndicator.leadsPerformance , "false");
					Intent i = new Intent(BroadcastStrings.refreshCoachingNotes);
					i.putExtra("type", BroadcastStrings.progress);
					i.putExtra(BroadcastStrings.progress, false);
					sendBroadcast(i);

					// onFinish runs after both success and failure, so a set listener hears of
					// every finished request.
					if (listener!=null){
						listener.onTaskCompleted();
					}
				}

				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
					Log.d(Tag, "Request retrying: " + retryNo);
				}

				@Override
				public void onCancel() {
					super.onCancel();
					Log.d(Tag, "Request cancelled");
				}
			});
		} catch (JSONException e) {
			Log.d(Tag, "JSONObject payload error");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			Log.d(Tag, "StringEntity UnsupportedEncodingException");
			e.printStackTrace();
		}
	}

	public void setListener(GCMInterfaceListener listener) {
		this.listener = listener;
	}
}
