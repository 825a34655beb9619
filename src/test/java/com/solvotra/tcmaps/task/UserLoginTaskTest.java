/*
 * Runs UserLoginTask against a BackendStub started on a free local port and checks what it leaves
 * in the preferences. The setup points both the stored base URL and MyApplication.BASE_URL at that
 * port before each test. login runs the task to the end and returns the response delivered to
 * onComplete, or null if none arrived.
 */
package com.solvotra.tcmaps.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountAuthenticatorActivity;
import android.os.AsyncTask;
import android.os.Looper;

import com.braratra.inglablib.listener.OnSyncListener;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.PrefKey;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

/** Logs in through UserLoginTask against the backend stand-in, as LoginActivity does. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTaskTest {

	private AccountAuthenticatorActivity activity;
	private FileUtil prefs;
	private HttpResponseObject result;

	@Before
	public void pointAtStub() throws Exception {
		// A plain AccountAuthenticatorActivity is enough as the task's host and as the context for
		// FileUtil.
		activity = Robolectric.buildActivity(AccountAuthenticatorActivity.class).create().get();
		prefs = FileUtil.getInstance(activity);
		// start(0) returns the port it bound; both URL settings are derived from it, so the task's
		// requests go to this server.
		String base = "http://127.0.0.1:" + BackendStub.start(0) + "/";
		prefs.savePreference(PrefKey.PREF_BASE_URL, base);
		MyApplication.BASE_URL = base + activity.getString(R.string.base_url);
	}

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/**
	 * Resetting result first makes a null return mean that onComplete never ran in this call.
	 */
	private HttpResponseObject login(String username, String password) throws Exception {
		result = null;
		UserLoginTask task = new UserLoginTask(activity, username, password, new OnSyncListener<HttpResponseObject>() {
			public void onPrepare() {
			}

			public void onProgressUpdate(int donePercentage) {
			}

			public void onComplete(HttpResponseObject response) {
				result = response;
			}
		});
		// get() waits for the background work, and idling the main looper then runs the completion
		// callback.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void rightPasswordLogsInAndWrongOneIsRefused() throws Exception {
		// A wrong password fails and stores no token.
		assertFalse(login("sa1", "wrong").success());
		assertEquals("", prefs.getPreference("token", ""));

		assertTrue(login("sa1", "Sales#2024").success());
		assertNotEquals("", prefs.getPreference("token", ""));
		// A good login stores a token, the password's MD5 hash from MyUtil and the user's branch.
		assertEquals(MyUtil.md5Encrypt("Sales#2024"), prefs.getPreference("login password", ""));
		assertEquals("Ha Noi Central", prefs.getPreference("login user branch", ""));
	}

	@Test
	public void offlineCredentialsStayFor30DaysOnly() throws Exception {
		assertTrue(login("sa1", "Sales#2024").success());
		// With the server stopped, the next logins get no response.
		BackendStub.stop();

		// server unreachable: no response, the stored credentials stay for the offline login
		assertNull(login("sa1", "Sales#2024"));
		assertEquals("sa1", prefs.getPreference("login username", ""));
		assertEquals(MyUtil.md5Encrypt("Sales#2024"), prefs.getPreference("login password", ""));

		// last login 31 days ago: the stored credentials are dropped
		Date old = new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
		prefs.savePreference("login lastdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(old));
		// With the last login past the limit, the stored username and password are cleared.
		assertNull(login("sa1", "Sales#2024"));
		assertEquals("", prefs.getPreference("login username", ""));
		assertEquals("", prefs.getPreference("login password", ""));
	}
}
