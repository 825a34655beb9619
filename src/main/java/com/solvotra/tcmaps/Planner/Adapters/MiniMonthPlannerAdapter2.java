/*
 * Builds a fixed 42-cell month grid and binds each cell to a small calendar item view. setData
 * finds the displayed month on day 1, the last day of the previous month and the first day of the
 * next. It then calls refreshDays, which fills calenderList with previous-month, current-month and
 * next-month cells and flags the cell on the date passed in. getView reads that list to set the
 * day number, the colours for today, this month and other months, four border images on the
 * flagged cell, and a dot when a cell has events. setData must run before the grid calls getCount
 * or getView, because calenderList and items stay null until then.
 */
package com.solvotra.tcmaps.Planner.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotra.tcmaps.Planner.Objects.MiniMonthObject;
import com.solvotra.tcmaps.Planner.Objects.PlannerIndexer;
import com.solvotra.tcmaps.Planner.Objects.PlannerObject;
import com.solvotra.tcmaps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Grid adapter for a small month calendar that marks the selected day and days with events.
 */
public class MiniMonthPlannerAdapter2 extends BaseAdapter {
    /**
     * getView divides the grid's height by this value, so each cell is one sixth as tall as the
     * grid; the field is static and public, so changing it affects every instance.
     */
    public static int ROW_NUMBER = 6;
    GridView mGv;
    static final int FIRST_DAY_OF_WEEK = 0;
    /**
     * Six rows of seven days; refreshDays creates exactly this many cells.
     */
    static final int gridCount = 42;
    private List<MiniMonthObject> calenderList;
    private Calendar selectedDate;
    private Context mContext;
    /**
     * Full date and time passed to setData; refreshDays uses its calendar day to pick the single
     * cell that gets the border flag.
     */
    private Calendar originalDate;

    /**
     * After setData, month is the displayed month on day 1, prevmonth is the previous month's last
     * day and nextmonth is the next month's first day; the last two keep the current time of day
     * from getInstance.
     */
    private java.util.Calendar month, prevmonth, nextmonth;

    private ArrayList<String> items;

    public MiniMonthPlannerAdapter2(Context c, GridView gv) {
        super();
        mGv = gv;
        mContext = c;
    }

    /**
     * Moves month back one month, forward two and back one, so it ends on day 1 of the displayed
     * month while prevmonth and nextmonth are read on the way. For example, 15 March gives
     * prevmonth 28 or 29 February, nextmonth 1 April and month 1 March.
     */
    public void setData(Calendar const_calendar) {
        month = Calendar.getInstance(Locale.UK);
        month.setTime(const_calendar.getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        originalDate = Calendar.getInstance(Locale.UK);
        originalDate.setTime(const_calendar.getTime());
        selectedDate = (Calendar) const_calendar.clone();

        month.add(Calendar.MONTH, -1);
        prevmonth = Calendar.getInstance(Locale.UK);
        prevmonth.set(month.get(Calendar.YEAR),
                month.get(Calendar.MONTH),
                month.getActualMaximum(Calendar.DAY_OF_MONTH));
        month.add(Calendar.MONTH, 2);
        nextmonth = Calendar.getInstance(Locale.UK);
        nextmonth.set(month.get(Calendar.YEAR),
                month.get(Calendar.MONTH),
                month.getActualMinimum(Calendar.DAY_OF_MONTH));
        month.add(Calendar.MONTH, -1);
        items = new ArrayList<String>();
        refreshDays();
    }

    @Override
    public int getCount() {
        // Always 42 once setData has run; before that calenderList is null and this throws.
        return calenderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the cell's Calendar rather than the MiniMonthObject, so callers of getItem get
        // the date of that cell.
        return calenderList.get(position).getCalDate();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder holder;

        // Inflates and caches child views only for a new cell; a recycled view reuses the holder
        // stored in its tag.
        if (view == null) {

            LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            view = vi.inflate(R.layout.planner_mini_calendar_item, null);
            holder.txtDate = (TextView) view.findViewById(R.id.hour);
            holder.mainLayout = (FrameLayout) view.findViewById(R.id.main_layout);
            holder.topLayout = (ImageView) view.findViewById(R.id.top_layout);
            holder.rightLayout = (ImageView) view.findViewById(R.id.right_layout);
            holder.bottomLayout = (ImageView) view.findViewById(R.id.bottom_layout);
            holder.leftLayout = (ImageView) view.findViewById(R.id.left_layout);
            holder.dotText = (TextView) view.findViewById(R.id.dot);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.txtDate = (TextView) view.findViewById(R.id.hour);
        holder.txtDate.setText(calenderList.get(position).getDate());

        // Today's colours take precedence over the this-month colours, and any other cell gets the
        // grey background.
        if (calenderList.get(position).isToday()) {
            holder.txtDate.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mainLayout.setBackgroundColor(Color.parseColor("#0070C0"));
        } else if (calenderList.get(position).isThisMonth()) {
            holder.txtDate.setTextColor(Color.parseColor("#575756"));
            holder.mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.txtDate.setTextColor(Color.parseColor("#575756"));
            holder.mainLayout.setBackgroundColor(Color.parseColor("#D9D9D9"));
        }

        // refreshDays sets isWeek only on the cell that matches originalDate, so only that cell
        // shows all four border images.
        if(calenderList.get(position).isWeek()){

            holder.topLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.VISIBLE);
        } else {
            holder.topLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
        }

        if(calenderList.get(position).getEvents().size()>0) {

            // dot colour follows the first event of the day
            holder.dotText.setVisibility(View.VISIBLE);
            // PlannerIndexer turns the first event's status, notified date and type into a colour
            // string; Color.parseColor throws IllegalArgumentException if that string is not a
            // valid colour.
            holder.dotText.setTextColor(Color.parseColor(PlannerIndexer.getColorForID2(
                    calenderList.get(position).getEvents().get(0).getAppt_status(),
                    calenderList.get(position).getEvents().get(0).getAppt_notified_date(),
                    calenderList.get(position).getEvents().get(0).getAppt_type())));
        } else {
            // INVISIBLE rather than GONE keeps the dot's space in the layout.
            holder.dotText.setVisibility(View.INVISIBLE);
        }

        // Height is read from the GridView at bind time, so the six rows together fill the grid's
        // current height.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mGv.getHeight() / ROW_NUMBER);
        view.setLayoutParams(param);
        return view;
    }

    private class ViewHolder {
        TextView txtDate;
        FrameLayout mainLayout;
        ImageView topLayout, leftLayout, rightLayout, bottomLayout;
        TextView dotText;
    }

    public void refreshDays() {
        // clear items
        items.clear();

        // A new list is built on each refresh, so getCount and getView see only the latest month.
        calenderList = new ArrayList<MiniMonthObject>();

        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK of day 1, where Sunday is 1 and Saturday is 7.
        int firstDay = month.get(Calendar.DAY_OF_WEEK);

        MiniMonthObject monthObj;

        // Position mod 7 runs Monday (0) to Sunday (6). Example: a 30-day month starting Wednesday
        // (firstDay 4) gives cells 0–1 for the previous month, 2–31 for days 1–30 and 32–41 for
        // next month's days 1–10. Every position falls into exactly one branch.
        for (int t = 0; t < gridCount; t++) {
            System.out.println("calendars1-1: " + firstDay + " : " + lastDay + " : " + t + " : " + prevmonth.getActualMaximum(Calendar.DAY_OF_MONTH));
            // Number of leading previous-month cells: Sunday gives 6, Monday gives 7 (0 maps to 7,
            // so a Monday start gets a full row), and Tuesday to Saturday give 1 to 5.
            if (t < recalculatePerDayOfWeek(firstDay - 2)) {
                // t + 3 is at least 3, so the inner call returns it unchanged; calculated counts
                // days back from the previous month's last day. With firstDay 4, t 0 gives 1 and t
                // 1 gives 0, so a 31-day previous month shows 30 and 31.
                int calculated = recalculateDayOfWeek(firstDay - (recalculateDayOfWeek(t + 3)));
                int day = (prevmonth.getActualMaximum(Calendar.DAY_OF_MONTH) - calculated);
                /**
                 * for previous month
                 */
                Calendar todayCal = Calendar.getInstance(Locale.UK);
                // Only the date is set, so the cell keeps the current time of day; the
                // selected-day check below depends on that time lying within the day.
                todayCal.set((prevmonth.get(Calendar.YEAR)), prevmonth.get(Calendar.MONTH), day);

                System.out.println("makesure: " + todayCal.getTime());

                List<PlannerObject> events = new ArrayList<>();

                monthObj = new MiniMonthObject("" + t,
                        "" + (prevmonth.getActualMaximum(Calendar.DAY_OF_MONTH) - calculated),
                        "",
                        "",
                        "",
                        "",
                        false,
                        false,
                        false,
                        false,
                        todayCal,
                        events);
                calenderList.add(monthObj);
                System.out.println("cal1");

            } else if (t >= recalculateDayOfWeek(firstDay - 2) && t <= recalculateDayOfWeek(firstDay - 3) + lastDay) {
                /**
                 * for current month
                 */

                String total1 = "";
                String total2 = "";
                String total3 = "";

                boolean isThisMonth = true;
                boolean hasDate = false;
                boolean isToday = false;

                // Subtracts the offset of day 1, which is one less than the leading-cell count;
                // with firstDay 4 the offset is 1, so t 2 gives day 1.
                String date = "" + (t - recalculateDayOfWeek(firstDay - 3));
                String format = "%02d";
                String formattedDays = String.format(format, Integer.parseInt(date));

                String test = new SimpleDateFormat("yyyy-MM-" + formattedDays + " 00:00:00.0").format(month.getTime());

                System.out.println("Date99: " + test + ": " + (new SimpleDateFormat("yyyy-MM-dd 00:00:00:0").format(new Date())));

                int day = Integer.parseInt(date);

                Calendar todayCal = Calendar.getInstance(Locale.UK);
                todayCal.set((month.get(Calendar.YEAR)), month.get(Calendar.MONTH), day);

                System.out.println("makesure1: " + todayCal.getTime());

                if (test.equals(new SimpleDateFormat("yyyy-MM-dd 00:00:00.0").format(new Date()))) {
                    System.out.println("Date929: " + new SimpleDateFormat("yyyyMMdd").format(month.getTime()) + ": " + new SimpleDateFormat("yyyyMMdd").format(new Date()));
                    isToday = true;
                }

                List<PlannerObject> events = new ArrayList<>();
                monthObj = new MiniMonthObject(
                        "" + t,
                        date,
                        total1,
                        total2,
                        total3,
                        total1,
                        isThisMonth,
                        hasDate,
                        isToday,
                        false,
                        todayCal,
                        events);

                calenderList.add(monthObj);
                System.out.println("cal2");
            } else if (t >= (recalculateDayOfWeek(firstDay - 3) + lastDay)) {

                System.out.println("cal3");

                /**
                 * for next month
                 */

                int day = t - lastDay - recalculateDayOfWeek(firstDay - 3);

                // Day numbers restart at 1 on the first position after the month's last day. The
                // >= test matches only larger t here, because the current-month branch already
                // takes the equal case.
                Calendar todayCal = Calendar.getInstance(Locale.UK);
                todayCal.set((nextmonth.get(Calendar.YEAR)), nextmonth.get(Calendar.MONTH), day);

                System.out.println("makesure2: " + todayCal.getTime());

                List<PlannerObject> events = new ArrayList<>();
                monthObj = new MiniMonthObject(
                        "" + t,
                        "" + day,
                        "",
                        "",
                        "",
                        "",
                        false,
                        false,
                        false,
                        false,
                        todayCal,
                        events);
                calenderList.add(monthObj);
            }
        }

        // mark the cell that falls within the selected day
        Calendar c1 = (Calendar) originalDate.clone();
        // HOUR_OF_DAY is the 24-hour field. Milliseconds stay as they are in originalDate.
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);

        // c1 and c2 bracket the whole selected day, so the time of day a cell was built with does
        // not affect the match.
        Calendar c2 = (Calendar) originalDate.clone();
        c2.set(Calendar.HOUR_OF_DAY, 23);
        c2.set(Calendar.MINUTE, 59);
        c2.set(Calendar.SECOND, 59);

        // month is derived from originalDate, so the match can only be a current-month cell.
        for(int i=0;i<calenderList.size();i++){

            if(calenderList.get(i).getCalDate().getTimeInMillis() >= c1.getTimeInMillis() &&
                    calenderList.get(i).getCalDate().getTimeInMillis() <= c2.getTimeInMillis()) {
                System.out.println("calender133: " + calenderList.get(i).getCalDate().getTime());
                calenderList.get(i).setWeek(true);
            }

        }

    }

    /**
     * Adds 7 to values from -7 to -1 and returns every other value unchanged, turning a negative
     * weekday difference into a 0–6 offset.
     */
    private int recalculateDayOfWeek(int day) {
        switch (day) {
            case -1:
                return 6;
            case -2:
                return 5;
            case -3:
                return 4;
            case -4:
                return 3;
            case -5:
                return 2;
            case -6:
                return 1;
            case -7:
                return 0;
            default:
                return day;
        }
    }

    /**
     * Same as recalculateDayOfWeek except that 0 maps to 7; only the leading-cell count uses it,
     * which gives a Monday-start month a whole row of previous-month days.
     */
    private int recalculatePerDayOfWeek(int day) {
        switch (day) {
            case 0:
                return 7;
            case -1:
                return 6;
            case -2:
                return 5;
            case -3:
                return 4;
            case -4:
                return 3;
            case -5:
                return 2;
            case -6:
                return 1;
            case -7:
                return 0;
            default:
                return day;
        }
    }
}
