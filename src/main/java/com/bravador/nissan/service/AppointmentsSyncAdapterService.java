/*
 * Gives the Android sync framework a sync adapter that pushes locally flagged appointments into
 * the device calendar. The framework calls onPerformSync on a background thread, and that calls
 * the static performSync. For each appointment marked for calendar sync, performSync deletes,
 * updates or adds the matching calendar event, chosen by its stored raw id and deleted flag, then
 * resets the appointment's sync state. The adapter instance is static, so every binding in the
 * process shares it.
 */
package com.bravador.nissan.service;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.Appointment;
import com.bravador.util.CalendarManager;

import java.util.Date;
import java.util.List;

public class AppointmentsSyncAdapterService extends Service {
	private static final String TAG = "AppointmentsSyncAdapterService";
	private static SyncAdapterImpl sSyncAdapter = null;
	private static ContentResolver mContentResolver = null;

	public AppointmentsSyncAdapterService() {
		super();
		Log.d("NGY","AppointmentSync1");
	}

	private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
		private Context mContext;

		public SyncAdapterImpl(Context context) {
			// The true flag lets the framework initialize the adapter automatically.
			super(context, true);
			mContext = context;
			Log.d("NGY","AppointmentSync2");
		}

		@Override
		public void onPerformSync(Account account, Bundle extras,
				String authority, ContentProviderClient provider,
				SyncResult syncResult) {
			Log.d("NGY", "Reach Appointment onPerformSync at " + new Date());
			try {
				AppointmentsSyncAdapterService.performSync(mContext, account,
						extras, authority, provider, syncResult, false);
			} catch (OperationCanceledException e) {
				// A cancellation is logged and swallowed, so the framework sees a normal return.
				Log.e("NGY", "Cancel during Appointment onPerformSync", e);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;
		// The framework talks to the adapter only through this binder.
		ret = getSyncAdapter().getSyncAdapterBinder();
		return ret;
	}

	private SyncAdapterImpl getSyncAdapter() {
		// Creates the shared adapter on first bind, using this service as its context.
		if (sSyncAdapter == null)
			sSyncAdapter = new SyncAdapterImpl(this);
		return sSyncAdapter;
	}
	
	public static void performSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult, boolean synccontactonly) 
			throws OperationCanceledException{
		
		Log.d("NGY","SSSSSSSSSSSSSSS Appointment performSync at " + new Date());
		mContentResolver = context.getContentResolver();
		
		final CustomerDataSource customerDataSource = CustomerDataSource.getInstance(context);
		Appointment criteria = new Appointment();
		// The criteria carries calsync 1 as its only set field, which is how
		// getAllAppointmentsForSync is told which appointments to return.
		criteria.setCalsync(1);
		List<Appointment> apps = customerDataSource.getAllAppointmentsForSync(criteria);
		if (apps != null) {
			for (Appointment app : apps) {
				Log.d("NISSAN","event raw id : " + app.getRawid());
				// A raw id that is non-null and non-zero means a calendar event already exists: a
				// deleted appointment removes it, any other updates it. With no raw id, an event
				// is added only when deleted is explicitly false. A null deleted flag, or a
				// deleted appointment never pushed, changes nothing.
				if (app.getRawid() != null && app.getRawid() != 0) {
					if (app.getDeleted() != null && app.getDeleted()) {
						//delete event
						Log.d("NISSAN","deleting calendar event: " + app.getTitle());
						CalendarManager.deleteEvent(context, app.getRawid());
					}
					else {
						//update event
						Log.d("NISSAN","updating calendar event");
						CalendarManager.updateEvent(context, account, app);
					}
				}
				else if (app.getDeleted() != null && !app.getDeleted()) {
					//add event
					Log.d("NISSAN","adding calendar event: " + app.getTitle());
					CalendarManager.addEvent(context, account, app);
					// The raw id read back from app after addEvent is stored, so later runs take
					// the update or delete branch instead of adding again.
					customerDataSource.updateAppointmentRawId(app.getId(), app.getRawid());
				}
				try {
				// Runs for every fetched appointment, whatever branch ran. A failure here is
				// logged and the loop goes on, but an exception from a CalendarManager call above
				// is not caught and ends the run.
				customerDataSource.resetCalSync(app);
				}
				catch (Exception e) {
					Log.e("NGY","Error at AppointmentsSyncAdapterService.performSync resetCalSync: " + e.toString(),e);
					e.printStackTrace();
				}
		
			}
		}
	}
}
