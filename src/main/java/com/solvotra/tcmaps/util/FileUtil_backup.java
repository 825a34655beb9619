/*
 * Stores PNG images, strings and raw files under fixed folders in app-specific external storage or
 * a private internal "data" directory, and reports external storage state. Each instance keeps the
 * context it is built with; write methods return the target folder's path or null on failure, and
 * load methods return the decoded bitmap or null. The external writers first check
 * isSdCardWritable, then make sure the folder exists, then write with try-with-resources so the
 * stream is closed on every path.
 */
package com.solvotra.tcmaps.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil_backup {
	
	// file related path
	public static final String DIR_MAIN = "data";
	public static final String DIR_OTHERS = Environment.DIRECTORY_PICTURES+"/others";
	public static final String DIR_CARS = Environment.DIRECTORY_PICTURES+"/cars";
	public static final String EXCEPTION = "Exception ("+FileUtil_backup.class.getSimpleName()+"): ";
	
	private Context context;
	
	public FileUtil_backup(Context context){
		this.context = context;
	}
	
	/**
	 * Writes the bitmap as PNG to Pictures/cars inside the app's external files directory,
	 * overwriting a file of the same name; returns that folder's path, or null if storage isn't
	 * mounted for writing, the folder can't be made or the write throws.
	 */
	public String saveCarImageToSdCard(String imgFileName, Bitmap img){
		String result = null;

		if(!isSdCardWritable()){
			Log.d("NISSAN", EXCEPTION+"SD card is not writable");
		}else{
			// add folder in /Pictures, if folder is already exists, then nothing happen
			File dir = context.getExternalFilesDir(DIR_CARS);
			if(!dir.exists()){
				if(!dir.mkdir()){
					Log.d("NISSAN", EXCEPTION+"unable to create directory ");
					return null;
				}
			}
			
			File file = new File(dir, imgFileName);
			try (FileOutputStream fos = new FileOutputStream(file)) {
				img.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				Log.d("NISSAN", EXCEPTION+e.getMessage());
				return null;
			}
			result = dir.getAbsolutePath();
		}
		return result;
	}
	
	/**
	 * Reads from the folder saveCarImageToSdCard writes to; a missing or undecodable file yields
	 * null, and String.valueOf keeps a null message from breaking the log call.
	 */
	public Bitmap loadCarImageFromSdCard(String imgFileName){
		Bitmap bitmap = null;
		
		File dir = context.getExternalFilesDir(DIR_CARS);
		try (FileInputStream fis = new FileInputStream(new File(dir, imgFileName))) {
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (Exception e) {
			Log.d("NISSAN", String.valueOf(e.getMessage()));
		}
		
		return bitmap;
	}
	
	/**
	 * Same flow as saveCarImageToSdCard, but in Pictures/others.
	 */
	public String saveOtherImageToSdCard(String imgFileName, Bitmap img){
		String result = null;
		
		if(!isSdCardWritable()){
			Log.d("NISSAN", "Exception: SD card is not writable");
		}else{
			File dir = context.getExternalFilesDir(DIR_OTHERS);
			if(!dir.exists()){
				if(!dir.mkdir()){
					Log.d("NISSAN", "Exception: unable to create directory ");
					return null;
				}
			}
			
			File file = new File(dir, imgFileName);
			try (FileOutputStream fos = new FileOutputStream(file)) {
				img.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				Log.d("NISSAN", "Exception: "+e.getMessage());
				return null;
			}
			result = dir.getAbsolutePath();
		}
		
		return result;
	}
	
	public Bitmap loadOtherImageFromSdCard(String imgFileName){
		Bitmap bitmap = null;
		
		File dir = context.getExternalFilesDir(DIR_OTHERS);
		try (FileInputStream fis = new FileInputStream(new File(dir, imgFileName))) {
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (Exception e) {
			Log.d("NISSAN", String.valueOf(e.getMessage()));
		}
		
		return bitmap;
	}
	
	/**
	 * A Bitmap (exact class match) becomes a PNG; any other object is cast to String and written
	 * with the platform default charset. A null object or any other type throws inside the try and
	 * yields null.
	 */
	public String saveToSdCard(String dirName, String imgFileName, Object object) {
		String result = null;
		
		if(!isSdCardWritable()){
			Log.d("NISSAN", "Exception: SD card is not writable");
		}else{
			File dir = context.getExternalFilesDir(dirName);
			if(!dir.exists()){
				if(!dir.mkdir()){
					Log.d("NISSAN", "Exception: unable to create directory ");
					return null;
				}
			}
			
			File file = new File(dir, imgFileName);
			try (FileOutputStream fos = new FileOutputStream(file)) {

				if(object.getClass().equals(Bitmap.class)){
					Bitmap bitmap = (Bitmap) object;
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}else{
					fos.write(((String) object).getBytes());
				}
				
			} catch (Exception e) {
				Log.d("NISSAN", "Exception: "+e.getMessage());
				return null;
			}
			result = dir.getAbsolutePath();
		}
		
		return result;
	}

	/**
	 * Returns the app-specific external directory named by filePath without opening or reading any
	 * file.
	 */
	public File loadFromSdCard(String filePath) {
		File file = context.getExternalFilesDir(filePath);
		return file;
	}

	/* Checks if external storage is available for read and write */
	public boolean isSdCardWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public boolean isSdCardReadable() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Writable already means MEDIA_MOUNTED, which also passes the readable check, so this gives
	 * the same answer as isSdCardWritable.
	 */
	public boolean isSdCardAvailable() {
		if (isSdCardReadable() && isSdCardWritable()) {
			return true;
		}
		return false;
	}

	/**
	 * Writes into the private directory getDir("data") returns, created if absent, and returns its
	 * path, or null if the write throws.
	 */
	public String saveImageToInternalStorage(String imgFileName, Bitmap bitmap) {
		ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
		// path to the app's private app_data directory
		File directory = cw.getDir(DIR_MAIN, Context.MODE_PRIVATE);// Context.MODE_PRIVATE
				// = can only viewed by our app.
		File mypath = new File(directory, imgFileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			Log.d("NISSAN", String.valueOf(e.getMessage()));
			return null;
		}
		return directory.getAbsolutePath();
	}

	/**
	 * Reads from the same getDir("data") directory; null when the file is missing or can't be
	 * decoded.
	 */
	public Bitmap loadImageFromInternalStorage(String imgFileName) {
		Bitmap bitmap = null;
		File directory = new ContextWrapper(context.getApplicationContext())
				.getDir(DIR_MAIN, Context.MODE_PRIVATE);
		try (FileInputStream fis = new FileInputStream(new File(directory, imgFileName))) {
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (Exception e) {
			Log.d("NISSAN", String.valueOf(e.getMessage()));
		}
		return bitmap;
	}
}
