/*
 * Fills an eight-cell grid with seven day cells, Monday through Sunday of the week that contains
 * the date given to setData, and a last cell that hosts a mini month grid. setData clones the date
 * and calls refreshDays, which aligns to Monday and builds one WeekObjects per day with the events
 * read from PlannerRepo for that day. getView picks dayView or monthView by position, and every
 * cell is sized to a fraction of the grid's height. Picking a day in the mini month sends a
 * broadcast carrying that day's time in milliseconds.
 */
package com.solvotra.tcmaps.Planner.Adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.solvotra.tcmaps.Planner.Objects.PlannerObject;
import com.solvotra.tcmaps.Planner.Objects.WeekObjects;
import com.solvotra.tcmaps.Planner.data.PlannerRepo;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.BroadcastStrings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekPlannerAdapter extends BaseAdapter {
    /**
     * Number of rows the grid height is divided into; a grid 800 px high gives cells 200 px high.
     */
    public static int ROW_NUMBER = 4;
    static final int FIRST_DAY_OF_WEEK = 0;
    /**
     * Seven day cells plus the month cell, which always sits at the last index, 7.
     */
    static final int gridCount = 8;
    GridView mGv;
    Calendar weekOfYear;
    private List<WeekObjects> calenderList;
    private Context mContext;
    private Calendar month;
    private Calendar selectedDate;
    private String type;
    private Calendar nextmonth;
    private Calendar prevmonth;

    public WeekPlannerAdapter(Context c, GridView mGv) {
        this.mGv = mGv;
        this.mContext = c;
    }

    /**
     * Must be called before the grid asks for items, since calenderList exists only after
     * refreshDays. month is a separate clone, so moving weekOfYear in refreshDays leaves the mini
     * month's date untouched.
     */
    public void setData(Calendar weekOfYear, String type) {
        this.weekOfYear = (Calendar) weekOfYear.clone();
        this.month = (Calendar) weekOfYear.clone();
        this.type = type;
        refreshDays();
    }

    @Override
    public int getCount() {
        return gridCount;
    }

    @Override
    public Object getItem(int position) {
        return calenderList.get(position).getCalDate();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Gives the month cell its own view type, so a recycled convertView that reaches dayView or
     * monthView always carries the matching holder tag.
     */
    @Override
    public int getItemViewType(int position) {
        return position == (gridCount - 1) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return position == (gridCount - 1) ? monthView(position, convertView, parent) : dayView(position, convertView, parent);
    }

    public View dayView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = vi.inflate(R.layout.planner_calendar_week_item, null);
            holder.txtDate = (TextView) convertView.findViewById(R.id.hour);
            holder.txtDay = (TextView) convertView.findViewById(R.id.day);
            holder.mainLayout = (FrameLayout) convertView.findViewById(R.id.main_layout);
            holder.total = (TextView)convertView.findViewById(R.id.total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Failures while binding are logged, and the cell is returned with only the values set
        // before the failure.
        try {

            holder.txtDate.setText(calenderList.get(position).getDate());
            holder.txtDay.setText(calenderList.get(position).getDay());
            if (calenderList.get(position).isToday()) {
                holder.txtDate.setTextColor(Color.parseColor("#FFFFFF"));
                holder.txtDay.setTextColor(Color.parseColor("#FFFFFF"));
                holder.mainLayout.setBackgroundColor(Color.parseColor("#0070C0"));
            } else {
                holder.txtDate.setTextColor(Color.parseColor("#575756"));
                holder.txtDay.setTextColor(Color.parseColor("#575756"));
                holder.mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // Counts events beyond the first four: six events show 2, while four or fewer hide the
            // badge; INVISIBLE keeps its space so the cell layout does not shift.
            int total = calenderList.get(position).getEvents().size()-4;
            if(total > 0){
                holder.total.setText(""+total);
                holder.total.setVisibility(View.VISIBLE);
            }else {
                holder.total.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The height is recomputed on every bind from the grid's current height, so cells follow
        // the grid after it is resized.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                mGv.getHeight() / ROW_NUMBER);

        convertView.setLayoutParams(param);

        return convertView;
    }

    public View monthView(int position, View convertView, ViewGroup parent) {
        MonthViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new MonthViewHolder();
            convertView = vi.inflate(R.layout.planner_week_calendar, null);
            holder.gridView = (GridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(holder);
        } else {
            holder = (MonthViewHolder) convertView.getTag();
        }

        // A new mini month adapter is built on each bind, always from the month captured in
        // setData.
        final MiniMonthPlannerAdapter miniMonthPlannerAdapter = new MiniMonthPlannerAdapter(this.mContext, holder.gridView);

        miniMonthPlannerAdapter.setData(month);
        holder.gridView.setAdapter(miniMonthPlannerAdapter);

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mini month adapter's items are Calendar values; the broadcast uses the
                // dailyActivities action, a type extra naming changeDate2, and the chosen day's
                // epoch milliseconds under the changeDate2 key.
                Calendar selectedCalendar = (Calendar)miniMonthPlannerAdapter.getItem(position);
                System.out.println("send broadcast: " + BroadcastStrings.changeDate2);
                Intent i = new Intent(BroadcastStrings.dailyActivities);
                i.putExtra("type", BroadcastStrings.changeDate2);
                i.putExtra(BroadcastStrings.changeDate2,selectedCalendar.getTimeInMillis());
                mContext.sendBroadcast(i);

            }
        });

        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                mGv.getHeight() / ROW_NUMBER);

        convertView.setLayoutParams(param);

        return convertView;
    }

    /**
     * Aligns to Monday first: a Wednesday has DAY_OF_WEEK 4 and (4 + 5) % 7 = 2, so it steps back
     * two days, while a Monday steps back 0. The loop then advances weekOfYear one day per pass
     * and leaves it on the next Monday, so a second call without setData builds the following
     * week.
     */
    public void refreshDays() {
        calenderList = new ArrayList<>();

        // Align to the Monday of the week; a Sunday ends its week, so it goes back six days
        weekOfYear.add(Calendar.DAY_OF_MONTH, -((weekOfYear.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        int firstDay = Integer.parseInt(new SimpleDateFormat("d").format(weekOfYear.getTime()));
        int lastDay = weekOfYear.getActualMaximum(Calendar.DAY_OF_WEEK);

        System.out.println("week: " + weekOfYear.getTime() + " : " + firstDay + " : " + lastDay);
        // days
        for (int t = 0; t < 7; t++) {
            String date = (new SimpleDateFormat("d")).format(weekOfYear.getTime());
            String day = (new SimpleDateFormat("EEEE")).format(weekOfYear.getTime());
            boolean isToday = false;
            // A day counts as today when its yyyyMMdd string equals that of the current device
            // time.
            String todayChecker = (new SimpleDateFormat("yyyyMMdd")).format((new Date())).equals((new SimpleDateFormat("yyyyMMdd")).format(weekOfYear.getTime()))
                    ? "Y" : "";
            if ("Y".equals(todayChecker)) isToday = true;
            // Each WeekObjects gets its own clone, because weekOfYear keeps moving through the
            // loop.
            Calendar dateInput = (Calendar) weekOfYear.clone();

            // load events
            List<PlannerObject> events = new ArrayList<PlannerObject>();
            Cursor c = null;
            try {
                // If the query throws, c stays null and the day gets an empty event list.
                c  = PlannerRepo.getInstance(mContext).getEvents(dateInput.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (c != null && c.moveToNext()) {
                // Columns are read by index 0 to 15 into PlannerObject, so the query's column
                // order must match that constructor's parameter order.
                events.add(new PlannerObject(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15)));
            }
            if (c != null) {
                c.close();
            }
            // The first argument is the loop index as text, from 0 for Monday up to 6 for Sunday.
            calenderList.add(new WeekObjects("" + t, date, day, isToday, dateInput,events));

            weekOfYear.add(Calendar.DATE, 1);

        }

    }

    public List<WeekObjects> getCalendarList() {
        return calenderList;
    }

    private class MonthViewHolder {
        GridView gridView;
    }

    private class ViewHolder {
        TextView txtDate;
        TextView txtDay;
        TextView total;
        FrameLayout mainLayout;
    }

}
