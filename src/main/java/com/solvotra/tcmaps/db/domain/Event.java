/*
 * Holds one event's name, start and stop dates, start and stop times, and venue, all as plain
 * strings set by the constructor or setters. The values are not parsed or validated, so any date
 * or time format passed in is returned unchanged by the getters.
 */
package com.solvotra.tcmaps.db.domain;

import com.solvotra.tcmaps.EventDataContentProvider;

/**
 * Extends EventDataContentProvider while adding only these six string fields and their accessors.
 */
public class Event extends EventDataContentProvider {

    private String eventName;
    private String eventStartDate;
    private String eventStopDate;
    private String eventStartTime;
    private String eventStopTime;
    private String eventAvenue;

    /**
     * Arguments are assigned in order: name, start date, stop date, start time, stop time, avenue.
     * Swapping two of them compiles silently because all are Strings.
     */
    public Event(String eventName, String eventStartDate, String eventStopDate, String eventStartTime, String eventStopTime, String eventAvenue){
        this.eventName = eventName;
        this.eventStartDate = eventStartDate;
        this.eventStopDate = eventStopDate;
        this.eventStartTime = eventStartTime;
        this.eventStopTime = eventStopTime;
        this.eventAvenue = eventAvenue;
    }

    public String getEventName(){return eventName;}
    public String getEventStartDate(){return eventStartDate;}
    public String getEventStopDate(){return eventStopDate;}
    public String getEventStartTime(){return eventStartTime;}
    public String getEventStopTime(){return eventStopTime;}
    public String getEventAvenue(){return eventAvenue;}

    public void setEventName(String eventName){ this.eventName = eventName;}
    public void setEventStartDate(String eventStartDate){ this.eventStartDate = eventStartDate;}
    public void setEventStopDate(String eventStopDate){this.eventStopDate = eventStopDate;}
    public void setEventStartTime(String eventStartTime){this.eventStartTime = eventStartTime;}
    public void setEventStopTime(String eventStopTime){this.eventStopTime = eventStopTime;}
    public void setEventAvenue(String eventAvenue){this.eventAvenue = eventAvenue;}

}
