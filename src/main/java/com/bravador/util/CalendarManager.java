/*
 * Creates a calendar owned by a given account and writes appointments into it as Calendar Provider
 * events, with optional recurrence rules and alert reminders. Calendar, event and reminder URIs
 * carry the sync-adapter flag plus the account name and type, so writes are made on behalf of that
 * account. addEvent gets the calendar id from NissanSingleton, inserts the event, stores the new
 * row id on the Appointment through setRawid, and then adds or removes its reminder. updateEvent
 * and deleteEvent later find the event by that stored id. Recurrence strings come from
 * returnRepFreq, which calls returnPosition and returnDay for the monthly-by-weekday case.
 */
package com.bravador.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

import com.bravador.nissan.domain.Appointment;
import com.bravador.nissan.service.NissanSingleton;

import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class CalendarManager
{
    private static final Uri CAL_URI = Calendars.CONTENT_URI;
    private static final Uri EVENT_URI = Events.CONTENT_URI;
    private static final Uri EVENT_REMINDER_URI = Reminders.CONTENT_URI;
    public static final String PREF_ATTR_CALID = "calid";


    /**
     * Builds the row for a new calendar. OWNER_ACCOUNT repeats the account name, which ties the
     * calendar to the same account that buildCalUri names in its query parameters.
     */
    private static ContentValues buildNewCalContentValues(Account account, String calname)
    {
        ContentValues cv = new ContentValues();
        cv.put(Calendars.ACCOUNT_NAME, account.name);
        cv.put(Calendars.ACCOUNT_TYPE, account.type);
        cv.put(Calendars.NAME, calname);
        cv.put(Calendars.CALENDAR_DISPLAY_NAME, calname);
        cv.put(Calendars.CALENDAR_COLOR, 0xea8561);
        cv.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_READ);
        cv.put(Calendars.OWNER_ACCOUNT, account.name);
        cv.put(Calendars.VISIBLE, 1);
        cv.put(Calendars.SYNC_EVENTS, 1);

        return cv;
    }

    /**
     * The Calendar Provider only accepts inserts into the Calendars table from a caller marked as
     * a sync adapter and naming the account. Without these parameters, createCalendar's insert
     * would be rejected.
     */
    private static Uri buildCalUri(Account account)
    {
        return CAL_URI.buildUpon()
            .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, account.name)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, account.type)
            .build();
    }

    public static long createCalendar(Context context, Account account, String calname)
    {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = buildNewCalContentValues(account, calname);

        Uri calUri = buildCalUri(account);

        Uri newUri = cr.insert(calUri, cv);
        // The provider returns the URI of the new row, and its last path segment is the numeric
        // calendar id, for example ".../calendars/12" gives 12.
        return Long.parseLong(newUri.getLastPathSegment());
    }

    public static Uri buildEventUri(Account account)
    {
        return EVENT_URI.buildUpon()
            .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, account.name)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, account.type)
            .build();
    }

    /**
     * Reminder rows use the same sync-adapter and account parameters as events, so addReminder and
     * deleteReminder act under the account that owns the event.
     */
    public static Uri buildEventReminderUri(Account account)
    {
        return EVENT_REMINDER_URI.buildUpon()
            .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, account.name)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, account.type)
            .build();
    }

    public static void addEvent(Context context, Account account, Appointment appointment)
    {
        /*
         Use JodaTime to increment date by one in case of
         all day events
         */
        long from = appointment.getFrom();
        long to = appointment.getTo();
        if(appointment.isAllDay()) {
            // Both ends shift by one calendar day in the default zone, and only DTSTART and DTEND
            // get the shifted values. The recurrence date below still uses the unshifted getFrom.
            from = new DateTime(from).plusDays(1).getMillis();
            to = new DateTime(to).plusDays(1).getMillis();
        }

        // The event must belong to an existing calendar, so the id is fetched or created before
        // the row is built.
        long calid = NissanSingleton.getInstance().getOrCreateCalendarId(context, account);

        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(Events.CALENDAR_ID, calid);
        cv.put(Events.TITLE, appointment.getTitle());
        cv.put(Events.DTSTART, from);
        cv.put(Events.DTEND, to);
        cv.put(Events.EVENT_LOCATION, appointment.getLocation());
        cv.put(Events.DESCRIPTION, appointment.getNote());
        cv.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Log.d("NISSAN","All day = " + appointment.getAllDay());
        cv.put(Events.ALL_DAY,
                appointment.isAllDay() ? 1 : 0);

        Date date = new Date(appointment.getFrom());
        String repFrequency = returnRepFreq(appointment.getRepetitionIndex(),date);


        // An empty string from returnRepFreq means no recurrence, so RRULE is left out and the
        // event occurs once.
        if(!repFrequency.equals(""))
        {
            cv.put(Events.RRULE,repFrequency);
        }

        if (appointment.getReminder())
        {
            cv.put(Events.HAS_ALARM, 1);
        }

        /*
         * Try and insert up to 3 times
         */
        int count = 0;
        Uri newUri = null;
        do
        {
            // Each attempt inserts the same values. The loop stops at the first non-null URI or
            // after the third try.
            newUri = cr.insert(CalendarManager.buildEventUri(account), cv);
            count++;
        }
        while (newUri == null && count < 3);

        if (newUri == null)
        {
            Log.e("NISSAN", "Event insert failed after " + count + " attempts");
            // After three failed inserts the appointment keeps its previous raw id, and no
            // reminder is touched.
            return;
        }

        // The raw id saved here is the key that updateEvent and deleteEvent later use to find this
        // row.
        appointment.setRawid(Long.parseLong(newUri.getLastPathSegment()));

        if (appointment.getReminder())
        {
            // getDuration is passed as the reminder's minutes-before-start value.
            addReminder(context, account, appointment.getRawid(), appointment.getDuration());
        }
        else
        {
            deleteReminder(context, account, appointment.getRawid());
        }

    }

    /**
     * Maps 1 to 7 (Monday to Sunday) to iCalendar weekday codes. Any other value gives an empty
     * string.
     */
    public static String returnDay(int day)
    {
        switch (day)
        {
            case 1:
                return "MO";
            case 2:
                return "TU";
            case 3:
                return "WE";
            case 4:
                return "TH";
            case 5:
                return "FR";
            case 6:
                return "SA";
            case 7:
                return "SU";
            default:
                return "";
        }
    }

    /**
     * Index 1 is daily, 2 weekdays, 3 weekly, 4 every two weeks, 5 monthly on the nth weekday, 6
     * monthly on the same day of the month, and 7 yearly. Any other index gives "" for no repeat.
     */
    public static String returnRepFreq(int index, Date date)
    {
        switch (index)
        {
            case 1:
                return "FREQ=DAILY;";
            case 2:
                return "FREQ=DAILY;BYDAY=MO,TU,WE,TH,FR;";
            case 3:
                return "FREQ=WEEKLY;";
            case 4:
                return "FREQ=WEEKLY;INTERVAL=2;";
            case 5:
                String reptEverMnth = "FREQ=MONTHLY;BYDAY=";
                // Date.getDay returns 0 for Sunday, so 0 is turned into 7 to match returnDay. For
                // example, Tuesday the 15th gives returnPosition(15)=3 and "TU", so the rule is
                // "FREQ=MONTHLY;BYDAY=3TU".
                reptEverMnth += returnPosition(date.getDate()) + returnDay(date.getDay() == 0 ? 7 : date.getDay());
                return reptEverMnth;
            case 6:
                String reptRepMon  = "FREQ=MONTHLY;BYMONTHDAY=";
                reptRepMon += date.getDate();
                return reptRepMon;
            case 7:
                return "FREQ=YEARLY;";
            default:
                return "";
        }
    }

    /**
     * Gives which occurrence of its weekday a day of the month is. Day 14 divides evenly, so 14/7
     * gives 2. Day 15 gives 15/7+1 = 3, and days 1 to 7 give 1.
     */
    public static int returnPosition(int date){
        int week = 0;
        if(date % 7 == 0){
            week = date / 7;
        } else {
            week = (int) (date / 7) + 1;
        }
        return week;
    }

    public static void updateEvent(Context context, Account account, Appointment appointment)
    {
        long from = appointment.getFrom();
        long to = appointment.getTo();
        // Applies the same one-day shift as addEvent, so an all-day event keeps matching dates
        // when it is edited.
        if(appointment.isAllDay()) {
            from = new DateTime(from).plusDays(1).getMillis();
            to = new DateTime(to).plusDays(1).getMillis();
        }
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(Events.TITLE, appointment.getTitle());
        cv.put(Events.DESCRIPTION, appointment.getNote());
        cv.put(Events.EVENT_LOCATION, appointment.getLocation());
        cv.put(Events.DTSTART, from);
        cv.put(Events.DTEND, to);
        cv.put(Events.ALL_DAY,
                appointment.isAllDay() ? 1 : 0);

        Date date = new Date(appointment.getFrom());
        String repFrequency = returnRepFreq(appointment.getRepetitionIndex(),date);

        // RRULE is only written when non-empty. If the index now maps to no recurrence, the update
        // leaves any rule already stored on the row unchanged.
        if(!repFrequency.equals(""))
        {
            cv.put(Events.RRULE,repFrequency);
        }
        // HAS_ALARM is set to 0 first so that turning a reminder off clears the flag. The next
        // check raises it back to 1 when a reminder is wanted.
        cv.put(Events.HAS_ALARM, 0);
        if (appointment.getReminder())
        {
            cv.put(Events.HAS_ALARM, 1);
        }

        String selection = "(" + Events._ID + " = ?)";
        String[] selectionArgs = new String[]
                {
                        String.valueOf(appointment.getRawid())
                };

        // Calendar id and time zone are not in these values, so the row keeps the ones set when it
        // was inserted.
        cr.update(buildEventUri(account), cv, selection, selectionArgs);

        if (appointment.getReminder())
        {
            addReminder(context, account, appointment.getRawid(), appointment.getDuration());
        }
        else
        {
            deleteReminder(context, account, appointment.getRawid());
        }
    }

    public static void deleteEvent(Context context, long eventid)
    {
        ContentResolver cr = context.getContentResolver();
        String selection = "(" + Events._ID + " = ?)";
        String[] selectionArgs = new String[]
        {
            String.valueOf(eventid)
        };

        // This delete uses the plain events URI, without the sync-adapter and account parameters
        // that the other writes carry.
        cr.delete(Events.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Keeps at most one alert setting per event. If any reminder row already exists for the event,
     * all its rows are updated to these minutes; otherwise a new row is inserted.
     */
    public static void addReminder(Context context, Account account, long eventId, int minutes)
    {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        Uri uri = CalendarManager.buildEventReminderUri(account);

        values.put(Reminders.EVENT_ID, eventId);
        values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        values.put(Reminders.MINUTES, minutes);

        Cursor c = cr.query(uri, new String[]
            { Reminders.EVENT_ID }, Reminders.EVENT_ID + " = ?", new String[]
            { eventId + "" }, null);

        if (c.getCount() > 0)
        {
            cr.update(uri, values, Reminders.EVENT_ID + " = ?", new String[]
                { eventId + "" });
        }
        else
        {
            cr.insert(uri, values);
        }
        // The cursor is only used for its row count, and it is closed once the update or insert
        // has been done.
        c.close();

    }

    /**
     * Removes every reminder row for the event. If there are none, nothing is deleted, which lets
     * callers invoke it when a reminder is turned off without checking first.
     */
    public static void deleteReminder(Context context, Account account, long eventid)
    {
        ContentResolver cr = context.getContentResolver();
        String selection = Reminders.EVENT_ID + " = ?";
        String[] selectionArgs = new String[]
        { String.valueOf(eventid) };

        cr.delete(CalendarManager.buildEventReminderUri(account), selection, selectionArgs);
    }

}
