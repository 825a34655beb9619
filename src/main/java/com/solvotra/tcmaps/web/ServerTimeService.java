/*
 * Fetches the server's current time with a GET to the time path under
 * MyApplication.BASE_URL_CONTACT. The URL is logged first, and the response is returned for the
 * caller to parse.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;
import android.util.Log;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.util.FileUtil;

public class ServerTimeService extends WebService {
	private Context context;
	private FileUtil fileUtil;

	public ServerTimeService(Context context) {
		super(context);
		this.context = context;
		fileUtil = FileUtil.getInstance(context);
	}

	public HttpResponseObject getServerTime() throws Exception {
		String URL = MyApplication.BASE_URL_CONTACT + "time";
		Log.e("BASE_IP", "server time " + URL);
		return get(URL);
	}
}
