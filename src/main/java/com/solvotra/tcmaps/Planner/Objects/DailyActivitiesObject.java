/*
 * Holds one calendar cell: a display id and date text, four totals kept as Strings, flags for
 * whether the cell is in the shown month, has a date and is today, the Calendar it stands for, and
 * its planner events. Everything is passed to the constructor and then read or replaced through
 * accessors; nothing is computed or validated here. The constructor also builds a two-entry list
 * of false slot flags that callers can read and change in place.
 */
package com.solvotra.tcmaps.Planner.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DailyActivitiesObject {
    String id, date, fiTotal, bookingTotal, prospectTotal, leadsTotal;

    boolean thisMonth, haveDate, today;

    /**
     * The Calendar reference is kept as given, so any later change the owner makes to that
     * Calendar object shows up here too.
     */
    Calendar calDate;

    /**
     * Stored by reference as well; a null list passed in stays null.
     */
    List<PlannerObject> events;

    /**
     * Starts with exactly two entries, both false; index-based access must stay within 0 and 1
     * unless a longer list is set.
     */
    List<Boolean> monthEventSlots;

    public DailyActivitiesObject(String id, String date, String fiTotal, String bookingTotal, String prospectTotal, String leadsTotal, boolean thisMonth, boolean haveDate, boolean today, Calendar calDate, List<PlannerObject> events) {
        this.id = id;
        this.date = date;
        this.fiTotal = fiTotal;
        this.bookingTotal = bookingTotal;
        this.prospectTotal = prospectTotal;
        this.leadsTotal = leadsTotal;
        this.thisMonth = thisMonth;
        this.haveDate = haveDate;
        this.today = today;
        this.calDate = calDate;
        this.events = events;
        this.monthEventSlots = new ArrayList<>();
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

    public String getFiTotal() {
        return fiTotal;
    }

    public void setFiTotal(String fiTotal) {
        this.fiTotal = fiTotal;
    }

    public String getBookingTotal() {
        return bookingTotal;
    }

    public void setBookingTotal(String bookingTotal) {
        this.bookingTotal = bookingTotal;
    }

    public String getProspectTotal() {
        return prospectTotal;
    }

    public void setProspectTotal(String prospectTotal) {
        this.prospectTotal = prospectTotal;
    }

    public String getLeadsTotal() {
        return leadsTotal;
    }

    public void setLeadsTotal(String leadsTotal) {
        this.leadsTotal = leadsTotal;
    }

    public boolean isThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(boolean thisMonth) {
        this.thisMonth = thisMonth;
    }

    public boolean isHaveDate() {
        return haveDate;
    }

    public void setHaveDate(boolean haveDate) {
        this.haveDate = haveDate;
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
     * Returns the live list, so setting an entry through it changes this object's state.
     */
    public List<Boolean> getMonthEventSlots() {
        return monthEventSlots;
    }

    public void setMonthEventSlots(List<Boolean> monthEventSlots) {
        this.monthEventSlots = monthEventSlots;
    }
}
