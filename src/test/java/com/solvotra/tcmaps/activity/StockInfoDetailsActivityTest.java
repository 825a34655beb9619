/*
 * Checks the stock screens on data that StockInfoSyncTaskTest.logInAndSyncStock syncs before each
 * test. The screens are a model's variant pager with colours by location type, the VDC package
 * list, the IDO regional list, the region screen after refresh and the older stock screen. model
 * finds a synced group by model name to pass as the "car" extra. open starts a screen with the
 * given extras and returns it once settled.
 */
package com.solvotra.tcmaps.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.db.dao.StockSummaryRepository;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.task.StockInfoSyncTaskTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.BackendStub;

/** A model's variants by colour and location type, and the package and regional lists behind them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StockInfoDetailsActivityTest {

	private final AndroidHost host = new AndroidHost();
	/**
	 * The application context, used by the repositories and as the package for intents built by
	 * open.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void syncStock() throws Exception {
		// Runs before each test, so every screen reads stock synced through a fresh login.
		StockInfoSyncTaskTest.logInAndSyncStock(host, null);
	}

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/**
	 * Scans every synced group, and an unknown name fails the test with an AssertionError carrying
	 * that name.
	 */
	private StockInfoSummaryDetails model(String name) {
		for (StockInfoSummaryDetails group : new StockSummaryRepository(app).findAllGroups())
			if (group.getModelGroupName().equals(name))
				return group;
		throw new AssertionError(name);
	}

	private Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
		// setClass points the intent at the screen within the application, so callers only supply
		// extras.
		host.start(intent.setClass(app, screen));
		return host.settle();
	}

	private static String text(View row, int id) {
		// trim drops whitespace around the label before comparing it.
		return ((TextView) row.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void variantShowsItsColoursAndQuantitiesPerLocationType() throws Exception {
		// Sedan S has a single variant, so the pager has one page titled with the variant name.
		Activity details = open(StockInfoDetailsActivity.class, new Intent().putExtra("SELECTED_CAR", model("Sedan S")));
		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("1.5 AT", pager.getAdapter().getPageTitle(0));

		ExpandableListView colours = (ExpandableListView) details.findViewById(R.id.exlist_stocks);
		// Both colour groups are expanded and the list is measured with unspecified specs (0) and
		// laid out 2000 tall so their children can be built.
		colours.expandGroup(0);
		colours.expandGroup(1);
		colours.measure(0, 0);
		colours.layout(0, 0, 480, 2000);
		// Red at the VDC, White at the PDI, sorted by colour name
		assertEquals("Red", colours.getExpandableListAdapter().getGroup(0));
		// getChildView is called on the adapter directly with no view to recycle, building a fresh
		// row.
		View red = colours.getExpandableListAdapter().getChildView(0, 0, true, null, colours);
		assertEquals(">1", text(red, R.id.txt_child_qty)); // 2 cars, above the threshold of 1
		View white = colours.getExpandableListAdapter().getChildView(1, 0, true, null, colours);
		assertEquals(">2", text(white, R.id.txt_child_qty));

		// Clicking the Red child starts StockPackageDetailsActivity, and the last started intent
		// carries the variant id and colour of that row.
		colours.performItemClick(red, 1, 0);
		host.settle();
		Intent vdc = host.started.get(host.started.size() - 1);
		assertEquals(StockPackageDetailsActivity.class.getName(), vdc.getComponent().getClassName());
		assertEquals("11", vdc.getStringExtra("variantIdt"));
		assertEquals("Red", vdc.getStringExtra("colorName"));
	}

	@Test
	public void vdcListsThePackagesOfTheColour() throws Exception {
		Activity vdc = open(StockPackageDetailsActivity.class, new Intent().putExtra("variantIdt", "11")
				.putExtra("colorName", "Red").putExtra("locationType", "VDC").putExtra("car", model("Sedan S")));
		ListView list = (ListView) vdc.findViewById(R.id.listView);
		assertEquals(2, list.getCount()); // header and the one package
		// Position 1 skips the header row and reaches the one package.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Premium pack", text(row, R.id.packagename));
		// 2 cars above the threshold of 1
		assertEquals(">1", text(row, R.id.currentyear));
	}

	@Test
	public void idoListsTheRegionalStock() throws Exception {
		Activity ido = open(StockPackageRegionDetailsActivity.class, new Intent().putExtra("variantIdt", "21")
				.putExtra("colorName", "Grey").putExtra("locationType", "IDO").putExtra("car", model("Pickup P")));
		ExpandableListView list = (ExpandableListView) ido.findViewById(R.id.listView);
		// One branch group whose child shows the plain count 1, without the ">" prefix.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		View branch = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("Sai Gon District 7", text(branch, R.id.packagename));
		assertEquals("1", text(branch, R.id.currentyear));
	}

	@Test
	public void regionScreenShowsTheRegionalStockOnRefresh() throws Exception {
		Activity region = open(StockListByRegionActivity.class, new Intent().putExtra("variantIdt", "21")
				.putExtra("colorName", "Grey").putExtra("locationType", "IDO").putExtra("car", model("Pickup P")));
		// The list is filled only by refresh, so settle waits for it before reading rows.
		region.findViewById(R.id.btn_fa_refresh).performClick();
		host.settle();
		ListView list = (ListView) region.findViewById(R.id.list_stocks);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("South", text(row, R.id.txt_child_loc));
		assertEquals("1", text(row, R.id.txt_child_qty)); // 1 car, not above the threshold of 2
	}

	@Test
	public void oldStockScreensOpen() throws Exception {
		// This test only checks that the screen opens with its title.
		assertEquals("Stock Information", open(StockInfoActivity.class, new Intent()).getTitle().toString());
	}
}
