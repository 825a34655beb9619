/*
 * Fetches the branch list from ContactService, saves each branch with one shared modification
 * time, and reports progress for each row. doInBackground parses the body array and writes every
 * row inside one repository transaction, publishing progress after each save. onPostExecute then
 * records the device time as the last branch sync on success and passes the response, successful
 * or not, to onCompleteCallback.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.dao.BranchRepository;
import com.solvotra.tcmaps.db.domain.Branch;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.ContactService;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class BranchSyncTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {

    private static final String EXCEPTION = "BranchSyncTask Exception: ";
    private UserLoginService userLoginService;
    private ContactService contactService;
    private BranchRepository branchRepository;
    private Counter counter = new Counter();

    private FileUtil fileUtil;
    private HttpResponseObject response;
    /**
     * Set once in the constructor, so every branch saved by a run gets the same modifiedDate, even
     * if saving takes several seconds.
     */
    private long currentDateTime;

    public BranchSyncTask(Context context, OnSyncListener dp) {
        super(context, dp);
        userLoginService = new UserLoginService(context);
        contactService = new ContactService(context);
        branchRepository = new BranchRepository(context);
        fileUtil = FileUtil.getInstance(context);
        currentDateTime = new DateTime().getMillis();
    }


    @Override
    protected HttpResponseObject doInBackground(Void... params) {
        try {

            response = contactService.getBranches();

            // saveData writes nothing for a null or failed response, and that response is returned
            // unchanged.
            saveData(response);

        } catch (Exception e) {
            // The exception is logged and null is returned, so onPostExecute stores no sync
            // date.
            Log.d("NISSAN", EXCEPTION + e.getMessage());
            response = null;
        }
        return response;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // The percentage comes from Counter, which divides saved rows by the size of the body
        // array.
        onProgressUpdateCallback(counter.getDonePercentage());
    }

    private void saveData(HttpResponseObject response) throws Exception {
        if (response != null && response.success()) {
            Log.d("NISSAN", "branches full response = "+response.getResponse());
            JSONObject jsonObj = new JSONObject(response.getResponse());
            // getJSONArray throws when body is missing; doInBackground catches that and returns
            // null.
            JSONArray body = jsonObj.getJSONArray("body");

            // Set before the loop so the progress percentages have their denominator; an empty
            // body goes through the -1 case in Counter.
            counter.setMaxCount(body.length());
            Repository.beginTransaction();
            try {
            for (int i = 0; i < body.length(); i++) {
                JSONObject jsonObject = body.getJSONObject(i);
                Branch branch = new Branch();
                branch.setBranchCode(jsonObject.optString("branchEbsCode"));
                branch.setBranchName(jsonObject.optString("branchName"));
                branch.setRegionCode(jsonObject.optString("regionEbsCode"));
                branch.setModifiedDate(currentDateTime);

                branchRepository.save(branch);
                counter.increment();
                // Each saved row triggers onProgressUpdate on the main thread.
                publishProgress();
            }
            } finally {
                Repository.endTransaction();
            }
        }
    }

    /**
     * Reports completion only once every row has been counted; with an empty list, the -1/-1
     * counter state already counts as reached.
     */
    private void updateSyncProcessFlag() {
        if (syncCompleted()) {
            onCompleteCallback(response);
        }
    }

    private boolean syncCompleted() {
        return counter.reachedMaxCount();
    }

    @Override
    protected void onPostExecute(HttpResponseObject response) {
        if (response != null && response.success()) {
            // Stores the device time at completion, unlike BasePriceSyncTask, which stores server
            // time read before its request.
            long mills = new Date().getTime();
            fileUtil.savePreference("branch lastsync date", mills);
            fileUtil.savePreference("branch firstsync", true);
        }
        onCompleteCallback(response);

    }


    private class Counter {
        private int count = 0;
        private int maxCount = 0;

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
            // An empty list sets both values to -1, so reachedMaxCount is true and
            // getDonePercentage gives -1 / -1 * 100 = 100 instead of dividing by zero.
            if (maxCount == 0) {
                this.count = -1;
                this.maxCount = -1;
            } else {
                this.maxCount = maxCount;
            }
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

        private int getDonePercentage() {
            // For 3 of 4 rows: 3.0 / 4.0 * 100 = 75, then truncated to an int.
            return (int) ((double) count / (double) maxCount * 100);
        }

        private void reset() {
            this.count = 0;
            this.maxCount = 0;
        }
    }
}
