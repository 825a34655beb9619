/*
 * Screen for creating or editing one customer appointment. It fills a form from intent extras and
 * stored customer data, and keeps the start and end date and time in step as the user picks
 * values. On save it validates the form, checks the device calendar for overlapping events, and
 * stores the appointment through the customer data source before starting a sync. Start and end
 * live in int fields with 1-based months, which setDate and setTime mirror into text views and
 * picker widgets. The pickers are what saveAppointment finally reads. onCreate must call
 * checkIntentBundle before fillInForm, because fillInForm depends on fromType and
 * selectedAppointment.
 */
package com.bravador.nissan.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.Appointment;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.DataSyncPayload;
import com.bravador.nissan.service.AppointmentsSyncAdapterService;
import com.bravador.nissan.service.ContactSyncService;
import com.bravador.util.Util;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.activity.EventContactActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Form state is held in fields shared by the date and time helpers, while fromType and mode are
 * static and so outlive a single instance of this screen.
 */
public class EditAppointmentActivity extends SherlockFragmentActivity {

    /**
     * Request code passed to startActivityForResult when a customer is picked; onActivityResult
     * reads the result without checking it.
     */
    public static final int REQ_CODE_SHOW_CONTACTS = 0;
    public static final int MODE_EDIT = 5;
    public static final int MODE_ADD = 6;
    /**
     * Extra keys read in checkIntentBundle; the from-type extra selects FROM_TYPE_CONTACT or
     * FROM_TYPE_MASTER and so decides where the customer id comes from.
     */
    public static final String INTENT_MODE_TYPE = "intent mode type";
    public static final String INTENT_FROM_TYPE = "from which activity";
    public static final int FROM_TYPE_CONTACT = 0;
    public static final int FROM_TYPE_MASTER = 1;
    /**
     * Static, so the value carries over between instances; checkIntentBundle overwrites it only
     * when the intent has extras, and getInt gives 0 (FROM_TYPE_CONTACT) when the key is missing.
     */
    private static int fromType = 0;
    /**
     * Text returned by saveAppointment when validation passed but an overlapping calendar event
     * was found; onPostExecute matches it to offer a proceed choice.
     */
    private static final String CONFLICT = "CONFLICT";

    private TextView txtFromDate;
    private TextView txtFromTime;
    private TextView txtToDate;
    private TextView txtToTime;
    private TextView userIcon;
    private Button btnOk;
    private EditText edtLocation;
    private EditText edtEventName;
    private EditText edtNote;

    private Spinner reminderSpinner;
    private Spinner repetitionSpinner;
    private Spinner eventNameSpinner;
    private CheckBox chkAllDay;
    private CheckBox chkReminder;
    private Appointment selectedAppointment;
    private List<String> reminderDataList;
    private List<String> repetitionDataList;

    private static int mode = MODE_ADD;

    private DatePicker fromDatePicker;
    private DatePicker toDatePicker;

    private TimePicker fromTimePicker;
    private TimePicker toTimePicker;

    private BraratraViewUtil viewUtil;
    private MyUtil util;
    private MyApplication app;
    private FileUtil fileUtil;
    /**
     * Start date and time as plain ints with 1-based months, as Joda expects; DatePicker and
     * Calendar use 0-based months, so every hand-off adds or subtracts one. getFromDate and
     * getToDate build DateTimes from these and their to-counterparts.
     */
    private int year;
    private int ampm;
    private int month;
    private int day;
    private int toYear;
    private int toMonth;
    private int toDay;
    private int hour;
    private int minute;
    private int toHour;
    private int toMinute;


    /**
     * Ids passed to showDialog from the click listener and resolved in onCreateDialog.
     */
    private static final int FROM_DATE_DIALOG_ID = 0;
    private static final int FROM_TIME_DIALOG_ID = 1;
    private static final int TO_DATE_DIALOG_ID = 2;
    private static final int TO_TIME_DIALOG_ID = 3;

    private Customer selectedCustomer;
    private int newHour;

    private TextView txtCustName;
    private TextView txtFormTitle;
    private String defaultEventName = "";

    private TextView txt_lbl_custname;
    private TextView txt_lbl_event_name;
    private TextView txt_lbl_allday;
    private TextView txt_lbl_reminder;
    private TextView txt_lbl_repetition;
    private TextView txt_lbl_location;
    private TextView txt_lbl_note;
    private TextView tv_from_datetime;
    private TextView tv_to_datetime;
    private Button butContactUpdate;
    private Button butContactUpdateCancel;
    private LinearLayout lytfromDatetime;
    private LinearLayout lytToDatetime;

    private CustomerDataSource customerDataSource;
    private LanguageRepository languageRepository;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Binds views, localizes labels and seeds start and end with now and one hour later, then
     * applies intent data; the end-side initializers run after the start-side ones so the end
     * lands on now plus one hour whatever the start shifting wrote.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_appointment);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        app = (MyApplication) getApplication();
        fileUtil = FileUtil.getInstance(this);
        util = MyUtil.getInstance(this);
        viewUtil = BraratraViewUtil.getIntance(this);
        customerDataSource = CustomerDataSource.getInstance(this);
        txtFromDate = (TextView) findViewById(R.id.txt_date);
        txtFromTime = (TextView) findViewById(R.id.txt_time);
        txtToDate = (TextView) findViewById(R.id.txt_to_date);
        txtToTime = (TextView) findViewById(R.id.txt_to_time);
        txtCustName = (TextView) findViewById(R.id.txt_custname);
        txtFormTitle = (TextView) findViewById(R.id.txt_lbl_title);
        userIcon = (TextView) findViewById(R.id.txt_fa_user);
        edtLocation = (EditText) findViewById(R.id.edt_location);
        edtEventName = (EditText) findViewById(R.id.edt_event);
        edtNote = (EditText) findViewById(R.id.edt_note);
        btnOk = (Button) findViewById(R.id.btn_fa_ok);
        chkAllDay = (CheckBox) findViewById(R.id.chk_all_day);
        chkReminder = (CheckBox) findViewById(R.id.chk_add_to_reminder);

        lytfromDatetime = (LinearLayout) findViewById(R.id.lyt_from_datetime);
        lytToDatetime = (LinearLayout) findViewById(R.id.lyt_to_datetime);
        repetitionSpinner = (Spinner) findViewById(R.id.spinner_repetition);
        eventNameSpinner = (Spinner) findViewById(R.id.spinner_event);
        reminderSpinner = (Spinner) findViewById(R.id.spinner_reminder);
        fromDatePicker = (DatePicker) findViewById(R.id.picker_date);
        fromTimePicker = (TimePicker) findViewById(R.id.picker_time);
        toDatePicker = (DatePicker) findViewById(R.id.picker_to_date);
        toTimePicker = (TimePicker) findViewById(R.id.picker_to_time);
        txt_lbl_custname = (TextView) findViewById(R.id.txt_lbl_custname);
        txt_lbl_event_name = (TextView) findViewById(R.id.txt_lbl_event_name);
        txt_lbl_allday = (TextView) findViewById(R.id.txt_lbl_allday);
        txt_lbl_reminder = (TextView) findViewById(R.id.txt_lbl_reminder);
        txt_lbl_repetition = (TextView) findViewById(R.id.txt_lbl_repetition);
        txt_lbl_location = (TextView) findViewById(R.id.txt_lbl_location);
        txt_lbl_note = (TextView) findViewById(R.id.txt_lbl_note);
        tv_from_datetime = (TextView) findViewById(R.id.tv_from_datetime);
        tv_to_datetime = (TextView) findViewById(R.id.tv_to_datetime);
        butContactUpdate = (Button) findViewById(R.id.butContactUpdate);
        butContactUpdateCancel = (Button) findViewById(R.id.butContactUpdateCancel);
        languageRepository = new LanguageRepository(this);
        // Every label is replaced at runtime by a LanguageRepository lookup keyed by the current
        // locale.
        txt_lbl_custname.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_cust_name"));
        txt_lbl_event_name.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_event_name"));
        txt_lbl_allday.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_all_day"));
        txt_lbl_reminder.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_add_reminder"));
        txt_lbl_repetition.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_repetition"));
        txt_lbl_location.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_location"));
        txt_lbl_note.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_note"));
        txtFormTitle.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_event_title"));
        tv_from_datetime.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_from"));
        tv_to_datetime.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"plan_to"));
        butContactUpdate.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"update"));
        butContactUpdateCancel.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"cancel"));


        // Positions in these lists are what an appointment stores as its reminder duration index
        // and repetition index.
        reminderDataList = DataContentProvider.getReminderDuration();
        setSpinner(reminderSpinner, reminderDataList);
        repetitionDataList = DataContentProvider.getRepetitionDuration();
        setSpinner(repetitionSpinner, repetitionDataList);

        util.setFontAwesome(btnOk);
        util.setFontAwesome(userIcon);

        // set current date into textview
        setCurrentDateOnView(txtFromDate, fromDatePicker);
        // set current time into textview
        setCurrentTimeOnView(txtFromTime, fromTimePicker);

        // set current date into textview
        setCurrentDateOnView(txtToDate, toDatePicker);
        // set current time into textview
        setCurrentTimeOnView(txtToTime, toTimePicker);

        // set on click and other listeners
        setViewOnClickListener(btnOk);
        // Each registered view gets the same id-dispatching listener; the customer name view is
        // only registered later, in processFromMaster for a new appointment.
        setViewOnClickListener(userIcon);
        setViewOnClickListener(txtFromDate);
        setViewOnClickListener(txtFromTime);
        setViewOnClickListener(txtToDate);
        setViewOnClickListener(txtToTime);
        setViewOnClickListener(chkAllDay);
        setViewOnClickListener(chkReminder);

        // checkIntentBundle must run before fillInForm: it sets fromType and selectedAppointment,
        // which decide the customer source and whether the form is filled from an existing
        // appointment.
        checkSavedState(savedInstanceState);
        checkIntentBundle();
        fillInForm();

        app.setAppDefaultActionBarColor(EditAppointmentActivity.this);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the contact-display menu: delete and edit are hidden and the add item serves as
        // the save action.
        getSupportMenuInflater().inflate(R.menu.display_contact, menu);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_edit).setVisible(false);
        menu.findItem(R.id.menu_add).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_add:
                // Saving runs in SaveAppointmentTask; closing the screen or showing errors happens
                // in its onPostExecute.
                callSaveAppointmentTask();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // check intent bundle: mode type
    private void checkIntentBundle() {
        // With no extras nothing is read, so fromType and mode keep earlier values and
        // selectedAppointment stays null.
        Bundle b = getIntent().getExtras();
        String title;
        if (b != null) {
            fromType = b.getInt(INTENT_FROM_TYPE);
            mode = b.getInt(INTENT_MODE_TYPE);
            // A present "selected appointment" parcelable means editing and the edit title is
            // used; otherwise an analytics select-content event is logged and the add title used.
            selectedAppointment = b.getParcelable("selected appointment");
            if (selectedAppointment != null) {
                title = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"eventEdit");
                setTitle(title);
                txtFormTitle.setText(title);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Add event");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "2.9");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Add event");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                title = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"eventAddNew");
                setTitle(title);
                txtFormTitle.setText(title);
            }
        }
    }



    private void checkSavedState(Bundle savedInstanceState) {
        // do nothing
    }

    private void fillInForm() {

        // The event spinner is filled here rather than in onCreate because setSpinner matches the
        // edited appointment's title, which is only known after checkIntentBundle.
        setSpinner(eventNameSpinner, DataContentProvider.getEventNames());

        switch (fromType) {
            case FROM_TYPE_CONTACT:
                processFromContact();
                break;

            case FROM_TYPE_MASTER:
                processFromMaster();
                break;
            default:
                break;
        }

        /**
         * Get the selected appointment from Intent Bundle. If it is null,
         * only an error is logged and the form keeps its defaults.
         **/
        if (selectedAppointment == null) {
            Log.e("NISSAN", "No selected appointment instance");
        } else {

            edtEventName.setText(selectedAppointment.getTitle());
            edtLocation.setText(selectedAppointment.getLocation());
            edtNote.setText(selectedAppointment.getNote());
            chkAllDay.setChecked(selectedAppointment.isAllDay());
            chkReminder.setChecked(selectedAppointment.getReminder());


            // Reminder durations are stored 1-based (saveAppointment writes position plus one, or
            // -1 with no reminder), so a stored 3 selects position 2.
            if (selectedAppointment.getReminder()) {
                reminderSpinner.setSelection(selectedAppointment.getDurationIndex() - 1);
            }
            // Repetition is stored as the raw spinner position, so no offset is applied.
            repetitionSpinner.setSelection(selectedAppointment.getRepetitionIndex());
            showReminderDuration();

            // Format the start and end dates and set them into the text views.
            toggleFullDayEvent();

            // Start is applied before end: setting the start date and time shifts the end by the
            // current gap, so the end must be set afterwards to keep its stored value.
            DateTime dt = new DateTime(selectedAppointment.getFrom());
            setDate(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(), txtFromDate, fromDatePicker);
            setTime(dt.getHourOfDay(), dt.getMinuteOfHour(), txtFromTime, fromTimePicker);

            dt = new DateTime(selectedAppointment.getTo());
            setDate(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(), txtToDate, toDatePicker);
            setTime(dt.getHourOfDay(), dt.getMinuteOfHour(), txtToTime, toTimePicker);
        }
    }

    // process from contact
    private void processFromContact() {
        // On the contact path the customer id comes from a stored preference rather than the
        // intent, defaulting to an empty string.
        String custid = (String) fileUtil.getPreference("TCHONGPORTAL", "selcustid", "");
        selectedCustomer = getSelectedCustomer(custid);
        // getSelectedCustomer never returns null, so an unknown id still yields a placeholder
        // whose first name is shown.
        txtCustName.setText(selectedCustomer.getFirstName());
        // Grey background and no click listener show the customer as fixed.
        txtCustName.setBackgroundResource(R.drawable.rounded_grey);
    }

    private void processFromMaster() {
        // A new appointment from the master list needs a customer chosen, so the name view becomes
        // a picker; when editing, the appointment's stored customer is shown and cannot be
        // changed.
        if (selectedAppointment == null) {
            txtCustName.setBackgroundResource(R.drawable.selector_picker);
            setViewOnClickListener(txtCustName);
        } else {
            selectedCustomer = getSelectedCustomer(selectedAppointment.getCustomer());
            txtCustName.setText(selectedCustomer.getFirstName());
            txtCustName.setBackgroundResource(R.drawable.rounded_grey);
        }
    }

    /**
     * Looks up by id alone; with no match the returned Customer holds only that id, so callers
     * always get a non-null object.
     */
    private Customer getSelectedCustomer(String custid) {
        Customer selCust = new Customer();
        selCust.setIdtCustomer(custid);
        List<Customer> customers = customerDataSource.findCustomerByCriteria(selCust, null);

        if (customers != null && customers.size() > 0) {
            selCust = customers.get(0);
        }

        return selCust;
    }

    /**
     * data is a raw List; ArrayAdapter shows each element's toString.
     */
    private void setSpinner(Spinner spinner, List data) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        setViewOnItemSelectedListener(spinner);

        int dataSize = data.size();
        // The last event name is the free-text entry and is preselected for new appointments. When
        // editing, the title part before " - " (the customer suffix added in saveAppointment) is
        // compared with each name; the last match wins, and with none the free-text entry stays. A
        // title "Service - First Last" selects "Service" if listed.
        if (spinner == eventNameSpinner) {
            spinner.setSelection(dataSize - 1);
            if (selectedAppointment != null) {
                String e = selectedAppointment.getTitle().split(" - ")[0].trim();
                int defaultIndex = DataContentProvider.getEventNames().size()-1;
                for(int i = 0 ; i < DataContentProvider.getEventNames().size() ; i++){
                    String name = (String) DataContentProvider.getEventNames().get(i);
                    if (e.equals(name)) {
                        defaultIndex = i;
                    }
                }
                eventNameSpinner.setSelection(defaultIndex);
            }
            // The edit text is visible only at the free-text position; otherwise it stays hidden
            // but still holds the title saveAppointment reads.
            if (eventNameSpinner.getSelectedItemPosition() == dataSize -1) {
                edtEventName.setVisibility(View.VISIBLE);
            } else {
                edtEventName.setVisibility(View.GONE);
            }
        }
    }

    // display current date
    public void setCurrentDateOnView(TextView textView, DatePicker picker) {

        // Calendar months are 0-based, hence the plus one; the end date starts equal to the start
        // date.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        // setting default values
        toYear = year;
        toMonth = month;
        toDay = day;
        setDate(year, month, day, textView, picker);
    }

    // display current time
    public void setCurrentTimeOnView(TextView textView, TimePicker picker) {

        // The end defaults to one hour later with the same minute; adding through Calendar handles
        // midnight, so at 23:30 the end becomes 00:30 and, for the end picker, the end date moves
        // to the next day.
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        ampm = c.get(Calendar.AM_PM);

        c.add(Calendar.HOUR_OF_DAY, 1);
        toHour = c.get(Calendar.HOUR_OF_DAY);
        toMinute = minute;

        int h = hour;
        int m = minute;

        // toHour and toMinute are written on both calls, but only the end picker call displays
        // them and sets the end date from the shifted Calendar.
        if (picker == toTimePicker) {
            h = toHour;
            m = toMinute;
            setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), txtToDate, toDatePicker);
        }

        setTime(h, m, textView, picker);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        util.hideKeyboard(EditAppointmentActivity.this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Months go back to the dialogs 0-based. Managed dialogs are cached per id by showDialog,
        // so these initial values are used when a dialog is first created.
        switch (id) {
            case FROM_DATE_DIALOG_ID:
                // set date picker as current date
                return new DatePickerDialog(this, getDatePickerListener(txtFromDate, fromDatePicker), year, month - 1, day);
            case FROM_TIME_DIALOG_ID:
                // set time picker as current time
                return new TimePickerDialog(this, getTimePickerListener(txtFromTime, fromTimePicker), hour, minute, false);
            case TO_DATE_DIALOG_ID:
                // set date picker as current date
                return new DatePickerDialog(this, getDatePickerListener(txtToDate, toDatePicker), toYear, toMonth - 1, toDay);
            case TO_TIME_DIALOG_ID:
                // set time picker as current time
                return new TimePickerDialog(this, getTimePickerListener(txtToTime, toTimePicker), toHour, toMinute, false);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener getDatePickerListener(final TextView textView, final DatePicker picker) {
        return new DatePickerDialog.OnDateSetListener() {

            // when dialog box is closed, below method will be called.
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // Dialogs report 0-based months; adding one keeps the fields 1-based before
                // setDate applies the start and end rules.
                setDate(selectedYear, selectedMonth + 1, selectedDay, textView, picker);
            }
        };
    }

    private DateTime getFromDate() {
        // Joda DateTime takes 1-based months, matching the fields; an invalid combination makes
        // the constructor throw.
        return new DateTime(year, month, day, hour, minute);
    }

    private DateTime getToDate() {
        return new DateTime(toYear, toMonth, toDay, toHour, toMinute);
    }

    private TimePickerDialog.OnTimeSetListener getTimePickerListener(final TextView textView, final TimePicker picker) {
        return new TimePickerDialog.OnTimeSetListener() {

            // when dialog box is closed, below method will be called.
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                setTime(selectedHour, selectedMinute, textView, picker);
            }
        };
    }

    /**
     * Changing the start date keeps the event length: the gap from old start to end is measured,
     * the start fields updated, then the end set to new start plus gap through a recursive
     * end-picker call. With start 9:00 and end 11:00 on one day, moving the start a day ahead
     * moves the end a day ahead, still at 11:00. The end picker only updates the end fields.
     */
    private void setDate(int year, int month, int day, TextView textView, DatePicker picker) {
        if (picker == fromDatePicker) {
            DateTime from = getFromDate();
            DateTime to = getToDate();
            Duration diff = new Duration(from, to);

            this.year = year;
            this.month = month;
            this.day = day;

            from = getFromDate();
            to = from.plus(diff);

            // shift the end date by the same duration
            setDate(to.getYear(), to.getMonthOfYear(), to.getDayOfMonth(), txtToDate, toDatePicker);
        } else if (picker == toDatePicker) {
            toYear = year;
            toMonth = month;
            toDay = day;
        }

        // Shown as day-month-year without zero padding, so day 5 of month 3 begins "5-3-".
        textView.setText(day + "-" + month + "-" + year);
        // init with a null listener sets the picker without callbacks; saveAppointment reads the
        // picker, so it must match the fields.
        picker.init(year, month - 1, day, null);

    }

    /**
     * Changing the start time shifts the end by the same gap, updating both end date and end time
     * because the shift can cross midnight. With start 9:00 and end 10:30, picking 23:00 gives an
     * end of 00:30 the next day.
     */
    private void setTime(int hour, int minute, TextView textView, TimePicker picker) {
        if (picker == fromTimePicker) {

            DateTime from = getFromDate();
            DateTime to = getToDate();
            Duration diff = new Duration(from, to);

            this.hour = hour;
            this.minute = minute;

            from = getFromDate();
            to = from.plus(diff);

            // shift the end time by the same duration
            setDate(to.getYear(), to.getMonthOfYear(), to.getDayOfMonth(), txtToDate, toDatePicker);
            setTime(to.getHourOfDay(), to.getMinuteOfHour(), txtToTime, toTimePicker);

        } else if (picker == toTimePicker) {
            toHour = hour;
            toMinute = minute;
        }

        // set current time into textview
        String ampmString = "";
        int h = hour;
        int m = minute;

        // 24-hour to 12-hour text: 0 shows as 12 AM, 1 to 11 as AM, 12 as 12 PM, 13 to 23 minus
        // twelve as PM; 14:05 shows as "2:05 PM".
        if (hour >= 0 && hour <= 11 && minute >= 0 && minute <= 59) {
            ampmString = "AM";
            if (hour == 0) {
                h = 12;
            }
        } else {
            ampmString = "PM";
            if (hour != 12) {
                h = hour - 12;
            }
        }
        String mStr = Integer.toString(m);

        // Minutes below ten are zero-padded, so 7 shows as "07".
        if (m < 10) {
            mStr = "0" + m;
        }

        textView.setText(h + ":" + mStr + " " + ampmString);
        // The picker keeps the 24-hour value; only the text view uses the 12-hour form.
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    private void setViewOnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            // Dispatches on view id. The checkbox cases read the checked state already changed by
            // the click, so visibility follows the new state.
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.txt_custname:
                        showCustomerList();
                        break;
                    case R.id.txt_date:
                        showDialog(FROM_DATE_DIALOG_ID);
                        break;
                    case R.id.txt_time:
                        showDialog(FROM_TIME_DIALOG_ID);
                        break;
                    case R.id.txt_to_date:
                        showDialog(TO_DATE_DIALOG_ID);
                        break;
                    case R.id.txt_to_time:
                        showDialog(TO_TIME_DIALOG_ID);
                        break;
                    case R.id.chk_all_day:
                        toggleFullDayEvent();
                        break;
                    case R.id.chk_add_to_reminder:
                        showReminderDuration();
                        break;
                }
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space in the layout.
     */
    private void showReminderDuration() {
        if (chkReminder.isChecked()) {
            reminderSpinner.setVisibility(View.VISIBLE);
        } else {
            reminderSpinner.setVisibility(View.INVISIBLE);
        }
    }

    private void setViewOnItemSelectedListener(final Spinner spinner) {
        if (spinner != null) {
            final int id = spinner.getId();
            // The listener captures the spinner's id; only the event spinner reacts to selections.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    switch (id) {
                        case R.id.spinner_event:
                            SpinnerAdapter adapter = spinner.getAdapter();
                            // The last position is free text. Its box is cleared only for new
                            // appointments, so an edited title is kept. Any other position copies
                            // the chosen name into the hidden edit text, unless the title already
                            // starts with it; that text is what saveAppointment reads as the title.
                            if (i == adapter.getCount() - 1) {
                                edtEventName.setVisibility(View.VISIBLE);
                                if (selectedAppointment == null) {
                                    edtEventName.setText("");
                                }
                            } else {
                                edtEventName.setVisibility(View.GONE);
                                // Compared with the title prefix before " - ", so an edited title
                                // "Service - First Last" is not cut back to "Service" when its own
                                // name is selected.
                                if (!((String) adapter.getItem(i)).equals(edtEventName.getText().toString().split(" - ")[0].trim())) {
                                    edtEventName.setText((String) adapter.getItem(i));
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    switch (id) {
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void showCustomerList() {
        Intent intent = new Intent(EditAppointmentActivity.this, EventContactActivity.class);
        startActivityForResult(intent, REQ_CODE_SHOW_CONTACTS);
    }

    private void setViewOnCheckChangedListener(final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBox == chkAllDay) {

                }
            }
        });

    }



    @Override
    protected void onPause() {
        super.onPause();
        util.hideKeyboard(EditAppointmentActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // Any OK result with data is read as a customer pick and shown by its list display
            // name.
            selectedCustomer = data.getExtras().getParcelable("selected customer");
            txtCustName.setText(selectedCustomer.getListViewDisplayName());
        }
    }

    /**
     * All-day hides the time views; saveAppointment then uses fixed times of 00:00 and 23:59
     * instead of the time pickers.
     */
    private void toggleFullDayEvent() {
        if (chkAllDay.isChecked()) {
            txtFromTime.setVisibility(View.GONE);
            txtToTime.setVisibility(View.GONE);
        } else {
            txtFromTime.setVisibility(View.VISIBLE);
            txtToTime.setVisibility(View.VISIBLE);
        }
    }
    public void callSaveAppointmentTask() {
        SaveAppointmentTask task = new SaveAppointmentTask(this);
        // Runs on the thread pool; the task's constructor, called here on the UI thread, shows the
        // progress dialog first.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /** Append error to existing string buffer */
    public void appendError(StringBuffer sb, String error) {
        // Errors are joined one per line, with no leading newline before the first.
        if(sb.length()>0) {
            sb.append("\n");
        }
        sb.append(error);
    }

    /**
     * Returns null once the appointment is stored, exactly CONFLICT when validation passed but an
     * overlapping calendar event exists, and otherwise newline-separated messages from validation
     * or a failed save. It is called from the background task.
     */
    public String saveAppointment() {
        Log.d("NISSAN", "Saving appointment");

        StringBuffer errors = new StringBuffer();

        // Starts from the current instant and overwrites fields from the pickers; DatePicker
        // months are already 0-based as Calendar expects, and seconds and milliseconds are zeroed
        // so times compare on whole minutes.
        Calendar calFrom = Calendar.getInstance();
        calFrom.set(Calendar.YEAR, fromDatePicker.getYear());
        calFrom.set(Calendar.MONTH, fromDatePicker.getMonth());
        calFrom.set(Calendar.DAY_OF_MONTH, fromDatePicker.getDayOfMonth());
        if(chkAllDay.isChecked()) {
            calFrom.set(Calendar.HOUR_OF_DAY, 0);
            calFrom.set(Calendar.MINUTE, 0);
            calFrom.set(Calendar.SECOND, 0);
            calFrom.set(Calendar.MILLISECOND, 0);
        } else {
            calFrom.set(Calendar.HOUR_OF_DAY, fromTimePicker.getCurrentHour());
            calFrom.set(Calendar.MINUTE, fromTimePicker.getCurrentMinute());
            calFrom.set(Calendar.SECOND, 0);
            calFrom.set(Calendar.MILLISECOND, 0);
        }

        Calendar calTo = Calendar.getInstance();
        calTo.set(Calendar.YEAR, toDatePicker.getYear());
        calTo.set(Calendar.MONTH, toDatePicker.getMonth());
        calTo.set(Calendar.DAY_OF_MONTH, toDatePicker.getDayOfMonth());
        // An all-day event runs from 00:00 on the start date to 23:59 on the end date.
        if(chkAllDay.isChecked()) {
            calTo.set(Calendar.HOUR_OF_DAY, 23);
            calTo.set(Calendar.MINUTE, 59);
            calTo.set(Calendar.SECOND, 0);
            calTo.set(Calendar.MILLISECOND, 0);
        } else {
            calTo.set(Calendar.HOUR_OF_DAY, toTimePicker.getCurrentHour());
            calTo.set(Calendar.MINUTE, toTimePicker.getCurrentMinute());
            calTo.set(Calendar.SECOND, 0);
            calTo.set(Calendar.MILLISECOND, 0);
        }



        String titlestr = edtEventName.getText().toString().trim();
        String notestr = edtNote.getText().toString().trim();
        String locationstr = edtLocation.getText().toString().trim();

        if(titlestr.equals("")) {
            appendError(errors, languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"invalidappointmenttitle"));
        }
        // Equal start and end pass; only a start after the end is rejected.
        if(calFrom.getTimeInMillis() > calTo.getTimeInMillis()) {
            appendError(errors, languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"invalid_appointment_date"));
        }
        if(selectedCustomer==null) {
            appendError(errors, languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"invalid_customer_name"));
        }

        if(errors.length()==0) { // no errors
            // A fresh Appointment is used unless both the field and the intent hold one.
            if(selectedAppointment==null || getIntent().getParcelableExtra("selected appointment") == null) {
                selectedAppointment = new Appointment();
            }

            // A null or empty id marks a new record, which gets a generated id, a creation time
            // and a customer; an existing record only gets a modified time and keeps its customer.
            if(selectedAppointment.getId()==null || selectedAppointment.getId().equals("")) {
                selectedAppointment.setId(CustomerDataSource.generateUniqueId());
                selectedAppointment.setDeleted(false);
                selectedAppointment.setCreatedDate(System.currentTimeMillis());

                String custid = "";
                // The customer id comes from the stored preference on the contact path and from
                // the chosen customer on the master path; any other fromType leaves it empty.
                switch (fromType) {
                    case FROM_TYPE_CONTACT:
                        custid = (String) fileUtil.getPreference("TCHONGPORTAL", "selcustid", "");
                        break;
                    case FROM_TYPE_MASTER:
                        custid = selectedCustomer.getIdtCustomer();
                        break;
                    default:
                        break;
                }
                selectedAppointment.setCustomer(custid);
                Customer cust = null;
                Customer criteria = new Customer();
                criteria.setIdtCustomer(custid);
                List<Customer> result = customerDataSource.findCustomerByCriteria(criteria, null);
                if(result.size()>0) {
                    cust = result.get(0);
                }
                // New titles get the customer name appended, so "Service" with first name First
                // and last name Last becomes "Service - First Last". A missing name part is
                // skipped. setSpinner and the event spinner listener split on " - " to recover the
                // event name.
                if(cust!=null) {
                    String fname = cust.getFirstName()==null ? "" : " " + cust.getFirstName().trim();
                    String lname = cust.getLastName()==null ? "" : " " + cust.getLastName().trim();
                    titlestr = titlestr.trim() + " -" + fname + lname;
                }

            } else {
                selectedAppointment.setModifiedDate(System.currentTimeMillis());
            }
            selectedAppointment.setLocation(locationstr);
            selectedAppointment.setNote(notestr);
            selectedAppointment.setTitle(titlestr);
            selectedAppointment.setFrom(calFrom.getTimeInMillis());
            selectedAppointment.setTo(calTo.getTimeInMillis());
            selectedAppointment.setAllDay(chkAllDay.isChecked());
            selectedAppointment.setReminder(chkReminder.isChecked());
            // Reminder index stored 1-based, with -1 meaning none; fillInForm reverses this
            // offset.
            if (chkReminder.isChecked()) {
                selectedAppointment.setDurationIndex(reminderSpinner.getSelectedItemPosition() + 1);
            } else {
                selectedAppointment.setDurationIndex(-1);
            }

            selectedAppointment.setRepetitionIndex(repetitionSpinner.getSelectedItemPosition());



            // The conflict check runs only after validation passed and before anything is stored;
            // the prepared appointment stays in selectedAppointment so the proceed button can save
            // it.
            boolean conflictsDetected = eventHasConflicts(selectedAppointment);

            if(conflictsDetected) {
                appendError(errors, CONFLICT);
                return errors.toString();
            } else {
                // saveRecord returns null on success, so null here means saved; otherwise the
                // error text it appended is returned below.
                if (saveRecord(selectedAppointment, errors) == null) {
                    return null;
                }
            }
        }

        return errors.toString();
    }

    /**
     * Returns null after a successful save and the appointment when saving threw, with the
     * exception text added to errors. Setting the parameter to null does not touch the field of
     * the same name.
     */
    private Appointment saveRecord(Appointment selectedAppointment, StringBuffer errors) {
        try {
            DataSyncPayload dataSyncPayload = new DataSyncPayload();
            // The data source stores payloads, so the appointment is wrapped as a one-element
            // array.
            dataSyncPayload.setAppointmentPayloads(new Appointment[1]);
            dataSyncPayload.getAppointmentPayloads()[0] = selectedAppointment;
            customerDataSource.saveDataSyncPayload(dataSyncPayload, true);

            // Do a sync for this insert
            AppointmentsSyncAdapterService.performSync(this, Util.getCurrentAccount(this), null, null, null, null,true);

            // Start intentservice to sync appointments from/to server
            Intent intent=new Intent(this, ContactSyncService.class);
            startService(intent);

            selectedAppointment = null;
        } catch (Exception ex) {
            Log.e("NGY", "Error at EditAppointmentActivity saveRecord(): " + ex.toString(), ex);
            ex.printStackTrace();
            appendError(errors,ex.toString());
        }
        return selectedAppointment;
    }

    /**
     * Queries the device calendar provider for events overlapping the appointment's range,
     * ignoring a row whose id equals the appointment's rawid.
     */
    private boolean eventHasConflicts(Appointment appt) {
        boolean conflict = false;
        // Find all appointments bounded by the new appointment start time and end time
        String[] cols = new String[] {
                CalendarContract.Events._ID,
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND
        };
        // Start and end are epoch milliseconds passed as string selection arguments.
        String apptstartdate = "" + appt.getFrom();
        String apptenddate = "" + appt.getTo();
        String[] args = new String[] { apptstartdate,apptenddate,apptstartdate,apptenddate };

        // An event is excluded when it lies wholly after the appointment (both bounds at or before
        // its DTSTART) or wholly before it (both at or after its DTEND); anything else overlaps.
        // Touching edges do not count, so an event starting exactly at the appointment's end is
        // excluded.
        String where = "NOT((? <= " + CalendarContract.Events.DTSTART + " AND ? <= " + CalendarContract.Events.DTSTART + ") OR (? >= " +
                CalendarContract.Events.DTEND + " AND ? >= " + CalendarContract.Events.DTEND + "))";

        Cursor cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI,cols,where,args,null);
        // moveToFirst positions the cursor so the do-while reads the first row; with no rows the
        // count check skips the loop.
        cursor.moveToFirst();
        if(cursor.getCount()>0) {
            // Conflict detected but ensure that it is not for appt record itself
            Long appointment_id = -1L;
            if(appt.getRawid() != null) {
                appointment_id = appt.getRawid();
            }

            do {
                // Column 0 is Events._ID from the projection.
                if(cursor.getLong(0) != appointment_id) {
                    conflict = true;
                    break;
                }
            } while(cursor.moveToNext());
        }
        cursor.close();
        return conflict;
    }



    // ----------------------------- START ASYNC TASK --------------------------------

    private class SaveAppointmentTask extends AsyncTask<String,Void,String> {
        Context mContext;
        ProgressDialog mDialog;

        /**
         * Shows an indeterminate, non-cancelable progress dialog, so the task must be constructed
         * on the UI thread, as callSaveAppointmentTask does.
         */
        SaveAppointmentTask(Context c) {
            mContext = c;
            mDialog = ProgressDialog.show(c, "", languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()),"wait"), true, false);
        }

        // ---- do in background ----
        public String doInBackground(String... args) {
            // Validation, conflict check and save all run off the UI thread.
            return saveAppointment();

        }

        // -------------- on post execute ------------------
        public void onPostExecute(String result) {
            // Runs on the UI thread; the progress dialog is dismissed before any alert or popup
            // appears.
            mDialog.dismiss();
            if(result!=null) {
                // CONFLICT is only ever returned alone, since the check runs when no validation
                // errors exist, so this match separates it from error text.
                if(result.equalsIgnoreCase(CONFLICT)) {
                    viewUtil.showSelectionPopup(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()),"plan_even_warning"),
                            languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()),"plan_even_conflictsdetected"),
                            languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()),"plan_even_proceed")
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Saves the appointment already prepared by saveAppointment
                                    // without re-running validation or the conflict check. Errors
                                    // are shown and the form stays open.
                                    StringBuffer saveErrors = new StringBuffer();
                                    if (saveRecord(selectedAppointment, saveErrors) == null) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        Util.promptAlert(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()),"error"),
                                                saveErrors.toString(),"",
                                                EditAppointmentActivity.this);
                                    }
                                }
                            }, languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()),"cancel"), null);

                } else {
                    Util.promptAlert(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getApplicationContext()),"error"),
                            result,"",
                            EditAppointmentActivity.this);
                }
            } else {
                // setResult comes before finish so the calling screen receives RESULT_OK for the
                // saved appointment.
                setResult(RESULT_OK);
                finish();
            }
        }
    }



}
