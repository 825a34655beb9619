/*
 * Sends push messages as broadcasts of the push RECEIVE action to the app's package, then checks
 * what the app does: it stores and notifies general info, removes old notices, opens the list when
 * the notification is tapped, keeps a lead notice when a typeless push follows, and clears the
 * session for remote wipe or session expiry. deliver only broadcasts, send also settles, and push
 * additionally returns the single notification shown.
 */
package com.solvotra.tcmaps.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.LoginActivity;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.TCNotificationRepository;
import com.solvotra.tcmaps.db.domain.TCNotification;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.BackendStub;

/** Push messages delivered as the push service would: stored, notified, and opened when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class GCMIntentServiceTest {

	/**
	 * Each test logs in through this host before pushing.
	 */
	private final AndroidHost host = new AndroidHost();
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/**
	 * Fails unless exactly one notification is showing, so a test may call it only once.
	 */
	private Notification push(String type, String header, String body) throws Exception {
		send(type, header, body);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	private void send(String type, String header, String body) throws Exception {
		deliver(type, header, body);
		host.settle();
	}

	/**
	 * Does not settle, so a test can queue several messages before any is handled.
	 */
	private void deliver(String type, String header, String body) {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra("type", type).putExtra("header", header).putExtra("body", body));
	}

	/**
	 * The token is empty once the session is cleared; clicking the alert's positive button must
	 * then leave LoginActivity as the current activity.
	 */
	private void returnsToLogin() throws Exception {
		assertEquals("", FileUtil.getInstance(app).getPreference("token", ""));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertSame(LoginActivity.class, host.settle().getClass());
	}

	@Test
	public void generalInfoIsStoredNotifiedAndShownWhenTappedOlderThan30DaysGo() throws Exception {
		host.launch();
		host.logIn("sa1", "Sales#2024");
		// A notice created 31 days ago, past the 30 days kept.
		TCNotification old = new TCNotification();
		old.setTitle("Last season");
		old.setUserId("sa1");
		old.setCreatedDate(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
		TCNotificationRepository repo = new TCNotificationRepository(app);
		repo.save(old);
		// Counts the stored notices including the old one.
		int before = repo.findAllForCurrentUser().size();

		Notification shown = push(GCMIntentService.PUSH_TYPE_GENERAL_INFO, "Open day", "Showroom open on Saturday");
		assertEquals("Open day", shadowOf(shown).getContentTitle().toString());
		assertEquals(before + 1, repo.findAllForCurrentUser().size());

		// Starts the intent saved in the notification's PendingIntent, as a tap would.
		host.start(shadowOf(shown.contentIntent).getSavedIntent());
		MainActivity main = (MainActivity) host.settle();
		ListView list = (ListView) main.findViewById(R.id.list_notifications);
		// The list gains the new notice and loses the old one, so its size equals the count taken
		// before the push.
		assertEquals(before, list.getCount()); // the old one went
		assertEquals("Open day", ((TCNotification) list.getItemAtPosition(0)).getTitle());
		// Tapping the notification also adds the fragment tagged "notification-0".
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("notification-0"));
	}

	@Test
	public void aPushWithoutATypeDuringALeadSyncLeavesTheLeadsNotice() throws Exception {
		host.launch();
		host.logIn("sa1", "Sales#2024");
		// Both messages are queued before one settle, so the typeless push is handled while the
		// lead assignment's work is pending; the saved list is the message shown if the check
		// fails.
		deliver(GCMIntentService.PUSH_TYPE_LEAD_ASSIGNMENT, "New lead", "A lead was assigned to you");
		deliver(null, "Open day", "Showroom open on Saturday");
		host.settle();
		List<String> saved = new ArrayList<String>();
		for (TCNotification n : new TCNotificationRepository(app).findAllForCurrentUser())
			saved.add(n.getType() + ": " + n.getTitle());
		assertTrue(saved.toString(), saved.contains(GCMIntentService.PUSH_TYPE_LEAD_ASSIGNMENT + ": New lead"));
	}

	@Test
	public void remoteWipeClearsTheSessionAndTheAccountAndReturnsToLogin() throws Exception {
		host.launch();
		host.logIn("sa1", "Sales#2024");
		AccountManager accounts = AccountManager.get(app);
		// Login created one account of the app's account type, and the wipe must remove it.
		assertEquals(1, accounts.getAccountsByType(app.getString(R.string.ACCOUNT_TYPE)).length);
		push(GCMIntentService.PUSH_TYPE_REMOTE_WIPE, "Account", "Your account was closed");
		assertEquals(0, accounts.getAccountsByType(app.getString(R.string.ACCOUNT_TYPE)).length);
		returnsToLogin();
	}

	@Test
	public void sessionExpiredLogsOutAndReturnsToLogin() throws Exception {
		host.launch();
		host.logIn("sa1", "Sales#2024");
		// Session expiry carries no header or body.
		send(GCMIntentService.PUSH_TYPE_SESSION_EXPIRED, null, null);
		returnsToLogin();
	}
}
