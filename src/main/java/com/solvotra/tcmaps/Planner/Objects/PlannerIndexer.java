/*
 * Helpers for the planner: they turn an appointment's status, notified date and type into a colour
 * string or a drawable resource, turn list positions into duration numbers or iCalendar recurrence
 * rule strings, and register the app's sync account. returnRepFreq builds its monthly BYDAY value
 * from returnPosition and returnDay, and createAccount checks getCurrentAccount first. No state is
 * kept between calls.
 */
package com.solvotra.tcmaps.Planner.Objects;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.util.MyTools;

import java.util.Date;

public class PlannerIndexer {
    /**
     * A non-empty notified date leads to the status check, where HQ gives #92D050, RM gives
     * #FABF8F and any other status gives #9DC3E6; otherwise #DA9694 is returned.
     */
    public static String getColorForID2(String appt_status, String appt_notified_date, String appt_type){
        if ((appt_notified_date != null && appt_notified_date.length() >0) || (appt_type.equals("5") && appt_type.equals("6"))){
            if (appt_status.equals("HQ")){
                return "#92D050";
            }else if (appt_status.equals("RM")){
                return "#FABF8F";
            }else{
                return "#9DC3E6";
            }
        }else{
            return "#DA9694";
        }}
    /**
     * Drawable form of the colour rule: when notified date and type are both null, the red layout
     * comes back at once; otherwise a non-empty notified date sends HQ and RM to green and other
     * statuses to blue, and the rest get red.
     */
    public static int getColorForID(String appt_status, String appt_notified_date, String appt_type) {

        if (appt_notified_date != null || appt_type != null){
            if ((appt_notified_date != null && appt_notified_date.length() > 0) || (appt_type.equals("5") && appt_type.equals("6"))) {
                if (appt_status.equals("HQ")) {
                    return R.drawable.event_layout_green;
                } else if (appt_status.equals("RM")) {
                    return R.drawable.event_layout_green;
                } else {
                    return R.drawable.event_layout_blue;
                }
            } else {
                return R.drawable.event_layout_red;
            }
        }else{
            return R.drawable.event_layout_red;
        }}

    /**
     * Maps a list position to a duration number through a fixed table, so position 9 gives 45 and
     * position 16 gives 10080; positions 0 and 1, negatives and anything above 16 fall to the
     * default 0.
     */
    public int setDuration(int position) {

        int duration = 0;

        switch (position){
            case 2:
                duration=1;
                break;
            case 3:
                duration=5;
                break;
            case 4:
                duration=10;
                break;
            case 5:
                duration=15;
                break;
            case 6:
                duration=20;
                break;
            case 7:
                duration=25;
                break;
            case 8:
                duration=30;
                break;
            case 9:
                duration=45;
                break;
            case 10:
                duration=60;
                break;
            case 11:
                duration=120;
                break;
            case 12:
                duration=180;
                break;
            case 13:
                duration=720;
                break;
            case 14:
                duration=1440;
                break;
            case 15:
                duration=2880;
                break;
            case 16:
                duration=10080;
                break;
            default:
                duration=0;
                break;
        }

        return duration;

    }

    /**
     * Builds an iCalendar RRULE body for the chosen repeat option; positions 5 and 6 read the day
     * of month and weekday through the deprecated Date getters, so dateChosen must be non-null
     * there, and positions outside 1 to 7 yield an empty string.
     */
    public static String returnRepFreq(int position, Date dateChosen) {
        String rfreq = "";

        switch (position){
            case 1: //Daily
                rfreq = "FREQ=DAILY;";
                break;
            case 2: //Weekdays
                rfreq = "FREQ=DAILY;BYDAY=MO,TU,WE,TH,FR;";

                break;
            case 3: //Weekly
                rfreq = "FREQ=WEEKLY;";
                break;
            case 4: //Bi - Week
                rfreq = "FREQ=WEEKLY;INTERVAL=2;";
                break;
            case 5: //Monthly on the same weekday of the same week; getDay() gives 0 for Sunday
                // Example: Sunday the 15th gives returnPosition(15) = 3, and getDay's 0 becomes 7,
                // which is SU, producing FREQ=MONTHLY;BYDAY=3SU.
                rfreq = "FREQ=MONTHLY;BYDAY="+returnPosition(dateChosen.getDate())+returnDay(dateChosen.getDay() == 0 ? 7 : dateChosen.getDay());
                break;

            case 6: //Monthly on the same day of the month
                rfreq = "FREQ=MONTHLY;BYMONTHDAY="+dateChosen.getDate();

                break;
            case 7: //Annual
                rfreq = "FREQ=YEARLY;";
                break;
            default:
                rfreq = "";
                break;
        }
        return rfreq;
    }

    /**
     * Rounds n/7 up with integer arithmetic, turning a day of the month into its week ordinal: 14
     * gives 2, 15 gives 3, 1 gives 1 and 0 gives 0.
     */
    public static int returnPosition(int month){

        int week = 0;

        if (month%7==0){
            week = (month/7);
        }else{
            week = (month/7) + 1;
        }

        return week;
    }

    /**
     * Monday-first mapping from 1 to MO through 7 to SU, which is why returnRepFreq turns Sunday's
     * 0 into 7 first; any other value gives an empty string.
     */
    public static String  returnDay(int day){

        String week = "";

        switch (day){
            case 1:
                week = "MO";
                break;
            case 2:
                week = "TU";
                break;
            case 3:
                week = "WE";
                break;
            case 4:
                week = "TH";
                break;
            case 5:
                week = "FR";
                break;
            case 6:
                week = "SA";
                break;
            case 7:
                week = "SU";
                break;
            default:
                week = "";
        }

        return week;
    }

    /**
     * Delegates to MyTools.loadAccount; createAccount treats a null result as meaning no account
     * exists yet.
     */
    public static Account getCurrentAccount(Context activity){
        return MyTools.loadAccount(activity);

    }

    /**
     * Returns true only when a new account was added; if an account already exists, nothing is
     * changed and false comes back.
     */
    public static boolean createAccount(AccountAuthenticatorActivity activity){
        Account account;
        boolean suc = false;
        Account existaccount = getCurrentAccount(activity);
        if (existaccount == null) {
            account = new Account(activity.getString(R.string.ACCOUNT_NAME), activity.getString(R.string.ACCOUNT_TYPE));

            AccountManager am = AccountManager.get(activity);

            // Sync is marked syncable and automatic on the contact authority before the account is
            // added, so these calls run even if addAccountExplicitly then fails.
            ContentResolver.setIsSyncable(account, activity.getString(R.string.CONTACT_AUTHORITY), 1);
            ContentResolver.setSyncAutomatically(account, activity.getString(R.string.CONTACT_AUTHORITY), true);

            if (am.addAccountExplicitly(account, activity.getString(R.string.ACCOUNT_PWD), null)) {
                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                activity.setAccountAuthenticatorResult(result);
                suc = true;
            } else {
                suc = false;
            }
        }

        return suc ;

    }

}
