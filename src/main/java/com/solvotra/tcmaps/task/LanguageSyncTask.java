/*
 * Downloads localized message labels changed since the stored language sync time and saves them
 * through LanguageRepository. doInBackground passes that time to LanguageService and hands the
 * response to saveData. saveData reads a top-level JSON array and saves one Language per element
 * inside a repository transaction, publishing progress after each. Any exception from the request
 * or from saving turns the result into null. onPostExecute stores the task's creation time and the
 * first-sync flag only for a successful response, then always calls the completion callback.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.dao.InterestRepository;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.Language;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.ContactService;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.LanguageService;
import com.solvotra.tcmaps.web.UserLoginService;


import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageSyncTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {
    private static final String EXCEPTION = "LanguageSyncTask Exception: ";

    /**
     * Incremented on the worker thread in saveData and read on the UI thread in onProgressUpdate.
     */
    private Counter counter = new Counter();

    private UserLoginService userLoginService;
    private ContactService contactService;
    private LanguageRepository languageRepository;
    private InterestRepository interestRepository;
    private FileUtil fileUtil;
    private LanguageService languageService;

    /**
     * Taken in the constructor, before the request is sent, and stored as the next sync time on
     * success.
     */
    private long currentDateTime;
    private HttpResponseObject response;

    public LanguageSyncTask(Context c, OnSyncListener listener) {
        super(c, listener);
        languageService = new LanguageService(c);

        languageRepository = new LanguageRepository(c);
        fileUtil = FileUtil.getInstance(c);
        currentDateTime = new DateTime().getMillis();
    }

    @Override
    protected HttpResponseObject doInBackground(Void... params) {
        // Defaults to 0 on the first run, which asks for every label.
        long lastsyncdate = (long) fileUtil.getPreference("language lastsync date", (long) 0);
        Log.d("LanguageSyncTask","lastsyncdate -> "+lastsyncdate);
        try {
            response = languageService.getAvailableLanguage(lastsyncdate);
            Log.d("LanguageSyncTask","response -> "+response);
            Log.d("LanguageSyncTask","response.getResponse() -> "+response.getResponse());

            saveData(response);
        } catch (Exception ex) {
            Log.d("AUTOCORP", EXCEPTION + ex.getMessage());
            response = null;
        }

        return response;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

        onProgressUpdateCallback(counter.getDonePercentage());
    }

    /**
     * Unlike the interest sync, the reply body is the array itself, not an object with a body
     * field.
     */
    private void saveData(HttpResponseObject response) throws Exception {
        if(response != null && response.success()) {

            Log.d("AUTOCORP", "interests full response = " + response.getResponse());
            // an empty reply means nothing changed since the last sync
            if (TextUtils.isEmpty(response.getResponse())) {
                return;
            }

            JSONArray arr = new JSONArray(response.getResponse());

            // A length of 0 sets the counter to -1 of -1, which reads as complete and 100 percent.
            counter.setMaxCount(arr.length());
            try {
            // Begun inside the try, so endTransaction in the finally block runs even if
            // beginTransaction itself throws.
            Repository.beginTransaction();
                Log.e("AddLang","=== data.length()"+arr.length() + " ===");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = arr.getJSONObject(i);
                    Language language = new Language();
                    // Missing keys become empty strings, so a row is saved even without a label or
                    // locale.
                    language.setLangLabel(temp.optString("messageCode"));
                    language.setLangContent(temp.optString("messageValue"));
                    language.setLangLocale(temp.optString("localeCode"));
                    languageRepository.save(language);
                    counter.increment();
                    publishProgress();
                }

                Log.e("AddLang","=== data.length()"+arr.length() + " ===");
                Log.e("AddLang","=== Done Add new Lang ===");

            }
            catch (Exception ex){
                // Logged and rethrown so doInBackground still sees the failure and returns null,
                // which stops onPostExecute from advancing the sync time.
                Log.e("AUTOCORP",String.valueOf(ex.getMessage()));
                throw ex;
            }
            finally {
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
        // An empty reply still counts as success here, so the sync time moves forward even when no
        // rows were saved.
        if(response != null && response.success()) {
            long mills = currentDateTime;
            fileUtil.savePreference("language lastsync date", mills);
            fileUtil.savePreference("language firstsync", (boolean) true);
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

        private int getDonePercentage() {
            // The int cast truncates, so 1 of 3 gives 33.
            return (int) (((double) count / (double) maxCount) * 100);
        }

        private void reset() {
            this.count = 0;
            this.maxCount = 0;
        }
    }
}
