/*
 * Runs as a background task that fetches stock data from the server and replaces the local
 * database copies. doInBackground fetches the stock summary and rewrites the summary table, then,
 * when the location type is "IDO", fetches the car's regional stock and stores one row per body
 * element. The shared response field carries each fetch's outcome between the methods and becomes
 * the task result, while summarySaveFailed forces that result to null. onPostExecute passes the
 * result to the completion callback on success and failure alike, logging the cause of a failure.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.dao.StockInfoLocRepository;
import com.solvotra.tcmaps.db.dao.StockInfoRegionRepository;
import com.solvotra.tcmaps.db.dao.StockSummaryRepository;
import com.solvotra.tcmaps.db.domain.StockCar;
import com.solvotra.tcmaps.db.domain.StockInfoDetails;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.GLog;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.StockDataService;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockInfoDetailsSyncTask extends
		StandardAsyncTask<Void, Void, HttpResponseObject> {

	private UserLoginService userLoginService;
	private DbManager dbManager;
	private StockCarRepository stockCarRepository;
	private StockInfoLocRepository stockInfoLocRepository;
	private StockInfoRegionRepository stockInfoRegionRepository;

	/**
	 * The progress percentage is doneCount divided by allCount, and syncCompleted compares
	 * doneCount against its maxCount.
	 */
	private Counter allCount = new Counter();
	private Counter doneCount = new Counter();
	/**
	 * When true, deleteOldDataFromDb removes nothing, so fetched detail rows are added without
	 * clearing earlier ones.
	 */
	private boolean fullSync;

	/**
	 * Each save method overwrites this, and the failure paths in the region and detail saves set
	 * it to null, so the last step run decides the task result.
	 */
	private HttpResponseObject response;
	private final StockDataService stockInfoService;

	private FileUtil fileUtil;
	private StockCar car;
	private String locType;
	private String token;

	private StockSummaryRepository stockSummaryRepository;
	/**
	 * Set when the summary fetch, parse or save throws; doInBackground then returns null even if
	 * the region step succeeds afterwards.
	 */
	private boolean summarySaveFailed;

	private class Counter {
		private int count = 0;
		private int maxCount;

		public Counter() {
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

		/**
		 * Exact equality: with maxCount 5, a count that goes from 4 to 6 through increment(2)
		 * never reports reached, and a fresh counter with both values at zero reports true.
		 */
		private boolean reachedMaxCount() {
			return (count == maxCount);
		}

		private void increment() {
			setCount(getCount() + 1);
		}

		private void increment(int count) {
			setCount(getCount() + count);
		}
	}

	public StockInfoDetailsSyncTask(Context context, StockCar car, String locType,
			boolean fullSync, OnSyncListener dp) {
		super(context, dp);
		this.car = car;
		this.locType = locType;
		this.fullSync = fullSync;
		fileUtil = FileUtil.getInstance(context);
		stockInfoService = new StockDataService(context);
		userLoginService = new UserLoginService(context);
		dbManager = DbManager.getInstance(context);
		stockCarRepository = new StockCarRepository(context);
		stockInfoLocRepository = new StockInfoLocRepository(context);
		stockInfoRegionRepository = new StockInfoRegionRepository(context);
		stockSummaryRepository = new StockSummaryRepository(context);
		// The token is read once here, and every request from this task carries that value.
		token = userLoginService.getToken();
	}

	/**
	 * The stock summary is fetched here, and for "IDO" the car's regional stock too. The result is
	 * whatever the last save left in the shared response field, and any exception turns it into null.
	 */
	@Override
	protected HttpResponseObject doInBackground(Void... params) {
		JSONObject jsonMessage = new JSONObject();
		HttpResponseObject result;
		try {
			// The summary request carries only the token; the region step later adds model keys to
			// this same object, so the call order decides what each request contains.
			jsonMessage.put("token", token);

			System.out
					.println("nissan running saveStockSummary in stockinfodetailssynctask");

			saveStockSummary(jsonMessage);
			// A null locType makes equals throw, which the catch below turns into a null result.
			if (locType.equals("IDO")) {
				saveRegionStockInfoDetails(jsonMessage, Arrays.asList(car));
			}
			// If the summary fetch returned null without throwing, the flag stays false, so for
			// "IDO" the region response becomes the result.
			result = summarySaveFailed ? null : response;
		} catch (Exception e) {
			GLog.e("NISSAN", "Exception (StockInfoSyncTask): "
					+ e.getMessage());
			result = null;
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		// Example: 3 done of 12 gives 0.25, then 25; with both counts at zero the division gives
		// NaN, which the int cast turns into 0.
		int progress = (int) ((((double) doneCount.getCount()) / ((double) allCount
				.getCount())) * 100);
		
		onProgressUpdateCallback(progress);
	}

	@Override
	protected void onPostExecute(HttpResponseObject result) {
		if (result != null && result.success()) {
			onCompleteCallback(result);
		} else {
			// A null result is logged as an unreachable host, while a non-null failure logs its
			// status code and body.
			if (result == null) {
				GLog.e("NISSAN",
						"Exception: Timeout, unable to reach host");
			} else {
				GLog.e("NISSAN",
						"Exception: " + result.getStatusCode() + ", "
								+ result.getResponse());
			}
			onCompleteCallback(result);
		}
	}

	private HttpResponseObject saveNormalStockInfoDetails(
			JSONObject jsonMessage, List<StockCar> carList) {
		try {
			StockCar car = carList.get(0);
			jsonMessage.put("modelIdt", car.getModelId());
			jsonMessage.put("modelTypeIdt", car.getVariantId());
			// The loop variable shadows the locType field; each pass overwrites "locationType" in
			// the shared request and replaces the response field.
			for (String locType : StockInfoDetails.LOCATION_TYPES) {
				jsonMessage.put("locationType", locType);
				response = stockInfoService.getLocationStockInfo(jsonMessage);
				// A null response stops the remaining location types, and rows already saved for
				// earlier types stay.
				if (response == null) {
					return response;
				}
				GLog.d("NISSAN", "bylocation full response = "
						+ response.getResponse());
				GLog.d("NISSAN", "location stockinfo full response = "
						+ response.getResponse());
				
				// On a successful non-full sync, this location's old rows are removed before the
				// body is parsed, so a body that fails to parse leaves the location without rows.
				deleteOldDataFromDb("NORMAL", locType, response);

				JSONObject respObj = new JSONObject(response.getResponse());
				JSONArray bodyArray = respObj.optJSONArray("body");
				saveDetailsData(bodyArray, car, locType);

			}
		} catch (Exception e) {
			// Unlike the region path, this keeps whatever response was last assigned.
			GLog.e("NISSAN",
					"Exception: failed to get normal stock info data, "
							+ e.getMessage());
		}
		return response;
	}

	private HttpResponseObject saveRegionStockInfoDetails(
			JSONObject jsonMessage, List<StockCar> carList) {
		try {
			StockCar car = carList.get(0);
			jsonMessage.put("modelIdt", car.getModelId());
			jsonMessage.put("modelTypeIdt", car.getVariantId());

			response = stockInfoService.getRegionStockInfo(jsonMessage);
			if (response == null) {
				return response;
			}
			GLog.d("NISSAN", "region full response = "
					+ response.getResponse());
			
			// The body is parsed before any deletion, so an unparseable body throws before old
			// region rows are removed.
			JSONObject respObj = new JSONObject(response.getResponse());
			JSONArray bodyArray = respObj.optJSONArray("body");
			deleteOldDataFromDb("IDO", null, response);
			saveDetailsData(bodyArray, car, null);

		} catch (Exception e) {
			GLog.e("NISSAN",
					"Exception: failed to get region-based stock info data, "
							+ e.getMessage());
			// Clearing response makes doInBackground return null for the "IDO" case.
			response = null;
		}
		return response;
	}

	/**
	 * Builds one StockInfoDetails row per body element; the target store is picked by the task's
	 * locType field, not by the location argument, which is used only for non-"IDO" rows.
	 */
	private void saveDetailsData(JSONArray data, StockCar car, String location) {
		if (data != null) {
			// endTransaction in the finally block pairs with this call on every path, including
			// exceptions; null data skips both.
			Repository.beginTransaction();
			try {

				for (int i = 0; i < data.length(); i++) {
					JSONObject details = data.getJSONObject(i);

					StockInfoDetails stockDetails = new StockInfoDetails();
					// The car row is matched by the given car's model id and the element's
					// modelTypeIdt; if the lookup yields null, get_id() throws, the loop stops and
					// response becomes null.
					long carId = stockCarRepository.findByModelIdAndVariantIdt(
							car.getModelId(),
							details.optString("modelTypeIdt")).get_id();

					stockDetails.setCarId(carId);
					// The opt getters return 0 or an empty string for missing keys, so absent
					// fields are stored as defaults instead of failing the row.
					stockDetails.setProductConfigId(details
							.optInt("productConfigIdt"));
					stockDetails.setColorId(details.optInt("colorIdt"));
					stockDetails.setColorName(details.optString("colorDesc"));
					stockDetails.setColorCode(details.optString("colorCode"));
					stockDetails.setQty(details.optInt("ebsQty"));
					stockDetails.setEtd(details.optInt("etdEta"));
					stockDetails.setThreshold(details.optString("threshold"));


					if (locType.equals("IDO")) {
						stockDetails.setLocation(details.optString("locationDesc"));
						stockDetails.setBranch(details.optString("branchName"));
						stockInfoRegionRepository.save(stockDetails);

					} else {
						stockDetails.setLocation(location);
						stockInfoLocRepository.save(stockDetails);
						
					}

				}
			} catch (Exception e) {
				GLog.e("NISSAN",
						"Exception: failed to save normal stockinfo details");
				GLog.e("NISSAN", "Exception: " + e.getMessage());
				response = null;
			} finally {
				Repository.endTransaction();
			}
		}
	}

	/**
	 * Deletion is keyed by the task's car field, not the car taken from the caller's list.
	 */
	private void deleteOldDataFromDb(String locationType, String location,
			HttpResponseObject response) {
		// Delete old data prior to insertion

		if (!fullSync && response != null && response.success()) {
			if (locationType.equals("NORMAL")) {
				stockInfoLocRepository.deleteBy("car_id", car.get_id(),
						"location", location);
			} else if (locationType.equals("IDO")) {
				stockInfoRegionRepository.deleteBy("car_id", car.get_id());
			}
		} 
	}

	/**
	 * publishProgress triggers onProgressUpdate on the UI thread; the completion callback fires
	 * with the current response once doneCount reaches its maximum.
	 */
	private void updateSyncProcessFlag() {
		publishProgress();
		if (syncCompleted()) {
			onCompleteCallback(response);
		}
	}

	private boolean syncCompleted() {
		return (this.doneCount.reachedMaxCount());
	}

	private HttpResponseObject saveStockSummary(JSONObject jsonMessage) {
		System.out.println("nissan stock summary getting from server now...");

		try {
			response = stockInfoService.getStockSumm(jsonMessage);
			// A null response returns early without setting summarySaveFailed and leaves the
			// summary table untouched.
			if (response == null) {
				return response;
			}
			GLog.d("NISSAN", "bystocksumm full response = "
					+ response.getResponse());

			if (response != null && response.success()) {
				JSONObject respObj = new JSONObject(response.getResponse());
				JSONArray bodyArray = respObj.optJSONArray("body");
				// The whole summary table is cleared only after a successful response, so an
				// unsuccessful one keeps the previous summary.
				stockSummaryRepository.deleteAll();
				saveSummaryData(bodyArray);
			}
		} catch (Exception e) {
			GLog.e("NISSAN",
					"Exception: failed to get SUMMARY stock info data, "
							+ e.getMessage());
			summarySaveFailed = true;
		}
		return response;
	}

	/**
	 * Missing keys become 0 or an empty string through optLong, optInt and optString, and a null
	 * body array saves nothing.
	 */
	private void saveSummaryData(JSONArray data) {
		if (data != null) {
			Repository.beginTransaction();
			try {

				for (int i = 0; i < data.length(); i++) {
					JSONObject details = data.getJSONObject(i);
					StockInfoSummaryDetails stockDetails = new StockInfoSummaryDetails();

					stockDetails.setModelIdt(details.optLong("modelIdt"));
					stockDetails.setVariantIdt(details.optLong("variantIdt"));
					stockDetails.setVariantName(details
							.optString("variantName"));
					stockDetails.setColorIdt(details.optLong("colorIdt"));
					stockDetails.setColorName(details.optString("colorName"));
					stockDetails.setColorCode(details.optString("colorCode"));
					stockDetails.setLocationType(details
							.optString("locationType"));
					stockDetails.setPackageName(details
							.optString("packageName"));
					stockDetails.setRegionCode(details.optString("regionCode"));
					stockDetails.setLocationName(details
							.optString("locationName"));
					stockDetails.setCurQty(details.optInt("curQty"));
					stockDetails.setPreQty(details.optInt("preQty"));
					stockDetails.setModelGroupIdt(details.optInt("groupModelIdt"));
					stockDetails.setModelGroupName(details.optString("groupModelName"));
					stockDetails.setThreshold(details.optInt("threshold"));
					stockDetails.setSort_order(details.optInt("sort_order"));
					stockDetails.setVariant_sort_order(details.optInt("variant_sort_order"));

					stockSummaryRepository.save(stockDetails);

				}
				syncCompleted();
				
			} catch (Exception e) {
				GLog.e("NISSAN",
						"Exception: failed to save normal stockinfo details");
				GLog.e("NISSAN", "Exception: " + e.getMessage());
				// Setting this flag makes doInBackground return null regardless of the response.
				summarySaveFailed = true;
			} finally {
				Repository.endTransaction();
			}
		}
	}

}
