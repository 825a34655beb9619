/*
 * Builds the settings screen from R.xml.general_preferences and relabels its entries with
 * LanguageRepository text for the current locale. It also adds one preference for each language
 * the repository lists. Every preference sends its clicks to onPreferenceClick, which saves the
 * two checkbox states through FileUtil, opens ChangePasswordActivity, or maps a language key to a
 * locale code. changeLang saves that code in the CommonPrefs shared preferences and applies it to
 * the default Locale and the activity resources. It then starts MainActivity and finishes the
 * current activity.
 */
package com.solvotra.tcmaps.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.ChangePasswordActivity;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    // Keys
    private static final String KEY_WIFI_ONLY = "pref_chk_wifi_only";
    /**
     * These keys must match the keys in general_preferences, because findPreference looks entries
     * up by these strings and the calls below use what it returns.
     */
    private static final String KEY_AUTO_SYNC_ONTAP = "pref_chk_auto_sync_ontap";
    private static final String KEY_CHANGE_PASSWORD = "pref_change_password";

    private List<String> availableLanguage;

    private LanguageRepository languageRepository;

    // Utility Class
    private FileUtil fileUtil;

    // Preferences
    private CheckBoxPreference chkWifiOnly;
    private CheckBoxPreference chkAutoSyncOntap;
    private Preference prefChangePassword;
    private Preference prefAppSetting;
    private PreferenceCategory prefLanguageSetting;
    private Locale myLocale;

    /**
     * Last language code chosen in onPreferenceClick; empty until a language preference is
     * clicked.
     */
    String lang = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.general_preferences);

        fileUtil = FileUtil.getInstance(getActivity());
        languageRepository  = new LanguageRepository(getActivity());

        chkWifiOnly = (CheckBoxPreference) findPreference(KEY_WIFI_ONLY);
        chkWifiOnly.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "app_setting_wifi_only_title"));
        chkWifiOnly.setSummary(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "app_setting_wifi_only_content"));

        chkAutoSyncOntap = (CheckBoxPreference) findPreference(KEY_AUTO_SYNC_ONTAP);
        chkAutoSyncOntap.setTitle (languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "app_setting_wifi_sync_title"));
        chkAutoSyncOntap.setSummary (languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "app_setting_wifi_sync_content"));

        prefChangePassword = (Preference) findPreference(KEY_CHANGE_PASSWORD);
        // Category
        prefAppSetting = (Preference) findPreference("pref_cat_general_settings");
        prefAppSetting.setTitle( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "app_setting_title") );

        prefLanguageSetting = (PreferenceCategory) findPreference("pref_cat_language_settings");
        prefLanguageSetting.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "slide_language_setting"));
        availableLanguage = new ArrayList<String>();
        availableLanguage = languageRepository.getAvailableLanguage();
        // One Preference per available language, keyed by its language code so onPreferenceClick
        // can tell the buttons apart by key alone.
        final Preference[] btnLang = new Preference[availableLanguage.size()];
        for (int i = 0; i < availableLanguage.size(); i++) {
            btnLang[i] = new Preference(getActivity());
            btnLang[i].setKey(availableLanguage.get(i));
            // Both English codes share one icon and title. A code that matches no branch gets
            // neither, but it is still added and still listened to.
            if (availableLanguage.get(i).equals(getString(R.string.lang_en_us)) || availableLanguage.get(i).equals(getString(R.string.lang_en_uk))) {
                btnLang[i].setIcon(R.drawable.selector_button_en);
                btnLang[i].setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "login_btn_en"));
            } else if (availableLanguage.get(i).equals(getString(R.string.lang_vn))) {
                btnLang[i].setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "login_btn_vn"));
                btnLang[i].setIcon(R.drawable.selector_button_vn);
            } else if (availableLanguage.get(i).equals(getString(R.string.lang_lao))) {
                btnLang[i].setIcon(R.drawable.selector_button_vn);
                btnLang[i].setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "login_btn_laos"));

            } else if (availableLanguage.get(i).equals(getString(R.string.lang_indo_id)) || availableLanguage.get(i).equals(getString(R.string.lang_indo_in))) {
                btnLang[i].setIcon(R.drawable.selector_button_vn);
                btnLang[i].setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "login_btn_indo"));
            } else if (availableLanguage.get(i).equals(getString(R.string.lang_cam))) {
                btnLang[i].setIcon(R.drawable.selector_button_vn);
                btnLang[i].setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "login_btn_myr"));
            }
            btnLang[i].setOnPreferenceClickListener(this);
            prefLanguageSetting.addPreference(btnLang[i]);
        }

        // Listener
        chkWifiOnly.setOnPreferenceClickListener(this);
        chkAutoSyncOntap.setOnPreferenceClickListener(this);
        prefChangePassword.setOnPreferenceClickListener(this);

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        // A CheckBoxPreference toggles itself before its click listener runs, so isChecked already
        // holds the new value that gets saved.
        if (KEY_WIFI_ONLY.equals(key)) {
            fileUtil.savePreference("sync over wifi only", chkWifiOnly.isChecked());
        }

        if (KEY_AUTO_SYNC_ONTAP.equals(key)) {
            fileUtil.savePreference("auto sync on tap module", chkAutoSyncOntap.isChecked());
        }

        if (KEY_CHANGE_PASSWORD.equals(key)) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        }
        // US and UK English both save the UK code, and both Indonesian codes save the lang_indo_in
        // code; for example, a key equal to the lang_en_us string sets lang to the lang_en_uk
        // string and calls changeLang.
        if (key.equals(getString(R.string.lang_en_us)) || key.equals(getString(R.string.lang_en_uk))) {
            lang = getString(R.string.lang_en_uk);
            changeLang(lang);
        } else if (key.equals(getString(R.string.lang_vn))) {
            lang = getString(R.string.lang_vn);
            changeLang(lang);
        } else if (key.equals(getString(R.string.lang_lao))) {
            lang = getString(R.string.lang_lao);
            changeLang(lang);
        } else if (key.equals(getString(R.string.lang_indo_id)) || key.equals(getString(R.string.lang_indo_in))) {
            lang = getString(R.string.lang_indo_in);
            changeLang(lang);
        } else if (key.equals(getString(R.string.lang_cam))){
            lang = getString(R.string.lang_cam);
            changeLang(lang);
        }
        // Returning false leaves the click unconsumed, so the framework goes on with its default
        // click handling.
        return false;
    }

    public void changeLang(String lang) {

        // An empty code returns before anything is saved, applied or restarted.
        if (lang.equalsIgnoreCase(""))
            return;

        myLocale = new Locale(lang);
        // The code is stored before the configuration changes, so it is already persisted when the
        // activity is replaced below.
        saveLocale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        // updateConfiguration changes the shared resources of the running process; starting
        // MainActivity afresh lets its screens load strings under the new locale.
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is added to the MainActivity start, and finish() then closes the
        // activity hosting this fragment.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        getActivity().finish();
    }

    public void saveLocale(String lang) {
        String langPref = "Language";
        SharedPreferences prefs = getActivity().getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        // commit writes synchronously, so the value is on disk before changeLang starts the
        // restart.
        editor.commit();
    }


}
