/*
 * Checks the splash screen that follows login. After a normal login, the user ends on MainActivity
 * with the first-sync flag cleared and one customer stored locally. When a higher version is
 * required, the splash screen shows a dialog before any customer is stored, and its positive
 * button starts MainActivity and the store. localCustomers counts rows in the app's customer table
 * to show whether a sync wrote data.
 */
package com.solvotra.tcmaps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountAuthenticatorActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.bravador.nissan.db.DbHelper;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.task.UserLoginTask;
import com.solvotra.tcmaps.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendStub;

/** After the login the splash screen syncs every data type once, unless the app is outdated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SplashActivityTest {

	private final AndroidHost host = new AndroidHost();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/**
	 * Counts rows of the customer table through the shared DbHelper, closing the cursor before
	 * returning the count.
	 */
	private int localCustomers() {
		Cursor c = DbHelper.getInstance(RuntimeEnvironment.getApplication()).openDatabase().rawQuery("select _id from customer", null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void firstSyncFetchesTheUsersDataThenOpensMain() throws Exception {
		host.launch();
		// logIn runs through SplashActivity, so MainActivity being on top means the first sync
		// completed.
		assertSame(MainActivity.class, host.logIn("sa1", "Sales#2024").getClass());
		assertTrue(host.wasStarted(SplashActivity.class));
		// "first time sync" is read with true as its default, so false shows that the sync wrote
		// the flag.
		assertEquals(false, FileUtil.getInstance(RuntimeEnvironment.getApplication()).getPreference("first time sync", true));
		assertEquals(1, localCustomers());
	}

	@Test
	public void outdatedApkStopsTheSync() throws Exception {
		// A bare AccountAuthenticatorActivity serves as context for UserLoginTask, bypassing the
		// login screen. get() blocks until the task has finished on the thread pool.
		AccountAuthenticatorActivity activity = Robolectric.buildActivity(AccountAuthenticatorActivity.class).create().get();
		new UserLoginTask(activity, "sa1", "Sales#2024", null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		host.settle();
		// The required version is raised only after the login succeeded, so only the splash
		// screen's check meets it.
		StandInApplication.requireVersion("9.0");
		host.start(new Intent(activity, SplashActivity.class));
		host.settle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(host.wasStarted(MainActivity.class));
		// Zero customers shows that the sync stopped before storing any data.
		assertEquals(0, localCustomers());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		// After the positive button, MainActivity has been started and the store intent is the
		// last one started.
		assertTrue(host.wasStarted(MainActivity.class));
		Intent store = host.started.get(host.started.size() - 1);
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
	}
}
