/*
 * Shows a three-page planner (Month, Week, Day) in a ViewPager, all driven by one shared Calendar
 * that the arrow buttons, the activity's spinner and incoming broadcasts move. Once the activity
 * exists, onActivityCreated resets the selected-SA preference, sets the date to now and calls
 * generateUI. generateUI's background step builds the tab list and creates the adapter once, and
 * its UI-thread step attaches the adapter and wires the controls. Most date changes call
 * adapter.setData and then notifyDataSetChanged. Three receivers, registered in onResume and
 * removed in onDetach, let other components step the date, relabel it, jump to a date, rebuild the
 * UI and hide the progress bar.
 */
package com.solvotra.tcmaps.Planner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvotra.tcmaps.Planner.Adapters.PlannerMainPagerAdapter;
import com.solvotra.tcmaps.Planner.Objects.GeneralObject;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.BroadcastStrings;
import com.solvotra.tcmaps.db.LocalDataString;
import com.solvotra.tcmaps.util.CommonReceiver;
import com.solvotra.tcmaps.util.MyTools;
import com.solvotra.tcmaps.util.TinyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainPlannerFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public ViewPager pager;
    private PlannerMainPagerAdapter adapter;

    private TextView leftCalendar, calendarDate, rightCalender;

    private ArrayList<GeneralObject> tabTitles;


    private String mParam1;
    private String mParam2;
    /**
     * Date shared by all three pages and by the label; the arrow buttons and the changeDate2
     * broadcast change this object in place, and it is handed to the adapter with setData before
     * most refreshes.
     */
    private Calendar plannerDate;

    /**
     * Puts both strings in the arguments Bundle, which the framework keeps when it recreates the
     * fragment through the empty constructor; onCreate reads them back.
     */
    public static MainPlannerFragment newInstance(String param1, String param2) {
        MainPlannerFragment fragment = new MainPlannerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    ArrayList<GeneralObject> saNames;

    public MainPlannerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    private ProgressBar progressBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main_planner, container, false);
        // Locate the ViewPager and calendar controls in the layout
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        leftCalendar = (TextView) rootView.findViewById(R.id.calendar_left);
        rightCalender = (TextView) rootView.findViewById(R.id.calendar_right);
        calendarDate = (TextView) rootView.findViewById(R.id.calendar_date);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    /**
     * Holds the latest generateUI task so that a later call can cancel one that is still running.
     */
    private AsyncTask generateUITask;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stores "0" under plannerSelectedSA each time the host activity is created, before any
        // page is built.
        TinyDB tinyDB = new TinyDB(getActivity());
        tinyDB.putString(LocalDataString.plannerSelectedSA, "0");

        // The UK locale makes weeks start on Monday, which sets the WEEK_OF_YEAR shown on the Week
        // label and where one-week steps land.
        plannerDate = Calendar.getInstance(Locale.UK);

        ((MainActivity) getActivity()).setCalendarSpinner(0);

        // Builds the pages asynchronously, so the pager has no adapter and the arrows have no
        // listeners until that task's UI-thread step runs.
        generateUI();

        startup = true;
    }
    private Boolean startup = false;
    /**
     * Handles dailyActivities broadcasts by branching on the "type" string extra, which must be
     * present because equals is called on it.
     */
    CommonReceiver broadcastReceiver = new CommonReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the intent's MIME type, which is separate from the "type" extra that the
            // branches below check.
            Log.d("FIPerformance", "receiver: " + intent.getType());
            // A "direction" of "left" or "right" is turned into a click on the matching arrow, so
            // the date moves by the visible page's unit exactly as a tap would.
            if (intent.getStringExtra("type").equals(BroadcastStrings.action2)) {
                if (intent.getStringExtra(BroadcastStrings.direction).equals("left"))
                    leftCalendar.performClick();
                if (intent.getStringExtra(BroadcastStrings.direction).equals("right"))
                    rightCalender.performClick();
            }


            if (intent.getStringExtra("type").equals(BroadcastStrings.changeDate)) {
                System.out.println("broad test2:" + intent.getStringExtra(BroadcastStrings.date));
                // All pages stay alive and may report a date; only a report whose currentPage
                // equals the visible page sets the label. For example, with the Week page (1)
                // showing, a report carrying page 2 is ignored, and a report without currentPage
                // counts as page 0.
                if (pager.getCurrentItem() == intent.getIntExtra(BroadcastStrings.currentPage, 0))
                    calendarDate.setText(intent.getStringExtra(BroadcastStrings.date));
            }

            if (intent.getStringExtra("type").equals(BroadcastStrings.changeDate2)) {
                System.out.println("send broadcast2: " + BroadcastStrings.changeDate2);
                // The time arrives in a long extra keyed by changeDate2 itself and falls back to
                // the current time when that extra is absent.
                long timeInMilliSeconds = intent.getLongExtra(BroadcastStrings.changeDate2, new Date().getTime());
                Date tempDate = new Date();
                tempDate.setTime(timeInMilliSeconds);
                plannerDate.setTime(tempDate);
                adapter.setData(plannerDate);

                TinyDB tinyDB = new TinyDB(getActivity());
                // Keeps the stored "plannerDate" equal to the date just jumped to.
                tinyDB.putLong("plannerDate", plannerDate.getTimeInMillis());


                adapter.notifyDataSetChanged();


                // When the action extra is true, the pager also moves to the Day page, index 2.
                if (intent.getBooleanExtra(BroadcastStrings.action, false)) {
                    pager.setCurrentItem(2);
                }
            }
        }
    };

    /**
     * Rebuilds the UI on each masterPlanner broadcast while the fragment is attached; generateUI
     * first cancels any build still running.
     */
    CommonReceiver connectionReceiver = new CommonReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                if (context != null) {
                    generateUI();
                }
            }
        }
    };

    /**
     * Counts progressBarTiming broadcasts: the first two leave the bar showing, the third hides it
     * and resets the count to 0. generateUI showing the bar again does not reset this count.
     */
    int progressBarTimingCount = 0;
    CommonReceiver progressBarReceiver = new CommonReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressBarTimingCount++;
            if (progressBarTimingCount >= 3 ) { //there are 3 views being downloading
                progressBar.setVisibility(View.GONE);
                progressBarTimingCount = 0;
            }
        }
    };

    /**
     * Replaces any running build with a new AsyncTask. AsyncTask does not call onPostExecute for a
     * cancelled task, and the isCancelled check there guards the same case.
     */
    public void generateUI() {
        Log.d("tcmaps", "generateUI");
        // Only a task that is still RUNNING is cancelled; a finished one is simply replaced.
        if (generateUITask != null) {
            if (generateUITask.getStatus() == AsyncTask.Status.RUNNING) {
                if (!generateUITask.isCancelled())
                    generateUITask.cancel(true);
            }
        }

        generateUITask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);

                Log.d("tcmaps", "generateUI preexe");
            }

            @Override
            protected Void doInBackground(Void... params) {
                Log.d("tcmaps", "generateUI background start");
                // The ids "0" to "2" match the pager positions. The list is rebuilt on every run,
                // but the adapter is created only on the first run, so later lists never reach it.
                tabTitles = new ArrayList<>();

                tabTitles.add(new GeneralObject("0", "Month"));
                tabTitles.add(new GeneralObject("1", "Week"));
                tabTitles.add(new GeneralObject("2", "Day"));
                if (adapter == null)
                    adapter = new PlannerMainPagerAdapter(getChildFragmentManager(), tabTitles);

                TinyDB tinyDB = new TinyDB(getActivity());
                // Saves the current date under "plannerDate" each time the UI is generated.
                tinyDB.putLong("plannerDate", plannerDate.getTimeInMillis());
                System.out.println("time12: " + new com.solvotra.tcmaps.tools.TinyDB(getActivity()).getLong("plannerDate", 0));

                Log.d("tcmaps", "generateUI background end");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.d("tcmaps", "generateUI background post exe start");

                if (getActivity() != null) {
                    if (!isCancelled()) {
                        // A limit of 3 keeps all three pages created, so moving between Month and
                        // Day never destroys a page.
                        pager.setOffscreenPageLimit(3);
                        adapter.setData(plannerDate);
                        // The first successful run attaches the adapter together with the page and
                        // spinner listeners; later runs keep them and only refresh the pages.
                        if (pager.getAdapter() == null) {
                            pager.setAdapter(adapter);
                            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                // Moves the activity's spinner to the same index as the page, then
                                // relabels the date in that page's format: month name and year for
                                // Month, "Week N, " followed by month and year for Week, and day,
                                // month and year for Day.
                                @Override
                                public void onPageSelected(int position) {
                                    ((MainActivity) getActivity()).setCalendarSpinner(position);
                                    switch (position) {
                                        case 0:
                                            calendarDate.setText(new SimpleDateFormat("MMMM yyyy").format(plannerDate.getTime()));
                                            break;
                                        case 1:
                                            calendarDate.setText("Week " + plannerDate.get(Calendar.WEEK_OF_YEAR) + ", " + new SimpleDateFormat("MMMM yyyy").format(plannerDate.getTime()));
                                            break;
                                        case 2:
                                            calendarDate.setText(new SimpleDateFormat("d MMMM yyyy").format(plannerDate.getTime()));
                                            break;
                                    }
                                }

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                            // Any exception while getting the spinner or setting its listener is
                            // printed, and the pager keeps working without spinner control.
                            try {
                                Spinner leftSpinner = ((MainActivity) getActivity()).getLeftSpinner();

                                leftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                        // Spinner position i maps directly to pager page i, so the
                                        // spinner's entries must follow the Month, Week, Day
                                        // order. Together with onPageSelected, this keeps the
                                        // spinner and the pager in step.
                                        pager.setCurrentItem(i, true);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // Both arrow listeners are set on every successful run, each replacing the
                        // previous one, so a rebuild leaves the arrows bound exactly once.
                        leftCalendar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (pager.getCurrentItem()) {
                                    case 0:
                                        // Calendar.add carries into larger fields and clamps the
                                        // day. For example, going back one month from day 31 lands
                                        // on day 30 when the earlier month has 30 days.
                                        plannerDate.add(Calendar.MONTH, -1);
                                        adapter.setData(plannerDate);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 1:
                                        plannerDate.add(Calendar.WEEK_OF_YEAR, -1);
                                        adapter.setData(plannerDate);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        // Going back one day from day 1 moves to the last day of
                                        // the previous month.
                                        plannerDate.add(Calendar.DAY_OF_MONTH, -1);
                                        adapter.setData(plannerDate);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }
                                MyTools.disable(leftCalendar, 100);
                            }
                        });

                        rightCalender.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Steps forward by the visible page's unit, mirroring the left
                                // arrow.
                                switch (pager.getCurrentItem()) {
                                    case 0:
                                        System.out.println("right clicked");
                                        plannerDate.add(Calendar.MONTH, 1);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 1:
                                        plannerDate.add(Calendar.WEEK_OF_YEAR, 1);
                                        adapter.setData(plannerDate);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        System.out.println("date123: " + new SimpleDateFormat("dd MM yyyy").format(plannerDate.getTime()));
                                        plannerDate.add(Calendar.DAY_OF_MONTH, 1);
                                        System.out.println("date1233: " + new SimpleDateFormat("dd MM yyyy").format(plannerDate.getTime()));
                                        adapter.setData(plannerDate);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }
                                MyTools.disable(rightCalender, 100);
                            }
                        });

                        Log.d("tcmaps", "generateUI background post exe end");
                    }
                }
            }

        }.execute();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private boolean receiversRegistered = false;

    @Override
    public void onDetach() {
        super.onDetach();
        // Receivers are removed only here, so they stay registered, and keep reacting, while the
        // fragment is paused or stopped.
        if (receiversRegistered) {
            getActivity().unregisterReceiver(connectionReceiver);
            getActivity().unregisterReceiver(broadcastReceiver);
            getActivity().unregisterReceiver(progressBarReceiver);
            receiversRegistered = false;
        }
        // The activity's spinner drives this planner's pager; a planner that replaces this one
        // sets its own listener once its pages are built.
        ((MainActivity) getActivity()).getLeftSpinner().setOnItemSelectedListener(null);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag stops each receiver from being registered twice when onResume runs again before
        // onDetach.
        if (!receiversRegistered) {
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter(BroadcastStrings.dailyActivities));
            getActivity().registerReceiver(connectionReceiver, new IntentFilter(BroadcastStrings.masterPlanner));
            getActivity().registerReceiver(progressBarReceiver, new IntentFilter(BroadcastStrings.progressBarTiming));
            receiversRegistered = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setRefreshProgress(boolean on) {

    }


    /**
     * Returns 0 for Month, 1 for Week or 2 for Day.
     */
    public int getPagerViewPosition() {
        return pager.getCurrentItem();
    }

    /**
     * Scrolls smoothly; when the page actually changes, onPageSelected updates the label and the
     * spinner as if the user had swiped.
     */
    public void setPagerViewPosition(int position) {
        pager.setCurrentItem(position, true);
    }

}
