/*
 * Shows one kind of detail for one car. onCreate reads the car id and the detail type from the
 * launching intent, titles the action bar with the type's label for the current locale, and puts a
 * VehicleDetailsFragment built from both values into frag_content. While the screen is in the
 * foreground it listens for the logout and wipe actions through MyApplication: it registers in
 * onResume and unregisters in onPause. The up arrow behaves like the back key.
 */
package com.solvotra.tcmaps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.fragment.VehicleDetailsFragment;
import com.solvotra.tcmaps.fragment.VehicleSummaryFragment;
import com.solvotra.tcmaps.util.FileUtil;

/**
 * Container for VehicleDetailsFragment: the details of one type (SELECTED_CAR_DETAILS_TYPE) of
 * the car SELECTED_CAR_DETAILS_ID, one page each.
 */
public class VehicleDetailsActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle);
		MyApplication app = (MyApplication) getApplication();
		app.setAppDefaultActionBarColor(this);

		// A missing id extra yields 0 and a missing type extra yields null, and both reach the
		// fragment unchanged.
		long carId = getIntent().getLongExtra(VehicleSummaryFragment.SELECTED_CAR_DETAILS_ID, 0);
		String type = getIntent().getStringExtra(VehicleSummaryFragment.SELECTED_CAR_DETAILS_TYPE);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(new LanguageRepository(this).getTextLabel(FileUtil.getCurrentLocale(this), type));

		// Always replaced: the fragment keeps the car and type only from its constructor.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frag_content, new VehicleDetailsFragment(carId, type)).commit();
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
			// Up is routed to onBackPressed, so it returns to the previous screen the same way the
			// back key does.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
