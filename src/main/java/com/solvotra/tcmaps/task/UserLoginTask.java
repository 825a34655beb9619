/*
 * Logs a user in and, on success, sets up the device account and stores the session locally.
 * doInBackground first clears saved credentials if the last login is too old, tries to obtain a
 * push registration id, then calls the login service with the username, password and stored
 * registration id. A successful response creates the sync account. onPostExecute stores the token,
 * role, branch and access matrix from the response body and marks the user as logged in. It always
 * ends by passing the response, which may be null or rewritten to status 500, to
 * onCompleteCallback.
 */
package com.solvotra.tcmaps.task;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.bravador.util.ContactUtil;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.LoginActivity;
import com.solvotra.tcmaps.db.dao.AccessMatrixRepository;
import com.solvotra.tcmaps.db.domain.AccessMatrix;
import com.solvotra.tcmaps.service.SchedulerService;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.GLog;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.GCMService;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.UserLoginService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserLoginTask extends StandardAsyncTask<String, Void, HttpResponseObject> {

    private AccountAuthenticatorActivity activity;
    private String username;
    private String password;
    private FileUtil fileUtil;
    private HttpResponseObject response;
    private UserLoginService userLoginService;
    private AccessMatrixRepository accessMatrixRepository;
    private boolean successCreateAccount = false;

    /**
     * Number of whole days since the last login after which checkSessionExpiryDate clears the
     * saved credentials.
     */
    public static final int EXPIRY_DURATION_IN_DAYS = 30;
    /**
     * Number of registration attempts in registerGCM before retries are handed to
     * SchedulerService.
     */
    public static final int MAX_GCM_NUM_OF_TRAIL = 3;

    public static final String EXCEPTION = "Exception (" + UserLoginTask.class.getSimpleName() + "): ";

    public UserLoginTask(Context context, String username, String password, OnSyncListener listener) {
        super(context, listener);
        // The context must be an AccountAuthenticatorActivity or this cast throws. The activity
        // receives the account result in processSuccessfulResponse.
        this.activity = (AccountAuthenticatorActivity) context;
        this.fileUtil = FileUtil.getInstance(context);

        userLoginService = new UserLoginService(context);
        accessMatrixRepository = new AccessMatrixRepository(context);

        this.username = username;
        this.password = password;
    }

    @Override
    protected HttpResponseObject doInBackground(String... params) {

        HttpResponseObject response = null;
        try {
            checkSessionExpiryDate(); // if expired, clear stored login details
            registerGCM();
            // Read from preferences after registerGCM has run. When nothing is stored, the empty
            // default is sent and login still proceeds.
            String gcmRegId = (String) fileUtil.getPreference("gcm registration id", "");

            this.response = userLoginService.login(username, password, gcmRegId);
            processSuccessfulResponse(this.response);

            response = this.response;

        } catch (Exception e) {
            Log.e("NISSAN", "do in background " + EXCEPTION + e.getMessage());
            // Any exception, including an unparsable stored login date, gives a null result, which
            // onPostExecute passes on without storing anything.
            response = null;
        }

        return response;
    }



    @Override
    protected void onPostExecute(HttpResponseObject response) {

        if (response != null) {

            try {

                // Parsing comes before the status check, so a body that is not JSON skips both
                // branches and goes to the catch.
                JSONObject json = new JSONObject(response.getResponse());

                GLog.d("NISSAN", "login response status = " + response.getStatusCode());
                if (response.success()) {
                    // Missing fields become empty strings or 0 through the opt getters. A missing
                    // body leaves body null, so the next call throws into the catch.
                    JSONObject body= json.optJSONObject("body");
                    String token= body.optString("token");
                    String username= body.optString("username");
                    int userRole= body.optInt("idtRole");
                    String branchName= body.optString("branchName");
                    String regionName= body.optString("regionName");
                    String branchId= body.optString("idtBranch");
                    fileUtil.savePreference("token", token);
                    fileUtil.savePreference("login user role", userRole);
                    fileUtil.savePreference("idtBranch", branchId);

                    // Runs before the new rows are saved, and also when the response has no
                    // accessMatrixes array.
                    accessMatrixRepository.deleteAll();
                    JSONArray matrix = body.optJSONArray("accessMatrixes");
                    if(matrix!=null){
                        for(int i=0;i<matrix.length();i++){
                            // getString and getInt throw when a field is missing. The catch then
                            // skips the remaining rows and every preference saved after the loop,
                            // but the listener is still called.
                            JSONObject obj = matrix.getJSONObject(i);
                            AccessMatrix am = new AccessMatrix();
                            am.setRole(userRole);
                            am.setUsername(this.username);
                            am.setModifiedDate(System.currentTimeMillis());
                            String code = obj.getString("module_code");
                            // Known module codes map to fixed ids, and only an unknown code, which
                            // gives 0, falls back to the server's moduleId. For example,
                            // "SIViewStock" always becomes 5.
                            int id = getModuleId(code);
                            if(id == 0)
                                am.setModuleId(obj.getInt("moduleId"));
                            else
                                am.setModuleId(id);
                            am.module_code = code;
                            am.can_delete = obj.getString("can_delete");
                            am.can_modify = obj.getString("can_modify");
                            am.can_create = obj.getString("can_create");
                            am.can_read = obj.getString("can_read");
                            accessMatrixRepository.save(am);
                        }
                    }else{
                        Log.e("NISSAN","No Access Matrix provided!");
                    }

                    ContactUtil.switchUser((AccountAuthenticatorActivity) context, this.username);


                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // The typed username is stored as the login name, while the body's username
                    // field goes to the real-name preference.
                    fileUtil.savePreference("login username", this.username);
                    fileUtil.savePreference("user real name", body.optString("username"));
                    fileUtil.savePreference("login password", MyUtil.md5Encrypt(this.password));
                    fileUtil.savePreference("login user role", body.optInt("idtRole"));
                    fileUtil.savePreference("login user branch", body.optString("branchName"));
                    fileUtil.savePreference("login user region", body.optString("regionName"));
                    // Written in the same pattern that checkSessionExpiryDate parses on the next
                    // login.
                    fileUtil.savePreference("login lastdate", f.format(new Date())); // update last login date
                    fileUtil.savePreference("is logged in", true);

                    LoginActivity.setIsLoggedIn(true);

                } else { // fail
                    // Any non-success status is rewritten to 500 before the listener sees it.
                    response.setStatusCode(500); // change status code to 500
                    Log.e("NISSAN", "Exception: request failed with code: " + response.getStatusCode());
                }

            } catch (Exception e) {
                Log.e("NISSAN", "on post " + EXCEPTION + e.getMessage());
            }
        }

        onCompleteCallback(response);
    }

    public int getModuleId(String code){
        switch (code){
            case "CTViewContact": return 1;
            case "TSViewTransactions": return 2;
            case "PSViewPresentation": return 3;
            case "PLViewPriceList": return 4;
            case "SIViewStock": return 5;
            case "EVViewEvents": return 6;
            case "FBViewFeeback": return 7;
            case "CLViewLogs": return 8;
            case "ITViewIteractiveTools": return 9;
            case "NTViewNotification": return 10;
            case "DSViewDynamicSheet": return 11;
            case "SRViewSurvey": return 12;
            case "CMCoaching&Monitoring": return 13;
            default: return 0;
        }
    }

    /**
     * Acts only on a successful response, on the background thread. The account is made syncable
     * and set to sync automatically for the contact authority before it is added.
     * addAccountExplicitly returns false when the account already exists, and then no
     * authenticator result is set. Returns true on every path.
     */
    private boolean processSuccessfulResponse(HttpResponseObject response) {

        if (response != null && response.success()) {

            Account account = new Account(this.username, context.getString(R.string.ACCOUNT_TYPE));
            AccountManager accountManager = AccountManager.get(context);

            ContentResolver.setIsSyncable(account, context.getString(R.string.CONTACT_AUTHORITY), 1);
            ContentResolver.setSyncAutomatically(account, context.getString(R.string.CONTACT_AUTHORITY), true);

            if (accountManager.addAccountExplicitly(account, this.password, null) ) {

                Bundle result = new Bundle();

                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);

                activity.setAccountAuthenticatorResult(result);
            }

            // A one-off update flag is removed after a successful login.
            if(fileUtil.getPreference("v1.13.1 new update", false) != null) {
                fileUtil.deletePreference("v1.13.1 new update"); // remove
            }

        }

        return true;
    }

    private void checkSessionExpiryDate() throws Exception {
        // clear stored login details once the last login is too old
        String lastLoginDateText = (String)fileUtil.getPreference("login lastdate", "");

        // With no stored date there is nothing to check.
        if(!lastLoginDateText.equals("")) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date currentDate = new Date();
            // A stored value not in this pattern makes parse throw, which aborts the login in
            // doInBackground.
            Date lastLoginDate = f.parse(lastLoginDateText);

            // Counts whole days between the two dates, and expiry needs strictly more than 30. A
            // login 30 days ago is kept; one 31 days ago clears the username, password and date.
            Days days = Days.daysBetween(new DateTime(lastLoginDate), new DateTime(currentDate));

            if (days.getDays() > EXPIRY_DURATION_IN_DAYS) { // expired...

                fileUtil.deletePreference("login username");
                fileUtil.deletePreference("login password");
                fileUtil.deletePreference("login lastdate");

            }

        }

    }

    private void registerGCM() {
        GCMService gcmService = new GCMService(context);
        boolean success = false;

        // maximum 3 times try get reg id successfully, else call scheduler service to retry again later
        for (int i = 0; i < MAX_GCM_NUM_OF_TRAIL; i++) {
            // An empty id counts as a failed attempt. The loop stops at the first non-empty id.
            String regid = gcmService.registerRegId();

            GLog.d("NISSAN", "regId = " + regid);
            Log.d("DEVTAG", "log in reg number:" + regid);
            if (!regid.equals("")) {
                success = true;
                break;
            }
        }

        if(!success) { // registration still failing, let the scheduler service retry later
            // The service is started with the key "gcm registration", and the login carries on
            // without waiting for it.
            Intent i = new Intent(context, SchedulerService.class);
            i.putExtra("key", "gcm registration");

            context.startService(i);
        }
    }
}
