/*
 * Plain data holder for one appointment record whose every value, including dates, times, cost and
 * flags, is kept as a String through matching getters and setters with no parsing or checks. With
 * Jackson the JSON property names follow the accessors, so getAppt_title maps to appt_title. The
 * setters of linked_id and raw_id carry @JsonIgnore, which Jackson applies to the whole property,
 * so those two values stay out of both reading and writing JSON and only move between Java
 * objects.
 */
package com.solvotra.tcmaps.Planner.ConnectionObject;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class AppointmentObject {
    String appt_id;
    String appt_type;
    String idt_user;
    String appt_status;
    String appt_title;
    String appt_location;
    /**
     * Start and end are split into separate date and time strings, so one instant needs both
     * fields; no format is enforced and nothing checks that the end follows the start.
     */
    String appt_date_start;
    String appt_date_end;
    String appt_time_start;
    String appt_time_end;
    /**
     * A flag kept as text rather than boolean; whatever token the sender uses is stored as is, so
     * testing it means comparing strings.
     */
    String all_day;
    String appt_branch_target;
    String appt_target;
    /**
     * Cost is text too, so its formatting is kept exactly, but arithmetic needs a parse first.
     */
    String appt_cost;
    /**
     * A second identifier beside appt_id; nothing here relates the two.
     */
    String appt_id_origin;
    String last_edit_by;
    String last_edit_date;
    String appt_notified_date;
    /**
     * Text like all_day; no boolean conversion happens here.
     */
    String deleted;
    String note;
    String reminder;
    String duration;
    String repetition;
    /**
     * raw_id and linked_id never come from or go to JSON; only Java code sets and reads them.
     */
    String raw_id;
    String linked_id;

    public String getLinked_id() {
        return linked_id;
    }

    /**
     * Because of this annotation, getLinked_id is skipped during serialization as well.
     */
    @JsonIgnore
    public void setLinked_id(String linked_id) {
        this.linked_id = linked_id;
    }

    public String getRaw_id() {
        return raw_id;
    }

    /**
     * Same effect as on linked_id: raw_id is left out in both directions.
     */
    @JsonIgnore
    public void setRaw_id(String raw_id) {
        this.raw_id = raw_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRepetition() {
        return repetition;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public String getAppt_target() {
        return appt_target;
    }

    public void setAppt_target(String appt_target) {
        this.appt_target = appt_target;
    }

    public String getAppt_cost() {
        return appt_cost;
    }

    public void setAppt_cost(String appt_cost) {
        this.appt_cost = appt_cost;
    }

    public String getAppt_id_origin() {
        return appt_id_origin;
    }

    public void setAppt_id_origin(String appt_id_origin) {
        this.appt_id_origin = appt_id_origin;
    }

    public String getLast_edit_by() {
        return last_edit_by;
    }

    public void setLast_edit_by(String last_edit_by) {
        this.last_edit_by = last_edit_by;
    }

    public String getLast_edit_date() {
        return last_edit_date;
    }

    public void setLast_edit_date(String last_edit_date) {
        this.last_edit_date = last_edit_date;
    }

    public String getAppt_notified_date() {
        return appt_notified_date;
    }

    public void setAppt_notified_date(String appt_notified_date) {
        this.appt_notified_date = appt_notified_date;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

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

    public String getIdt_user() {
        return idt_user;
    }

    public void setIdt_user(String idt_user) {
        this.idt_user = idt_user;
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

    public String getAppt_branch_target() {
        return appt_branch_target;
    }

    public void setAppt_branch_target(String appt_branch_target) {
        this.appt_branch_target = appt_branch_target;
    }

}
