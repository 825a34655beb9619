/*
 * Seeds contact c1 with a mobile number through saveDataSyncPayload, opens EditContactActivity for
 * it, changes the name, clears the mobile and adds an e-mail, then taps OK. The test then checks
 * that the activity finishes with RESULT_OK and starts ContactSyncService. It also checks that the
 * local tables hold the new name and the e-mail as the only live contact info.
 */
package com.bravador.nissan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.ContactInfo;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.DataSyncPayload;
import com.bravador.nissan.service.ContactSyncService;
import com.tcsvn.tcmaps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Editing a contact saves the changed customer and contact infos and starts the contact sync. */
@RunWith(RobolectricTestRunner.class)
public class EditContactActivityTest {

	@Test
	public void editSavesChangedContactAndStartsSync() throws Exception {
		CustomerDataSource ds = CustomerDataSource.getInstance(RuntimeEnvironment.getApplication());
		Customer c = new Customer();
		c.setIdtCustomer("c1");
		c.setFirstName("Old Name");
		ContactInfo mobile = new ContactInfo();
		mobile.setIdtContactInfo("i1");
		mobile.setCustomer("c1");
		mobile.setContactInfoType(ContactInfo.TYPE_MOBILE);
		mobile.setContactDetail("0123");
		DataSyncPayload payload = new DataSyncPayload();
		payload.setCustomerPayloads(new Customer[] { c });
		payload.setContactInfoPayloads(new ContactInfo[] { mobile });
		// Seeding through the sync path rather than through the form gives the screen a stored
		// customer and contact info to load.
		ds.saveDataSyncPayload(payload, false);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditContactActivity.class)
				.putExtra("selCustomer", "c1");
		EditContactActivity activity = Robolectric.buildActivity(EditContactActivity.class, intent).setup().get();
		// This check proves the form loaded the stored mobile number, so clearing the field below
		// changes a saved value rather than leaving an empty field empty.
		assertEquals("0123", ((EditText) activity.findViewById(R.id.edt_contact_mobile)).getText().toString());
		((EditText) activity.findViewById(R.id.edt_name)).setText("New Name");
		((EditText) activity.findViewById(R.id.edt_contact_mobile)).setText("");
		((EditText) activity.findViewById(R.id.edt_contact_email)).setText("a@b.c");
		activity.findViewById(R.id.btn_fa_ok).performClick();

		assertTrue(activity.isFinishing());
		// getNextStartedService returns the service intent the activity started, so the component
		// check shows the sync was started, not that it ran.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(ContactSyncService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		Customer criteria = new Customer();
		criteria.setIdtCustomer("c1");
		assertEquals("New Name", ds.findCustomerByCriteria(criteria, null).get(0).getFirstName());
		ContactInfo infoCriteria = new ContactInfo();
		infoCriteria.setCustomer("c1");
		// The cleared mobile is soft-deleted, so only the new e-mail is live.
		List<ContactInfo> infos = ds.findContactInfoByCriteria(infoCriteria, null);
		assertEquals(1, infos.size());
		assertEquals("a@b.c", infos.get(0).getContactDetail());
		assertEquals(ContactInfo.TYPE_EMAIL, infos.get(0).getContactInfoType());
	}
}
