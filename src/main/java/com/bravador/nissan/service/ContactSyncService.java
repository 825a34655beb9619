/*
 * A started service that runs a contact sync with the backend through a DataSyncFragment and
 * reports the outcome by toast and by broadcast. Two stored preferences act as a lock and a
 * pending flag. A start that arrives while a sync runs only sets the pending flag, and when a pass
 * finishes, that flag starts one more pass before the lock is released. Only the last pass shows a
 * message and broadcasts, with the error text, which is null on success.
 */
package com.bravador.nissan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.bravador.nissan.fragment.DataSyncFragment;
import com.bravador.util.Util;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

public class ContactSyncService extends Service implements DataSyncFragment.SyncProgressListener {
    public static final int CONFIRM_DIALOG_VERSION_UPDATE = 1;
    private LanguageRepository languageRepository;
    
    private FileUtil fileUtil;
    private MyUtil util;

    @Override
    public IBinder onBind(Intent arg0) {
        // The service cannot be bound, only started.
        return null;
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	// The helpers are fetched here, before any onStartCommand reads preferences through them.
    	fileUtil = FileUtil.getInstance(ContactSyncService.this);
    	util = MyUtil.getInstance(ContactSyncService.this);
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Rebuilt on every start. syncContactsWithBackend and showSyncMessage read it, so it must
        // be set before either runs.
        languageRepository = new LanguageRepository(this);
        
        boolean isContactSyncing = (Boolean) fileUtil.getPreference("contact is syncing", false);
    	// Extra starts during a running pass merge into one pending flag, so three starts during a
    	// pass still cause only one more pass.
    	if (isContactSyncing) {
    		fileUtil.savePreference("contact need to sync", true);
    	}
    	else {
    		fileUtil.savePreference("contact is syncing", true);
    		syncContactsWithBackend();
    	}
        
        // The system will not recreate this service on its own after its process is killed.
        return START_NOT_STICKY;
    }
    
    private void syncContactsWithBackend() {
    	Toast.makeText(ContactSyncService.this, languageRepository.getTextLabel(FileUtil.getCurrentLocale(ContactSyncService.this), "startsyncalert"), Toast.LENGTH_LONG).show();
    	fileUtil.savePreference("contact modules need to refresh", true);
        // The service is both the fragment's context and its progress listener, so the fragment
        // reports back through onCompletion.
        DataSyncFragment dataSyncFragment = new DataSyncFragment(this);
        dataSyncFragment.setProgressListener(this);
        dataSyncFragment.startSyncing();
    }

	@Override
	public void onCompletion(String errorResult) {
		Log.d("NISSAN", "CONTACT SERVICE SENDING BROADCAST!");
		// Worked case: starts arriving mid-pass leave the pending flag true. Here the flag is
		// cleared and a new pass begins. Only a pass that finishes with no new start reaches the
		// else branch, which releases the lock and broadcasts.
		boolean needToSyncAgain = (Boolean) fileUtil.getPreference("contact need to sync", false);
		if (needToSyncAgain) {
			fileUtil.deletePreference("contact need to sync");
			syncContactsWithBackend();
		}
		else {
			showSyncMessage(errorResult);
			fileUtil.deletePreference("contact is syncing");
			Log.d("NISSAN", "sending broadcast");
			// Receivers match on this action string and read the error extra, where null means
			// success.
			Intent i = new Intent("action contact sync complete");
			i.putExtra("error", errorResult);
			sendBroadcast(i);
		}
	}
	
	@Override
	public void onProgressUpdate(int progress) {
	}
	
	@Override
	public MainActivity getMainActivity() {
		// No MainActivity exists for a service, so the listener returns null.
		return null;
	}

    private void showSyncMessage(String errorResult) {
        // On error, having no internet takes priority and shows the timeout label. When online,
        // text containing ETIMEDOUT shows the too-long label, an outdated-app error shows no
        // toast, and any other error shows the generic contact failure label.
        if (errorResult != null) {
            String msg = null;
            if (!util.isInternetAvailable()) {
                msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(ContactSyncService.this), "err_timeout");
            } else {
                if (errorResult.contains("ETIMEDOUT")) {
                    Log.e("NISSAN", "Contact sync timed out");
                    msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(ContactSyncService.this), "err_sync_too_long");
                } else {
                    // no message when the app is outdated
                	if(Util.isAppOutdated(errorResult)) {
                		msg = null;
                	}
                	else {
                    	msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(ContactSyncService.this), "err_sync_failed_contact");
                	}
                }
            }
            if(msg != null) {
            	Toast.makeText(ContactSyncService.this, msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            String msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(ContactSyncService.this), "endsyncalert");
            int len = Toast.LENGTH_SHORT;
        	// On success, a stored add-new-customer flag switches to a longer toast with its own
        	// label. The flag is deleted so that message shows only once.
        	boolean isAddCustomer = (Boolean) fileUtil.getPreference("add new customer", false);
            if(isAddCustomer) {
                msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(ContactSyncService.this), "endsyncalert_new_customer");
                len = Toast.LENGTH_LONG;
                fileUtil.deletePreference("add new customer");
            }
            Toast.makeText(ContactSyncService.this, msg, len).show();
        }
    }

}
