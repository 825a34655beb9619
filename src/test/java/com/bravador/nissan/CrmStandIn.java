package com.bravador.nissan;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sa1 logged in against the backend stand-in through the login screen and the first sync, the main screen
 * shown and contact C-1 selected.
 */
public class CrmStandIn {

	public static final String CUSTOMER = "C-1";

	public static void logIn(AndroidHost host) throws Exception {
		host.launch();
		host.logIn("sa1", "Sales#2024");
		FileUtil.getInstance(host.current()).savePreference("TCHONGPORTAL", "selcustid", CUSTOMER);
	}

	/** The rows of one payload key the stand-in holds for sa1. */
	public static JSONArray stored(String key) throws Exception {
		JSONObject all = StandInApplication.standInData().getJSONObject("contacts").getJSONObject("sa1");
		return all.has(key) ? all.getJSONArray(key) : new JSONArray();
	}
}
