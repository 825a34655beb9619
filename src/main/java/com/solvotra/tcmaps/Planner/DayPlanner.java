/*
 * Shows one day of a planner. A yyyyMMdd date passed as an argument is parsed into the shared
 * `month` Calendar. `generateUI` then runs an AsyncTask that reuses two adapters to refill a day
 * grid and a mini month grid, updates the date headers, and broadcasts the date change. Once the
 * day grid has a measured height, `generateEventBars` lays appointment views into ten tagged
 * FrameLayouts. The grid is treated as 24 rows of equal height. `clearEvents` must run before each
 * redraw so bars from the previous date do not stay on screen.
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

import com.solvotra.tcmaps.Planner.Adapters.DayPlannerAdapter;
import com.solvotra.tcmaps.Planner.Adapters.MiniMonthPlannerAdapter2;
import com.solvotra.tcmaps.Planner.Objects.PlannerIndexer;
import com.solvotra.tcmaps.Planner.Objects.PlannerObject;
import com.solvotra.tcmaps.Planner.Objects.WeekObjects;
import com.solvotra.tcmaps.Planner.data.PlannerRepo;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.BroadcastStrings;
import com.solvotra.tcmaps.util.MyTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DayPlanner extends Fragment {
    /**
     * The param1 value must be a yyyyMMdd date string, because onActivityCreated parses it with
     * that pattern.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private GridView calendarGrid;
    private GridView miniCalendarGrid;
    private String mParam1;
    private String mParam2;
    private DayPlannerAdapter adapter;
    /**
     * Holds the displayed day, despite its name. It is read by generateUI and the bar code and
     * moved by minusMonth, addMonth and setMonth. It stays null until onActivityCreated parses
     * mParam1.
     */
    Calendar month;
    private TextView miniMonth;
    MiniMonthPlannerAdapter2 miniMonthPlannerAdapter;
    private String selectedDate;
    /**
     * The latest rebuild task, kept so that a newer generateUI call can cancel one that is still
     * running.
     */
    private AsyncTask generateUITask;

    public DayPlanner() {
    }

    /**
     * The values travel in the arguments Bundle, so they are still there when the system recreates
     * the fragment.
     */
    public static DayPlanner newInstance(String param1, String param2) {
        DayPlanner fragment = new DayPlanner();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_day_planner, container, false);
        // These views are read by generateUI, which runs from onActivityCreated, so they must be
        // found here first.
        calendarGrid = (GridView) rootView.findViewById(R.id.gridview);
        miniCalendarGrid = (GridView) rootView.findViewById(R.id.mini_gridview);
        miniMonth = (TextView) rootView.findViewById(R.id.minicalendar_month);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Locale.UK sets the week rules that decide the "Week N" number shown in date3.
            month = Calendar.getInstance(Locale.UK);
            month.setTime(new SimpleDateFormat("yyyyMMdd").parse(mParam1));
            generateUI();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void generateUI() {

        // Cancelling mainly makes the older task's onPostExecute return early through its
        // isCancelled check, so a superseded rebuild cannot overwrite the newer one.
        if (generateUITask != null && generateUITask.getStatus() == AsyncTask.Status.RUNNING && !generateUITask.isCancelled()) {
            generateUITask.cancel(true);
        }

        generateUITask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Runs on the UI thread before the adapters are refreshed, removing every old bar.
                // It needs getView() to be non-null.
                clearEvents();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Each adapter is created once and reused; later rebuilds only call setData on it.
                if (adapter == null) {
                    adapter = new DayPlannerAdapter(getActivity(), calendarGrid);
                }
                if (miniMonthPlannerAdapter == null) {
                    miniMonthPlannerAdapter = new MiniMonthPlannerAdapter2(getActivity(), miniCalendarGrid);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The fragment may have been detached while the task ran, and getActivity() and
                // getView() are used below.
                if (getActivity() == null) {
                    return;
                }
                if (isCancelled()) {
                    return;
                }

                // The first rebuild attaches each adapter to its grid; later rebuilds only notify
                // it of new data.
                adapter.setData(month, "SA");
                if (calendarGrid.getAdapter() == null)
                    calendarGrid.setAdapter(adapter);
                else
                    adapter.notifyDataSetChanged();
                miniMonthPlannerAdapter.setData(month);
                if (miniCalendarGrid.getAdapter() == null)
                    miniCalendarGrid.setAdapter(miniMonthPlannerAdapter);
                else
                    miniMonthPlannerAdapter.notifyDataSetChanged();
                // dateTh is the suffix MyTools returns for the day number, so date1 reads as the
                // day number, that suffix, a space and the month name.
                String dateTh = MyTools.getDayOfMonthSuffix(Integer.parseInt(new SimpleDateFormat("d").format(month.getTime())));
                ((TextView) getView().findViewById(R.id.date1)).setText(new SimpleDateFormat("d").format(month.getTime()) + dateTh + new SimpleDateFormat(" MMMM").format(month.getTime()));
                ((TextView) getView().findViewById(R.id.date2)).setText(new SimpleDateFormat("EEEE").format(month.getTime()));
                ((TextView) getView().findViewById(R.id.date3)).setText("Week " + month.get(Calendar.WEEK_OF_YEAR));
                // Tells listeners on dailyActivities which date is now shown, passing page 2 and a
                // "d MMMM yyyy" string.
                Intent i = new Intent(BroadcastStrings.dailyActivities);
                i.putExtra("type", BroadcastStrings.changeDate);
                i.putExtra(BroadcastStrings.currentPage, 2);
                i.putExtra(BroadcastStrings.date, new SimpleDateFormat("d MMMM yyyy").format(month.getTime()));
                getActivity().sendBroadcast(i);
                miniMonth.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
                // Replaced on every rebuild. A tap does not change month here; it only broadcasts
                // the tapped cell's time in milliseconds under changeDate2.
                miniCalendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Calendar c = (Calendar) miniMonthPlannerAdapter.getItem(position);
                        System.out.println("send broadcast: " + BroadcastStrings.changeDate2);
                        Intent i = new Intent(BroadcastStrings.dailyActivities);
                        i.putExtra("type", BroadcastStrings.changeDate2);
                        i.putExtra(BroadcastStrings.changeDate2, (long) c.getTimeInMillis());
                        getActivity().sendBroadcast(i);
                    }
                });
                // Bar heights come from the grid height. While the grid is unmeasured (height 0),
                // it waits for one layout pass, removes the listener and runs generateUI again. It
                // returns before drawing bars and before the progress broadcast.
                if (calendarGrid.getHeight() == 0) {
                    calendarGrid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            v.removeOnLayoutChangeListener(this);
                            generateUI();
                        }
                    });
                    return;
                }
                generateEventBars();
                Intent i2 = new Intent(BroadcastStrings.progressBarTiming);
                getActivity().sendBroadcast(i2);
            }
        }.execute();

    }

    /**
     * For each hour row t of the adapter's list and each event in that row, it takes the first
     * free slot, places a bar at top = rowHeight × t with height rowHeight × hours covered, and
     * marks that slot as taken in the covered rows. Example: a 960px grid gives 40px rows, and an
     * event starting in row 9 for which MyTools.hoursBetween gives 2 becomes a 120px bar at 360px.
     */
    public void generateEventBars() {
        List<WeekObjects> calenderList = new ArrayList<WeekObjects>();
        if (adapter != null) {
            calenderList = adapter.getCalenderList();
        }
        for (int t = 0; t < calenderList.size(); t++) {
            for (int y = 0; y < calenderList.get(t).getEvents().size(); y++) {
                //get next empty spot
                int emptyBar = getEmptyBarSlot(calenderList.get(t).getMonthEventSlots());
                // Despite the name, this is the height of one hour row: the grid height divided by
                // 24.
                int colWidth = calendarGrid.getHeight() / 24;
                int xposition = (colWidth) * t;
                // Only the tags "00" to "09" are cleared by clearEvents. A slot with no matching
                // tagged view gives a null barLayout, so the bar is not attached, but the slot is
                // still marked.
                if (emptyBar <= 10) {
                    // The tag is "0" followed by the slot index, so slot 3 looks up "03".
                    FrameLayout barLayout = (FrameLayout) getView().findViewWithTag("" + 0 + "" + emptyBar);
                    Date startDate = null;
                    try {
                        startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(calenderList.get(t).getEvents().get(y).getAppt_date_start() + " " + calenderList.get(t).getEvents().get(y).getAppt_time_start());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    System.out.println("day test2 : " + calenderList.get(t).getCalDate().getTime() + " : " + startDate);

                    // An event is drawn only in the row matching its start date and hour, or in the
                    // hour-0 row. This stops a multi-hour or multi-day event from being drawn once
                    // per row it covers.
                    if (!new SimpleDateFormat("yyyy-MM-dd HH").format(calenderList.get(t).getCalDate().getTime()).equals(new SimpleDateFormat("yyyy-MM-dd HH").format(startDate)) && calenderList.get(t).getCalDate().get(Calendar.HOUR_OF_DAY) != 0) {
                        continue;
                    }
                    int numberOfDays = 0;

                    Date endTimeDate;
                    try {
                        // The end time is joined to this row's date, so the bar stretches from the
                        // row's time to the event's end on that day. The +1 counts the starting
                        // row. A parse failure leaves 0, which gives a zero-height bar and marks
                        // no slots.
                        endTimeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(calenderList.get(t).getCalDate().getTime()) + " " + calenderList.get(t).getEvents().get(y).getAppt_time_end());
                        numberOfDays = MyTools.hoursBetween(calenderList.get(t).getCalDate().getTime(), endTimeDate) + 1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // 24 rows is the whole day, so no bar can extend past the grid.
                    if (numberOfDays > 24) {
                        numberOfDays = 24;
                    }
                    // From here colWidth is the bar's height, not the height of one row.
                    colWidth = colWidth * numberOfDays;
                    System.out.println("day test:" + calenderList.get(t).getCalDate().getTime() + " : " + calenderList.get(t).getEvents().get(y).getAppt_time_end() + " : " + numberOfDays + " : " + colWidth + " : emptybar: " + emptyBar + " weekrow: " + 0);

                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout eventLinearLayout = (LinearLayout) vi.inflate(R.layout.event_layout2, null);
                    // PlannerIndexer picks the colour from status, notified date and type. The
                    // title built next shows start and end in hh:mma form, with title and location
                    // HTML-escaped so only the <i> around the location is markup.
                    eventLinearLayout.setBackgroundResource(PlannerIndexer.getColorForID(calenderList.get(t).getEvents().get(y).getAppt_status(), calenderList.get(t).getEvents().get(y).getAppt_notified_date(), calenderList.get(t).getEvents().get(y).getAppt_type()));
                    ((TextView) eventLinearLayout.findViewById(R.id.title))
                            .setText(Html.fromHtml(MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", calenderList.get(t).getEvents().get(y).getAppt_time_start()) + "-" + MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", calenderList.get(t).getEvents().get(y).getAppt_time_end()) + ": " + TextUtils.htmlEncode(calenderList.get(t).getEvents().get(y).getAppt_title()) + (calenderList.get(t).getEvents().get(y).getAppt_location().length() > 0 ? ", <i>" + TextUtils.htmlEncode(calenderList.get(t).getEvents().get(y).getAppt_location()) + "</i>" : "")));
                    // The repeat icon is hidden only when repetition is exactly "0", and the
                    // reminder icon only when reminder is exactly "false". Any other value shows
                    // the icon.
                    if(calenderList.get(t).getEvents().get(y).getRepetition().equals("0")) ((ImageView)eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.GONE);
                    else ((ImageView)eventLinearLayout.findViewById(R.id.repeat)).setVisibility(View.VISIBLE);
                    if(calenderList.get(t).getEvents().get(y).getReminder().equals("false")) ((ImageView)eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.GONE);
                    else ((ImageView)eventLinearLayout.findViewById(R.id.reminder)).setVisibility(View.VISIBLE);
                    eventLinearLayout.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, colWidth
                    );
                    // The FrameLayout spans the whole grid, so the top margin alone moves the bar
                    // to its hour row.
                    params.setMargins(0, xposition, 0, 0);
                    String currentApptId = calenderList.get(t).getEvents().get(y).getAppt_id();
                    System.out.println("id checker1: " + currentApptId);
                    // When the event has an empty appointment id, its linked id is used for the
                    // edit broadcasts instead.
                    if (currentApptId.length() <= 0) {
                        currentApptId = calenderList.get(t).getEvents().get(y).getLinked_id();
                        System.out.println("id checker4: " + currentApptId);
                    }
                    // The anonymous listeners need a final copy of the id.
                    final String finalCurrentAptId = currentApptId;
                    eventLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("id checker2: " + finalCurrentAptId);
                            // Uses the BroadcastStrings class in the data package, not the db one
                            // imported above.
                            Intent i = new Intent(com.solvotra.tcmaps.data.BroadcastStrings.appointmentEdit);
                            i.putExtra("type", com.solvotra.tcmaps.data.BroadcastStrings.pressed);
                            i.putExtra("id", finalCurrentAptId);
                            getActivity().sendBroadcast(i);
                        }
                    });
                    eventLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            System.out.println("id checker3: " + finalCurrentAptId);
                            // The long-press edit broadcast is sent only when PlannerRepo says the
                            // appointment is not by HOB. Returning false leaves the long press
                            // unconsumed, so Android can also deliver the click.
                            if (!PlannerRepo.getInstance(getActivity()).isByHOB(finalCurrentAptId)) {
                                Intent i = new Intent(com.solvotra.tcmaps.data.BroadcastStrings.appointmentEdit);
                                i.putExtra("type", com.solvotra.tcmaps.data.BroadcastStrings.longpressed);
                                i.putExtra("id", finalCurrentAptId);
                                getActivity().sendBroadcast(i);
                            }
                            return false;
                        }
                    });
                    eventLinearLayout.setLayoutParams(params);
                    if (barLayout != null) {
                        barLayout.addView(eventLinearLayout);
                        barLayout.setVisibility(View.VISIBLE);
                    }
                    // Marks the slot in this row and in each following row the bar covers, so
                    // later events in those rows pick another slot. The t + u < 24 check keeps the
                    // index inside the first 24 rows.
                    for (int u = 0; u < numberOfDays; u++) {
                        if (t + u < 24) {
                            calenderList.get(t + u).getMonthEventSlots().set(emptyBar, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties and hides the ten bar containers tagged "00" to "09". It throws if a tag is missing
     * or the view is gone.
     */
    public void clearEvents() {
        for (int t = 0; t < 10; t++) {
            FrameLayout eventLayout = (FrameLayout) getView().findViewWithTag("0" + t);
            eventLayout.removeAllViews();
            eventLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the first false flag. When all flags are true it returns 5, and
     * generateEventBars then draws into slot 5.
     */
    public int getEmptyBarSlot(List<Boolean> getMonthEventSlots) {
        for (int i = 0; i < getMonthEventSlots.size(); i++) {
            if (!getMonthEventSlots.get(i)) {
                return i;
            }
        }
        return 5;
    }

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
     * Calendar.add keeps the day of month where it can and clamps it otherwise; for example, the
     * 31st minus one month into a 30-day month gives the 30th.
     */
    public void minusMonth() {
        month.add(Calendar.MONTH, -1);
        generateUI();
    }

    /**
     * Copies only the time, so later changes to date do not affect the shown day. This needs month
     * to be non-null, meaning onActivityCreated parsed its argument.
     */
    public void setMonth(Calendar date) {
        month.setTime(date.getTime());
        generateUI();
    }

    public void addMonth() {
        month.add(Calendar.MONTH, 1);
        generateUI();
    }

}
