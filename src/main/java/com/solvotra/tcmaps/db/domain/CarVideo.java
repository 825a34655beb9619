/*
 * Holds a video entry for a car presentation: the presentation id, a title, a source URL and a
 * streaming URL. getVideoFileName derives a file name from the source URL's last path segment. It
 * returns an empty string for empty input or the text "null". The parcel carries the row id,
 * presentation id, title and streaming URL; writeToParcel and readFromParcel use the same order.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.braratra.inglablib.db.DbDomain;

public class CarVideo extends DbDomain {
	public static final String STATUS_NEW = "new";
	public static final String STATUS_UPDATE = "updated";
	public static final String STATUS_DELETE = "deleted";
	
	private long carPresentationId;
	private String videoTitle;
	private String videoUrl;
	private String streamingUrl;
	
	public CarVideo() {
		super();
	}
	
	public CarVideo(Parcel source){
		super(source);
	}

	/**
	 * The URL is stored as both the title and the video URL, so the title equals the URL until
	 * setVideoTitle changes it.
	 */
	public CarVideo(int carPrsId, String videoUrl){
		this.carPresentationId = carPrsId;
		this.videoTitle = videoUrl;
		this.videoUrl = videoUrl;
	}

	public long getCarPresentationId() {
		return carPresentationId;
	}

	public void setCarPresentationId(long carPresentationId) {
		this.carPresentationId = carPresentationId;
	}
	
	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;		
	}

	public String getStreamingUrl() {
		return streamingUrl;
	}

	public void setStreamingUrl(String streammingUrl) {
		this.streamingUrl = streammingUrl;
	}
	
	public String getVideoFileName(){
		// Null, empty and the literal text "null" in any letter case all give an empty file name.
		if(TextUtils.isEmpty(videoUrl) || videoUrl.equalsIgnoreCase("null")){
			return "";
		}
		
		// Example: host/videos/drive.mp4 gives drive.mp4. A URL made only of slashes splits into
		// an empty array, which the length check turns into an empty result.
		String[] arr = videoUrl.split("/");
		if (arr.length > 0) {
			return arr[arr.length - 1];
		}
		return "";
	}
	
	/********************************************************************************
	 * Parcelable Implementation
	 ********************************************************************************/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: _id, carPresentationId, videoTitle, streamingUrl. readFromParcel reads
		// these four values in the same order.
		dest.writeLong(_id);
		dest.writeLong(carPresentationId);
		dest.writeString(videoTitle);
		dest.writeString(streamingUrl);
	}
	@Override
	protected void readFromParcel(Parcel source) {
		_id = source.readLong();
		carPresentationId = source.readLong();
		videoTitle = source.readString(); 
		streamingUrl = source.readString(); 
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CarVideo createFromParcel(Parcel in) {
             return new CarVideo(in);
        }

        @Override
        public CarVideo[] newArray(int size) {
             return new CarVideo[size];
        }    	
   };
	
}
