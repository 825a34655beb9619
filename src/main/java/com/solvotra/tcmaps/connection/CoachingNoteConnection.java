/*
 * Fetches coaching notes from the server and replaces the local copies. execConnection posts a
 * JSON body carrying the stored token, with an AppVersion header, through an AsyncHttpClient. The
 * response handler's onStart and onFinish raise and clear a running flag and broadcast progress on
 * and off. onSuccess rejects error replies, maps the body with Jackson, stores the title date,
 * rewrites the CoachingNoteRepo rows and clears the refresh flag; onFailure broadcasts a toast
 * message. onFinish also notifies an optional listener and, when the connection was built for a
 * notification, opens the stored note's details.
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
import com.solvotra.tcmaps.JSONMapper.CoachingNotesBody;
import com.solvotra.tcmaps.JSONMapper.GetCoachingNote;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.CoachingNotesList;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.CoachingNoteDetailsActivity;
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

public class CoachingNoteConnection {

    private Context context;
    private AsyncHttpClient client;
    /**
     * When true, onFinish opens the notified note's details screen after the fetch.
     */
    private boolean fromNot;

    private String url = ServerURL.coachingnote;

    /**
     * Log tag; it reuses the endpoint URL string.
     */
    private String Tag = ServerURL.coachingnote;
    private FileUtil fileUtil;
    private GCMInterfaceListener listener;

    public CoachingNoteConnection(Context context, boolean isNot) {
        this.context = context;
        client = new AsyncHttpClient();
        this.fileUtil = FileUtil.getInstance(context);
        fromNot = isNot;
    }

        /**
         * The listener is read only in onFinish, so it must be set before the request finishes to
         * be notified.
         */
        public void setListener(GCMInterfaceListener listener){
            this.listener = listener;
        }

    /**
     * Connect to the server to send/receive json string
     */
    public void execConnection() {
        try {
            JSONObject payload = new JSONObject();
            // Token comes from stored preferences, with an empty string as default.
            payload.put("token", fileUtil.getPreference("token", ""));
            Header[] headers = new Header[]{new BasicHeader("AppVersion", context.getResources().getString(R.string.app_version)), new BasicHeader("Content-Type", "application/json; charset=utf-8")};
            StringEntity entity = new StringEntity(payload.toString());
            // Timeout and retry count are read from string resources and parsed as ints; a
            // non-numeric value throws NumberFormatException here.
            client.setTimeout(Integer.parseInt(context.getResources().getString(R.string.timeout)));
            client.setMaxRetriesAndTimeout(Integer.parseInt(context.getResources().getString(R.string.retries)), Integer.parseInt(context.getResources().getString(R.string.timeout)));
            client.post(context, url, headers, entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
                // called when the server answers with a success status code
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // The raw bytes are decoded as UTF-8 before any JSON handling.
                        String s = new String(response, "UTF-8");
                        Log.d(Tag, "Success string: " + s);
                        try {
                            // A reply whose result equals "Error" (any case) shows a popup with
                            // the Body's error code and message and returns early. If a key is
                            // missing, getString throws JSONException; it is only logged, and the
                            // code falls through to mapping.
                            if(new JSONObject(s).getString("result") != null && new JSONObject(s).getString("result").equalsIgnoreCase("Error")){
                                ErrorMessage.errorPopup(context, Integer.parseInt(new JSONObject(s).getJSONObject("Body").getString("error")), new JSONObject(s).getJSONObject("Body").getString("message"));
                                return;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        ObjectMapper mapper = new ObjectMapper();
                        // Fields the mapping classes lack are ignored instead of failing the whole
                        // reply.
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        GetCoachingNote links = mapper.readValue(s, GetCoachingNote.class);
                        // Title date is stored under the coaching notes URL plus "titleDate".
                        MyTools.saveData(context, ServerURL.coachingNotes + "titleDate", links.getTitleDate());
                        // Only the first element of the body list is read, cast to
                        // CoachingNotesBody.
                        List<CoachingNotesList> e = ((CoachingNotesBody) links.getBody().get(0)).getCoachingNotesList();
                        Log.d(Tag, "CN - **Loop** " + e);
                        // Local notes are deleted only once the reply has been read, so a reply
                        // that does not map keeps them and leaves the refresh flag set.
                        CoachingNoteRepo.deleteAll();
                        // A null list still leaves the table emptied and the refresh flag cleared.
                        if(e != null) {
                            for (int t = 0; t < e.size(); t++) {
                                Log.d(Tag, "CN - ***Loop*** " + Integer.toString(e.size()));
                                // Row values go in the order id, note text, date, creator.
                                String[] data = new String[] {e.get(t).getIdt_coaching_note(), e.get(t).getCoaching_note(), e.get(t).getNotedate(), e.get(t).getNotecreator() };
                                CoachingNoteRepo.insertCoachingNote(data);
                            }
                        }
                        // Reached only when mapping succeeds; an exception above skips it, so the
                        // refresh flag stays set.
                        new TinyDB(context).putBoolean(LocalDataString.refreshCoachingNotes, false);
                    }catch(UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }catch(JsonMappingException e) {
                        e.printStackTrace();
                    }catch(JsonParseException e) {
                        e.printStackTrace();
                    }catch(IOException e) {
                        e.printStackTrace();
                    }
                }
                // called when the request fails or the server answers with an error status code
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    String s = HttpStatus.getStatusText(statusCode);
                    Log.d(Tag, Integer.toString(statusCode));
                    String statusText = "";
                    Intent i = new Intent(BroadcastStrings.toast);
                    i.putExtra("type", BroadcastStrings.toast);
                    // Default text used when HttpStatus knows no standard text for the status
                    // code.
                    statusText = "Please make sure that you have network connectivity and try again.";
                    if (HttpStatus.getStatusText(statusCode) != null) {
                        statusText = HttpStatus.getStatusText(statusCode);
                    }
                    i.putExtra("statusText", statusText);
                    // Sent as a global broadcast; whichever receiver listens for the toast action
                    // shows the text.
                    context.sendBroadcast(i);
                }
                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();
                    Log.d(Tag, "start ");
                    // The running indicator is stored under the leadsPerformance key while this
                    // request is in flight.
                    MyTools.saveData(context, RunningIndicator.leadsPerformance, "true");
                    // Progress is broadcast on the refreshCoachingNotes action with the progress
                    // flag set to true.
                    Intent i = new Intent(BroadcastStrings.refreshCoachingNotes);
                    i.putExtra("type", BroadcastStrings.progress);
                    i.putExtra(BroadcastStrings.progress, true);
                    context.sendBroadcast(i);
                }
                @Override
                public void onFinish() {
                    // called after every response, successful or not
                    super.onFinish();
                    Log.d(Tag, "finish ");
                    // onFinish runs after both success and failure, so the indicator and spinner
                    // are always cleared.
                    MyTools.saveData(context, RunningIndicator.leadsPerformance, "false");
                    Intent i = new Intent(BroadcastStrings.refreshCoachingNotes);
                    i.putExtra("type", BroadcastStrings.progress);
                    i.putExtra(BroadcastStrings.progress, false);
                    context.sendBroadcast(i);
                    if (listener != null){
                        listener.onTaskCompleted();
                    }
                    if(fromNot) {
                        String str = (String) fileUtil.getPreference("PREF_NOTIFICATION_COACH_ID ID", "");
                        // The notification's note id is read through MyTools from the same key
                        // that is cleared below.
                        String notId = MyTools.loadData(context, "PREF_NOTIFICATION_COACH_ID ID");
                        System.out.println("notId: " + notId);
                        // Only a non-empty id opens CoachingNoteDetailsActivity.
                        if (notId != null && notId.length() > 0) {
                            Intent i2 = new Intent(context, CoachingNoteDetailsActivity.class);
                            i2.putExtra("id", notId);
                            context.startActivity(i2);
                        }
                        // Clears the stored id through fileUtil, whether or not details were
                        // opened.
                        fileUtil.savePreference("TCHONGPORTAL", "PREF_NOTIFICATION_COACH_ID ID", "");
                    }
                }
                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                    super.onRetry(retryNo);
                    // Only logs; the client itself performs the retry.
                    Log.d(Tag, "Request retrying: " + retryNo);
                }
                @Override
                public void onCancel() {
                    // called when request is cancelled
                    super.onCancel();
                    Log.d(Tag, "Request cancelled");
                }
            });
        } catch (JSONException e) {
            // Building the payload failed, so no request is sent and no callbacks run.
            Log.d(Tag, "JSONObject payload error");
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            // The StringEntity constructor declares this exception; the request is not sent when
            // it occurs.
            Log.d(Tag, "StringEntity UnsupportedEncodingException");
            e.printStackTrace();
        }
    }

}
