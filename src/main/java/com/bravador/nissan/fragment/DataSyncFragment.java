/*
 * Runs a background sync of the local contact database with a backend, one sync type at a time,
 * and reports progress and the outcome to an optional listener. startSyncing launches SyncTask.
 * For each type, SyncTask calls syncWithBackend, which posts the pending local changes as JSON and
 * returns the response body or an "ERROR: " string. Each successful response is saved locally and
 * its type's last-sync time is recorded. When every type succeeds, the task also records an
 * overall sync time, asks for the phonebook and calendar to be refreshed, logs the run and may
 * post a notification about a VSM lead number. The fragment is retained, so the task and its
 * completed/errorResult state outlive activity recreation; a new activity re-attaches with
 * setProgressListener and can poll isCompleted/getErrorResult.
 */
package com.bravador.nissan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.braratra.inglablib.util.EnDe;
import com.bravador.nissan.activity.DisplayContactActivity;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.db.LeadSourceDataSource;
import com.bravador.nissan.db.SpecificationDataSource;
import com.bravador.nissan.db.SyncDataSource;
import com.bravador.nissan.db.TransLogDataSource;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.DataSyncPayload;
import com.bravador.nissan.domain.TransLog;
import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.TCNotificationRepository;
import com.solvotra.tcmaps.db.domain.TCNotification;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.GLog;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.ServerTimeService;
import com.solvotra.tcmaps.web.UserLoginService;
import com.solvotra.tcmaps.web.WebService;
import com.tcsvn.tcmaps.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Retained fragment that syncs the local contact data with the backend, one sync type at a time.
 */
public class DataSyncFragment extends Fragment {
  /**
   * Built only by the Context constructor; SyncTask asks it for the server clock after each
   * successful sync type.
   */
  private ServerTimeService serverTimeService;
  /**
   * Holds the latest server-time reply and is shared across loop iterations of SyncTask; it is
   * read only to choose the stored last-sync time.
   */
  private HttpResponseObject response;
  public static final String PREF_STORE_NAME = "TCHONGPORTAL";
  public static final String PREF_ATTR_LASTSYNCDATE= "lastsyncdate";
  public static final String PREF_ATTR_LASTSYNCDATE_CUSTOMER= "lastsyncdate_customer";
  public static final String PREF_ATTR_LASTSYNCDATE_CONTACT= "lastsyncdate_contact";
  public static final String PREF_ATTR_LASTSYNCDATE_NOTE= "lastsyncdate_note";
  public static final String PREF_ATTR_LASTSYNCDATE_APPOINTMENT= "lastsyncdate_appointment";
  public static final String PREF_ATTR_LASTSYNCDATE_CUSTLOG= "lastsyncdate_custlog";
  public static final String PREF_ATTR_LASTSYNCDATE_INTEREST= "lastsyncdate_interest";
  public static final String PREF_ATTR_LASTSYNCDATE_TRADEIN= "lastsyncdate_tradein";
  public static final String PREF_ATTR_LASTSYNCDATE_COMPARESHEET= "lastsyncdate_comparesheet";
  public static final String PREF_ATTR_LASTSYNCDATE_LEADSOURCE= "lastsyncdate_leadsource";
  public static final String PREF_ATTR_LASTSYNCDATE_INIT_DATA= "lastsyncdate_initdata";
  
  public static final String PREF_ATTR_LOGINUSERNAME= "loginusername";
  public static final int SYNC_TYPE_ALL = 0;
  public static final int SYNC_TYPE_CUSTOMER = 1;
  public static final int SYNC_TYPE_NOTE = 3;
  public static final int SYNC_TYPE_APPOINTMENT = 4;  
  public static final int SYNC_TYPE_CUSTLOG = 5;
  public static final int SYNC_TYPE_TRADEIN = 7;
  public static final int SYNC_TYPE_COMPARESHEET = 8;
  public static final int SYNC_TYPE_LEADSOURCE = 9;
  public static final int SYNC_TYPE_CUSTOMERTYPE = 10;
  /**
   * Order matters: the task syncs in this order, and stops after the first entry (customer) if it
   * fails. Each value is also an index into PREF_ATTR_LASTSYNCDATE_FIELD, so
   * SYNC_TYPE_CUSTOMERTYPE (10) reads and writes the lastsyncdate_initdata key.
   */
  public static final int[] SYNC_TYPES = new int[]{SYNC_TYPE_CUSTOMER
    													, SYNC_TYPE_NOTE
    													, SYNC_TYPE_APPOINTMENT
    													, SYNC_TYPE_CUSTLOG                                   
                                                        , SYNC_TYPE_TRADEIN
                                                         , SYNC_TYPE_COMPARESHEET
                                                        , SYNC_TYPE_LEADSOURCE
                                                        , SYNC_TYPE_CUSTOMERTYPE
    													};
  public static final String TAG = "DataSyncFragment";
  
  // Indexed by sync type
  public static final String[] PREF_ATTR_LASTSYNCDATE_FIELD = new String[] {
		  																		PREF_ATTR_LASTSYNCDATE //SYNC_TYPE_ALL
		  																		,PREF_ATTR_LASTSYNCDATE_CUSTOMER // SYNC_TYPE_CUSTOMER
		  																		,PREF_ATTR_LASTSYNCDATE_CONTACT
		  																		,PREF_ATTR_LASTSYNCDATE_NOTE
		  																		,PREF_ATTR_LASTSYNCDATE_APPOINTMENT
		  																		,PREF_ATTR_LASTSYNCDATE_CUSTLOG
		  																		,PREF_ATTR_LASTSYNCDATE_INTEREST
		  																		,PREF_ATTR_LASTSYNCDATE_TRADEIN
		  																		,PREF_ATTR_LASTSYNCDATE_COMPARESHEET
		  																		,PREF_ATTR_LASTSYNCDATE_LEADSOURCE
		  																		,PREF_ATTR_LASTSYNCDATE_INIT_DATA
  																			};
  
  /**
   * Used only by syncWithBackend as the EnDe.cipher key for the X-Sessionkey header, so changing
   * it changes every header the backend receives.
   */
  private static final String SESSION_CIPHER_KEY = "<session-cipher-key>";
  
  /**
   * Every preference, database and notification call goes through this context;
   * setProgressListener replaces it with the listener's MainActivity when one is supplied.
   */
  private Context context;
  
  private SyncProgressListener mProgressListener;

  /**
   * Set by onPostExecute and reset by startSyncing, so a re-attached activity can learn whether a
   * run finished while it was gone.
   */
  private boolean completed=false;
  /**
   * Null when the last run had no errors, otherwise the "@@@"-joined per-type messages built by
   * doInBackground.
   */
  private String errorResult = null;
  private SyncTask mTask;
  /**
   * Keeps only the customer-type payload from the current run; onPostExecute checks its VSM
   * entries to decide whether to post the lead-number notification.
   */
  private DataSyncPayload tempResultPayLoad;

  /**
   * Sets up both context and serverTimeService; with the no-argument constructor, context stays
   * null until setProgressListener supplies a MainActivity, and startSyncing needs it.
   */
  @SuppressLint("ValidFragment")
  public DataSyncFragment(Context c)
  {
	  context = c;
	  serverTimeService = new ServerTimeService(c);
  }
  
  public DataSyncFragment()
  {
	  
  }
  
  /**
   * Retaining the instance keeps mTask and the result fields alive across configuration changes,
   * because the fragment object is not destroyed with its activity.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    setRetainInstance(true);
  }

  /**
   * Called while no activity is present; progress updates are then dropped and onCompletion is
   * skipped, but completed and errorResult are still set.
   */
  public void removeProgressListener() {

    mProgressListener = null;
  }

  /**
   * progressListener must not be null, because getMainActivity is called on it right away.
   */
  public void setProgressListener(SyncProgressListener progressListener )
  {
    this.mProgressListener = progressListener;
    if(progressListener.getMainActivity()!=null)
    {
    	context = progressListener.getMainActivity();
    }
    
  }
  
  /**
   * Clears the previous outcome before starting so that isCompleted stays false until this run's
   * onPostExecute. The thread-pool executor lets this task run alongside other AsyncTasks instead
   * of queueing behind them on the serial executor.
   */
  public void startSyncing()
  {
	  SharedPreferences prefs = this.context.getSharedPreferences(
	             PREF_STORE_NAME, Context.MODE_PRIVATE);
	  
	  errorResult = null;
	  completed = false;
	  tempResultPayLoad = null;
	  
	  mTask = new SyncTask();
	  mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	  
  }
  
  public boolean isCompleted()
  {
	  return completed;
  }
  
  public String getErrorResult()
  {
	  return errorResult;
  }
  
  /**
   * Runs all sync types in doInBackground on a worker thread, then does the final bookkeeping in
   * onPostExecute on the main thread.
   */
  private class SyncTask extends AsyncTask<Void, Integer, String>
  {
	  /**
	   * Starts as each type's stored time and becomes that type's new sync time on success;
	   * onPostExecute reuses the value left by the last successful type as the overall sync time.
	   */
	  private long lastsyncdate=0l;
	  private long syncstarttime;
	  /**
	   * Format is username-year-month-day-hour-minute-second without zero padding and with a
	   * 1-based month, so a run at 5:07:09 ends in "-5-7-9". The same id is sent with every type's
	   * payload and used as the TransLog id.
	   */
	  private String transid=null;
	  @Override
	protected String doInBackground(Void... params) {

		syncstarttime = System.currentTimeMillis();
		SharedPreferences prefs = null;
		SyncDataSource.getInstance(context).findSyncDate();
		
		//Retrieve the last sync date from local preferences
	  	StringBuffer errorbuf = new StringBuffer();
	  	int synctypeidx = 0;
	  	prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
	  	String userid = UserLoginService.getCurrentUser(context).getUsername();
	  	Calendar cal = Calendar.getInstance();
	  	transid = userid + '-' + cal.get(Calendar.YEAR) 
	  						 + '-' + (cal.get(Calendar.MONTH)+1)
	  						 + '-' + cal.get(Calendar.DAY_OF_MONTH)
	  						 + '-' + cal.get(Calendar.HOUR_OF_DAY)
	  						 + '-' + cal.get(Calendar.MINUTE)
	  						 + '-' + cal.get(Calendar.SECOND);
	  	// Failures are collected in errorbuf instead of thrown, so a failing type is skipped while
	  	// later types still run; only a customer failure ends the loop.
	  	for(int synctype : SYNC_TYPES)
	  	{
	  		Log.d("NGY"
	  				,"DataSyncFragment.doInBackground for synctype: " + synctype);
	  		// The value is 0 when the type has never synced. It is sent to the backend as the
	  		// point after which local changes are collected.
	  		lastsyncdate = prefs.getLong(PREF_ATTR_LASTSYNCDATE_FIELD[synctype], 0);
	  		Log.d("LanguageSyncTask","lastsyncdate default pref = " + lastsyncdate);
	  		
	  		String jsonresult;
	  		// read on each sync: MyApplication moves the address after this class has loaded
	  		String urlContactSync = MyApplication.BASE_URL_CONTACT + "contactsync";
	  		Log.d("LanguageSyncTask","URL_CONTACTSYNC = " + urlContactSync);
  			jsonresult = syncWithBackend(urlContactSync, synctype, lastsyncdate, transid);	
	  		try
	  		{
		  		// syncWithBackend marks every failure with an "ERROR" prefix. In that case nothing
		  		// is saved and the type's stored time stays unchanged, so the next run resends
		  		// from the same point.
		  		if(jsonresult==null || jsonresult.startsWith("ERROR"))
		  		{
		  			if(errorbuf.length()>0) errorbuf.append("@@@");
			  		errorbuf.append("synctype: " + synctype + " error: " + jsonresult);
		  		}
		  		else
		  		{
			  		Log.d("NISSAN"
			  				,"jsonresult from backend:\n" + jsonresult);
		  			try {
		   	       		response = serverTimeService.getServerTime();
		   	       	} catch (Exception e) {
		   	       		Log.e("NISSAN","Exception (SERVER TIME): " + e.getMessage());
		   	       	}
		  			 // Prefer the server time; fall back to the device time
		  			 if(response==null || !response.success())
				        	lastsyncdate = System.currentTimeMillis();
				        	else {
				        	// The server reply must be numeric; otherwise parseLong throws, the
				        	// outer catch records an error for this type, and the payload is not
				        	// saved.
				        	lastsyncdate = Long.parseLong(response.getResponse());
				        	}
  					DataSyncPayload dataSyncPayload = new DataSyncPayload(jsonresult);
  					// Only the customer payload is kept, because it is the one whose VSM entries
  					// can trigger a notification.
  					if(synctype == SYNC_TYPE_CUSTOMER)
  					{
  						tempResultPayLoad = dataSyncPayload;
  					}
  						
  					// Saving before writing the new last-sync time means that, if saving throws,
  					// the old time is kept and the same data is fetched again next run.
  					CustomerDataSource.getInstance(context)
  										.saveDataSyncPayload(dataSyncPayload, true);
	  				//immediately update the last sync date of this sync type
	  				prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		  		    SharedPreferences.Editor editor = prefs.edit();
		  		    // Written right after each type succeeds, so a run stopped part-way keeps
		  		    // progress for the types already done.
		  		    editor.putLong(PREF_ATTR_LASTSYNCDATE_FIELD[synctype], lastsyncdate);
		  		    editor.commit();
		  		    //update to local db
		  		    SyncDataSource.getInstance(context).updateSyncField(synctype, lastsyncdate);
		  		}
	  		}catch(Exception ex){
	  			Log.e("NGY","Critical error", ex);
	  			if(ex!=null){
	  				Log.e("NGY","synctype: " + synctype + " error: " + ex.getLocalizedMessage());
	 		  		if(errorbuf.length()>0) errorbuf.append("@@@");
	 		  		errorbuf.append("synctype: " + synctype + " error: " + ex.getLocalizedMessage());
	 		  		ex.printStackTrace();
  				}
	  		}

	  		
	  		// Customer data goes first in SYNC_TYPES, so at this point errorbuf can hold only
	  		// customer errors; the later types are skipped, and progress never reaches 100.
	  		if(synctype==SYNC_TYPE_CUSTOMER && errorbuf.length()>0)
	  			break;
	  		
	  		synctypeidx++;
	  		// Progress counts the types finished against the eight in SYNC_TYPES: after the first
	  		// it is (1/8)*100 = 12.5, cast to 12, and after the last it is 100.
	  		publishProgress((int)(((float)synctypeidx / (float)SYNC_TYPES.length) * 100));
	  	}
	  	// An empty string means that every type succeeded, and onPostExecute treats it that way.
	  	return errorbuf.toString();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
      if (mProgressListener == null)
        return;
      mProgressListener.onProgressUpdate(values[0]);
	}
    
    @Override
    protected void onPostExecute(String error) {
    	SharedPreferences prefs = context.getSharedPreferences(
    			PREF_STORE_NAME, Context.MODE_PRIVATE);
    	
    	TransLog transobj = new TransLog();
    	transobj.setId(transid);
    	transobj.setDttime((new Date()).getTime());
    	transobj.setModule("DataSyncFragment - Syncing");
    	// A non-empty error gives status 2 and skips the overall sync-time update. Each successful
    	// type still keeps its own stored time from doInBackground.
    	if(error!=null && error.length()!=0)
    	{
        	transobj.setStatus(2);
        	transobj.setRemark(error);
    	}
    	else
    	{
    		 Log.d("NISSAN","DataSyncFragment onpost");
    		 SharedPreferences.Editor editor = prefs.edit();
    		 Log.d("NGY", "The last sync date is " + lastsyncdate);
    		 // Records the overall sync time under SYNC_TYPE_ALL's key, using the time of the last
    		 // type synced, both in preferences and in the local sync table.
    		 editor.putLong(PREF_ATTR_LASTSYNCDATE, lastsyncdate);
    		 editor.commit();
    		 //update to local db
	    	 SyncDataSource.getInstance(context).updateSyncField(SYNC_TYPE_ALL, lastsyncdate);
    		 //request sync to android phonebook
    		 Util.requestSyncFromDbToAndroidPhonebook(context);
    		 //request sync to android calendar
    		 Util.requestSyncFromDbToAndroidCalendar(context);
    		 // Status 1 marks success; the remark gives the elapsed run time in whole seconds,
    		 // taken from syncstarttime in doInBackground.
    		 transobj
    		 	.setStatus(1);
    		 transobj.setRemark("Lastsyncdate (final/all): " + lastsyncdate 
    				 			+ ", Consumed seconds: " 
    				 			+ (System.currentTimeMillis() - syncstarttime)/1000);
    		 
    	}
    	// A failure to write the log is shown as a toast only, so it does not change errorResult
    	// or stop completion.
    	try{
    		TransLogDataSource.getInstance(context).saveLog(transobj);
    	}catch (Exception ex) {
			Toast.makeText(context, 
					"Unable to save the trans log due to " + ex.getLocalizedMessage(), 
					Toast.LENGTH_SHORT).show();			
			ex.printStackTrace();
		}
    	
    	// A whitespace-only error string becomes null, so callers can treat null as success.
    	errorResult = error;
    	if(errorResult != null && errorResult.trim().equals(""))
    		errorResult = null;
    	
    	// Set before the listener is called, so a listener that reads isCompleted sees true; mTask
    	// is cleared because the task cannot run again.
    	completed = true;
        mTask = null;
        
        Log.d("NGY", "DataSyncFragment completed. Got error? " + errorResult);
        
        // The notification is raised only when the customer sync returned at least one VSM
        // payload.
        if(tempResultPayLoad != null && tempResultPayLoad.getVsmPayloads() != null && tempResultPayLoad.getVsmPayloads().length > 0)
        {
        	sendVSMLeadNoUpdateNotification();
        }
        
        // With no listener attached, the outcome remains only in completed and errorResult for
        // later polling.
        if (mProgressListener != null)
        {
          mProgressListener.onCompletion(errorResult);
        }
    }
	  
  }
  
  private void sendVSMLeadNoUpdateNotification()
  {
	  

	  // Guards against a direct call; onPostExecute already checks for a non-null payload with VSM
	  // entries.
	  if(tempResultPayLoad == null)
	  {
		  Log.e("NISSAN","DataSyncFragment tempResultPayLoad = null");
		  return;
	  }
	  
	  CustomerDataSource crmDB = CustomerDataSource.getInstance(context);
	  
	  // Only the first VSM payload is reported, even when the backend sent several.
	  Customer affectedCustomer = tempResultPayLoad.getVsmPayloads()[0];
	  
	  Customer criteria = new Customer();
	  //Search customer with customer ID from db
	  criteria.setIdtCustomer(affectedCustomer.getIdtCustomer());
	  // Looks the customer up again in the local database, which the earlier save has already
	  // updated, by customer id alone. If nothing matches, no notification is sent.
	  List<Customer> resultList = crmDB.findCustomerByCriteria(criteria, null);
	  
	  if(resultList.size() > 0)
	  {
		  Customer affectedCustomer1 = resultList.get(0);
		  String customerName = affectedCustomer1.getFirstName();
		  String vsmLeadNo = affectedCustomer1.getVsmLeadNo();
		  FileUtil fileUtil=FileUtil.getInstance(context);
		  
		  // Stores the customer id under "selcustid" in the same preference store, next to the
		  // intent that opens DisplayContactActivity.
		  fileUtil.savePreference(PREF_STORE_NAME, "selcustid" ,affectedCustomer1.getIdtCustomer());
		  
		  Intent resultIntent = new Intent(context, DisplayContactActivity.class);
			
		  resultIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		  // The truncated time serves as the PendingIntent request code, so each notification gets
		  // its own PendingIntent, while notify below always uses id 1 and replaces the earlier
		  // notification.
		  int notificationId = (int)System.currentTimeMillis();
		  PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		  
		  NotificationManager mNotificationManager =
				    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		  	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		  	
		  	String notiMessageHeader = "VSM Lead number update";
		  	String notiMessageDetail = "Lead Number " + vsmLeadNo + " is assigned to '" 
		  								+ customerName + "'";
		  	mBuilder.setSmallIcon(R.drawable.ic_launcher)
		    .setContentTitle(notiMessageHeader)
		    .setContentText(notiMessageDetail)
		    .setTicker("MAPS " + notiMessageHeader)
		    
		  	.setStyle(new NotificationCompat.BigTextStyle()
		   					.bigText(notiMessageDetail))
		    .setContentIntent(resultPendingIntent)
		    .setDefaults(Notification.DEFAULT_SOUND)
			.setAutoCancel(true);
		     
		 // Builds the notification and issues it.
		    mNotificationManager.notify(1, mBuilder.build());
		    // Also saves the message as a "vsmUpdate" TCNotification, so it stays after the system
		    // notification is dismissed.
		    TCNotificationRepository repository = new TCNotificationRepository(context);
			TCNotification TCNotification = new TCNotification();
			TCNotification.setType("vsmUpdate");
			TCNotification.setTitle(notiMessageHeader);
			TCNotification.setContent(notiMessageDetail);
			TCNotification.setUserId((String) fileUtil.getPreference("login username", ""));
			TCNotification.setCreatedDate((new Date()).getTime());
			repository.save(TCNotification);
		   
	  }
  }
  
  public static final String SERVERPREFIX = MyApplication.BASE_URL_CONTACT ;
  public static final String URL_CONTACTSYNC = SERVERPREFIX + "contactsync";
  
  /**
   * Posts this type's pending local changes and returns the raw response body on HTTP 200; any
   * other status or exception returns "ERROR: " plus details, and timeouts give "ERROR:
   * ETIMEDOUT".
   */
  private String syncWithBackend(String URL_SYNCDATA, int synctype, long itemsyncdate, String transid)
  {
	  CustomerDataSource customerDataSource = CustomerDataSource.getInstance(this.context);
	  SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
	  Log.d("NGY",URL_SYNCDATA);
	  
	  StringBuilder response = new StringBuilder();
	  String goterror = null;
	  HttpPost servletPost = new HttpPost(URL_SYNCDATA);
	  HttpClient httpClient = null;
	  
	  try {
		  Log.d("LanguageSyncTask", "synctype = " + synctype);
		  Log.d("LanguageSyncTask", "itemsyncdate = " + itemsyncdate);
  		  // prepareForSyncToBackend chooses the local rows for this sync type that changed after
  		  // itemsyncdate; a value of 0 means the type has never synced.
  		  DataSyncPayload totalPayload = customerDataSource.prepareForSyncToBackend(itemsyncdate,synctype);
  		  totalPayload.setSynctype(synctype);
  		  totalPayload.setTransid(transid);
  		  // fetch everything when there is no local data yet
  		  if(synctype==SYNC_TYPE_COMPARESHEET){
  			  // A device with no specification groups, such as after a fresh install, asks for the
  			  // full compare-sheet data instead of changes only.
  			  if(SpecificationDataSource.getInstance(context).countSpecificationGroup() <= 0)
  			  {
  				totalPayload.setFetchAllForCompareSheet(true);
  			  }
  			  else
  			  {
  				totalPayload.setFetchAllForCompareSheet(false);
  			  }
  		  }else if(synctype==SYNC_TYPE_LEADSOURCE){
  		  	// Same rule for lead sources: an empty local table asks the backend for every lead
  		  	// source.
  		  	if(LeadSourceDataSource.getInstance(context).count() <= 0 )
  		  	{
  		  		totalPayload.setFetchAllForLeadSource(true);
  		  	}
  		  	else
  		  	{
  		  		totalPayload.setFetchAllForLeadSource(false);
  		  	}
  		  }
  		  
  		  // The body is encoded as UTF-8 explicitly instead of with the platform default.
  		  StringEntity se = new StringEntity(totalPayload.toJsonObject().toString(),HTTP.UTF_8);
  		  Log.d("NISSAN","payload to server2 = " + totalPayload.toJsonObject().toString() );
  		  
  		  Log.d("xxx", "11");
  		  se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
  		  Log.d("xxx", "12");
  		  servletPost.setEntity(se);
  		  
  		  Log.d("xxx", "1");
  		  
  		  // Falls back to "-anonymous" when no login name has been stored.
  		  String username = prefs.getString(PREF_ATTR_LOGINUSERNAME, "-anonymous");
  		  
  		  Log.d("xxx", "2");
  		  
  		  // Adding the current time in milliseconds makes every session string different, even for
  		  // the same user.
  		  String sessionkeystr = username + "@@@" + (new Date().getTime());
  		  Log.d("sessionkeystr", sessionkeystr);
  		  
  		  String encodedInfo = EnDe.cipher(SESSION_CIPHER_KEY, sessionkeystr);
  		  servletPost.addHeader("X-Sessionkey", encodedInfo);

  		  // The API version header takes both its name and its value from app string resources.
  		  servletPost.addHeader(context.getString(com.tcsvn.tcmaps.R.string.apiversionheadername), 
  				  context.getString(com.tcsvn.tcmaps.R.string.app_version));
	  		Log.d("NISSAN", "start fetch data....");

	  		Log.d("X-Sessionkey", servletPost.getAllHeaders().toString());
	  		
	  		HttpParams httpParams = new BasicHttpParams();
	  		HttpConnectionParams.setConnectionTimeout(httpParams, WebService.CONNECTION_TIMEOUT);
	  		Log.d("xxx", "4");
	  		// The read timeout is 7 times WebService.SOCKET_TIMEOUT for the customer and all
	  		// types, which carry the most data, and 3 times for the rest. The connect timeout is
	  		// not scaled.
	  		HttpConnectionParams.setSoTimeout(httpParams,   (((synctype==SYNC_TYPE_ALL || synctype==SYNC_TYPE_CUSTOMER)?7:3) * WebService.SOCKET_TIMEOUT));
	  		httpClient = new DefaultHttpClient(httpParams);
		  
		  Log.d("NGY","DataSyncFragment Start sync with backend at: " + new Date());
		  HttpResponse httpResponse = httpClient.execute(servletPost);
		  Log.d("NGY","DataSyncFragment End sync with backend at: " + new Date());
		  StatusLine responseStatus = httpResponse.getStatusLine();

		  int statusCode = responseStatus.getStatusCode();
		  
		  // Only status 200 counts as success; for any other status the body is still read so that
		  // the error text can include it.
		  if(statusCode==HttpStatus.SC_OK){
			  response = httpResponseToString(httpResponse);
			  GLog.d("NISSAN", "contact full response = " + response.toString());
		  }else{
			  String extraerr = "";
			  try{
				  extraerr = httpResponseToString(httpResponse).toString();
			  }catch(IOException ioe){
				  Log.e("NGY", "Cannot read extra error details from http response");
			  }
			  String syncfailwithstatuscode = "Failed to sync with status code: " + statusCode + "\n" + extraerr;
			  Log.e("NGY", syncfailwithstatuscode);
			  goterror = syncfailwithstatuscode;
		  }
		  
		  Log.d("NISSAN", "contact full response = " + response.toString());
		  Log.d("NGY","end fetch data from backend");
		  
	  } catch (Exception e) {
		  // Both connect and read timeouts collapse to ETIMEDOUT; other exceptions are turned into
		  // text by TransLogDataSource.exceptionToString.
		  if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException)
			  goterror = "ETIMEDOUT";
		  else		  
			  goterror = TransLogDataSource.exceptionToString(e);
		  Log.e("NGY",e.getLocalizedMessage(), e);
		  e.printStackTrace();
	  } finally {
		  // Shutting down the connection manager closes the sockets of this client, which is
		  // created new for every call.
		  if(httpClient != null) httpClient.getConnectionManager().shutdown();
	  }
	  
	  return goterror!=null?("ERROR: " + goterror):response.toString();
}
/**
 * readLine drops line breaks, so a multi-line body comes back as one joined line; the stream is
 * decoded with the platform default charset.
 */
public StringBuilder httpResponseToString(HttpResponse r) throws IOException {
	StringBuilder sb = new StringBuilder();
	HttpEntity entity = r.getEntity();
	InputStream Instream = entity.getContent();
	try {
		BufferedReader reader = new BufferedReader(new InputStreamReader(Instream));
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
	} finally {
		Instream.close();
	}
	
	return sb;
}

  /**
   * Implemented by the screen that shows sync progress; onProgressUpdate and onCompletion are
   * called on the main thread from the AsyncTask callbacks.
   */
  public static interface SyncProgressListener {
    
    void onProgressUpdate(int progressPercent);
    void onCompletion(String errorResult);
    
    /**
     * May return null, in which case setProgressListener keeps the current context.
     */
    MainActivity getMainActivity();
  }
  
}
