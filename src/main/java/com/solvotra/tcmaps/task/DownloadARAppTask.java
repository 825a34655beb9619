/*
 * Downloads the AR app package for the given ARDomain into the download folder on external
 * storage, tracking progress in a single notification. onPreExecute posts an ongoing,
 * indeterminate notification. doInBackground streams the HTTP body into the APK file and updates
 * that notification by id. onPostExecute turns it into a completed or failed notification that
 * opens ARActivity. The response field carries the outcome from the background step to
 * onPostExecute; it is cleared on any exception, and a failed outcome deletes the partly written
 * file.
 */
package com.solvotra.tcmaps.task;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.ARActivity;
import com.solvotra.tcmaps.db.domain.ARDomain;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.DownloadBinaryService;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadARAppTask extends StandardAsyncTask<Void, Void, Void> {

	private static final String EXCEPTION = "DownloadARAppTask Exception: ";

	private HttpResponseObject response;

	private ARDomain car;
	
	private MyUtil util;

	
	DownloadBinaryService downloadBinaryService;

	/**
	 * Fixed id, so every progress update and the final state replace one notification; two of
	 * these tasks running together would update the same notification.
	 */
	private int notificationId = 99;

	private NotificationCompat.Builder notificationBuilder;

	private NotificationManager notificationManager;

	
	/**
	 * Async task constructor to download an AR app
	 */
	public DownloadARAppTask(Context context, ARDomain car,
			OnSyncListener callbackListener) {
		super(context, callbackListener);
		
		util = MyUtil.getInstance(context);
		this.car = car;
		
		
		
		downloadBinaryService = new DownloadBinaryService(context);
	}
	
	
	@Override
	protected void onPreExecute() {
		
		// Create the notification
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Create the notification builder
		notificationBuilder = new NotificationCompat.Builder(context);
		// Progress (0, 0, true) shows an indeterminate bar until the first chunk arrives. Ongoing
		// with no auto-cancel keeps the user from dismissing the notification mid-download.
		notificationBuilder
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(context.getString(R.string.msg_ar_download))
				.setContentText(context.getString(R.string.msg_long_download_body))
				.setTicker(car.getName() + " App Download in progress")
				.setOngoing(true).setAutoCancel(false)
				.setProgress(0, 0, true);
		
		
		notificationManager.notify(notificationId, notificationBuilder.build());
				
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("NISSAN", "Downloading AR app");
		FileOutputStream fos = null;
		InputStream input = null;
		try {
			Log.d("NISSAN", Environment.getExternalStorageDirectory() + "/download/");
			response = downloadBinaryService.downloadARApp(car);
			String path = Environment.getExternalStorageDirectory() + "/download/";
			
			if(response != null){
				Log.d("NISSAN", "status: " +response.getStatusCode() + ", " + "AR app saving to " + path);
			}
			
			
			// The folder is created before the file is opened, because FileOutputStream fails when
			// the parent directory is missing.
			File file = new File(path);

			file.mkdirs();

			// getApkFile throws if the app name resolves outside the folder; that exception lands
			// in the catch below and counts as a failed download.
			File outputFile = getApkFile(file);

			fos = new FileOutputStream(outputFile);

			// If response is null here, the resulting exception is caught below and response is
			// set to null, so onPostExecute reports a failure.
			input = response.getRawResponse();

			int read = 0;
			byte[] buffer = new byte[1024];
			long downloaded = 0;
			long contentLength = response.getContentLength();
			// The long is converted through its string form because setProgress takes ints; a
			// length outside int range throws and ends the download as a failure.
			int contentLengthInt = Integer.parseInt(contentLength+"");
			
			while ((read = input.read(buffer)) != -1) {
				downloaded += read;
				// Write out the bytes
				fos.write(buffer, 0, read);
				
				// Percentage is bytes so far over the total, e.g. 2048 of 8192 bytes gives 0.25 ×
				// 100 = 25. The notification is rebuilt after every chunk of up to 1024 bytes.
				int percetage = (int) (((double)downloaded/(double)contentLength)*100);
				int downloadedInt = Integer.parseInt(downloaded+"");
				notificationBuilder.setContentText("Installation "+percetage+"%");
				notificationBuilder.setProgress(contentLengthInt, downloadedInt, false);
				notificationManager.notify(notificationId, notificationBuilder.build());
				
			}

			fos.close();
			input.close();

		} catch (Exception e) {
			Log.e("NISSAN", "Download App error: " + e.getMessage());
			e.printStackTrace();
			// Clearing the response makes onPostExecute show the failure text and delete the file.
			response = null;

		} finally {
			// These closes cover the exception path, where the closes above were skipped; each is
			// guarded on its own so a failure closing one stream does not stop the other.
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				Log.e("NISSAN", EXCEPTION + e.getMessage());
			}
			try {
				if (input != null) input.close();
			} catch (IOException e) {
				Log.e("NISSAN", EXCEPTION + e.getMessage());
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
				
		// The timestamped action makes this Intent distinct from earlier ones. With notificationId
		// as request code and FLAG_UPDATE_CURRENT, tapping the notification opens ARActivity.
		Intent i = new Intent(context, ARActivity.class);
		i.setAction("open app at " + System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		if(response == null || !response.success()){
			notificationBuilder.setContentText(context.getString(R.string.err_download_failed));
			removeARApp();
			
		}else{
			notificationBuilder.setContentText(context.getString(R.string.msg_download_completed));
		}
		
		// The final state clears the progress bar and the ongoing flag, so the notification can be
		// swiped away and is cancelled on tap.
		notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setAutoCancel(true)
				.setProgress(0, 0, false).setOngoing(false)
				.setContentIntent(contentIntent);
		
		
		notificationManager.notify(notificationId, notificationBuilder.build());
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/download/"
						+ car.getApkName())),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
	}
	
	/**
	 * Deletes the APK at the same path getApkFile built for the download, so a failed download
	 * leaves no partial file; a name rejected by getApkFile is only logged.
	 */
	private void removeARApp(){
		Log.d("NISSAN", "removing file");
		FileUtil fileUtil = FileUtil.getInstance(context);
		try {
			fileUtil.deleteFile(getApkFile(new File(Environment
					.getExternalStorageDirectory()
					+ "/download/")));
		} catch (IOException e) {
			Log.e("NISSAN", EXCEPTION + e.getMessage());
		}
	}

	/**
	 * Resolves the APK name against the folder and compares canonical paths. A name such as
	 * "../x.apk", whose canonical path does not start with the folder path plus a separator,
	 * throws IOException instead of returning a file.
	 */
	private File getApkFile(File folder) throws IOException {
		File apkFile = new File(folder, car.getApkName());
		String base = folder.getCanonicalPath() + File.separator;
		if (!apkFile.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid APK file name: " + car.getApkName());
		}
		return apkFile;
	}

}
