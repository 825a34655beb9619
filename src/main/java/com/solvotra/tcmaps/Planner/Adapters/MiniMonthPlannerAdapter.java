/*
 * Builds the 42 cells, six rows of seven, of a small month calendar whose columns run Monday to
 * Sunday, and draws them into a GridView. setData moves the month to its first day, derives the
 * last day of the previous month and the first day of the next, and calls refreshDays. refreshDays
 * fills calenderList with trailing previous-month days, the month's own days and leading
 * next-month days, then flags the cells in the Monday-to-Sunday week of the given date. getView
 * colours each cell, boxes the flagged week and shows an event dot; getCount and getView need
 * setData to have run first.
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

public class MiniMonthPlannerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * month is kept at the first day of the shown month; prevmonth and nextmonth hold the
     * neighbouring months' last and first day, and originalDate holds the date passed to setData,
     * which sets the highlighted week.
     */
    private Calendar month, prevmonth, originalDate, nextmonth, selectedDate;
    private ArrayList<String> items;

    private List<MiniMonthObject> calenderList;
    /**
     * Divisor for the cell height in getView, matching the six rows of the 42-cell grid.
     */
    public static int ROW_NUMBER = 6;
    static final int FIRST_DAY_OF_WEEK = 0;
    /**
     * Fixed number of cells refreshDays builds; each index lands in exactly one of its three
     * branches, so getCount returns 42.
     */
    static final int gridCount = 42;
    GridView mGv;

    public MiniMonthPlannerAdapter(Context c, GridView mGv) {
        this.mGv = mGv;
        mContext = c;
    }

    public void setData(Calendar monthCalendar) {
        this.month = Calendar.getInstance(Locale.UK);
        month.setTime(monthCalendar.getTime());
        // Pinning day 1 makes DAY_OF_WEEK in refreshDays give the weekday the month starts on.
        month.set(Calendar.DAY_OF_MONTH, 1);


        originalDate = Calendar.getInstance(Locale.UK);
        originalDate.setTime(monthCalendar.getTime());

        selectedDate = (Calendar)monthCalendar.clone();

        // Steps back one month, then forward two, then back one, so month ends where it began
        // while prevmonth and nextmonth are taken from the neighbours; for a March month,
        // prevmonth becomes the last day of February and nextmonth the 1st of April.
        month.add(Calendar.MONTH, -1);
        prevmonth = Calendar.getInstance(Locale.UK);
        prevmonth.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.getActualMaximum(Calendar.DAY_OF_MONTH));
        month.add(Calendar.MONTH, 2);

        nextmonth = Calendar.getInstance(Locale.UK);
        nextmonth.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.getActualMinimum(Calendar.DAY_OF_MONTH));
        month.add(Calendar.MONTH, -1);

        items = new ArrayList<String>();

        refreshDays();
    }

    @Override
    public int getCount() {
        return calenderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the cell's Calendar, not the MiniMonthObject itself.
        return calenderList.get(position).getCalDate();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            convertView= vi.inflate(R.layout.planner_mini_calendar_item, null);
            holder.txtDate = (TextView) convertView.findViewById(R.id.hour);
            holder.mainLayout = (FrameLayout) convertView.findViewById(R.id.main_layout);
            holder.topLayout = (ImageView) convertView.findViewById(R.id.top_layout);
            holder.rightLayout = (ImageView) convertView.findViewById(R.id.right_layout);
            holder.bottomLayout = (ImageView) convertView.findViewById(R.id.bottom_layout);
            holder.leftLayout = (ImageView) convertView.findViewById(R.id.left_layout);
            holder.dotText = (TextView) convertView.findViewById(R.id.dot);
            convertView.setTag(holder);
        }else{

            holder = (ViewHolder) convertView.getTag();

        }


        holder.txtDate = (TextView) convertView.findViewById(R.id.hour);
        holder.txtDate.setText(calenderList.get(position).getDate());

        // Today takes precedence over this-month, and days of the neighbouring months get the grey
        // background.
        if(calenderList.get(position).isToday()) {
            holder.txtDate.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mainLayout.setBackgroundColor(Color.parseColor("#0070C0"));
        } else if(calenderList.get(position).isThisMonth()) {
            holder.txtDate.setTextColor(Color.parseColor("#575756"));
            holder.mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.txtDate.setTextColor(Color.parseColor("#575756"));
            holder.mainLayout.setBackgroundColor(Color.parseColor("#D9D9D9"));
        }

        if(calenderList.get(position).isWeek()) {
            // Calendar's DAY_OF_WEEK is 2 for Monday and 1 for Sunday, so the Monday cell gets the
            // left edge and the Sunday cell the right edge, while every cell of the week gets top
            // and bottom, drawing one box around the row.
            if(calenderList.get(position).getCalDate().get(Calendar.DAY_OF_WEEK)==2) {
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.VISIBLE);
            } else if(calenderList.get(position).getCalDate().get(Calendar.DAY_OF_WEEK)==1) {
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.GONE);
            } else {
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.GONE);
            }
        } else {
            holder.topLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
        }

        // The dot colour comes from the status, notified date and type of the first event only.
        if(calenderList.get(position).getEvents().size()>0) {
            holder.dotText.setVisibility(View.VISIBLE);
            holder.dotText.setTextColor(Color.parseColor(PlannerIndexer.getColorForID2(calenderList.get(position).getEvents().get(0).getAppt_status(), calenderList.get(position).getEvents().get(0).getAppt_notified_date(), calenderList.get(position).getEvents().get(0).getAppt_type())));
        } else {
            holder.dotText.setVisibility(View.INVISIBLE);
        }

        // Integer division of the grid height: a 480 px grid gives 80 px rows.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, mGv.getHeight() / ROW_NUMBER);
        convertView.setLayoutParams(param);
        return convertView;
    }

    private class ViewHolder{

        TextView txtDate;
        FrameLayout mainLayout;
        ImageView topLayout;
        ImageView rightLayout;
        ImageView bottomLayout;
        ImageView leftLayout;
        TextView dotText;
    }

    public void refreshDays()
    {
        // clear items
        items.clear();

        calenderList = new ArrayList<MiniMonthObject>();

        // firstDay is 1 for Sunday through 7 for Saturday; the offsets below turn it into
        // Monday-first columns.
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = (int)month.get(Calendar.DAY_OF_WEEK);

        String itemvalue;
        for (int i = 0; i < gridCount; i++) {
            itemvalue = Integer.toString(i);
            System.out.println("calendars1-1: " + firstDay + " : " + lastDay + " : " + i + " : " + prevmonth.getActualMaximum(Calendar.DAY_OF_MONTH));
            // Number of leading previous-month cells is firstDay-2 wrapped into 0 to 7: a month
            // starting Sunday (1) gives -1, which becomes 6 cells, Tuesday (3) gives 1, and Monday
            // (2) gives 0, which becomes 7, a full row.
            if (i < recalculatePerDayOfWeek(firstDay-2)) {
                // trailing days of the previous month
                int calculated = recalculateDayOfWeek(firstDay-(i+3));

                // Counts up to the previous month's last day: for a Sunday start, index 0 gives
                // calculated 5 and day max-5, and index 5 gives -7, wrapped to 0, which is the
                // last day itself.
                int day = prevmonth.getActualMaximum(Calendar.DAY_OF_MONTH) - calculated;
                Calendar todayCal = Calendar.getInstance(Locale.UK);
                todayCal.set(prevmonth.get(Calendar.YEAR), prevmonth.get(Calendar.MONTH), day);
                System.out.println("makesure: " + todayCal.getTime());

                List<PlannerObject> obj1 = new ArrayList<PlannerObject>();

                calenderList.add(new MiniMonthObject( itemvalue, (prevmonth.getActualMaximum(Calendar.DAY_OF_MONTH) - calculated)+"", "", "", "", "", false, false, false, false, todayCal, obj1 ));
                System.out.println("cal1");
            }
            else if (i >= recalculateDayOfWeek(firstDay-2) && i <= recalculateDayOfWeek(firstDay-3) + lastDay) {
                // days of the displayed month
                String allTotal = "", bookingTotal = "", prospectTotal = "", fiTotal = "";
                Boolean thisMonth = true, hasDate = false, today = false;

                // recalculateDayOfWeek(firstDay-3) is the index just before day 1, so the day is
                // the index minus it; for a Sunday start the offset is 5 and index 6 is day 1. The
                // else-if bound is inclusive, so a 31-day month fills indexes 6 to 36.
                String date = ""+(i-(recalculateDayOfWeek(firstDay-3)));
                String formattedDays = String.format("%02d", Integer.parseInt(date));
                // The day number goes into the pattern as literal digits, giving the cell's date
                // text, which is compared with today's date in the same format to set the today
                // flag.
                String fullDate = new SimpleDateFormat("yyyy-MM-"+formattedDays+" 00:00:00.0").format(month.getTime());
                System.out.println("Date99: "+fullDate+": "+new SimpleDateFormat("yyyy-MM-dd 00:00:00:0").format(new Date()));

                int day = i-(recalculateDayOfWeek(firstDay-3));
                Calendar todayCal = Calendar.getInstance(Locale.UK);
                // Calendar.set keeps the current time of day, so todayCal carries the time at
                // which it was built.
                todayCal.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
                System.out.println("makesure1: " + todayCal.getTime());

                if(fullDate.equals(new SimpleDateFormat("yyyy-MM-dd 00:00:00.0").format(new Date()))) {
                    System.out.println("Date929: "+new SimpleDateFormat("yyyyMMdd").format(month.getTime())+": "+new SimpleDateFormat("yyyyMMdd").format(new Date()));
                    today = true;
                }

                List<PlannerObject> obj1 = new ArrayList<PlannerObject>();

                calenderList.add(new MiniMonthObject(itemvalue, date, allTotal, bookingTotal, prospectTotal, fiTotal, thisMonth, hasDate, today, false, todayCal, obj1));
                System.out.println("cal2");
            }
            else if (i >= recalculateDayOfWeek(firstDay-3) + lastDay ) {
                // leading days of the next month
                System.out.println("cal3");
                // This branch starts one past the last index of the month, so its first cell gets
                // day 1; with a Sunday start and 31 days, indexes 37 to 41 give days 1 to 5.
                int day = i-lastDay-(recalculateDayOfWeek(firstDay-3));
                Calendar todayCal = Calendar.getInstance(Locale.UK);
                todayCal.set(nextmonth.get(Calendar.YEAR), nextmonth.get(Calendar.MONTH), day);
                System.out.println("makesure2: " + todayCal.getTime());

                List<PlannerObject> obj1 = new ArrayList<PlannerObject>();

                calenderList.add(new MiniMonthObject( itemvalue, day+"", "", "", "", "", false, false, false, false, todayCal, obj1 ));
            }

        }

        // mark the days of the week (Monday to Sunday) containing the original date
        Calendar startWeek = (Calendar) originalDate.clone();
        Calendar endWeek =  (Calendar) originalDate.clone();
        // With Locale.UK the week starts on Monday, so setting DAY_OF_WEEK to 2 moves to the
        // Monday of originalDate's week.
        startWeek.set(Calendar.DAY_OF_WEEK, 2);
        endWeek.set(Calendar.DAY_OF_WEEK, 2);
        endWeek.set(Calendar.HOUR_OF_DAY, 23);
        endWeek.set(Calendar.MINUTE, 59);
        endWeek.set(Calendar.SECOND, 59);
        // Adding 6 days to Monday 23:59:59 gives the Sunday end bound, so the two inclusive bounds
        // span seven days.
        endWeek.add(Calendar.DAY_OF_WEEK, 6);

        System.out.println("calender1336: " + startWeek.get(Calendar.DATE));
        System.out.println("calender1334: " + (startWeek.getTime()));
        System.out.println("calender1335: " + (endWeek.getTime()));

        // Each cell whose time falls within the two bounds is flagged, and getView draws the
        // flagged cells as the week box.
        for(int a=0; a<calenderList.size(); a++) {
            if(calenderList.get(a).getCalDate().getTimeInMillis() >= startWeek.getTimeInMillis()
                    && calenderList.get(a).getCalDate().getTimeInMillis() <= endWeek.getTimeInMillis()) {
                System.out.println("calender133: " + (calenderList.get(a).getCalDate().getTime()));
                calenderList.get(a).setWeek(true);
            }
        }
    }

    /**
     * Adds 7 to inputs from -7 to -1, so -2 becomes 5, and returns any other value unchanged.
     */
    private int recalculateDayOfWeek(int input) {

        // maps negative offsets into the range 0..6
        switch(input) {
            case -1:
                input = 6;
                break;
            case -2:
                input = 5;
                break;
            case -3:
                input = 4;
                break;
            case -4:
                input = 3;
                break;
            case -5:
                input = 2;
                break;
            case -6:
                input = 1;
                break;
            case -7:
                input = 0;
                break;
        }
        return input;
    }

    /**
     * Same as recalculateDayOfWeek except that 0 becomes 7, so a month starting on Monday is
     * preceded by a whole row of previous-month days instead of none.
     */
    private int recalculatePerDayOfWeek(int input) {

        // like recalculateDayOfWeek, but 0 maps to 7
        switch(input) {
            case 0:
                input = 7;
                break;
            case -1:
                input = 6;
                break;
            case -2:
                input = 5;
                break;
            case -3:
                input = 4;
                break;
            case -4:
                input = 3;
                break;
            case -5:
                input = 2;
                break;
            case -6:
                input = 1;
                break;
            case -7:
                input = 0;
                break;
        }
        return input;
    }
}
