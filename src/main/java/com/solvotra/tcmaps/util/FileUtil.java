/*
 * Saves, loads and deletes PNG images addressed by a URL-like path, choosing app-specific external
 * storage or the internal files directory through saveImage and loadImage; it also copies video
 * streams to external storage and reads the saved language preference. Every image method splits
 * the path on '/' and uses its last two segments as folder and file name, so save, load and delete
 * must all get the same path. getInstance keeps one shared instance built with the first context
 * it receives. Failures are logged under the NISSAN tag, not thrown.
 */
package com.solvotra.tcmaps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.braratra.inglablib.util.BraratraFileUtil;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil extends BraratraFileUtil {

	private static FileUtil fileUtil = null;

	// file related path
	public static final String DIR_MAIN = "data";
	/**
	 * Environment.DIRECTORY_PICTURES plus a slash; it prefixes the path-derived folder in both the
	 * external and the internal image locations.
	 */
	public static final String DIR_PICTURES_ROOT = Environment.DIRECTORY_PICTURES+"/";
	public static final String DIR_ROOT = "TCSA/";
	public static final String DIR_VIDEO = DIR_ROOT + "TCSA Videos";
	public static final String DIR_OTHERS = Environment.DIRECTORY_PICTURES+"/others";
	public static final String DIR_CARS = Environment.DIRECTORY_PICTURES+"/cars";
	public static final String EXCEPTION = "Exception ("+FileUtil.class.getSimpleName()+"): ";

	public static final String ERROR_LOG_FILE = "error.log";

	private FileUtil(Context context) {
		super(context);
	}

	public static FileUtil getInstance(Context context) {
		if (fileUtil == null)
			fileUtil = new FileUtil(context);
		return fileUtil;
	}

	public void saveDbToSdCard() {
		saveDbToSdCard(MyApplication.DB_NAME);
	}

	/**
	 * Forwards to the inherited export only when MyApplication.DEBUG_MODE_ON is set; otherwise
	 * nothing is written.
	 */
	@Override
	public void saveDbToSdCard(String dbName) {
		if (MyApplication.DEBUG_MODE_ON)
			super.saveDbToSdCard(dbName);
	}

	/**
	 * For "img/cars/a.png" the split gives folder "Pictures/cars" under the app's external files
	 * directory and file "a.png"; a path without '/' makes arr.length-2 negative and throws.
	 * Returns the folder path, not the file path, or null if storage isn't writable or the folder
	 * can't be made; a failed write is only logged, so the folder path still comes back.
	 */
	public String saveImageToSdCard(String url, Bitmap img) {
		String result = null;

		// split url
		String[] arr = url.split("[/]");
		String folder = DIR_PICTURES_ROOT + arr[arr.length-2];
		String imgFileName = arr[arr.length-1];
		System.out.println("bigmeow url: "+url);
		System.out.println("bigmeow folder: "+folder);
		System.out.println("bigmeow imgFileName: "+imgFileName);

		if (!isSdCardWritable()) {
			Log.d("NISSAN", EXCEPTION + "SD card is not writable");
		} else {
			// add folder in /Pictures, if folder is already exists, then
			// nothing happen
			File dir = context.getExternalFilesDir(folder);
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					Log.d("NISSAN", EXCEPTION + "unable to create directory ");
					return null;
				}
			}

			File file = new File(dir, imgFileName);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				img.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				Log.d("NISSAN", EXCEPTION + e.getMessage());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						Log.d("NISSAN", EXCEPTION + e.getMessage());
					}
				}
			}
			result = dir.getAbsolutePath();
		}
		return result;
	}

	public Bitmap loadImageFromSdCard(String url) {
		Bitmap bitmap = null;
		// split url
		String[] arr = url.split("[/]");
		String folder = DIR_PICTURES_ROOT + arr[arr.length-2];
		String imgFileName = arr[arr.length-1];

		File dir = context.getExternalFilesDir(folder);
		try {
			File imgFile = new File(dir, imgFileName);
			// With a context, ImageUtil decodes a copy sampled down toward the screen size to save
			// memory; the full-size stream decode below is only the fallback.
			if (context != null) {
				DisplayMetrics displayMetrics = context.getResources()
						.getDisplayMetrics();
				bitmap = ImageUtil.decodeSampledBitmapFromFile(
						imgFile.getAbsolutePath(),
						displayMetrics.widthPixels,
						displayMetrics.heightPixels);
				return bitmap;
			}
			bitmap = BitmapFactory.decodeStream(new FileInputStream(imgFile));
			return bitmap;
		} catch (OutOfMemoryError ex) {
			Log.e("NISSAN", EXCEPTION + ex.getMessage());
		} catch (Exception e) {
			Log.e("NISSAN", EXCEPTION + e.getMessage());
		}
		return null;
	}

	/**
	 * Same split as saveImageToSdCard, but "img/cars/a.png" is written to Pictures/cars/a.png
	 * under getFilesDir. Returns the Pictures root path, not the subfolder, even when the write
	 * fails, since failures are only logged.
	 */
	public String saveImageToInternalStorage(String url, Bitmap bitmap) {
		// split url
		String[] arr = url.split("[/]");
		String folder = arr[arr.length-2];
		String imgFileName = arr[arr.length-1];
		System.out.println("bigmeow 1 url: "+url);
		System.out.println("bigmeow 1 folder: "+folder);
		System.out.println("bigmeow 1 imgFileName: "+imgFileName);

		File dir = new File(context.getFilesDir(), DIR_PICTURES_ROOT);
		if (!dir.exists()) {
			if (!dir.mkdir()) {
				Log.d("NISSAN", EXCEPTION + "unable to create directory ");
				return null;
			}
		} else {
			Log.d("NISSAN", EXCEPTION + "directory already exists ");
		}

		File modelDir = new File(dir.getAbsolutePath(), folder);
		if (!modelDir.exists()) {
			modelDir.mkdir();
		}

		File imgPath = new File(modelDir, imgFileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgPath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			Log.d("NISSAN", EXCEPTION + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					Log.d("NISSAN", EXCEPTION + e.getMessage());
				}
			}
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Logs the app data directory listing, then decodes from the folder saveImageToInternalStorage
	 * writes to; null on any failure.
	 */
	public Bitmap loadImageFromInternalStorage(String url) {
		Bitmap bitmap = null;
		// split url
		String[] arr = url.split("[/]");
		String folder = arr[arr.length-2];
		String imgFileName = arr[arr.length-1];

		showInternalStorageFiles();

		File dir = new File(context.getFilesDir(), DIR_PICTURES_ROOT+folder);
		try {
			File imgFile = new File(dir, imgFileName);
			if (context != null) {
				DisplayMetrics displayMetrics = context.getResources()
						.getDisplayMetrics();
				bitmap = ImageUtil.decodeSampledBitmapFromFile(
						imgFile.getAbsolutePath(),
						displayMetrics.widthPixels,
						displayMetrics.heightPixels);
				return bitmap;
			}
			bitmap = BitmapFactory.decodeStream(new FileInputStream(imgFile));
			return bitmap;
		} catch (OutOfMemoryError ex) {
			Log.e("NISSAN", EXCEPTION + ex.getMessage());
		} catch (Exception e) {
			Log.e("NISSAN", EXCEPTION + e.getMessage());
		}
		return null;
	}

	/**
	 * Deletes the whole folder named by the second-last segment and every file directly in it, so
	 * all images sharing that folder go, not just the one named. Returns true only if the folder
	 * itself was removed; false if it is absent or still holds a subdirectory, which File.delete
	 * can't remove.
	 */
	public boolean deleteImageFromInternalStorage(String url) {
		boolean result = false;

		// split url
		String[] arr = url.split("[/]");
		String folder = arr[arr.length-2];

		File dir = new File(context.getFilesDir(), DIR_PICTURES_ROOT+folder);
		// if the path is a directory or not
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
			result = dir.delete();
		}
		return result;
	}

	public void showInternalStorageFiles() {
		File file = new File(context.getFilesDir().getParentFile(), "");
		if (file.exists()) {
			Log.d("NISSAN", "*** List of files *** : "+file.list().length);
			for (String f : file.list()) {
				Log.d("NISSAN", "internal file: "+f);
			}
		}
	}

	/**
	 * loadImage makes the same inherited isSdCardFullAccess check, so an image is found only if
	 * that check answers the same way at load time as at save time.
	 */
	public void saveImage(String url, Bitmap bitmap) {
		if (isSdCardFullAccess()) {
			saveImageToSdCard(url, bitmap);
		} else {
			saveImageToInternalStorage(url, bitmap);
		}
	}

	// loading image
	public Bitmap loadImage(String url) {
		if (isSdCardFullAccess()) {
			return loadImageFromSdCard(url);
		} else {
			return loadImageFromInternalStorage(url);
		}
	}

	/**
	 * Copies the stream in 5 KB chunks to TCSA/TCSA Videos/<fileName> under the external storage
	 * root, then has the media scanner index the file. An empty name or null stream only logs. The
	 * stream is closed here even after a failed copy; IO failures are logged, not thrown.
	 */
	public void saveVideo(String fileName, InputStream inputStream) {

		if(!TextUtils.isEmpty(fileName) && inputStream != null){
			try {

				Log.d("NISSAN", "Saving video "+fileName+" ...");

				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard, DIR_VIDEO);

				if (!dir.exists()) { // if not exists, create a new dir
					dir.mkdirs();
				}

				File outputFile=new File(dir,fileName);

				BufferedInputStream bufferedInputStream = new BufferedInputStream(
						inputStream, 1024 * 5);
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(outputFile);
					byte[] buff = new byte[5 * 1024];
					int len;
					while ((len = bufferedInputStream.read(buff)) != -1) {
						fileOutputStream.write(buff, 0, len);
					}
					fileOutputStream.flush();
				} finally {
					try {
						if (fileOutputStream != null)
							fileOutputStream.close();
					} finally {
						bufferedInputStream.close();
					}
				}

				// to make video show up in gallery
				saveToMediaContentProvider(new String[]{outputFile.getAbsolutePath()});
			} catch (Exception e) {
				Log.e("NISSAN", EXCEPTION+" saveVideo: "+e.getMessage());
			}
		}else{
			Log.e("NISSAN", "File name and data stream cannot be empty");
		}
	}

	// media Scanner (DB) Updates Media Content Provider
	private void saveToMediaContentProvider(String[] files){
		if(files != null){
			MediaScannerConnection.scanFile(context, files, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {

				}
			});
		}
	}

	/**
	 * Static, so usable without the instance: returns the "Language" entry of the private
	 * "CommonPrefs" preferences, or the R.string.lang_vn text when none is saved.
	 */
	public static String getCurrentLocale(Context context){
		String langPref = "Language";
		SharedPreferences prefs = context.getSharedPreferences(
				"CommonPrefs", Context.MODE_PRIVATE);
		String language = prefs.getString(langPref, context.getString(R.string.lang_vn));
		return language;
	}

}
