/*
 * Runs the startup sync screen. After a one-time local database pass, and only with internet, it
 * works out from saved preferences which first-time data sets (contacts, stock info, transactions,
 * price list, interest, branch, matrix) are still missing and fetches them through SyncService
 * before opening MainActivity. Control goes onCreate → checkFirstSyncFlags → fetchAllData; on a
 * first-time sync, a version check calls back complete(), which starts each missing fetch. Each
 * fetch finishes either at once or through a listener from getSyncListener, and each finish calls
 * notifySyncStatus. Once all eight flags in SYNC_DONE_ARR are true, it opens the main screen and
 * starts LoadOldCustomer. An invalid API version instead shows a dialog whose answer also leads to
 * the main screen.
 */
package com.solvotra.tcmaps.activity;

import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braratra.inglablib.listener.OnSyncListener;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.SimplePayload;
import com.bravador.nissan.service.ApkVersionValidateService;
import com.bravador.nissan.service.ContactsSyncAdapterService;
import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.VersionManager;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.SharedPreferenceRepository;
import com.solvotra.tcmaps.db.domain.SharedPreference;
import com.solvotra.tcmaps.service.SyncService;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.List;

import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;
import my.com.gi.survey.util.DialogYesNoResponse;
import my.com.gi.survey.util.GeneralUtil;

/**
 * Implements ServiceInvoker to receive the version-check result in complete(), and
 * DialogYesNoResponse to receive the upgrade dialog answer in dialogYes and dialogNo.
 */
public class SplashActivity extends SherlockFragmentActivity implements ServiceInvoker,
		DialogYesNoResponse {
	
	/**
	 * Dialog id passed to showConfirmDialog in complete() and checked in dialogYes; dialogNo does
	 * not check it.
	 */
	public static final int CONFIRM_DIALOG_VERSION_UPDATE = 1;

	/**
	 * Prefix for error log lines, used when the phone book sync is cancelled.
	 */
	private static final String EXCEPTION = SplashActivity.class.getSimpleName()
			+ " Exception: ";

	/**
	 * Process names passed to getSyncListener, so that progress updates in calculateDonePercentage
	 * know which per-process share to update.
	 */
	private static final String PROCTYPE_PRESENTATION = "PRESENTATION";
	private static final String PROCTYPE_CONTACT = "CONTACT";
	private static final String PROCTYPE_STOCKINFO = "STOCKINFO";
	private static final String PROCTYPE_TRANSACTION = "TRANSACTION";
	private static final String PROCTYPE_PRICELIST = "PRICELIST";
	private static final String PROCTYPE_INTEREST = "INTEREST";
	private static final String PROCTYPE_BRANCH = "BRANCH";
	private static final String PROCTYPE_MATRIX = "MATRIX";

	/**
	 * Completion flags, one per process. checkFirstSyncFlags seeds them from saved preferences,
	 * and the fetch methods and the listener's onComplete set them true. Presentation starts true
	 * and no fetch runs for it, so it counts as done from the start.
	 */
	private boolean SYNC_PRESENTATION_DONE = true;
	private boolean SYNC_CONTACTS_DONE = false;
	private boolean SYNC_STOCKINFO_DONE = false;
	private boolean SYNC_TRANSACTION_DONE = false;
	private boolean SYNC_PRICELIST_DONE = false;
	private boolean SYNC_INTEREST_DONE = false;
	private boolean SYNC_BRANCH_DONE = false;
	private boolean SYNC_MATRIX_DONE = false;
	
	/**
	 * Snapshot of the eight flags in fixed order: presentation, contacts, stock info, transaction,
	 * price list, interest, branch, matrix. The booleans are set directly, so
	 * refreshSyncFlagsArray rebuilds this before every count or check.
	 */
	private boolean[] SYNC_DONE_ARR = new boolean[8];

	/**
	 * Each process's contribution to the overall percentage, as computed by
	 * calculateDonePercentage; the shown total is their sum.
	 */
	private int presentationDonePer;
	private int contactDonePer;
	private int stockinfoDonePer;
	private int transactionDonePer;
	private int pricelistDonePer;
	private int interestDonePer;
	private int branchDonePer;
	private int matrixDonePer;

	private static OnSyncListener listener;
	
	private Resources resources;
	private ImageView imgLogo;
	private TextView txtProgressStatus;
	private TextView txtProgressLabel;
	private FirebaseAnalytics mFirebaseAnalytics;
	private ProgressBar progressBar;
	private MyApplication app;
	private MyUtil util;
	private UserLoginService userLoginService;
	private SharedPreferenceRepository prefRepository;
	private FileUtil fileUtil;
	private LanguageRepository languageRepository;
	private String userId;
	
	/**
	 * Sent to MainActivity as an extra; set true only when the user accepts the upgrade dialog.
	 */
	private boolean showupgradepageflag = false;
	
	/**
	 * Number of processes still pending, set by calculateNoOfProcesses and used to divide the
	 * progress bar. Being static, it is shared by all instances of this activity.
	 */
	private static int noOfProcesses = 0;
	/**
	 * Request code given to the version validator and matched in complete().
	 */
	private static final int SERVICE_INVOKER_VERSION_VALIDATING = 1;
	private boolean stopProceedToMain = false;
	/**
	 * Limits the timeout toast to one per activity, even if several syncs return null.
	 */
	private boolean timeoutMessageShown = false;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since window features can't be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		languageRepository = new LanguageRepository(this);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		app = (MyApplication) getApplication();
		resources = getResources();
		util = MyUtil.getInstance(this);
		fileUtil = FileUtil.getInstance(this);
		userLoginService = new UserLoginService(this);
		prefRepository = new SharedPreferenceRepository(this);
		userId = userLoginService.getCurrentUserId();

		
		txtProgressStatus = (TextView) findViewById(R.id.txt_progress_status);
		txtProgressLabel = (TextView) findViewById(R.id.txt_progress_lbl);
		imgLogo = (ImageView) findViewById(R.id.img_splash);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		
		// The label text comes from the language repository for the current locale rather than
		// from string resources.
		txtProgressLabel.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "splash_sync"));
		
		
		app.setAppDefaultActionBarColor(this);
		
		if(MyApplication.IS_POINT_TO_TEST_SERVER){
			imgLogo.setImageResource(R.drawable.tcsa_logo_test);
		}
		
		 // One-time database pass. An empty "deleteFixer2" preference means processVersion9 hasn't
		 // run yet, and storing "done" afterwards keeps it from running on later launches.
		 String lastdate = (String) fileUtil.getPreference("deleteFixer2", "");
		 System.out.println("deleteFixer2: "+lastdate);
		 if(lastdate.length() <= 0){
			 DbManager man = DbManager.getInstance(this);
			 SQLiteDatabase db = man.getReadableDatabase();
			 VersionManager.getInstance(this).processVersion9(db);
			 fileUtil.savePreference("deleteFixer2", "done");
		 }
		
		// Without internet no sync is attempted: the user is told and taken straight to the main
		// screen with whatever data is stored. checkFirstSyncFlags must run before fetchAllData
		// because it writes the "first time sync" preference that fetchAllData reads.
		if (util.isInternetAvailable()) {			
			checkFirstSyncFlags();
			fetchAllData();
		} else {
			displayMessage(languageRepository.getTextLabel(
					FileUtil.getCurrentLocale(this), "err_no_internet"));
			proceedToMain();
		}
	}
	
	/**
	 * Logs the user out, broadcasts "action logout" to any registered receivers and closes this
	 * screen; it always returns true.
	 */
	public boolean forceLogout() {
		userLoginService.logout();
		sendBroadcast(new Intent("action logout"));
		finish();
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Left empty so that Back can't leave the splash screen while syncing.
	 */
	@Override
	public void onBackPressed() {
		// disable
	}
	
	/**
	 * Devices that have already synced skip the version check and all syncing. Otherwise the
	 * version check runs asynchronously and continues in complete().
	 */
	private void fetchAllData() {
		if (!isFirstTime()) {
			Log.d("NISSAN", "Not first-time sync");
			proceedToMain();
		} else {
			ApkVersionValidateService.getInstance(this).validating(this,
					SERVICE_INVOKER_VERSION_VALIDATING);
		}
	}

	@Override
	public void complete(int from, ServiceResponse response) {
		// A payload reporting an invalid API version stops the sync and shows the upgrade dialog.
		// An error message without such a payload is only logged and the sync goes ahead, so a
		// failed check does not block startup.
		if (from == SERVICE_INVOKER_VERSION_VALIDATING) {

			boolean continueSync = true;
			if (response.getObj() != null
					&& !((SimplePayload) response.getObj()).getApiVersionValid()) {
				continueSync = false;
			} else if (response.getMessage() != null) {

				Log.e("NGY", "Version validating error: "
						+ response.getMessage());
			}

			if (continueSync) {
				if((Boolean) fileUtil.getPreference("has new db update", false)){
					txtProgressLabel.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "splash_updating"));
				}
				// Recounted here so that each progress share is based on the processes still
				// pending when the fetches start.
				calculateNoOfProcesses();

				// Each fetch either marks its flag at once and calls notifySyncStatus, or starts
				// an asynchronous sync whose listener sets the flag later. The calls run in this
				// order, but their results may arrive in any order.
				if (!SYNC_CONTACTS_DONE)
					fetchContactData(PROCTYPE_CONTACT);

				if (!SYNC_STOCKINFO_DONE)
					fetchStockInfoData(PROCTYPE_STOCKINFO);

				if (!SYNC_TRANSACTION_DONE)
					fetchTransactionData(PROCTYPE_TRANSACTION);
				
				if (!SYNC_PRICELIST_DONE)
					fetchPricelistData(PROCTYPE_PRICELIST);
				
				if (!SYNC_INTEREST_DONE)
					fetchInterestData(PROCTYPE_INTEREST);

				if (!SYNC_BRANCH_DONE)
					fetchBranchData(PROCTYPE_BRANCH);

				if (!SYNC_MATRIX_DONE)
					fetchMatrixData(PROCTYPE_MATRIX);
				
				// Final check after the fetches start; it covers the case where every pending
				// fetch finished at once without an asynchronous sync.
				notifySyncStatus();
			}
			else
			{				
				GeneralUtil.showConfirmDialog(CONFIRM_DIALOG_VERSION_UPDATE, this, getString(R.string.versionupgrade), getString(R.string.versionupgradedetails, getString(R.string.app_version)), this);								
			}
		}
	}
	
	/**
	 * Copies the individual flags into the array in the fixed index order; callers must do this
	 * before reading SYNC_DONE_ARR.
	 */
	private void refreshSyncFlagsArray() {
		SYNC_DONE_ARR[0] = SYNC_PRESENTATION_DONE;
		SYNC_DONE_ARR[1] = SYNC_CONTACTS_DONE;
		SYNC_DONE_ARR[2] = SYNC_STOCKINFO_DONE;
		SYNC_DONE_ARR[3] = SYNC_TRANSACTION_DONE;
		SYNC_DONE_ARR[4] = SYNC_PRICELIST_DONE;		
		SYNC_DONE_ARR[5] = SYNC_INTEREST_DONE;
		SYNC_DONE_ARR[6] = SYNC_BRANCH_DONE;
		SYNC_DONE_ARR[7] = SYNC_MATRIX_DONE;
	}

	/**
	 * Counts the false entries. Example: with presentation, contacts and stock info done, 5 of 8
	 * remain, so noOfProcesses becomes 5.
	 */
	private void calculateNoOfProcesses() {
		refreshSyncFlagsArray();

		int size = 0;
		for (int i = 0; i < SYNC_DONE_ARR.length; i++) {
			if (!SYNC_DONE_ARR[i])
				size++;
		}

		noOfProcesses = size;
	}
	
	/**
	 * Reads saved preferences to decide which data sets already finished a first sync, then
	 * records in "first time sync" whether any remain.
	 */
	private void checkFirstSyncFlags() {

		boolean transactionFirstSyncDone = (Boolean) fileUtil.getPreference("transaction firstsync",false);
		
		 System.out.println("processing version 26-0  " + transactionFirstSyncDone);
         // When transactions have not had a first sync, a per-user preference record is written
         // with last sync date 0 and firstsync false; the same object is saved after each set.
         if (!transactionFirstSyncDone) {
                 SharedPreference pref = new SharedPreference();
                 pref.setUserId(userLoginService.getCurrentUserId());
                 pref.set("transaction lastsync date", 0);
                 prefRepository.save(pref);
                 pref.set("transaction firstsync", false);
                 prefRepository.save(pref);
         }
		
		// Contacts count as done when the last sync date stored under TCHONGPORTAL is anything but
		// 0.
		Log.d("LanguageSyncTask", "sync SYNC_CONTACTS_DONE before = " + fileUtil.getPreference("TCHONGPORTAL", "lastsyncdate", Long.valueOf(0)));		SYNC_CONTACTS_DONE = (Long) fileUtil.getPreference("TCHONGPORTAL", "lastsyncdate", Long.valueOf(0)) != 0;
		SYNC_STOCKINFO_DONE = (Boolean) fileUtil
				.getPreference("stockinfo firstsync",false);
		
		SYNC_PRICELIST_DONE = (Boolean) fileUtil
				.getPreference("pricelist firstsync",false);
		
		SYNC_INTEREST_DONE = (Boolean) fileUtil
				.getPreference("interest firstsync",false);
		
		// Transactions count as done on the same terms as fetchTransactionData skips them.
		SYNC_TRANSACTION_DONE = transactionFirstSyncDone && prefRepository.findByUserIdAndKey(userId, "transaction firstsync") != null;	
		SYNC_BRANCH_DONE = (Boolean) fileUtil
				.getPreference("branch firstsync",false);
		SYNC_MATRIX_DONE = (Boolean) fileUtil
                .getPreference("matrix firstsync",false);
		
		Log.d("LanguageSyncTask", "sync SYNC_CONTACTS_DONE = " + SYNC_CONTACTS_DONE);
		Log.d("LanguageSyncTask", "sync SYNC_STOCKINFO_DONE = " + SYNC_STOCKINFO_DONE);
		Log.d("LanguageSyncTask", "sync SYNC_PRICELIST_DONE = " + SYNC_PRICELIST_DONE);
		Log.d("LanguageSyncTask", "sync SYNC_INTEREST_DONE = " + SYNC_INTEREST_DONE);
		Log.d("LanguageSyncTask", "sync SYNC_TRANSACTION_DONE = " + SYNC_TRANSACTION_DONE);
		Log.d("LanguageSyncTask", "sync SYNC_BRANCH_DONE = " + SYNC_BRANCH_DONE);
		Log.d("LanguageSyncTask", "sync SYNC_MATRIX_DONE = " + SYNC_MATRIX_DONE);
		
		calculateNoOfProcesses();
		
		// The preference is false only when all eight flags are true; isFirstTime reads it next.
		if (syncCompleted()) {
			fileUtil.savePreference("first time sync", false);
		} else {
			fileUtil.savePreference("first time sync", true);
		}
	}
	/**
	 * Stock Information
	 */
	private void fetchStockInfoData(final String processType) {
		Log.d("NISSAN", "process type = " + processType);
		boolean stockInfoFirstSyncDone = (Boolean) fileUtil.getPreference("stockinfo firstsync",false);		
		if (stockInfoFirstSyncDone) {
			SYNC_STOCKINFO_DONE = true;
			notifySyncStatus();
		} else {			
			// Sync type 5 is the case onComplete maps back to SYNC_STOCKINFO_DONE.
			SyncService.sync(this, 5, 0, getSyncListener(processType));
			
		}
	}

	/**
	 * Transaction detail
	 */
	private void fetchTransactionData(final String processType) {
		Log.d("NISSAN", "process type = " + processType);
		boolean transactionFirstSyncDone = (Boolean) fileUtil.getPreference("transaction firstsync",false);		 
		System.out.println("processing version 26  " + transactionFirstSyncDone);
        // Same seeding as in checkFirstSyncFlags, repeated so that the lookup below can find a
        // record for the current user even on the first run.
        if (!transactionFirstSyncDone) {
                SharedPreference pref = new SharedPreference();
                pref.setUserId(userLoginService.getCurrentUserId());
                pref.set("transaction lastsync date", 0);
                prefRepository.save(pref);
                pref.set("transaction firstsync", false);
                prefRepository.save(pref);
        }
		SharedPreference pref = prefRepository.findByUserIdAndKey(userId, "transaction firstsync");
		
		// Transactions are skipped only when both the preference and the per-user record say so;
		// otherwise sync type 2 runs.
		if (pref != null && transactionFirstSyncDone) {
			SYNC_TRANSACTION_DONE = true;
			notifySyncStatus();
		} else {
			SyncService.sync(this, 2, 0,
					getSyncListener(processType));
		}
	}
	
	/**
	 * PriceList
	 */
	private void fetchPricelistData(final String processType) {
		Log.d("NISSAN", "process type = " + processType);
		boolean pricelistFirstSyncDone = (Boolean) fileUtil.getPreference("pricelist firstsync",false);		
		Log.d("LanguageSyncTask", "sync fetchPricelistData = " + pricelistFirstSyncDone);
		if (pricelistFirstSyncDone) {
			SYNC_PRICELIST_DONE = true;
			notifySyncStatus();
		} else {			
			// Sync type 4 is the case onComplete maps back to the price list flag.
			SyncService.sync(this, 4,0, getSyncListener(processType));
		}
	}
	
	/**
	 * Interest information
	 */
	private void fetchInterestData(final String processType) {
		Log.d("NISSAN", "process type = " + processType);
		boolean interestFirstSyncDone = (Boolean) fileUtil.getPreference("interest firstsync",false);		
		if (interestFirstSyncDone) {
			SYNC_INTEREST_DONE = true;
			notifySyncStatus();
		} else {			
			// Sync type 11 is the case onComplete maps back to the interest flag.
			SyncService.sync(this, 11,0, getSyncListener(processType));
		}
	}
	
	/**
	 * User Branch information
	 */
	private void fetchBranchData(final String processType) {
		// Unlike most other fetches, this one checks no preference; complete() calls it only while
		// SYNC_BRANCH_DONE is false.
		Log.d("NISSAN", "process type = " + processType);
		SyncService.sync(this, 12,0, getSyncListener(processType));
	}	

	/**
	 * Contact information
	 */
	private void fetchContactData(final String processType) {
		Log.d("NISSAN", "process type = " + processType);
		// The "contact firstsync" preference is read, but the decision uses only the stored last
		// sync date: 0 means contacts have not synced.
		boolean contactFirstSyncDone = (Boolean) fileUtil.getPreference("contact firstsync",false);
		long lastSyncDate = 0;		
		lastSyncDate = (Long) fileUtil.getPreference("TCHONGPORTAL","lastsyncdate", Long.valueOf(0));
		Log.d("LanguageSyncTask", "sync lastSyncDate contact = " + lastSyncDate);
		if (lastSyncDate != 0) {
			SYNC_CONTACTS_DONE = true;
			notifySyncStatus();
		} else {
			// Always tagged as the contact process for progress. Type 1 is also what triggers the
			// phone book sync in the listener.
			SyncService.sync(this, 1,0, getSyncListener(PROCTYPE_CONTACT));
		}
	}
	
	/**
	 * Matrix Information
	 */
	private void fetchMatrixData(final String processType) {
		Log.d("NISSAN", "process type = " + processType);
		SyncService.sync(this, 13,0, getSyncListener(processType));
	}
	
	/**
	 * Builds a listener bound to one process name. Progress updates feed the shared progress bar,
	 * and completion sets the matching flag by sync type.
	 */
	private SyncService.OnSyncingListener<HttpResponseObject> getSyncListener(final String processType) {

		return new SyncService.OnSyncingListener<HttpResponseObject>() {
			@Override
			public void onPrepare() {

				return;
			}

			@Override
			public void onProgressUpdate(int syncType, int requestCode, int donePercentage) {

				calculateDonePercentage(processType, donePercentage);
				// When the contact sync reaches 100%, the device phone book is also updated in the
				// background.
				if (syncType == 1 && donePercentage >= 100)
					syncWithLocalPhoneBook();
			}

			@Override
			public void onComplete(int syncType, int requestCode, HttpResponseObject response) {

				// Flags are set on completion whether the response is null, failed or successful,
				// so a failed sync still lets startup continue.
				switch (syncType) {

				case 1:
					Log.d("NISSAN", "contact process response " + (response == null ? true : false));
					SYNC_CONTACTS_DONE = true;
					break;
				case 5:
					Log.d("NISSAN", "stockinfo process response = " + (response == null ? true : false));
					SYNC_STOCKINFO_DONE = true;
					break;
				case 2:
					Log.d("NISSAN", "transaction process response" + (response == null ? true : false));
					SYNC_TRANSACTION_DONE = true;
					break;
				case 4:
					Log.d("NISSAN", "pricelist process response" + (response == null ? true : false));
					SYNC_PRICELIST_DONE = true;
					break;
				case 11:
					Log.d("NISSAN", "interest process response " + (response == null ? true : false));
					SYNC_INTEREST_DONE = true;
					break;
				case 12:
					Log.d("NISSAN", "branch process response " + (response == null ? true : false));
					SYNC_BRANCH_DONE = true;
					break;
				case 13:
					Log.d("NISSAN", "matrix process response " + (response == null ? true : false));
					SYNC_MATRIX_DONE = true;
					break;
				}

				// Contact results show no toast; every other type goes through displaySyncMessage.
				if (syncType != 1) {
					displaySyncMessage(response);
				}
				notifySyncStatus();
			}
		};
	}
	
	/**
	 * Called after each finished process and once at the end of complete(), and does nothing until
	 * all flags are true. Then it opens the main screen and starts LoadOldCustomer on the thread
	 * pool executor rather than the serial default.
	 */
	private void notifySyncStatus() {
		
		if (syncCompleted()) {
			fileUtil.savePreference("first time sync", false);	
			proceedToMain();
			
			LoadOldCustomer loadCustomerType = new LoadOldCustomer();
			loadCustomerType.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Logical AND over the array: once any entry is false, done stays false. Example: all true
	 * except branch gives false.
	 */
	private boolean syncCompleted() {

		refreshSyncFlagsArray();

		boolean done = true;
		for (boolean d : SYNC_DONE_ARR) {
			if (done && d) {
				done = true;
			} else {
				done = false;
			}
		}
		return done;
	}
	
	
	/**
	 * Before leaving, the saved user name, branch and region are set as analytics user properties,
	 * with placeholder text where nothing is stored. Then MainActivity starts with the upgrade
	 * flag and this screen finishes.
	 */
	private void proceedToMain() {

		if(!stopProceedToMain) {
			mFirebaseAnalytics.setUserProperty("UserName", (String) fileUtil.getPreference("user real name","<No User>"));
			mFirebaseAnalytics.setUserProperty("BranchName", (String) fileUtil.getPreference("login user branch","<No Branch>"));
			mFirebaseAnalytics.setUserProperty("RegionName", (String) fileUtil.getPreference("login user region","<No Region>"));
			Log.d("NISSAN", "SplashActivity proceeds to main");
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			intent.putExtra(getString(R.string.intentattrshowupgradepage), showupgradepageflag);
			startActivity(intent);
			finish();			
		}
	}

	/**
	 * Picks the toast text. A null response counts as a timeout and is shown once. An unsuccessful
	 * response shows the failure label plus the server message. A successful one shows the success
	 * label only if every process is done, and nothing otherwise.
	 */
	private void displaySyncMessage(HttpResponseObject response) {

		String msg = "";
		if (response == null) {
			if(!timeoutMessageShown){
				msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "err_timeout");
				timeoutMessageShown = true;
			}
		} else if (!response.success()) {
			msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "err_sync_failed")
					+ response.getResponseMessage();
		} else {
			// for successful sync, show only after everything is completed
			if (syncCompleted()) {
				msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "msg_sync_success");
			} else {
				return;
			}
		}

		// After the first timeout, the timeout branch leaves msg empty, so nothing is shown.
		if (!msg.equals("")) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	private void displayMessage(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Each pending process gets an equal integer share of 100, scaled by its own progress y.
	 * Example: noOfProcesses 3 gives share 33, and y = 50 gives 33*50/100 = 16. Because shares are
	 * truncated, three finished processes total 99.
	 */
	private int calculateDonePercentage(String process, int y) {

		/* percentage = (fragmentPercent * y) / 100 */

		int fragmentPercent = (int) ((1.0 / noOfProcesses) * 100.0);
		int progressPercent = (fragmentPercent * y) / 100;

		if (process.equals(PROCTYPE_PRESENTATION)) {
			presentationDonePer = progressPercent;
		} else if (process.equals(PROCTYPE_CONTACT)) {
			contactDonePer = progressPercent;
		} else if (process.equals(PROCTYPE_STOCKINFO)) {
			stockinfoDonePer = progressPercent;
		} else if (process.equals(PROCTYPE_TRANSACTION)) {
			transactionDonePer = progressPercent;
		} else if (process.equals(PROCTYPE_PRICELIST)) {
			pricelistDonePer = progressPercent;
		} else if (process.equals(PROCTYPE_INTEREST)) {
			interestDonePer = progressPercent;
		} else if (process.equals(PROCTYPE_BRANCH)) {
			branchDonePer = progressPercent;
		}

		// Sums the stored shares; processes that have not reported yet contribute 0.
		int donePercent = presentationDonePer + contactDonePer
				+ stockinfoDonePer + transactionDonePer + pricelistDonePer + interestDonePer
				+ branchDonePer;

		txtProgressStatus.setText(donePercent + "%");
		progressBar.setProgress(donePercent);

		return donePercent;
	}
	
	/**
	 * Defaults to true, so with no stored value the full first-time path runs.
	 */
	private boolean isFirstTime() {

		return (Boolean) fileUtil.getPreference("first time sync", true);
	}
	
	/**
	 * Runs the contacts sync adapter off the UI thread for the current account; a cancelled
	 * operation is logged and otherwise ignored.
	 */
	private void syncWithLocalPhoneBook() {
		
		final SplashActivity activity = this;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				try {
					ContactsSyncAdapterService.performSync(activity,
							Util.getCurrentAccount(activity), null, null, null, null, true);

				} catch (OperationCanceledException e) {
					Log.e("NISSAN", EXCEPTION
							+ "failed to sync contact adapter, "
							+ e.getMessage());
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * Accepting the upgrade clears the saved login password and opens the main screen with the
	 * upgrade page flag set.
	 */
	@Override
	public void dialogYes(int from) {

		if (from == CONFIRM_DIALOG_VERSION_UPDATE){
			fileUtil.savePreference("login password", "<none>");	
			showupgradepageflag = true;
			proceedToMain();
		}
	}

	/**
	 * Declining does the same but sets the flag false, and it does so for any dialog id.
	 */
	@Override
	public void dialogNo(int from) {

		fileUtil.savePreference("login password", "<none>");	
		showupgradepageflag = false;
		proceedToMain();
	}
	
	/**
	 * Runs after a completed sync to give customers stored with old-style type flags a single type
	 * code.
	 */
	private class LoadOldCustomer extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// A template with all five type flags set; getAllOldVersionCustomerType is queried
			// with it.
			Customer custUpgrade=new Customer()	;
			custUpgrade.setCtHot(true);
			custUpgrade.setCtLead(true);
			custUpgrade.setCtCustomer(true);
			custUpgrade.setCtLost(true);
			custUpgrade.setCtWarm(true);
			
			
			CustomerDataSource customerDataSource = CustomerDataSource.getInstance(getApplicationContext());
			
			List<Customer> customers=customerDataSource.getAllOldVersionCustomerType(custUpgrade);
			
			if(customers!=null && customers.size()>0){
				
				for (int i = 0; i < customers.size(); i++) {
					// Precedence is hot, then lead, then warm, then lost; a customer with none of
					// these keeps its stored type.
					if(customers.get(i).getCtHot()){
						customerDataSource.updateCustomerType(customers.get(i).getIdtCustomer(),"3");
					}else if(customers.get(i).getCtLead()){
						customerDataSource.updateCustomerType(customers.get(i).getIdtCustomer(),"2");
					}else if(customers.get(i).getCtWarm()){
						customerDataSource.updateCustomerType(customers.get(i).getIdtCustomer(),"5");
					}else if(customers.get(i).isCtLost()){
						customerDataSource.updateCustomerType(customers.get(i).getIdtCustomer(),"4");
					}
				}
				
			}
			List<Customer> customers2=customerDataSource.getAllOldVersionCustomerType(custUpgrade);
			for (int i = 0; i < customers2.size(); i++) {
				
				Log.e("aaa", "muahaa");
			}
			
			return "ok";
		}
		@Override
		protected void onPostExecute(String msg) {

		}

	}
}
