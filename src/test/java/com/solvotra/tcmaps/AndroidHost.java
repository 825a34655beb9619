package com.solvotra.tcmaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The part of Android that Robolectric leaves to the test: the device's calendar and phone book, starts the
 * launcher activity, then the activities and services the app asks for, and runs the main thread until the app
 * is idle.
 */
public class AndroidHost {

	/** Every activity the app asked for, in order, other apps' screens included. */
	public final List<Intent> started = new ArrayList<Intent>();
	/** Told of each screen the app leaves, before it goes. */
	public ScreenListener listener;

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, Service> services = new HashMap<String, Service>();
	private ActivityController<? extends Activity> current;

	public interface ScreenListener {
		void leaving(Activity activity, Intent next) throws Exception;
	}

	public Activity launch() throws Exception {
		Robolectric.setupContentProvider(DeviceProvider.class, CalendarContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		start(main);
		return settle();
	}

	/** Types the user's name and password into the login screen and taps Login. */
	public Activity logIn(String user, String password) throws Exception {
		Activity login = current();
		((EditText) login.findViewById(R.id.edt_username)).setText(user);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return settle();
	}

	public boolean wasStarted(Class<? extends Activity> activity) {
		for (Intent intent : started)
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()))
				return true;
		return false;
	}

	public Activity current() {
		return current == null ? null : current.get();
	}

	/**
	 * Runs the main thread, started and stopped services and started activities until the app
	 * has been idle for a moment (no background task running), or 60 s passed.
	 */
	public Activity settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long quietSince = System.currentTimeMillis(), end = quietSince + 60000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 700) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStoppedService()) != null) {
				Service service = services.remove(intent.getComponent().getClassName());
				if (service != null)
					service.onDestroy();
				busy = true;
			}
			publishRunningServices();
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				start(intent);
				busy = true;
			}
			if (busy)
				quietSince = System.currentTimeMillis();
			else
				Thread.sleep(20);
		}
		return current();
	}

	/** Starts the activity as Android would: the one shown pauses, the new one shows, the old one stops. */
	@SuppressWarnings("unchecked")
	public void start(Intent intent) throws Exception {
		started.add(intent);
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName()))
			return; // another app's screen, e.g. the store page
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> previous = current;
		if (previous != null) {
			if (listener != null)
				listener.leaving(previous.get(), intent);
			previous.pause();
		}
		current = Robolectric.buildActivity(cls, intent).setup();
		if (previous != null) {
			previous.stop();
			if (previous.get().isFinishing())
				previous.destroy();
		}
	}

	/** A finger's tap on the middle of what the user sees, delivered to its window as Android delivers a touch; the main thread runs what it posted. */
	public static void touch(View seen) {
		int[] at = new int[2];
		seen.getLocationInWindow(at);
		float x = at[0] + seen.getWidth() / 2f, y = at[1] + seen.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		seen.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		seen.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What ActivityManager.getRunningServices tells the app. */
	private void publishRunningServices() {
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, name);
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	private void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		Service service = services.get(name);
		if (service == null) {
			service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
			services.put(name, service);
		}
		service.onStartCommand(intent, 0, 1);
	}

	/** The device's calendar or phone book provider: a table per path (events, raw_contacts, ...), columns added as named. */
	public static class DeviceProvider extends ContentProvider {
		private static final Pattern NAMED = Pattern.compile("(\\w+)\\s*(=|<|>|!=|(?i)\\bis\\b|(?i)\\bin\\b)");
		private SQLiteDatabase db;
		private final Set<String> known = new HashSet<String>();

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			return true;
		}

		/** The table, with the columns named in the values, projection or selection ("col = ?"). */
		private String table(Uri uri, Iterable<String> columns, String selection) {
			Set<String> all = new HashSet<String>();
			for (String c : columns)
				all.add(c);
			for (Matcher m = NAMED.matcher(selection == null ? "" : selection); m.find();)
				all.add(m.group(1));
			String t = uri.getPathSegments().get(0);
			if (known.add(t)) {
				db.execSQL("create table " + t + " (_id integer primary key autoincrement)");
				known.add(t + "._id");
			}
			for (String c : all)
				if (known.add(t + "." + c))
					db.execSQL("alter table " + t + " add column " + c + " numeric");
			return t;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(table(uri, Arrays.asList(projection), selection), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(table(uri, values.keySet(), null), null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri, values.keySet(), selection), values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri, new HashSet<String>(), selection), selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
