/*
 * Handles push messages handed over by GCMIntentReceiver: onHandleIntent stores each intent's
 * extras, and processMessage routes them by their "type" value to a contact or data sync, a
 * transaction sync, a logout, a data wipe, a FetchDbService fetch or a plain notification. Data
 * syncs run through DataSyncFragment with a PushSync listener, which puts back its own push's
 * extras and type before onCompletion builds the notification from those fields. Every
 * notification goes through the five-argument sendNotification, which posts it under one fixed ID
 * and then stores a TCNotification row for the logged-in user. The extras and
 * currentNotificationType fields and the static fileUtil are the state these paths share.
 */
package com.solvotra.tcmaps.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.fragment.DataSyncFragment;
import com.bravador.nissan.service.FetchDbService;
import com.bravador.util.ContactManager;
import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.CoachingNoteDetailsActivity;
import com.solvotra.tcmaps.activity.LoginActivity;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.activity.TransactionDetailsActivity;
import com.solvotra.tcmaps.db.dao.TCNotificationRepository;
import com.solvotra.tcmaps.db.dao.TransactionRepository;
import com.solvotra.tcmaps.db.domain.TCNotification;
import com.solvotra.tcmaps.db.domain.Transaction;
import com.solvotra.tcmaps.fragment.TransactionListFragment;
import com.solvotra.tcmaps.receiver.GCMIntentReceiver;
import com.solvotra.tcmaps.task.TransactionSyncTask;
import com.solvotra.tcmaps.tools.MyTools;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.List;

import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;

public class GCMIntentService extends IntentService implements
		DataSyncFragment.SyncProgressListener, GCMInterfaceListener {

	/**
	 * Every notification is posted under this ID, so a new one replaces the one already shown.
	 */
	private static final int NOTIFICATION_ID = 1;
	public static final String NOTIFICATION_TYPE = "notification type";
	private static final String NAME = "GCMIntentService";

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Overwritten by each processed message, null included; PushSync restores it for each sync.
	 */
	private String currentNotificationType = GCMIntentService.PUSH_TYPE_GENERAL_INFO;
	
	public static final String PUSH_TYPE_VSM_LEADNO_UPDATE="vsmUpdate";
	public static final String PUSH_TYPE_BOOK_INFO_UPDATE="transactionUpdate";
	public static final String PUSH_TYPE_LEAD_ASSIGNMENT="leadAssignment";
	public static final String PUSH_TYPE_GENERAL_UPDATE="generalUpdate";
	public static final String PUSH_TYPE_GENERAL_INFO="generalInfo";
	public static final String PUSH_TYPE_SESSION_EXPIRED="sessionExpired";
	public static final String PUSH_TYPE_REMOTE_WIPE="remoteWipe";
	public static final String PUSH_TYPE_ERROR_COLLECTION="errorCollection";
	public static final String PUSH_TYPE_EVENT="Planner Event";
	public static final String PUSH_TYPE_COACHING_NOTES="Coaching Notes";
	public static final String PUSH_TYPE_LEADS_ASSIGN="Lead Assignment";
	public static final String PUSH_TYPE_SALES_TARGET="Sales Target";
	public static final String PUSH_TYPE_FOLLOW_UP_ACTION="Follow Up Action";

	private TransactionRepository transactionRepository;
	private MyApplication app;
	private UserLoginService userLoginService;
	private Bundle extras;
	
	public GCMIntentService() {
		super(NAME);
	}

	/**
	 * Static, so it outlives a single service instance and is created only on the first init.
	 */
	private static FileUtil fileUtil;

	/**
	 * Runs on every intent: the file utility and repository are created once, while app and
	 * userLoginService are reassigned each time.
	 */
	private void init() {
		if (fileUtil == null) {
			fileUtil = FileUtil.getInstance(this);
		}
		if(transactionRepository==null){
			transactionRepository=new TransactionRepository(this);
		}
		app = (MyApplication)getApplication();
		userLoginService = new UserLoginService(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		init();
		// These are kept in a field because onCompletion and onTaskCompleted read them later,
		// after a sync started for this message has finished; PushSync puts a sync's own back.
		extras = intent.getExtras();
		processMessage(extras);
		// Releases the receiver's wake lock once dispatch returns; tasks and syncs started above
		// may still be running on other threads.
		GCMIntentReceiver.completeWakefulIntent(intent);
	}

	// check the type of notification
	private void processMessage(Bundle extras) {
		String type = extras.getString("type");
		currentNotificationType=type;
		System.out.println("NISSAN2, type: " + type + " : "
				+ extras.getString("id"));

		// if there is no type sent, assume it is intended to be treated as
		// general info.
		if (type == null) {
			// With no type, a notification is posted only if the message has a header.
			sendNotification(extras);
		} else if (type.equals(PUSH_TYPE_VSM_LEADNO_UPDATE)) {
			syncContact(extras);
		}else if(type.equals(PUSH_TYPE_BOOK_INFO_UPDATE)){
			syncTransaction(extras);
		} else if (type.equals(PUSH_TYPE_GENERAL_UPDATE)) {
			// general updates need no handling
		} else if (type.equals(PUSH_TYPE_GENERAL_INFO)) {
			sendNotification(extras);
		} else if (type.equals(PUSH_TYPE_LEAD_ASSIGNMENT)) {
			syncContact(extras);
		}else if(type.equals(PUSH_TYPE_SESSION_EXPIRED)){
			handleSessionExpired();
		}else if(type.equals(PUSH_TYPE_REMOTE_WIPE)){
			clearAppData(extras);
		}else if(type.equals(PUSH_TYPE_ERROR_COLLECTION)){
			collectErrorLogs();
		}else if(type.equals(GCMIntentService.PUSH_TYPE_EVENT)){
			syncEvent(extras);
		}else if(type.equals(PUSH_TYPE_COACHING_NOTES)){
			syncCoachingNotes(extras);
		}else if(type.equals(PUSH_TYPE_LEADS_ASSIGN)){
			syncLeadAssign(extras);
		}else if(type.equals(PUSH_TYPE_SALES_TARGET)){
			// Sales targets and follow-up actions reuse the contact sync; a type matching none of
			// these branches is ignored.
			syncContact(extras);
		}else if(type.equals(PUSH_TYPE_FOLLOW_UP_ACTION)){
			syncContact(extras);
		}
	}
	
	/**
	 * Starts the sync first, then records the customer id; a missing custId is stored as an empty
	 * string under "selcustid".
	 */
	private void syncContact(Bundle extras){
		// sync contact
		DataSyncFragment dataSyncFragment = new DataSyncFragment(this);
		dataSyncFragment.setProgressListener(new PushSync());
		dataSyncFragment.startSyncing();
		
		String id = extras.getString("custId");
		
		if(id == null)
			id = "";
		
		fileUtil.savePreference("TCHONGPORTAL", "selcustid", id);
	}
	
	/**
	 * Unlike syncContact, the id (empty if absent) is saved before the sync starts.
	 */
	private void syncEvent(Bundle extras){
		String id = extras.getString("id");
		if(id == null)
			id = "";
		MyTools.saveData(this, "notification ID", id);
		
		DataSyncFragment dataSyncFragment = new DataSyncFragment(this);
		dataSyncFragment.setProgressListener(new PushSync());
		dataSyncFragment.startSyncing();
	}
	
	private void syncLeadAssign(final Bundle extras){
		String id = extras.getString("id");
		
		if(id == null)
			id = "";
		
		MyTools.saveData(this, "notification ID", id);
		DataSyncFragment dataSyncFragment = new DataSyncFragment(this);
		dataSyncFragment.setProgressListener(new PushSync());
		dataSyncFragment.startSyncing();
	}
	
	/**
	 * The id is stored as given, null included, both through MyTools and in the "TCHONGPORTAL"
	 * preferences; onTaskCompleted reads the latter copy.
	 */
	private void syncCoachingNotes(final Bundle extras){
		final String id = extras.getString("id");
		
		DataSyncFragment dataSyncFragment = new DataSyncFragment(this);
		dataSyncFragment.setProgressListener(new PushSync());
		dataSyncFragment.startSyncing();
		
		MyTools.saveData(this, "PREF_NOTIFICATION_COACH_ID ID", id);
		fileUtil.savePreference("TCHONGPORTAL", "PREF_NOTIFICATION_COACH_ID ID", id);
	}
	
	/**
	 * On completion the local table is searched by booking id whatever the response was; a
	 * notification opening the first matching transaction is posted only when a row exists.
	 */
	private void syncTransaction(final Bundle extras){
		final String bookingId=extras.getString("bookingId");
		TransactionSyncTask task=new TransactionSyncTask(getApplicationContext(), new OnSyncListener<HttpResponseObject>() {
			
			@Override
			public void onProgressUpdate(int donePercentage) {
				
				
			}
			
			@Override
			public void onPrepare() {
				
			}
			
			@Override
			public void onComplete(HttpResponseObject response) {
				Log.d("NISSAN2", "GCM syncTransaction");
				List<Transaction> lst=transactionRepository.findBy("booking_id", bookingId);
				if(lst.size()>0){
					Intent i=new Intent(GCMIntentService.this, TransactionDetailsActivity.class);
					i.putExtra(TransactionListFragment.EXTRA_TRANSACTION, lst.get(0));
					sendNotification(extras, i, PUSH_TYPE_BOOK_INFO_UPDATE, bookingId, "");
				}else{
					Log.d("NISSAN", "GCM transaction no record found");
				}
			}
		});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Logs out first, then broadcasts "action logout".
	 */
	private void handleSessionExpired(){
		Log.d("NISSAN", "handling session expired");
		userLoginService.logout();
		sendBroadcast(new Intent("action logout"));
	}
	
	/**
	 * Deletes data off the main thread: each stored customer's raw contact is deleted, then the
	 * user is logged out and the account's contact group and the account itself are removed.
	 * Afterwards a notification that opens LoginActivity is posted and "action wipe" is broadcast.
	 */
	private void clearAppData(final Bundle extras){
		Log.d("NISSAN", "wiping app data");
		new AsyncTask<Void, Void, Void>(){
			// Obtained when the task object is created, on the service's worker thread.
			private CustomerDataSource customerDataSource=CustomerDataSource.getInstance(GCMIntentService.this);

			@Override
			protected Void doInBackground(Void... params) {
				//we will clear all related data saved into contact account and then we will delete the account
				//list all customer and delete it one by one
				
				List<Customer> customers=customerDataSource.findCustomerByCriteria(new Customer(), null);
				for(Customer customer:customers){
					ContactManager.deleteContact(getContentResolver(), customer.getRawid());
				}
				userLoginService.logout();
				ContactManager.deleteContactGroupBasedOnAccount(getApplicationContext());
				Util.delCurrentAccount(GCMIntentService.this);
				// Last: its removeAllSyncFlags deletes "loginusername", by which the account is found.
				app.clearAppData();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result){
				Log.d("NISSAN2", "GCM clearAppData");
				Intent i=new Intent(GCMIntentService.this, LoginActivity.class);
				//we are just sending this to inform user that the app data is already wiped
				sendNotification(extras, i, PUSH_TYPE_REMOTE_WIPE, "", "");
				sendBroadcast(new Intent("action wipe"));
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Starts a FetchDbService fetch whose callback only logs the outcome; a null response is
	 * logged as "<No Response>".
	 */
	private void collectErrorLogs(){
		FetchDbService.getInstance(this).fetching(new ServiceInvoker(){

			@Override
			public void complete(int from, ServiceResponse response) {
				Log.d("NISSAN", "Fetched complete with " + from +  ", message:");
				Log.d("NISSAN", response!=null ? response.getMessage() : "<No Response>");
			}
			
		}, 0, 2);
	}

	/**
	 * Only a message with a "header" is posted; it opens MainActivity with header and body, and
	 * afterwards the "push notification" preference is set to true.
	 */
	private void sendNotification(final Bundle extras) {
		
		System.out.println("gcm header: " + extras.getString("header"));
		
		if (extras.getString("header") != null) {
			Log.d("NISSAN2", "GCM sendNotification");
			
			Intent i=new Intent(this, MainActivity.class);
			i.putExtra(NOTIFICATION_TYPE, PUSH_TYPE_GENERAL_INFO);
			i.putExtra("header", extras.getString("header"));
			i.putExtra("body", extras.getString("body"));
			sendNotification(extras, i, PUSH_TYPE_GENERAL_INFO, "", "");
			fileUtil.savePreference("push notification", true);
		}
	}
	
	/**
	 * Every PendingIntent uses request code NOTIFICATION_ID + 98 = 99, so two notifications aimed
	 * at the same activity share one PendingIntent, and FLAG_UPDATE_CURRENT gives it the newer
	 * extras; FLAG_ONE_SHOT lets it fire once.
	 */
	public void sendNotification(Bundle extras, Intent i, String notificationType, String val1, String val2){
		Log.d("NISSAN2", "posting notification...");
		String header = extras.getString("header");
		String msg = extras.getString("body");

		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				NOTIFICATION_ID + 98, i, PendingIntent.FLAG_ONE_SHOT
						| PendingIntent.FLAG_UPDATE_CURRENT);

		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationBuilder = new NotificationCompat.Builder(this);
		// setDefaults(1) is Notification.DEFAULT_SOUND; auto-cancel removes the notification when
		// it is tapped.
		notificationBuilder
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(header)
				.setContentText(msg)
				.setTicker("MAPS " + header)
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentIntent(contentIntent).setDefaults(1)
				.setAutoCancel(true);

		notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		
		// The record is saved after posting, with the same header and body as the notification.
		saveNotificationToDb(notificationType, header, msg, val1, val2);
	}
	
	private void saveNotificationToDb(String notificationType, String title, String content, String val1, String val2){
		TCNotificationRepository repo=new TCNotificationRepository(this);
		TCNotification n=new TCNotification();
		n.setType(notificationType);
		n.setTitle(title);
		n.setContent(content);
		n.setValue1(val1);
		n.setValue2(val2);
		// Ties the record to the "login username" preference, an empty string when that preference
		// is unset.
		n.setUserId((String)fileUtil.getPreference("login username", ""));
		n.setCreatedDate(System.currentTimeMillis());
		repo.save(n);
	}

	@Override
	public MainActivity getMainActivity() {
		return null;
	}

	/**
	 * Reached through PushSync after a typed message started a sync, so type is non-null. Only
	 * coaching-note messages add their body to the intent opening MainActivity, and the
	 * notification is saved under the restored currentNotificationType.
	 */
	@Override
	public void onCompletion(String error) {
		Log.d("NISSAN2", "GCM contact sync onCompletion");
		String type = extras.getString("type");
		String body = extras.getString("body");
		Intent i=new Intent(this, MainActivity.class);
		i.putExtra("type", type);
		
		if(type.equals(PUSH_TYPE_VSM_LEADNO_UPDATE)){
		}
		
		if(type.equals(PUSH_TYPE_EVENT)){
		}
		
		if(type.equals(PUSH_TYPE_COACHING_NOTES)){
			i.putExtra("body", body);
		}
			
		sendNotification(extras, i, currentNotificationType, "", "");
		
	}

	@Override
	public void onProgressUpdate(int value) {
		
	}

	/**
	 * Ends one push's sync with that push's extras and type, because a later push replaces the
	 * fields before this sync finishes.
	 */
	private class PushSync implements DataSyncFragment.SyncProgressListener {
		/**
		 * Field initializers run when the listener is built inside the message's handler,
		 * capturing that message's extras and type before any later message replaces them.
		 */
		private final Bundle pushExtras = extras;
		private final String pushType = currentNotificationType;

		@Override
		public void onProgressUpdate(int value) {
		}

		@Override
		public void onCompletion(String error) {
			// Restores the fields just before delegating, since onCompletion reads them instead of
			// taking parameters.
			extras = pushExtras;
			currentNotificationType = pushType;
			GCMIntentService.this.onCompletion(error);
		}

		@Override
		public MainActivity getMainActivity() {
			return null;
		}
	}

	/**
	 * Opens CoachingNoteDetailsActivity for the coach id saved by syncCoachingNotes, an empty
	 * string if none is stored; header and body come from the extras field, the last message
	 * stored there.
	 */
	@Override
	public void onTaskCompleted() {
		System.out.println("task completed");
		String notId = (String) fileUtil.getPreference("TCHONGPORTAL", "PREF_NOTIFICATION_COACH_ID ID", "");
		
		Intent i = new Intent(this, CoachingNoteDetailsActivity.class);
		i.putExtra("id", notId);
		
		sendNotification(extras, i, GCMIntentService.PUSH_TYPE_COACHING_NOTES, notId, "");
	}
}
