/*
 * Plain data holder for one appointment to be created, with every value, from identifiers and
 * dates to cost, flags and audit fields, kept as a private String and reached only through
 * accessors. Jackson derives JSON names from those accessors, so getIdt_appointment maps to
 * idt_appointment and getRawId to rawId. The @JsonIgnore on getRawId removes the whole rawId
 * property, so setRawId is not used when reading JSON either and the value only passes between
 * Java objects. No setter parses or validates.
 */
package com.solvotra.tcmaps.Planner.ConnectionObject;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CreateAppointmentObject {
    /**
     * Two identifiers, one for the appointment and one for its origin; nothing here relates them.
     */
    private String idt_appointment          ;
    private String idt_appointment_origin   ;
    /**
     * Type and user identifiers are text too, so numeric ids keep any leading zeros.
     */
    private String idt_appt_type            ;
    private String idt_user                 ;
    private String idt_customer             ;
    private String title                    ;
    private String location                 ;
    /**
     * A date range plus separate start and end times; one instant needs both its date and time
     * string, and no format or ordering is checked.
     */
    private String appointment_date         ;
    private String appointment_date_to      ;
    private String appt_time_start          ;
    private String appt_time_end            ;
    /**
     * A flag stored as text rather than boolean, so reading it means comparing strings.
     */
    private String all_day                  ;
    private String appt_target              ;
    private String appt_cost                ;
    /**
     * Also a text flag, handled the same way as all_day.
     */
    private String is_latest                ;
    private String note                     ;
    private String reminder                 ;
    /**
     * Index values for duration and repetition are held as text; any numeric use needs a parse
     * first.
     */
    private String duration_index           ;
    private String repetition_index         ;
    /**
     * deleted is a text flag as well, so it keeps whatever token the sender supplied.
     */
    private String deleted                  ;
    private String appt_notified_date       ;
    /**
     * Audit fields naming the creator and the creation date, both free text with no format imposed
     * here.
     */
    private String created_by               ;
    private String created_date             ;
    /**
     * rawId stays out of JSON in both directions; only Java code sets and reads it.
     */
    private String rawId                    ;

    /**
     * Annotating only the getter is enough, because Jackson ignores the property as a whole.
     */
    @JsonIgnore
    public String getRawId() {
        return rawId;
    }

    public void setRawId(String rawId) {
        this.rawId = rawId;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAppt_notified_date() {
        return appt_notified_date;
    }

    public void setAppt_notified_date(String appt_notified_date) {
        this.appt_notified_date = appt_notified_date;
    }

    public String getDuration_index() {
        return duration_index;
    }

    public void setDuration_index(String duration_index) {
        this.duration_index = duration_index;
    }

    public String getIdt_appt_type() {
        return idt_appt_type;
    }

    public void setIdt_appt_type(String idt_appt_type) {
        this.idt_appt_type = idt_appt_type;
    }

    public String getAppointment_date() {
        return appointment_date;
    }

    public void setAppointment_date(String appointment_date) {
        this.appointment_date = appointment_date;
    }

    public String getRepetition_index() {
        return repetition_index;
    }

    public void setRepetition_index(String repetition_index) {
        this.repetition_index = repetition_index;
    }

    public String getAppt_cost() {
        return appt_cost;
    }

    public void setAppt_cost(String appt_cost) {
        this.appt_cost = appt_cost;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getAppointment_date_to() {
        return appointment_date_to;
    }

    public void setAppointment_date_to(String appointment_date_to) {
        this.appointment_date_to = appointment_date_to;
    }

    public String getAppt_target() {
        return appt_target;
    }

    public void setAppt_target(String appt_target) {
        this.appt_target = appt_target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIdt_appointment() {
        return idt_appointment;
    }

    public void setIdt_appointment(String idt_appointment) {
        this.idt_appointment = idt_appointment;
    }

    public String getIdt_appointment_origin() {
        return idt_appointment_origin;
    }

    public void setIdt_appointment_origin(String idt_appointment_origin) {
        this.idt_appointment_origin = idt_appointment_origin;
    }

    public String getAll_day() {
        return all_day;
    }

    public void setAll_day(String all_day) {
        this.all_day = all_day;
    }

    public String getIdt_customer() {
        return idt_customer;
    }

    public void setIdt_customer(String idt_customer) {
        this.idt_customer = idt_customer;
    }

    public String getAppt_time_end() {
        return appt_time_end;
    }

    public void setAppt_time_end(String appt_time_end) {
        this.appt_time_end = appt_time_end;
    }

    public String getIdt_user() {
        return idt_user;
    }

    public void setIdt_user(String idt_user) {
        this.idt_user = idt_user;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIs_latest() {
        return is_latest;
    }

    public void setIs_latest(String is_latest) {
        this.is_latest = is_latest;
    }

    public String getAppt_time_start() {
        return appt_time_start;
    }

    public void setAppt_time_start(String appt_time_start) {
        this.appt_time_start = appt_time_start;
    }
}
