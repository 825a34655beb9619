/*
 * Shows one month as a six-by-seven grid of day cells and lays up to two coloured event bars over
 * each week row, each bar running from its day to the event's end or the week's end, whichever
 * comes first. onActivityCreated parses the month from the param1 argument and calls generateUI.
 * generateUI runs an AsyncTask that clears the bar lanes, builds the MonthPlannerAdapter once,
 * binds it to the grid and sends date broadcasts. Once the grid has a width, it calls addEventBar
 * for each of the 42 cells. addEventBar marks the cells a bar covers in their slot flags, so later
 * cells in that span use the other lane or draw nothing. minusMonth, addMonth and setMonth change
 * the shared month field and rerun generateUI.
 */
package com.solvotra.tcmaps.Planner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotra.tcmaps.Planner.Adapters.MonthPlannerAdapter;
import com.solvotra.tcmaps.Planner.Objects.DailyActivitiesObject;
import com.solvotra.tcmaps.Planner.Objects.PlannerIndexer;
import com.solvotra.tcmaps.Planner.Objects.PlannerObject;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.BroadcastStrings;
import com.solvotra.tcmaps.util.MyTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Its Calendar instances use Locale.UK, so weeks start on Monday; the end-of-week sizing in
 * addEventBar depends on that.
 */
public class MonthPlanner extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * The month being shown; it stays null until onActivityCreated parses param1, so the month
     * navigation methods need that parse to have succeeded first.
     */
    Calendar month;
    private GridView calendarGrid;
    /**
     * The 42 day cells read back from the adapter, row by row; each cell's slot flags record which
     * of the two bar lanes is already taken there.
     */
    List<DailyActivitiesObject> calendarList;
    private MonthPlannerAdapter adapter;
    /**
     * The latest render task, kept so a still-running one can be cancelled when a new render
     * starts.
     */
    private AsyncTask<Void, Void, Void> generateUITask;
    private String selectedDate;
    private boolean delayed = false;
    /**
     * Pixel offset added to every bar's left margin; addEventBar resets it for each cell to that
     * date's DAY_OF_WEEK minus one, so 0 for Sunday up to 6 for Saturday.
     */
    int calendarSpacing = 0;


    /**
     * Both strings go into the argument bundle, so they are restored when the framework re-creates
     * the fragment; param1 must parse as yyyyMMdd or no month is drawn.
     */
    public static MonthPlanner newInstance(String param1, String param2) {
        MonthPlanner fragment = new MonthPlanner();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor and restores the
     * values from getArguments.
     */
    public MonthPlanner() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both params stay null, and the parse in onActivityCreated then has no
        // date to read.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_month_planner, container, false);
        // Kept so generateUI can bind the adapter to it and measure its width for bar sizing.
        calendarGrid = (GridView) rootView.findViewById(R.id.gridview);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts from the real current weekday; addEventBar overwrites it with each cell's own
        // weekday before using it.
        calendarSpacing = Calendar.getInstance(Locale.UK).get(Calendar.DAY_OF_WEEK) - 1;
        try {
            // A ParseException is only printed: month stays null and nothing is rendered.
            Date monthDate = new SimpleDateFormat("yyyyMMdd").parse(mParam1);
            month = Calendar.getInstance(Locale.UK);
            month.setTime(monthDate);
            generateUI();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Every render goes through this method, including the reruns from the month navigation
     * methods and the layout listener below.
     */
    public void generateUI() {
        // Only a task still in RUNNING state is cancelled; a cancelled AsyncTask does not reach
        // onPostExecute, so its bars are not drawn over the new ones.
        if (generateUITask != null && generateUITask.getStatus() == AsyncTask.Status.RUNNING && !generateUITask.isCancelled()) {
            generateUITask.cancel(true);
        }
        generateUITask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Empties both bar lanes of all six rows before drawing. It needs the fragment's
                // view and FrameLayouts tagged eventlayout0-0 through eventlayout5-1 in the
                // layout; a missing tag makes removeAllViews throw.
                for(int t=0; t <6; t++){

                    FrameLayout eventLayout = (FrameLayout) getView().findViewWithTag("eventlayout"+t+"-0");
                    eventLayout.removeAllViews();

                    FrameLayout eventLayout1 = (FrameLayout) getView().findViewWithTag("eventlayout"+t+"-1");
                    eventLayout1.removeAllViews();

                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The adapter is built once and reused for every later month.
                if (adapter == null) {
                    adapter = new MonthPlannerAdapter(getActivity(), calendarGrid);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The fragment may have been detached while the task ran, and getActivity is
                // needed below for broadcasts and inflation.
                if (getActivity() == null || isCancelled()) {
                    return;
                }
                // Loads the current month into the adapter; calendarList is read back from the
                // adapter after this call, so this must come first.
                adapter.setData(month, null);

                // The adapter is bound only on the first render; later renders only notify the
                // grid that the data changed.
                if (calendarGrid.getAdapter() == null) {
                    calendarGrid.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // Replaced on each render. A tap broadcasts the tapped cell's date in milliseconds
                // as a changeDate2 request with the action flag set.
                calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Calendar selectedCalendar = (Calendar) adapter.getItem(position);
                        System.out.println("send broadcast: " + BroadcastStrings.changeDate2);
                        Intent i = new Intent(BroadcastStrings.dailyActivities);
                        i.putExtra("type", BroadcastStrings.changeDate2);
                        i.putExtra(BroadcastStrings.changeDate2, selectedCalendar.getTimeInMillis());
                        i.putExtra(BroadcastStrings.action, true);
                        getActivity().sendBroadcast(i);

                    }
                });
                // Announces the shown month, formatted as full month name and year, together with
                // page 0.
                Intent i = new Intent(BroadcastStrings.dailyActivities);
                i.putExtra("type", BroadcastStrings.changeDate);
                i.putExtra(BroadcastStrings.currentPage, 0);
                i.putExtra(BroadcastStrings.date, new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
                getActivity().sendBroadcast(i);
                // Before the grid's first layout pass its width is 0, so every bar would be 0
                // pixels wide. The listener removes itself after one layout change and reruns
                // generateUI, which clears the lanes and repeats the broadcasts above.
                if (calendarGrid.getWidth() == 0) {
                    calendarGrid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            v.removeOnLayoutChangeListener(this);
                            generateUI();
                        }
                    });
                    return;
                }
                if (adapter != null) {
                    calendarList = adapter.getCalendarList();
                    int rowHeight = calendarGrid.getHeight() / 6;
                    // Whole-pixel column width: a 1080-pixel grid gives 1080 / 7 = 154 per column,
                    // and the leftover pixels are dropped.
                    int colWidth = (calendarGrid.getWidth() / 7);
                    // 6 rows of 7 days; each row gets its own event layouts
                    for (int t = 0; t < 42; t++) {
                        // Each branch handles one row of seven cells: rowNum is t / 7 and
                        // xPosition is (t % 7) * colWidth. Cell 16, for example, falls in row 2 at
                        // 2 * colWidth.
                        if (t >= 0 && t <= 6) {

                            int rowNum = 0;
                            int xPosition = ((t + 0)) * colWidth;
                            int remainingWidth = (7 - ((t + 0))) * colWidth;
                            try {
                                // A failure for one cell, such as an index past the end of
                                // calendarList, is printed and the loop goes on to the next cell.
                                addEventBar(xPosition, calendarGrid.getWidth() / 7, calendarList.get(t).getEvents(), calendarList.get(t).getCalDate(), rowNum, calendarList.get(t).getMonthEventSlots(), t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (t >= 7 && t <= 13) {
                            int rowNum = 1;
                            int xPosition = ((t - 7)) * colWidth;
                            int remainingWidth = (7 - ((t - 7))) * colWidth;
                            try {
                                addEventBar(xPosition, calendarGrid.getWidth() / 7, calendarList.get(t).getEvents(), calendarList.get(t).getCalDate(), rowNum, calendarList.get(t).getMonthEventSlots(), t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (t >= 14 && t <= 20) {
                            int rowNum = 2;
                            int xPosition = ((t - 14)) * colWidth;
                            int remainingWidth = (7 - ((t - 14))) * colWidth;
                            try {
                                addEventBar(xPosition, calendarGrid.getWidth() / 7, calendarList.get(t).getEvents(), calendarList.get(t).getCalDate(), rowNum, calendarList.get(t).getMonthEventSlots(), t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (t >= 21 && t <= 27) {
                            int rowNum = 3;
                            int xPosition = ((t - 21)) * colWidth;
                            int remainingWidth = (7 - ((t - 21))) * colWidth;
                            try {
                                addEventBar(xPosition, calendarGrid.getWidth() / 7, calendarList.get(t).getEvents(), calendarList.get(t).getCalDate(), rowNum, calendarList.get(t).getMonthEventSlots(), t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (t >= 28 && t <= 34) {
                            int rowNum = 4;
                            int xPosition = ((t - 28)) * colWidth;
                            int remainingWidth = (7 - ((t - 28))) * colWidth;
                            try {
                                addEventBar(xPosition, calendarGrid.getWidth() / 7, calendarList.get(t).getEvents(), calendarList.get(t).getCalDate(), rowNum, calendarList.get(t).getMonthEventSlots(), t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (t >= 35 && t <= 41) {
                            int rowNum = 5;
                            int xPosition = ((t - 35)) * colWidth;
                            int remainingWidth = (7 - ((t - 35))) * colWidth;
                            try {
                                addEventBar(xPosition, calendarGrid.getWidth() / 7, calendarList.get(t).getEvents(), calendarList.get(t).getCalDate(), rowNum, calendarList.get(t).getMonthEventSlots(), t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                // Sent only at the end of a full render; the early return above that waits for
                // layout skips it, and the rerun sends it instead.
                Intent progressIntent = new Intent(BroadcastStrings.progressBarTiming);
                getActivity().sendBroadcast(progressIntent);
            }
        };
        generateUITask.execute();

    }

    /**
     * Draws bars for at most the first two events of cell t; any further events in the list get no
     * bar. width is one column's pixel width. In the calls from generateUI, usedSlots is the same
     * list as calendarList.get(t).getMonthEventSlots(), which the body reads directly.
     */
    public void addEventBar(int xPosition, int width, List<PlannerObject> eventList, Calendar today, int rowNum, List<Boolean> usedSlots, int t) {
        // Sunday gives 0 and Saturday 6; the value is added as pixels to the left margin of the
        // bars drawn below.
        calendarSpacing = today.get(Calendar.DAY_OF_WEEK) - 1;
        // An empty event list draws nothing. A bar starts only on the event's start date or on a
        // Monday, so an event that runs into a new week gets a fresh bar in each week row.
        if (eventList.size() > 0) {
            System.out.println("incase start: " + today.getTime() + " : " + eventList.get(0).getAppt_date_start() + " : " + eventList.get(0).getAppt_date_end());

            // a bar is drawn on the event's start day, or on a Monday when the event continues into a new week
            if (!(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()).equals(eventList.get(0).getAppt_date_start()))
                    && today.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {

            } else {
                int barSize = 0;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                int barWidthByDay = 0;
                System.out.println("incase : " + eventList.get(0).getAppt_date_start() + "   : " + eventList.get(0).getAppt_date_end());

                try {

                    // Under the UK locale the week runs Monday to Sunday, so setting DAY_OF_WEEK
                    // to SUNDAY moves this copy to the last day of today's week, or leaves it in
                    // place when today is Sunday.
                    Calendar saturdayCal = Calendar.getInstance(Locale.UK);
                    saturdayCal.setTime(today.getTime());
                    saturdayCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    // The start-date parse in this debug line can throw; that skips the assignment
                    // below, so barWidthByDay stays 0 and becomes 1 after the increment.
                    System.out.println("incase next sat: " + saturdayCal.getTime() + "   : " + MyTools.daysBetweenDates(dateFormat.parse(eventList.get(0).getAppt_date_start()), saturdayCal.getTime()));
                    barWidthByDay = MyTools.daysBetweenDates(today.getTime(), saturdayCal.getTime());
                    // A negative day difference is turned positive before the days are counted.
                    barWidthByDay  =  Math.abs(barWidthByDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Counts today itself: from Wednesday, a difference of 4 days to Sunday gives 5
                // days, Wednesday through Sunday.
                barWidthByDay++;
                System.out.println("incase u wanna see3: " + barWidthByDay);
                int regDays = 0;
                try {
                    // Event length in days; after the increment a start equal to the end gives 0 +
                    // 1 = 1. A failed parse also leaves 1, which clamps the bar to one day.
                    regDays = MyTools.daysBetweenDates(dateFormat.parse(eventList.get(0).getAppt_date_start()), dateFormat.parse(eventList.get(0).getAppt_date_end()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                regDays++;
                System.out.println("incase u wanna see2: " + regDays);

                // A bar may not be wider than the whole event.
                if(regDays < barWidthByDay) barWidthByDay = regDays;

                int todayDays = 0;
                try {
                    // Days from this cell to the event's end, inclusive after the increment; this
                    // limit matters for bars that start on a Monday partway through an event.
                    todayDays = MyTools.daysBetweenDates(today.getTime(), dateFormat.parse(eventList.get(0).getAppt_date_end()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                todayDays++;
                System.out.println("incase u wanna see1: " + todayDays);

                // Worked case: an event from Wednesday to the next Monday. On the Wednesday the
                // counts are 5 to week's end, 6 long and 6 remaining, so the bar covers 5 days. On
                // the Monday they are 7, 6 and 1, so a 1-day bar.
                if(todayDays < barWidthByDay) barWidthByDay = todayDays;


                // Pixel width; with 154-pixel columns a 5-day bar is 770 pixels.
                barSize = width * barWidthByDay;

                System.out.println("incase u wanna see end: " + barWidthByDay + " : " + width);

                // Lane 0 is used when this cell's slot 0 is false. A null entry or a true flag
                // falls through to lane 1, and if both lanes are taken the event gets no bar.
                if (calendarList.get(t).getMonthEventSlots().get(0) != null && !(Boolean) calendarList.get(t).getMonthEventSlots().get(0)) {
                    System.out.println("incase in 1");
                    FrameLayout eventLayout = (FrameLayout) getView().findViewWithTag("eventlayout" + rowNum + "-" + 0);

                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout eventLinearLayout = (LinearLayout) vi.inflate(R.layout.event_layout, null);
                    // The background colour is chosen from the event's status, notified date and
                    // type.
                    eventLinearLayout.setBackgroundResource(PlannerIndexer.getColorForID(eventList.get(0).getAppt_status(), eventList.get(0).getAppt_notified_date(), eventList.get(0).getAppt_type()));

                    TextView titleText = ((TextView) eventLinearLayout.findViewById(R.id.title));
                    // Times are reformatted from 24-hour HH:mm:ss to 12-hour hh:mma. Title and
                    // location are HTML-encoded before Html.fromHtml so their characters show as
                    // plain text, and the location is added in italics only when it is not empty.
                    titleText.setText(Html.fromHtml(MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", eventList.get(0).getAppt_time_start()) + "-" + MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", eventList.get(0).getAppt_time_end()) + ": " + TextUtils.htmlEncode(eventList.get(0).getAppt_title()) + (eventList.get(0).getAppt_location().length() > 0 ? ", <i>" + TextUtils.htmlEncode(eventList.get(0).getAppt_location()) + "</i>" : "")));
                    // The repeat icon is hidden only when repetition is exactly "0".
                    if (eventList.get(0).getRepetition().equals("0")) {
                        ((ImageView) eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.GONE);
                    } else {
                        ((ImageView) eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.VISIBLE);

                    }
                    // The reminder icon is hidden only when reminder is exactly "false".
                    if (eventList.get(0).getReminder().equals("false")) {
                        ((ImageView) eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.GONE);

                    } else {
                        ((ImageView) eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.VISIBLE);
                    }
                    eventLinearLayout.setVisibility(View.VISIBLE);
                    // The bar fills the lane's height and spans barWidthByDay columns.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(barSize, FrameLayout.LayoutParams.MATCH_PARENT);

                    // The column position plus the weekday offset from calendarSpacing sets where
                    // the bar starts.
                    params.setMargins(calendarSpacing + xPosition, 0, 0, 0);
                    eventLinearLayout.setLayoutParams(params);
                    eventLayout.addView(eventLinearLayout);
                    // Marks lane 0 as taken on each cell the bar covers, so a later cell in the
                    // span puts its event in lane 1. The bound stops at cell 41, the last of the
                    // 42.
                    for (int y = 0; y < barWidthByDay; y++) {
                        if ((t + y) < 42) {
                            calendarList.get(t + y).getMonthEventSlots().set(0, true);
                        }

                    }

                } else if (calendarList.get(t).getMonthEventSlots().get(1) != null && !(Boolean) calendarList.get(t).getMonthEventSlots().get(1)) {
                    // Same bar as lane 0, but placed in the row's second lane; it marks slot 1
                    // across its span instead.
                    System.out.println("incase in 2");
                    FrameLayout eventLayout = (FrameLayout) getView().findViewWithTag("eventlayout" + rowNum + "-" + 1);

                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout eventLinearLayout = (LinearLayout) vi.inflate(R.layout.event_layout, null);
                    eventLinearLayout.setBackgroundResource(PlannerIndexer.getColorForID(eventList.get(0).getAppt_status(), eventList.get(0).getAppt_notified_date(), eventList.get(0).getAppt_type()));

                    TextView titleText = ((TextView) eventLinearLayout.findViewById(R.id.title));
                    titleText.setText(Html.fromHtml(MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", eventList.get(0).getAppt_time_start()) + "-" + MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", eventList.get(0).getAppt_time_end()) + ": " + TextUtils.htmlEncode(eventList.get(0).getAppt_title()) + (eventList.get(0).getAppt_location().length() > 0 ? ", <i>" + TextUtils.htmlEncode(eventList.get(0).getAppt_location()) + "</i>" : "")));
                    eventLinearLayout.setVisibility(View.VISIBLE);
                    if (eventList.get(0).getRepetition().equals("0")) {
                        ((ImageView) eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.GONE);
                    } else {
                        ((ImageView) eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.VISIBLE);

                    }
                    if (eventList.get(0).getReminder().equals("false")) {
                        ((ImageView) eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.GONE);

                    } else {
                        ((ImageView) eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.VISIBLE

                        );
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(barSize, FrameLayout.LayoutParams.MATCH_PARENT);

                    params.setMargins(calendarSpacing + xPosition, 0, 0, 0);
                    eventLinearLayout.setLayoutParams(params);
                    eventLayout.addView(eventLinearLayout);
                    for (int y = 0; y < barWidthByDay; y++) {
                        if ((t + y) < 42) {
                            calendarList.get(t + y).getMonthEventSlots().set(1, true);
                        }
                    }

                }

            }
        }

        // The second event is sized the same way. If the first event just took lane 0 on this
        // cell, this one can only go to lane 1. If the first was not drawn here, it can still take
        // lane 0.
        if (eventList.size() > 1) {
            if (!(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()).equals(eventList.get(1).getAppt_date_start()))
                    && today.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {

                if (today.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                    System.out.println("incase is MONDAY");
                }

            } else {
                int barSize2 = 0;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                int barWidthByDay = 0;
                System.out.println("incase : " + eventList.get(1).getAppt_date_start() + "   : " + eventList.get(1).getAppt_date_end());

                try {

                    // Moves to the Sunday that ends today's Monday-based week, as for the first
                    // event.
                    Calendar saturdayCal = Calendar.getInstance(Locale.UK);
                    saturdayCal.setTime(today.getTime());
                    saturdayCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    System.out.println("incase next sat: " + saturdayCal.getTime() + "   : " + MyTools.daysBetweenDates(dateFormat.parse(eventList.get(1).getAppt_date_start()), saturdayCal.getTime()));
                    barWidthByDay = MyTools.daysBetweenDates(today.getTime(), saturdayCal.getTime());
                    barWidthByDay  =  Math.abs(barWidthByDay);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Counts today itself, so the count runs from today through Sunday.
                barWidthByDay++;

                System.out.println("incase u wanna see3: " + barWidthByDay);
                int regDays = 0;
                try {
                    regDays = MyTools.daysBetweenDates(dateFormat.parse(eventList.get(1).getAppt_date_start()), dateFormat.parse(eventList.get(1).getAppt_date_end()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                regDays++;
                System.out.println("incase u wanna see2: " + regDays);

                // The bar may not be wider than the second event's own length.
                if(regDays < barWidthByDay) barWidthByDay = regDays;

                int todayDays = 0;
                try {
                    todayDays = MyTools.daysBetweenDates(today.getTime(), dateFormat.parse(eventList.get(1).getAppt_date_end()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                todayDays++;
                System.out.println("incase u wanna see1: " + todayDays);

                // The bar may not run past the event's end: it is capped by days to Sunday, event
                // length and days left.
                if(todayDays < barWidthByDay) barWidthByDay = todayDays;

                // Pixel width of the second bar: the day count times one column width.
                barSize2 = width * barWidthByDay;
                System.out.println("incase u wanna see: " + barWidthByDay);


                System.out.println("incase u wanna see5: " + barWidthByDay + " : " + width);

                // The lane choice reads the cell's flags again, so it sees any lane the first
                // event took just above.
                if (calendarList.get(t).getMonthEventSlots().get(0) != null && !(Boolean) calendarList.get(t).getMonthEventSlots().get(0)) {
                    System.out.println("incase in 1");
                    FrameLayout eventLayout = (FrameLayout) getView().findViewWithTag("eventlayout" + rowNum + "-" + 0);

                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout eventLinearLayout = (LinearLayout) vi.inflate(R.layout.event_layout, null);
                    eventLinearLayout.setBackgroundResource(PlannerIndexer.getColorForID(eventList.get(1).getAppt_status(), eventList.get(1).getAppt_notified_date(), eventList.get(1).getAppt_type()));

                    TextView titleText = ((TextView) eventLinearLayout.findViewById(R.id.title));
                    titleText.setText(Html.fromHtml(MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", eventList.get(1).getAppt_time_start()) + "-" + MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", eventList.get(1).getAppt_time_end()) + ": " + TextUtils.htmlEncode(eventList.get(1).getAppt_title()) + (eventList.get(1).getAppt_location().length() > 0 ? ", <i>" + TextUtils.htmlEncode(eventList.get(1).getAppt_location()) + "</i>" : "")));

                    if (eventList.get(1).getRepetition().equals("0")) {
                        ((ImageView) eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.GONE);
                    } else {
                        ((ImageView) eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.VISIBLE);

                    }
                    if (eventList.get(1).getReminder().equals("false")) {
                        ((ImageView) eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.GONE);

                    } else {
                        ((ImageView) eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.VISIBLE);
                    }
                    eventLinearLayout.setVisibility(View.VISIBLE);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(barSize2, FrameLayout.LayoutParams.MATCH_PARENT);

                    // The left margin uses the same column position and weekday offset as the
                    // first bar.
                    params.setMargins(calendarSpacing + xPosition, 0, 0, 0);

                    eventLinearLayout.setLayoutParams(params);
                    eventLayout.addView(eventLinearLayout);
                    // Marks lane 0 across the second bar's span, stopping at cell 41.
                    for (int y = 0; y < barWidthByDay; y++) {
                        if ((t + y) < 42) {
                            calendarList.get(t + y).getMonthEventSlots().set(0, true);
                        }

                    }

                } else if (calendarList.get(t).getMonthEventSlots().get(1) != null && !(Boolean) calendarList.get(t).getMonthEventSlots().get(1)) {
                    System.out.println("incase in 2");
                    // The second event falls back to the row's second lane when lane 0 is taken on
                    // this cell.
                    FrameLayout eventLayout = (FrameLayout) getView().findViewWithTag("eventlayout" + rowNum + "-" + 1);

                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout eventLinearLayout = (LinearLayout) vi.inflate(R.layout.event_layout, null);
                    eventLinearLayout.setBackgroundResource(PlannerIndexer.getColorForID(eventList.get(1).getAppt_status(), eventList.get(1).getAppt_notified_date(), eventList.get(1).getAppt_type()));

                    TextView titleText = ((TextView) eventLinearLayout.findViewById(R.id.title));
                    titleText.setText(Html.fromHtml(MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", eventList.get(1).getAppt_time_start()) + "-" + MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", eventList.get(1).getAppt_time_end()) + ": " + TextUtils.htmlEncode(eventList.get(1).getAppt_title()) + (eventList.get(1).getAppt_location().length() > 0 ? ", <i>" + TextUtils.htmlEncode(eventList.get(1).getAppt_location()) + "</i>" : "")));
                    eventLinearLayout.setVisibility(View.VISIBLE);

                    if (eventList.get(1).getRepetition().equals("0")) {
                        ((ImageView) eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.GONE);
                    } else {
                        ((ImageView) eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.VISIBLE);

                    }
                    if (eventList.get(1).getReminder().equals("false")) {
                        ((ImageView) eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.GONE);

                    } else {
                        ((ImageView) eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.VISIBLE

                        );
                    }
                    System.out.println("width prob 1 : " + width);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(barSize2, FrameLayout.LayoutParams.MATCH_PARENT);

                    params.setMargins(calendarSpacing + xPosition, 0, 0, 0);
                    eventLinearLayout.setLayoutParams(params);
                    eventLayout.addView(eventLinearLayout);
                    // Marks lane 1 across the span so later cells in it cannot use that lane
                    // either.
                    for (int y = 0; y < barWidthByDay; y++) {
                        if ((t + y) < 42) {
                            calendarList.get(t + y).getMonthEventSlots().set(1, true);
                        }
                    }
                }
            }
        }

    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Steps month back one month; Calendar rolls the year back when going from January. This needs
     * month to have been set in onActivityCreated.
     */
    public void minusMonth() {
        month.add(Calendar.MONTH, -1);
        generateUI();
    }

    /**
     * Copies only the instant from date, so later changes to the caller's Calendar leave month
     * unchanged.
     */
    public void setMonth(Calendar date) {
        month.setTime(date.getTime());
        generateUI();
    }

    /**
     * Steps month forward one month; December moves on to January of the next year before the
     * render.
     */
    public void addMonth() {
        month.add(Calendar.MONTH, 1);
        generateUI();
    }

}
