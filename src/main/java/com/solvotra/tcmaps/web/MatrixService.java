package com.solvotra.tcmaps.web;

import android.content.Context;

import com.solvotra.tcmaps.MyApplication;

import org.json.JSONObject;

/**
 * Loads access matrices by POSTing the caller's JSON body to getAccessMatrices/ under
 * MyApplication.BASE_URL.
 */
public class MatrixService extends WebService {

	public MatrixService(Context context) {
		super(context);
	}
	
	public HttpResponseObject getMatrix(JSONObject params) throws Exception {
		String URL = MyApplication.BASE_URL + "getAccessMatrices/";
		return post(URL, params);
	}
}
