/*
 * Covers the bookings module: open logs a sales user in and selects the transaction content, and
 * names reads the customer names listed in one tab. Other tests reuse both helpers. The tests
 * check that a sync with SyncService stores new bookings with their accessories for this user
 * only, that each sort orders the open tab, that the status filter narrows both tabs until a
 * refresh, and that the name filter matches part of a name. The static sort type is reset after
 * each test because it would otherwise carry into the next test.
 */
package com.solvotra.tcmaps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.TransactionRepository;
import com.solvotra.tcmaps.db.dao.TranxAccessoryRepository;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.solvotra.tcmaps.db.domain.Transaction;
import com.solvotra.tcmaps.service.SyncService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendStub;

/** Module 2: the user's bookings in two tabs, synced with SyncService type 2, sorted and filtered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class TransactionFragmentTest {

	/**
	 * A new host per test, since JUnit builds a new instance for each test method.
	 */
	private final AndroidHost host = new AndroidHost();
	/**
	 * Set by the tests that call SyncService or read repositories, which need the activity as
	 * context.
	 */
	private MainActivity main;

	@After
	public void stop() {
		BackendStub.stop();
		TransactionListFragment.sortType = -1; // the app's statics outlive this test's process
	}

	/** Logs sa1 in (Splash syncs) and opens module 2. */
	public static TransactionFragment open(AndroidHost host) throws Exception {
		// Selects the module through onContentSelected instead of a grid click, then settles so
		// the fragment is in frag_content before it is returned.
		host.launch();
		MainActivity main = (MainActivity) host.logIn("sa1", "Sales#2024");
		main.onContentSelected(new NavigationItem(NavigationItem.TYPE_TRANSACTION));
		host.settle();
		return (TransactionFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}

	/** The customer names in a tab (0 open bookings, 1 customer history), as listed. */
	public static List<String> names(TransactionFragment frag, int tab) {
		// Casts each added child fragment to TransactionListFragment, skipping null and unadded
		// ones. Names come in the order the adapter lists them. Several added fragments of one tab
		// are joined into one list, and a tab with none gives an empty list.
		List<String> names = new ArrayList<String>();
		for (Fragment f : frag.getChildFragmentManager().getFragments())
			if (f != null && f.isAdded() && ((TransactionListFragment) f).getType() == tab) {
				ListAdapter a = ((ListView) f.getView().findViewById(R.id.list_transactions)).getAdapter();
				for (int i = 0; i < a.getCount(); i++)
					names.add(((Transaction) a.getItem(i)).getCustomerName());
			}
		return names;
	}

	@Test
	public void syncStoresTheUsersBookingsAndAccessoriesAndTheListShowsThem() throws Exception {
		TransactionFragment frag = open(host);
		main = (MainActivity) frag.getActivity();
		// After login the open bookings tab shows three bookings and the history tab shows one.
		assertEquals(3, names(frag, 0).size());
		assertEquals(Arrays.asList("Tran Minh"), names(frag, 1));

		// the server gets a new booking of sa1; the module's refresh syncs type 2
		StandInApplication.standInData().getJSONArray("transactions").put(new JSONObject()
				.put("user", "sa1").put("bookingId", 9010).put("customerName", "Do Quang").put("bookingNo", "BK-9010")
				.put("bookingStatus", "DAC").put("variant", "Sedan S").put("syncStatus", "changed")
				.put("_mod", System.currentTimeMillis() + 1).put("accessories", new JSONArray()
						.put(new JSONObject().put("code", "RG").put("name", "Roof rack").put("packages", "Sport"))));
		// Runs sync type TYPE_TRANSACTION with NavigationItem.TYPE_TRANSACTION as request code and
		// the activity as listener; the record added to StandInApplication's "transactions" array
		// just above must come back through it.
		SyncService.sync(main, SyncService.TYPE_TRANSACTION, NavigationItem.TYPE_TRANSACTION, main);
		host.settle();

		assertTrue(names(frag, 0).contains("Do Quang"));
		// The new booking is stored under its booking id with the user that owns it.
		List<Transaction> stored = new TransactionRepository(main).findBy("booking_id", 9010);
		assertEquals("sa1", stored.get(0).getUserId());
		// Its accessory is stored under the booking id and its package, and an earlier booking
		// still has its two "Comfort" accessories.
		assertEquals("Roof rack", new TranxAccessoryRepository(main).findByBookingIdAndPackage(9010, "Sport").get(0).getName());
		assertEquals(2, new TranxAccessoryRepository(main).findByBookingIdAndPackage(9002, "Comfort").size());
		// mgr1's booking never reaches sa1's device
		assertEquals(0, new TransactionRepository(main).findBy("booking_id", 9005).size());
	}

	@Test
	public void sortOrdersTheSelectedTabAndFilterKeepsTheCheckedStatuses() throws Exception {
		TransactionFragment frag = open(host);
		main = (MainActivity) frag.getActivity();
		// Expected order of the open tab for each sort. sorted[sort] picks the row, so the loop's
		// sort constants must run from 0 upward, one per row.
		String[][] sorted = {{"Bui Thi Mai", "Le Van Cuong", "An Nguyen"}, {"An Nguyen", "Bui Thi Mai", "Le Van Cuong"},
				{"Bui Thi Mai", "An Nguyen", "Le Van Cuong"}, {"An Nguyen", "Le Van Cuong", "Bui Thi Mai"}};
		for (int sort = TransactionListFragment.SORT_TYPE_TRANSNO; sort <= TransactionListFragment.SORT_TYPE_DATE; sort++) {
			// Applies each sort in turn and settles before reading the tab.
			frag.waterfall("sort", sort);
			host.settle();
			assertEquals(Arrays.asList(sorted[sort]), names(frag, 0));
		}

		// allocated and new bookings only (the list stays sorted by date); history has neither
		frag.waterfall("filter");
		// The filter dialog opened by waterfall("filter") is the most recent dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.chk_book_status_alc)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.chk_book_status_new)).setChecked(true);
		// OK applies only the checked statuses, here allocated and new.
		dialog.findViewById(R.id.btnTranxFilterOk).performClick();
		host.settle();
		// Two of the three bookings pass, still in date order from the last sort, and none from
		// history pass.
		assertEquals(Arrays.asList("An Nguyen", "Bui Thi Mai"), names(frag, 0));
		assertEquals(0, names(frag, 1).size());

		// refresh clears the filter
		frag.waterfall("refresh");
		host.settle();
		assertEquals(3, names(frag, 0).size());
		assertEquals(1, names(frag, 1).size());
	}

	@Test
	public void partOfACustomersNameFindsThatBookingOnly() throws Exception {
		TransactionFragment frag = open(host);
		// Types only into the open tab's filter. "van cu" is lower case and starts mid-name, yet
		// matches "Le Van Cuong", so matching ignores case and finds part of a name.
		for (Fragment f : frag.getChildFragmentManager().getFragments())
			if (f != null && f.isAdded() && ((TransactionListFragment) f).getType() == 0)
				((EditText) f.getView().findViewById(R.id.edt_transaction_filter)).setText("van cu");
		host.settle();
		assertEquals(Arrays.asList("Le Van Cuong"), names(frag, 0));
	}
}
