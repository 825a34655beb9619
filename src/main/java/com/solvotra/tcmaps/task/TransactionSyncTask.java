/*
 * Downloads bookings and their accessories changed since the last sync date and stores them
 * locally. Both constructors call init, which reads the last sync date and records this run's
 * start time. doInBackground sends that date with the stored token, then hands the "transactions"
 * and "accessories" arrays to saveTransactionData, which writes the changed bookings and then
 * every accessory. Progress is doneCount over allCount. On success, onPostExecute saves this run's
 * time as the last sync date and sets a first-sync flag for the current user, and it always
 * invokes the completion callback.
 */
package com.solvotra.tcmaps.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.dao.SharedPreferenceRepository;
import com.solvotra.tcmaps.db.dao.TransactionRepository;
import com.solvotra.tcmaps.db.dao.TranxAccessoryRepository;
import com.solvotra.tcmaps.db.domain.SharedPreference;
import com.solvotra.tcmaps.db.domain.Transaction;
import com.solvotra.tcmaps.db.domain.TranxAccessory;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.GLog;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.TransactionService;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionSyncTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {

	private HttpResponseObject response;
	private TransactionService transactionService;
	private TransactionRepository transactionRepository;
	private TranxAccessoryRepository tranxAccessoryRepository;
	private SharedPreferenceRepository prefRepository;
	private UserLoginService userLoginService;
	private Counter allCount = new Counter();
	private Counter doneCount = new Counter();
	private FileUtil fileUtil;
	/**
	 * Taken in init. It is stamped on every saved booking and accessory and stored as the next
	 * sync date.
	 */
	private long currentDateTime = 0;
	private long lastsyncdate = 0;

	public TransactionSyncTask(Activity context, OnSyncListener listener) {
		super(context, listener);
		init(context);
	}

	public TransactionSyncTask(Context context, OnSyncListener listener) {
		super(context, listener);
		init(context);
	}

	private void init(Context context) {
		transactionService = new TransactionService(context);
		transactionRepository = new TransactionRepository(context);
		tranxAccessoryRepository = new TranxAccessoryRepository(context);
		prefRepository = new SharedPreferenceRepository(context);
		userLoginService = new UserLoginService(context);
		fileUtil = FileUtil.getInstance(context);
		currentDateTime = new Date().getTime();
		
		lastsyncdate = transactionService.getLastSyncDate();

	}

	@Override
	protected HttpResponseObject doInBackground(Void... params) {
		HttpResponseObject result = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("syncDate", lastsyncdate);
			// Read from FileUtil preferences, falling back to "no token" when no token is stored.
			obj.put("token", fileUtil.getPreference("token", "no token"));
			response = transactionService.getTransactions(obj);
			// A null reply throws here. The catch leaves result null, which onPostExecute reports
			// as a failure.
			if (!response.noRecordFound()) {
				Log.d("NISSAN", "full response = " + response.getResponse());

				JSONObject json = new JSONObject(response.getResponse());
				JSONArray transactions = json.optJSONArray("transactions");
				JSONArray accessories = json.optJSONArray("accessories");
				saveTransactionData(transactions, accessories);
			}

			result = response;
		} catch (Exception e1) {
			Log.e("NISSAN", "Exception (TransactionSyncTask): " + e1.getMessage());
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		int donePercentage = 0;
		// Zero totals show as complete. Example: 3 bookings with 1 changed plus 2 accessories give
		// allCount 5 and doneCount 3, so (3/5)*100 = 60.
		if (doneCount.getCount() == 0 && allCount.getCount() == 0)
			donePercentage = 100;
		else
			donePercentage = (int) ((double) doneCount.getCount() / allCount.getCount() * 100);
		onProgressUpdateCallback(donePercentage);
	}

	@Override
	protected void onPostExecute(HttpResponseObject result) {

		if (result != null && result.success()) 
		{
			long mills = currentDateTime;
			// One preference object is saved twice: first with only the date, then with the
			// first-sync flag added as well.
			SharedPreference pref = new SharedPreference();
			pref.setUserId(userLoginService.getCurrentUserId());
			pref.set("transaction lastsync date", mills);
			prefRepository.save(pref);

			pref.set("transaction firstsync", true);
			prefRepository.save(pref);
		}

		onCompleteCallback(result);
	}

	/**
	 * The returned list starts empty and nothing adds to it. Any failure is rethrown as a
	 * RuntimeException.
	 */
	private List<Transaction> saveTransactionData(JSONArray result, JSONArray accessories) {
		// The bookings array must be non-null; a missing one throws here, and doInBackground turns
		// that into a null result. Missing accessories count as none, as saveAccessories allows.
		// allCount holds the total as its count so onProgressUpdate can divide by it.
		allCount.setMaxCount(result.length() + (accessories != null ? accessories.length() : 0));
		allCount.setCount(allCount.getMaxCount());
		doneCount.setMaxCount(allCount.getMaxCount());

		List<Transaction> transactions = null;
		try {
			transactions = new ArrayList<Transaction>();

			// With no bookings, the accessories array is skipped too, and one progress update is
			// published.
			if (result.length() == 0) {
				Log.d("NISSAN", "No record found");
				publishProgress();
			} else {
				Repository.beginTransaction();
				try {
				for (int i = 0; i < result.length(); i++) {
					JSONObject obj = result.getJSONObject(i);
					Transaction tranx = new Transaction();
					tranx.setBookingId(obj.optInt("bookingId"));
					tranx.setCustomerName(obj.optString("customerName"));
					tranx.setBookingNo(obj.optString("bookingNo"));
					tranx.setBookingDate(obj.optString("bookingDate"));
					tranx.setBookingStatus(obj.optString("bookingStatus"));
					tranx.setBookingStatusDesc(obj.optString("statusDescription"));
					tranx.setLocation(obj.optString("location"));
					tranx.setMovementType(obj.optString("movementType"));
					tranx.setChassisNo(obj.optString("chassisNo"));
					tranx.setEngineNo(obj.optString("engineNo"));
					tranx.setModel(obj.optString("model"));
					tranx.setVariant(obj.optString("variant"));
					tranx.setColor(obj.optString("color"));
					tranx.setRegistrationNo(obj.optString("registrationNo"));
					tranx.setRegistrationDate(obj.optString("registrationDate"));
					tranx.setStatus(obj.optString("syncStatus"));
					tranx.setUserId(userLoginService.getCurrentUserId());
					tranx.setModifiedDate(currentDateTime);
					GLog.d("NISSAN", "saving each transaction...");

					// Only rows whose status is "changed" (in any letter case) are saved and
					// counted. Other rows are skipped, so doneCount can stay below the total.
					if (tranx.getStatus().equalsIgnoreCase("changed")) {
						// Clears the booking's stored accessories so the rows saved by
						// saveAccessories replace them rather than add to them.
						tranxAccessoryRepository.deleteBy("booking_id", Long.valueOf(tranx.getBookingId()));
						GLog.d("NISSAN", "saving transaction");
						transactionRepository.save(tranx);
						doneCount.increment();
						publishProgress();
					}
				}
				} finally {
				Repository.endTransaction();
				}

				saveAccessories(accessories);
			}

		} catch (Exception e) {
			Log.e("NISSAN", "Exception: (saveTransaction) - " + e.getMessage());
			transactions = null;
			// Rethrown so doInBackground's catch returns a null result.
			throw new RuntimeException(e);
		}

		return transactions;
	}

	private void saveAccessories(JSONArray accessories) {
		if (accessories != null && !accessories.equals("null")) {
			Repository.beginTransaction();
			try {
			for (int i = 0; i < accessories.length(); i++) {
				JSONObject json = accessories.optJSONObject(i);
				TranxAccessory acc = new TranxAccessory();
				acc.setBookingId(json.optLong("bookingId"));
				acc.setCode(json.optString("code"));
				acc.setName(json.optString("name"));
				acc.setDescription(json.optString("description"));
				acc.setQty(json.optInt("quantity"));
				acc.setPkg(json.optString("packages"));
				acc.setModifiedDate(currentDateTime);

				GLog.d("NISSAN", "saving tranx accessory: " + acc.getCode());
				tranxAccessoryRepository.save(acc);
				doneCount.increment();
				publishProgress();
			}
			} finally {
			Repository.endTransaction();
			}
		}
	}

	/**
	 * Publishes progress and calls the completion callback once doneCount equals its maximum.
	 */
	private void updateSyncProcessFlag() {
		publishProgress();
		if (syncCompleted()) 
		{
			onCompleteCallback(response);
		}
	}

	private boolean syncCompleted() {
		return doneCount.reachedMaxCount();
	}

	/**
	 * Count toward a maximum. reachedMaxCount requires exact equality, and with both values
	 * starting at 0 a new counter already reports reached.
	 */
	private class Counter {
		private int count;
		private int maxCount;

		public Counter() {
			this.count = 0;
		}

		private int getCount() {
			return count;
		}

		private void setCount(int count) {
			this.count = count;
		}

		private int getMaxCount() {
			return maxCount;
		}

		private void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

		private boolean reachedMaxCount() {
			return count == maxCount;
		}

		private void increment() {
			setCount(getCount() + 1);
		}

		private void increment(int i) {
			setCount(getCount() + i);
		}
	}
}
