package com.braratra.inglablib.web;

import android.util.Base64;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * JSON calls over Apache HttpClient. Every status code comes back as a response; failures to
 * connect or read (timeouts included) are thrown. Subclasses stamp requests in initializeRequest.
 */
public class BraratraWebService {

	public static final int CONNECTION_TIMEOUT = 30000;
	public static final int SOCKET_TIMEOUT = 60000;

	/**
	 * For subclasses' own requests. The calls here each use a new client, so a media stream left
	 * open by a caller never holds up the next call.
	 */
	protected HttpClient httpClient = newClient();

	private static HttpClient newClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		return new DefaultHttpClient(params);
	}

	/**
	 * Called on every request before it is sent.
	 */
	protected void initializeRequest(HttpRequestBase request) {
	}

	public BraratraWebServiceResponse get(String url) throws Exception {
		return execute(new HttpGet(url), false);
	}

	/**
	 * The body is left unread in rawResponse, with its length in contentLength.
	 */
	protected BraratraWebServiceResponse getForMediaContent(String url) throws Exception {
		return execute(new HttpGet(url), true);
	}

	protected BraratraWebServiceResponse post(String url, JSONObject payload) throws Exception {
		return execute(withBody(new HttpPost(url), payload), false);
	}

	/**
	 * Sends the credentials as HTTP Basic authentication.
	 */
	protected BraratraWebServiceResponse post(String url, JSONObject payload, String username, String password)
			throws Exception {
		HttpPost post = withBody(new HttpPost(url), payload);
		String credentials = username + ":" + password;
		post.setHeader("Authorization", "Basic "
				+ Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
		return execute(post, false);
	}

	protected BraratraWebServiceResponse put(String url, JSONObject payload) throws Exception {
		return execute(withBody(new HttpPut(url), payload), false);
	}

	protected BraratraWebServiceResponse delete(String url) throws Exception {
		return execute(new HttpDelete(url), false);
	}

	private static <R extends HttpEntityEnclosingRequestBase> R withBody(R request, JSONObject payload)
			throws Exception {
		if (payload != null)
			request.setEntity(new StringEntity(payload.toString(), "UTF-8"));
		return request;
	}

	private BraratraWebServiceResponse execute(HttpRequestBase request, boolean media) throws Exception {
		request.setHeader("Content-Type", "application/json");
		initializeRequest(request);

		HttpResponse httpResponse = newClient().execute(request);
		StatusLine status = httpResponse.getStatusLine();
		HttpEntity entity = httpResponse.getEntity();

		if (media) {
			return new BraratraWebServiceResponse(status.getStatusCode(), status.getReasonPhrase(),
					entity == null ? 0 : entity.getContentLength(), null,
					entity == null ? null : entity.getContent());
		}
		String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		return new BraratraWebServiceResponse(status.getStatusCode(), status.getReasonPhrase(), body, null);
	}
}
