/*
 * Downloads the follow-up actions for the stored token and replaces the local store with them.
 * execConnection builds a JSON body from the token and the current time and posts it
 * asynchronously. The response handler then either shows the server's error popup, or maps the
 * JSON into FuaMainObject, clears FuaRepo and inserts one row per record. Progress and failure are
 * reported only through broadcasts, so screens learn the outcome through receivers.
 */
package com.solvotra.tcmaps.followupaction.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.ErrorMessage;
import com.solvotra.tcmaps.connection.ServerURL;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.followupaction.data.FuaRepo;
import com.solvotra.tcmaps.followupaction.objects.FuaMainObject;
import com.solvotra.tcmaps.util.FileUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpActionConnection {

    /**
     * The endpoint URL also serves as the log tag.
     */
    private String url = ServerURL.followUpAction;
    private String Tag = ServerURL.followUpAction;
    private AsyncHttpClient client;
    private Context context;
    private FileUtil fileUtil;

    /**
     * Each instance owns its own AsyncHttpClient, and the callers shown create a new instance for
     * each request.
     */
    public FollowUpActionConnection(Context c) {
        context = c;
        client = new AsyncHttpClient();
        fileUtil = FileUtil.getInstance(context);
    }

    public void execConnection() {
        try {
            JSONObject payload = new JSONObject();
            // If no token is stored, the given default of an empty string is sent.
            payload.put("token", fileUtil.getPreference("token", ""));
            // The pattern yields a 17-digit string: four digits for the year, two each for month,
            // day, hour, minute and second, and three for milliseconds, in the device's default
            // time zone.
            payload.put("lastSyncDate" , new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));

            Header[] headers = new Header[]{
                    new BasicHeader("AppVersion", context.getResources().getString(R.string.app_version)),
                    new BasicHeader("Content-Type", "application/json; charset=utf-8")
            };

            StringEntity entity = new StringEntity(payload.toString());

            // The timeout and retry count are string resources parsed here. A non-integer value
            // throws NumberFormatException out of execConnection, since the catches below do not
            // cover it.
            client.setTimeout(Integer.parseInt(context.getResources().getString(R.string.timeout)));
            client.setMaxRetriesAndTimeout(Integer.parseInt(context.getResources().getString(R.string.retries)), Integer.parseInt(context.getResources().getString(R.string.timeout)));

            // post returns at once; all response handling happens later in the callbacks below.
            client.post(context, url, headers, entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String s = new String(bytes, "UTF-8");
                        Log.d(Tag, "Success string: " + s);

                        try {
                            // getString throws JSONException when the result key is missing or is
                            // not a string. That exception is caught below and processing goes on
                            // to the mapping step, so only an explicit "Error" result, in any
                            // letter case, stops it here.
                            if (!(new JSONObject(s).getString("result") == null)) {
                                if (new JSONObject(s).getString("result").equalsIgnoreCase("Error")) {
                                    // The popup takes the body's error field parsed as an int,
                                    // along with the body's message. Returning skips the mapping,
                                    // so the stored rows stay as they were.
                                    ErrorMessage.errorPopup(context, Integer.parseInt(new JSONObject(s).getJSONObject("body").getString("error")), new JSONObject(s).getJSONObject("body").getString("message"));
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ObjectMapper mapper = new ObjectMapper();
                        // Unknown properties are ignored, so extra fields in the response do not
                        // make the mapping fail.
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        FuaMainObject fuaMainObject = mapper.readValue(s, FuaMainObject.class);

                        // The store is cleared only after a successful parse, so a mapping failure
                        // keeps the previous rows. If the body's list is null, the store ends up
                        // empty.
                        FuaRepo.deleteAll();

                        if (fuaMainObject.getBodyObject().getFollowUpActionBySA() != null) {
                            for (int index = 0; index < fuaMainObject.getBodyObject().getFollowUpActionBySA().size(); index++) {
                                // insertFua takes its values by position in this order: custid,
                                // leadno, custname, tgtbookdate, followupaction, completiondate,
                                // followupid. Any change must match the order FuaRepo expects.
                                FuaRepo.insertFua(new String[]{fuaMainObject.getBodyObject().getFollowUpActionBySA().get(index).getCustid(),
                                        fuaMainObject.getBodyObject().getFollowUpActionBySA().get(index).getLeadno(),
                                        fuaMainObject.getBodyObject().getFollowUpActionBySA().get(index).getCustname(),
                                        fuaMainObject.getBodyObject().getFollowUpActionBySA().get(index).getTgtbookdate(),
                                        fuaMainObject.getBodyObject().getFollowUpActionBySA().get(index).getFollowupaction(),
                                        fuaMainObject.getBodyObject().getFollowUpActionBySA().get(index).getCompletiondate(),
                                        fuaMainObject.getBodyObject().getFollowUpActionBySA().get(index).getFollowupid()
                                });
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(BroadcastStrings.toast);
                        intent.putExtra("type", BroadcastStrings.toast);
                        intent.putExtra("statusText", "Unable to read the follow-up actions from the server. Please try again.");
                        context.sendBroadcast(intent);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    HttpStatus.getStatusText(i);
                    Log.d(Tag, Integer.toString(i));

                    Intent intent = new Intent(BroadcastStrings.toast);
                    intent.putExtra("type", BroadcastStrings.toast);
                    String msg = "Please make sure that you have network connectivity and try again.";
                    // getStatusText returns null for codes that have no known reason phrase, and
                    // in that case the connectivity message is kept.
                    if (HttpStatus.getStatusText(i) != null) {
                        msg = HttpStatus.getStatusText(i);
                    }
                    intent.putExtra("statusText", msg);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    Log.d(Tag, "start ");

                    // onStart and onFinish bracket the request with a progress broadcast on the
                    // fuaConnection action, first true and then false. onFinish runs after both
                    // success and failure, so the indicator is cleared either way.
                    Intent intent = new Intent(BroadcastStrings.fuaConnection);
                    intent.putExtra("type", BroadcastStrings.progress);
                    intent.putExtra(BroadcastStrings.progress, true);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.d(Tag, "finish ");

                    Intent intent = new Intent(BroadcastStrings.fuaConnection);
                    intent.putExtra("type", BroadcastStrings.progress);
                    intent.putExtra(BroadcastStrings.progress, false);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                    // called when request is retried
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
