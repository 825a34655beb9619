/*
 * Reads the booking from the starting intent, uses its booking number as the action bar title and
 * hands the booking to the fragment declared in the layout. The up arrow acts as back, and logout
 * and wipe receivers are held only while the screen is resumed.
 */
package com.solvotra.tcmaps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.Transaction;
import com.solvotra.tcmaps.fragment.TransactionDetailsFragment;
import com.solvotra.tcmaps.fragment.TransactionListFragment;

/**
 * Container for TransactionDetailsFragment, showing the booking passed under
 * TransactionListFragment.EXTRA_TRANSACTION (from the list or a booking-update notification).
 */
public class TransactionDetailsActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_details);
		MyApplication app = (MyApplication) getApplication();
		app.setAppDefaultActionBarColor(this);

		Transaction t = getIntent().getParcelableExtra(TransactionListFragment.EXTRA_TRANSACTION);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// With no booking extra the title is left as it is, yet null is still passed on to the
		// fragment below.
		if (t != null) {
			actionBar.setTitle(t.getBookingNo());
		}

		// The fragment under frag_content got its views while the layout was inflated.
		TransactionDetailsFragment frag = (TransactionDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_content);
		frag.setData(t);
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
		// Pairs with onResume so the receivers are not left registered while the screen is in the
		// background.
		MyApplication.unregisterReceiverFor(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is handled here but still falls through to the superclass, unlike the settings
		// screen, which returns true.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
