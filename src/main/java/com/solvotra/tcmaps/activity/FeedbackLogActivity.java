package com.solvotra.tcmaps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;

/**
 * Container for FeedbackLogFragment, the feedback sent by the logged-in user.
 */
public class FeedbackLogActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_log);
		MyApplication app = (MyApplication) getApplication();
		app.setAppDefaultActionBarColor(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.feedback_log_title);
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
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
