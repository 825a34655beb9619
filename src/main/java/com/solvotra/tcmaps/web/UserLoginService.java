/*
 * Builds the signed-in user from stored preferences and sends login, password-change and
 * registration-id requests as JSON posts through the inherited post, which returns the wrapped
 * response or null. Login state is kept in preferences reached through a FileUtil for the given
 * context. getCurrentUser, getToken and getCurrentUserId read keys such as "token" and "login
 * username", and logout deletes the token and logged-in flag and clears the static user.
 * updateRegIdToServer sends whatever token getToken reads at call time.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;
import android.util.Log;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.LoginActivity;
import com.solvotra.tcmaps.db.domain.User;
import com.solvotra.tcmaps.util.FileUtil;

import org.json.JSONObject;

public class UserLoginService extends WebService {

	/**
	 * Static, so one value is shared by every instance; setCurrentUser sets it and logout clears
	 * it.
	 */
	private static User currentUser;

	private Context context;
	private FileUtil fileUtil;

	public UserLoginService(Context context) {
		super(context);
		this.context = context;
		fileUtil = FileUtil.getInstance(context);
	}

	/**
	 * Builds a new User from preferences on each call instead of returning the static field; the
	 * second argument of each getPreference call is its fallback, e.g. branch "0" parses to 0 and
	 * role falls back to 3. Integer.parseInt throws if the stored branch id is not numeric.
	 */
	public static User getCurrentUser(Context context) {
		FileUtil fileUtil = FileUtil.getInstance(context);
		User user = new User();
		user.setBranchId(Integer.parseInt((String) fileUtil.getPreference("idtBranch", "0")));
		user.setUsername((String) fileUtil.getPreference("login username", ""));
		user.setName((String) fileUtil.getPreference("user real name", ""));
		user.setToken((String) fileUtil.getPreference("token", ""));
		user.setRegionName((String) fileUtil.getPreference("login user region", ""));
		user.setBranchName((String) fileUtil.getPreference("login user branch", ""));
		user.setRole((Integer) fileUtil.getPreference("login user role", 3));
		return user;
	}

	public static void setCurrentUser(User userObj) {
		currentUser = userObj;
	}

	private static void deleteCurrentUser() {
		currentUser = null;
	}

	public String getToken() {
		return (String) fileUtil.getPreference("token", "");
	}

	public String getCurrentUserId() {
		return (String) fileUtil.getPreference("login username", "");
	}

	/**
	 * Posts username, password, registration id and the app version resource as JSON to
	 * "userlogin/" under BASE_URL.
	 */
	public HttpResponseObject login(String username, String password, String gcmRegId) throws Exception {
		String url = MyApplication.BASE_URL + "userlogin/";
		Log.e("BASE_IP", "url login" + url);
		JSONObject payload = new JSONObject();
		payload.put("username", username);
		payload.put("password", password);
		payload.put("apiKey", "YOUR_API_KEY");
		payload.put("gcmRedId", gcmRegId);
		payload.put("apiVersion", context.getString(R.string.app_version));
		Log.d("NISSAN", "username = " + username + ", " + gcmRegId);
		return post(url, payload);
	}

	/**
	 * Only the token and logged-in flag are removed here; other stored keys such as the username
	 * and branch are not touched.
	 */
	public void logout() {
		fileUtil.deletePreference("token");
		fileUtil.deletePreference("is logged in");
		deleteCurrentUser();
		LoginActivity.setIsLoggedIn(false);
	}
	
	/**
	 * Goes to BASE_URL_PASSWORD instead of BASE_URL and sends no token, only the user name and
	 * both passwords.
	 */
	public HttpResponseObject changePassword(String username, String oldPassword, String newPassword) throws Exception {
		String url = MyApplication.BASE_URL_PASSWORD + "changepassword/";
		JSONObject payload = new JSONObject();
		payload.put("userName", username);
		payload.put("oldPassword", oldPassword);
		payload.put("newPassword", newPassword);
		return post(url, payload);
	}
	
	/**
	 * Pairs the token stored now with the new registration id in one post.
	 */
	public HttpResponseObject updateRegIdToServer(String regId) throws Exception {
		String url = MyApplication.BASE_URL + "updateRegId/";
		JSONObject payload = new JSONObject();
		payload.put("token", getToken());
		payload.put("regId", regId);
		return post(url, payload);
	}

}
