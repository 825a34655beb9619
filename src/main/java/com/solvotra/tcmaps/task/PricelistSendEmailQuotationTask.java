/*
 * Sends a price list selection by email or as a quotation, depending on the action value passed to
 * the constructor and sent as the request's "action". The constructor reads the login token once.
 * doInBackground builds a JSON payload from six positional arguments and posts it with
 * PricelistService.sendEmail. onPostExecute hands the stored response to onCompleteCallback, which
 * receives null if building or sending threw before sendEmail returned.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.PricelistService;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PricelistSendEmailQuotationTask extends StandardAsyncTask<Object, Void, HttpResponseObject> {
	public static final int ACTION_EMAIL = 1;
	public static final int ACTION_QUOTATION = 2;

	private static final String EXCEPTION = "PricelistSendEmailTask Exception: ";
	private int action;
	private PricelistService pricelistService;
	private HttpResponseObject response;
	private String token;

	public PricelistSendEmailQuotationTask(Context context, int action,
										   OnSyncListener dp) {
		super(context, dp);
		this.action = action;
		token = new UserLoginService(context).getToken();
		pricelistService = new PricelistService(context);
	}

	@Override
	protected HttpResponseObject doInBackground(Object... objects) {
		// The helper's return value is ignored; the result is read back from the response field
		// that the helper assigned.
		sendEmailOrQuotation(action, objects);
		return response;
	}

	@Override
	protected void onPostExecute(HttpResponseObject response) {
		onCompleteCallback(response);
	}

	private HttpResponseObject sendEmailOrQuotation(int action, Object[] objects) {
		// Expects exactly this order: customer name, email, ncd as a Double, the PricelistObj, an
		// ArrayList of PricelistAccessory or null, and remarks. These casts run before the try, so
		// a wrong type or a shorter array throws out of doInBackground instead of being logged.
		String custName = (String) objects[0];
		String email = (String) objects[1];
		double ncd = (Double) objects[2];
		PricelistObj priceListItem = (PricelistObj) objects[3];
		ArrayList<PricelistAccessory> accessories = (ArrayList<PricelistAccessory>) objects[4];
		String remarks = (String) objects[5];

		try {
			// ncd is sent scaled by 100, so an ncd of 0.25 goes out as 25.0.
			ncd = ncd * 100;
			JSONObject payload = new JSONObject();
			payload.put("action", action);
			payload.put("customerName", custName);
			payload.put("token", token);
			payload.put("email", email);
			payload.put("ncd", ncd);
			payload.put("priceConfigIdt", priceListItem.getPriceConfigId());
			payload.put("remarks", remarks);

			JSONArray arr = new JSONArray();
			// A null accessory list still sends an empty "accessories" array, so that key is
			// always present in the payload.
			if (accessories != null) {
				for (PricelistAccessory acc : accessories) {
					JSONObject obj = new JSONObject();
					obj.put("accessoryName", acc.getAccessoryName());
					obj.put("price", acc.getPrice());

					arr.put(obj);
				}

			}
			payload.put("accessories", arr);

			response = pricelistService.sendEmail(payload);

			Log.d("NISSAN", "full email response = "+response.getResponse());

		} catch (Exception e) {
			Log.d("NISSAN", EXCEPTION + e.getLocalizedMessage());
		}
		return response;
	}
}
