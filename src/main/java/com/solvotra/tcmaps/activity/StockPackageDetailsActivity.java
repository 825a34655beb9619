/*
 * Lists stock summary rows for one variant, colour and location type under a fixed action bar
 * title. onCreate inflates a list header and reads the filters from the intent extras. It then
 * queries StockSummaryRepository once and hands the resulting list to
 * StockPackageDetailsListAdapter; nothing here reloads it afterwards. The screen shows no options
 * menu, handles the Up button, and listens for logout and wipe broadcasts while resumed.
 */
package com.solvotra.tcmaps.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.StockSummaryRepository;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.list.StockPackageDetailsListAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.List;

public class StockPackageDetailsActivity extends SherlockFragmentActivity {
	private MyApplication app;
	private StockSummaryRepository stockSummaryRepository;
	private StockInfoSummaryDetails car;
	private Menu menu;
	private MyUtil util;
	private BraratraViewUtil viewUtil;
	private FileUtil fileUtil;
	private LinearLayout lytProgressBar;
	private ListView listView;
	private View headerView;
	private String variantIdt = "";
	private String colorName = "";
	private String locationType = "";
	private String userRegion = "";

	List<StockInfoSummaryDetails> stockList;

	private StockPackageDetailsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockpackagedetails);
		app = (MyApplication) this.getApplication();
		util = MyUtil.getInstance(this);
		fileUtil = FileUtil.getInstance(this);
		viewUtil = BraratraViewUtil.getIntance(this);
		listView = (ListView) findViewById(R.id.listView);
		System.out.println("meow: loaded StockPageDetaulsactivity");
		userRegion = (String) fileUtil.getPreference("login user region", "");
		System.out.println("meow: loaded StockPageDetaulsactivity: region: " + userRegion);
		stockSummaryRepository = new StockSummaryRepository(this);
		headerView = getLayoutInflater().inflate(
				R.layout.listitem_header_stockpackagedetaillistview_header,
				null);
		// The header is added before generateListView calls setAdapter. On older Android versions,
		// adding a header after an adapter is set throws.
		listView.addHeaderView(headerView);
		
 
		Bundle bd = getIntent().getExtras();
		variantIdt = bd.getString("variantIdt");
		colorName = bd.getString("colorName");
		locationType = bd.getString("locationType");

		car = bd.getParcelable("car");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("VDC (PM) /Reg. Yard (EM/LB/LK)");
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionbar)));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Order matters: generateListView builds the adapter from stockList, which stays null
		// until getDataFromDatabase has run.
		getDataFromDatabase();
		generateListView();
	}

	private void getDataFromDatabase() {
		System.out.println("meow: getfrom db: " + variantIdt + ":" + colorName
				+ ":" + locationType);
		// The filters come straight from the extras, so a missing key passes null into the query.
		stockList = stockSummaryRepository.findAllByVariantColorLocationType(
				variantIdt, colorName, locationType);
		System.out.println("meow: getfrom db: " + stockList.size());
	}

	private void generateListView() {
		adapter = new StockPackageDetailsListAdapter(this, stockList);
		 
			listView.setAdapter(adapter);
			System.out.println("meow: adater set");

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
		// The Up button acts like Back, returning to whichever screen started this one.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
