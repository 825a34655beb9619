/*
 * Shows stock for one variant, colour and location type, grouped by region in an expandable list
 * titled "Region IDO". onCreate reads the filters from the intent extras. getDataFromDatabase then
 * fetches the region rows and, for each one, that region's stock rows. generateListView hands both
 * to StockPackageRegionDetailsListAdapter. Data is loaded once, and the logout and wipe receivers
 * are active only while the activity is resumed.
 */
package com.solvotra.tcmaps.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.StockSummaryRepository;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.list.StockPackageRegionDetailsListAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.HashMap;
import java.util.List;

public class StockPackageRegionDetailsActivity extends SherlockFragmentActivity {
	private MyApplication app;
	private StockSummaryRepository stockSummaryRepository;
	private StockInfoSummaryDetails car;
	private Menu menu;
	private MyUtil util;
	private BraratraViewUtil viewUtil;
	private FileUtil fileUtil;
	private LinearLayout lytProgressBar;
	private ExpandableListView listView;
	private View headerView;
	private String variantIdt = "";
	private String colorName = "";
	private String locationType = "";

	/**
	 * One row per region from the grouped query. Element 0 of each row is cast to String and used
	 * as the region code and map key.
	 */
	List<Object[]> regionList;
	/**
	 * Maps each region code to that region's stock rows; getDataFromDatabase fills it from
	 * regionList.
	 */
	HashMap<String, java.util.List<StockInfoSummaryDetails>> stockList;

	private StockPackageRegionDetailsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockpackageregiondetails);
		app = (MyApplication) this.getApplication();
		util = MyUtil.getInstance(this);
		fileUtil = FileUtil.getInstance(this);
		viewUtil = BraratraViewUtil.getIntance(this);
		listView = (ExpandableListView) findViewById(R.id.listView);

		headerView = getLayoutInflater()
				.inflate(
						R.layout.listitem_header_stockpackagedetaillistview_header,
						null);
		// Added before setAdapter so the header sits above the groups. It reuses the header layout
		// of StockPackageDetailsActivity.
		listView.addHeaderView(headerView);
		stockSummaryRepository = new StockSummaryRepository(this);

		Bundle bd = getIntent().getExtras();
		variantIdt = bd.getString("variantIdt");
		colorName = bd.getString("colorName");
		locationType = bd.getString("locationType");

		car = bd.getParcelable("car");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Region IDO");
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionbar)));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		getDataFromDatabase();
		generateListView();
	}

	private void getDataFromDatabase() {
		// An empty result skips the loop and leaves stockList as an empty map.
		regionList = stockSummaryRepository
				.findAllByVariantColorLocationTypeGroupByRegion(variantIdt,
						colorName, locationType);

		stockList = new HashMap<String, java.util.List<StockInfoSummaryDetails>>();

		// group the stock of each region under its region code
		for (int t = 0; t < regionList.size(); t++) {
			// Each region costs one more query: with two region codes this runs three queries in
			// total, the grouped one plus one per region.
			java.util.List<StockInfoSummaryDetails> regionStock = stockSummaryRepository
					.findAllByVariantColorLocationtypeRegioncode(variantIdt,
							colorName, locationType,
							(String) regionList.get(t)[0]);

			// A repeated region code would replace the earlier entry with the result of an
			// identical query, so the map holds each code once.
			stockList.put((String) regionList.get(t)[0], regionStock);
		}
	}

	private void generateListView() {
		// Every row in regionList has a matching key in stockList, because both are built in the
		// same loop.
		adapter = new StockPackageRegionDetailsListAdapter(this, regionList,
				stockList);

		listView.setAdapter(adapter);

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

		// Returning false means no options menu is shown for this screen.
		return false;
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

}
