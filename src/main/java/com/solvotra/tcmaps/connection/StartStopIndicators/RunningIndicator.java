/*
 * Builds the leads-performance running-indicator URL by appending "RunningIndicator" to
 * ServerURL.leadsPerformance.
 */
package com.solvotra.tcmaps.connection.StartStopIndicators;

import com.solvotra.tcmaps.connection.ServerURL;

public class RunningIndicator {
	
	public static String leadsPerformance = ServerURL.leadsPerformance + "RunningIndicator";
	
}
