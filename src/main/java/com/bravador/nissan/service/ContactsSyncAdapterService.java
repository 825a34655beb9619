/*
 * Gives the sync framework an adapter that pushes customers flagged for phone-book sync into the
 * device contacts. performSync first gathers customer ids from contact infos and notes that are
 * flagged themselves. It then loads the matching customers and builds one ContactEntry per
 * customer from that customer's contact infos and notes. Each entry then creates, updates or
 * deletes a raw contact, chosen by the customer's raw id and deleted flag, before its sync flags
 * are reset.
 */
package com.bravador.nissan.service;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.ContactEntry;
import com.bravador.nissan.domain.ContactInfo;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.Note;
import com.bravador.util.ContactManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsSyncAdapterService extends Service {
	private static final String TAG = "ContactsSyncAdapterService";
	public static final String PREF_PHONECONTACTLASTSYNC = "phonecontactlastsync";
	private static SyncAdapterImpl sSyncAdapter = null;
	/**
	 * Reassigned at the start of each performSync and passed to every ContactManager call in that
	 * run.
	 */
	private static ContentResolver mContentResolver = null;

	public ContactsSyncAdapterService() {
		super();
		Log.d("NGY","ContactSync1");
	}

	private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
		private Context mContext;

		public SyncAdapterImpl(Context context) {
			// The true flag lets the framework initialize the adapter automatically.
			super(context, true);
			mContext = context;
			Log.d("NGY","ContactSync2");
		}

		@Override
		public void onPerformSync(Account account, Bundle extras,
				String authority, ContentProviderClient provider,
				SyncResult syncResult) {
			Log.d("NGY", "Reach onPerformSync at " + new Date());
			try {
				ContactsSyncAdapterService.performSync(mContext, account,
						extras, authority, provider, syncResult, false);
			} catch (OperationCanceledException e) {
				Log.e("NGY", "Cancel during onPerformSync", e);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;
		ret = getSyncAdapter().getSyncAdapterBinder();
		return ret;
	}

	private SyncAdapterImpl getSyncAdapter() {
		// Creates the shared adapter on first bind, using this service as its context.
		if (sSyncAdapter == null)
			sSyncAdapter = new SyncAdapterImpl(this);
		return sSyncAdapter;
	}
	
	public static void performSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult, boolean synccontactonly) 
			throws OperationCanceledException{
		
		Log.d("NGY","SSSSSSSSSSSSSSS performSync at " + new Date());
		mContentResolver = context.getContentResolver();
		
		final CustomerDataSource customerDataSource = CustomerDataSource.getInstance(context);
		List<Customer> customers = null;
		List<ContactEntry> contactEntries = null;
		ContactEntry contactEntry = null;
		List<ContactInfo> infos = null;
		List<Note> notes = null;
		
		// A set, so a customer with several flagged infos or notes is listed only once.
		Set<String> uniqueCustId = new HashSet<String>();
		// One database handle is shared by every lookup in this run.
		SQLiteDatabase db = customerDataSource.getDb();
		ContactInfo criteria = new ContactInfo();
		criteria.setPhonebooksync(1L);
		infos = customerDataSource.findContactInfoByCriteria(criteria, db);
		if (infos != null && infos.size() > 0) {
			for (ContactInfo info : infos) {
				uniqueCustId.add(info.getCustomer());
			}
		}
		
		Note n = new Note();
		n.setPhonebooksync(1L);
		notes = customerDataSource.findNoteByCriteria(n, db);
		if (notes != null && notes.size() > 0) {
			for (Note note : notes) {
				uniqueCustId.add(note.getCustomer());
			}
		}		
		
		// Builds a comma-separated list of quoted ids: ids A and B give 'A','B'. The order follows
		// HashSet iteration, so it is not fixed.
		StringBuffer idstr = new StringBuffer();
		for (String custid : uniqueCustId) {
			if (idstr.length() > 0) {
				idstr.append(",");
			}
			idstr.append("'" + custid + "'");
		}
		
		Customer c = new Customer();
		c.setPhonebooksync(1L);
		// The id list and its or-flag are set only when at least one id was found. With none, the
		// criteria filters by phonebooksync alone.
		if (idstr.length() > 0) {
			c.setSearchByIds(idstr.toString());
			c.setSearchByIdsIsOr(true);
		}
		
		customers = customerDataSource.findCustomerByCriteria(c, db);
		if (customers != null && customers.size() > 0) {
			// contactEntries stays null when no customer matches, and that skips the write loop
			// below.
			contactEntries = new ArrayList<ContactEntry>(customers.size());
			for (Customer customer : customers) {
				contactEntry = new ContactEntry();
				contactEntry.setCustomer(customer);
				ContactInfo info = new ContactInfo();
				info.setCustomer(customer.getIdtCustomer());
				// This criteria sets only the customer id, so the lookup is by customer and not by
				// the phonebooksync flag used in the first query.
				infos = customerDataSource.findContactInfoByCriteria(info, db);
				if (infos != null && infos.size() > 0) {
					// The arrays are left unset when a customer has no infos or notes.
					contactEntry.setContactInfos(infos.toArray(new ContactInfo[infos.size()]));
				}
				Note note = new Note();
				note.setCustomer(customer.getIdtCustomer());
				notes = customerDataSource.findNoteByCriteria(note, db);
				if (notes != null && notes.size() > 0) {
					contactEntry.setNotes(notes.toArray(new Note[notes.size()]));
				}
				contactEntries.add(contactEntry);
			}
		}
		if (contactEntries != null) {
			for (ContactEntry ce : contactEntries) {
				Customer cust = ce.getCustomer();
				// A raw id of 0 means no phone-book contact exists yet, so one is created unless
				// the customer is deleted. A deleted customer that was never pushed is skipped.
				// Otherwise the contact with that raw id is deleted or updated.
				if (cust.getRawid() == 0) {
					if (!cust.getDeleted()) {
						// add
						Log.d("NGY", "ContactSyncAdapterService loop customer:  " + cust.getFirstName() + " does not exist in android phone book.");
						long rawid = ContactManager.createContact(account, mContentResolver, ce);
						// Stores the new raw id so later runs update or delete this contact
						// instead of creating another.
						customerDataSource.updateCustomerRawId(cust.getIdtCustomer(), rawid);
					}
				}
				else {
					if (cust.getDeleted()) {
						// delete
						Log.d("NGY", "delete contact for customer with id: " + cust.getIdtCustomer() + ", raw contact id: " + cust.getRawid() + ", at time: " + new Date());
						ContactManager.deleteContact(mContentResolver, cust.getRawid());
					}
					else {
						// update
						Log.d("NGY", "update contact for customer with id: " + cust.getIdtCustomer() + ", raw contact id: " + cust.getRawid() + ", at time: " + new Date());
						ContactManager.updateContact(mContentResolver, cust.getRawid(), ce);
					}
				}
				try {
					// Runs for every entry, whatever branch ran. A failure here is logged and the
					// loop goes on, but an exception from a ContactManager call above is not
					// caught and ends the run.
					customerDataSource.resetPhonebookSync(ce);
				}
				catch (Exception e) {
					Log.e("NGY","Error at ContactsStncAdapterService.performSync resetPhonebookSync: " + e.toString(),e);
					e.printStackTrace();
				}
			}
		}
	}
}
