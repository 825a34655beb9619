/*
 * Downloads a video from the server into external storage and reports progress as it goes.
 * downloadVideo builds the URL from MyApplication.BASE_IP and stores the last path segment in the
 * fileName field. getForMediaContent then sends a GET with the version header, and getResponseCore
 * streams the body into DIR_VIDEO/fileName, calling MyCallback.onUpdate after each chunk. Because
 * getResponseCore reads fileName, downloadVideo must run first. When
 * VehicleSummaryFragment.isDownloading turns false, the partial file is deleted and null travels
 * back up to downloadVideo's caller.
 */
package com.solvotra.tcmaps.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.braratra.inglablib.web.BraratraWebService;
import com.braratra.inglablib.web.BraratraWebServiceResponse;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.fragment.VehicleSummaryFragment;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;

public class MyWebService extends BraratraWebService {

	/**
	 * Resolved against the external storage root; getResponseCore creates the directories when
	 * they are missing.
	 */
	public static final String DIR_VIDEO = "TCSA/TCSA Videos";
	
	/**
	 * Optional; when null, no progress is reported and the cancel flag is never checked, so the
	 * download runs to the end.
	 */
	private MyCallback myCallback;
	/**
	 * Written by downloadVideo and read by getResponseCore as the target file name, so it is state
	 * shared between calls on one instance.
	 */
	private String fileName;
	private Context context;
	
	public MyWebService(Context context) {
		this.context = context;
	}
	
	public void setMyCallback(MyCallback callbackListener) {
		this.myCallback = callbackListener;
	}

	@Override
	protected void initializeRequest(HttpRequestBase httpRequestBase) {
		//custom headers
		this.addVersionHeader(httpRequestBase);
	}

	private void addVersionHeader(HttpRequestBase method) {
		String version = context.getString(R.string.app_version);
		method.addHeader("AppVersion", version);
	}

	/**
	 * initializeRequest runs before getResponseCore so the AppVersion header is already on the
	 * request when it executes.
	 */
	@Override
	protected BraratraWebServiceResponse getForMediaContent(String url)
			throws Exception 
	{
		HttpGet get = new HttpGet(url);
		get.setHeader("Content-Type", "application/json");

		initializeRequest(get);

		BraratraWebServiceResponse response = getResponseCore(get, true);
		return response;
	}
	
	
	/**
	 * For example, BASE_IP followed by "videos/a.mp4" saves the body as "a.mp4"; returns null when
	 * the download was cancelled.
	 */
	public HttpResponseObject downloadVideo(String videoFileName) throws Exception {
		String url = MyApplication.BASE_IP + videoFileName;
		fileName = getFileNameFromUrl(url);
		
		Log.d("NISSAN", "VIDEO URL = " + url);
		Log.d("NISSAN", "VIDEO fileName = " + fileName);

		return getResponseObject(getForMediaContent(url));
	}
	
	/**
	 * Splitting "x/v/a.mp4" on "/" gives "a.mp4" as the last element; empty input or the literal
	 * text "null" gives "".
	 */
	private String getFileNameFromUrl(String videoUrl) {
		if (!TextUtils.isEmpty(videoUrl) && !videoUrl.equalsIgnoreCase("null")) {
			String[] arr = videoUrl.split("/");
			if (arr.length > 0) {
				return arr[arr.length - 1];
			}
		}
		return "";
	}
	
	/**
	 * A null response, as from a cancelled download, maps to a null result instead of a wrapper.
	 */
	private HttpResponseObject getResponseObject(BraratraWebServiceResponse resp) {
		HttpResponseObject obj = null;
		if (resp != null) {
			obj = new HttpResponseObject(resp);
		}
		return obj;
	}
	
	private BraratraWebServiceResponse getResponseCore(HttpRequestBase request, boolean isMediaContent) throws Exception
	{		
		
		Log.d("NISSAN", "WebService: Connecting to url... " + request.getURI());
		

		//Initialize
		HttpResponse httpResponse = httpClient.execute(request);
		HttpEntity entity = httpResponse.getEntity();
		
		// Wrapping the entity in BufferedHttpEntity buffers the body, so the content length used
		// for the percentage is known.
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		InputStream inputStream = bufHttpEntity.getContent();
		
		int statusCode = httpResponse.getStatusLine().getStatusCode(); 
		String statusDesc = httpResponse.getStatusLine().getReasonPhrase();
		long contentLength = bufHttpEntity.getContentLength();
		// Stays empty: the body goes only to the file, never into the response text.
		String response = "";
		
		/*Objects for media download*/
		double downloadedSize = 0; //bytes
		FileOutputStream fos;
		BufferedOutputStream bos;
		
		File f,
			fd = Environment.getExternalStorageDirectory();
		f = new File(fd, DIR_VIDEO);
		if (!f.exists())
			f.mkdirs();

		
		File fileplay = new File(f,  fileName);
		fos = new FileOutputStream(fileplay);
		bos = new BufferedOutputStream(fos);
		
		// The body is copied in 5 KB chunks.
		byte[] buff = new byte[5 * 1024];
		int len;
		try {
		while((len = inputStream.read(buff)) > 0) {
			bos.write(buff, 0, len);
			
			downloadedSize += len;
			
			if (myCallback!= null) {
				// downloadedSize is a double, so the division is floating point; for example, 5120
				// of 20480 bytes reports 25.0.
				myCallback.onUpdate( downloadedSize/contentLength * 100); 
				
				// download cancelled: drop the partial file
				if (!VehicleSummaryFragment.isDownloading) {
					bos.close();
					fileplay.delete();
					return null;
				}
			}
		}
		bos.flush();
		} catch (Exception e) {
			// On a read or write failure, the stream is closed and the partial file removed before
			// the exception is rethrown.
			try { bos.close(); } catch (Exception ignored) { }
			fileplay.delete();
			throw e;
		}
		bos.close();
		
		//Clean up
		inputStream.close();
		
		//Create object			
		BraratraWebServiceResponse resp = new BraratraWebServiceResponse(statusCode, statusDesc, contentLength, response, null);
		
		return resp;
	}
	

}
