/*
 * Adapts the parent web service so that get, getForMediaContent, both posts, put and delete hand
 * back an HttpResponseObject built from the parent's raw response. initializeRequest, a hook the
 * parent offers, adds the version header using the context held here. Subclasses such as the login
 * service call these methods and receive null whenever the parent returns no response.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;

import com.braratra.inglablib.web.BraratraWebService;
import com.braratra.inglablib.web.BraratraWebServiceResponse;
import com.solvotra.tcmaps.R;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * Wraps every BraratraWebService response in an HttpResponseObject and stamps each request with the
 * app version.
 */
public class WebService extends BraratraWebService {

	/**
	 * Needed to read the version resource; after setContext the header comes from the new context.
	 */
	private Context context;

	public WebService(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected void initializeRequest(HttpRequestBase httpRequestBase) {
		addVersionHeader(httpRequestBase);
	}

	/**
	 * Returns null when the parent gives no response, so callers must check for null before using
	 * the result.
	 */
	private HttpResponseObject getResponseObject(BraratraWebServiceResponse resp) {
		HttpResponseObject r = null;
		if (resp != null)
			r = new HttpResponseObject(resp);
		return r;
	}

	@Override
	public HttpResponseObject get(String url) throws Exception {
		return getResponseObject(super.get(url));
	}

	@Override
	protected HttpResponseObject getForMediaContent(String url) throws Exception {
		return getResponseObject(super.getForMediaContent(url));
	}

	@Override
	protected HttpResponseObject post(String url, JSONObject payload) throws Exception {
		return getResponseObject(super.post(url, payload));
	}

	@Override
	protected HttpResponseObject post(String url, JSONObject payload, String username, String password) throws Exception {
		return getResponseObject(super.post(url, payload, username, password));
	}

	@Override
	protected HttpResponseObject put(String url, JSONObject payload) throws Exception {
		return getResponseObject(super.put(url, payload));
	}

	@Override
	protected HttpResponseObject delete(String url) throws Exception {
		return getResponseObject(super.delete(url));
	}

	/**
	 * addHeader appends a header and does not replace an existing one of the same name.
	 */
	private void addVersionHeader(HttpRequestBase method) {
		String version = context.getString(R.string.app_version);
		method.addHeader("AppVersion", version);
	}

}
