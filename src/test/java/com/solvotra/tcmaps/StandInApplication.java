package com.solvotra.tcmaps;

import android.preference.PreferenceManager;

import com.solvotra.tcmaps.activity.LoginActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;

import stub.backend.BackendStub;

/**
 * The app on a device whose "base url" setting points at the backend stand-in: starts the stand-in
 * on a free loopback port and saves the setting before MyApplication reads it.
 */
public class StandInApplication extends TestMyApplication {

	/** Chosen once: classes the app loaded copy the address into constants that outlive a test. */
	private static int port;

	@Override
	public void onCreate() {
		// a static the previous test's login left set, as a new process would not have it
		LoginActivity.setIsLoggedIn(false);
		try {
			port = BackendStub.start(port);
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString(PrefKey.PREF_BASE_URL, "http://127.0.0.1:" + port + "/").commit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}

	/** The data the running stand-in serves and records. */
	public static JSONObject standInData() throws Exception {
		Field running = BackendStub.class.getDeclaredField("running"), data = BackendStub.class.getDeclaredField("data");
		running.setAccessible(true);
		data.setAccessible(true);
		return (JSONObject) data.get(running.get(null));
	}

	/** Raises the app version the stand-in asks for. */
	public static void requireVersion(String version) throws Exception {
		standInData().put("minimumVersion", version);
	}
}
