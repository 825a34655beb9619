/*
 * Builds a 42-cell month grid where each cell holds the planner events stored for its date, and
 * binds cells to a calendar item view. setData moves the given calendar to day 1, records the
 * previous month's last day and next month's first day, and calls refreshDays. refreshDays lays
 * out previous-, current- and next-month cells in Monday-first weeks and runs one PlannerRepo
 * query per cell. getView draws the day number and colours, hides both event rows, and shows how
 * many events there are beyond the first two. getCalendarList hands the built list to callers;
 * setData must run before the grid queries the adapter, since calenderList and items are null
 * until then.
 */
package com.solvotra.tcmaps.Planner.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravador.nissan.db.CustomerDataSource;
import com.solvotra.tcmaps.Planner.Objects.DailyActivitiesObject;
import com.solvotra.tcmaps.Planner.Objects.PlannerObject;
import com.solvotra.tcmaps.Planner.data.PlannerRepo;
import com.solvotra.tcmaps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Grid adapter for a month calendar whose cells carry the events loaded from the planner repository.
 */
public class MonthPlannerAdapter extends BaseAdapter {
    /**
     * getView divides the grid's height by this, giving six equal rows; it is static and public,
     * so a change applies to every instance.
     */
    public static int ROW_NUMBER = 6;
    GridView mGv;
    static final int FIRST_DAY_OF_WEEK = 0;
    /**
     * Six rows of seven days; refreshDays always produces exactly this many cells.
     */
    static final int gridCount = 42;
    private List<DailyActivitiesObject> calenderList;
    private List<PlannerObject> dataList;
    private Calendar selectedDate;
    private Context mContext;

    /**
     * After setData, month is day 1 of the displayed month, prevmonth the previous month's last
     * day and nextmonth the next month's first day.
     */
    private java.util.Calendar month, prevmonth, nextmonth;

    private ArrayList<String> items;

    private CustomerDataSource customerDataSource;

    public MonthPlannerAdapter(Context c, GridView gv) {
        super();
        mGv = gv;
        mContext = c;
        customerDataSource = CustomerDataSource.getInstance(mContext);
    }

    /**
     * Sets the caller's own calendar to day 1 before cloning it, so the caller sees that change.
     * The back-one, forward-two, back-one month steps leave month on day 1 of the displayed month.
     */
    public void setData(Calendar const_calendar, List<PlannerObject> dataList) {
        this.dataList = dataList;
        const_calendar.set(Calendar.DAY_OF_MONTH, 1);
        month = (Calendar) const_calendar.clone();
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

    /**
     * Pads single-character entries with a leading zero in the caller's list, e.g. "7" becomes
     * "07", and keeps that same list, so the next refreshDays clears the caller's list too.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    @Override
    public int getCount() {
        return calenderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the cell's Calendar, not the DailyActivitiesObject.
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

        if (view == null) {

            LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            view = vi.inflate(R.layout.planner_calendar_item, null);
            holder.txtDate = (TextView) view.findViewById(R.id.hour);
            holder.mainLayout = (FrameLayout) view.findViewById(R.id.main_layout);

            // The two event rows are found by their view tags "0" and "1" inside the inflated
            // layout.
            holder.eventLayout0 = (LinearLayout)  view.findViewWithTag("0");
            holder.eventLayout1 = (LinearLayout)  view.findViewWithTag("1");

            holder.eventHolder = (LinearLayout)  view.findViewById(R.id.eventholder);

            holder.total = (TextView) view.findViewById(R.id.total);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.txtDate = (TextView) view.findViewById(R.id.hour);
        // Any exception while binding is printed and the view is still returned, so one bad cell
        // does not stop the grid from drawing.
        try {
            holder.txtDate.setText(calenderList.get(position).getDate());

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

            // Both event rows are hidden on every bind because a recycled view keeps the
            // visibility it had for its previous position.
            holder.eventLayout0.setVisibility(View.INVISIBLE);
            holder.eventLayout1.setVisibility(View.INVISIBLE);

            // Goes on only when the cell has events and the first event's start text equals the
            // cell's date as yyyy-MM-dd.
            if(calenderList.get(position).getEvents().size()>0 &&
                    calenderList.get(position).getEvents().get(0).getAppt_date_start().equals(new SimpleDateFormat("yyyy-MM-dd").format(calenderList.get(position).getCalDate().getTime()))) {
                System.out.println("hei3:"+ calenderList.get(position).getCalDate().getTime());
                System.out.println("hei: " + holder.eventLayout0.getTop() + " : "+ ( (View)holder.eventLayout0.getParent() ).getTop() + " : " +((View)holder.eventLayout0.getParent().getParent()).getTop() + " : " +((View)holder.eventLayout0.getParent().getParent().getParent()).getTop());
                System.out.println("hei2: " + holder.eventLayout0.getClass().getName() + " : "+ ((View)holder.eventLayout0.getParent() ).getClass().getName() + ": " + ( (View)holder.eventLayout0.getParent().getParent()).getClass().getName() + " : " + ( (View)holder.eventLayout0.getParent().getParent().getParent()).getClass().getName());
                // position of the first event row relative to its fourth ancestor
                int[] location = {
                        holder.eventLayout0.getLeft() + ((View)holder.eventLayout0.getParent() ).getLeft() + ((View)holder.eventLayout0.getParent().getParent()).getLeft() + ((View)holder.eventLayout0.getParent().getParent().getParent()).getLeft(),
                        holder.eventLayout0.getTop() + ((View)holder.eventLayout0.getParent() ).getTop() + ((View)holder.eventLayout0.getParent().getParent()).getTop() + ((View)holder.eventLayout0.getParent().getParent().getParent()).getTop(),
                };
            }

            // Counts events beyond the first two: 5 events show "3", and 2 or fewer hide the
            // count.
            int total = calenderList.get(position).getEvents().size() - 2;

            if(total > 0){
                holder.total.setText("" + total);
                holder.total.setVisibility(View.VISIBLE);
            } else {
                holder.total.setVisibility(View.INVISIBLE);
            }

            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mGv.getHeight() / ROW_NUMBER);
            view.setLayoutParams(param);
        } catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    private class ViewHolder {
        TextView txtDate;
        FrameLayout mainLayout;
        LinearLayout eventHolder;
        LinearLayout eventLayout0, eventLayout1;
        TextView total;
    }

    public void refreshDays() {
        // clear items
        items.clear();

        // A new list on each refresh; getCalendarList returns this list, so earlier references
        // still point at the old month.
        calenderList = new ArrayList<DailyActivitiesObject>();

        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK of day 1, Sunday 1 to Saturday 7.
        int firstDay = month.get(Calendar.DAY_OF_WEEK);

        DailyActivitiesObject monthObj;

        // Position mod 7 runs Monday (0) to Sunday (6). Example: a 30-day month starting Wednesday
        // (firstDay 4) gives 2 previous-month cells, cells 2–31 for days 1–30, and 10 next-month
        // cells numbered 1–10.
        for (int t = 0; t < gridCount; t++) {
            System.out.println("calendars0: " + firstDay + " : " + lastDay + " : " + t + " : " + prevmonth.getActualMaximum(Calendar.DAY_OF_MONTH) + " recal: " + recalculateDayOfWeek((firstDay-2)));
            // Leading-cell count: Sunday gives 6, Monday gives 7 because 0 maps to 7, and Tuesday
            // to Saturday give 1 to 5.
            if (t < recalculatePerDayOfWeek(firstDay - 2)) {
                /**
                 * for previous month
                 */
                int calculated = recalculateDayOfWeek(firstDay - (t + 3));
                // calculated counts days back from the previous month's last day. With firstDay 2
                // (Monday), t 0 gives -1 mapped to 6 and t 6 gives -7 mapped to 0, so a 31-day
                // previous month shows 25 to 31.
                int day = ((prevmonth.getActualMaximum(Calendar.DAY_OF_MONTH)) - calculated);

                System.out.println("calendar2 :" + calculated + " : " + (firstDay - (t + 3)));
                System.out.println("calendars1" + " : " + day);
                Calendar todayCal = Calendar.getInstance(Locale.UK);
                // Hour, minute and second are zeroed, so the query date is midnight of that day;
                // milliseconds keep the value from getInstance.
                todayCal.set((prevmonth.get(Calendar.YEAR)), prevmonth.get(Calendar.MONTH), day, 0, 0, 0);

                List<PlannerObject> events = new ArrayList<>();
                PlannerRepo repository = PlannerRepo.getInstance(mContext);
                // One query per cell, so a refresh runs 42 queries. Columns 0–15 are read as
                // strings and passed to the PlannerObject constructor in order.
                Cursor c = repository.getEvents(todayCal.getTime());
                while (c.moveToNext()) {
                    System.out.println("cursor get: " + c.getString(0));
                    events.add(new PlannerObject(
                            c.getString(0),
                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6),
                            c.getString(7),
                            c.getString(8),
                            c.getString(9),
                            c.getString(10),
                            c.getString(11),
                            c.getString(12),
                            c.getString(13),
                            c.getString(14),
                            c.getString(15)));
                }
                // Closed after the rows are read, so no cursor stays open across cells.
                c.close();
                // Adjacent-month cells are marked neither this month nor today, so getView gives
                // them the grey background.
                monthObj = new DailyActivitiesObject("" + t,
                        "" + (prevmonth.getActualMaximum(Calendar.DAY_OF_MONTH) - calculated),
                        "",
                        "",
                        "",
                        "",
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

                // Subtracts the offset of day 1, one less than the leading-cell count; with
                // firstDay 4 the offset is 1, so t 2 is day 1.
                String date = "" + (t - recalculateDayOfWeek(firstDay - 3));

                String format = "%02d";
                String formattedDays = String.format(format, Integer.parseInt(date));

                new SimpleDateFormat("yyyy-MM-" + formattedDays + " 00:00:00.0").format(month.getTime());

                int day = Integer.parseInt(date);

                Calendar todayCal = Calendar.getInstance(Locale.UK);
                // Built from month's year and month, so every current-month cell lands in the
                // displayed month.
                todayCal.set((month.get(Calendar.YEAR)), month.get(Calendar.MONTH), day, 0, 0, 0);

                // Both strings have eight characters, so contains matches only when the cell's
                // date equals today's date.
                if (new SimpleDateFormat("yyyyMMdd").format(todayCal.getTime()).contains(new SimpleDateFormat("yyyyMMdd").format(new Date()))) {
                    isToday = true;
                }

                // Get List from Repository
                List<PlannerObject> events = new ArrayList<>();
                Cursor c = null;
                // A failure in the query or while reading rows is printed, and the cell keeps
                // whatever events were read before the failure.
                try {
                    PlannerRepo repository = PlannerRepo.getInstance(mContext);
                    c = repository.getEvents(todayCal.getTime());

                    while (c.moveToNext()) {
                        System.out.println("cursor get: " + c.getString(0));
                        events.add(new PlannerObject(
                                c.getString(0),
                                c.getString(1),
                                c.getString(2),
                                c.getString(3),
                                c.getString(4),
                                c.getString(5),
                                c.getString(6),
                                c.getString(7),
                                c.getString(8),
                                c.getString(9),
                                c.getString(10),
                                c.getString(11),
                                c.getString(12),
                                c.getString(13),
                                c.getString(14),
                                c.getString(15)));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    c.close();
                }

                c.close();
                // Current-month cells carry isThisMonth true and today's flag, which getView turns
                // into the white or blue background.
                monthObj = new DailyActivitiesObject(
                        "" + t,
                        date,
                        total1,
                        total2,
                        total3,
                        total1,
                        isThisMonth,
                        hasDate,
                        isToday,
                        todayCal,
                        events);

                calenderList.add(monthObj);
                System.out.println("cal2");
            } else if (t > (recalculateDayOfWeek(firstDay - 3) + lastDay)) {

                // Strict > takes the first position after the month's last day, which the
                // current-month branch leaves out.
                System.out.println("cal3");

                /**
                 * for next month
                 */

                int day = t - lastDay - recalculateDayOfWeek(firstDay - 3);

                System.out.println("calendar3: " + day + " : " + lastDay + " : " + recalculateDayOfWeek(firstDay - 3) + " : " + (firstDay - 3));

                Calendar todayCal = Calendar.getInstance(Locale.UK);
                // The next month's year and month come from nextmonth, so a December grid
                // continues into January of the next year.
                todayCal.set((nextmonth.get(Calendar.YEAR)), nextmonth.get(Calendar.MONTH), day, 0, 0, 0);

                List<PlannerObject> events = new ArrayList<>();
                PlannerRepo repository = PlannerRepo.getInstance(mContext);
                Cursor c = repository.getEvents(todayCal.getTime());
                while (c.moveToNext()) {
                    System.out.println("cursor get: " + c.getString(0));
                    events.add(new PlannerObject(
                            c.getString(0),
                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6),
                            c.getString(7),
                            c.getString(8),
                            c.getString(9),
                            c.getString(10),
                            c.getString(11),
                            c.getString(12),
                            c.getString(13),
                            c.getString(14),
                            c.getString(15)));
                }
                c.close();

                monthObj = new DailyActivitiesObject(
                        "" + t,
                        "" + day,
                        "",
                        "",
                        "",
                        "",
                        false,
                        false,
                        false,
                        todayCal,
                        events);
                calenderList.add(monthObj);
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
     * Matches recalculateDayOfWeek except that 0 maps to 7; it is used only for the leading-cell
     * count, so a month starting on Monday gets a full row of previous-month days.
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

    /**
     * Returns the live list built by the last refreshDays, not a copy; it is null before setData.
     */
    public List<DailyActivitiesObject> getCalendarList() {
        return calenderList;
    }
}
