/*
 * Downloads the access matrix for the logged-in user and replaces the locally stored permissions
 * with it. doInBackground sends only the login token, so each run fetches the full matrix rather
 * than changes since a date. saveData takes the first element of the body array and deletes all
 * stored AccessMatrix rows. It then saves one row per entry of that element's accessMatrixes
 * array, stamping each row with the role and username held in preferences. getModuleId turns a
 * known module code into a fixed id, and saveData falls back to the id in the reply otherwise.
 * onPostExecute records the finish time on success and always calls the completion callback.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.dao.AccessMatrixRepository;
import com.solvotra.tcmaps.db.dao.BranchRepository;
import com.solvotra.tcmaps.db.domain.AccessMatrix;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.MatrixService;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class MatrixSyncTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {
    private static final String EXCEPTION = "MatrixSyncTask Exception: ";
    private Counter counter = new Counter();
    private UserLoginService userLoginService;
    private MatrixService matrixService;
    private BranchRepository branchRepository;
    private FileUtil fileUtil;
    /**
     * Set in the constructor but not used for the sync time; onPostExecute takes a fresh Date
     * instead.
     */
    private long currentDateTime;
    private HttpResponseObject response;
    private AccessMatrixRepository accessMatrixRepository;
    public MatrixSyncTask(Context c, OnSyncListener listener) {
        super(c, listener);
        userLoginService = new UserLoginService(c);
        branchRepository = new BranchRepository(c);
        matrixService = new MatrixService(c);
        fileUtil = FileUtil.getInstance(c);
        currentDateTime = new DateTime().getMillis();
        accessMatrixRepository = new AccessMatrixRepository(c);
    }

    @Override
    protected HttpResponseObject doInBackground(Void... params) {
        try {
            JSONObject reqElem = new JSONObject();
            reqElem.put("token", userLoginService.getToken());

            // the payload holds the login token, so only its size is printed
            System.out.println("payload matrix : "+reqElem.length()+" field(s)");
            response = matrixService.getMatrix(reqElem);
            saveData(response);
        } catch (Exception ex) {
            // Clearing response makes onPostExecute skip the sync-time save and pass null to the
            // listener.
            response = null;
            ex.printStackTrace();
            Log.d("AUTOCORP e", (new StringBuilder()).append(EXCEPTION).append(ex.getMessage()).toString());
        }
        return response;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        onProgressUpdateCallback(counter.getDonePercentage());
    }

    private void saveData(HttpResponseObject response) throws Exception {
        if(response != null && response.success()) {
            Log.d("AUTOCORP", (new StringBuilder()).append("matrix full response = ").append(response.getResponse()).toString());
            JSONObject obj = new JSONObject(response.getResponse());
            JSONArray arr = obj.getJSONArray("body");
            counter.setMaxCount(arr.length());
            // The transaction spans the delete and all inserts, and endTransaction in the finally
            // block closes it even when a row throws.
            Repository.beginTransaction();
            try {
            if(arr != null){
                // Only body[0] is read. An empty body throws here, so nothing is deleted or saved,
                // and the sync is not recorded.
                JSONObject temp = arr.getJSONObject(0);
                // If accessMatrixes is absent, the existing rows are kept, because deleteAll only
                // runs when the array is present.
                JSONArray jacc =  temp.optJSONArray("accessMatrixes");
                if(jacc != null) {
                    // Role and username come from preferences, defaulting to 0 and an empty
                    // string, and the same values are copied onto every row.
                    int role = ((Integer) fileUtil.getPreference("login user role", Integer.valueOf(0))).intValue();
                    String username = (String) fileUtil.getPreference("login username", "");
                    // Cleared before inserting so the table holds only entries from this reply. An
                    // empty accessMatrixes array leaves it empty.
                    accessMatrixRepository.deleteAll();
                    for(int i = 0; i < jacc.length(); i++) {
                        JSONObject jta = jacc.getJSONObject(i);
                        AccessMatrix am = new AccessMatrix();
                        am.setRole(role);
                        am.setUsername(username);
                        am.setModifiedDate(System.currentTimeMillis());
                        // getString and getInt throw on a missing key, which aborts the loop;
                        // doInBackground then returns null.
                        String code = jta.getString("module_code");
                        // Example: "SIViewStock" maps to 5 whatever moduleId the reply holds. An
                        // unrecognised code yields 0, so the reply's moduleId is used instead.
                        int id = getModuleId(code);
                        if(id == 0)
                            am.setModuleId(jta.getInt("moduleId"));
                        else
                            am.setModuleId(id);
                        am.module_code = code;
                        am.can_delete = jta.getString("can_delete");
                        am.can_modify = jta.getString("can_modify");
                        am.can_create = jta.getString("can_create");
                        am.can_read = jta.getString("can_read");
                        accessMatrixRepository.save(am);
                    }
                }
            }
            } finally {
                Repository.endTransaction();
            }
        }
    }

    private void updateSyncProcessFlag() {
        if(syncCompleted())
            onCompleteCallback(response);
    }

    private boolean syncCompleted() {
        return counter.reachedMaxCount();
    }

    @Override
    protected void onPostExecute(HttpResponseObject response) {
        if(response != null && response.success()) {
            // Unlike the creation-time stamp held in currentDateTime, this records the moment the
            // task finishes.
            Date d = new Date();
            long mills = d.getTime();
            fileUtil.savePreference("matrix lastsync date", Long.valueOf(mills));
            fileUtil.savePreference("matrix firstsync", Boolean.valueOf(true));
        }
        onCompleteCallback(response);
    }

    /**
     * Maps exact, case-sensitive module codes to the ids 1 to 13. Any other code returns 0, which
     * saveData treats as not found. A null code would throw from the string switch.
     */
    public int getModuleId(String moduleCode) {
        int result = 0;
        switch(moduleCode) {
            case "CTViewContact": // 1.
                result = 1;
                break;

            case "TSViewTransactions":// 2.
                result = 2;
                break;

            case "PSViewPresentation": // 3.
                result = 3;
                break;

            case "PLViewPriceList": // 4.
                result = 4;
                break;

            case "SIViewStock": // 5.
                result = 5;
                break;

            case "EVViewEvents": // 6.
                result = 6;
                break;

            case "FBViewFeeback": // 7.
                result = 7;
                break;

            case "CLViewLogs": // 8.
                result = 8;
                break;

            case "ITViewIteractiveTools": // 9.
                result = 9;
                break;

            case "NTViewNotification": // 10.
                result = 10;
                break;

            case "DSViewDynamicSheet": // 11.
                result = 11;
                break;

            case "SRViewSurvey": // 12.
                result = 12;
                break;

            case "CMCoaching&Monitoring": // 13.
                result = 13;
                break;
        }


        return result;
    }
    private class Counter {
        private int count;
        private int maxCount;

        private int getCount() {
            return count;
        }

        private void setCount(int count) {
            this.count = count;
        }

        private int getMaxCount() {
            return maxCount;
        }

        /**
         * Zero entries sets both values to -1, so reachedMaxCount is true at once and
         * getDonePercentage gives 100.
         */
        private void setMaxCount(int maxCount) {
            if(maxCount == 0) {
                count = -1;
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

        /**
         * The int cast truncates, so 2 of 3 gives 66.
         */
        private int getDonePercentage() {
            return (int) (((double) count / (double) maxCount) * 100D);
        }

        private void reset() {
            count = 0;
            maxCount = 0;
        }

        public Counter() {
            count = 0;
            maxCount = 0;
        }
    }
}
