/*
 * Fetches an image over HTTP from MyApplication.BASE_IMG_URL plus a relative path, decodes it and
 * stores the bitmap through FileUtil.saveImage, keyed by the full URL. doInBackground streams the
 * response body into a temporary file named after the URL's last path segment under TCSA/TCSA DMP
 * on external storage, decodes from that file, then deletes it. The HttpResponseObject is returned
 * on success and null on any exception or out-of-memory error. onPostExecute logs failures and
 * passes either result to the listener.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.ImageUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.PresentationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class DownloadImageTask extends StandardAsyncTask<String, Void, HttpResponseObject> {

	public static final String TYPE_CAR = "car";
	public static final String TYPE_OTHERS = "others";
	public static final String DIR_PICTURES_ROOT = Environment.DIRECTORY_PICTURES + "/";
	public static final String EXCEPTION = "Exception (" + DownloadImageTask.class.getSimpleName() + "): ";
	public static final String IMG_BASE_URL = MyApplication.BASE_IMG_URL;

	private String imgUrl;
	private FileUtil fileUtil;
	private Object tag;
	private String type;

	private PresentationService presentationService;
	
	public DownloadImageTask(Context context, String type, String imgUrl, OnSyncListener callbackListener) {
		super(context, callbackListener);
		init(context, imgUrl);
		this.type = type;
	}

	public DownloadImageTask(Context context, String imgUrl, OnSyncListener callbackListener) {
		super(context, callbackListener);
		init(context, imgUrl);
	}
	
	private void init(Context context, String imgUrl) {
		this.context = context;
		// The relative path is appended directly with no separator added between it and the base.
		this.imgUrl = IMG_BASE_URL + imgUrl;
		fileUtil = FileUtil.getInstance(context);
		presentationService = new PresentationService(context);
	}

	public Object getTag() {
		return tag;
	}
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	@Override
	protected HttpResponseObject doInBackground(String... arg0) {
		Log.d("NISSAN", "downloading image from ... " + imgUrl);
		HttpResponseObject response = null;
		
		File file = null;
		try{
			response = presentationService.getImage(imgUrl);
		
			String fileName = getimgFileName(imgUrl);
			File rootFolder = Environment.getExternalStorageDirectory();
			// The folder is created on first use; FileOutputStream overwrites any earlier file
			// with the same name.
			File imgFolder = new File(rootFolder, "TCSA/TCSA DMP");
			if (!imgFolder.exists()) {
				imgFolder.mkdirs();
			}
			file = new File(imgFolder, fileName);
			OutputStream output = null;
	        output = new FileOutputStream(file);
	        try {
		        try {
		            byte[] buffer = new byte[4 * 1024]; // or other buffer size
		            int read;

		            // Copies the raw body 4 KB at a time until read returns -1.
		            while ((read = response.getRawResponse().read(buffer)) != -1) {
		                output.write(buffer, 0, read);
		            }

		            output.flush();
		            
			        Bitmap bmp = null;
			        BitmapFactory.Options options = new BitmapFactory.Options();
			        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					FileInputStream streamIn = null;
					DisplayMetrics metrics = null;
					// Decoding errors, including OutOfMemoryError, are logged here rather than
					// propagated; the save below runs only if some bitmap was produced.
					try{
						// Display metrics are needed only for the sampled decode, which is skipped
						// when there is no context.
						if(context != null) {
							metrics = context.getResources().getDisplayMetrics();
							bmp = ImageUtil.decodeSampledBitmapFromFile(file.getAbsolutePath(), metrics.widthPixels, metrics.heightPixels);
						}
			       		streamIn = new FileInputStream(file);
						bmp = BitmapFactory.decodeStream(streamIn);
					} catch(OutOfMemoryError error){
						Log.e("NISSAN", EXCEPTION + error.getMessage());
					} catch(Exception e){
						Log.e("NISSAN", EXCEPTION + e.getMessage());
					} finally {
						if (streamIn != null) {
							try {
								streamIn.close();
							} catch (Exception ignored) {
							}
						}
					}
					// The bitmap is recycled right after saving, because it is not returned and
					// its pixel memory is no longer needed.
					if(bmp != null){
						Log.e("aaa", "file.getPath(): "+file.getPath());
						fileUtil.saveImage(imgUrl, bmp);
						bmp.recycle();
						bmp = null;
					}
		        } finally {
		            output.close();
		            file.delete();
		            response.getRawResponse().close();
				}
	        } catch(OutOfMemoryError error){
				Log.e("NISSAN", EXCEPTION + error.getMessage());
				return null;
	        } catch(Exception e){
				e.printStackTrace();
				return null;
	        }
			
		}catch(OutOfMemoryError error){
			Log.e("NISSAN", "fatal " + EXCEPTION + error.getMessage());
			return null;
			
		}catch(Exception e){
			
			Log.e("NISSAN", "Exception (DownloadImageTask): " + e.getMessage());
			return null;
		}

		return response;
	}

	@Override
	protected void onPostExecute(HttpResponseObject response) {
		// A null response and a non-success status are logged differently, but both still reach
		// the listener.
		if (response == null || !response.success()) {
			if(response == null){
				Log.e("NISSAN", "Exception: Image response null. From " + imgUrl);
				
			} else {
				Log.e("NISSAN", "Exception: request failed with code: " + response.getStatusCode());
				Log.e("NISSAN", "Exception: request request is: " + imgUrl);
				
			}
			
		}
		
		onCompleteCallback(response);
	}
	
	/**
	 * Takes the text after the last "/", e.g. "img/cars/a.png" gives "a.png"; split drops trailing
	 * empty parts, so "img/cars/" gives "cars".
	 */
	private String getimgFileName(String imgUrl)
	{
		String[] strs = imgUrl.split("[/]");
		String w = strs[strs.length - 1];
		return w;
	}
	
}
