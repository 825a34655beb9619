/*
 * Downloads the customer interest catalogue changed since the last recorded sync and stores each
 * entry locally, reporting progress per row. doInBackground sends the login token and the stored
 * sync time, then hands a successful response to saveData. saveData parses the body array inside
 * one repository transaction. Each saved row advances the inner Counter and calls publishProgress,
 * so onProgressUpdate can report a percentage on the UI thread. onPostExecute records the task's
 * creation time as the new sync time only when the response succeeded, then always passes the
 * response, or null on failure, to the completion callback.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.bravador.nissan.domain.Interest;
import com.solvotra.tcmaps.db.dao.InterestRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.ContactService;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.UserLoginService;


import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class InterestSyncTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {
    private static final String EXCEPTION = "InterestSyncTask Exception: ";

    /**
     * Shared between the worker thread, which increments it in saveData, and the UI thread, which
     * reads it in onProgressUpdate.
     */
    private Counter counter = new Counter();

    private UserLoginService userLoginService;
    private ContactService contactService;
    private InterestRepository interestRepository;
    private FileUtil fileUtil;

    /**
     * Captured once in the constructor. Every saved row gets it as its modified date, and it
     * becomes the stored sync time on success.
     */
    private long currentDateTime;
    private HttpResponseObject response;

    public InterestSyncTask(Context c, OnSyncListener listener) {
        super(c, listener);
        userLoginService = new UserLoginService(c);
        contactService = new ContactService(c);
        interestRepository = new InterestRepository(c);
        fileUtil = FileUtil.getInstance(c);
        currentDateTime = new DateTime().getMillis();
    }

    @Override
    protected HttpResponseObject doInBackground(Void... params) {

        // Defaults to 0 on the first run, so the request asks for every interest.
        long lastsyncdate = (long) fileUtil.getPreference("interest lastsync date", (long) 0);
        try {
            JSONObject reqElem = new JSONObject();
            reqElem.put("token", userLoginService.getToken());
            reqElem.put("syncDate", lastsyncdate);

            response = contactService.getCustomerInterests(reqElem);
            saveData(response);
        } catch (Exception ex) {
            Log.d("AUTOCORP", EXCEPTION + ex.getMessage());
            response = null;
        }

        // Null if the request or saving threw, so onPostExecute records no new sync date.
        return response;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

        // Example: with 4 rows, the updates read 25, 50, 75 and 100. The counter is read when each
        // update is delivered, so a later value than the one just published may appear.
        onProgressUpdateCallback(counter.getDonePercentage());
    }

    private void saveData(HttpResponseObject response) throws Exception {
        // A failed or null response writes nothing and leaves the counter at zero. doInBackground
        // still returns it, and onPostExecute then skips saving the sync date.
        if(response != null && response.success()) {

            Log.d("AUTOCORP", "interests full response = " + response.getResponse());
            JSONObject obj = new JSONObject(response.getResponse());
            JSONArray arr = obj.getJSONArray("body");
            counter.setMaxCount(arr.length());
            Repository.beginTransaction();
            try {
            for(int i = 0; i < arr.length(); i++) {
                JSONObject temp = arr.getJSONObject(i);

                Interest interest = new Interest();
                // optInt and optString fill in 0 or an empty string for missing keys, so a sparse
                // row is still saved rather than failing the batch.
                interest.setProductConfigId(temp.optInt("productConfigIdt"));
                interest.setModelId(temp.optInt("modelIdt"));
                interest.setModel(temp.optString("modelDesc"));
                interest.setVariantId(temp.optString("modelTypeIdt"));
                interest.setVariant(temp.optString("modelTypeDesc"));
                interest.setColorId(temp.optInt("colorIdt"));
                interest.setColor(temp.optString("colorDesc"));
                interest.setStatus(temp.optString("syncStatus"));
                interest.setModifiedDate(currentDateTime);
                interest.setGroupSortOrder(temp.optInt("groupSortOrder"));
                interest.setVariantSortOrder(temp.optInt("variantSortOrder"));
                interest.setColorSortOrder(temp.optInt("colorSortOrder"));
                interest.setIs_deleted(temp.optInt("is_deleted"));
                interestRepository.save(interest);
                counter.increment();
                publishProgress();
            }
            } finally {
                // Runs even when a row throws, so the transaction opened above is closed before
                // the exception reaches doInBackground.
                Repository.endTransaction();
            }
        }
    }

    private void updateSyncProcessFlag() {
        if(syncCompleted()) {
            onCompleteCallback(response);
        }
    }

    private boolean syncCompleted() {
        return counter.reachedMaxCount();
    }

    @Override
    protected void onPostExecute(HttpResponseObject response) {
        if(response != null && response.success()) {
            long mills = currentDateTime;
            // Device time taken when the task was created, before the request, is stored, not a
            // server time. It is the value sent as syncDate on the next run.
            fileUtil.savePreference("interest lastsync date", mills);
            fileUtil.savePreference("interest firstsync", (boolean) true);
        }

        onCompleteCallback(response);
    }

    private class Counter {
        private int count;
        private int maxCount;

        public Counter() {
            count = 0;
            maxCount = 0;
        }

        private int getCount() {
            return this.count;
        }

        private void setCount(int count) {
            this.count = count;
        }

        private int getMaxCount() {
            return this.maxCount;
        }

        /**
         * An empty batch sets both values to -1, so reachedMaxCount is true at once and
         * getDonePercentage yields 100 (-1 divided by -1).
         */
        private void setMaxCount(int maxCount) {
            if(maxCount == 0) {
                this.count = -1;
                this.maxCount = -1;
                return;
            }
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
         * The int cast truncates, so 2 of 3 gives 66, not 67.
         */
        private int getDonePercentage() {
            return (int) (((double) count / (double) maxCount) * 100);
        }

        private void reset() {
            this.count = 0;
            this.maxCount = 0;
        }

    }
}
