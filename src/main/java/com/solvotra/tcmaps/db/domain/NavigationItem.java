/*
 * Describes one entry of the navigation menu from an integer type code. The constructor resolves
 * the entry's icon string resource, its localized title and its background drawable, and
 * getFragment later builds the screen the entry opens. The type code is stored as id, and both
 * init and getFragmentBasedOnType switch on it, so the TYPE_* constants tie the two switches
 * together. Titles come from LanguageRepository for the locale that FileUtil reports, so the text
 * reflects the locale at construction time. Each getFragment call returns a new Fragment.
 */
package com.solvotra.tcmaps.db.domain;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.bravador.nissan.fragment.AppointmentFragment;
import com.bravador.nissan.fragment.CompareSheetFragment;
import com.bravador.nissan.fragment.ContactFragment;
import com.bravador.nissan.fragment.CustomerLogFragment;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.fragment.ARFragment;
import com.solvotra.tcmaps.fragment.CoachingMentoringFragment;
import com.solvotra.tcmaps.fragment.ComingsoonFragment;
import com.solvotra.tcmaps.fragment.FeedbackFragment;
import com.solvotra.tcmaps.fragment.MainFragment;
import com.solvotra.tcmaps.fragment.NotificationFragment;
import com.solvotra.tcmaps.fragment.PresentationFragment;
import com.solvotra.tcmaps.fragment.PriceSelectModelFragment;
import com.solvotra.tcmaps.fragment.StockInfoFragment;
import com.solvotra.tcmaps.fragment.TransactionFragment;
import com.solvotra.tcmaps.util.FileUtil;

import my.com.gi.survey.fragment.SurveyFragment;

public class NavigationItem {

    /**
     * Type codes run from 0 to 13. Each code has a case in both init and getFragmentBasedOnType,
     * and any other value falls to the default branches.
     */
    public static final int TYPE_HOME = 0;
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_TRANSACTION = 2;
    public static final int TYPE_PRESENTATION = 3;
    public static final int TYPE_PRICE_LIST = 4;
    public static final int TYPE_STOCK_INFO = 5;
    public static final int TYPE_EVENT = 6;
    public static final int TYPE_FEEDBACK = 7;
    public static final int TYPE_LOGS = 8;
    public static final int TYPE_AR = 9;
    public static final int TYPE_NOTIFICATION = 10;
    public static final int TYPE_COMPARE_SHEET = 11;
    public static final int TYPE_SURVEY = 12;
    public static final int TYPE_COACHING_MONITORING = 13;
    private int id;
    private int iconId;
    private String name;
    private LanguageRepository languageRepository;
    private DbManager dbManager;
    /**
     * This is the default background. TYPE_HOME and unknown types keep it because their branches
     * never assign bgDrawableId.
     */
    private int bgDrawableId = R.drawable.btn_round1;

    /**
     * The type becomes the id, and then init fills the icon, name and background. This needs the
     * context from MainActivity.getContextOfApplication to be available, because init reads it
     * statically.
     */
    public NavigationItem(int type) {
        super();
        this.id = type;
        init(type);
    }

    /**
     * Creates a new LanguageRepository for each item and asks it for the type's label key in the
     * current locale. For example, type 4 (TYPE_PRICE_LIST) gets R.string.icon_tag, the text for
     * key nvg_price_list and btn_round4. An unknown type leaves iconId at 0 and name null.
     */
    private void init(int type) {
        Context context = MainActivity.getContextOfApplication();
        dbManager = DbManager.getInstance(context);
        languageRepository = new LanguageRepository(context);
        switch (type) {
            case TYPE_HOME:
                iconId = R.string.icon_th;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_home");
                break;
            case TYPE_CONTACT:
                iconId = R.string.icon_user;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_contact");
                // This assigns the same drawable as the field default, so contact and home look
                // alike.
                bgDrawableId  = R.drawable.btn_round1;
                break;
            case TYPE_TRANSACTION:
                iconId = R.string.icon_exchange;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_transaction");
                bgDrawableId  = R.drawable.btn_round2;
                break;
            case TYPE_PRESENTATION:
                iconId  = R.string.icon_desktop;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_presen");
                bgDrawableId  = R.drawable.btn_round3;
                break;
            case TYPE_PRICE_LIST:
                iconId = R.string.icon_tag;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_price_list");
                bgDrawableId  = R.drawable.btn_round4;
                break;
            case TYPE_STOCK_INFO:
                iconId = R.string.icon_signal;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_stock_info");
                bgDrawableId  = R.drawable.btn_round5;
                break;
            case TYPE_EVENT:
                iconId = R.string.icon_calendar;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_planner");
                bgDrawableId  = R.drawable.btn_round6;
                break;
            case TYPE_FEEDBACK:
                iconId = R.string.icon_comment_alt;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_feedback");
                bgDrawableId  = R.drawable.btn_round7;
                break;
            case TYPE_LOGS:
                iconId  = R.string.icon_edit;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_call_log");
                bgDrawableId  = R.drawable.btn_round8;
                break;
            case TYPE_AR:
                iconId = R.string.icon_eye_open;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_interact_tool");
                // Several types share a background. AR and transaction use btn_round2,
                // notification uses btn_round1 like contact, compare sheet uses btn_round7 like
                // feedback, and survey and coaching use btn_round5 like stock info.
                bgDrawableId  = R.drawable.btn_round2;
                break;
            case TYPE_NOTIFICATION:
                iconId = R.string.icon_globe;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_notify");
                bgDrawableId  = R.drawable.btn_round1;
                break;
            case TYPE_COMPARE_SHEET:
                iconId = R.string.icon_table;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_dynamic");
                bgDrawableId  = R.drawable.btn_round7;
                break;
            case TYPE_SURVEY:
                iconId = R.string.icon_comment;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_survey_report");
                bgDrawableId  = R.drawable.btn_round5;
                break;
            case TYPE_COACHING_MONITORING:
                iconId = R.string.icon_tasks;
                name = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "nvg_coach_mentor");
                bgDrawableId  = R.drawable.btn_round5;
                break;
            default:
                break;
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Changing the id changes which fragment getFragment builds. It does not rerun init, so the
     * icon, name and background still reflect the type given to the constructor.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBgDrawableId() {
        return bgDrawableId;
    }

    public void setBgDrawableId(int bgDrawableId) {
        this.bgDrawableId = bgDrawableId;
    }

    /**
     * Delegates to getFragmentBasedOnType, so callers get a new Fragment instance on every call
     * and never share one.
     */
    public Fragment getFragment(){
        return getFragmentBasedOnType();
    }
    /**
     * Starts from ComingsoonFragment, which is returned only when id matches no case. All fourteen
     * TYPE_* codes have a case here, so that happens only for an id outside 0 to 13.
     */
    private Fragment getFragmentBasedOnType(){
        Fragment f = new ComingsoonFragment();
        switch (id){
            case NavigationItem.TYPE_HOME:
                f = new MainFragment();
                break;
            case NavigationItem.TYPE_CONTACT:
                f = new ContactFragment();
                break;
            case NavigationItem.TYPE_AR:
                f = new ARFragment();
                break;
            case NavigationItem.TYPE_COMPARE_SHEET:
                f = new CompareSheetFragment();
                break;
            case NavigationItem.TYPE_EVENT:
                // The planner entry reuses AppointmentFragment and turns on its planner view
                // before returning it.
                AppointmentFragment appFrag = new AppointmentFragment();
                appFrag.setShowPlanner(true);
                f = appFrag;
                break;
            case NavigationItem.TYPE_FEEDBACK:
                f = new FeedbackFragment();
                break;
            case NavigationItem.TYPE_LOGS:
                // The call-log entry sets CustomerLogFragment to show customer names. The cast
                // holds because f was just assigned that type.
                f = new CustomerLogFragment();
                Log.d("NGY","NavigationItem.java CustomerLogFragment menu setShowCustName to true");
                ((CustomerLogFragment)f).setShowCustName(true);
                break;
            case NavigationItem.TYPE_NOTIFICATION:
                f = new NotificationFragment();
                break;
            case NavigationItem.TYPE_PRESENTATION:
                f = new PresentationFragment();
                break;
            case NavigationItem.TYPE_PRICE_LIST:
                f = new PriceSelectModelFragment();
                break;
            case NavigationItem.TYPE_STOCK_INFO:
                f = new StockInfoFragment();
                break;
            case NavigationItem.TYPE_TRANSACTION:
                f = new TransactionFragment();
                break;
            case NavigationItem.TYPE_SURVEY:
                f = new SurveyFragment();
                break;
            case NavigationItem.TYPE_COACHING_MONITORING:
                f = new CoachingMentoringFragment();
                break;
            default:
                break;
        }
        return f;
    }
}
