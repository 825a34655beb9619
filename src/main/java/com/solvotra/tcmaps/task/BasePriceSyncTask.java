/*
 * Downloads the model base prices and fee types that changed since the last recorded sync and
 * writes them to the local repositories. The constructor reads the last sync mark from
 * preferences. doInBackground first asks the server for its time, to use as the next mark, then
 * requests price and fee data starting from the old mark and saves it inside one repository
 * transaction. onPostExecute stores the new mark only after a successful response, so a failed run
 * repeats from the same point, and it reports the response through onCompleteCallback either way.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.dao.FeeTypeRepository;
import com.solvotra.tcmaps.db.dao.ModelBasePriceRepository;
import com.solvotra.tcmaps.db.domain.FeeType;
import com.solvotra.tcmaps.db.domain.ModelBasePrice;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.PriceFeeService;
import com.solvotra.tcmaps.web.ServerTimeService;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePriceSyncTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {

    /**
     * Progress counters read by onProgressUpdate; allCount is the denominator.
     */
    private Counter allCount = new Counter();
    private Counter doneCount = new Counter();

    private final PriceFeeService priceFeeService;
    private ModelBasePriceRepository modelBasePriceRepository;
    private FeeTypeRepository feeTypeRepository;
    private FileUtil fileUtil;

    /**
     * Both values are in milliseconds. lastsyncdate stays 0 when no mark has been stored, and that
     * value is passed to getPriceAndFee as the starting point.
     */
    private long lastsyncdate = 0;
    private long nextsyncdate = 0;

    private HttpResponseObject response;
    private ServerTimeService serverTimeService;


    public BasePriceSyncTask(Context context, OnSyncListener dp) {
        super(context, dp);

        priceFeeService = new PriceFeeService(context);
        serverTimeService = new ServerTimeService(context);
        modelBasePriceRepository = new ModelBasePriceRepository(context);
        feeTypeRepository = new FeeTypeRepository(context);


        fileUtil = FileUtil.getInstance(context);

        // This key must match the one written in onPostExecute; the initial 0 is the default when
        // nothing is stored.
        lastsyncdate = (long)fileUtil.getPreference("pricelist lastsync date",lastsyncdate);
        Log.d("LanguageSyncTask", "sync lastSyncDate pricelist = " + lastsyncdate);


    }
    @Override
    protected void onCompleteCallback(HttpResponseObject response) {
        super.onCompleteCallback(response);
    }

    @Override
    protected void onPrepareCallback() {
        super.onPrepareCallback();
    }

    @Override
    protected HttpResponseObject doInBackground(Void... params) {
        try {
            // Server time is read before the data request, so anything changed on the server while
            // the download runs falls after the stored mark and is fetched again next time.
            response = serverTimeService.getServerTime();
            if ( response != null && response.success()){
                nextsyncdate = Long.parseLong(response.getResponse());
            }
            else
            {
                // Falls back to the device clock when the server time cannot be read.
                nextsyncdate = new Date().getTime();
            }
            response = priceFeeService.getPriceAndFee(lastsyncdate);

            if(response != null && response.success()){
                // A JSONException while saving is rethrown as a RuntimeException and caught below,
                // so the task returns null and no mark is stored.
                saveModelBasePrice(response);
            }
            return response;

        } catch (Exception e) {
            Log.e("NISSAN", "Exception (BasePriceSyncTask): " + e.getMessage());
            return null;
        }
    }

    private void saveModelBasePrice(HttpResponseObject response) {
        try {
            JSONObject responseObj = new JSONObject(response.getResponse());
            // Model base prices and fee types arrive under these two arrays. The opt getters fill
            // absent fields with 0, an empty string or NaN instead of throwing.
            JSONArray jsonModelBasePrices = responseObj.optJSONArray("lsSearchConditionObj");
            JSONArray jsonFeeTypes = responseObj.optJSONArray("lsSearchResultObj");

            // Both loops share one transaction, and the finally block ends it even when a save
            // throws.
            Repository.beginTransaction();
            try {
            for (int i = 0; i < jsonModelBasePrices.length(); i++) {
                JSONObject jsonModelBasePrice = jsonModelBasePrices.optJSONObject(i);
                ModelBasePrice modelBasePrice = new ModelBasePrice();
                modelBasePrice.setIdt_category(jsonModelBasePrice.optInt("idtCategory"));
                modelBasePrice.setIdt_model_group(jsonModelBasePrice.optInt("idtModelGroup"));
                modelBasePrice.setModel_name(jsonModelBasePrice.optString("modelGroupName"));
                modelBasePrice.setVariant_id(jsonModelBasePrice.optInt("idtVariant"));
                modelBasePrice.setVariant_name(jsonModelBasePrice.optString("variantName"));
                modelBasePrice.setBase_price(jsonModelBasePrice.optDouble("variantPrice"));
                // isDelete is saved as a field on the row; no local row is deleted here.
                modelBasePrice.setIs_delete(jsonModelBasePrice.optInt("isDelete"));
                modelBasePriceRepository.save(modelBasePrice);
            }
            for (int i = 0; i < jsonFeeTypes.length(); i++) {
                JSONObject jsonFeeType = jsonFeeTypes.optJSONObject(i);
                FeeType feeTypeItem = new FeeType();
                feeTypeItem.setIdt_fee_of_state(jsonFeeType.optInt("idtFeeOfState"));
                feeTypeItem.setIdt_category(jsonFeeType.optInt("idtCategory"));
                feeTypeItem.setFee_name(jsonFeeType.optString("feeName"));
                feeTypeItem.setAmount(jsonFeeType.optDouble("feeAmount"));
                feeTypeItem.setUnit(jsonFeeType.optString("feeUnit"));
                feeTypeItem.setIdt_state(jsonFeeType.optString("idtState"));
                feeTypeItem.setIs_delete(jsonFeeType.optInt("isDelete"));
                feeTypeRepository.save(feeTypeItem);
            }
            } finally {
                Repository.endTransaction();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("NISSAN", "Exception (BasePriceSyncTask): saveModelBasePrice" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private boolean syncCompleted() {
        return doneCount.reachedMaxCount();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // With 3 of 4 done this gives 75. When allCount is 0, the 0/0 division yields NaN, which
        // casts to 0.
        int percentage = (int) ((double) doneCount.getCount() / (double) allCount.getCount() * 100);
        onProgressUpdateCallback(percentage);
    }

    @Override
    protected void onPostExecute(HttpResponseObject response) {
        // Only a successful response moves the mark forward and sets the firstsync flag. Both
        // branches still call onCompleteCallback, so the listener hears about failures too.
        if (response != null && response.success()) {
            fileUtil.savePreference("pricelist lastsync date",nextsyncdate);
            fileUtil.savePreference("pricelist firstsync",true);
            onCompleteCallback(response);
        } else {
            if(response == null){
                Log.d("NISSAN", "Exception: Timeout, unable to reach host");
            } else {
                Log.d("NISSAN", "Exception: " + String.valueOf(response.getStatusCode()) + ", " + response.getResponse());
            }
            onCompleteCallback(response);
        }
    }

    /**
     * A count checked against a target. reachedMaxCount tests exact equality, so a count that
     * passes the target never reports completion.
     */
    private class Counter {
        private int count = 0;
        private int maxCount;

        public Counter() { }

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
