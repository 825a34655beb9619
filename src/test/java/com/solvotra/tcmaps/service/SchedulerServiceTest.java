/*
 * Logs in, stores a registration id with the retry flag set, and waits until the scheduler has
 * sent the id to BackendStub and cleared the flag. The server-side user record is read by
 * reflection and polled while the host settles.
 */
package com.solvotra.tcmaps.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.util.FileUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.BackendStub;

/** A login without a push id leaves the scheduler retrying; an id that later needs sending reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SchedulerServiceTest {

	private final AndroidHost host = new AndroidHost();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	@Test
	public void pendingRegistrationIdIsSentToTheServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		host.launch();
		host.logIn("sa1", "Sales#2024");
		FileUtil prefs = FileUtil.getInstance(app);
		// An id plus the retry flag is what the scheduler picks up to send.
		prefs.savePreference("gcm registration id", "reg-42");
		prefs.savePreference("gcm need retry", true);

		// Reads BackendStub's static "running" instance and calls its private user(String) method
		// to get the user's JSON record, which gains "regId" once the id arrives.
		Field running = BackendStub.class.getDeclaredField("running");
		Method user = BackendStub.class.getDeclaredMethod("user", String.class);
		running.setAccessible(true);
		user.setAccessible(true);
		JSONObject sa1 = (JSONObject) user.invoke(running.get(null), "sa1");
		// Polls up to 80 times, 100 ms apart, about eight seconds, settling each time so
		// main-thread work can run.
		for (int i = 0; i < 80 && !sa1.has("regId"); i++) {
			Thread.sleep(100);
			host.settle();
		}
		assertEquals("reg-42", sa1.optString("regId"));
		// After a successful send the retry flag is false.
		assertEquals(false, prefs.getPreference("gcm need retry", false));
	}
}
