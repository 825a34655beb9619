/*
 * Wraps file, external storage and SharedPreferences work in a lazily created singleton that holds
 * the application context. Text writes go through writeToFile, which writeFileToInternalStorage
 * and writeErrorLogsToInternalStorage feed, while saveToSdCard checks isSdCardWritable before
 * writing into the app's external files directory. The preference methods pick a typed put or get
 * from the exact runtime class of the value or default. Each has one overload for the default
 * preferences and one for a named preferences file. The I/O methods log exceptions instead of
 * throwing them, and report failure through a null or false return where they return anything.
 */
package com.braratra.inglablib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

public class BraratraFileUtil {

    /**
     * Created by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static BraratraFileUtil braratraFileUtil;

    protected Context context;

    protected BraratraFileUtil(Context context) {
        this.context = context;
    }

    public static BraratraFileUtil getInstance(Context context) {
        if (braratraFileUtil == null) {
            // Only the application context is kept, so the singleton does not hold on to the
            // caller's activity.
            braratraFileUtil = new BraratraFileUtil(context.getApplicationContext());
        }
        return braratraFileUtil;
    }

    public Context getContext() {
        return context;
    }

    /*
    Asks the media scanner to index the given files.
    */
    private void saveToMediaContentProvider(String[] files) {
        // A null array skips scanning, and the empty callback means completion is not reported to
        // anyone.
        if (files != null) {
            // The null MIME type array lets the scanner infer each type from the file extension.
            MediaScannerConnection.scanFile(context, files, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        }
    }

    /**
     * Save a Bitmap (as PNG) or a String into the app's external files directory.
     * Returns the directory path, or null if it could not be used.
     */
    public String saveToSdCard(String dirName, String imgFileName, Object object) {
        // Returns the directory path, not the file path. It is set only when the write completes
        // without an exception.
        String path = null;
        if (!isSdCardWritable()) {
            Log.d("ABC", "Exception: SD card is not writable");
        } else {
            File dir = context.getExternalFilesDir(dirName);
            // mkdir is attempted only when the directory is missing, and a failed mkdir leaves the
            // returned path null.
            if (!dir.exists() && !dir.mkdir()) {
                Log.d("ABC", "Exception: unable to create directory ");
            } else {
                File file = new File(dir, imgFileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // The exact class decides the format: a Bitmap is written as PNG, a lossless
                    // format whose quality argument is ignored. Any other object is cast to
                    // String, so for example an Integer throws ClassCastException, which the catch
                    // logs, and the method returns null.
                    if (object.getClass().equals(Bitmap.class)) {
                        Bitmap bitmap = (Bitmap) object;
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } else {
                        fos.write(((String) object).getBytes());
                    }
                    path = dir.getAbsolutePath();
                } catch (Exception e) {
                    Log.d("ABC", "Exception: " + e.getMessage());
                }
            }
        }
        return path;
    }

    public File loadFromSdCard(String filePath) {
        // filePath is treated as a subdirectory name under the app's external files directory
        // rather than as a full path, and that directory is returned.
        File file = context.getExternalFilesDir(filePath);
        return file;
    }

    public boolean isSdCardWritable() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted state counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isSdCardReadable() {
        String state = Environment.getExternalStorageState();
        // Unlike the writable check, a read-only mount also counts as readable.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isSdCardFullAccess() {
        // Writable already implies readable, so this matches isSdCardWritable unless the storage
        // state changes between the two reads.
        if (isSdCardReadable() && isSdCardWritable()) {
            return true;
        }
        return false;
    }

    public boolean fileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Check whether a file exists in Main external storage directory
     */
    public boolean fileExistInExternalStorage(String dir, String fileName) {
        // dir is resolved against the root of shared external storage, not the app-specific
        // directory that saveToSdCard uses.
        File root = new File(Environment.getExternalStorageDirectory(), dir);
        // A missing directory means the file does not exist.
        if (!root.exists()) {
            return false;
        }
        File file = new File(root, fileName);
        return file.exists();
    }

    /**
     * Find a file in external directory
     */
    public File findFileInExternalStorage(String dir, String fileName) {
        // This is the same lookup as fileExistInExternalStorage, but it returns the File, or null
        // when either the directory or the file is missing.
        File file = new File(Environment.getExternalStorageDirectory(), dir);
        if (file.exists()) {
            File file2 = new File(file, fileName);
            if (file2.exists()) {
                return file2;
            }
        }
        return null;
    }

    /**
     * Write all error logs and store to file
     */
    public void writeErrorLogsToInternalStorage(String filename) {
        try {
            // logcat -d dumps the current buffer and exits, and -s silences every tag except the
            // listed ones at error level.
            Process process = Runtime.getRuntime().exec("logcat -d -s AndroidRuntime:E ABC:E NGY:E");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder log = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so a newline is added after each entry.
                log.append(line).append('\n');
            }
            bufferedReader.close();
            // This replaces the file's contents under the internal files directory, and the
            // boolean result is discarded.
            writeFileToInternalStorage(log.toString(), filename);
        } catch (IOException ex) {
            Log.e("ABC", "Write Logs Exception: " + ex.getMessage());
        }
    }

    public boolean writeFileToInternalStorage(String content, String filename) {
        // A filename with separators resolves into a subdirectory of getFilesDir; if that
        // subdirectory is missing, writeToFile logs an IOException and returns false.
        String filePath = new File(context.getFilesDir(), filename).getAbsolutePath();
        Log.d("ABC", "error log location = " + filePath);
        return writeToFile(content, filePath);
    }

    public boolean writeToFile(String content, String filename) {
        boolean result = false;
        try {
            File file = new File(filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter without the append flag truncates the file, so each call replaces earlier
            // content, and it encodes text with the platform default charset.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file.getAbsoluteFile()));
            bufferedWriter.write(content);
            bufferedWriter.close();
            result = true;
        } catch (IOException ex) {
            Log.e("ABC", "Write to file Exception: " + ex.getMessage());
        }
        return result;
    }

    /**
     * Only direct children are removed before dir itself. A child directory that still holds
     * entries fails to delete, and so does dir, without any report. The return value is always
     * true.
     */
    public boolean deleteFile(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }

            dir.delete();
        }
        return true;
    }

    /**
     * Deletion runs depth first, so children go before their parent; for a/b/c.txt it deletes
     * c.txt, then b, then a. For a plain file listFiles returns null, so it is deleted directly.
     */
    public void deleteFileRecursively(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            dir.delete();
        } else {
            for (File f : files) {
                deleteFileRecursively(f);
            }
            dir.delete();
        }
    }

    public void saveDbToSdCard(String dbName) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            Environment.getDataDirectory();

            // When the storage root is not writable, nothing is copied and nothing is logged.
            if (sd.canWrite()) {
                String currentDBPath = context.getDatabasePath(dbName).getAbsolutePath();
                String backupDBPath = dbName;
                File currentDB = new File(currentDBPath);
                // The backup takes the database's own name at the storage root and overwrites any
                // file already there.
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Only the main database file is copied, up to its size at this moment;
                    // companion files beside it are not copied.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            Log.d("ACME", String.valueOf(e.getMessage()));
        }
    }

    public boolean savePreference(String key, Object value) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        Class clazz;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // A null value throws NullPointerException here. The match is on the exact class, so
        // savePreference("k", 3.5) boxes a Double, writes nothing and returns false.
        clazz = value.getClass();
        if (clazz.equals(Integer.class)) {
            editor.putInt(key, (Integer) value);
        } else if (clazz.equals(Float.class)) {
            editor.putFloat(key, (Float) value);
        } else if (clazz.equals(Long.class)) {
            editor.putLong(key, (Long) value);
        } else if (clazz.equals(Boolean.class)) {
            editor.putBoolean(key, (Boolean) value);
        } else if (clazz.equals(String.class)) {
            editor.putString(key, (String) value);
        } else {
            return false;
        }
        // apply commits asynchronously, so true means the change is queued, not yet on disk.
        editor.apply();
        return true;
    }

    public boolean savePreference(String preferencName, String key, Object value) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        Class clazz;
        boolean result = false;

        // Mode 0 is Context.MODE_PRIVATE.
        preferences = context.getSharedPreferences(preferencName, 0);
        editor = preferences.edit();
        clazz = value.getClass();
        if (clazz.equals(Integer.class)) {
            editor.putInt(key, (Integer) value);
        } else if (clazz.equals(Float.class)) {
            editor.putFloat(key, (Float) value);
        } else if (clazz.equals(Long.class)) {
            editor.putLong(key, (Long) value);
        } else if (clazz.equals(Boolean.class)) {
            editor.putBoolean(key, (Boolean) value);
        } else if (clazz.equals(String.class)) {
            editor.putString(key, (String) value);
        } else {
            return result;
        }
        editor.apply();
        return true;
    }

    public Object getPreference(String key, Object defaultValue) {
        SharedPreferences preferences;
        Class clazz;

        // With a null default, the key is read as a String, and a missing key yields an empty
        // string.
        if (defaultValue == null) {
            defaultValue = "";
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default's class must match the stored type; for example, a stored int read with a
        // String default makes SharedPreferences throw ClassCastException.
        clazz = defaultValue.getClass();
        if (clazz.equals(Integer.class)) {
            return preferences.getInt(key, (int) defaultValue);
        } else if (clazz.equals(Float.class)) {
            return preferences.getFloat(key, (float) defaultValue);
        } else if (clazz.equals(Long.class)) {
            return preferences.getLong(key, (long) defaultValue);
        } else if (clazz.equals(Boolean.class)) {
            return preferences.getBoolean(key, (boolean) defaultValue);
        } else if (clazz.equals(String.class)) {
            return preferences.getString(key, (String) defaultValue);
        }
        // A default of any other class, such as a Double, returns null without reading the key.
        return null;
    }

    public Object getPreference(String preferencName, String key, Object defaultValue) {
        SharedPreferences preferences;
        Class clazz;

        // This follows the same null-default rule as the single-file overload, but reads from the
        // named private preferences file.
        if (defaultValue == null) {
            defaultValue = "";
        }

        preferences = context.getSharedPreferences(preferencName, 0);
        clazz = defaultValue.getClass();
        if (clazz.equals(Integer.class)) {
            return preferences.getInt(key, (int) defaultValue);
        } else if (clazz.equals(Float.class)) {
            return preferences.getFloat(key, (float) defaultValue);
        } else if (clazz.equals(Long.class)) {
            return preferences.getLong(key, (long) defaultValue);
        } else if (clazz.equals(Boolean.class)) {
            return preferences.getBoolean(key, (boolean) defaultValue);
        } else if (clazz.equals(String.class)) {
            return preferences.getString(key, (String) defaultValue);
        }
        return null;
    }

    public boolean deletePreference(String key) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // This returns true even when the key was absent, and the removal is written
        // asynchronously.
        editor.remove(key).apply();
        return true;
    }

    public boolean deletePreference(String preferencName, String key) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        preferences = context.getSharedPreferences(preferencName, 0);
        editor = preferences.edit();
        // The same removal runs on the named preferences file, again always returning true.
        editor.remove(key).apply();
        return true;
    }
}
