/*
 * Carries one HTTP call's outcome: a status code plus optional description, length, decoded text
 * and raw stream, filled by whichever constructor fits, or later by setters. success() accepts
 * only status 200. getResponseMessage() reads a user-facing message out of a JSON text body,
 * falling back to the raw text or the status description.
 */
package com.braratra.inglablib.web;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class BraratraWebServiceResponse{
	
	protected int statusCode;
	protected String statusDesc;
	protected long contentLength;
	protected String response;
	protected InputStream rawResponse;
	
	public BraratraWebServiceResponse(int statusCode, String response) {
		super();
		this.statusCode = statusCode;
		this.response = response;
	}

	public BraratraWebServiceResponse(int statusCode, InputStream rawResponse) {
		super();
		this.statusCode = statusCode;
		this.rawResponse = rawResponse;
	}

	public BraratraWebServiceResponse(int statusCode, String statusDesc, String response, InputStream rawResponse) {
		super();
		this.statusCode = statusCode;
		this.statusDesc = statusDesc;
		this.response = response;
		this.rawResponse = rawResponse;
	}

	public BraratraWebServiceResponse(int statusCode, String statusDesc, long contentLength,
			String response, InputStream rawResponse) {
		super();
		this.statusCode = statusCode;
		this.statusDesc = statusDesc;
		this.contentLength = contentLength;
		this.response = response;
		this.rawResponse = rawResponse;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public InputStream getRawResponse() {
		return rawResponse;
	}

	public void setRawResponse(InputStream rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getResponseMessage(){
		String message;
		try {
			JSONObject json = new JSONObject(response);
			try{
				// If "body" is not a JSON object, optJSONObject returns null and the chained call
				// throws, so the catch reads "body" as a string instead; for example,
				// {"body":"done"} yields "done". An object body without "message" yields an empty
				// string.
				message = json.optJSONObject("body").optString("message");
			}
			catch (Exception e) {
				message = json.optString("body");
			}

		} catch (Exception e) {
			// Reached when the text is null or not a JSON object: a 200 returns the plain text
			// itself, and any other code returns statusDesc.
			if(statusCode == HttpURLConnection.HTTP_OK)
				message = response;
			else
				message = statusDesc;
		}

		return message;
	}

	public boolean success(){
		return statusCode == HttpURLConnection.HTTP_OK;
	}
}
