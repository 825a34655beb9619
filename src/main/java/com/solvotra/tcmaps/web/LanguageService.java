/*
 * Requests the languages changed since a given time with a GET whose path ends in lastsyncdate.
 * For example, 0 gives language/sync/0 under BASE_URL, and the URL is logged before sending.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;
import android.util.Log;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.util.FileUtil;

public class LanguageService extends WebService {
	private FileUtil fileUtil;

	public LanguageService(Context context) {
		super(context);
	}

	public HttpResponseObject getAvailableLanguage(long lastsyncdate) throws Exception {
		String URL = MyApplication.BASE_URL + "language/sync/" + lastsyncdate;
		Log.e("BASE_IP", "getAvailableLanguage " + URL);
		return get(URL);
	}
}
