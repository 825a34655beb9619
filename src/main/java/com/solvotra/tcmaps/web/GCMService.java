/*
 * Keeps a push registration id in preferences through FileUtil, tied to the app version stored
 * next to it. getRegistrationId returns the stored id only while the saved version matches
 * MyApplication.getAppVersion, and otherwise returns DEFAULT_REG_ID. registerRegId reads that id,
 * writes it back together with the current version and clears the retry flag. If saving throws, it
 * sets the retry flag instead. pushMessage posts parameters to a fixed server address.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;
import android.util.Log;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.util.FileUtil;

import org.json.JSONObject;

public class GCMService extends WebService {
	public static final String DEFAULT_REG_ID = "";
	public static final String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private MyApplication app;
	private Context context;
	private FileUtil fileUtil;

	public GCMService(Context c) {
		super(c);
		app = (MyApplication) c.getApplicationContext();
		context = c;
		fileUtil = FileUtil.getInstance(context);
	}

	/**
	 * Saving the current version here lets a later getRegistrationId match again, and the gcm need
	 * retry flag records whether this write step failed.
	 */
	public String registerRegId() {
		String regid = getRegistrationId();
		
		try {
			fileUtil.savePreference("gcm registration id", regid);
			fileUtil.savePreference("my app version", app.getAppVersion());
			fileUtil.deletePreference("gcm need retry");
		} catch (Exception e) {
			fileUtil.savePreference("gcm need retry", true);
			Log.e("NISSAN", "GCM RegId registration failed. " + e.getMessage());
		}
		
		return regid;
	}
	
	/**
	 * Returns the same value as getRegistrationId without writing any preference.
	 */
	public String registerNewRegId() {
		String regid = getRegistrationId();
		
		return regid;
	}
	
	public String getRegistrationId() {
		String regid = (String) fileUtil.getPreference("gcm registration id", DEFAULT_REG_ID);
		// A missing version reads as -1, so a first run with nothing saved returns DEFAULT_REG_ID
		// unless getAppVersion is also -1.
		int preferredRegidVersion = (int) fileUtil.getPreference("my app version", -1);
		int servingRegidVersion = app.getAppVersion();

		if (preferredRegidVersion != servingRegidVersion) {
			Log.i("NISSAN", "App version changed: " + preferredRegidVersion + "->" + servingRegidVersion);
			return DEFAULT_REG_ID;
		}
		return regid;
	}
	
	public HttpResponseObject pushMessage(JSONObject params) throws Exception {
		String URL = "http://192.168.0.103/gcmserver/register.php";
		return post(URL, params);
	}
}
