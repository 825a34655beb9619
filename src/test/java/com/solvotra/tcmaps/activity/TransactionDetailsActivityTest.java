/*
 * Opens the transactions screen through TransactionFragmentTest.open and taps a customer's row in
 * the open-booking tab. It then checks what TransactionDetailsActivity shows: the booking number
 * as the action-bar title, eleven text fields and the accessories grouped under package headers.
 * It goes back and opens a second booking to check an empty variant and an empty accessories
 * layout. The helper tap finds the tab's list, finds the row by customer name and returns the
 * activity that settles on top.
 */
package com.solvotra.tcmaps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.fragment.TransactionFragment;
import com.solvotra.tcmaps.fragment.TransactionFragmentTest;
import com.solvotra.tcmaps.fragment.TransactionListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.BackendStub;

/** A tapped booking opens its details: the booking's fields and its accessories under their packages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class TransactionDetailsActivityTest {

	private final AndroidHost host = new AndroidHost();

	@After
	public void stop() {
		BackendStub.stop();
	}

	/**
	 * Acts only on a child fragment that is non-null, added and of type TYPE_OPEN_BOOKING; the
	 * null check skips empty slots in the manager's list. The row index comes from
	 * TransactionFragmentTest.names for tab 0, so that tab must list customers in the same order
	 * as the ListView; an unknown name gives -1. After the click, settle lets the details activity
	 * start so current can return it.
	 */
	private TransactionDetailsActivity tap(TransactionFragment frag, String customer) throws Exception {
		for (Fragment f : frag.getChildFragmentManager().getFragments())
			if (f != null && f.isAdded() && ((TransactionListFragment) f).getType() == TransactionListFragment.TYPE_OPEN_BOOKING) {
				ListView list = (ListView) f.getView().findViewById(R.id.list_transactions);
				int i = TransactionFragmentTest.names(frag, 0).indexOf(customer);
				list.performItemClick(list.getChildAt(i), i, i);
			}
		host.settle();
		return (TransactionDetailsActivity) host.current();
	}

	/**
	 * Reads a TextView under v as a String so several fields can be joined and compared in one
	 * assertion.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheBookingAndItsAccessoriesByPackage() throws Exception {
		TransactionFragment frag = TransactionFragmentTest.open(host);
		TransactionDetailsActivity details = tap(frag, "An Nguyen");
		assertEquals("BK-9002", details.getSupportActionBar().getTitle());
		View v = details.findViewById(android.R.id.content);
		// All eleven fields are joined by single spaces in the order of the concatenation below,
		// so an empty field would show as a double space.
		assertEquals("BK-9002 2024-06-15 An Nguyen Allocated Ha Noi Central Retail Hatch H NISSAN Hatch H 1.2 Red CH9002 EN9002",
				text(v, R.id.txt_book_no) + " " + text(v, R.id.txt_book_date) + " " + text(v, R.id.txt_custname) + " "
						+ text(v, R.id.txt_book_status) + " " + text(v, R.id.txt_location) + " " + text(v, R.id.txt_movement_type)
						+ " " + text(v, R.id.txt_model) + " " + text(v, R.id.txt_variant) + " " + text(v, R.id.txt_color) + " "
						+ text(v, R.id.txt_chassis_no) + " " + text(v, R.id.txt_engine_no));
		// A child of lyt_accessories counts as a header when it contains txt_simple_header and is
		// written as "[name]"; any other child is an item read from txt_simple.
		ViewGroup accessories = (ViewGroup) v.findViewById(R.id.lyt_accessories);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < accessories.getChildCount(); i++) {
			View row = accessories.getChildAt(i), header = row.findViewById(R.id.txt_simple_header);
			rows.add(header != null ? "[" + text(row, R.id.txt_simple_header) + "]" : text(row, R.id.txt_simple));
		}
		// Each header comes before its items: two items under the first package and one under the
		// second.
		assertEquals(Arrays.asList("[Comfort]", "Seat covers", "Window tint", "[Safety]", "Dash cam"), rows);
		// stacked: the third accessory is on screen, below the second
		View second = accessories.getChildAt(2), third = accessories.getChildAt(4);
		// Index 2 is the second item and index 4 the third, past the header at 3. Non-overlap, a
		// positive height and fitting inside the container's width all need a real layout pass.
		assertTrue(third.getTop() >= second.getBottom() && third.getHeight() > 0 && third.getRight() <= accessories.getWidth());

		// "no product" shows as no variant; a booking without accessories lists none
		details.onBackPressed();
		// Going back returns to the transaction screen so the same fragment can be tapped again.
		host.settle();
		v = tap(frag, "Bui Thi Mai").findViewById(android.R.id.content);
		assertEquals("", text(v, R.id.txt_variant));
		assertEquals(0, ((ViewGroup) v.findViewById(R.id.lyt_accessories)).getChildCount());
	}
}
