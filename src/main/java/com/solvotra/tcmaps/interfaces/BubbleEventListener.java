/*
 * Listener contract that narrows the standard listener to upward bubble events.
 */
package com.solvotra.tcmaps.interfaces;

public interface BubbleEventListener extends StandardEventListener{
	public void bubble(Object... args);
}
