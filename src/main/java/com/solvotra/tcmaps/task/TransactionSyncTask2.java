/*
 * Downloads transactions and their accessories from the server and stores them locally, reporting
 * progress and completion to the listener given to the constructor. The constructor reads the sync
 * timestamp, the last sync date and the user id once. doInBackground posts the last sync date and
 * the stored token, then saves the returned records inside one database transaction. Each saved or
 * skipped record advances doneCount and calls updateSyncProcessFlag, which publishes progress and,
 * once doneCount reaches its total, posts onCompleteCallback to the main thread. onPostExecute
 * reports completion itself only for failed requests and for responses with no records.
 */
package com.solvotra.tcmaps.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.dao.TransactionRepository;
import com.solvotra.tcmaps.db.dao.TranxAccessoryRepository;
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

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionSyncTask2 extends StandardAsyncTask<Void, Void, HttpResponseObject> {

    private TransactionService transactionService;
    private TransactionRepository transactionRepository;
    private TranxAccessoryRepository tranxAccessoryRepository;
    private UserLoginService userLoginService;
    private FileUtil fileUtil;
    /**
     * Kept as a field because the completion callback posted from updateSyncProcessFlag hands it
     * to the listener. It is assigned in doInBackground before any record is saved.
     */
    private HttpResponseObject response;
    /**
     * allCount and doneCount share one maximum, set in saveTransactionData to the number of
     * transactions plus accessories. doneCount reaching that maximum marks the sync complete.
     */
    private Counter allCount = new Counter();
    private Counter doneCount = new Counter();
    /**
     * Read once in init and stamped as the modified date on every transaction and accessory of
     * this run, so all rows saved together share one value.
     */
    private long currentDateTime = 0;
    private long lastsyncdate = 0;
    private String userid = "";

    public TransactionSyncTask2(Activity context, OnSyncListener listener) {
        super(context, listener);
        init(context, listener);
    }

    public TransactionSyncTask2(Context context, OnSyncListener listener) {
        super(context, listener);
        init(context, listener);
    }

    /**
     * Shared by both constructors. The sync date and the user id are fetched here, when the task
     * is built, not when it runs.
     */
    private void init(Context context, OnSyncListener listener) {
        transactionService = new TransactionService(context);
        transactionRepository = new TransactionRepository(context);
        tranxAccessoryRepository = new TranxAccessoryRepository(context);
        userLoginService = new UserLoginService(context);
        fileUtil = FileUtil.getInstance(context);

        currentDateTime = new Date().getTime();
        lastsyncdate = transactionService.getLastSyncDate();
        userid = userLoginService.getCurrentUserId();
    }

    @Override
    protected HttpResponseObject doInBackground(Void... ids) {
        HttpResponseObject response = null;
        try {
            JSONObject post_dict = new JSONObject();
            post_dict.put("syncDate", lastsyncdate);
            // When no token is stored, the literal default text is sent in its place.
            post_dict.put("token", fileUtil.getPreference("token", "no token"));

            this.response = transactionService.getTransactions(post_dict);

            if (!this.response.noRecordFound()) {

                GLog.d("NISSAN", "full response = " + this.response.getResponse());

                JSONObject json = new JSONObject(this.response.getResponse());
                // optJSONArray gives null for a missing key. A missing transactions array makes
                // saveTransactionData throw, and the catch below turns that into a null result. A
                // missing accessories array is allowed.
                JSONArray transactions = json.optJSONArray("transactions");
                JSONArray jsonAcces = json.optJSONArray("accessories");

                long before = new DateTime().getMillis();

                // The finally block ensures endTransaction is reached even when saving throws.
                Repository.beginTransaction();
                try {
                    saveTransactionData(transactions, jsonAcces); // insert
                } finally {
                    Repository.endTransaction();
                }

                GLog.d("NISSAN", "total time = " + (new DateTime().getMillis() - before));

            }

            response = this.response;

        } catch (Exception e) {
            // Any failure, whether in the request, the JSON parsing or the saving, yields null,
            // and onPostExecute logs that as an unreachable host.
            response = null;
            Log.e("NISSAN", "Exception (TransactionSyncTask): " + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Gives the percentage of handled records. When both counters are 0 there was nothing to
        // do, so it shows 100 instead of dividing by zero. For example, 3 transactions and 2
        // accessories give a total of 5, so after 2 records the progress is 40.
        int progress = (doneCount.getCount() == 0 && allCount.getCount() == 0) ? 100 : (int)(((double)doneCount.getCount() / (double)allCount.getCount()) * 100);
        onProgressUpdateCallback(progress);
    }

    @Override
    protected void onPostExecute(HttpResponseObject response) {
        // A null result from any exception in doInBackground, or an unsuccessful status, is handed
        // to the listener here.
        if (response == null || !response.success()) { // no network or exception in server side

            if(response == null) {
                Log.e("NISSAN", "Exception: Timeout, unable to reach host");
            } else {
                Log.e("NISSAN", "Exception: " + response.getStatusCode() + ", " + response.getResponse());
            }
            onCompleteCallback(response);

        } else if(response.noRecordFound()) {
            onCompleteCallback(response); // if records were found, updateSyncProcessFlag calls it when done
        }
    }

    /**
     * Sets the totals, then saves each transaction whose syncStatus is "changed" and afterwards
     * every accessory, advancing doneCount once per record so the last record triggers completion.
     * Any error is logged and rethrown as a RuntimeException, so the catch in doInBackground
     * returns null.
     */
    private List<Transaction> saveTransactionData(JSONArray jsonarray, JSONArray jsonarrayAcces) {

        // set up progress marker
        allCount.setMaxCount(jsonarray.length() + (jsonarrayAcces != null ? jsonarrayAcces.length() : 0));
        // allCount is set straight to its maximum because it only serves as the divisor for
        // progress.
        allCount.setCount(allCount.getMaxCount());
        doneCount.setMaxCount(allCount.getMaxCount());

        List<Transaction> array = null;

        try {

            array = new ArrayList<>();

            // With an empty transactions array, updateSyncProcessFlag runs before any accessory is
            // saved. If there are no accessories either, both totals are 0 and doneCount already
            // equals its maximum, so completion is posted at once.
            if (jsonarray.length() == 0) {
                GLog.d("NISSAN", "No record found");
                updateSyncProcessFlag(); // update progress
                saveAccessories(jsonarrayAcces);
            } else {

                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject json = jsonarray.getJSONObject(i);

                    Transaction tranx = new Transaction();
                    tranx.setBookingId(json.optInt("bookingId"));
                    tranx.setCustomerName(json.optString("customerName"));
                    tranx.setBookingNo(json.optString("bookingNo"));
                    tranx.setBookingDate(json.optString("bookingDate"));
                    tranx.setBookingStatus(json.optString("bookingStatus"));
                    tranx.setBookingStatusDesc(json.optString("statusDescription"));
                    tranx.setLocation(json.optString("location"));

                    tranx.setMovementType(json.optString("movementType"));
                    tranx.setChassisNo(json.optString("chassisNo"));
                    tranx.setEngineNo(json.optString("engineNo"));

                    tranx.setModel(json.optString("model"));
                    tranx.setVariant(json.optString("variant"));
                    tranx.setColor(json.optString("color"));
                    tranx.setRegistrationNo(json.optString("registrationNo"));

                    tranx.setRegistrationDate(json.optString("registrationDate"));

                    // syncStatus decides below whether the record is stored. A missing status
                    // reads as an empty string and is skipped.
                    tranx.setStatus(json.optString("syncStatus"));
                    tranx.setUserId(userid);
                    tranx.setModifiedDate(currentDateTime);

                    GLog.d("NISSAN", "saving each transaction...");

                    if (tranx.getStatus().equalsIgnoreCase("changed")) {

                        // Existing accessories of this booking are deleted before the save. The
                        // accessories array, saved after the loop, then supplies the current set.
                        // Deleting after saveAccessories would wipe the rows it had just saved.
                        tranxAccessoryRepository.deleteBy("booking_id", Long.valueOf(tranx.getBookingId()));

                        GLog.d("NISSAN", "saving transaction");
                        transactionRepository.save(tranx);
                        doneCount.increment();
                        updateSyncProcessFlag(); // update progress
                    } else {
                        doneCount.increment();
                        updateSyncProcessFlag(); // update progress
                    }

                }

                saveAccessories(jsonarrayAcces);

            }
        } catch (Exception e) {
            array = null;
            Log.e("NISSAN", "Exception: (saveTransaction) - " + e.getLocalizedMessage());
            throw new RuntimeException(e);
        }

        return array;
    }

    /**
     * Saves each accessory with this run's timestamp and counts it toward progress. A null array
     * saves nothing and counts nothing.
     */
    private void saveAccessories(JSONArray jsonarrayAccesories) {

        if (jsonarrayAccesories != null && !jsonarrayAccesories.equals("null")) {

            for (int i = 0; i < jsonarrayAccesories.length(); i++) {
                JSONObject json = jsonarrayAccesories.optJSONObject(i);

                TranxAccessory tranxAccessory = new TranxAccessory();
                tranxAccessory.setBookingId(json.optLong("bookingId"));
                tranxAccessory.setCode(json.optString("code"));
                tranxAccessory.setName(json.optString("name"));
                tranxAccessory.setDescription(json.optString("description"));
                tranxAccessory.setQty(json.optInt("quantity"));
                tranxAccessory.setPkg(json.optString("packages"));
                tranxAccessory.setModifiedDate(currentDateTime);

                GLog.d("NISSAN", "saving tranx accessory: " + tranxAccessory.getCode());

                tranxAccessoryRepository.save(tranxAccessory);

                doneCount.increment(); // update progress
                updateSyncProcessFlag(); // update progress

            }
        }

    }

    /**
     * Completion is tested by exact equality with maxCount, so each record must be counted exactly
     * once for the sync to finish.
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

        private void increment() { count = getCount() + 1; }

        private void increment(int i) { count = getCount() + i; }
    }

    /**
     * Runs on the background thread after each handled record. publishProgress drives
     * onProgressUpdate. Once doneCount reaches its total, the callback is posted to the main
     * looper and receives the response field set in doInBackground. With a null context, no
     * callback is posted.
     */
    private void updateSyncProcessFlag() {

        publishProgress();

        if (syncCompleted()) {

            if (context != null) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        onCompleteCallback(response);
                    }
                });

            }
        }
    }

    private boolean syncCompleted() {
        return doneCount.reachedMaxCount();
    }

}
