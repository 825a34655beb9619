/*
 * Marks one follow-up action as completed on the server and then refreshes the local list.
 * execConnection posts the stored token together with the action's id. When the response is not an
 * explicit error, it starts a FollowUpActionConnection, which reloads all actions and replaces the
 * stored rows. Both requests send progress broadcasts on the same action, so a listener receives
 * start and finish signals from the update and again from the refresh.
 */
package com.solvotra.tcmaps.followupaction.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.ErrorMessage;
import com.solvotra.tcmaps.connection.ServerURL;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.util.FileUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFollowUpActionConnection {

    /**
     * The endpoint URL also serves as the log tag.
     */
    private String url = ServerURL.updateFollowUpAction;
    private String Tag = ServerURL.updateFollowUpAction;
    private AsyncHttpClient client;
    private Context context;
    private FileUtil fileUtil;

    public UpdateFollowUpActionConnection(Context c) {
        context = c;
        client = new AsyncHttpClient();
        fileUtil = FileUtil.getInstance(context);
    }

    /**
     * IncompleteAdapter passes the item's followupid here, and it is sent under the sa_action key.
     */
    public void execConnection(String id) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", fileUtil.getPreference("token", ""));
            payload.put("sa_action" , id);

            Header[] headers = new Header[]{
                    new BasicHeader("AppVersion", context.getResources().getString(R.string.app_version)),
                    new BasicHeader("Content-Type", "application/json; charset=utf-8")
            };

            StringEntity entity = new StringEntity(payload.toString());

            // Timeout and retry values come from the same string resources as the list download. A
            // non-integer value throws out of execConnection uncaught.
            client.setTimeout(Integer.parseInt(context.getResources().getString(R.string.timeout)));
            client.setMaxRetriesAndTimeout(Integer.parseInt(context.getResources().getString(R.string.retries)), Integer.parseInt(context.getResources().getString(R.string.timeout)));

            client.post(context, url, headers, entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String s = new String(bytes, "UTF-8");
                        Log.d(Tag, "Success string: " + s);

                        try {
                            // A missing result key throws JSONException, which is caught, and
                            // execution continues to the refresh. Only an explicit "Error" result,
                            // in any letter case, shows the popup and skips the refresh.
                            if (!(new JSONObject(s).getString("result") == null)) {
                                if (new JSONObject(s).getString("result").equalsIgnoreCase("Error")) {
                                    ErrorMessage.errorPopup(context, Integer.parseInt(new JSONObject(s).getJSONObject("body").getString("error")), new JSONObject(s).getJSONObject("body").getString("message"));
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // No local row is changed here; the completion reaches the stored list
                        // only through this full re-download, which deletes and reinserts every
                        // row.
                        new FollowUpActionConnection(context).execConnection();
                    } catch (UnsupportedEncodingException e) {
                        // UnsupportedEncodingException is an IOException subclass, so it has to
                        // come first; both are only logged and no refresh is started.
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
                    // getStatusText returns null for codes with no known reason phrase, and then
                    // the connectivity message is kept.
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

                    // The progress flag is sent as true here and as false in onFinish, which runs
                    // after both success and failure.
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
