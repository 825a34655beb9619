/*
 * Transaction sync client. getLastSyncDate reads the current user's stored sync time from
 * SharedPreferenceRepository, using UserLoginService for the user id. getTransactions posts the
 * caller's JSON body to transaction/sync-sep/ under BASE_URL. getDummyTransactions instead posts a
 * body holding only a token to a PHP script on BASE_URL2.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.dao.SharedPreferenceRepository;
import com.solvotra.tcmaps.db.domain.SharedPreference;
import com.solvotra.tcmaps.util.FileUtil;

import org.json.JSONObject;

public class TransactionService extends WebService {
	private static final String BASE_URL2 = "http://192.168.0.3:8888/";

	private Context context;
	private UserLoginService userLoginService;
	private SharedPreferenceRepository prefRepository;
	private FileUtil fileUtil;

	public TransactionService(Context context) {
		super(context);
		this.context = context;
		userLoginService = new UserLoginService(context);
		prefRepository = new SharedPreferenceRepository(context);
		fileUtil = FileUtil.getInstance(context);
	}
	
	/**
	 * Looks up the key transaction lastsync date for the logged-in user, and a missing entry gives
	 * 0.
	 */
	public long getLastSyncDate() {
		String userid = userLoginService.getCurrentUserId();
		SharedPreference preference = prefRepository.findByUserIdAndKey(userid, "transaction lastsync date");
		if (preference != null) {
			// Long.parseLong throws NumberFormatException if the stored value is not a plain
			// integer, for example 1.5 or an empty string.
			return Long.parseLong(preference.getValue());
		} else {
			return 0;
		}
	}

	public HttpResponseObject getDummyTransactions() throws Exception {
		JSONObject params = new JSONObject();
		params.put("token", "123");
		String URL = BASE_URL2 + "transactions_new.php";
		return post(URL, params);
	}

	public HttpResponseObject getTransactions(JSONObject params) throws Exception {
		String URL = MyApplication.BASE_URL + "transaction/sync-sep/";
		return post(URL, params);
	}
}
