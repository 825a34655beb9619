/*
 * Starts a PresentationSyncTask on AsyncTask's shared thread pool each time the service is
 * started, and passes the task's response to a static listener if one is set. The listener is
 * shared by every instance and is never cleared here, so a caller sets it through setListener
 * before the sync ends to get the result. The service can't be bound and is not restarted after
 * being killed.
 */
package com.solvotra.tcmaps.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.solvotra.tcmaps.task.PresentationSyncTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

public class PresentationSyncService extends Service {

	private FileUtil fileUtil;
	private MyUtil util;
	private static OnSyncListener listener;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		fileUtil=FileUtil.getInstance(this);
		util=MyUtil.getInstance(this);
	}
	
	public static OnSyncListener getListener() {
		return listener;
	}

	public static void setListener(OnSyncListener listener) {
		PresentationSyncService.listener = listener;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		syncPresentation();
		
		return START_NOT_STICKY;
	}
	
	private void syncPresentation(){
		new PresentationSyncTask(this, new OnSyncListener<HttpResponseObject>(){

			@Override
			public void onPrepare() {
				
			}

			@Override
			public void onProgressUpdate(int donePercentage) {
				
			}

			@Override
			public void onComplete(HttpResponseObject response) {
				Log.d("NISSAN", "PRESENTATION DONE SYNC");
				
				// With no listener set, the result is only logged.
				if(listener!=null){
					Log.d("NISSAN", "PRESENTATION SYNC SERVICE LISTENING...");
					listener.onComplete(response);
				}
			}
			
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
