package com.bravador.nissan;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountAuthenticatorActivity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.bravador.nissan.service.ContactSyncService;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.task.InterestSyncTask;
import com.solvotra.tcmaps.task.UserLoginTask;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * sa1 logged in against the backend stand-in with the product catalogue and the first contact sync
 * fetched, as after the splash screen, the main screen shown and contact C-1 selected; and the device calendar and
 * phone book, which Robolectric lacks.
 */
public class CrmStandIn {

	public static final String CUSTOMER = "C-1";

	public static void logIn(AndroidHost host) throws Exception {
		Robolectric.setupContentProvider(DeviceProvider.class, CalendarContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		AccountAuthenticatorActivity a = Robolectric.buildActivity(AccountAuthenticatorActivity.class).create().get();
		new UserLoginTask(a, "sa1", "Sales#2024", null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		shadowOf(Looper.getMainLooper()).idle();
		new InterestSyncTask(a, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		shadowOf(Looper.getMainLooper()).idle();
		syncContacts();
		FileUtil.getInstance(a).savePreference("TCHONGPORTAL", "selcustid", CUSTOMER);
		host.start(new Intent(a, MainActivity.class));
		host.settle();
	}

	/** Runs one contact sync to its end, as the app's ContactSyncService does. */
	public static void syncContacts() throws Exception {
		FileUtil prefs = FileUtil.getInstance(RuntimeEnvironment.getApplication());
		Robolectric.buildService(ContactSyncService.class).create().get().onStartCommand(new Intent(), 0, 1);
		for (long end = System.currentTimeMillis() + 30000; (Boolean) prefs.getPreference("contact is syncing", false)
				&& System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The rows of one payload key the stand-in holds for sa1. */
	public static JSONArray stored(String key) throws Exception {
		JSONObject all = StandInApplication.standInData().getJSONObject("contacts").getJSONObject("sa1");
		return all.has(key) ? all.getJSONArray(key) : new JSONArray();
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
			if (known.add(t))
				{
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
