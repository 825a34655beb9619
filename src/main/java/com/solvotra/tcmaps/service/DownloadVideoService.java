/*
 * Downloads one video per start command. The start intent's extras give the url, id, title and
 * list position, and a DownloadVideoTask runs on AsyncTask's shared thread pool, so several
 * downloads can run at once. Progress goes out as a "tcmap_video_download" broadcast carrying the
 * percent and the position. A null or unsuccessful response goes out as
 * "tcmap_video_download_false" with "down_fail" set, and every completion shows a toast. The
 * service can't be bound.
 */
package com.solvotra.tcmaps.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.braratra.inglablib.listener.OnSyncListener;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.task.DownloadVideoTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

public class DownloadVideoService extends Service {
	
	public static final String BUNDLE_URL="video url";
	public static final String BUNDLE_ID="video id";
	public static final String BUNDLE_TITLE="video title";
	public static final String BUNDLE_POSITION="video position";
	
	private String url;
	private int id;
	private String title;
	private int position;
	
	private LanguageRepository languageRepository;
	
	public DownloadVideoService() {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onCreate() {
		
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Built anew on each start; listeners of earlier downloads read this field when they
		// finish, so they use the newest repository.
		languageRepository=new LanguageRepository(this);
		
		// Each start overwrites these fields. Each download's listener keeps the position of its
		// own start.
		Bundle bundle = intent.getExtras();
		url=bundle.getString(BUNDLE_URL);
		id=bundle.getInt(BUNDLE_ID);
		title=bundle.getString(BUNDLE_TITLE);
		position=bundle.getInt(BUNDLE_POSITION);
		
		startDownloadTask();
		
		// If the process is killed, the system does not recreate the service, so downloads in
		// flight are not resumed.
		return START_NOT_STICKY;
	}
	
	private void startDownloadTask(){
		// The listener below captures this local rather than the field, so its broadcasts carry
		// the position of the start that launched it.
		final int position = this.position;
		new DownloadVideoTask(this, id, url, title, new OnSyncListener<HttpResponseObject>(){

			@Override
			public void onPrepare() {
				
			}

			@Override
			public void onProgressUpdate(int donePercentage) {
				Intent intentSS=new Intent();
				intentSS.putExtra("percent", donePercentage);
				intentSS.putExtra("vid_position", position);
				intentSS.setAction("tcmap_video_download");
			    sendBroadcast(intentSS);
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onComplete(HttpResponseObject response) {
				String msg;
				Intent intentSS=new Intent();
				
				// A null response yields the "err_timeout" label in the current locale; a non-null
				// response that is not a success shows its status code and message through
				// err_error_response.
				if(response==null){
					msg=languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()),"err_timeout");
					intentSS.putExtra("down_fail",true);
					intentSS.setAction("tcmap_video_download_false");
					sendBroadcast(intentSS);
				}else if(!response.success()){
					msg=getString(R.string.err_error_response,response.getStatusCode(),response.getResponseMessage());
					intentSS.putExtra("down_fail", true);
					intentSS.setAction("tcmap_video_download_false");
					sendBroadcast(intentSS);
				}else{
					msg=languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()),"msg_download_completed");
				}
				
				// Shown on every outcome, including success, which broadcasts nothing.
				Toast.makeText(DownloadVideoService.this, msg, Toast.LENGTH_SHORT).show();
			}
			
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
