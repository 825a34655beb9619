/*
 * Runs the sign-in screen. When a session is remembered it moves on at once; otherwise it builds a
 * form whose labels come from LanguageRepository and whose flag buttons come from the list of
 * available languages. Pressing login, or any editor action on the password field, runs
 * UserLoginTask. Success, or an offline match against the stored username and MD5 password, makes
 * proceed() open SplashActivity and finish this screen. A flag button or a status-200 broadcast
 * from LanguagePollingService finishes and restarts this activity; the replaced flag tells onStop
 * to leave the polling service running across that swap.
 */
package com.solvotra.tcmaps.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.braratra.inglablib.listener.OnSyncListener;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.fragment.ARFragment;
import com.solvotra.tcmaps.task.ResetPasswordTask;
import com.solvotra.tcmaps.task.UserLoginTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.LanguagePollingService;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.com.gi.survey.util.DialogYesNoResponse;
import my.com.gi.survey.util.GeneralUtil;

import org.json.JSONObject;

public class LoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener, DialogYesNoResponse {

    private ProgressBar progressBar;
    private LinearLayout lytProgressBar;
    private LinearLayout layoutBtnLocale;
    private EditText edtUsername;
    private EditText edtPassword;
    private Button btnLogin;
    private TextView txtFooter;
    private TextView tv_reset_pw;
    private DbManager dbManager;

    private MyUtil util;
    private FileUtil fileUtil;

    private TextView iconUsername, iconPassword;
    private ImageView imgLogo;
    private MyApplication app;
    /**
     * Wait dialog for the password-reset request. showResetDialog creates it, and the reset
     * callback or the blank-input branch dismisses it.
     */
    private ProgressDialog ringProgressDialog;

    private Locale myLocale;
    private List<String> availableLanguage;
    public static String currentLanguage;
    private LanguageRepository languageRepository;
    /**
     * Keys in the "CommonPrefs" file under which typed text survives a language restart.
     * saveCurrentUsernamePw writes them, loadCurrentUsernamePw reads them and clearUser blanks
     * them.
     */
    private String userPref = "tempUser";
    private String pwPref = "tempPw";

    /**
     * Static, so every LoginActivity instance shares it; it is set in onResume and cleared in
     * onStop.
     */
    private static boolean onResumed = false;
    /**
     * Static flag set only through setIsLoggedIn. When it is true, onCreate finishes at once
     * unless the AR app was launched or the relogin preference is set.
     */
    private static boolean isLoggedIn = false;

    UserLoginService userLoginService;
    /**
     * Login progress dialog. onLoggingIn(true) creates it and onLoggingIn(false) dismisses it, so
     * the two calls must come in pairs.
     */
    private ProgressDialog processDialog;
    private boolean dialog = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /** Set when this screen finishes to start another LoginActivity, which keeps the label poll running. */
    private boolean replaced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        fileUtil = FileUtil.getInstance(this);
        util = MyUtil.getInstance(this);
        // The receiver is registered before the branch below, so it is registered on both paths;
        // this matches the unconditional unregister in onDestroy.
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tcmaps.vn.LANGUAGE_POLLING");
        bManager.registerReceiver(languageReceiver, intentFilter);

        // Read as a Boolean with a default of false. When true, it forces the form to show even
        // while isLoggedIn is set.
        Boolean relogin = (Boolean) fileUtil.getPreference("v1.13.1 new update", false);

        // Early exit: the screen closes without inflating a layout and the relogin key is deleted.
        if (isLoggedIn && !ARFragment.isArAppLaunched() && !relogin) {
            Log.d("NISSAN", "is logged in");
            fileUtil.deletePreference("v1.13.1 new update");
            finish();
        } else {
            Log.d("NISSAN", "not logged in");

            // loginOnMemory may call proceed(), which starts SplashActivity and calls finish().
            // finish() does not end onCreate, so the layout below is still built.
            loginOnMemory();
            // requestWindowFeature must come before setContentView. The value 1 equals
            // Window.FEATURE_NO_TITLE.
            requestWindowFeature(Long.valueOf((long) 1).intValue());
            setContentView(R.layout.activity_login);

            app = (MyApplication) getApplication();
            userLoginService = new UserLoginService(this);
            iconUsername = (TextView) findViewById(R.id.txt_fa_username);
            iconPassword = (TextView) findViewById(R.id.txt_fa_password);
            edtUsername = (EditText) findViewById(R.id.edt_username);
            edtPassword = (EditText) findViewById(R.id.edt_password);
            btnLogin = (Button) findViewById(R.id.btn_login);
            imgLogo = (ImageView) findViewById(R.id.img_logo);
            txtFooter = (TextView) findViewById(R.id.txt_footer);
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            lytProgressBar = (LinearLayout) findViewById(R.id.lyt_progressbar);
            layoutBtnLocale = (LinearLayout) findViewById(R.id.lyt_btn_locale);
            tv_reset_pw = (TextView) findViewById(R.id.tv_reset_pw);

            dbManager = DbManager.getInstance(this);
            languageRepository = new LanguageRepository(this);
            availableLanguage = new ArrayList<>();

            // Labels are looked up by key for the locale current at creation. A language change
            // therefore takes effect only through a restart of this activity.
            String hintUser = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "user_hint");
            String hintPw = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "password_hint");
            btnLogin.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "login"));
            tv_reset_pw.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "msg_reset_password_title"));
            edtUsername.setHint(hintUser);
            edtPassword.setHint(hintPw);

            // Restores text saved by changeLang. After an ordinary onStop, clearUser has blanked
            // these keys, so the fields come up empty.
            loadCurrentUsernamePw();
            util.setFontAwesome(iconUsername);
            util.setFontAwesome(iconPassword);
            MyApplication.setCopyrightVersion(this, txtFooter);

            if (MyApplication.IS_POINT_TO_TEST_SERVER) {
                imgLogo.setImageResource(R.drawable.tcsa_logo_test);
            }

            // Any editor action on the password field starts a login. Returning false lets the
            // default handling of the action go on as well.
            edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    login();
                    return false;
                }
            });

            btnLogin.setOnClickListener(this);
            tv_reset_pw.setOnClickListener(this);

            availableLanguage = languageRepository.getAvailableLanguage();
            // Builds one ImageButton per available language and gives it an id that onClick's
            // switch recognises. For example, en_us and en_uk both get btn_en, and clicking it
            // always applies lang_en_uk. A code outside the five groups gets a button with no id
            // or background, which no onClick case handles.
            ImageButton[] btnLang = new ImageButton[availableLanguage.size()];
            for (int i = 0; i < availableLanguage.size(); i++) {
                btnLang[i] = new ImageButton(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 5, 5, 5);

                if (availableLanguage.get(i).equals(getString(R.string.lang_vn))) {
                    btnLang[i].setId(R.id.btn_vn);
                    btnLang[i].setBackgroundResource(R.drawable.selector_button_vn);
                } else if (availableLanguage.get(i).equals(getString(R.string.lang_en_us)) || availableLanguage.get(i).equals(getString(R.string.lang_en_uk))) {
                    btnLang[i].setId(R.id.btn_en);
                    btnLang[i].setBackgroundResource(R.drawable.selector_button_en);
                } else if (availableLanguage.get(i).equals(getString(R.string.lang_lao))) {
                    btnLang[i].setId(R.id.btn_lao);
                    // Lao, Indonesian and Khmer buttons reuse the Vietnamese selector background;
                    // only English has its own.
                    btnLang[i].setBackgroundResource(R.drawable.selector_button_vn);
                } else if (availableLanguage.get(i).equals(getString(R.string.lang_indo_id)) || availableLanguage.get(i).equals(getString(R.string.lang_indo_in))) {
                    btnLang[i].setId(R.id.btn_indo);
                    btnLang[i].setBackgroundResource(R.drawable.selector_button_vn);
                } else if (availableLanguage.get(i).equals(getString(R.string.lang_cam))) {
                    btnLang[i].setId(R.id.btn_cam);
                    btnLang[i].setBackgroundResource(R.drawable.selector_button_vn);
                }

                btnLang[i].setLayoutParams(lp);
                btnLang[i].setOnClickListener(this);
                // The tag stores the button's index in availableLanguage.
                btnLang[i].setTag(i);
                layoutBtnLocale.addView(btnLang[i]);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("NISSAN", "login onResume");
        Log.e("login", "BASE_IP BASE_IP " + MyApplication.BASE_IP);
        // Static, so the value is shared by every instance.
        onResumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bManager.unregisterReceiver(languageReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // reset language polling, unless the LoginActivity that replaces this one (started first) goes on with it
        Intent intent = new Intent(this, LanguagePollingService.class);
        // When this instance finishes to start a replacement, the new instance's onCreate and
        // onStart run before this onStop. Its onStart finds the service running and does nothing,
        // so stopping it here would halt polling.
        if (!replaced)
            this.stopService(intent);
        // Blanks the saved username and password on every stop. The text saved by changeLang
        // survives only because the replacement's onCreate reads it before this old instance
        // stops.
        clearUser();
        Log.d("NISSAN", "login onStop");
        onResumed = false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Starts the language poll whenever the service is not listed as running, so each visible
        // login screen has one poll active.
        if (!isMyServiceRunning(LanguagePollingService.class, this)) {
            Log.d("LoginActivity", "========= LanguagePollingService not run -> startService ========");
            // start language polling anytime it's not running
            Intent intent = new Intent(this, LanguagePollingService.class);
            this.startService(intent);
        } else {
            Log.d("LoginActivity", "========= LanguagePollingService is running -> do nothing ========");
        }
    }

    /**
     * Compares the fully qualified name of the class with the component class of each running
     * service. Integer.MAX_VALUE sets no practical limit on how many services are scanned.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // Reloads the screen once the language polling reports success
    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.tcmaps.vn.LANGUAGE_POLLING")) {
                // A missing extra reads as 0, so only an explicit status of 200 triggers the
                // restart.
                int languageStatus = intent.getIntExtra("language_status", 0);

                if (languageStatus == 200) {
                    // Set before finish() so that this instance's onStop leaves the polling
                    // service running for the restarted screen.
                    replaced = true;
                    finish();
                    startActivity(getIntent());
                }
            }
        }
    };

    /**
     * Obtained in onCreate; used to register languageReceiver there and to unregister it in
     * onDestroy.
     */
    LocalBroadcastManager bManager;

    @Override
    public void onClick(View v) {
        // Stays empty for the login and reset cases; changeLang returns at once on an empty
        // string.
        String localeToSet = "";
        switch (v.getId()) {
            case R.id.btn_cam:
                localeToSet = getString(R.string.lang_cam);
                changeLang(localeToSet);
                break;

            case R.id.btn_en:
                localeToSet = getString(R.string.lang_en_uk);
                changeLang(localeToSet);
                break;

            case R.id.btn_indo:
                localeToSet = getString(R.string.lang_indo_in);
                changeLang(localeToSet);
                break;

            case R.id.btn_lao:
                localeToSet = getString(R.string.lang_lao);
                changeLang(localeToSet);
                break;

            case R.id.btn_login:
                login();
                break;
            case R.id.btn_vn:
                localeToSet = getString(R.string.lang_vn);
                changeLang(localeToSet);
                break;

            case R.id.tv_reset_pw:
                showMessageRequestPassword();
                break;
        }
    }

    private void showMessageBox(String msg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        // Not cancelable by touching outside; only the OK button, labelled from the repository,
        // closes it.
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "ok"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showResetDialog() {
        // Indeterminate and not cancelable, so the user cannot dismiss it; the code must.
        ringProgressDialog = ProgressDialog.show(LoginActivity.this, "", languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "waitforsend"), true, false);
        ringProgressDialog.setCancelable(false);
    }

    private void showMessageRequestPassword() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        // The dialog embeds an EditText that takes the username or email to reset.
        final EditText input = new EditText(LoginActivity.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialogBuilder.setView(input);
        alertDialogBuilder
                .setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "msg_reset_password_title"))
                .setMessage(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "msg_reset_password"));
        alertDialogBuilder.setCancelable(true)
                .setPositiveButton(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "sr_btn_submit"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        // The wait dialog appears before the blank check, which is why the blank
                        // branch dismisses it again.
                        showResetDialog();
                        if (!TextUtils.isEmpty(input.getText().toString())) {
                            new ResetPasswordTask(getApplicationContext(), input.getText().toString(), new OnSyncListener<HttpResponseObject>() {
                                @Override
                                public void onPrepare() {

                                }

                                @Override
                                public void onProgressUpdate(int donePercentage) {

                                }

                                @Override
                                public void onComplete(HttpResponseObject response) {

                                    String error = "";
                                    if (response != null) {
                                        try {
                                            // Reads "error" from the "body" object of the JSON
                                            // reply. A parse failure, or a missing body that makes
                                            // object null, is caught and leaves error empty.
                                            JSONObject html = new JSONObject(response.getResponse());
                                            JSONObject object = html.optJSONObject("body");
                                            error = object.optString("error");

                                        } catch (Exception e) {
                                            Log.d("NISSAN", "Exception (Reset Password): " + e.getMessage());
                                        }
                                    }

                                    String msg;
                                    // Checks run in a fixed order. A null response means timeout,
                                    // then error "501" means unknown user, then failure, then
                                    // success. A successful reply whose body holds error "501"
                                    // therefore still shows the unknown-user message.
                                    if (response == null) {
                                        msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "err_timeout");
                                    } else if (!TextUtils.isEmpty(error) && error.equals("501")) {
                                        msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "msg_username_email_not_exist");
                                    } else if (!response.success()) {
                                        msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "msg_reset_password_failed");
                                    } else {
                                        msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "msg_reset_password_success");
                                    }

                                    // An empty label shows no box, but the wait dialog below is
                                    // still dismissed.
                                    if (!TextUtils.isEmpty(msg)) {
                                        showMessageBox(msg);
                                    }

                                    ringProgressDialog.dismiss();
                                }

                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            ringProgressDialog.dismiss();
                            dialog.cancel();
                            showMessageBox(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "msg_username_email_not_blank"));
                        }

                    }
                })
                .setNegativeButton(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Opens the soft keyboard together with the dialog so the user can type at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    private void updateLanguage() {
        // Logs the display language and the language code of the current configuration's locale.
        Locale currentLocale = getResources().getConfiguration().locale;
        Log.e("LOCALE", "current locale Language: " + currentLocale.getDisplayLanguage());
        Log.e("LOCALE", "current locale Language2: " + currentLocale.getLanguage());

        if (currentLocale.getDisplayLanguage().equals("English") || currentLocale.getDisplayLanguage().equals("en_us")) {


        } else {

        }

    }

    public void changeLang(String lang) {
        // Empty codes are ignored; this covers the login and reset cases of onClick.
        if (lang.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(lang);
        // Persists the code under "Language" in "CommonPrefs". It then sets the JVM default locale
        // and the base context's resource configuration to the same code.
        saveLocale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // save current edittext text
        saveCurrentUsernamePw();

        // Tells this instance's onStop not to stop the polling service, because the replacement
        // keeps using it.
        replaced = true;
        finish();
        startActivity(getIntent());
    }

    private void saveCurrentUsernamePw() {
        String currentUsername = edtUsername.getText().toString();
        String currentPw = edtPassword.getText().toString();
        SharedPreferences prefs = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userPref, currentUsername);
        editor.putString(pwPref, currentPw);
        // commit() writes synchronously, so the values are stored before the restarted instance
        // reads them in onCreate.
        editor.commit();
    }

    private void clearUser() {
        SharedPreferences preferences = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes empty strings rather than removing the keys; reading either gives "" with the
        // default used in loadCurrentUsernamePw.
        editor.putString(userPref, "");
        editor.putString(pwPref, "");
        editor.commit();
    }

    private void loadCurrentUsernamePw() {
        SharedPreferences prefs = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        String user = prefs.getString(userPref, "");
        String pw = prefs.getString(pwPref, "");
        edtUsername.setText(user);
        edtPassword.setText(pw);
        // Puts the cursor at the end of the restored username.
        edtUsername.setSelection(edtUsername.length());
    }

    public void saveLocale(String lang) {
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        editor.commit();
    }

    public void loadLocale() {

    }


    private boolean loginOnMemory() {
        // Both values come from FileUtil preferences with an empty default. Only when both are
        // non-empty does the screen skip straight to proceed(). The caller in onCreate ignores the
        // result.
        String token = (String) fileUtil.getPreference("token", "");
        String username = (String) fileUtil.getPreference("login username", "");

        if (!token.equals("") && !username.equals("")) {
            proceed();
            return true;
        }

        return false;
    }

    private void login() {
        // Disables the inputs and shows the progress dialog before the task starts, so a second
        // login cannot be submitted meanwhile.
        onLoggingIn(true);
        final String username = edtUsername.getText().toString();
        final String password = edtPassword.getText().toString();

        // Captured for the callback, which needs the activity both as dialog context and as the
        // DialogYesNoResponse listener.
        final LoginActivity activity = this;

        UserLoginTask task = new UserLoginTask(this, username, password,
                new OnSyncListener<HttpResponseObject>() {
                    @Override
                    public void onPrepare() {

                    }

                    @Override
                    public void onProgressUpdate(int donePercentage) {

                    }

                    @Override
                    public void onComplete(HttpResponseObject response) {

                        // On every outcome the saved text and the password field are cleared and
                        // the progress UI ends.
                        clearUser();
                        edtPassword.setText("");
                        onLoggingIn(false);

                        // Defaults to true. If the reply has no "body", optJSONObject gives null
                        // and the exception is caught, so the login proceeds. A body without
                        // "minimumVersion" makes optBoolean give false, which shows the upgrade
                        // dialog instead.
                        boolean minimumVersion = true;
                        if (response != null && response.success()) {

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Login success");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "1.1");
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Login success");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


                            try {
                                JSONObject html = new JSONObject(response.getResponse());
                                JSONObject object = html.optJSONObject("body");
                                minimumVersion = object.optBoolean("minimumVersion");
                                boolean isFirstChangePw = object.optBoolean("firstLogin");
                                // The "firstLogin" value is stored under "first changepw"; it
                                // defaults to false when absent.
                                fileUtil.savePreference("first changepw", isFirstChangePw);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (minimumVersion) {
                                proceed();

                            } else {

                                // The dialog id CONFIRM_DIALOG_VERSION_UPDATE is passed back to
                                // dialogYes or dialogNo when the user answers.
                                GeneralUtil.showConfirmDialog(CONFIRM_DIALOG_VERSION_UPDATE, activity, activity.getString(R.string.versionupgrade),
                                        activity.getString(R.string.versionupgradedetails, activity.getString(R.string.app_version)), activity);
                            }

                        } else {

                            String msg;
                            String storedUsrname = (String) fileUtil.getPreference("login username", "<none>");
                            String storedPwd = (String) fileUtil.getPreference("login password", "<none>");

                            // offline login with the last stored credentials
                            if (username.equals(storedUsrname) && MyUtil.md5Encrypt(password).equals(storedPwd) && response == null) {
                                msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "msg_login_offline");
                                proceed();
                            } else {
                                if (response == null) {
                                    msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "err_timeout");
                                } else if (!response.success()) {
                                    msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "err_access_denied");
                                } else {
                                    msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()), "err_sync_failed_contact");
                                }
                            }

                            // The chosen label is shown as a toast; displaySyncMessage picks its
                            // own text only when the label is empty.
                            displaySyncMessage(response, msg);
                        }
                    }
                });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Id for the upgrade confirmation dialog, shared by login() and dialogYes.
     */
    public static final int CONFIRM_DIALOG_VERSION_UPDATE = 1;
    public static final String LOGIN_USER_NOT_EXIST_CODE = "501";

    @Override
    public void dialogYes(int from) {
        if (from == CONFIRM_DIALOG_VERSION_UPDATE) {
            // Opens the store listing for this package through the market URI scheme.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(goToMarket);

            fileUtil.savePreference("login password", "<none>");
        }
    }

    @Override
    public void dialogNo(int from) {
        // Same reset for any declined dialog, whatever its id.
        fileUtil.savePreference("login password", "<none>");
    }

    private void displaySyncMessage(HttpResponseObject response, String message) {
        String msg;
        // A null or empty message falls back by status. Null means timeout, access denied maps to
        // its label, other failures show the status code and server message, and success shows the
        // sync-success label.
        if (null == message || message.equals("")) {
            if (response == null) {
                msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "err_timeout");
            } else if (response.accessDenied()) {
                msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "err_access_denied");
            } else if (!response.success()) {
                msg = getString(R.string.err_error_response, response.getStatusCode(), response.getResponseMessage());
            } else {
                msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "msg_sync_success");
            }
        } else {
            msg = message;
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void onLoggingIn(boolean loggingInProgress) {
        // true shows the progress views and false hides them, and the inputs are enabled only in
        // the false state. The dialog can be cancelled with back, but the fields stay disabled
        // until the callback calls onLoggingIn(false).
        if (loggingInProgress) {
            lytProgressBar.setVisibility(View.VISIBLE);
            processDialog = ProgressDialog.show(LoginActivity.this, "", languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "authen"), true, false);
            processDialog.setCancelable(true);
        } else {
            lytProgressBar.setVisibility(View.GONE);
            processDialog.dismiss();
        }

        edtUsername.setEnabled(!loggingInProgress);
        edtPassword.setEnabled(!loggingInProgress);
        btnLogin.setEnabled(!loggingInProgress);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Blanks the saved username and password after the default back handling.
        clearUser();
    }

    private void proceed() {
        // Firebase user properties are taken from stored preferences, with placeholder text when a
        // value is missing.
        mFirebaseAnalytics.setUserProperty("UserName", (String) fileUtil.getPreference("user real name", "<No User>"));
        mFirebaseAnalytics.setUserProperty("BranchName", (String) fileUtil.getPreference("login user branch", "<No Branch>"));
        mFirebaseAnalytics.setUserProperty("RegionName", (String) fileUtil.getPreference("login user region", "<No Region>"));

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Login event");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "1");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Login event");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
        // CLEAR_TOP clears any activities above an existing SplashActivity in the task. replaced
        // stays false here, so this screen's onStop stops the polling service.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * Static setter; the value is read by the onCreate of any later LoginActivity instance.
     */
    public static void setIsLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }
}
