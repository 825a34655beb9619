/*
 * Fetches sales target figures and replaces the locally stored ones. execConnection posts the
 * stored token and the current time as JSON on an AsyncHttpClient, so it returns at once and the
 * callbacks run later. A reply whose result is "Error" goes to ErrorMessage.errorPopup and stored
 * data is left alone. Otherwise Jackson maps the reply, the title date is saved, the target rows
 * are cleared and refilled from four lists, and the refresh flag is reset. onStart and onFinish
 * broadcast progress on and off, and onFailure broadcasts a toast text.
 */
package com.solvotra.tcmaps.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.solvotra.tcmaps.JSONMapper.GetSalesTarget;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.BookingDetailList;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.FIDetailList;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.LeadDetailList;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.ProspectDetailList;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.StartStopIndicators.RunningIndicator;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.data.LocalDataString;
import com.solvotra.tcmaps.data.RawQuery.SalesTargetRepo;
import com.solvotra.tcmaps.tools.MyTools;
import com.solvotra.tcmaps.tools.TinyDB;
import com.solvotra.tcmaps.util.FileUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesTargetConnection {

	/**
	 * Created once per instance, so timeout and retry settings made in execConnection carry over
	 * to later calls on the same object.
	 */
	private AsyncHttpClient client;
	private String url = ServerURL.salestarget;

	private String Tag = ServerURL.salestarget;
	private FileUtil fileUtil;
	/**
	 * Used for resources, preferences, broadcasts and error dialogs; the 501 and 503 dialogs cast
	 * it to Activity, so it must be one when those codes can come back.
	 */
	private Context c;

	public SalesTargetConnection(Context context) {
		c = context;
		client = new AsyncHttpClient();
		fileUtil = FileUtil.getInstance(context);
	}

	public void execConnection() {

		try {
			JSONObject payload = new JSONObject();
			String username = (String) fileUtil.getPreference("login username", "");

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			Date currentDate = new Date();
			String dateString = dateFormat.format(currentDate);

			payload.put("token", fileUtil.getPreference("token", ""));

			// lastSyncDate is the current device time as 17 digits, year through milliseconds in
			// the pattern yyyyMMddHHmmssSSS, in the default time zone.
			payload.put("lastSyncDate", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));

			Header[] headers = {
					new BasicHeader("AppVersion", c.getResources().getString(R.string.app_version)),
					new BasicHeader("Content-Type", "application/json; charset=utf-8")

            };

			StringEntity entity = new StringEntity(payload.toString());

			// Timeout and retry count come from string resources, which must hold plain integers
			// or parseInt throws NumberFormatException.
			client.setTimeout(Integer.parseInt(c.getResources().getString(R.string.timeout)));
			client.setMaxRetriesAndTimeout(Integer.parseInt(c.getResources().getString(R.string.retries)),Integer.parseInt(c.getResources().getString(R.string.timeout)));

			// The handler is built inline so it can use c and Tag; callbacks come as onStart, then
			// onSuccess or onFailure, then onFinish.
			client.post(c, url, headers, entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String salesTargetJson = "";

					try {
						salesTargetJson = new String(responseBody,"UTF-8");
						Log.d(Tag, "Success string: " + salesTargetJson);

						try {
							// The reply is first read with org.json to catch a server error
							// report; for example
							// {"result":"error","Body":{"error":"501","message":"x"}} matches
							// case-insensitively and opens the session-expired dialog.
							if(new JSONObject(salesTargetJson).getString("result")!=null){
								if(new JSONObject(salesTargetJson).getString("result").equalsIgnoreCase("Error")) {
									ErrorMessage.errorPopup(c, Integer.parseInt(new JSONObject(salesTargetJson).getJSONObject("Body").getString("error")), new JSONObject(salesTargetJson).getJSONObject("Body").getString("message"));
									// Returning here leaves the stored targets and the refresh
									// flag untouched, while onFinish still runs and turns progress
									// off.
									return;
								}
							}
						} catch (JSONException e) {
							// A reply with no result field throws here and is treated as data,
							// going on to the Jackson mapping.
							e.printStackTrace();
						}

						ObjectMapper mapper = new ObjectMapper();
						// Fields in the reply that GetSalesTarget does not declare are ignored
						// instead of failing the mapping.
						mapper.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

						GetSalesTarget salesTarget = mapper.readValue(salesTargetJson, GetSalesTarget.class);
						// The title date is saved under the salestarget URL plus "titleDate", so
						// anything reading it must build the same key.
						MyTools.saveData(c, ServerURL.salestarget+"titleDate", salesTarget.getTitleDate());

						// All four lists come from the same body object, and each is read before
						// deleteAll, so the clearing happens only once mapping has succeeded.
						List<FIDetailList> salesTargetFIDetailList= salesTarget.getBodyObject().getFiDetList();
						List<BookingDetailList>salesTargetBookingDetailList= salesTarget.getBodyObject().getBookingDetList();
						List<ProspectDetailList>salesTargetProspectDetailList= salesTarget.getBodyObject().getProsDetList();
						List<LeadDetailList>salesTargetLeadDetailList= salesTarget.getBodyObject().getLeadDetList();
						// Cleared only once the reply has been read, so a reply that does not map
						// keeps the stored targets.
						SalesTargetRepo.deleteAll();

						Log.d(Tag, "FI - Loop " + salesTargetFIDetailList);
						// Each list is checked on its own; a null one adds no rows after deleteAll
						// above has run.
						if(salesTargetFIDetailList!=null){
							for (int b=0; b<salesTargetFIDetailList.size(); b++){
								Log.d(Tag, "FI - Loop " + Integer.toString(salesTargetFIDetailList.size()));

								// FI rows hold model group name, target, total and sort order; two
								// FI entries give two insertSalesTargetFI calls.
								String[] dataArray = new String[4];
								dataArray[0] = salesTargetFIDetailList.get(b).getModel_group_name();
								dataArray[1] = salesTargetFIDetailList.get(b).getFitarget();
								dataArray[2] = salesTargetFIDetailList.get(b).getFitotal();
								dataArray[3] = salesTargetFIDetailList.get(b).getSort_order();


								SalesTargetRepo.insertSalesTargetFI(dataArray);
							}
						}

						if(salesTargetBookingDetailList!=null){
							for (int b=0; b<salesTargetBookingDetailList.size(); b++){
								Log.d(Tag, "Booking - Loop " + Integer.toString(salesTargetBookingDetailList.size()));

								// Booking rows use the same four-field layout as FI rows, filled
								// with the booking target and total.
								String[] dataArray = new String[4];
								dataArray[0] = salesTargetBookingDetailList.get(b).getModel_group_name();
								dataArray[1] = salesTargetBookingDetailList.get(b).getBktarget();
								dataArray[2] = salesTargetBookingDetailList.get(b).getBktotal();
								dataArray[3] = salesTargetBookingDetailList.get(b).getSort_order();


								SalesTargetRepo.insertSalesTargetBooking(dataArray);
							}
						}

						if(salesTargetProspectDetailList!=null){
							for (int b=0; b<salesTargetProspectDetailList.size(); b++){
								Log.d(Tag, "Prospect - Loop " + Integer.toString(salesTargetProspectDetailList.size()));

								// Prospect rows have three fields, target, hot and warm values,
								// with no model group or sort order.
								String[] dataArray = new String[3];
								dataArray[0] = salesTargetProspectDetailList.get(b).getProstarget();
								dataArray[1] = salesTargetProspectDetailList.get(b).getProshot();
								dataArray[2] = salesTargetProspectDetailList.get(b).getProswarm();


								SalesTargetRepo.insertSalesTargetProspect(dataArray);
							}
						}

						if(salesTargetLeadDetailList!=null){
							for (int b=0; b<salesTargetLeadDetailList.size(); b++){
								Log.d(Tag, "Lead - Loop " + Integer.toString(salesTargetLeadDetailList.size()));

								// Lead rows have three fields: source, target and actual values.
								String[] dataArray = new String[3];
								dataArray[0] = salesTargetLeadDetailList.get(b).getLeadsource();
								dataArray[1] = salesTargetLeadDetailList.get(b).getLeadtarget();
								dataArray[2] = salesTargetLeadDetailList.get(b).getLeadactual();


								SalesTargetRepo.insertSalesTargetLead(dataArray);
							}
						}

						// Reached only when mapping and every insert finished without a caught
						// exception, so after a failed parse the flag stays as it was.
						TinyDB tinydb = new TinyDB(c);
						tinydb.putBoolean(LocalDataString.refreshSalesTarget, false);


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

					Intent networkToastIntent= new Intent(BroadcastStrings.toast);
					networkToastIntent.putExtra("type", BroadcastStrings.toast);
					networkToastIntent.putExtra("statusText", errorMessage != null ? errorMessage : "Please make sure that you have network connectivity and try again.");

					c.sendBroadcast(networkToastIntent);
				}

				@Override
				public void onStart(){
					super.onStart();
					Log.d(Tag, "start ");
					// The running marker is saved under the RunningIndicator.leadsPerformance key,
					// and progress true goes out on the refreshSalesTarget action.
					MyTools.saveData(c, RunningIndicator.leadsPerformance , "true");
					Intent i = new Intent(BroadcastStrings.refreshSalesTarget);
					i.putExtra("type", BroadcastStrings.progress);
					i.putExtra(BroadcastStrings.progress, true);
					c.sendBroadcast(i);
				}

				@Override
				public void onFinish(){
					super.onFinish();
					Log.d(Tag, "finish ");
					// This class has no completion listener, so the progress-false broadcast is
					// the only signal that the request has ended.
					MyTools.saveData(c, RunningIndicator.leadsPerformance , "false");
					Intent i = new Intent(BroadcastStrings.refreshSalesTarget);
					i.putExtra("type", BroadcastStrings.progress);
					i.putExtra(BroadcastStrings.progress, false);
					c.sendBroadcast(i);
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
}
