/*
 * Decodes an image file read from a local path built as IMG_BASE_URL + "/" + imgUrl. The bitmap is
 * handed to FileUtil.saveImage under that same combined path. Nothing is reported back: the task
 * has no listener, doInBackground always returns an empty string and onPostExecute does nothing.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.PresentationService;

import java.io.File;
import java.io.FileInputStream;

public class DownloadImageOfflineTask extends StandardAsyncTask<String, String, String> {

	public static final String TYPE_CAR = "car";
	public static final String TYPE_OTHERS = "others";
	public static final String EXCEPTION = "Exception (" + DownloadImageOfflineTask.class.getSimpleName() + "): ";
	public String IMG_BASE_URL = "";

	private String imgUrl;
	private FileUtil fileUtil;
	private Object tag;
	private String type;

	private PresentationService presentationService;
	
	public DownloadImageOfflineTask(Context context, String imgUrl, String IMG_BASE_URL) {
		super(context, null);
		init(context, imgUrl, IMG_BASE_URL);
	}

	public DownloadImageOfflineTask(Context context, String type, String imgUrl, String IMG_BASE_URL) {
		super(context, null);
		init(context, imgUrl, IMG_BASE_URL);
		this.type = type;
	}
	
	/**
	 * Shared by both constructors. The combined path is both the file that is read and the key
	 * passed to saveImage, e.g. base "imgs" and "car.png" give "imgs/car.png".
	 */
	private void init(Context context, String imgUrl, String IMG_BASE_URL) {
		this.context = context;
		this.IMG_BASE_URL = IMG_BASE_URL;
		this.imgUrl = this.IMG_BASE_URL + "/" + imgUrl;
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
	protected String doInBackground(String... arg0) {
		// Read the image from local storage and save it through FileUtil
		try {
			Log.d("NISSAN", "meowbob downloading image from ... " + imgUrl);
			File imagePath = new File(imgUrl);
			Bitmap image = null;
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// The stream is closed in finally whether or not decoding succeeds. A missing file
			// throws here and is only logged by the outer catch.
			FileInputStream streamIn = new FileInputStream(imagePath);
			try {
				image = BitmapFactory.decodeStream(streamIn, null, options);
			} finally {
				streamIn.close();
			}

			// decodeStream returns null for data it cannot decode, and then nothing is saved.
			if(image != null){
				fileUtil.saveImage(imgUrl, image);
			}
			
		} catch (Exception e) {
			Log.e("NISSAN", "Exception (DownloadImageTask): " + e.getMessage());
		}
		return "";
	}

	@Override
	protected void onPostExecute(String response) {
	}
	private String getimgFileName(String imgUrl)
	{
		String[] strs = imgUrl.split("[/]");		
		String w = strs[strs.length - 1];
		return w;
	}

	
}
