/*
 * Round-trips one Transaction, filled by CustomerDataSourceTest.fill with booking status "BRI",
 * first through TransactionRepository and then through a Parcel. findOpenBooking for its user,
 * with both other arguments null, must return exactly that row. Each copy is compared field by
 * field with CustomerDataSourceTest.assertFields, passing an empty list as the third argument.
 */
package com.solvotra.tcmaps.db.dao;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.bravador.nissan.db.CustomerDataSourceTest;
import com.solvotra.tcmaps.db.domain.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A booking is stored, listed among the user's open bookings and handed on in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRepositoryTest {

	@Test
	public void transactionKeepsEveryFieldThroughDatabaseAndParcel() throws Exception {
		TransactionRepository repo = new TransactionRepository(RuntimeEnvironment.getApplication());

		Transaction t = CustomerDataSourceTest.fill(new Transaction());
		t.setBookingStatus("BRI");
		repo.save(t);
		List<Transaction> open = repo.findOpenBooking(t.getUserId(), null, null);
		assertEquals(1, open.size());
		CustomerDataSourceTest.assertFields(t, open.get(0), Arrays.<String>asList());

		Parcel p = Parcel.obtain();
		open.get(0).writeToParcel(p, 0);
		// writeToParcel leaves the position at the end, so it is rewound before CREATOR reads.
		p.setDataPosition(0);
		CustomerDataSourceTest.assertFields(t, Transaction.CREATOR.createFromParcel(p), Arrays.<String>asList());
	}
}
