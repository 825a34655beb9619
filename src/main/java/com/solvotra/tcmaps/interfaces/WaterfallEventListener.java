/*
 * Listener contract that narrows the standard listener to downward waterfall events.
 */
package com.solvotra.tcmaps.interfaces;

public interface WaterfallEventListener extends StandardEventListener{
	public void waterfall(Object... args);
}
