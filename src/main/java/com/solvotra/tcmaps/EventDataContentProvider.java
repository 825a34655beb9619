/*
 * Builds sample calendar entries from six parallel string arrays, where index i in each array
 * describes the same entry. getDummyEvents turns each index into an Event, and
 * getDummyAppointments turns each into an Appointment and also sets fixed start and end times.
 * Both loop over the length of eventTitle, so each other array must hold at least as many entries.
 */
package com.solvotra.tcmaps;

import android.util.Log;

import com.bravador.nissan.domain.Appointment;
import com.solvotra.tcmaps.db.domain.Event;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Dummy events source
 *
 */
public class EventDataContentProvider {
    /**
     * The arrays stay aligned only by index, so adding or removing an entry means changing all six
     * at the same position.
     */
    private static final String[] eventTitle = {"APPOINTMENT WITH GUSTER", "APPOINTMENT WITH LINDA", "2ND APPOINTMENT WITH GUSTER", "2ND APPOINTMENT WITH LINDA", "JOHN SAMPLE BIRTHDAY", "CHINESE NEW YEAR EVE COMPANY CELEBRATION"};
    private static final String[] eventStartDate = {"24 APRIL 2014", "25 MARCH 2013", "23 MARCH 2013", "22 FEBRUARY 2013", "13 JANUARY 2013", "13 JANUARY 2013"};
    private static final String[] eventStopDate = {"24 APRIL 2014", "25 MARCH 2013", "24 MARCH 2013", "22 FEBRUARY 2013", "14 JANUARY 2013", "13 JANUARY 2013"};
    private static final String[] eventStartTime = {"13:00 PM", "15:30 PM", "13:00 PM", "15:30 PM", "ALL DAY EVENT", "ALL DAY EVENT"};
    private static final String[] eventStopTime = {"15:00 PM", "16:30 PM", "15:00 PM", "16:30 PM", "ALL DAY EVENT", "ALL DAY EVENT"};
    private static final String[] eventAvenue = {"IN OFFICE - SHOWROOM", "IN OFFICE - SHOWROOM", "IN OFFICE - SHOWROOM", "IN OFFICE - SHOWROOM", "", ""};

    /**
     * @return a list of dummy event objects for plan fragment
     */
    public static List<Event> getDummyEvents() {

        // dummy set
        List<Event> data = new ArrayList<Event>();
        for (int i = 0; i < eventTitle.length; i++) {
            data.add(new Event(eventTitle[i], eventStartDate[i], eventStopDate[i], eventStartTime[i], eventStopTime[i], eventAvenue[i]));
        }
        return data;
    }

    public static List<Appointment> getDummyAppointments() {
        // dummy set
        List<Appointment> data = new ArrayList<Appointment>();
        for (int i = 0; i < eventTitle.length; i++) {
            Appointment apt = new Appointment(eventTitle[i], eventStartDate[i], eventStopDate[i], eventStartTime[i], eventStopTime[i], eventAvenue[i]);

            // A new formatter is made on each pass; it parses in the default time zone, so the
            // millisecond values passed to setFrom and setTo shift with the device's zone.
            DateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Every appointment gets the same from and to instants, whatever date strings went
                // to its constructor.
                apt.setFrom(d.parse("2013-12-05 03:05:07").getTime());
                apt.setTo(d.parse("2014-01-05 05:15:08").getTime());
            } catch (ParseException e) {
                // On a parse failure only a log line is written and the appointment is still
                // added, without the from and to values from this block.
                Log.e("NISSAN", "got error: " + e.getMessage());
            }
            data.add(apt);
        }
        return data;
    }
}
