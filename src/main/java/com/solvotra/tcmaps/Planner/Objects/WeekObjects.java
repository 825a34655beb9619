/*
 * Holds one day column of a week view: id, date and day text, a today flag, the Calendar it stands
 * for and its planner events. The constructor stores these as given and adds a slot list of eleven
 * false flags that callers read and change in place through the getter.
 */
package com.solvotra.tcmaps.Planner.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekObjects {
    String id, date, day;

    boolean today;

    Calendar calDate;

    List<PlannerObject> events;

    /**
     * Eleven entries here against two in DailyActivitiesObject, so index-based access must stay
     * within 0 to 10 unless a different list is set.
     */
    List<Boolean> monthEventSlots;

    public WeekObjects(String id, String date, String day, boolean today, Calendar calDate, List<PlannerObject> events) {
        this.id = id;
        this.date = date;
        this.day = day;
        this.today = today;
        this.calDate = calDate;
        this.events = events;
        this.monthEventSlots = new ArrayList<>();
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
        this.monthEventSlots.add(false);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public Calendar getCalDate() {
        return calDate;
    }

    public void setCalDate(Calendar calDate) {
        this.calDate = calDate;
    }

    public List<PlannerObject> getEvents() {
        return events;
    }

    public void setEvents(List<PlannerObject> events) {
        this.events = events;
    }

    /**
     * Returns the live list, so setting an entry on it changes this object; setMonthEventSlots
     * replaces the whole list with whatever is passed, null included.
     */
    public List<Boolean> getMonthEventSlots() {
        return monthEventSlots;
    }

    public void setMonthEventSlots(List<Boolean> monthEventSlots) {
        this.monthEventSlots = monthEventSlots;
    }
}
