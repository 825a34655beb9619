/*
 * Checks the AR screen's four rows against Robolectric's package manager. Installed apps are
 * launched. An app that is not installed installs or discards a file at download/ar.apk on
 * external storage, or offers a store page after a confirmation dialog. A second test runs
 * DownloadARAppTask on the thread pool and waits for it. It then checks the saved file's first
 * bytes and notification 99, once for a download that succeeds and once for one that fails.
 * install registers a package with a launcher activity so the screen's lookups can resolve it.
 */
package com.solvotra.tcmaps.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.ARActivity;
import com.solvotra.tcmaps.db.domain.ARDomain;
import com.solvotra.tcmaps.task.DownloadARAppTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendStub;

/** Module 9: the AR apps, launched when installed, else installed from /download or sent to the store page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ARFragmentTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The one file path both tests write or read; the screen and the download task are expected to
	 * use it.
	 */
	private final File apk = new File(Environment.getExternalStorageDirectory(), "download/ar.apk");

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/**
	 * Registers the package and a ResolveInfo for ACTION_MAIN with CATEGORY_LAUNCHER limited to
	 * that package, so a launch lookup for it resolves to pkg + ".Main".
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/** Taps the app's row on the AR screen and returns what the screen asked to start. */
	private Intent tap(ARActivity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.list_data);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// getNextStartedActivity removes the intent it returns, so each tap sees only what it
		// started itself; null means nothing was started.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void installedAppsAreLaunchedOthersOfferTheStorePageOrTheDownloadedApk() throws Exception {
		install("com.mediacliq.TeanaBrochure");
		install("air.nissan.xtrail");
		ARActivity screen = Robolectric.buildActivity(ARActivity.class).setup().get();
		// Four rows: rows 1 and 3 belong to the two packages installed above, rows 0 and 2 do not.
		assertEquals(4, ((ListView) screen.findViewById(R.id.list_data)).getCount());

		Intent teana = tap(screen, 1);
		assertEquals("com.mediacliq.TeanaBrochure", teana.getComponent().getPackageName());
		// The first installed app is started by component and carries the KEY/KEY_VALUE extra.
		assertEquals(ARFragment.KEY_VALUE, teana.getStringExtra(ARFragment.KEY));
		Intent xtrail = tap(screen, 3);
		// The second installed app is started through a data URI and a package name instead of a
		// component.
		assertEquals("testapp://key=key&value=key123", xtrail.getDataString());
		assertEquals("air.nissan.xtrail", xtrail.getPackage());
		assertEquals(true, ARFragment.isArAppLaunched());

		// not installed: an apk left from before is dropped on the first tap, then the store page after "OK"
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] {1});
		assertEquals(null, tap(screen, 0));
		assertFalse(apk.exists());
		// Row 2 starts nothing on its own and only shows a dialog; the positive button leads on.
		assertEquals(null, tap(screen, 2));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work so anything the button click posted has run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://play.google.com/store/apps/details?id=air.nissan.SerenaHybrid",
				shadowOf(screen).getNextStartedActivity().getDataString());

		// a downloaded apk is installed
		Files.write(apk.toPath(), new byte[] {1});
		// With the file present, row 0 asks to install it: the intent has the package-archive MIME
		// type and the file's path.
		Intent install = tap(screen, 0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void theDownloadTaskSavesTheApkAndItsNotificationOpensTheArScreen() throws Exception {
		ARDomain sylphy = new ARDomain("Sylphy", "com.tanchong.SylphyAR", "ar.apk");
		// get() blocks until the background work ends; the idle that follows lets the main-thread
		// completion step run before its results are checked.
		new DownloadARAppTask(app, sylphy, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first four bytes are compared, so the rest of the served file does not matter.
		assertArrayEquals(new byte[] {'P', 'K', 5, 6}, java.util.Arrays.copyOf(Files.readAllBytes(apk.toPath()), 4));
		// Both downloads post notification id 99, so it is read again after the second one.
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99);
		assertEquals(app.getString(R.string.msg_download_completed), shadowOf(done).getContentText());
		assertEquals(ARActivity.class.getName(),
				shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());

		// an app the server lacks: the failure is told and nothing is kept
		new DownloadARAppTask(app, new ARDomain("Teana", "com.mediacliq.TeanaBrochure"), null)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		shadowOf(Looper.getMainLooper()).idle();
		done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99);
		assertEquals(app.getString(R.string.err_download_failed), shadowOf(done).getContentText());
		assertFalse(new File(apk.getParentFile(), "com.mediacliq.TeanaBrochure.apk").exists());
	}
}
