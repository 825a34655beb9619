/*
 * Hosts the fragment in frag_content and sends it events through the StockInfoDetailsListener
 * interface. onCreate takes the selected car from the intent extras and titles the action bar with
 * its model group name. The car itself reaches the fragment only later, when the options menu is
 * created. A refresh goes to the fragment as EVENT_REFRESH when the Wi-Fi-only sync setting allows
 * it. Logout and wipe receivers are registered while the activity is resumed and removed again
 * when it pauses.
 */
package com.solvotra.tcmaps.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.fragment.StockInfoDisplayFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

/**
 * This activity is used as a container for StockInfoDisplayFragment, which
 * receives the selected car and refresh events.
 * 
 */
public class StockInfoDetailsActivity extends SherlockFragmentActivity {
	private MyApplication app;
	/**
	 * The fragment found in onCreate. Every event this activity raises goes through its waterfall
	 * method, with the event name first.
	 */
	private StockInfoDetailsListener waterfaller; 
	private StockInfoSummaryDetails car; 
	private Menu menu;
	private MyUtil util;
	private BraratraViewUtil viewUtil;
	private FileUtil fileUtil;
	private LinearLayout lytProgressBar; 
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockinfodisplay);
		app = (MyApplication) this.getApplication();
		util = MyUtil.getInstance(this);
		fileUtil = FileUtil.getInstance(this);
		viewUtil = BraratraViewUtil.getIntance(this);
		lytProgressBar = (LinearLayout) findViewById(R.id.lyt_progressbar);

		StockInfoDisplayFragment frag = (StockInfoDisplayFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_content);
		waterfaller = frag;

		// The intent must carry extras with a parcelable under "SELECTED_CAR", the same string as
		// StockInfoActivity.SELECTED_CAR. Without extras, getExtras() returns null and this line
		// throws.
		car = getIntent().getExtras().getParcelable(
				"SELECTED_CAR");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(car.getModelGroupName());
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionbar)));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setViewOnClickListener(lytProgressBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so this screen reacts to logout and wipe
		// only while it is in the foreground.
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

		getSupportMenuInflater().inflate(R.menu.stockinfo_by_location, menu);
		this.menu = menu;

		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			switch (item.getItemId()) {
			case R.id.menu_refresh:
				Button _btn = null;
				item.setActionView(_btn);
				break;
			}
		}

		// The selected car reaches the fragment here rather than in onCreate. The fragment gets it
		// once the menu is built, and again each time onCreateOptionsMenu runs.
		waterfaller.waterfall(StockInfoDetailsActivity.StockInfoDetailsListener.EVENT_SELECTED_CAR, car);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setViewOnClickListener(View view) {
		View.OnClickListener clkev = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int id = view.getId();

				switch (id) {
				case R.id.btn_fa_refresh:
					refreshButtonTapped();
					break;
				case R.id.lyt_progressbar:
					break;
				}

			}

		};

		view.setOnClickListener(clkev);
	}

	private void refreshButtonTapped() {
		// Refresh is blocked only when sync is limited to Wi-Fi and no Wi-Fi is available; a popup
		// then explains why. In every other case the fragment gets EVENT_REFRESH.
		if (app.syncOverWifiOnly()) {
			if (!util.isWifiAvailable()) {
				viewUtil
						.showPopup(
								"Alert",
								getResources().getString(R.string.sync_wifi_only));
			} else {
				waterfaller
						.waterfall(StockInfoDetailsActivity.StockInfoDetailsListener.EVENT_REFRESH);
			}
		} else {
			waterfaller
					.waterfall(StockInfoDetailsActivity.StockInfoDetailsListener.EVENT_REFRESH);
		}
	}

	public void showSyncingIcon(boolean flag) {
	}

	/**
	 * Contract between this activity and its fragment: data[0] is an event name, and for
	 * EVENT_SELECTED_CAR data[1] is the StockInfoSummaryDetails car.
	 */
	public static interface StockInfoDetailsListener {
		public static final String EVENT_REFRESH = "refresh";
		public static final String EVENT_SELECTED_CAR = "selected car";

		public void waterfall(Object... data);
	}

}
