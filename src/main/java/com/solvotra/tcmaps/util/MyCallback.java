/*
 * Callback pairing a progress percentage report with a request to show one row.
 */
package com.solvotra.tcmaps.util;

public interface MyCallback {
	public void onUpdate(double percentage);

	public void onViewRowData(int position);
}
