package com.solvotra.tcmaps.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bravador.nissan.fragment.ContactFragment;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.interfaces.StandardEventListener;
import com.solvotra.tcmaps.util.MyUtil;

/**
 * Lets the appointment editor pick a customer. ContactFragment itself returns the tapped customer
 * under "selected customer" with RESULT_OK and closes this screen.
 */
public class EventContactActivity extends SherlockFragmentActivity implements StandardEventListener {

	private MyApplication app;
	private ContactFragment contactFragment;
	private Button sortButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_contact);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		app = (MyApplication) getApplication();
		contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(R.id.frag_content);

		sortButton = (Button) findViewById(R.id.btn_fa_sort);
		// The button lives only in the action bar, as the action view of the sort item.
		((ViewGroup) sortButton.getParent()).removeView(sortButton);
		MyUtil.getInstance(this).setFontAwesome(sortButton);
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactFragment.performSort();
			}
		});

		app.setAppDefaultActionBarColor(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.display_contact, menu);
		menu.findItem(R.id.menu_edit).setVisible(false);
		menu.findItem(R.id.menu_delete).setVisible(false);
		menu.findItem(R.id.menu_add).setVisible(true);
		MenuItem sortItem = menu.findItem(R.id.menu_done);
		sortItem.setVisible(true);
		sortItem.setActionView(sortButton);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_add:
			// A customer added here shows up in the list, ready to be picked.
			contactFragment.startForNewCustomer();
			break;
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
