/*
 * Holds one cell of a small month grid with the same id, date text, four String totals, month,
 * has-date and today flags, Calendar and event list as the daily cell, plus a week flag. All
 * values come in through one twelve-argument constructor and are read or replaced through plain
 * accessors with no checks. Unlike the daily cell, it has no slot list.
 */
package com.solvotra.tcmaps.Planner.Objects;

import java.util.Calendar;
import java.util.List;

public class MiniMonthObject {
    String id, date, fiTotal, bookingTotal, prospectTotal, leadsTotal;

    boolean thisMonth, haveDate, today, week;

    Calendar calDate;

    List<PlannerObject> events;

    /**
     * Arguments are stored in the order given; the four totals share one type and the four flags
     * another, so swapping two of them still compiles.
     */
    public MiniMonthObject(String id, String date, String fiTotal, String bookingTotal, String prospectTotal, String leadsTotal, boolean thisMonth, boolean haveDate, boolean today, boolean week, Calendar calDate, List<PlannerObject>events) {
        this.id = id;
        this.date = date;
        this.fiTotal = fiTotal;
        this.bookingTotal = bookingTotal;
        this.prospectTotal = prospectTotal;
        this.leadsTotal = leadsTotal;
        this.thisMonth = thisMonth;
        this.haveDate = haveDate;
        this.today = today;
        this.week = week;
        // The Calendar and the list are kept by reference, not copied, so later changes by the
        // caller show through the getters.
        this.calDate = calDate;
        this.events = events;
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

    /**
     * Returns only what the constructor or setWeek stored; nothing here derives it from calDate.
     */
    public boolean isWeek() {
        return week;
    }

    public void setWeek(boolean week) {
        this.week = week;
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
}
