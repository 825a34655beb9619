/*
 * Hosts StockListByRegionFragment and drives it through the EventListener interface. onCreate
 * reads the car, variant id, colour name and location type from the intent extras. It looks up the
 * stored stock car for that model and variant and sends it, with the colour, to the fragment as
 * EVENT_SELECTED_CAR. The refresh button, styled by util.setFontAwesome, becomes the refresh menu
 * item's action view; tapping it sends EVENT_REFRESH unless Wi-Fi-only sync blocks it.
 * showSyncingIcon swaps that action view for the progress layout and back.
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
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.fragment.StockListByRegionFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

/**
 * This activity is used as a container for StockListByRegionFragment, which
 * lists the stock of the selected car by region.
 * 
 */
public class StockListByRegionActivity extends SherlockFragmentActivity {
	private MyApplication app;
	private EventListener waterfaller;
	private StockInfoSummaryDetails car;
	/**
	 * These start empty, but onCreate overwrites them with getString, which returns null for a
	 * missing key.
	 */
	private String variantIdt = "";
	private String colorName = "";
	private String locationType = "";
	private String selectedColor;
	private Menu menu;
	private FileUtil fileUtil;
	private MyUtil util; 
	private BraratraViewUtil viewUtil;
	private Button btnRefresh; 
	private LinearLayout lytProgressBar; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stocklist_by_region);
		app = (MyApplication) this.getApplication();
		fileUtil = FileUtil.getInstance(this);
		util = MyUtil.getInstance(this);
		viewUtil = BraratraViewUtil.getIntance(this);
		btnRefresh = (Button) findViewById(R.id.btn_fa_refresh);
		lytProgressBar = (LinearLayout) findViewById(R.id.lyt_progressbar);
		
		util.setFontAwesome(btnRefresh); 
 

		StockListByRegionFragment frag = (StockListByRegionFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_content);
		waterfaller = frag;

		Bundle bd = getIntent().getExtras();

		// Expected extras are the parcelable "car" and the strings "variantIdt", "colorName" and
		// "locationType". The selected-car event is sent during onCreate, before the action bar is
		// set up, so the fragment must already be in frag_content from the layout or waterfaller
		// is null.
		car = bd.getParcelable("car");
		variantIdt = bd.getString("variantIdt");
		colorName = bd.getString("colorName");
		locationType = bd.getString("locationType");
		// The fragment reads the stored variant of the car and the colour to show.
		waterfaller.waterfall(EventListener.EVENT_SELECTED_CAR, new StockCarRepository(this)
				.findByModelIdAndVariantIdt(car.getModelIdt(), variantIdt), colorName);
		
		System.out.println("meowbob single fragnment list");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(car.getModelGroupName());
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionbar)));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		  
		setViewOnClickListener(btnRefresh);
		setViewOnClickListener(lytProgressBar);
		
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

		getSupportMenuInflater().inflate(R.menu.stockinfo_by_location, menu);
		this.menu = menu;

		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			switch (item.getItemId()) {
			case R.id.menu_refresh:
				Button _btn = btnRefresh;
				// This is the same btnRefresh instance found in onCreate, so the click listener
				// from setViewOnClickListener stays active inside the action bar.
				item.setActionView(_btn);
				break;
			}
		}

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

				// The listener switches on the clicked view's id, so one instance serves both
				// registered views. Clicks on the progress layout are consumed with no action.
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
		// Example: with Wi-Fi-only sync on and no Wi-Fi, the user sees the sync_wifi_only popup
		// and the fragment gets no event. With the setting off, refresh is sent whatever the
		// network.
		if (app.syncOverWifiOnly()) {
			if (!util.isWifiAvailable()) {
				viewUtil
						.showPopup(
								"Alert",
								getResources().getString(R.string.sync_wifi_only));
			} else {
				waterfaller
						.waterfall(EventListener.EVENT_REFRESH);
			}
		} else {
			waterfaller.waterfall(EventListener.EVENT_REFRESH);
		}
	}

	public void showSyncingIcon(boolean flag) {

		// menu is set only in onCreateOptionsMenu, so calling this before the menu exists throws.
		// The null checks cover a menu without the refresh item.
		MenuItem item = menu.findItem(R.id.menu_refresh);

		// true shows the progress layout in place of the refresh button; false hides it and puts
		// the button back.
		if (flag) {
			lytProgressBar.setVisibility(View.VISIBLE);
			if (item != null) {
				item.setActionView(lytProgressBar);
			}
		} else {
			lytProgressBar.setVisibility(View.GONE);
			if (item != null) {
				item.setActionView(btnRefresh);
			}
		}
	}

	/**
	 * data[0] is the event name. For EVENT_SELECTED_CAR, data[1] is the repository's lookup result
	 * and data[2] the colour name.
	 */
	public static interface EventListener {
		public static final String EVENT_REFRESH = "refresh";
		public static final String EVENT_SELECTED_CAR = "selected car";

		public void waterfall(Object... data);
	}

}
