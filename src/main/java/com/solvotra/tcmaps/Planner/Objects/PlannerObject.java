/*
 * Carries one appointment as sixteen String fields, all filled by a single constructor and then
 * read or replaced through one getter and one setter each. Nothing is parsed, converted or
 * checked, so dates, times, the all-day marker and the type and status codes stay as the raw text
 * given, and nulls stay null. The colour helpers in PlannerIndexer take status, notified date and
 * type values whose names match these fields.
 */
package com.solvotra.tcmaps.Planner.Objects;

public class PlannerObject {
    /**
     * Package-private, so classes in this package can reach the fields directly and skip the
     * accessors.
     */
    String appt_id, appt_type, appt_status, appt_title, appt_location, appt_date_start, appt_date_end,
            appt_time_start, appt_time_end, all_day, appt_notified_date, reminder, repetition, linked_id,
            date_from, date_to;

    /**
     * All sixteen parameters are Strings, so the compiler cannot catch two of them passed in the
     * wrong order; callers must match the declared order exactly.
     */
    public PlannerObject(String appt_id, String appt_type, String appt_status, String appt_title, String appt_location, String appt_date_start, String appt_date_end, String appt_time_start, String appt_time_end, String all_day, String appt_notified_date, String reminder, String repetition, String linked_id, String date_from, String date_to) {
        this.appt_id = appt_id;
        this.appt_type = appt_type;
        this.appt_status = appt_status;
        this.appt_title = appt_title;
        this.appt_location = appt_location;
        // Start and end dates and times are kept as four separate strings, so any range check or
        // ordering has to be done by the code that reads them.
        this.appt_date_start = appt_date_start;
        this.appt_date_end = appt_date_end;
        this.appt_time_start = appt_time_start;
        this.appt_time_end = appt_time_end;
        // all_day is text, not a boolean, so code that reads it has to compare strings.
        this.all_day = all_day;
        this.appt_notified_date = appt_notified_date;
        this.reminder = reminder;
        this.repetition = repetition;
        // linked_id and the date_from/date_to pair are independent of the appt_date_* and
        // appt_time_* fields; nothing here keeps them consistent.
        this.linked_id = linked_id;
        this.date_from = date_from;
        this.date_to = date_to;
    }

    /**
     * Getters return the stored reference and setters overwrite it, with no effect on any other
     * field.
     */
    public String getAppt_id() {
        return appt_id;
    }

    public void setAppt_id(String appt_id) {
        this.appt_id = appt_id;
    }

    public String getAppt_type() {
        return appt_type;
    }

    public void setAppt_type(String appt_type) {
        this.appt_type = appt_type;
    }

    public String getAppt_status() {
        return appt_status;
    }

    public void setAppt_status(String appt_status) {
        this.appt_status = appt_status;
    }

    public String getAppt_title() {
        return appt_title;
    }

    public void setAppt_title(String appt_title) {
        this.appt_title = appt_title;
    }

    public String getAppt_location() {
        return appt_location;
    }

    public void setAppt_location(String appt_location) {
        this.appt_location = appt_location;
    }

    public String getAppt_date_start() {
        return appt_date_start;
    }

    public void setAppt_date_start(String appt_date_start) {
        this.appt_date_start = appt_date_start;
    }

    public String getAppt_date_end() {
        return appt_date_end;
    }

    public void setAppt_date_end(String appt_date_end) {
        this.appt_date_end = appt_date_end;
    }

    public String getAppt_time_start() {
        return appt_time_start;
    }

    public void setAppt_time_start(String appt_time_start) {
        this.appt_time_start = appt_time_start;
    }

    public String getAppt_time_end() {
        return appt_time_end;
    }

    public void setAppt_time_end(String appt_time_end) {
        this.appt_time_end = appt_time_end;
    }

    public String getAll_day() {
        return all_day;
    }

    public void setAll_day(String all_day) {
        this.all_day = all_day;
    }

    public String getAppt_notified_date() {
        return appt_notified_date;
    }

    public void setAppt_notified_date(String appt_notified_date) {
        this.appt_notified_date = appt_notified_date;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getRepetition() {
        return repetition;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public String getLinked_id() {
        return linked_id;
    }

    public void setLinked_id(String linked_id) {
        this.linked_id = linked_id;
    }

    public String getDate_from() {
        return date_from;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public String getDate_to() {
        return date_to;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }
}
