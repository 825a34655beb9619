/*
 * Fetches presentation data. Car lists and ordering come via GET on sync paths ending in the last
 * sync time. Images and videos come as media content from a full URL supplied by the caller. A
 * downloaded video's local path is found through FileUtil.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;
import android.util.Log;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.util.FileUtil;

import java.io.File;

public class PresentationService extends WebService {

	private Context context;
	private FileUtil fileUtil;
	
	private static final String BASE_URL = MyApplication.BASE_URL + "presentation/";
	public PresentationService(Context context) {
		super(context);
		this.context = context;
		fileUtil = FileUtil.getInstance(context);
	}
	
	public HttpResponseObject getCarList(long lastsyncdate) throws Exception {
		String URL = BASE_URL + "sync/" + lastsyncdate;
		return get(URL);
	}
	
	public HttpResponseObject getImage(String url) throws Exception {
		return getForMediaContent(url);
	}
	
	public HttpResponseObject getOrdering(long lastsyncdate) throws Exception {
		String URL = BASE_URL + "syncPresentationOrder/" + lastsyncdate;
		return get(URL);
	}
	
	public HttpResponseObject downloadVideo(String videoName) throws Exception {
		// videoName is used as the complete URL and is not joined to BASE_URL.
		String URL = videoName;
		Log.d("NISSAN", "VIDEO URL = " + URL);
		HttpResponseObject resp = getForMediaContent(URL);
		return resp;
	}
	
	/**
	 * Returns the absolute path of the named file under the TCSA/TCSA Videos folder in external
	 * storage, or an empty string when FileUtil finds nothing.
	 */
	public String getVideoFilePath(String videoName) {
		String filePath = "";
		
		File videoFile = fileUtil.findFileInExternalStorage("TCSA/TCSA Videos", videoName);
		if (videoFile != null) {
			filePath = videoFile.getAbsolutePath();
		}
		
		return filePath;
	}
}
