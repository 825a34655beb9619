/*
 * Downloads a video through MyWebService while keeping a notification current, then hands the HTTP
 * response to the listener. onPreExecute posts an ongoing, indeterminate notification.
 * doInBackground forwards the service's percentage callbacks to onProgressUpdateCallback and
 * returns the response, or null after an exception. onPostExecute replaces the notification with a
 * completed or failed one that opens VideoActivity on the file path PresentationService derives
 * from the URL.
 */
package com.solvotra.tcmaps.task;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.VideoActivity;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyCallback;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.util.MyWebService;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.PresentationService;

public class DownloadVideoTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {

	private static final String EXCEPTION = "DownloadVideoTask Exception: ";

	private String videoUrl;

	private FileUtil fileUtil;
	
	private MyUtil util;

	private PresentationService presentationService;

	private MyWebService downloadService;
	
	private int notificationId;

	private String videoTitle;
	
	private NotificationCompat.Builder notificationBuilder;

	private NotificationManager notificationManager;

	
	/**
	 * Async task constructor to download a video
	 */
	public DownloadVideoTask(Context context, int videoId, String videoUrl, String videoTitle,
			OnSyncListener callbackListener) {
		super(context, callbackListener);
		
		// Takes the three millisecond digits before the last one and adds videoId. For example, a
		// time ending in 12345 yields 234, and with videoId 7 the id is 241. Separate downloads
		// therefore usually get separate notifications instead of replacing one another.
		String mills = System.currentTimeMillis()+"";
		int id = Integer.parseInt(mills.substring(mills.length()-4,
				mills.length()-1)) + videoId;
		notificationId = id;
		
		this.videoUrl = videoUrl;
		this.videoTitle = videoTitle;
		fileUtil = FileUtil.getInstance(context);
		util = MyUtil.getInstance(context);
		presentationService = new PresentationService(context);
		downloadService = new MyWebService(context);		
	}
	
	@Override
	protected void onPreExecute() {
		
		// Create the notification
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Create the notification builder
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(context.getString(R.string.msg_video_download_title, videoTitle))
				.setContentText(context.getString(R.string.msg_video_download_body))
				.setTicker("TCSA Download video in progress")
				.setOngoing(true).setAutoCancel(false)
				.setProgress(0, 0, true);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	@Override
	protected HttpResponseObject doInBackground(Void... params) {
		HttpResponseObject response=null;
		try{
			
			// The callback is set before downloadVideo so progress reported during the download
			// reaches the listener. The fractional percent is truncated, e.g. 42.9 becomes 42.
			downloadService.setMyCallback(new MyCallback() {
				
				@Override
				public void onViewRowData(int column) {
					
				}
				
				@Override
				public void onUpdate(double percent) {
					onProgressUpdateCallback((int)percent);
				}
			});
			
			response = downloadService.downloadVideo(videoUrl);
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		return response;
	}

	private void saveVideo(HttpResponseObject response) {
		if (response != null&&response.success()) {	
			fileUtil.saveVideo(getFileNameFromUrl(videoUrl),response.getRawResponse());
		} else {
			Log.e("NISSAN", EXCEPTION + "no response");
		}
	}
	
	/**
	 * Returns the last "/" segment, e.g. "v/clip.mp4" gives "clip.mp4". An empty URL or the
	 * literal text "null" yields an empty name.
	 */
	private String getFileNameFromUrl(String videoUrl){
		String fileName="";
		if(!(TextUtils.isEmpty(videoUrl))&&!(videoUrl.equalsIgnoreCase("null"))){
			String[] arr = videoUrl.split("/");
			if(arr.length>0){
				fileName = arr[arr.length-1];
			}
		}
		return fileName;
			
	}
	

	@Override
	protected void onPostExecute(HttpResponseObject response) {
								
		Intent i = new Intent(context, VideoActivity.class);
		// The extra carries the local file path derived from the URL, so a tap opens the stored
		// file rather than the remote address.
		i.putExtra("bundle video url", presentationService.getVideoFilePath(videoUrl));
		// The timestamped action keeps this Intent distinct from earlier ones. Together with
		// notificationId as request code and FLAG_UPDATE_CURRENT, each notification carries its
		// own video path.
		i.setAction("play video at " + System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		if(response == null || !response.success()){
			notificationBuilder.setContentText(context.getString(R.string.err_download_failed));
		}else{
			notificationBuilder.setContentText(context.getString(R.string.msg_download_completed));
		}
		
		// The final state clears the progress bar and the ongoing flag, so the notification can be
		// dismissed and is cancelled on tap.
		notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setAutoCancel(true)
				.setProgress(0, 0, false).setOngoing(false)
				.setContentIntent(contentIntent);			
		
		notificationManager.notify(notificationId, notificationBuilder.build());
		
		// The listener receives the same response, including null after an exception.
		onCompleteCallback(response);
	}
	

}
