/*
 * Turns server error codes into user-facing reactions. errorPopup routes 501 to a session-expired
 * dialog, 503 to an upgrade dialog and 500 to a long toast of the server message; any other code
 * does nothing. Every dialog button wipes local data through clearData and starts LoginActivity
 * while finishing the current screen. Because of this, the context must be an Activity, or a
 * LoginActivity for the login variant.
 */
package com.solvotra.tcmaps.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.LoginActivity;
import com.solvotra.tcmaps.data.DatabaseInitiator;
import com.solvotra.tcmaps.tools.MyTools;
import com.solvotra.tcmaps.tools.TinyDB;

public class ErrorMessage {

	/**
	 * result is used only for 500, as the toast text; the method returns the string it starts
	 * with, since no branch assigns it.
	 */
	public static String errorPopup(Context context,int error_code, String result) {
		String toast = "";
		switch (error_code) {
			case 501:
				// "Wrong Token"
				showWrongTokenMessage(context,  error_code);
				break;
			case 503:
				// version Control
				showVersionControlDialog(context,  error_code);
				break;
			case 500:
				// message
				alertToast(context,  result);
				break;
			default:
				break;
		}

		return toast;
	}

	/**
	 * Returns true for exactly the nine codes 2, 4, 5, 8, 9, 10, 11, 12 and 13, and false for
	 * every other value, including zero and negatives.
	 */
	public static boolean permissionAllowed(int code) {
		boolean granted = false;
		switch (code) {
			case 9:
			case 10:
			case 8:
			case 4:
			case 5:
			case 2:
			case 11:
			case 12:
			case 13:
				granted = true;
				break;
			default:
				granted = false;
				break;
		}
		return granted;
	}

	/**
	 * Shows nothing unless code is 503; both buttons cast context to Activity, so any other
	 * Context throws ClassCastException on click.
	 */
	public static void showVersionControlDialog(final Context context, final int code) {
		/*
		 * int code 503 >> app version needs upgrading
		 */

		if (code == 503) {

			// Both buttons clear local data and replace the screen with LoginActivity, so
			// cancelling ends the session just as updating does.
			new AlertDialog.Builder(context)
					.setTitle(R.string.versionupgrade)
					.setMessage(R.string.versionupgradedetails)
					.setPositiveButton("Update",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									// clear data
									ErrorMessage.clearData(context);

									context.startActivity(new Intent(context, LoginActivity.class));
									((Activity) context).finish();

									// After login is started, the store page for this app's own
									// package is opened from the activity that was just finished.
									final Intent goToMarket = new Intent(
											Intent.ACTION_VIEW)
											.setData(Uri
													.parse("market://details?id="
															+ context.getPackageName()));
									((Activity) context)
											.startActivity(goToMarket);
								}

							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									ErrorMessage.clearData(context);

									((Activity) context).startActivity(new Intent(context, LoginActivity.class));
									((Activity) context).finish();
								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}
	}

	/**
	 * Same dialog as showVersionControlDialog, except the context is cast to LoginActivity, so it
	 * must be called with that screen.
	 */
	public static void showVersionControlDialogLogin(final Context context, final int code) {
		/*
		 * int code 503 >> app version needs upgrading
		 */

		if (code == 503) {

			new AlertDialog.Builder(context)
					.setTitle(R.string.versionupgrade)
					.setMessage(R.string.versionupgradedetails)
					.setPositiveButton("Update",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									// clear data
									ErrorMessage.clearData(context);

									context.startActivity(new Intent(context, LoginActivity.class));
									((LoginActivity) context).finish();

									final Intent goToMarket = new Intent(
											Intent.ACTION_VIEW)
											.setData(Uri
													.parse("market://details?id="
															+ context.getPackageName()));
									((LoginActivity) context)
											.startActivity(goToMarket);
								}

							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									ErrorMessage.clearData(context);

									((LoginActivity) context).startActivity(new Intent(context, LoginActivity.class));
									((LoginActivity) context).finish();
								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}
	}

	/**
	 * Shows only for code 501; the single button clears local data and returns to LoginActivity,
	 * and the context must be an Activity.
	 */
	public static void showWrongTokenMessage(final Context context, final int code) {
		/*
		 * int code 501 >> wrong token or logged from other device
		 */

		if (code == 501) {
			new AlertDialog.Builder(context)
					.setMessage(
							"You login session has expired."
									+ "\nPlease relogin to continue with MAPSM.")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									ErrorMessage.clearData(context);

									((Activity) context).startActivity(new Intent(context, LoginActivity.class));
									((Activity) context).finish();
								}
							}).show();
		}

	}

	/**
	 * Wipes the database through DatabaseInitiator, then the values kept by MyTools, then every
	 * TinyDB entry, in that order.
	 */
	public static void clearData(Context context) {
		DatabaseInitiator.removeAll(context);
		MyTools.clearAllData(context);
		new TinyDB(context).clear();
	}

	public static void alertToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
