/*
 * Checks the stock tables after a login and a stock sync. logInAndSyncStock runs UserLoginTask on
 * the thread pool, waits for it, and then starts SyncService type TYPE_STOCK_INFO with an optional
 * listener; another test class can reuse it. The tests check the models, the summary groups and
 * the sync preferences, and that the details task rebuilds an emptied summary.
 */
package com.solvotra.tcmaps.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Application;
import android.os.AsyncTask;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.dao.StockSummaryRepository;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.service.SyncService;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.BackendStub;

/** The stock sync (SyncService type 5) and the details task fill the stock tables from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StockInfoSyncTaskTest {

	private final AndroidHost host = new AndroidHost();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A one-element array lets the anonymous listener store the result; it stays null if
	 * onComplete never runs, and the check on it then fails with a NullPointerException.
	 */
	private final HttpResponseObject[] done = new HttpResponseObject[1];

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/** Logs sa1 in on the stand-in, as the login screen does, and runs the stock sync through SyncService. */
	public static void logInAndSyncStock(AndroidHost host, SyncService.OnSyncingListener<HttpResponseObject> listener) throws Exception {
		// get() blocks until the task's background work ends, and settle lets its main-thread
		// callbacks run before the sync starts.
		AccountAuthenticatorActivity login = (AccountAuthenticatorActivity) host.launch();
		new UserLoginTask(login, "sa1", "Sales#2024", null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		host.settle();
		// TYPE_STOCK_INFO is both the sync type and the request code, and the listener may be
		// null.
		SyncService.sync(login.getApplicationContext(), SyncService.TYPE_STOCK_INFO, SyncService.TYPE_STOCK_INFO, listener);
		host.settle();
	}

	@Test
	public void syncFillsModelsVariantsAndSummary() throws Exception {
		logInAndSyncStock(host, new SyncService.OnSyncingListener<HttpResponseObject>() {
			public void onPrepare() {}
			public void onProgressUpdate(int type, int requestCode, int percent) {}
			public void onComplete(int type, int requestCode, HttpResponseObject response) {
				done[0] = response;
			}
		});
		assertTrue(done[0].success());
		// one variant per model of the stand-in
		assertEquals(2, new StockCarRepository(app).findAllGroupBy("model_id").size());
		List<StockInfoSummaryDetails> groups = new StockSummaryRepository(app).findAllGroups();
		assertEquals(2, groups.size());
		// The first group is the sedan model with group id 10.
		assertEquals("Sedan S", groups.get(0).getModelGroupName());
		assertEquals(10, groups.get(0).getModelGroupIdt());
		// The sync sets the first-sync flag and stores a positive last sync time.
		assertEquals(true, FileUtil.getInstance(app).getPreference("stockinfo firstsync", false));
		assertTrue((Long) FileUtil.getInstance(app).getPreference("stockinfo lastsync date", 0L) > 0);
	}

	@Test
	public void detailsTaskRefreshesTheSummaryUnderTheGroupItReads() throws Exception {
		logInAndSyncStock(host, null);
		StockSummaryRepository summary = new StockSummaryRepository(app);
		// Emptying the summary means the later count can come only from the details task.
		summary.deleteAll();
		// Blocks until the background work ends, then settle runs the rest on the main thread.
		new StockInfoDetailsSyncTask(app, null, "NORMAL", false, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		host.settle();
		// Two variants in total, spread over groups 10 and 20.
		assertEquals(2, summary.findAllVariantsByGroupId(10).size() + summary.findAllVariantsByGroupId(20).size());
	}
}
