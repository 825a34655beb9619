/*
 * Supplies the fixed and localized option lists used for pickers and tabs, plus the navigation
 * menu filtered by the user's role. Plain lists are built from literals on each call; localized
 * lists fetch each label from a LanguageRepository opened on the application context, keyed by the
 * current locale, and keep that repository in a shared static field. The menu reads the role from
 * preferences, loads that role's access-matrix rows and turns readable module codes into item ids
 * through getModuleId. Every method returns a new ArrayList, and entry order follows insertion
 * order except in getCities, which sorts.
 */
package com.solvotra.tcmaps;

import android.content.Context;

import com.bravador.nissan.domain.CustomerLog;
import com.bravador.nissan.domain.LostSale;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.AccessMatrixRepository;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.ARDomain;
import com.solvotra.tcmaps.db.domain.AccessMatrix;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.solvotra.tcmaps.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Static data source class
 *
 */
public class DataContentProvider {
    /**
     * Contact type for each contact details
     */
    public static final int CONTACT_TYPE_HOME = 0;
    /**
     * Values run from 0 to 3 and match the positions of Home, Work, Mobile and Email in the list
     * from getContactTypes.
     */
    public static final int CONTACT_TYPE_WORK = 1;
    public static final int CONTACT_TYPE_MOBILE = 2;
    public static final int CONTACT_TYPE_EMAIL = 3;

    /**
     * Shared by every localized list method: each call replaces it with a new repository, so it
     * holds only the one made by the latest call and nothing from an earlier call is reused.
     */
    private static LanguageRepository languageRepository;

    private static final String[] names1 = {"Mich", "Jack", "Bar", "Just", "Kater", "Ell", "Amj", "Thund", "Gust", "Dar"};
    private static final String[] names2 = {"ael", "on", "al", "in", "ron", "ia", "om", "er", "am", "en"};
    private static final String[] names3 = {"Frayar", "Millie", "Carl", "Souroush", "Jet", "Haikal", "Josh", "Armstrong", "Canon", "Hironi"};

    /**
     * @return reminder options
     */
    public static List<String> getReminderDuration() {
        // Sixteen fixed English labels ordered from nearest to furthest ahead, starting with on
        // time at index 0 and ending with one week at index 15.
        List<String> data = new ArrayList<String>();
        data.add("On time");
        data.add("1 min before");
        data.add("5 min before");
        data.add("10 min before");
        data.add("15 min before");
        data.add("20 min before");
        data.add("25 min before");
        data.add("30 min before");
        data.add("45 min before");
        data.add("1 hour before");
        data.add("2 hours before");
        data.add("3 hours before");
        data.add("12 hours before");
        data.add("1 day before");
        data.add("2 days before");
        data.add("1 week before");
        return data;
    }

    /**
     * @return repetition options
     */
    public static List<String> getRepetitionDuration() {
        // The locale is looked up again for every label, so all eight come from the locale current
        // at call time; the order of keys fixes each option's index, from one-time at 0 to yearly
        // at 7.
        Context selectedLocale = MainActivity.getContextOfApplication();
        languageRepository = new LanguageRepository(selectedLocale);
        List<String> data = new ArrayList<String>();
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_repeat_one_time"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_repeat_daily"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_repeat_weekday"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_repeat_weekly"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_repeat_two_week"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_repeat_monthly_day"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_repeat_monthly_date"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_repeat_yearly"));
        return data;
    }

    /**
     * Dummy data source for failed sale
     * @return a list of LostSale objects
     */
    public static List<LostSale> getDummyLostSales() {
        List<LostSale> data = new ArrayList<LostSale>();
        data.add(new LostSale("Edward Newgate", "Lower price"));
        data.add(new LostSale("Ryan Kaine", "Lost Interest"));
        return data;
    }

    /**
     * @return navigation drawer menu for dashboard
     */
    public static List<NavigationItem> getNavigationDrawerMenu(Context context) {

        FileUtil fileUtil = FileUtil.getInstance(context);
        // 3 is passed as the fallback value to getPreference, and the cast requires the returned
        // value to be an Integer.
        int role = (Integer) fileUtil.getPreference("login user role", Integer.valueOf(3));

        List<NavigationItem> data = new ArrayList<NavigationItem>();

        AccessMatrixRepository accessMatrixRepository = new AccessMatrixRepository(context);
        // Rows come back in repository order, and that order becomes the menu order after the home
        // item.
        List<AccessMatrix> accessMatrixes = accessMatrixRepository.findBy("role", role);

        // add the default menu
        data.add(new NavigationItem(0)); // home

        // Home, with id 0, is always first whatever the matrix holds; each row then adds at most
        // one item, so two readable rows for the same module would add that module twice.
        for (AccessMatrix accessMatrix : accessMatrixes) {
            int moduleId = getModuleId(accessMatrix.module_code);

            // Unknown codes map to 0, the id home already uses, so they are skipped; a known code
            // is added only when can_read equals "true" ignoring case, so "TRUE" adds the item but
            // "1" does not, and can_read must not be null.
            if (moduleId != 0) {
                if (accessMatrix.can_read.equalsIgnoreCase("true")) {
                    data.add(new NavigationItem(moduleId));
                }
            }
        }

        return data;
    }

    /**
     * Maps an access-matrix module code to its navigation id from 1 to 13 by exact, case-sensitive
     * match; any other string gives 0, and a null name throws NullPointerException, as any String
     * switch does.
     */
    public static int getModuleId(String name) {
        switch(name) {
            case "CTViewContact":
                return 1;
            case "TSViewTransactions":
                return 2;
            case "PSViewPresentation":
                return 3;
            case "PLViewPriceList":
                return 4;
            case "SIViewStock":
                return 5;
            case "EVViewEvents":
                return 6;
            case "FBViewFeeback":
                return 7;
            case "CLViewLogs":
                return 8;
            case "ITViewIteractiveTools":
                return 9;
            case "NTViewNotification":
                return 10;
            case "DSViewDynamicSheet":
                return 11;
            case "SRViewSurvey":
                return 12;
            case "CMCoaching&Monitoring":
                return 13;
            default:
                return 0;
        }
    }

    /**
     * Dummy data source for contact section tabs
     *
     * @return a list of items
     */
    public static List<String> getContactSections() {
        // Five tab titles in tab order, from detail at index 0 to trade-in at index 4, each looked
        // up in the current locale.
        Context selectedLocale = MainActivity.getContextOfApplication();
        languageRepository = new LanguageRepository(selectedLocale);
        List<String> data = new ArrayList<String>();
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "tab_contact_detail"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "tab_contact_interest"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "tab_contact_event"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "tab_contact_logs"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "tab_contact_tradein"));
        return data;
    }

    /**
     * Dummy data source for constant types in create contact table
     *
     * @return list of items
     */
    public static List<String> getTitles() {
        List<String> data = new ArrayList<String>();
        data.add("Mr");
        data.add("Mrs");
        data.add("Ms");
        return data;
    }

    /**
     * Holds the uppercase forms in the same order as getTitles, so an index picked from the
     * display list maps to the backend value at the same index.
     */
    public static List<String> getTitlesBackend() {
        List<String> data = new ArrayList<String>();
        data.add("MR");
        data.add("MRS");
        data.add("MS");
        return data;
    }

    /**
     * Five fixed English labels, from Lead at index 0 to Lost at index 4.
     */
    public static List<String> getCustomerTypes() {
        List<String> data = new ArrayList<String>();
        data.add("Lead");
        data.add("Prospect");
        data.add("Warm Prospect");
        data.add("Customer");
        data.add("Lost");
        return data;
    }

    public static List<String> getStates() {
        List<String> data = new ArrayList<String>();
        data.add("");
        return data;
    }

    public static List<String> getCities() {
        List<String> data = new ArrayList<String>();
        data.add("Pulau Pinang");
        data.add("Kuala Lumpur");
        data.add("Ipoh");
        data.add("Kuching");
        data.add("Johor Bahru");
        data.add("Kota Kinabalu");
        data.add("Shah Alam");
        data.add("Melacca City");
        data.add("Alor Setar");
        data.add("Miri");
        data.add("Petaling Jaya");
        data.add("Kuala Terengganu");
        // Sorting puts the result in natural String order, so an index no longer matches the order
        // in which the names were added.
        Collections.sort(data);

        return data;
    }

    /**
     * Get contact type based on different contact details
     * @param contactType home/work/mobile/email
     * @return different list of contact types
     */
    public static List<String> getContactTypes(int contactType) {
        List<String> data = new ArrayList<String>();

        // Entries 0 to 3 line up with the CONTACT_TYPE constants; Fax at 4 and Other at 5 have no
        // constant.
        data.add("Home");
        data.add("Work");
        data.add("Mobile");
        data.add("Email");
        data.add("Fax");
        data.add("Other");

        return data;
    }

    /**
     * Dummy data for customer log type in customer log page
     *
     * @return a list of types
     */
    public static List<String> getLogTypes() {

        Context selectedLocale = MainActivity.getContextOfApplication();
        languageRepository = new LanguageRepository(selectedLocale);
        List<String> data = new ArrayList<String>();
        // Only the first two labels are localized; the other two come from
        // CustomerLog.LOGTYPE_DESP unchanged.
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "all"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "call"));
        // Index 3 is added before index 2, so position 2 of the result holds LOGTYPE_DESP[3] and
        // position 3 holds LOGTYPE_DESP[2].
        data.add(CustomerLog.LOGTYPE_DESP[3]);
        data.add(CustomerLog.LOGTYPE_DESP[2]);

        return data;
    }

    /**
     * Returns a prompt followed by years counting down from the current year to 1990 inclusive, so
     * a current year Y gives Y - 1990 + 2 entries; a year 35 past 1990 gives 37 entries.
     */
    public static List<String> getYears(String defaultLabel) {
        List<String> data = new ArrayList<String>();
        int minYear = 1990;
        Date today = new Date();
        String currentDate = "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        currentDate = simpleDateFormat.format(today);
        // The year is the first four characters of the formatted date, which uses the default time
        // zone, so around the turn of the year the device's zone decides which year heads the
        // list.
        int maxYear = Integer.parseInt(currentDate.substring(0, 4));

        // A null or empty label falls back to the English prompt, which always sits at index 0.
        if (defaultLabel != null && !defaultLabel.isEmpty()) {
            data.add(defaultLabel);
        } else {
            data.add("Choose a year");
        }

        for (int i = maxYear; i >= minYear; i--) {
            data.add(i + "");
        }

        return data;
    }

    public static List<String> getYearsWithFuture(String defaultLabel) {
        List<String> data = new ArrayList<String>();
        int minYear = 1990;
        int advanceYear = 5;
        Date today = new Date();
        String currentDate = "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        currentDate = simpleDateFormat.format(today);
        // The top year is five past the current one, so the list still ends at 1990 but holds five
        // more entries than getYears returns.
        int maxYear = Integer.parseInt(currentDate.substring(0, 4)) + advanceYear;

        if (defaultLabel != null && !defaultLabel.isEmpty()) {
            data.add(defaultLabel);
        } else {
            data.add("Choose a year");
        }

        for (int i = maxYear; i >= minYear; i--) {
            data.add(i + "");
        }

        return data;
    }

    public static List<String> getMonths(String defaultLabel) {
        List<String> data = new ArrayList<String>();

        // With the prompt at index 0, month n, counting January as 1, sits at index n.
        if (defaultLabel != null && !defaultLabel.isEmpty()) {
            data.add(defaultLabel);
        } else {
            data.add("Choose a month");
        }

        data.add("JANUARY");
        data.add("FEBRUARY");
        data.add("MARCH");
        data.add("APRIL");
        data.add("MAY");
        data.add("JUNE");
        data.add("JULY");
        data.add("AUGUST");
        data.add("SEPTEMBER");
        data.add("OCTOBER");
        data.add("NOVEMBER");
        data.add("DECEMBER");

        return data;
    }

    public static List<String> getDaysOfAMonth(int month, String defaultLabel) {
        // raw list: holds the label string followed by Integer day numbers
        List data = new ArrayList<String>();
        // month is 1-based; any value outside 1 to 12 returns an empty list with no prompt.
        if (month < 1 || month > 12)
            return data;

        // Builds noon on the first of that month in the current year, so the day count follows the
        // current year: February gives 29 days in a leap year and 28 otherwise.
        DateTime dt = new DateTime(new DateTime().getYear(), month, 1, 12, 0, 0, 0);
        int daysInMonth = dt.dayOfMonth().getMaximumValue();

        if (defaultLabel != null && !defaultLabel.isEmpty()) {
            data.add(defaultLabel);
        } else {
            data.add("Choose a day");
        }

        // Day i lands at index i behind the prompt, so April yields the prompt plus days 1 to 30,
        // which is 31 entries.
        for (int i = 1; i <= daysInMonth; i++) {
            data.add(Integer.valueOf(i));
        }

        return data;
    }

    public static List<String> getPresentationCategories() {
        List<String> data = new ArrayList<String>();
        data.add("Promotions");
        data.add("Top Selling");
        data.add("General");
        data.add("S-Hybrid & Electric Vehicle");
        data.add("Trucks & Commercials");
        data.add("MPVs");
        data.add("Sedans");
        data.add("Sports Cars");
        data.add("SUVs");
        data.add("Crossover");
        return data;
    }

    /**
     * Dummy data source for price type. Individual or Company?
     */
    public static List<String> getPriceTypes() {
        List<String> data = new ArrayList<String>();
        data.add("Individual Private");
        data.add("Company Private");
        return data;
    }

    /**
     * Dummy data source for transaction type.
     *
     * @return transaction type
     */
    public static List<String> getTransactionTypes() {
        // Two localized labels: open booking at index 0 and customer history at index 1.
        Context selectedLocale = MainActivity.getContextOfApplication();
        languageRepository = new LanguageRepository(selectedLocale);
        List<String> data = new ArrayList<String>();
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "tran_open_booking"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "tran_cust_history"));
        return data;
    }

    /**
     * Dummy data for pricelist ncd.
     *
     * @return a list pricelist ncd
     */
    public static List<String> getPricelistNcds() {
        Context selectedLocale = MainActivity.getContextOfApplication();
        languageRepository = new LanguageRepository(selectedLocale);
        List<String> data = new ArrayList<String>();
        data.add("N/A");
        data.add("25%");
        data.add("30%");
        data.add("38.33%");
        data.add("45%");
        data.add("55%");
        // Only this last option is localized, so it sits at index 6 here; the commercial list
        // below puts the same label at index 4.
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "pl_price_others"));
        return data;
    }

    public static List<String> getPricelistNcdsCommercial() {
        Context selectedLocale = MainActivity.getContextOfApplication();
        languageRepository = new LanguageRepository(selectedLocale);
        List<String> data = new ArrayList<String>();
        data.add("N/A");
        data.add("10%");
        data.add("15%");
        data.add("20%");
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "pl_price_others"));
        return data;
    }

    public static List<String> getEventNames() {
        // Two localized event labels, test drive at index 0 and other at index 1.
        Context selectedLocale = MainActivity.getContextOfApplication();
        languageRepository = new LanguageRepository(selectedLocale);
        List<String> data = new ArrayList<String>();
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_even_test_drive"));
        data.add(languageRepository.getTextLabel(FileUtil.getCurrentLocale(selectedLocale), "plan_even_other"));
        return data;
    }

    public static List<ARDomain> getARCarList() {
        List<ARDomain> data = new ArrayList<ARDomain>();
        // Only the first entry passes a third constructor argument; the other three use the
        // two-argument form.
        data.add(new ARDomain("Sylphy", "com.tanchong.SylphyAR", "ar.apk"));
        data.add(new ARDomain("Teana", "com.mediacliq.TeanaBrochure"));
        data.add(new ARDomain("Serena Hybrid", "air.nissan.SerenaHybrid"));
        data.add(new ARDomain("X-Trail", "air.nissan.xtrail"));
        return data;
    }
}
