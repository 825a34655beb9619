/*
 * Drives the login screen through AndroidHost against BackendStub. The first test checks that a
 * wrong password keeps LoginActivity on top and that the right password starts SplashActivity and
 * stores a token. The second checks that a required version above the app's own blocks the login
 * and sends the user to the store. Each test launches the app first, and stopStub stops the stub
 * after each test.
 */
package com.solvotra.tcmaps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendStub;

/** The launcher screen logs a user of the stand-in in and hands on to the first sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class LoginActivityTest {

	private final AndroidHost host = new AndroidHost();

	/**
	 * JUnit runs this after every test, whether it passed or failed, so a stub started by one test
	 * is stopped before the next test runs.
	 */
	@After
	public void stopStub() {
		BackendStub.stop();
	}

	@Test
	public void wrongPasswordStaysRightOneGoesToTheFirstSync() throws Exception {
		host.launch();
		// logIn returns the activity on top after the attempt, and a rejected password leaves
		// LoginActivity there.
		assertSame(LoginActivity.class, host.logIn("sa1", "wrong").getClass());
		assertFalse(host.wasStarted(SplashActivity.class));

		host.logIn("sa1", "Sales#2024");
		assertTrue(host.wasStarted(SplashActivity.class));
		// A non-empty "token" preference shows that the successful login kept its session.
		assertFalse("".equals(FileUtil.getInstance(RuntimeEnvironment.getApplication()).getPreference("token", "")));
	}

	@Test
	public void outdatedAppIsSentToTheStore() throws Exception {
		host.launch();
		// This is set after launch and before logIn, so the login attempt meets an app version
		// below the required one. A dialog then holds the user instead of the splash screen.
		StandInApplication.requireVersion("9.0");
		host.logIn("sa1", "Sales#2024");
		assertFalse(host.wasStarted(SplashActivity.class));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive button leads to the store. settle lets the resulting start be recorded, and
		// the store intent is the last one recorded.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		Intent store = host.started.get(host.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
		assertEquals("<none>", FileUtil.getInstance(RuntimeEnvironment.getApplication()).getPreference("login password", ""));
	}
}
