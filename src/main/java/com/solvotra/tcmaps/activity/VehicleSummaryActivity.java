/*
 * Shows the summary of one car. onCreate takes a Car parceled into the launching intent, uses its
 * model as the action bar title, and adds a VehicleSummaryFragment holding that car to
 * frag_content on first creation only. The logout and wipe receivers are live only between
 * onResume and onPause, and the up arrow acts as back.
 */
package com.solvotra.tcmaps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.Car;
import com.solvotra.tcmaps.fragment.VehicleListFragment;
import com.solvotra.tcmaps.fragment.VehicleSummaryFragment;

/**
 * Container for VehicleSummaryFragment, showing the car passed under
 * VehicleListFragment.SELECTED_CAR.
 */
public class VehicleSummaryActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle);
		MyApplication app = (MyApplication) getApplication();
		app.setAppDefaultActionBarColor(this);

		// This is null when the extra is absent; only the title below is guarded, so the fragment
		// still receives the null car.
		Car car = getIntent().getParcelableExtra(VehicleListFragment.SELECTED_CAR);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (car != null) {
			actionBar.setTitle(car.getModel());
		}

		// The fragment needs the car before its view is created; a re-created fragment restores
		// the car from its own saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frag_content, new VehicleSummaryFragment(car, this)).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
			// The superclass decides the returned value, even for home.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
