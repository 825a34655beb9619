/*
 * Drives the stock module of MainActivity under Robolectric through AndroidHost. logIn launches
 * the app and signs a sales user in, and openStockModule clicks the stock entry in the main grid
 * and lets the work settle. One test checks the list, refresh, name filter and details launch; the
 * other checks that the Wi-Fi-only setting holds back the stock sync until Wi-Fi connects.
 * Preferences written through FileUtil stay for the whole test, so the Wi-Fi test seeds the last
 * sync time and later reads it back to see whether a sync ran.
 */
package com.solvotra.tcmaps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.PrefKey;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.activity.StockInfoDetailsActivity;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.backend.BackendStub;

/** Module 5: the models the first sync stored, filtered by name, with the time of the last stock sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StockInfoFragmentTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own host.
	 */
	private final AndroidHost host = new AndroidHost();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/**
	 * The cast holds only if a successful login lands on MainActivity; a refused login would fail
	 * here with a ClassCastException.
	 */
	private MainActivity logIn() throws Exception {
		host.launch();
		return (MainActivity) host.logIn("sa1", "Sales#2024");
	}

	/**
	 * Clicks every grid entry whose id is TYPE_STOCK_INFO, passing the index as both position and
	 * id; if none matches, nothing is clicked and the same activity comes back.
	 */
	private MainActivity openStockModule(MainActivity main) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gridview_data);
		for (int i = 0; i < grid.getCount(); i++)
			if (((NavigationItem) grid.getItemAtPosition(i)).getId() == NavigationItem.TYPE_STOCK_INFO)
				grid.performItemClick(null, i, i);
		// Lets the fragment transaction and any sync started by the click finish before callers
		// look at the screen.
		host.settle();
		return main;
	}

	@Test
	public void listFiltersByNameAndOpensTheModel() throws Exception {
		MainActivity main = openStockModule(logIn());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frag_content) instanceof StockInfoFragment);
		ListView list = (ListView) main.findViewById(R.id.list_stockname);
		// The first sync stored two models, so the unfiltered list has two rows.
		assertEquals(2, list.getCount());
		assertFalse(((TextView) main.findViewById(R.id.txt_last_sync_date)).getText().toString().isEmpty());
		// a Refresh after the first sync keeps every model
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_refresh, 0, 0, "refresh"));
		host.settle();
		assertEquals(2, list.getCount());

		((EditText) main.findViewById(R.id.edit_car_filter)).setText("pick");
		host.settle();
		assertEquals(1, list.getCount());
		list.getAdapter().getView(0, null, list);
		list.performItemClick(null, 0, 0);
		host.settle();
		// The newest started intent must be the details screen, and the chosen model travels in it
		// as the Parcelable extra "SELECTED_CAR".
		Intent details = host.started.get(host.started.size() - 1);
		assertEquals(StockInfoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Pickup P", ((StockInfoSummaryDetails) details.getParcelableExtra("SELECTED_CAR")).getModelGroupName());
	}

	@Test
	public void wifiOnlySettingHoldsTheStockSyncOffWifi() throws Exception {
		MainActivity main = logIn();
		FileUtil prefs = FileUtil.getInstance(main);
		// Wi-Fi only plus auto sync on opening the module make opening it try a sync, and a last
		// sync time of 1 lets the test see whether any later sync overwrote it.
		prefs.savePreference(PrefKey.PREF_WIFI_ONLY, true);
		prefs.savePreference("auto sync on tap module", true);
		prefs.savePreference("stockinfo lastsync date", 1L);
		setWifi(main, NetworkInfo.State.DISCONNECTED);
		openStockModule(main);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Sync over Wi-Fi only", shadowOf(alert).getMessage().toString());
		// The time is still 1, so the sync was held back while Wi-Fi was down.
		assertEquals(1L, prefs.getPreference("stockinfo lastsync date", 0L));

		// Dismissing the alert and going back returns to the grid, so the second openStockModule
		// opens the module again with Wi-Fi connected.
		alert.dismiss();
		main.onBackPressed();
		setWifi(main, NetworkInfo.State.CONNECTED);
		openStockModule(main);
		// A sync now ran and stored the current time, which is far above 1.
		assertTrue((Long) prefs.getPreference("stockinfo lastsync date", 0L) > 1L);
	}

	/**
	 * Replaces the Wi-Fi entry in the shadow ConnectivityManager with one that is available and in
	 * the given state, so the app sees Wi-Fi as up or down.
	 */
	private static void setWifi(Context context, NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, state));
	}
}
