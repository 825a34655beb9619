/*
 * Shows activity_ar with the app's default action bar colour and an up arrow that acts as Back,
 * and while in the foreground listens for the logout and wipe actions through MyApplication.
 */
package com.solvotra.tcmaps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.interfaces.StandardEventListener;

/**
 * Container for ARFragment, opened from the notification of a finished AR app download so the
 * user can launch the app.
 */
public class ARActivity extends SherlockFragmentActivity implements StandardEventListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ar);
		MyApplication app = (MyApplication) getApplication();
		app.setAppDefaultActionBarColor(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so the receivers live only while the activity is
		// in the foreground; the two calls must stay paired.
		MyApplication.registerReceiverFor(this, "action logout");
		MyApplication.registerReceiverFor(this, "action wipe");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.unregisterReceiverFor(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up behaves like Back, returning to whatever opened this activity rather than a fixed
			// parent, and still falls through to the superclass.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void bubble(Object... args) {
	}

	@Override
	public void waterfall(Object... args) {
	}
}
