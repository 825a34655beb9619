/*
 * Round-trips domain objects along the contact sync path. A customer filled by reflection goes
 * through JSON, the customer table and a Parcel, and each copy is compared field by field. A sync
 * reply is parsed without one payload key and then with an unreadable one. A yearly appointment is
 * saved twice and checked for its repeats, which must be deleted together with the original. fill
 * and assertFields are public helpers for these field-by-field checks.
 */
package com.bravador.nissan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.bravador.nissan.domain.Appointment;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.DataSyncPayload;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/** A customer comes down the contact sync, is stored, read back and handed on in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDataSourceTest {

	/** Not in the customer table (or, for customerType and rawid, not written by the sync). */
	private static final List<String> NOT_STORED = Arrays.asList("customerType", "rawid", "phonebooksync",
			"listViewDisplayName", "checkboxSelected", "pricelistSmsHomeSelected", "pricelistSmsMobileSelected",
			"pricelistSmsWorkSelected", "sortBy", "sortAsc", "searchByIds", "searchByIdsIsOr", "customerListType");

	@Test
	public void customerKeepsEveryFieldThroughSyncDatabaseAndParcel() throws Exception {
		// fill gives every field a value of its own, so a field that is lost or swapped on the way
		// compares unequal. NOT_STORED is skipped only for the database copy; the Parcel copy must
		// keep every field.
		Customer sent = fill(new Customer());
		String json = new JSONObject().put("lastsyncdate", 1L).put("synctype", 1).put("transid", "t")
				.put("customerPayloads", new JSONArray().put(sent.toJSONObject())).toString();
		CustomerDataSource ds = CustomerDataSource.getInstance(RuntimeEnvironment.getApplication());
		ds.saveDataSyncPayload(new DataSyncPayload(json), false);

		Customer criteria = new Customer();
		criteria.setIdtCustomer(sent.getIdtCustomer());
		List<Customer> found = ds.findCustomerByCriteria(criteria, null);
		assertEquals(1, found.size());
		assertFields(sent, found.get(0), NOT_STORED);
		// The sync does not write customerType, so the stored row reads back "" instead of the
		// filled value.
		assertEquals("", found.get(0).getCustomerType());

		Parcel p = Parcel.obtain();
		sent.writeToParcel(p, 0);
		p.setDataPosition(0);
		assertFields(sent, (Customer) Customer.CREATOR.createFromParcel(p), Arrays.<String>asList());
	}

	@Test
	public void aReplyWithoutOnePayloadKeyKeepsTheLaterOnesAndAnUnreadableOneFails() throws Exception {
		JSONObject reply = new JSONObject().put("lastsyncdate", 1L).put("synctype", 1).put("transid", "t")
				.put("contactInfoPayloads", new JSONArray("[{idtContactInfo:'CI-1',customer:'C-1',contactInfoType:3,contactDetail:'0912345678'}]"));
		// With only contactInfoPayloads present, parsing succeeds and gives its one row.
		// notePayloads is then set to truncated JSON text, and the constructor must throw rather
		// than skip that key.
		assertEquals(1, new DataSyncPayload(reply.toString()).getContactInfoPayloads().length);
		reply.put("notePayloads", "[{\"idtNote\":");
		try {
			new DataSyncPayload(reply.toString());
			fail("a reply that cannot be read passed as read");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void editedRepeatingAppointmentKeepsItsRepeats() throws Exception {
		CustomerDataSource ds = CustomerDataSource.getInstance(RuntimeEnvironment.getApplication());
		ds.saveDataSyncPayload(yearlyAppointment("Service visit"), true);
		ds.saveDataSyncPayload(yearlyAppointment("Service visit moved"), true); // the same appointment, edited

		Appointment criteria = new Appointment();
		criteria.setCustomer("C-9");
		List<Appointment> rows = ds.findAppointmentByCriteria(criteria, null, "fromdt");
		assertEquals(12, rows.size()); // the original and a repeat in each of the eleven years after it
		assertEquals("A-1", rows.get(0).getId());
		// Sorted by fromdt, each repeat has an empty id, falls i years after the original and
		// carries the edited title. So saving the edit rewrote the existing repeats instead of
		// adding a second set.
		for (int i = 1; i < rows.size(); i++) {
			assertEquals("", rows.get(i).getId());
			assertEquals(i, new DateTime(rows.get(i).getFrom()).getYear() - 2030);
			assertEquals("Service visit moved", rows.get(i).getTitle());
		}
		ds.deleteAppointment("A-1"); // the repeats still point to the original, so they go with it
		// setDeleted(false) limits the query to live rows, so zero means the original and all
		// eleven repeats are gone from it.
		criteria.setDeleted(false);
		assertEquals(0, ds.findAppointmentByCriteria(criteria, null, null).size());
	}

	/** Appointment A-1 of customer C-9, 9 to 10 on 1 March 2030 and yearly after that, as the event form hands it over. */
	private static DataSyncPayload yearlyAppointment(String title) {
		Appointment a = new Appointment();
		a.setId("A-1");
		a.setCustomer("C-9");
		a.setTitle(title);
		a.setNote("");
		a.setLocation("");
		a.setDeleted(false);
		a.setCreatedDate(1L);
		a.setFrom(new DateTime(2030, 3, 1, 9, 0).getMillis());
		a.setTo(new DateTime(2030, 3, 1, 10, 0).getMillis());
		// Repetition index 7 is the yearly repetition that the repeat checks rely on.
		a.setRepetitionIndex(7);
		DataSyncPayload payload = new DataSyncPayload();
		payload.setAppointmentPayloads(new Appointment[] { a });
		return payload;
	}

	/** Gives each field a value of its own: its name, a distinct number, true, or a list. */
	public static <T> T fill(T o) throws Exception {
		// n counts across int and long fields together, so no int and long share a number: the
		// first two numbered fields get 1 and 2, and a long third gets 3000. Only fields declared
		// on the object's own class are set, and types other than those listed stay unset.
		int n = 1;
		for (Field f : o.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			f.setAccessible(true);
			Class<?> t = f.getType();
			if (t == String.class) f.set(o, f.getName());
			else if (t == int.class || t == Integer.class) f.set(o, n++);
			else if (t == long.class || t == Long.class) f.set(o, 1000L * n++);
			else if (t == boolean.class || t == Boolean.class) f.set(o, true);
			else if (t == List.class) f.set(o, Arrays.asList("2", "3"));
		}
		return o;
	}

	public static void assertFields(Object expected, Object actual, List<String> skip) throws Exception {
		// Walks expected's class and its superclasses but reads each field from actual as well, so
		// actual must be of the same class or a subclass. The field's name is used as the failure
		// message.
		for (Class<?> c = expected.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || skip.contains(f.getName()))
					continue;
				f.setAccessible(true);
				assertEquals(f.getName(), f.get(expected), f.get(actual));
			}
		}
	}
}
