/*
 * Keeps retrying the upload of the GCM registration id when started with the "gcm registration"
 * key. A one-thread scheduled executor checks the "gcm need retry" preference on each tick, asks
 * GCMService for an id and, if one comes back, hands it to UpdateRegIdTask. At most one schedule
 * is kept in registrationScheduler: a new start or onDestroy shuts the previous one down.
 */
package com.solvotra.tcmaps.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.solvotra.tcmaps.task.UpdateRegIdTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.GCMService;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SchedulerService extends Service {

	private FileUtil fileUtil;
	private GCMService gcmService;
	private ScheduledExecutorService registrationScheduler;

	public static final String TASK_GCM_REGISTRATION = "gcm registration";

	public static final String INTENT_KEY = "key";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		fileUtil = FileUtil.getInstance(this);
		gcmService = new GCMService(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = intent.getExtras();
		// A start without extras, or with any other key value, does nothing.
		if (bundle != null) {
			if (bundle.getString(INTENT_KEY).equals(TASK_GCM_REGISTRATION)) {
				runGcmRegistrationScheduler();
			}
		}

		return START_NOT_STICKY;
	}

	// retries the registration id upload every 5 seconds until it succeeds
	private void runGcmRegistrationScheduler() {

		// Shutting down stops further ticks of the old schedule; a tick already running still
		// finishes.
		if (registrationScheduler != null) {
			registrationScheduler.shutdown();
		}
		final ScheduledExecutorService scheduler = Executors
				.newScheduledThreadPool(1);
		// The callback uses the local, so a successful upload stops its own schedule, not
		// whichever one the field holds later.
		registrationScheduler = scheduler;

		// The first run is after 2 seconds, then every 5 seconds. A run does nothing unless "gcm
		// need retry" is true; the schedule stops after an upload reports success, when a new start
		// replaces it, or when the service is destroyed.
		scheduler.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				Boolean needRegister = (Boolean) fileUtil.getPreference(
						"gcm need retry", false);
				if (needRegister) {
					Log.d("NISSAN", "retry redId registration process...");
					final ScheduledExecutorService service = scheduler;
					// Ticks never overlap on this schedule; an empty id skips this tick, and the
					// next one tries again five seconds later.
					String regId = gcmService.registerRegId();
					if (!regId.equals("")) {
						new UpdateRegIdTask(SchedulerService.this, regId,
								new OnSyncListener<HttpResponseObject>() {

									@Override
									public void onPrepare() {

									}

									@Override
									public void onProgressUpdate(int i) {

									}

									@Override
									public void onComplete(
											HttpResponseObject response) {
										// A null or failed response leaves the schedule running;
										// uploads are asynchronous, so more ticks may start
										// uploads before this one reports.
										if (response != null
												&& response.success()) {
											service.shutdown();
										}

									}

								}).execute();
					}
				}

			}
		}, 2, 5, TimeUnit.SECONDS);
	}

	@Override
	public void onDestroy() {
		// Stops the retry schedule so its thread does not outlive the service.
		if (registrationScheduler != null) {
			registrationScheduler.shutdown();
		}
		super.onDestroy();
	}
}
