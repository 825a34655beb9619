/*
 * Hosts the settings fragment directly in the window's content view, with an up arrow that acts as
 * back.
 */
package com.solvotra.tcmaps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.fragment.SettingsFragment;

/**
 * Container for SettingsFragment, opened from the main screen's menu.
 */
public class SettingsActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).setAppDefaultActionBarColor(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Only on first creation: after a recreation the fragment manager restores the fragment
		// itself, so replacing again would build a second instance.
		if (savedInstanceState == null) {
			// Uses the framework fragment manager, not the support one, so SettingsFragment has to
			// be a framework fragment.
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
