/*
 * Handles a login that may be for a different user. When the stored previous user name differs
 * from the new one, it backs up the encrypted database, removes the current account and clears
 * local data. It also forgets the stored sync dates and calendar id. In every case it then records
 * the new user name and creates the account.
 */
package com.bravador.util;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bravador.nissan.db.DbHelper;
import com.bravador.nissan.fragment.DataSyncFragment;
import com.tcsvn.tcmaps.R;

public class ContactUtil {

	public static void switchUser(AccountAuthenticatorActivity activity, String loginusername) {
		SharedPreferences prefs = activity.getSharedPreferences("TCHONGPORTAL", Context.MODE_PRIVATE);
		String lastLogin = prefs.getString("loginusername", null);
		
		SharedPreferences.Editor editor = prefs.edit();
		// Only a change of user clears state; on the first login (no stored name) or for the same
		// user, the name is just saved again and the account created.
		if (lastLogin != null && !lastLogin.equals(loginusername)) {
			// new user
			// back up the existing DB
			Util.exportEncryptedDB(
					activity,
					activity.getString(R.string.PACKAGE_NAME), 
					"nissan.db");
			Util.delCurrentAccount(activity);
			
			DbHelper dbHelper = DbHelper.getInstance(activity);
			try {
				// A failure in cleanData is logged and swallowed, so the preference reset below
				// still happens.
				dbHelper.cleanData();
			} catch (Exception ex) {
				Log.e("NGY", "switchUser error: " + ex.toString(), ex);
				ex.printStackTrace();
			}
			
			editor.remove("lastsyncdate");
			// Drops each per-field last-sync key listed in DataSyncFragment, so the next sync for
			// the new user starts with no stored dates.
			for (int i=0; i<DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD.length; i++) {
				editor.remove(DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD[i]);
			}
			editor.remove("calid");
		}
		
		editor.putString("loginusername", loginusername);
		// commit writes synchronously, so the new user name is stored before createAccount runs.
		editor.commit();
		
		Util.createAccount(activity);
	}
}
