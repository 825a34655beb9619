/*
 * Downloads stock data in the background and stores it locally. It first fetches the car models
 * changed since the saved sync date, then a stock summary that replaces the local summary table,
 * then the variants of each model marked as changed, which it writes as StockCar rows. Progress is
 * tracked by four Counters and four done flags. Each step calls updateSyncProcessFlag, which
 * publishes progress and, once every flag is set, runs the completion callback and saves the sync
 * dates. The constructor picks a full sync when no first-sync preference exists, and an
 * incremental sync (cars and variants only) otherwise.
 */
package com.solvotra.tcmaps.task;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.dao.StockInfoLocRepository;
import com.solvotra.tcmaps.db.dao.StockInfoRegionRepository;
import com.solvotra.tcmaps.db.dao.StockSummaryRepository;
import com.solvotra.tcmaps.db.domain.StockCar;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.GLog;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.StockDataService;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockInfoSyncTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {

	private FileUtil fileUtil;
	private HttpResponseObject response;
	private final StockDataService stockInfoService;
	private final UserLoginService userLoginService;
	private DbManager dbManager;
	
	private StockCarRepository stockCarRepository;
	private StockInfoLocRepository stockInfoLocRepository;
	private StockInfoRegionRepository stockInfoRegionRepository;
	private StockSummaryRepository stockSummaryRepository;
	
	/**
	 * Taken once at construction. It is stamped on every StockCar saved by this run and later
	 * stored as the last sync date, so loadAllStockInfo can tell this run's rows by comparing
	 * modified dates.
	 */
	private static long currentDateTime = 0;
	private static int totalStockcarCount = 0;
	/**
	 * Divisor used by calculateDonePercentage: 4 gives each counter a 25% share of the total, and
	 * 2 gives 50%. It is static, so every instance reads and writes the same value.
	 */
	private static int NO_OF_PROCESSES = 4;
	private final Counter counter = new Counter();
	private Counter carsCounter = new Counter();
	private Counter variantsCounter = new Counter();
	private Counter byLocationCounter = new Counter();
	private Counter byRegionCounter = new Counter();
	/**
	 * syncCompleted is true only when all four flags are true. Each stage sets its own flag.
	 */
	private boolean FLAG_CARS_DONE = false;
	private boolean FLAG_VARIANTS_DONE = false;
	private boolean FLAG_BY_LOCATION_DONE = false;
	private boolean FLAG_BY_REGION_DONE = false;
	private String token;
	private boolean fullSync = true;
	private boolean hasFailedReponse = false;

	public StockInfoSyncTask(Context context, OnSyncListener listener) {
		super(context, listener);
		this.context = context;
		
		stockInfoService = new StockDataService(context);
		userLoginService = new UserLoginService(context);
		fileUtil = FileUtil.getInstance(context);
		dbManager = DbManager.getInstance(context);
		stockCarRepository = new StockCarRepository(context);
		stockInfoLocRepository = new StockInfoLocRepository(context);
		stockInfoRegionRepository = new StockInfoRegionRepository(context);
		stockSummaryRepository = new StockSummaryRepository(context);
		token = userLoginService.getToken();
		
		// The default false means no sync has completed yet, which gives a full sync.
		// updateSyncProcessFlag stores true after a completed run.
		fullSync = !(Boolean)fileUtil.getPreference("stockinfo firstsync", false);
		if(!fullSync) 
		{
			// In incremental mode, only the cars and variants stages feed progress and gate
			// completion.
			NO_OF_PROCESSES = 2;
			FLAG_BY_LOCATION_DONE = true;
			FLAG_BY_REGION_DONE = true;
		}

		currentDateTime = new Date().getTime();
	}

	@Override
	protected HttpResponseObject doInBackground(Void... params) {
		JSONObject obj = new JSONObject();
		HttpResponseObject result = null;
		try {
			// The cars stage has a single step, the model-list request, so a maximum of 1 makes
			// one increment reach 100%.
			carsCounter.setMaxCount(1);
			
			// Defaults to 0 when no run has completed. It is sent as syncDate together with the
			// session token.
			long syncDatetime = (Long)fileUtil.getPreference("stockinfo lastsync date", (long)0);
			
			obj.put("token", token);
			obj.put("syncDate", syncDatetime);
			response = stockInfoService.getCarModels(obj);

			// Only a successful reply that has records is parsed. A successful reply without
			// records goes to getNumOfCarsTobeProcessed with an empty array, which sets all four
			// flags and so lets the sync complete.
			if (!response.noRecordFound() && response.success()) {
				Log.d("NISSAN", "stock info full response = " + response.getResponse());
				
				JSONObject json = new JSONObject(response.getResponse());
				JSONArray stockInfos = json.optJSONArray("body");
				carsCounter.increment();
				if(carsCounter.reachedMaxCount())
				{
					FLAG_CARS_DONE = true;
				}
				updateSyncProcessFlag();
				
				// This reuses the model request object (token and syncDate) for the summary call.
				// Both saveStockSummary and the variant calls overwrite the shared response field.
				saveStockSummary(obj);
				saveStockInfoData(stockInfos);
				// saveStockInfoData ignores a null array, so this empty-array call is what marks
				// every stage done when the body holds no array.
				if (stockInfos == null) getNumOfCarsTobeProcessed(new JSONArray());
			}
			else if (response.success()) getNumOfCarsTobeProcessed(new JSONArray());
			
			// By now, response holds the reply from the last service call (summary or variants),
			// not necessarily the model-list reply.
			result = response;
		} catch (Exception e) {
			Log.d("NISSAN", "Exception (StockInfoSyncTask): " + e.getMessage());
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		
		// Each counter's percentage is scaled to its share and the shares are added. With 4
		// processes, a counter at 50% adds 25*50/100 = 12. A counter whose maximum is still 0
		// computes 0/0 as a double, which is NaN and casts to 0.
		int donePercentage = (int) (calculateDonePercentage(carsCounter.getDonePercentage()) + 
				calculateDonePercentage(variantsCounter.getDonePercentage()) + 
				calculateDonePercentage(byLocationCounter.getDonePercentage()) + 
				calculateDonePercentage(byRegionCounter.getDonePercentage()));
		
		onProgressUpdateCallback(donePercentage);
	}

	@Override
	protected void onPostExecute(HttpResponseObject result) {
		Resources res = context.getResources();
		
		// On success the completion callback comes from updateSyncProcessFlag. Only failures call
		// onCompleteCallback directly here.
		if(result != null && result.success())
		{
			updateSyncProcessFlag();
		} 
		else 
		{
			if(result == null) Log.d("NISSAN", "Exception: Timeout, unable to reach host");
			else if (result.accessDenied()) 
			{
				Toast.makeText(context, res.getText(R.string.err_session_expired), Toast.LENGTH_SHORT).show();
			}
			else Log.d("NISSAN", "Exception: " + result.getStatusCode() + ", " + result.getResponse());
			
			onCompleteCallback(result);
		}
	}

	/**
	 * Counts the models whose syncStatus equals StockCar.STATUS_CHANGED and skips entries that
	 * fail to parse. As a side effect, any changed model puts the location and region stages back
	 * into play with 4 processes. No changed models sets all four flags, so an empty or unchanged
	 * list finishes the sync.
	 */
	private int getNumOfCarsTobeProcessed(JSONArray models)
	{
		int length = 0;
		
		for (int i=0; i<models.length(); i++)
		{
			try {
				JSONObject model = models.getJSONObject(i);
				String status = model.optString("syncStatus");
				if(status.equals(StockCar.STATUS_CHANGED))
				{
					length++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		Log.d("NISSAN", "length = " + length);
		if(length > 0) 
		{
			NO_OF_PROCESSES = 4;
			FLAG_BY_LOCATION_DONE = false;
			FLAG_BY_REGION_DONE = false;
		}
		else
		{
			FLAG_CARS_DONE = true;
			FLAG_VARIANTS_DONE = true;
			FLAG_BY_LOCATION_DONE = true;
			FLAG_BY_REGION_DONE = true;
		}
		
		return length;
	}
	
	/**
	 * Gathers the variants of every changed model into stockCars. They are written to the database
	 * in one pass, inside the loop, at the point where both the cars and variants counters reach
	 * their maximum, which is after the last changed model. The loop stops early once
	 * syncCompleted is true.
	 */
	private void saveStockInfoData(JSONArray carModel) {
		if (carModel != null) {
			variantsCounter.setMaxCount(getNumOfCarsTobeProcessed(carModel));
			try {
				
				List<StockCar> stockCars = new ArrayList<StockCar>();
				
				for (int i = 0; i < carModel.length() && !syncCompleted(); i++) {
					JSONObject model = carModel.getJSONObject(i);
					JSONObject variantObj = new JSONObject();
					
					try {
						String modelStatus = model.optString("syncStatus");
						if(!modelStatus.equals(StockCar.STATUS_CHANGED)) 
						{
							// With zero changed models the maximum is 0, and a fresh counter (0 ==
							// 0) already reports reached, so the first unchanged model marks
							// variants done.
							if(variantsCounter.reachedMaxCount()) {
								FLAG_VARIANTS_DONE = true;
								updateSyncProcessFlag();
							}
							continue;
						}
					 
						variantsCounter.increment();
						variantObj.put("token", token);
						variantObj.put("modelIdt", model.optString("modelIdt"));
						response = stockInfoService.getVariants(variantObj);
						
						// A null reply fills the variants counter and returns at once. Variants
						// collected so far are not written, and the location and region flags are
						// left as they were.
						if(response == null) {
							variantsCounter.setCount(variantsCounter.getMaxCount());
							FLAG_VARIANTS_DONE = true;
							updateSyncProcessFlag();
							return; 
						}
						
						JSONObject obj = new JSONObject(response.getResponse());
						JSONArray car = obj.optJSONArray("body");
						
						if(car == null) Log.d("NISSAN", "car variant null..." + model.optString("modelDesc"));
						
						for(int j=0; car != null && j<car.length(); j++)
						{
							JSONObject c = car.getJSONObject(j);
							StockCar stockCar = new StockCar();
							stockCar.setModelId(model.optInt("modelIdt"));
							stockCar.setModelName(model.optString("modelDesc"));
							stockCar.setVariantId(c.optString("modelTypeIdt"));
							stockCar.setVariantName(c.optString("modelTypeDesc"));
							stockCar.setStatus(model.optString("syncStatus"));
							stockCar.setModifiedDate(currentDateTime);
							stockCars.add(stockCar);
						}
					} catch (Exception e) {
						Log.d("NISSAN", "Stockinfo savedata " + "Exception: " + e);
					}
					
					if(variantsCounter.reachedMaxCount()) {
						FLAG_VARIANTS_DONE = true;
					}
					
					// A full sync clears the table and saves every variant. An incremental sync
					// instead deletes each model_id/variant_id pair before saving it, so only the
					// fetched variants are replaced.
					if(carsCounter.reachedMaxCount() && variantsCounter.reachedMaxCount()) 
					{
						totalStockcarCount = stockCars.size();
						if(fullSync==true)
						{
							stockCarRepository.deleteAll();
							for (StockCar stockCar : stockCars) 
							{
								stockCarRepository.save(stockCar);
							}
						}
						else
						{
							Repository.beginTransaction();
							try {
							for (StockCar stockCar : stockCars) 
							{
								stockCarRepository.deleteBy("model_id", stockCar.getModelId(), "variant_id", stockCar.getVariantId());
								stockCarRepository.save(stockCar);
							}
							} finally {
								// In finally, so the transaction is closed even when a delete or
								// save throws.
								Repository.endTransaction();
							}
						}
					}
					updateSyncProcessFlag();
				}
				
				// Reached after the loop. Setting these two flags lets syncCompleted become true
				// once cars and variants are done.
				FLAG_BY_LOCATION_DONE = true;
				FLAG_BY_REGION_DONE = true;
				updateSyncProcessFlag();
			} catch (JSONException e) {
				Log.d("NISSAN", "StockInfoSyncTask: e1 - " + e.getMessage());
			} catch (Exception e) {
				Log.d("NISSAN", "StockInfoSyncTask: e2 - " + e.getMessage());
			}  
		}
	}
	
	/**
	 * Sets both stage counters to the number of grouped model rows. Rows not stamped by this run
	 * count as done for both stages. Rows from this run advance only the region counter, and the
	 * location counter is filled when StockInfoDetailsSyncTask completes. A null result from that
	 * task also sets hasFailedReponse, which is checked at the top of each loop step.
	 */
	private void loadAllStockInfo() {
		List<StockCar> allCars = stockCarRepository.findAllGroupBy("model_id");
		byLocationCounter.setMaxCount(allCars.size());
		byRegionCounter.setMaxCount(allCars.size());
		for (StockCar stockCar : allCars) {
			if (hasFailedReponse) break;
			
			if (stockCar.getModifiedDate() != currentDateTime)
			{
				byLocationCounter.increment();
				byRegionCounter.increment();
				updateSyncProcessFlag();
				continue;
			}
			
			byRegionCounter.increment();
			if(byRegionCounter.reachedMaxCount()) FLAG_BY_REGION_DONE = true;
		}

		new StockInfoDetailsSyncTask(context, null, "NORMAL", true, new OnSyncListener<HttpResponseObject>() {

			@Override
			public void onPrepare() {
			}

			@Override
			public void onProgressUpdate(int percentCompleted) {
			}

			@Override
			public void onComplete(HttpResponseObject result) {
				response = result;
				if (result == null) 
				{
					byLocationCounter.setCount(byLocationCounter.getMaxCount());
					FLAG_BY_LOCATION_DONE = true;
					hasFailedReponse = true;
				} 
				else 
				{
					byLocationCounter.setCount(byLocationCounter.getMaxCount());
					if(byLocationCounter.reachedMaxCount()) FLAG_BY_LOCATION_DONE = true; 
				}
				updateSyncProcessFlag();
			}
		}).execute();
	}
	
	/**
	 * Publishes progress, then, when every flag is set, posts a Runnable through runOnUiThread of
	 * a newly constructed Activity. The Runnable passes the last stored response to the callback
	 * and saves this run's start time as the last sync date. It also sets the first-sync flag so
	 * the next task runs incrementally. A full sync additionally stamps the location and region
	 * dates.
	 */
	private void updateSyncProcessFlag() {
		publishProgress();
		if (syncCompleted()) {
			Activity activity = new Activity();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onCompleteCallback(response);
					long mills = currentDateTime;
					fileUtil.savePreference("stockinfo lastsync date", mills);
					fileUtil.savePreference("stockinfo firstsync", true);
					if(fullSync == true)
					{
						fileUtil.savePreference("stockinfo by location lastsync date", mills);
						fileUtil.savePreference("stockinfo by region lastsync date", mills);
					}
				}
			});
		}
	}

	private boolean syncCompleted() {
		return FLAG_CARS_DONE && 
				FLAG_VARIANTS_DONE && 
				FLAG_BY_LOCATION_DONE && 
				FLAG_BY_REGION_DONE;
	}

	/**
	 * Tracks progress as a count toward a maximum. reachedMaxCount tests equality, so a count that
	 * passes the maximum never reports reached. The maximum starts at 0, so a new counter reports
	 * reached at once.
	 */
	private class Counter {
		private int count;
		private int maxCount;

		public Counter() {
			count = 0;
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

		/**
		 * Example: 3 of 4 gives (3/4)*100 = 75.
		 */
		private int getDonePercentage() {
			return (int) ((double)count/maxCount*100);
		}

		private void reset() {
			count = maxCount = 0;
		}
	}
	
	// Scales a process's percentage to its share of the overall progress
	private int calculateDonePercentage(int percentage) {
		// The share is truncated to an int: 4 processes give 25 and 2 give 50. Example: a counter
		// at 80% with 4 processes adds 25*80/100 = 20.
		int one = (int) ((1D/NO_OF_PROCESSES) * 100);
		return (one * percentage) / 100;
	}
	
	/**
	 * Fetches the summary with the same request as the model list. On success it empties the
	 * summary table and then refills it from the body. Exceptions are logged and swallowed so the
	 * variant stage still runs, and a null reply is returned as it is.
	 */
	private HttpResponseObject saveStockSummary(JSONObject obj){
		System.out.println("nissan stock summary getting from server now...");
		try {
			response = stockInfoService.getStockSumm(obj);
			
			if(response == null) return response;
			
			GLog.d("NISSAN", "bystocksumm full response = " + response.getResponse());
			
			GLog.d("NISSAN", "location stockinfo full response = " + response.getResponse());
			if (response != null && response.success()) 
			{
				JSONObject json = new JSONObject(response.getResponse());
				JSONArray stockArray = json.optJSONArray("body");
				stockSummaryRepository.deleteAll();
				
				saveSummaryData(stockArray);
			}
		} catch (Exception ex) {
			GLog.e("NISSAN", "Exception: failed to get SUMMARY stock info data, " + ex.getMessage());
		}

		return response;
	}

	/**
	 * A null array saves nothing, although the caller has already emptied the table. Each entry
	 * maps to one StockInfoSummaryDetails row. The first entry that throws ends the loop, and the
	 * transaction is always ended.
	 */
	private void saveSummaryData(JSONArray jsonArray) {
		System.out.println("nissan saving stock summary");
		if (jsonArray != null) {
			Repository.beginTransaction();
			try {
				for(int i=0;i<jsonArray.length();i++){
					JSONObject json = jsonArray.getJSONObject(i);
					StockInfoSummaryDetails sum = new StockInfoSummaryDetails();
					sum.setModelIdt(json.optLong("modelIdt"));
					sum.setVariantIdt(json.optLong("variantIdt"));
					sum.setVariantName(json.optString("variantName"));
					sum.setColorIdt(json.optLong("colorIdt"));
					sum.setColorName(json.optString("colorName"));
					sum.setColorCode(json.optString("colorCode"));
					sum.setLocationType(json.optString("locationType"));
					sum.setPackageName(json.optString("packageName"));
					sum.setRegionCode(json.optString("regionCode"));
					sum.setLocationName(json.optString("locationName"));
					sum.setCurQty(json.optInt("curQty"));
					sum.setPreQty(json.optInt("preQty"));
					sum.setModelGroupIdt(json.optInt("modelGroupIdt"));
					sum.setModelGroupName(json.optString("modelGroupName"));
					sum.setThreshold(json.optInt("threshold"));
					sum.setSort_order(json.optInt("sort_order"));
					sum.setVariant_sort_order(json.optInt("variant_sort_order"));
					stockSummaryRepository.save(sum);
				}
			} catch (Exception ex) {
				GLog.e("NISSAN", "Exception: failed to save normal stockinfo details");
				GLog.e("NISSAN", "Exception: " + ex.getMessage());
			} finally {
				Repository.endTransaction();
			}
		}
	}
}
