/*
 * Downloads price list reference data in five steps run in a fixed order: regions, ownership
 * types, finishes, price list rows and accessories. Each step calls PricelistService and writes
 * the parsed rows to local repositories inside a Repository transaction. All steps share the
 * response field, and doInBackground stops the chain as soon as a step leaves it null. Each step
 * advances its own Counter and calls publishProgress; onProgressUpdate turns the five counters
 * into one 0–100 value. onPostExecute delivers the final response to onCompleteCallback whether
 * the sync succeeded or failed.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.dao.PricelistAccessoryRepository;
import com.solvotra.tcmaps.db.dao.PricelistRepository;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.db.domain.SimpleDomain;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.PricelistService;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PricelistSyncTask extends StandardAsyncTask<Void, Integer, HttpResponseObject> {
	
	/**
	 * Used only to split 100 into equal shares: 100 / 5 gives each step 20 points.
	 */
	private static final int NO_OF_PROCESSES = 5;
	
	private final PricelistService pricelistService;
	private UserLoginService userLoginService;
	private PricelistRepository pricelistRepository;
	private PricelistAccessoryRepository pricelistAccessoryRepository;
	private HttpResponseObject response;

	private FileUtil fileUtil;
	
	/**
	 * Only regionCount, ownertypeCount, finishesCount, pricelistCount and accessoryCount feed the
	 * progress sum and syncCompleted.
	 */
	private Counter allCount = new Counter();
	private Counter pricelistCount = new Counter();
	private Counter modelCount = new Counter();
	private Counter variantCount = new Counter();
	private Counter regionCount = new Counter();
	private Counter ownertypeCount = new Counter();
	private Counter finishesCount = new Counter();
	private Counter accessoryCount = new Counter();

	private long currentDateTime = 0L;
	private long lastsyncdate = 0L;
	private boolean fullSync = true;
	
	public PricelistSyncTask(Context context, OnSyncListener dp) {
		super(context, dp);
		pricelistService = new PricelistService(context);
		userLoginService = new UserLoginService(context);
		pricelistRepository = new PricelistRepository(context);
		pricelistAccessoryRepository = new PricelistAccessoryRepository(context);
		fileUtil = FileUtil.getInstance(context);
		// Captured once at construction and stamped as the modified date on every price list and
		// accessory row saved in this run, so all of them share the same value.
		currentDateTime = new Date().getTime();
		lastsyncdate = (Long) fileUtil.getPreference("pricelist lastsync date", Long.valueOf(lastsyncdate));
	}

	@Override
	protected HttpResponseObject doInBackground(Void... voids) {
		try {
			JSONObject payload = new JSONObject();
			// The shared payload carries the UserLoginService token for the first four requests.
			payload.put("token", userLoginService.getToken());

			fetchAndSaveRegions(payload);
			// Only a null response stops the chain. A non-null but unsuccessful response lets the
			// next step run and overwrite it.
			if (response == null) return response;

			fetchAndSaveOwnertypes(payload);
			if (response == null) return response;

			fetchAndSaveFinishes(payload);
			if (response == null) return response;

			// This key is added after the first three requests, so on this payload only the price
			// list request carries syncDate 0.
			payload.put("syncDate", 0);
			fetchAndSavePricelistData(payload);
			if (response == null) return response;

			// Accessories build their own payload, so the payload above is not reused for that
			// request.
			fetchAndSaveAccessories();
		} catch (Exception e) {
			Log.e("NISSAN", "Exception (PricelistSyncTask): " + e.getMessage());
		}

		return response;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		// Sums the five 20-point shares: regions done (20) plus ownership types at 50% (10), with
		// the other steps at 0, gives 30.
		final int done = calculateDonePercentage(regionCount.getDonePercentage())
				+ calculateDonePercentage(ownertypeCount.getDonePercentage())
				+ calculateDonePercentage(finishesCount.getDonePercentage())
				+ calculateDonePercentage(pricelistCount.getDonePercentage())
				+ calculateDonePercentage(accessoryCount.getDonePercentage());

		onProgressUpdateCallback(done);
	}

	@Override
	protected void onPostExecute(HttpResponseObject response) {
		Log.d("NISSAN", "pricelist onPostExecute");
		if (response != null && response.success()) {
			Log.d("NISSAN", "pricelist success");
			onCompleteCallback(response);
		} else {
			// A null response here comes from any step that caught an exception, or from a service
			// call that returned null.
			if(response == null) {
				Log.d("NISSAN", "Exception: Timeout, unable to reach host");
			} else {
				Log.d("NISSAN", "Exception: " + response.getStatusCode() + ", " + response.getResponse());
			}
			onCompleteCallback(response);
		}
	}

	/**
	 * Handles one JSON object per call rather than an array. A null argument marks modelCount done
	 * instead of saving anything.
	 */
	private void fetchAndSaveModels(JSONObject json) throws Exception {
		if (json == null) {
			modelCount.setDone(true);
		} else {
			SimpleDomain obj = new SimpleDomain();
			obj.setKey(json.optInt("modelGroupIdt"));
			obj.setValue(json.optString("modelGroupDescription"));
			pricelistRepository.savePricelistCriteria(0, obj);
				
			modelCount.increment();
			updateSyncProcessFlag();
		}
	}

	private void fetchAndSaveVariants(JSONObject json) throws Exception {
		if (json == null) {
			variantCount.setDone(true);
		} else {
			SimpleDomain obj = new SimpleDomain();
			obj.setKey(json.optInt("variantIdt"));
			obj.setValue(json.optString("variantDescription"));
			obj.setKey2(json.optInt("modelGroupIdt"));

			// Variants described as "No Product", in any letter case, are counted but not stored.
			if (!obj.getValue().equalsIgnoreCase("No Product"))
				pricelistRepository.savePricelistCriteria(1, obj);

			variantCount.increment();
			updateSyncProcessFlag();
		}
	}

	private void fetchAndSaveRegions(JSONObject payload) {
		try {
			response = pricelistService.getRegions(payload);
			
			// A null or failed response marks the step done, so its full 20-point share counts as
			// complete even though nothing was saved.
			if (response != null && response.success()) {
				JSONObject json = new JSONObject(response.getResponse());
				JSONArray arr = json.optJSONArray("body");
				
				// The outer if has already shown that the response succeeded, so only the array
				// checks decide here. A missing or empty body marks the step done and leaves the
				// table untouched.
				if (response == null || !response.success() || arr == null || arr.length() == 0) {
					regionCount.setDone(true);
					updateSyncProcessFlag();
				} else {
					// Setting the maximum before the loop gives each increment a visible share.
					// Once count reaches arr.length, checkIsDone marks the step done.
					regionCount.setMaxCount(arr.length());
					
					// Existing region rows are not cleared first. Each item goes through
					// savePricelistCriteria inside a single transaction.
					Repository.beginTransaction();
					try {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject j = arr.optJSONObject(i);
						SimpleDomain obj = new SimpleDomain();
						obj.setKey(j.optInt("regionIdt"));
						obj.setValue(j.optString("regionName"));
						pricelistRepository.savePricelistCriteria(2, obj);
						
						regionCount.increment();
						updateSyncProcessFlag();
					}
					} finally {
						// endTransaction runs in finally, so the transaction is closed even when a
						// save throws. That exception reaches the catch below, which nulls
						// response and makes doInBackground stop before the next step.
						Repository.endTransaction();
					}
				}
			} else {
				regionCount.setDone(true);
				updateSyncProcessFlag();
			}
		} catch (Exception e) {
			Log.e("NISSAN", "PricelistSyncTask (fetchAndSaveRegions): " + e.getMessage());
			response = null;
		}
	}
	
	/**
	 * Follows the same flow as fetchAndSaveRegions, using ownership type fields and counter.
	 */
	private void fetchAndSaveOwnertypes(JSONObject payload) {
		try {
			response = pricelistService.getOwnershipTypes(payload);
			
			if (response != null && response.success()) {
				JSONObject json = new JSONObject(response.getResponse());
				JSONArray arr = json.optJSONArray("body");
				
				if (response == null || !response.success() || arr == null || arr.length() == 0) {
					ownertypeCount.setDone(true);
					updateSyncProcessFlag();
				} else {
					ownertypeCount.setMaxCount(arr.length());
					
					Repository.beginTransaction();
					try {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject j = arr.optJSONObject(i);
						SimpleDomain obj = new SimpleDomain();
						obj.setKey(j.optInt("ownershipTypeIdt"));
						obj.setValue(j.optString("ownershipTypeDescription"));
						pricelistRepository.savePricelistCriteria(3, obj);
						
						ownertypeCount.increment();
						updateSyncProcessFlag();
					}
					} finally {
						Repository.endTransaction();
					}
				}
			} else {
				ownertypeCount.setDone(true);
				updateSyncProcessFlag();
			}
		} catch (Exception e) {
			Log.e("NISSAN", "PricelistSyncTask (fetchAndSaveOwnertypes): " + e.getMessage());
			response = null;
		}
	}
	
	/**
	 * Follows the same flow as fetchAndSaveRegions, using finishes fields and counter.
	 */
	private void fetchAndSaveFinishes(JSONObject payload) {
		try {
			response = pricelistService.getFinishes(payload);
			
			if (response != null && response.success()) {
				JSONObject json = new JSONObject(response.getResponse());
				JSONArray arr = json.optJSONArray("body");
				
				if (response == null || !response.success() || arr == null || arr.length() == 0) {
					finishesCount.setDone(true);
					updateSyncProcessFlag();
				} else {
					finishesCount.setMaxCount(arr.length());
					
					Repository.beginTransaction();
					try {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject j = arr.optJSONObject(i);
						SimpleDomain obj = new SimpleDomain();
						obj.setKey(j.optInt("finishesIdt"));
						obj.setValue(j.optString("finishesDescription"));
						pricelistRepository.savePricelistCriteria(4, obj);
						
						finishesCount.increment();
						updateSyncProcessFlag();
					}
					} finally {
						Repository.endTransaction();
					}
				}
			} else {
				finishesCount.setDone(true);
				updateSyncProcessFlag();
			}
		} catch (Exception e) {
			Log.e("NISSAN", "PricelistSyncTask (fetchAndSaveFinishes): " + e.getMessage());
			response = null;
		}
	}
	
	private void fetchAndSavePricelistData(JSONObject payload) {
		List<PricelistObj> priceList = new ArrayList<>();

		try {
			// A thrown request becomes a null response. Control then takes the else branch, which
			// marks the step done, and doInBackground stops because response is null.
			response = pricelistService.getPricelists(payload);
		} catch (Exception e) {
			Log.e("NISSAN", "PricelistSyncTask (fetchAndSavePricelistData): " + e.getMessage());
			response = null;
		}
			
		if (response != null && response.success()) {

			Log.d("NISSAN", "pricelist full response = "+response.getResponse());

			try {
				JSONObject json = new JSONObject(response.getResponse());
				JSONArray arr = json.optJSONArray("body");
				
				// An empty body is not checked here. setMaxCount(0) then equals the zero count,
				// and checkIsDone marks the step done anyway.
				if (response == null || !response.success() || arr == null) {
					pricelistCount.setDone(true);
					updateSyncProcessFlag();
				} else {
					pricelistCount.setMaxCount(arr.length());

					// The whole price list table is cleared outside the transaction before any row
					// is parsed. Only rows marked "changed" are written back below.
					pricelistRepository.deleteAll();
					Repository.beginTransaction();
					try {
					for (int i = 0; i < arr.length(); i++) {

						// getJSONObject throws on a non-object entry, which ends the step through
						// the catch below with a null response.
						JSONObject json1 = arr.getJSONObject(i);
						PricelistObj pricelist = new PricelistObj();

						pricelist.setPriceConfigId(json1.optInt("priceConfigIdt"));
						pricelist.setRegionId(json1.optInt("regionIdt"));
						pricelist.setFinishesId(json1.optInt("finishesIdt"));
						pricelist.setOwnershipTypeId(json1.optInt("ownershipTypeIdt"));
						pricelist.setModelId(json1.optString("modelGroupIdt"));
						pricelist.setModelDescription(json1.optString("modelGroupDescription"));
						pricelist.setVariantId(json1.optString("variantIdt"));
						pricelist.setVariantDescription(json1.optString("variantDescription"));
						pricelist.setColorDescription(json1.optString("colorDescription"));
						pricelist.setSellingPrice(json1.optDouble("sellingPrice"));
						pricelist.setHpOwnershipClaim(json1.optDouble("hpOwnershipClaim"));
						pricelist.setNumberPlate(json1.optDouble("numberPlate"));
						pricelist.setRetailPrice(json1.optDouble("retailPrice"));
						pricelist.setRoadTax(json1.optDouble("roadTax"));
						pricelist.setRegistrationFee(json1.optDouble("registrationFee"));
						pricelist.setHandlingFee(json1.optDouble("handlingFee"));
						pricelist.setComprehensiveInsurance(json1.optDouble("comprehensiveInsurance"));
						pricelist.setOnTheRoadWithInsurance(json1.optDouble("onTheRoadPrice"));
						pricelist.setSumInsured(json1.optDouble("sumInsured"));
						pricelist.setStatus(json1.optString("syncStatus"));
						pricelist.setSignStenciling(json1.optDouble("signStenciling"));
						pricelist.setOneYearCarrierLicense(json1.optDouble("oneYearCarrierLicense"));
						pricelist.setWeighingSpectionFee(json1.optDouble("weighingSpectionFee"));
						pricelist.setGroupmodel_sort_order(json1.optInt("groupmodel_sort_order"));
						pricelist.setVariant_sort_order(json1.optInt("variant_sort_order"));
						pricelist.setModifiedDate(currentDateTime);
						pricelist.setIs_active(json1.optInt("is_active"));

						// Only rows whose syncStatus is "changed" are written. Any copy with the
						// same price_config_id is removed first, then the row is saved if
						// is_active is 1 and deleted otherwise. Other rows are skipped and do not
						// advance pricelistCount, whose maximum is arr.length.
						if(pricelist.getStatus().equals("changed")) {
							pricelistRepository.deleteBy("price_config_id", pricelist.getPriceConfigId());
							System.out.println("pricelist: " + pricelist.getIs_active());
							if(pricelist.getIs_active() == 1)
								pricelistRepository.save(pricelist);
							else
								pricelistRepository.delete(pricelist);
							pricelistCount.increment();
							updateSyncProcessFlag();
						}

					}
					} finally {
						Repository.endTransaction();
					}

					// Publishes once more after the transaction closes, so the final counter state
					// reaches onProgressUpdate.
					updateSyncProcessFlag();
				}
			} catch (Exception e) {
				Log.e("NISSAN", "Exception: (savePricelist) - " + e.getLocalizedMessage());
				response = null;
			}
		} else {
			pricelistCount.setDone(true);
			updateSyncProcessFlag();
		}
	}

	private void fetchAndSaveAccessories() {
		JSONObject payload = new JSONObject();

		try {
			payload.put("syncDate", 0);
			// This request takes its token from the "token" preference, falling back to the
			// literal "<no token>", not from UserLoginService.
			payload.put("token", fileUtil.getPreference("token", "<no token>"));
			response = pricelistService.getAccessories(payload);
		} catch (Exception e) {
			Log.e("NISSAN", "PricelistSyncTask (fetchAndSaveAccessories): " + e.getMessage());
			response = null;
		}
		if (response != null && response.success()) {
			try {
				Log.d("NISSAN", "accessories full response = "+response.getResponse());

				// The accessory table is cleared before the body is parsed. A missing body then
				// throws and the sync is reported as failed.
				pricelistAccessoryRepository.deleteAll();

				JSONObject json = new JSONObject(response.getResponse());
				JSONArray arr = json.optJSONArray("body");

				// An empty body sets the maximum to 0, which equals the zero count, so the step is
				// marked done at once.
				accessoryCount.setMaxCount(arr.length());

				Repository.beginTransaction();
				try {

				for (int i = 0; i < arr.length(); i++) {
					JSONObject j = arr.optJSONObject(i);
					// Only "changed" rows are stored. Because the table was cleared above,
					// unchanged rows are absent afterwards.
					if (j.optString("syncStatus").equals("changed")) {
						PricelistAccessory accessory = new PricelistAccessory();
						accessory.setModelAccessoryId(j.optInt("modelGroupAccessoryIdt"));
						accessory.setModelId(j.optString("modelGroupIdt"));
						accessory.setAccessoryId(j.optInt("paccessoryIdt"));
						accessory.setAccessoryName(j.optString("accessoryName"));
						accessory.setPrice(j.optDouble("price"));
						accessory.setStatus(j.optString("syncStatus"));
						accessory.setRegionId(j.optInt("idtRegion"));
						accessory.setFinishesId(j.optInt("idtFinishes"));
						accessory.setOwnershipTypeId(j.optInt("idtOwnershipTypes"));
						accessory.setVariantId(j.optInt("idtVariant"));
						accessory.setModifiedDate(currentDateTime);

						pricelistAccessoryRepository.save(accessory);
					}

					// Every row advances the counter, changed or not, so a complete loop reaches
					// arr.length and marks the step done.
					accessoryCount.increment();
					updateSyncProcessFlag();
				}

				} finally {
					Repository.endTransaction();
				}
				updateSyncProcessFlag();

			} catch (Exception e) {
				Log.e("NISSAN", "Exception: saveAccessories - " + e.getMessage());
				response = null;
			}
		} else {
			Log.d("NISSAN", "pricelist accessories null response");
			accessoryCount.setDone(true);
			updateSyncProcessFlag();
		}
	}

	private void updateSyncProcessFlag() {
		// onProgressUpdate recomputes progress from all counters, so no values are passed.
		publishProgress();
	}
	
	/**
	 * True only when all five step counters are done; modelCount and variantCount are not checked.
	 */
	private boolean syncCompleted() {
		return regionCount.isDone()
				&& ownertypeCount.isDone()
				&& finishesCount.isDone()
				&& accessoryCount.isDone()
				&& pricelistCount.isDone();
	}
	
	// Each of the sync processes contributes an equal share of the total progress.
	private int calculateDonePercentage(int y) {
		// Integer arithmetic: y = 33 gives 20 * 33 / 100 = 6, and y = 100 gives the full 20.
		int i = 100 / NO_OF_PROCESSES;
		int x = (i * y) / 100;
		return x;
	}
		
	private class Counter {
		private int count = 0;
		/**
		 * The -1 start keeps a fresh counter's count of 0 from matching, so it is not done until
		 * setMaxCount or setDone changes that.
		 */
		private int maxCount = -1;
		private boolean done = false;

		public Counter() {}

		private int getCount() { return this.count; }
		private void setCount(int count) {
			this.count = count;
			checkIsDone();
		}

		private int getMaxCount() {
			return this.maxCount;
		}

		private void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
			checkIsDone();
		}

		private boolean reachedMaxCount() {
			return this.count == this.maxCount;
		}

		public boolean isDone() {
			return this.done;
		}

		public void setDone(boolean done) {
			this.done = done;
		}

		private void increment() {
			setCount(getCount() + 1);
		}

		private void increment(int i) {
			setCount(getCount() + i);
		}
		
		/**
		 * done is recomputed on every count or maximum change, so it returns to false whenever
		 * count differs from maxCount.
		 */
		private void checkIsDone() {
			if (reachedMaxCount()) {
				setDone(true);
			} else {
				setDone(false);
			}
		}
		
		private int getDonePercentage() {
			// 0 of 0 counts as complete, as does a step marked done through setDone alone.
			if(this.done || (this.count == 0 && this.maxCount == 0)) {
				return 100;
			} else {
				// With maxCount still -1 and count 0 this gives 0. With 3 of 4 it gives 75.
				return (int)(((double)this.count / (double)this.maxCount) * 100d);
			}
		}
	}
}
