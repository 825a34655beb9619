/*
 * Builds endpoint URLs from MyApplication.BASE_URL and sends JSON POST requests through the
 * inherited post method. The wrapped HttpResponseObject is returned, and failures reach the caller
 * as exceptions.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;

import com.solvotra.tcmaps.MyApplication;

import org.json.JSONObject;

public class ContactService extends WebService {

	public ContactService(Context context) {
		super(context);
	}

	public HttpResponseObject getCustomerInterests(JSONObject params) throws Exception {
		String url = MyApplication.BASE_URL + "productconfig/load/productCodeConfig/";
		return post(url, params);
	}

	public HttpResponseObject getBranches() throws Exception {
		String url = MyApplication.BASE_URL + "getAllBranch/";
		JSONObject params = new JSONObject();
		// The branch request always carries syncDate 0 rather than a stored sync time.
		params.put("syncDate", 0);
		return post(url, params);
	}
}
