/*
 * Hosts InteriorViewFragment and tells it which view to show, using the type passed in the
 * launching intent. While resumed, it registers a receiver through MyApplication for the "action
 * wipe" action and removes it again on pause.
 */
package com.solvotra.tcmaps.activity;

import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.fragment.InteriorViewFragment;

public class InteriorViewActivity extends SherlockFragmentActivity {
	public static final String BUNDLE_SELECTED_VIEW_TYPE = "selected view type";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_interiorview);
		
		// The launching intent must carry extras; if the type key is missing, getInt returns 0.
		int type = getIntent().getExtras().getInt(BUNDLE_SELECTED_VIEW_TYPE);
		InteriorViewFragment frag = (InteriorViewFragment)getSupportFragmentManager().findFragmentById(R.id.frag_content);
		frag.setSelectedView(type);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.registerReceiverFor(this, "action wipe");		
	}
	@Override
	protected void onPause() {	
		super.onPause();
		MyApplication.unregisterReceiverFor(this);
	}
	
	
}
