/*
 * Broadcast receiver that, for any intent it gets, just prints a fixed line to standard output.
 */
package com.solvotra.tcmaps.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommonReceiver extends BroadcastReceiver{

	public CommonReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("meow common receiver");
	}
}
