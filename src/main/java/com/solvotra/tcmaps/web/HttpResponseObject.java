/*
 * Wraps a library web response and decides success from the JSON body. HTTP 200 counts only when
 * the body's result field equals success, ignoring case, unless a force-success flag overrides the
 * check. The other helpers parse the same response string to detect empty results, an
 * access-denied message, or an outdated-app message judged by Util.isAppOutdated. success can
 * rewrite statusCode, so getStatusCode called after a failed check reports 500.
 */
package com.solvotra.tcmaps.web;

import android.util.Log;

import com.braratra.inglablib.web.BraratraWebServiceResponse;
import com.bravador.util.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseObject extends BraratraWebServiceResponse {

	/**
	 * When set, success returns true without looking at the body or the status code.
	 */
	private boolean forceSuccess = false;
    private boolean isImageFailedDownload = false;

	/**
	 * Copies status, description, length and both response forms out of an existing library
	 * response.
	 */
	public HttpResponseObject(BraratraWebServiceResponse resp) {
		super(resp.getStatusCode(), resp.getStatusDesc(), resp.getContentLength(), resp.getResponse(), resp.getRawResponse());
	}
	public HttpResponseObject(int statusCode, InputStream rawResponse) {
		super(statusCode, rawResponse);
	}
	public HttpResponseObject(int statusCode, String statusDescription, String response, InputStream rawResponse) {
		super(statusCode, statusDescription, response, rawResponse);
	}
	public HttpResponseObject(int statusCode, String statusDescription, long contentLength, String response, InputStream rawResponse) {
		super(statusCode, statusDescription, contentLength, response, rawResponse);
	}
	public HttpResponseObject(int statusCode, String response) {
		super(statusCode, response);
	}
	
	public boolean isForceSuccess() {
		return forceSuccess;
	}
	public void setForceSucsucess(boolean forceSucsucess) {
		this.forceSuccess = forceSucsucess;
	}

    public boolean isImageFailedDownload() {
        return isImageFailedDownload;
    }
    public void setImageFailedDownload(boolean imageFailedDownload) {
        isImageFailedDownload = imageFailedDownload;
    }

	/**
	 * For example, status 200 with body {"result":"failed"} sets error, rewrites statusCode to 500
	 * and returns false. A body that is not JSON is only logged, so the outcome then rests on the
	 * status code alone.
	 */
	@Override
	public boolean success() {
		if (isForceSuccess()) {
			return forceSuccess;
		} else {
			boolean error = false;
			if (response != null) {
				try {
					JSONObject jsonResp = new JSONObject(response);
					String result = jsonResp.optString("result");
					if (!"success".equalsIgnoreCase(result)) {
						error = true;
						if (super.statusCode == HttpURLConnection.HTTP_OK) {
							// A result other than "success" is reported as a server error
							super.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
						}
					}
				} catch (JSONException e) {
					Log.e("NISSAN", "WebService Exception: " + e.getMessage());
				}
			}

			return statusCode == HttpURLConnection.HTTP_OK && !error;
		}
	}

	/**
	 * Calls success, which may rewrite statusCode. A response of {} or [], or one that fails
	 * success, also counts as no record.
	 */
	public boolean noRecordFound() {
		boolean noRecord = false;
		if (response != null && success()) {
			try {
				JSONObject jsonResp = new JSONObject(response);
				String body = jsonResp.optString("body");
				if (body == null) {
					noRecord = true;
				}
			} catch (JSONException e) {
				Log.e("NISSAN", "WebService Exception: " + e.getMessage());
			}
		}
		return "{}".equals(response) || "[]".equals(response) || noRecord || !success();
	}

    /**
     * Reads body.message and returns true only for the text access denied!, ignoring case. A
     * missing body object makes optString throw a NullPointerException, which the inner catch
     * turns into false.
     */
    public boolean accessDenied() {
        boolean result = false;
        if (response != null) {
            try {
                JSONObject jsonResp = new JSONObject(response);
                JSONObject body = jsonResp.optJSONObject("body");
                String message;
                try {
                    message = body.optString("message");
                } catch (Exception e) {
                    return result;
                }

                if ("access denied!".equalsIgnoreCase(message)) {
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	/**
	 * Works like accessDenied but reads the capitalised Body key and hands the message to
	 * Util.isAppOutdated. A missing Body gives false through the inner catch, and malformed JSON
	 * is printed and also gives false.
	 */
	public boolean outdatedApkVersion() {
		Log.d("NGY", "Called outdatedApkVersion...");
		boolean result = false;
		if (response != null) {
			Log.d("NGY", "Called outdatedApkVersion... response not null");
			try {
				JSONObject jsonResp = new JSONObject(response);
				JSONObject body = jsonResp.optJSONObject("Body");
				String message;
				try {
					message = body.optString("message");
				} catch (Exception e) {
					return result;
				}

				Log.d("NGY", "Called outdatedApkVersion with msg: " + message);
				if (message != null) {
					if (Util.isAppOutdated(message)) result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
