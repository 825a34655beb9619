/*
 * Sends user feedback by POSTing the caller's JSON body to the feedback/ endpoint under
 * MyApplication.BASE_URL.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;

import com.solvotra.tcmaps.MyApplication;

import org.json.JSONObject;

public class FeedbackService extends WebService {

	public FeedbackService(Context context) {
		super(context);
	}
	
	public HttpResponseObject sendFeedback(JSONObject params) throws Exception {
		String URL = MyApplication.BASE_URL + "feedback/";
		return post(URL, params);
	}
}
