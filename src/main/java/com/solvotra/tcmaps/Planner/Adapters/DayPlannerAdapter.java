/*
 * Supplies a GridView with 24 cells, one for each hour of the day held in the Calendar passed to
 * setData. setData stores that day and calls refreshDays, which builds calenderList. For each
 * hour, refreshDays truncates a copy of the day to that hour, loads that hour's events from
 * PlannerRepo into PlannerObject items and wraps them in a WeekObjects entry. getView reads the
 * entry at its position to label the cell, so setData has to run before the grid is drawn.
 */
package com.solvotra.tcmaps.Planner.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.solvotra.tcmaps.Planner.Objects.DailyActivities;
import com.solvotra.tcmaps.Planner.Objects.PlannerObject;
import com.solvotra.tcmaps.Planner.Objects.WeekObjects;
import com.solvotra.tcmaps.Planner.data.PlannerRepo;
import com.solvotra.tcmaps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayPlannerAdapter extends BaseAdapter {

    private Context mContext;
    private List<DailyActivities> dataList;
    private List<WeekObjects> calenderList;
    private Calendar firstDayofTheWeek;
    private String type;
    /**
     * Divisor for the cell height in getView; because it is public, static and not final, a change
     * here affects every instance.
     */
    public static int ROW_NUMBER = 24;
    static final int FIRST_DAY_OF_WEEK = 0;
    /**
     * Serves both as getCount and as the number of hours refreshDays builds, so the two stay the
     * same length.
     */
    static final int gridCount = 24;
    GridView mGv;
    int weekOfYear;

    public DayPlannerAdapter(Context c, GridView mGv) {
        this.mGv = mGv;
        mContext = c;
    }

    public void setData(Calendar weekOfYear, String type) {
        this.dataList = dataList;
        this.firstDayofTheWeek = weekOfYear;
        this.type = type;
        refreshDays();
    }

    @Override
    public int getCount() {
        return gridCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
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
            convertView= vi.inflate(R.layout.planner_calendar_day_item, null);
            holder.txtHour = (TextView) convertView.findViewById(R.id.hour);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.message);
            holder.mainLayout = (FrameLayout) convertView.findViewById(R.id.main_layout);
            convertView.setTag(holder);
        }else{

            holder = (ViewHolder) convertView.getTag();

        }

        try {
            // Formats the entry's time with the 24-hour pattern and parses it back, so an entry
            // for 7 o'clock yields 7 and is shown as "07". If calenderList is still null or
            // shorter than the position, the exception is caught and printed and the labels keep
            // their old text.
            int hour = Integer.parseInt(new SimpleDateFormat("HH").format(calenderList.get(position).getCalDate().getTime()));
            holder.txtHour.setText(String.format("%02d", hour));
            holder.txtMessage.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Integer division of the grid's current height: a 960 px grid gives 40 px rows, and a
        // grid not yet laid out reports 0 and gives 0 px rows.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, mGv.getHeight() / ROW_NUMBER);
        convertView.setLayoutParams(param);
        return convertView;
    }

    private class ViewHolder{

        TextView txtHour;
        TextView txtMessage;
        FrameLayout mainLayout;
    }

    public void refreshDays()
    {
        calenderList = new ArrayList<>();


        for(int t = 0; t < gridCount; t ++) {
            // Works on a clone so the stored day is not moved by the set calls below.
            Calendar calDay = (Calendar) firstDayofTheWeek.clone();
            calDay.set(Calendar.HOUR_OF_DAY, t);
            calDay.set(Calendar.MINUTE, 0);
            calDay.set(Calendar.SECOND, 0);
            calDay.set(Calendar.MILLISECOND, 0);

            List<PlannerObject> obj1 = new ArrayList<PlannerObject>();

            Cursor cusrValue = null;
            // If the query throws, the cursor stays null, the loop below is skipped and the hour
            // gets an empty event list.
            try {
                cusrValue = PlannerRepo.getInstance(mContext).getEventsByHour(calDay.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            while (cusrValue != null && cusrValue.moveToNext()) {
                // Columns 0 to 15 of each row are read as strings and passed in that order to the
                // PlannerObject constructor.
                obj1.add(new PlannerObject(cusrValue.getString(0), cusrValue.getString(1), cusrValue.getString(2), cusrValue.getString(3), cusrValue.getString(4),
                        cusrValue.getString(5), cusrValue.getString(6), cusrValue.getString(7), cusrValue.getString(8), cusrValue.getString(9),
                        cusrValue.getString(10), cusrValue.getString(11), cusrValue.getString(12), cusrValue.getString(13), cusrValue.getString(14),
                        cusrValue.getString(15)));
            }

            if (cusrValue != null) {
                cusrValue.close();
            }

            // The hour index t becomes the entry's string id, stored with the truncated time and
            // that hour's events.
            calenderList.add(new WeekObjects(t+"", "", "", false, calDay, obj1));
        }
    }

    public List<WeekObjects> getCalenderList() {
        return calenderList;
    }
}
