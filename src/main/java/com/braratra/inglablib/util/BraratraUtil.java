package com.braratra.inglablib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Base of the app utilities: network state, keyboard, font, messaging, prices and uploads.
 */
public class BraratraUtil {

	/**
	 * Lets a caller add headers to the upload connection before it connects.
	 */
	public static interface UploadFileListener {
		void beforeUpload(HttpURLConnection connection);
	}

	private static final String CURRENCY = "RM ";

	private static Typeface fontAwesome;

	protected Context context;

	protected BraratraUtil(Context context) {
		this.context = context;
	}

	/**
	 * The font file is the app's string resource font_awesome_file, read from its assets.
	 */
	public void setFontAwesome(TextView textView) {
		if (fontAwesome == null) {
			int id = context.getResources().getIdentifier("font_awesome_file", "string",
					context.getPackageName());
			fontAwesome = Typeface.createFromAsset(context.getAssets(), context.getString(id));
		}
		textView.setTypeface(fontAwesome);
	}

	/**
	 * Shows the text view, in the icon font, at the right of the action bar. The activity must have
	 * enabled custom views on its action bar.
	 */
	public void setFontAwesomeSpinnerInActionBar(SherlockFragmentActivity activity, TextView textView) {
		setFontAwesome(textView);
		activity.getSupportActionBar().setCustomView(textView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}

	public boolean isInternetAvailable() {
		NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiAvailable() {
		NetworkInfo info = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Does nothing for a null activity or when no view has the focus.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity == null || activity.getCurrentFocus() == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * The MD5 digest of the UTF-8 text as 32 lower-case hex digits.
	 */
	public static String md5Encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens the messaging app with the numbers (comma separated) and the body filled in.
	 */
	public void sendSms(String numbers, String body) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + numbers));
		intent.putExtra("sms_body", body);
		start(intent);
	}

	/**
	 * Null inputs become empty values; a null or empty type becomes text/plain.
	 */
	public void sendEmail(String[] recipients, String[] cc, String subject, String body, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, recipients == null ? new String[] {} : recipients);
		intent.putExtra(Intent.EXTRA_CC, cc == null ? new String[] {} : cc);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
		intent.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
		intent.setType(type == null || type.isEmpty() ? "text/plain" : type);
		start(Intent.createChooser(intent, "Email"));
	}

	private void start(Intent intent) {
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static DecimalFormat priceFormat() {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
	}

	/**
	 * 1234.5 gives "RM 1,234.50".
	 */
	public static String getFormattedPrice(double price) {
		return CURRENCY + getFormattedPriceWithoutCurrency(price);
	}

	/**
	 * 1234.5 gives "1,234.50".
	 */
	public static String getFormattedPriceWithoutCurrency(double price) {
		return priceFormat().format(price);
	}

	/**
	 * Reads a formatted price back: "RM 1,234.50" gives 1234.5, and text with no digits gives 0.
	 */
	public static double reverseFormattedPrice(String price) {
		String number = price == null ? "" : price.replaceAll("[^0-9.\\-]", "");
		return number.isEmpty() ? 0 : Double.parseDouble(number);
	}

	/**
	 * The label followed by how long ago the time was, e.g. "Synced 5 minutes ago".
	 */
	public static String getTimePastDesc(long time, String label) {
		long seconds = Math.max(0, (System.currentTimeMillis() - time) / 1000);
		String past;
		if (seconds < 60)
			past = "just now";
		else if (seconds < 3600)
			past = plural(seconds / 60, "minute");
		else if (seconds < 86400)
			past = plural(seconds / 3600, "hour");
		else
			past = plural(seconds / 86400, "day");
		return label + " " + past;
	}

	private static String plural(long n, String unit) {
		return n + " " + unit + (n == 1 ? "" : "s") + " ago";
	}

	/**
	 * Posts the file as multipart/form-data (field "file") and returns the response body. A status
	 * other than 200 is thrown.
	 */
	public static String uploadFile(String url, String path, UploadFileListener listener) throws Exception {
		String boundary = "*****" + System.currentTimeMillis() + "*****";
		File file = new File(path);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			if (listener != null)
				listener.beforeUpload(connection);

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + file.getName() + "\"\r\n\r\n");
			FileInputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new Exception("Upload failed: " + status + " " + connection.getResponseMessage());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream response = connection.getInputStream();
			try {
				copy(response, body);
			} finally {
				response.close();
			}
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws Exception {
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
	}
}
