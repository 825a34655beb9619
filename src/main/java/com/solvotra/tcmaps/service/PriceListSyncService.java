/*
 * Starts a BasePriceSyncTask on AsyncTask's shared thread pool on each start command and forwards
 * its response to a static listener, if one is set. The listener is shared by all instances and
 * never cleared here, so setListener must be called before the sync finishes for the result to be
 * delivered. The service can't be bound and is not restarted after being killed.
 */
package com.solvotra.tcmaps.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.solvotra.tcmaps.task.BasePriceSyncTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

public class PriceListSyncService extends Service {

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
		PriceListSyncService.listener = listener;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		syncPresentation();
		
		return START_NOT_STICKY;
	}
	
	private void syncPresentation(){
		new BasePriceSyncTask(this, new OnSyncListener<HttpResponseObject>(){

			@Override
			public void onPrepare() {
				
			}

			@Override
			public void onProgressUpdate(int donePercentage) {
				
			}

			@Override
			public void onComplete(HttpResponseObject response) {
				Log.d("NISSAN", "PRICE LIST DONE SYNC");
				
				// Without a listener the response is dropped after logging.
				if(listener!=null){
					Log.d("NISSAN", "PRESENTATION SYNC SERVICE LISTENING...");
					listener.onComplete(response);
				}
			}
			
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
