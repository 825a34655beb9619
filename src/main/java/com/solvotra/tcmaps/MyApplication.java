/*
 * Sets up process-wide configuration when the app starts and handles per-activity broadcasts.
 * onCreate fills the static endpoint fields from the stored base address, falling back to a
 * resource default. It then opens both databases and builds the language repository that the
 * receivers use for popup text. A background task fetches a text file from the base address and,
 * if that gives a non-empty line, saves it and rebuilds every URL field from it. Activities
 * register receivers through registerReceiverFor and must release them with unregisterReceiverFor,
 * which unregisters every receiver stored for that activity.
 */
package com.solvotra.tcmaps;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.bravador.nissan.db.DbHelper;
import com.bravador.util.Util;
import com.solvotra.tcmaps.activity.LoginActivity;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.interfaces.StandardEventListener;
import com.solvotra.tcmaps.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	/**
	 * These statics are filled in by initialize, so their values are only meaningful after
	 * onCreate has run.
	 */
	public static String DB_NAME = "";
	/**
	 * Each URL field is BASE_IP followed by a path suffix from resources; code that reads one
	 * before the fetch task finishes gets the address from the previous start.
	 */
	public static String BASE_URL;
	public static String BASE_URL_CONTACT;
	public static String BASE_URL_PASSWORD;
	public static String BASE_IP;
	public static String BASE_IMG_URL;
	public static String SURVEY_URL_CONTACT;
	public static String SURVEY_IP;
	public static int DB_VERSION = 0;
	public static String GCM_SENDER_ID = "";
	public static String FONT_AWESOME_FILE = "";
	/**
	 * Set once at startup by exact string comparison and not recomputed when the fetch task
	 * replaces BASE_IP.
	 */
	public static boolean IS_POINT_TO_TEST_SERVER = false;
	public static boolean DEBUG_MODE_ON = false;

	//for handling intent
	private static BroadcastReceiver broadcastReceiver;
	/**
	 * Keyed by activity, so repeated registrations for one activity collect in a single list that
	 * unregisterReceiverFor releases together.
	 */
	private static final Map<Activity, List<BroadcastReceiver>> receivers = new HashMap<Activity, List<BroadcastReceiver>>();
	/**
	 * Assigned at the end of onCreate; receivers read it inside onReceive to look up the popup
	 * title and message.
	 */
	private static LanguageRepository languageRepository;

	private FileUtil fileUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		MainActivity.setContextOfApplication(this);
		// Runs first so the static fields are filled before setupDb and the repository are
		// created.
		initialize();
		setupDb();
		languageRepository = new LanguageRepository(this);
	}
	
	private void initialize() {
		fileUtil = FileUtil.getInstance(this);
		// No contact sync runs yet in a new process, so a flag left by one that was killed goes.
		fileUtil.deletePreference(PrefKey.PREF_CONTACT_IS_SYNCING);

		BASE_IP = (String) fileUtil.getPreference(PrefKey.PREF_BASE_URL, getString(R.string.default_base_url));
		Log.e("BASE_IP", "ip first init from config " + BASE_IP);

		//get and update newest BASE_IP
		RetrieveURLTask task = new RetrieveURLTask();
		// The thread-pool executor lets this task run alongside other AsyncTasks instead of
		// waiting in the serial queue. Its onPostExecute is posted to the main thread, so it only
		// runs after onCreate returns and then overwrites the startup values set below.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		DB_NAME = getString(R.string.db_name);
		// parseInt throws NumberFormatException if the db_version resource is not a plain integer,
		// which aborts startup.
		DB_VERSION = Integer.parseInt(getString(R.string.db_version));
		BASE_IMG_URL = BASE_IP;
		BASE_URL = BASE_IP + getString(R.string.base_url);
		BASE_URL_CONTACT = BASE_IP + getString(R.string.base_url_contact);
		BASE_URL_PASSWORD = BASE_IP + getString(R.string.base_url_change_pw);

		SURVEY_IP = BASE_IP;
		SURVEY_URL_CONTACT = SURVEY_IP + getString(R.string.survey_url_contact);
		
		GCM_SENDER_ID = getString(R.string.gcm_sender_id);
		FONT_AWESOME_FILE = getString(R.string.font_awesome_file);
		// Boolean.parseBoolean gives true only for "true" in any letter case; every other value
		// means off.
		DEBUG_MODE_ON = Boolean.parseBoolean(getString(R.string.debug_mode));
		// The comparison is exact, so a missing trailing slash or a different port makes this
		// false.
		IS_POINT_TO_TEST_SERVER = BASE_IP.equals("http://test-server.example:8090/");
	}

	public void setupDb() {
		Log.e("BASE_IP", "BASE_IP BASE_IP " + BASE_IP);
		DbManager db = DbManager.getInstance(this);
		db.openDatabase();
		
		DbHelper dbInternalBR = DbHelper.getInstance(this);
		dbInternalBR.openDatabase();
	}

	public void clearAppData() {
		deleteDatabase(DB_NAME);
		deleteDatabase("nissan.db");
		
		DbManager db = DbManager.getInstance(this);
		DbHelper.getInstance(this);
		
		db.removeAllSyncFlags();
	}

	/**
	 * This overload calls the action bar without a null check; the fragment-activity overload
	 * below does nothing when there is none.
	 */
	public void setAppDefaultActionBarColor(SherlockActivity activity) {
		final ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar)));
	}
	
	public void setAppDefaultActionBarColor(SherlockFragmentActivity activity) {
		final ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar)));
		}
	}
	
	public static void setCopyrightVersion(Context context, TextView txtView) {
		txtView.setText("" + context.getString(R.string.copyright, context.getString(R.string.app_version)));
	}
	
	public boolean syncOverWifiOnly() {
		// Returns false when the preference has never been saved.
		return (Boolean) fileUtil.getPreference(PrefKey.PREF_WIFI_ONLY, false);
	}
		
	public int getAppVersion() {
		// Stays 0 if the package lookup throws, so callers see 0 rather than an exception.
		int currentVersion = 0;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			currentVersion = info.versionCode;
			
		} catch (Exception ex) {
			Log.d("TESTAPP", "Exception: error in getting app version");
		}
		
		return currentVersion;
	}
	
	public static void registerReceiverFor(final Activity activity, String actionType) {
		registerReceiverFor(activity, actionType, null);
	}

	/**
	 * Each call builds a new receiver whose filter matches only actionType. The receiver checks
	 * three actions, but it only ever acts on the one it was registered for.
	 */
	public static void registerReceiverFor(final Activity activity, String actionType, StandardEventListener callback)
	{
		IntentFilter intentFilter = new IntentFilter(actionType);
		broadcastReceiver = new BroadcastReceiver() {
			// Created once with the activity when the receiver is built, not on each broadcast.
			BraratraViewUtil viewUtil = BraratraViewUtil.getIntance(activity);

			@Override
			public void onReceive(Context context, Intent intent) 
			{
				String action = intent.getAction();
				// Actions are compared literally, so senders must use exactly these strings.
				boolean isActionLogout = action.equals("action logout");
				boolean isActionRemoteWipe = action.equals("action wipe");
				boolean isActionContactSyncComplete = action.equals("action contact sync complete");

				Log.d("NISSAN", "ON RECEIVE, TYPE = " + action);
				
				// Logout and wipe show the same popup flow; only the label keys differ.
				if(isActionLogout || isActionRemoteWipe)
				{
					String title = "";
					String message = "";
					
					if(isActionLogout)
					{
						// Labels are looked up for the locale that is current when the broadcast
						// arrives.
						title = MyApplication.languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "err_session_expired_title");
						message = MyApplication.languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "err_session_expired");
					}
					else if(isActionRemoteWipe)
					{
						title = MyApplication.languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "account_deactivated_title");
						message = MyApplication.languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "account_deactivated");
					}
					
					viewUtil.showPopup(title, message, new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(activity, LoginActivity.class);
							// Clearing the task means Back from the login screen cannot return to
							// the ended session.
							intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

							activity.startActivity(intent);
							activity.finish();
						}
					});
				}
				else if(isActionContactSyncComplete)
				{
					// Expects the broadcast to carry extras with an "error" string, which is
					// passed on to the dialog.
					String message = intent.getExtras().getString("error");
					Util.showVersionControlDialog(activity, message);
					
					// With the two-argument overload the callback is null, so only the dialog
					// appears.
					if (callback != null) {
						callback.waterfall("contact sync complete");
					}
				}
			}
		};
		
		// The list is created on the first registration for an activity.
		List<BroadcastReceiver> registered = receivers.get(activity);
		if (registered == null) {
			registered = new ArrayList<BroadcastReceiver>();
			receivers.put(activity, registered);
		}
		registered.add(broadcastReceiver);
		activity.registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/**
	 * Does nothing for an activity with no stored receivers, so a second call is harmless.
	 */
	public static void unregisterReceiverFor(Activity activity)
	{
		List<BroadcastReceiver> registered = receivers.remove(activity);
		if (registered != null) {
			for (BroadcastReceiver receiver : registered) {
				activity.unregisterReceiver(receiver);
			}
		}
	}

	/**
	 * An inner class so onPostExecute can reach fileUtil and getString on the application.
	 */
	class RetrieveURLTask extends AsyncTask<String, Void, String> {

		private Exception exception;

		/**
		 * Reads the file line by line and keeps only the last line: a two-line file yields its
		 * second line. Any URL or IO error, or an empty file, yields "".
		 */
		@Override
		protected String doInBackground(String... urls) {
			Log.e("BASE_IP", "start RetrieveURLTask");
			String ip = "";
			BufferedReader in = null;
			try {
				URL oracle = new URL(BASE_IP + "linkBase.txt");
				URLConnection yc = oracle.openConnection();
				in = new BufferedReader(new InputStreamReader(
						yc.getInputStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null)
					ip = inputLine;
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return ip;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("BASE_IP", "BASE_IP bg " + result);
			// An empty result leaves every field and the stored preference unchanged, so an
			// offline start keeps the previous address.
			if (!TextUtils.isEmpty(result)) {
				// Saved so the next start's initialize begins from this address.
				fileUtil.savePreference(PrefKey.PREF_BASE_URL, result);
				BASE_IP = result;
				BASE_IMG_URL = result;
				BASE_URL = BASE_IP + getString(R.string.base_url);
				BASE_URL_CONTACT = BASE_IP + getString(R.string.base_url_contact);
				BASE_URL_PASSWORD = BASE_IP + getString(R.string.base_url_change_pw);
				SURVEY_IP = result;
				SURVEY_URL_CONTACT = SURVEY_IP + getString(R.string.survey_url_contact);
			}
		}
	}
}
