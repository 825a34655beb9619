/*
 * Shows one week of planner events in a grid. The start date arrives as a yyyyMMdd argument and is
 * parsed into the month calendar. generateUI then binds that calendar to a WeekPlannerAdapter on
 * the GridView. Once the grid has a measured width, generateEventBars draws each day's events as
 * coloured bars in four slot layers per grid row, recording taken slots in each day's slot list.
 * Grid taps and every completed rebuild send broadcasts on the dailyActivities action, and
 * addMonth, minusMonth and setMonth move the calendar and rebuild the view.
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

import com.solvotra.tcmaps.Planner.Adapters.MiniMonthPlannerAdapter;
import com.solvotra.tcmaps.Planner.Adapters.WeekPlannerAdapter;
import com.solvotra.tcmaps.Planner.Objects.PlannerIndexer;
import com.solvotra.tcmaps.Planner.Objects.PlannerObject;
import com.solvotra.tcmaps.Planner.Objects.WeekObjects;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.BroadcastStrings;
import com.solvotra.tcmaps.util.MyTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link com.solvotra.tcmaps.Planner.WeekPlanner#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WeekPlanner extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Start date string in yyyyMMdd form, copied from the arguments in onCreate and parsed once in
     * onActivityCreated.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Found in onCreateView. Its measured width sets the bar widths, so bars are laid out only
     * once that width is non-zero.
     */
    private GridView calendarGrid;
    /**
     * Created by the first generateUI run and reused by later runs. Its calendar list supplies the
     * seven days whose slot lists generateEventBars fills in.
     */
    private WeekPlannerAdapter adapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WeekPlanner.
     */
    public static WeekPlanner newInstance(String param1, String param2) {
        // param1 must be a date in yyyyMMdd form, because onActivityCreated parses it with that
        // pattern. param2 is only copied into mParam2 by onCreate.
        WeekPlanner fragment = new WeekPlanner();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public WeekPlanner() {
        // Required empty public constructor
    }

    private String selectedDate;
    private MiniMonthPlannerAdapter miniAdapter;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor instead of
        // newInstance, and mParam1 then stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_week_planner, container, false);

        calendarGrid = (GridView) rootView.findViewById(R.id.gridview);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The calendar is created before parsing. On a ParseException it keeps the current
            // time, but generateUI is not called and the grid stays empty. Locale.UK gives a
            // Monday-first week, which matches the Monday, Wednesday, Friday and Sunday row starts
            // checked in generateEventBars.
            month = Calendar.getInstance(Locale.UK);

            month.setTime( new SimpleDateFormat("yyyyMMdd").parse(mParam1));

            generateUI();

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the sixteen bar layers so a rebuild starts with no bars. Tags are a row digit
     * followed by a slot digit, from 00 to 33, the same form generateEventBars builds. It uses
     * getView() directly, so the view must already exist.
     */
    public void clearEvents(){
        for(int t=0;t<4;t++) {
            FrameLayout eventLayout;
            eventLayout = (FrameLayout) getView().findViewWithTag("0" + t);
            eventLayout.removeAllViews();
            eventLayout = (FrameLayout) getView().findViewWithTag("1" + t);
            eventLayout.removeAllViews();
            eventLayout = (FrameLayout) getView().findViewWithTag("2" + t);
            eventLayout.removeAllViews();
            eventLayout = (FrameLayout) getView().findViewWithTag("3" + t);
            eventLayout.removeAllViews();
        }

    }

    /**
     * Holds the latest rebuild so that a new generateUI call can cancel one that is still running.
     */
    private AsyncTask generateUITask;

    /**
     * Clears the bars on the UI thread, makes sure the adapter exists off it, then on completion
     * binds the month, attaches the tap listener and draws the bars. If the grid has not been
     * measured yet, it re-runs itself after the next layout pass rather than drawing zero-width
     * bars.
     */
    public void generateUI(){
        // Cancelling means only the newest request does the binding and drawing. The isCancelled
        // check in onPostExecute also skips stale results.
        if(generateUITask != null && generateUITask.getStatus() == AsyncTask.Status.RUNNING
                && !generateUITask.isCancelled()){
            generateUITask.cancel(true);
        }
        generateUITask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                clearEvents();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if(adapter == null) {
                    adapter = new WeekPlannerAdapter(getActivity(), calendarGrid);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // All work is skipped once the fragment has lost its activity, because each
                // broadcast below calls getActivity().
                if(getActivity() != null && !isCancelled()) {
                    adapter.setData(month, "SA");
                    // The adapter is set only the first time. Later rebuilds keep the same adapter
                    // and just refresh it after setData.
                    if(calendarGrid.getAdapter() == null){

                        calendarGrid.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                    System.out.println("broad test1:");
                    // A tap sends the chosen day's time in milliseconds under changeDate2, with
                    // the action flag true, on the dailyActivities action.
                    calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Calendar selectedCalendar = (Calendar) adapter.getItem(position);
                            System.out.println("send broadcast: "+ BroadcastStrings.changeDate2);
                            Intent i = new Intent(BroadcastStrings.dailyActivities);
                            i.putExtra("type", BroadcastStrings.changeDate2);
                            i.putExtra(BroadcastStrings.changeDate2, selectedCalendar.getTimeInMillis());
                            i.putExtra(BroadcastStrings.action, true);

                            getActivity().sendBroadcast(i);
                        }
                    });

                    // Width is 0 before the first layout. The listener removes itself before
                    // re-running generateUI, so each pass registers at most one new listener and
                    // only while the width is still 0.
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
                    // Runs only after the adapter holds the new week's data and the grid has a
                    // width, because it reads both.
                    generateEventBars();


                    // Announces the page title "Week " plus the week number, then the abbreviated
                    // month and year of month's date, with currentPage set to 1.
                    Intent i = new Intent(BroadcastStrings.dailyActivities);

                    i.putExtra("type", BroadcastStrings.changeDate);
                    i.putExtra(BroadcastStrings.currentPage, 1);
                    i.putExtra(BroadcastStrings.date, "Week "+month.get(Calendar.WEEK_OF_YEAR)+", "+new SimpleDateFormat("MMM yyyy").format(month.getTime()));

                    getActivity().sendBroadcast(i);

                    // A broadcast with no extras on progressBarTiming follows every completed
                    // rebuild.
                    Intent a = new Intent(BroadcastStrings.progressBarTiming);
                    getActivity().sendBroadcast(a);
                }
            }
        }.execute();
    }

    /**
     * For each of the seven days and each of its events, finds that day's lowest free slot and may
     * draw a bar there. Days are laid out two per grid row. The adapter list must hold at least
     * seven days. When a bar is drawn, its slot is marked taken on every day it spans, so later
     * days pick another slot for their own events.
     */
    public void generateEventBars(){
        List<WeekObjects> calenderList = new ArrayList<WeekObjects>();
        if(adapter != null) {
             calenderList = adapter.getCalendarList();
        }


        for(int t=0;t<7;t++) {

            for (int y = 0; y < calenderList.get(t).getEvents().size(); y++) {
                int emptybar = getEmptyBarSlot(calenderList.get(t).getMonthEventSlots());

                // Days are laid out two per grid row, the last day alone in the fourth row
                int weekrow = 0;
                // Half the grid width, since each row holds two days. It is recomputed for each
                // event because it is multiplied by the bar's day count below.
                int cellwidth = calendarGrid.getWidth() / 2;
                if (t >= 0 && t <= 1) {
                    weekrow = 0;
                } else if (t >= 2 && t <= 3) {
                    weekrow = 1;
                } else if (t >= 4 && t <= 5) {
                    weekrow = 2;
                } else if (t  == 6) {
                    weekrow = 3;
                }

                int xposition = 0;

                // Even indexes sit in the left column and odd ones in the right, so index 1 starts
                // at cellwidth and index 2 starts the next row at 0.
                if (t % 2 == 0) {
                    xposition = 0;
                } else {
                    xposition = cellwidth;
                }

                System.out.println("emptybar: "+emptybar);
                // Only slots 0 to 3 have layouts in each row. getEmptyBarSlot returns 5 when none
                // is free, and the event is then not drawn.
                if (emptybar <= 3) {
                    FrameLayout barlayout = null;

                    barlayout = (FrameLayout) getView().findViewWithTag(""+weekrow+""+emptybar);

                    System.out.println("week test:"+calenderList.get(t).getCalDate().getTime() + " : "+((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_date_end()+" : "+" : "+cellwidth+" : emptybar: "+emptybar+" weekrow: "+weekrow);
                    // Draw a bar on the event's first day or at the start of each grid row
                    if (new SimpleDateFormat("yyyy-MM-dd").format(calenderList.get(t).getCalDate().getTime()).equals(((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_date_start()) || calenderList.get(t).getCalDate().get(Calendar.DAY_OF_WEEK) == 2 || calenderList.get(t).getCalDate().get(Calendar.DAY_OF_WEEK) == 4 || calenderList.get(t).getCalDate().get(Calendar.DAY_OF_WEEK) == 6 || calenderList.get(t).getCalDate().get(Calendar.DAY_OF_WEEK) == 1) {

                        // Counts the days from this cell to the event's end, inclusive of this
                        // cell: if daysBetweenDates gives 2, numdays is 3. If the end date fails
                        // to parse, numdays stays 0 and the bar gets zero width.
                        int numdays = 0;
                        try {
                            numdays = MyTools.daysBetweenDates(calenderList.get(t).getCalDate().getTime(), new SimpleDateFormat("yyyy-MM-dd").parse(((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_date_end())) + 1;

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        System.out.println("week numdays: "+numdays);
                        // A bar cannot extend past the end of its grid row
                        if (weekrow < 3) {
                            // Example: a Monday event lasting three days gives numdays 3, capped
                            // to 2, which is a full-row bar. Seen from a Tuesday, Thursday or
                            // Saturday cell in the right column, the same event is cut to 1
                            // because the row ends there.
                            if (numdays >= 2) {
                                numdays = 2;
                                final Calendar calNow = Calendar.getInstance(Locale.UK);
                                calNow.setTime(calenderList.get(t).getCalDate().getTime());
                                if(calNow.get(Calendar.DAY_OF_WEEK) == 3 || calNow.get(Calendar.DAY_OF_WEEK) == 5 || calNow.get(Calendar.DAY_OF_WEEK) == 7           ) {
                                    numdays = 1;
                                }
                            }

                            cellwidth = cellwidth * numdays;
                        } else if (weekrow == 3) {
                            // The fourth row holds only the last day, so any bar there is at most
                            // one cell wide.
                            if (numdays > 1) {
                                numdays = 1;
                            }

                            cellwidth = cellwidth * numdays;
                        }


                        System.out.println("week numdays 2:  "+numdays);
                        System.out.println("week test2:"+calenderList.get(t).getCalDate().getTime() + " : "+((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_date_end()+" : "+numdays+" : "+cellwidth+" : emptybar: "+emptybar+" weekrow: "+weekrow);

                        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        LinearLayout v = (LinearLayout) vi.inflate(R.layout.event_layout2, null);

                        // Colour is chosen from the event's status, notified date and type
                        // together.
                        v.setBackgroundResource(PlannerIndexer.getColorForID(((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_status(), ((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_notified_date(), ((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_type()));

                        TextView t1 = (TextView) v.findViewById(R.id.title);
                        // The text is start and end times converted from HH:mm:ss to hh:mma, then
                        // the title and, if non-empty, the location in italics. Both are
                        // HTML-encoded so that Html.fromHtml does not read them as markup.
                        t1.setText(Html.fromHtml(MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", ((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_time_start()) + "-" + MyTools.quickDateFormatter("HH:mm:ss", "hh:mma", ((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_time_end()) + ": " + TextUtils.htmlEncode(((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_title()) + (((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_location().length() > 0 ? ", <i>" + TextUtils.htmlEncode(((PlannerObject) calenderList.get(t).getEvents().get(y)).getAppt_location()) + "</i>" : "")));

                        // The repeat icon is hidden only for the exact value "0", and the reminder
                        // icon below only for "false". Any other string shows the icon.
                        if (((PlannerObject) calenderList.get(t).getEvents().get(y)).getRepetition().equals("0")) {
                            ((ImageView) v.findViewById(R.id.repeat)).setVisibility(View.GONE);
                        } else {
                            ((ImageView) v.findViewById(R.id.repeat)).setVisibility(View.VISIBLE);
                        }

                        if (((PlannerObject) calenderList.get(t).getEvents().get(y)).getReminder().equals("false")) {
                            ((ImageView) v.findViewById(R.id.reminder)).setVisibility(View.GONE);
                        } else {
                            ((ImageView) v.findViewById(R.id.reminder)).setVisibility(View.VISIBLE);
                        }

                        v.setVisibility(View.VISIBLE);

                        // The bar spans numdays half-width cells and is shifted right by xposition
                        // inside the row's layer for its slot.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellwidth, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(xposition, 0, 0, 0);
                        v.setLayoutParams(params);

                        barlayout.addView(v);

                        // Mark the slot as taken on every day the bar covers
                        for (int u = 0; u < numdays; u++) {
                            // Days past index 6 are skipped because the list ends at the week's
                            // seventh day.
                            if (t + u < 7) {
                                calenderList.get(t + u).getMonthEventSlots().set(emptybar, true);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the index of the first false entry. It returns 5 when every entry is true or the
     * list is empty, and generateEventBars treats that as no room because it draws only slots 0 to
     * 3.
     */
    public int getEmptyBarSlot(List<Boolean> getMonthEventSlots){
        for(int u=0;u<getMonthEventSlots.size();u++){
            if(!getMonthEventSlots.get(u)){
                return u;
            }
        }
        return 5;


    }



    /**
     * Date the week is built around. It is set in onActivityCreated, so addMonth, minusMonth and
     * setMonth must not be called before then.
     */
    Calendar month;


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



    public void onStop() {
        super.onStop();
    }

    /**
     * Adding -1 to WEEK_OF_MONTH steps the date back seven days, and then the whole view is
     * rebuilt.
     */
    public void minusMonth(){
        month.add(Calendar.WEEK_OF_MONTH, -1);
        generateUI();
    }

    /**
     * Copies the time out of the given calendar instead of keeping it, so later week steps leave
     * the caller's calendar unchanged.
     */
    public void setMonth(Calendar date){
        month.setTime(date.getTime());
        generateUI();
    }

    /**
     * Steps the date forward seven days and rebuilds the view.
     */
    public void addMonth(){
        month.add(Calendar.WEEK_OF_MONTH, 1);
        generateUI();

    }
}
