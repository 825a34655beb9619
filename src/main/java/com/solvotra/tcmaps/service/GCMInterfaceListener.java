/*
 * Single callback for reporting a finished task; GCMIntentService implements it.
 */
package com.solvotra.tcmaps.service;

public interface GCMInterfaceListener {
	public void onTaskCompleted();
}
