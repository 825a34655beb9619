/*
 * Gathers static Android helpers around one app account and its data: creating, finding and
 * removing the account, asking the system to sync contacts and calendar for it, showing simple
 * alert dialogs, and enciphering files and the app database for export. getCurrentAccount is the
 * hub, since account creation, deletion and both sync requests go through it, matching accounts of
 * the app's type against the saved login username. File enciphering reads the whole input into
 * memory through readInputStreamToBaos before handing it to EnDe, and database export builds on
 * enDeFile. The version dialog logs out and returns to the login screen when a server error
 * reports an outdated version.
 */
package com.bravador.util;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Spinner;

import com.braratra.inglablib.util.EnDe;
import com.braratra.inglablib.util.BraratraUtil;
import com.solvotra.tcmaps.activity.LoginActivity;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.UserLoginService;
import com.tcsvn.tcmaps.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import my.com.gi.survey.util.DialogYesNoResponse;
import my.com.gi.survey.util.GeneralUtil;

public class Util extends BraratraUtil {
	/**
	 * Lazily created singleton; only the first getInstance call constructs it, so later calls
	 * ignore the context they pass.
	 */
	private static Util	util;

	private Util(Context context) {
		super(context);
	}

	public static Util getInstance(Context context) {
		if (util == null) {
			util = new Util(context);
		}
		return util;
	}

	/**
	 * Creates the account only when getCurrentAccount finds none; returns true only if the account
	 * manager actually added it, and false when one already exists or adding fails.
	 */
	public static boolean createAccount(AccountAuthenticatorActivity activity) {
		Account existaccount = getCurrentAccount(activity);
		if (existaccount == null) {
			final Account account = new Account(
					activity.getString(R.string.ACCOUNT_NAME),
					activity.getString(R.string.ACCOUNT_TYPE));
			final AccountManager am = AccountManager.get(activity);
			final boolean autoSyncCal = true;

			// Just a formality, but if we don't do this, our sync service will
			// never start.
			ContentResolver.setIsSyncable(account,
					activity.getString(R.string.CONTACT_AUTHORITY), 1);
			// Automatic sync is switched on for the same contact authority that was just marked
			// syncable.
			ContentResolver.setSyncAutomatically(account,
					activity.getString(R.string.CONTACT_AUTHORITY), autoSyncCal);
			if (am.addAccountExplicitly(account,
					activity.getString(R.string.ACCOUNT_PWD), null)) {
				// Pass the new account back to the account manager
				final Bundle result = new Bundle();
				result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
				result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
				// Hands name and type back through the authenticator activity so the flow that
				// started it receives the new account.
				activity.setAccountAuthenticatorResult(result);
				return true;
			}
		}
		return false;
	}

	public static void delCurrentAccount(Context context) {
		delAccount(context);
	}

	/**
	 * Activity is a Context, so both overloads end in the same delAccount call.
	 */
	public static void delCurrentAccount(Activity activity) {
		delAccount(activity);
	}

	private static void delAccount(Context context) {
		final AccountManager am = AccountManager.get(context);
		final Account account = getCurrentAccount(context);
		if (account != null) {
			// Removal is asynchronous with no callback, so the account may still be listed right
			// after this returns.
			am.removeAccount(account, null, null);
		}
	}

	/**
	 * Returns the first account of the app's type whose name equals the saved login username, with
	 * the default account name passed as the preference fallback; returns null when none match.
	 */
	public static Account getCurrentAccount(Context activity) {
		final AccountManager am = AccountManager.get(activity);
		Account[] acc = am.getAccountsByType(activity
				.getString(R.string.ACCOUNT_TYPE));
		final FileUtil fileUtil = FileUtil.getInstance(activity);
		if (acc != null) {
			for (int i = 0; i < acc.length; i++) {
				// Example: if the preference holds "alice", only an account named "alice" is
				// returned, even if other accounts of the same type exist.
				if (acc[i].name.equals(fileUtil.getPreference("TCHONGPORTAL", "loginusername",
						activity.getString(R.string.ACCOUNT_NAME)))) {
					return acc[i];
				}
			}
		}
		return null;
	}

	public static void requestSyncFromDbToAndroidPhonebook(Context activity) {
		Log.d("APPLOG", "Util.sync to phonebook, activity null? "+(activity==null));
		Account account = getCurrentAccount(activity);
		final Bundle bundle = new Bundle();
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		// The request is made even when getCurrentAccount returned null; the expedited and manual
		// flags ask the framework to run it now rather than wait for automatic sync.
		ContentResolver.requestSync(account, ContactsContract.AUTHORITY, bundle);
	}
	
	public static void requestSyncFromDbToAndroidCalendar(Context activity) {
		Account account = getCurrentAccount(activity);
		final Bundle bundle = new Bundle();
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		// Same flags as the phonebook request, but aimed at the calendar provider.
		ContentResolver.requestSync(account, CalendarContract.AUTHORITY, bundle);
	}

	/**
	 * A null context yields an empty string instead of a description.
	 */
	public static String getLastSyncDesp(long lastsync, Context context) {
		if (context == null)
			return "";
		return BraratraUtil.getTimePastDesc(lastsync,
				context.getString(R.string.syncing));
	}

	/**
	 * The loop does not stop at a match, so with duplicate items the last matching position is
	 * selected; no match leaves the selection unchanged.
	 */
	public static void spinnerSelBasedOnText(Spinner spinner,
			List<String> data, String target) {
		int i = 0;
		for (String item : data) {
			if (item.equals(target)) {
				spinner.setSelection(i);
			}
			i++;
		}
	}

	/**
	 * Appends hex forms of random ints until at least six characters exist, then keeps the first
	 * six; a negative int alone gives eight digits, while a small value such as 31 gives "1f" and
	 * forces another pass.
	 */
	public static String getRandomHexString() {
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		while (sb.length() < 6) {
			sb.append(Integer.toHexString(r.nextInt()));
		}
		return sb.toString().substring(0, 6);
	}
	
	/**
	 * These overloads only resolve resource ids into text, then forward to promptAlertI for an id
	 * title or promptAlertS for a text title.
	 */
	public static void promptAlert(int id_title, int id_message, String addmsg,
			Context activity) {
		promptAlertI(id_title, activity.getString(id_message), addmsg, activity);
	}

	public static void promptAlert(int id_title, int id_message, String addmsg,
			final Activity activity) {
		promptAlertI(id_title, activity.getString(id_message), addmsg, activity);
	}

	public static void promptAlert(int id_title, String message, String addmsg,
			final Activity activity) {
		promptAlertI(id_title, message, addmsg, activity);
	}

	public static void promptAlert(String id_title, String message,
			String addmsg, final Activity activity) {
		promptAlertS(id_title, message, addmsg, activity);
	}
	
	public static void promptAlert(String id_title, int id_message, String addmsg,
			Context activity) {
		promptAlertS(id_title, activity.getString(id_message), addmsg, activity);
	}

	/**
	 * Builds a cancelable dialog whose message is message followed directly by addmsg with no
	 * separator; a null addmsg adds nothing, and the single OK button just cancels.
	 */
	public static void promptAlertI(int id_title, String message,
			String addmsg, Context activity) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		// set title
		alertDialogBuilder.setTitle(activity.getString(id_title));

		// set dialog message
		alertDialogBuilder.setMessage(
				message + (addmsg == null ? "" : addmsg)).setCancelable(true);

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Same as promptAlertI except the title string is used as given rather than looked up.
	 */
	public static void promptAlertS(String id_title, String message,
			String addmsg, Context activity) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		// set title
		alertDialogBuilder.setTitle(id_title);

		// set dialog message
		alertDialogBuilder.setMessage(
				message + (addmsg == null ? "" : addmsg)).setCancelable(true);

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Two-digit padding for non-negative values: 7 gives "07", 12 gives "12"; a negative such as
	 * -3 gives "0-3".
	 */
	public static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * DESKeySpec uses the first eight bytes and throws when fewer are given; any failure is only
	 * printed, so callers receive null and must check for it.
	 */
	public static SecretKey makeKeyFromPassword(byte[] password) {
		SecretKey key = null;
		try {
			DESKeySpec dks = new DESKeySpec(password);
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			key = skf.generateSecret(dks);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * Reads in 2048-byte chunks until read returns -1, holding the whole stream in memory; the
	 * stream is left open for the caller to close.
	 */
	public static ByteArrayOutputStream readInputStreamToBaos(InputStream is)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[2048];
		int bytesRead = 0;
		while (true) {
			bytesRead = is.read(buff, 0, buff.length);
			if (-1 == bytesRead) {
				break;
			} else {
				baos.write(buff, 0, bytesRead);
			}
		}
		return baos;
	}

	/**
	 * Delegates the upload and adds an X-Sessionkey header just before sending when a username is
	 * given.
	 */
	public static String uploadFile(String backendurl, String filepath,
			final String username) throws Exception {
		return BraratraUtil.uploadFile(backendurl, filepath,
				new UploadFileListener() {
					@Override
					public void beforeUpload(HttpURLConnection connection) {
						if (username != null) {
							try {
								String key = "<SECRET_KEY>";
								// Example: user "bob" at time 12345 produces "bob@@@12345", which
								// is then enciphered; any failure is only logged, so the upload
								// goes ahead without the header.
								String sessionkeystr = username + "@@@"
										+ (new Date().getTime());
								String encsession = EnDe.cipher(key,
										sessionkeystr);
								connection.addRequestProperty("X-Sessionkey",
										encsession);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("APPLOG",
										"Upload file Exception: "
												+ e.getMessage());
							}
						}
					}
				});
	}

	/**
	 * enc selects cipher or decipher over the whole file in memory; the output file is opened only
	 * after the transform succeeds, so a failing transform creates no output, while read and
	 * cipher errors still propagate.
	 */
	public static void enDeFile(String secretKey, String inFile,
			String outFile, boolean enc) throws Exception {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(inFile);
			ByteArrayOutputStream baos = readInputStreamToBaos(fis);
			byte[] data = baos.toByteArray();
			byte[] result = null;
			if (enc)
				result = EnDe.cipher(secretKey, data);
			else
				result = EnDe.decipher(secretKey, data);
			fos = new FileOutputStream(outFile);
			fos.write(result);
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (Exception ex) {
				}
			if (fos != null)
				try {
					fos.close();
				} catch (Exception ex) {
				}
		}
	}

	/**
	 * Defaults to the app's private files directory.
	 */
	public static String exportEncryptedDB(Context context, String packagename, String dbname){
		return exportEncryptedDB(context, packagename, dbname, true);
	}
	
	/**
	 * Returns the absolute path of the enciphered copy, or null when the directory or the
	 * enciphering fails.
	 */
	public static String exportEncryptedDB(Context context, String packagename, String dbname, boolean restrictedFolder) {		
		String path = null;
		File dir;
		if (restrictedFolder){
			dir = new File(context.getFilesDir(), "");
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					Log.d("APPLOG", "unable to create directory ");
					return path;
				}
			}else{
				Log.d("APPLOG", "directory already exists ");
			}
		}else{
			// Unlike the private branch, a directory that cannot be created is only logged; the
			// later write then fails and null is returned.
			dir = new File("/sdcard/appdb");
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					Log.e("APPLOG", "External path cannot be created");			
				}
			}else{
				Log.d("APPLOG", "External path exist");			
			}			
		}
		
		Log.d("APPLOG", "sd path = "+dir);			
		
		File data = Environment.getDataDirectory();

		// Example: package com.x and database app.db give /data/com.x/databases/app.db under the
		// system data directory.
		String currentDBPath = "/data/" + packagename + "/databases/" + dbname;
		// The millisecond suffix keeps each export distinct, for example app.db_12345.
		String backupDBPath = dbname+"_"+System.currentTimeMillis();
		File currentDB = new File(data, currentDBPath);
		File backupDB = new File(dir, backupDBPath);		
		// encrypt the db file before export
		try {
			enDeFile("<SECRET_KEY>", currentDB.getAbsolutePath(), backupDB.getAbsolutePath(), true);
		} catch (Exception e) {
			Log.e("APPLOG", "Util.exportEncryptDB error: "+ e.toString(), e);
			e.printStackTrace();
			return path;
		}
		// path is set only after enciphering succeeded, so every failure above returns null.
		path = backupDB.getAbsolutePath();	
		return path;
	}
	
	/**
	 * Outdated is decided purely by the error text containing this phrase; a null result counts as
	 * not outdated.
	 */
	public static boolean isAppOutdated(String errorResult){
		return errorResult!=null && errorResult.contains("Minimum apk version");
	}
	
	
	/**
	 * Both answers clear the saved password preference, call logout, open LoginActivity and finish
	 * this activity; only "yes" also opens the store page for this package.
	 */
	public static void showVersionControlDialog(final Activity context, String errorResult) {
		if (Util.isAppOutdated(errorResult)) {
			GeneralUtil.showConfirmDialog(1,
					context,
					context.getString(R.string.versionupgrade),
					context.getString(R.string.versionupgradedetails,
							context.getString(R.string.app_version)),
					new DialogYesNoResponse() {
						@Override
						public void dialogYes(int from) {
							// Acts only for id 1, the id given to showConfirmDialog above, whereas
							// dialogNo acts whatever id it receives.
							if (from == 1) {
								// logout
								FileUtil.getInstance(context).savePreference(
										"login password", "<none>");
								UserLoginService userLoginService = new UserLoginService(
										context);
								userLoginService.logout();
								context.startActivity(new Intent(context, LoginActivity.class));
								context.finish();

								// trigger google play store
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW)
										.setData(Uri.parse("market://details?id="
												+ context.getPackageName()));
								// Started after LoginActivity, so the store page opens on top of
								// the login screen.
								context.startActivity(goToMarket);
							}
						}

						@Override
						public void dialogNo(int from) {
							// logout
							FileUtil.getInstance(context).savePreference(
									"login password", "<none>");
							UserLoginService userLoginService = new UserLoginService(
									context);
							userLoginService.logout();
							context.startActivity(new Intent(context, LoginActivity.class));
							context.finish();
						}
					}, false);
		}
	}

}
