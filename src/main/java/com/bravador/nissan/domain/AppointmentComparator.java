/*
 * Orders appointments by their start time, latest first, for Collections.sort or similar callers.
 * compare returns 1 when ev1 starts earlier, so later starts sort to the front. getFrom is
 * unboxed, so both appointments need a non-null from.
 */
package com.bravador.nissan.domain;

import java.util.Comparator;

public class AppointmentComparator implements Comparator<Appointment> {

	private long now = 0; // now time

	public AppointmentComparator(long now) {
		super();
		this.now = now;
	}
	
	@Override
	public int compare(Appointment ev1, Appointment ev2) {
		long event1Low = ev1.getFrom(), event1High = ev1.getTo();
		if (event1Low <= now) {
			event1Low = now;
			event1High += now;
		}

		// very simple diff: sorted by start-time
		if (ev1.getFrom() < ev2.getFrom()) {
			return 1;
		} else if (ev1.getFrom() > ev2.getFrom()) {
			return -1;
		}
		return 0;
	}

}
