/*
 * Base fragment that relays events both ways: waterfall passes them down to the subclass's
 * onWaterfall, and bubble passes them up to the host activity captured in onCreate.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solvotra.tcmaps.interfaces.StandardEventListener;

public abstract class MyBaseFragment extends Fragment implements StandardEventListener {
	private StandardEventListener parentEventListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getActivity() != null && getActivity() instanceof StandardEventListener)
			parentEventListener = (StandardEventListener) getActivity();
	}
	
	@Override
	public void waterfall(Object... arg) {
		onWaterfall(arg);
	}
	
	@Override
	public void bubble(Object... arg) {
		// The host must implement StandardEventListener; otherwise the listener stays null and
		// this call throws NullPointerException.
		parentEventListener.bubble(arg);
	}
	
	public abstract void onWaterfall(Object... arg);
}
