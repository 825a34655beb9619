/*
 * Reads and writes the customer, contact info, note, appointment, interest, trade-in and customer
 * log tables of the app's SQLite database, and converts rows to and from the domain objects. Most
 * methods open a handle from the shared DbHelper and close it before returning; methods given a
 * non-null SQLiteDatabase use the caller's handle and leave it open, which lets
 * saveDataSyncPayload and getContactEntriesNeedToSyncToPhonebook run several lookups on one
 * handle. Every delete shown here is soft: the row gets deleted = 1 and a fresh modifieddate
 * instead of being removed. Sync runs both ways: prepareForSyncToBackend collects rows created or
 * modified after a timestamp, and saveDataSyncPayload upserts incoming rows in one transaction and
 * expands repeating appointments into linked copies. The phonebooksync and calsync flags mark rows
 * for the phonebook and calendar, and resetPhonebookSync and resetCalSync clear them.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braratra.inglablib.util.ConvertDateTime;
import com.bravador.nissan.domain.Appointment;
import com.bravador.nissan.domain.ContactEntry;
import com.bravador.nissan.domain.ContactInfo;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.CustomerLog;
import com.bravador.nissan.domain.DataSyncPayload;
import com.bravador.nissan.domain.Interest;
import com.bravador.nissan.domain.Note;
import com.bravador.nissan.domain.TradeIn;
import com.bravador.util.Util;
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.dao.StockInfoLocRepository;
import com.solvotra.tcmaps.db.domain.StockCar;
import com.solvotra.tcmaps.db.domain.StockInfoDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;

public class CustomerDataSource {

	/**
	 * Shared helper from DbHelper.getInstance; every openDatabase call in this class is paired
	 * with closeDatabase on the same handle, except in getDb.
	 */
	private DbHelper dbHelper;
	private static CustomerDataSource customerDataSource = null; 
	/**
	 * Static and set by the constructor; saveDataSyncPayload uses it to reach the other data
	 * sources and the stock repositories.
	 */
	private static Context mContext = null;
	/**
	 * Lazily creates the single instance on first call; the Context of that first call is the one
	 * kept, and later calls ignore their argument.
	 */
	public static CustomerDataSource getInstance(Context context) {
		if (customerDataSource == null)
			customerDataSource = new CustomerDataSource(context);
		return customerDataSource;
	}

	private CustomerDataSource(Context context) {
		mContext = context;
		dbHelper = DbHelper.getInstance(context);
	}

	/**
	 * Builds an id from the character 1, then the current time in ConvertDateTime's compact form,
	 * then a random hex string from Util; createCustomerLog uses it for logs that arrive without
	 * an id. Two ids made within the same compact time value differ only through the random part.
	 */
	public static String generateUniqueId() {
		String generate = "1"
				+ ConvertDateTime.convertDateToStringCompact(new Date())
				+ Util.getRandomHexString();
		
		return generate;
	}

	/**
	 * Writes only the rawid column of one customer row, which cursorToCustomer reads at index 28;
	 * customerToContentValues never writes rawid, so sync updates leave it in place.
	 */
	public void updateCustomerRawId(String id, long rawid){
		SQLiteDatabase db = dbHelper.openDatabase();

		ContentValues dbContentVals = new ContentValues();
		dbContentVals.put("rawid", rawid);
		db.update("customer", dbContentVals, "_id = ?", new String[] {String.valueOf(id)});
		
		dbHelper.closeDatabase(db);
	}
	
	/**
	 * Sets the lead status column, the same column customerToContentValues fills from
	 * getCustomerTypeCode and getAllCustomersForListView filters on.
	 */
	public void updateCustomerType(String id, String type){
		SQLiteDatabase db = dbHelper.openDatabase();

		ContentValues dbContentVals = new ContentValues();
		dbContentVals.put("idtLeadStatus", type);
		db.update("customer", dbContentVals, "_id = ?", new String[] {String.valueOf(id)});
		
		dbHelper.closeDatabase(db);
	}

	/**
	 * Variant for a caller that already holds a handle, for example inside its own transaction; it
	 * neither opens nor closes the database.
	 */
	public void updateCustomerType(SQLiteDatabase db, String id, String type){
		ContentValues dbContentVals = new ContentValues();
		dbContentVals.put("idtLeadStatus", type);
		db.update("customer", dbContentVals, "_id = ?", new String[] {String.valueOf(id)});		
	}
	
	/**
	 * Same as updateCustomerRawId but for the appointment table; cursorToAppointment reads rawid
	 * at index 7.
	 */
	public void updateAppointmentRawId(String id, long rawid){
		SQLiteDatabase db = dbHelper.openDatabase();

		ContentValues dbContentVals = new ContentValues();
		dbContentVals.put("rawid", rawid);
		db.update("appointment", dbContentVals, "_id = ?", new String[] {String.valueOf(id)});
		
		dbHelper.closeDatabase(db);
	}
	
	/**
	 * Soft-deletes a customer: the row keeps its data but gets deleted = 1 and the current time as
	 * modifieddate, so prepareForSyncToBackend, which selects on modifieddate later than the last
	 * sync, sends the deletion. The customer's interests and trade-ins are marked the same way;
	 * notes, contact infos and appointments are left as they are.
	 */
	public void deleteCustomer(String id) throws Exception {
		Log.d("NGY", "deleteCustomer 1: ");
		SQLiteDatabase db = dbHelper.openDatabase();

		// An exception anywhere before setTransactionSuccessful leaves the transaction unmarked,
		// so endTransaction in the finally block rolls back the customer update.
		db.beginTransaction();	
		
		try{
			ContentValues dbContentVals = new ContentValues();
			dbContentVals.put("modifieddate", new Date().getTime());
			dbContentVals.put("deleted", 1);
			db.update("customer", dbContentVals, "_id = ?", new String[] {String.valueOf(id)});
					
			// The lookup does not filter on deleted, so children already marked deleted are marked
			// again and get a newer modifieddate. Both the lookups and the per-row deletes open
			// their own handles through dbHelper while this one is still open.
			List<Interest> interests = getAllCustomerInterestsBy("idtcustomer", id);
			for (Interest i: interests) {
				deleteInterest(i);
			}
			
			List<TradeIn> tradeins = getAllCustomerTradeInsBy("idtcustomer", id);
			for (TradeIn i: tradeins) {
				deleteTradeIn(i);
			}
			
			Log.d("NGY", "deleteCustomer 2: ");
			db.setTransactionSuccessful();	
		}catch(Exception ex){		
			throw ex;
		}finally{
			db.endTransaction();
			dbHelper.closeDatabase(db);	
		}
		
	}
	
	/**
	 * Marks the passed Interest itself as deleted with a new modifieddate, so the caller's object
	 * stays changed, then writes all its columns except _id to the row with its id. Because every
	 * other column comes from the object, any value in it that differs from the row, createddate
	 * included, overwrites the row.
	 */
	public void deleteInterest(Interest interest) {
		SQLiteDatabase db = dbHelper.openDatabase();
		
		// The handle is closed only inside this branch; when openDatabase gives null nothing is
		// written and nothing needs closing.
		if (db != null) {
			interest.setDeleted(true);
			interest.setModifiedDate(new Date().getTime());
			ContentValues dbContentVals = this
					.customerInterestToContentValues(interest, false);
			db.update("interest", dbContentVals, "_id = ?",
					new String[] {String.valueOf(interest.getId())});
			dbHelper.closeDatabase(db);
		}
		
	}
	
	/**
	 * Trade-in counterpart of deleteInterest: the passed object is marked deleted with a new
	 * modifieddate and all its columns except _id overwrite the row, createddate included.
	 */
	public void deleteTradeIn(TradeIn tradeIn) {
		SQLiteDatabase db = dbHelper.openDatabase();
		
		if (db != null) {
			tradeIn.setDeleted(true);
			tradeIn.setModifiedDate(new Date().getTime());
			ContentValues dbContentVals = this
					.tradeInToContentValues(tradeIn, false);
			db.update("tradein", dbContentVals, "_id = ?",
					new String[] {String.valueOf(tradeIn.getId())});
			dbHelper.closeDatabase(db);
		}
		
	}
	
	/**
	 * Soft-deletes an appointment together with every row whose linkedid equals its id, which are
	 * the repeats saveDataSyncPayload generates from it. Setting calsync to 1 makes
	 * getAllAppointmentsForSync with calsync 1 return these rows.
	 */
	public void deleteAppointment(String id) throws Exception {		
		Log.d("NGY", "deleteAppointment 1: "+id);
		SQLiteDatabase db = dbHelper.openDatabase();

		db.beginTransaction();	
		
		try{
			ContentValues dbContentVals = new ContentValues();
			dbContentVals.put("modifieddate", new Date().getTime());
			dbContentVals.put("deleted", 1);
			dbContentVals.put("calsync", 1);
			db.update("appointment", dbContentVals, "_id = ? OR linkedid = ? ", new String []{id,id});
			
			Log.d("NGY", "deleteAppointment 2: ");
			db.setTransactionSuccessful();	
		}catch(Exception ex){
			throw ex;
		}finally{
			db.endTransaction();		
			dbHelper.closeDatabase(db);
		}
		
	}
	
	/**
	 * True when any customer row has this id; soft-deleted rows count too, since deleted is not
	 * checked.
	 */
	public boolean isCustomerExist(String id){
		boolean exist = false;		
		SQLiteDatabase db = dbHelper.openDatabase();
		
		Cursor cursor = db .query("customer", new String[] {"_id"}, "_id = ?", new String[] {id}, null, null, null);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			exist = true;
			
			cursor.moveToNext();
		}
		
		cursor.close();
		dbHelper.closeDatabase(db);
		
		return exist;
	}
	
	/**
	 * Builds a where clause from the set fields of criteria; a null criteria, or one with nothing
	 * set, returns every customer row, deleted ones included. With extdb the caller's handle is
	 * used and left open; otherwise a handle is opened and closed here.
	 */
	public List<Customer> findCustomerByCriteria(Customer criteria, SQLiteDatabase extdb){
		List<Customer> customers = new ArrayList<Customer>();
		
		SQLiteDatabase db;
		if (extdb == null)
			db = dbHelper.openDatabase();
		else
			db = extdb;
		
		StringBuffer cri = new StringBuffer();
		ArrayList <String> crival = new ArrayList<String>(10);
		
		if (criteria != null){
			// An exact id is used only when no id list is set, and the id list only when no exact
			// id is set, so setting both drops both filters.
			if (criteria.getSearchByIds() == null && criteria.getIdtCustomer() != null && !criteria.getIdtCustomer().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("_id = ?");
				crival.add(criteria.getIdtCustomer());
			}
			
			// A phonebooksync of 0 means no filter, so this condition can only select rows whose
			// flag is non-zero.
			if (criteria.getPhonebooksync() != 0){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("phonebooksync = ?");
				crival.add(criteria.getPhonebooksync()+"");
			}
			
			// The id list is inlined as given, so it must already be quoted and comma-separated.
			// Its joiner depends on isSearchByIdsIsOr: with phonebooksync 1 and ids 'a','b' in or
			// mode the clause is phonebooksync = ? or _id in ('a','b') with the single argument 1.
			if (criteria.getIdtCustomer() == null && criteria.getSearchByIds() != null && !criteria.getSearchByIds().equals("")){
				if (cri.length()>0)
					cri.append(" "+ (criteria.isSearchByIdsIsOr()? "or":"and")+ " ");
				
				cri.append("_id in ("+criteria.getSearchByIds()+")");
			}
			
		}

		// Rows are mapped by cursorToCustomer, whose fixed indexes assume the column order of
		// DbHelper.CUSTOMER_ALL_COLS.
		Cursor cursor = db .query("customer", DbHelper.CUSTOMER_ALL_COLS, 
					cri.length() > 0 ? cri.toString() : null, 
					crival.size() > 0 ? crival.toArray(new String[crival.size()]) : null, 
					null, null, null);
			
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Customer customer = cursorToCustomer(cursor);
			customers.add(customer);
			cursor.moveToNext();
		}
		
		cursor.close();
		if (extdb == null)
			dbHelper.closeDatabase(db);
		
		return customers;
	}
	
	/**
	 * Returns the non-deleted appointments of the customer set on the passed object, in table
	 * order; String.valueOf turns a null customer into the text null, which is then bound as the
	 * argument.
	 */
	public List<Appointment> getAllCustomerAppointmentForListView(Appointment appointment) {
		SQLiteDatabase db = dbHelper.openDatabase();
		List<Appointment> interests = new ArrayList<Appointment>();

		String custid = String.valueOf(appointment.getCustomer());
		String query = "SELECT * FROM appointment WHERE idtcustomer = ? AND deleted = 0";

        Cursor cursor = db.rawQuery(query, new String[] {custid});

        // getCount is checked first because the do-while maps the current row before moving, and
        // an empty cursor has no current row.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                interests.add(cursorToAppointment(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.closeDatabase(db);
        
        return interests;
	}

	/**
	 * Returns null when no row has this id or the row is soft-deleted; when several rows match,
	 * only the first is mapped.
	 */
	public Appointment findAppointmentById(String apptId) {
		SQLiteDatabase db = dbHelper.openDatabase();
		Appointment retVal = null;

		String query = "SELECT * FROM appointment WHERE _id = ? AND deleted = 0";
		
		Cursor cursor = db.rawQuery(query, new String[] {apptId});
        if( cursor.moveToFirst()) {
            retVal = cursorToAppointment(cursor);
        }

        cursor.close();
        dbHelper.closeDatabase(db);
        
        return retVal;
	}

	/**
	 * Joins the set fields of criteria with and; a null or empty criteria returns all
	 * appointments, deleted ones included, in the given orderby, where null leaves the order to
	 * SQLite. saveDataSyncPayload passes its own transaction handle, which is why the handle is
	 * closed only when extdb is null.
	 */
	public List<Appointment> findAppointmentByCriteria(Appointment criteria, SQLiteDatabase extdb, String orderby){
		List<Appointment> appointments = new ArrayList<Appointment>();
		
		SQLiteDatabase db;
		if (extdb == null)
			db = dbHelper.openDatabase();
		else
			db = extdb;
		
		StringBuffer cri = new StringBuffer();
		ArrayList <String> crival = new ArrayList<String>(10);
		
		if (criteria != null){
			if (criteria.getId() != null && !criteria.getId().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("_id = ?");
				crival.add(criteria.getId());
			}
			
			// The id list goes into the SQL as quoted literals rather than ? arguments; for ids a
			// and b'c the clause is _id in ('a','b''c').
			if (criteria.getSearchIds() != null && criteria.getSearchIds().size() >0 ) {
				ArrayList<String> arrids = criteria.getSearchIds();
				StringBuffer strids = new StringBuffer();
				for (String id: arrids) {
					if (strids.length() >0)
						strids.append(",");
					// quotes in ids are doubled so they stay inside the SQL literal
					strids.append("'"+String.valueOf(id).replace("'", "''")+"'");
				}
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("_id in ("+strids.toString()+")");
			}
			
			
			if (criteria.getCustomer() != null && !criteria.getCustomer().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("idtcustomer = ?");
				crival.add(criteria.getCustomer());
			}
			
			// Both date columns are compared with the same timestamp, so a row counts when it was
			// created or modified strictly after it.
			if (criteria.getSearchGtLastSyncDate() != null) {
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("(createddate > ? or modifieddate > ?)");
				crival.add(criteria.getSearchGtLastSyncDate()+"");
				crival.add(criteria.getSearchGtLastSyncDate()+"");
			}
			
			if (criteria.getCalsync() != null) {
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("calsync = ?");
				crival.add(criteria.getCalsync()+"");
			}
			
			// deleted is a Boolean here: null adds no filter, while true and false become 1 and 0.
			if (criteria.getDeleted() != null) {
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("deleted = ?");
				crival.add((criteria.getDeleted()? 1: 0)+"");
			}

		}

		
		String cristr;
		if (cri.length() > 0)
			cristr = cri.toString();
		else
			cristr = null; 

		Cursor cursor = null;
		try {
			cursor = db .query("appointment", DbHelper.APPOINTMENT_ALL_COLS, 
							cristr, 
							crival.size() > 0 ? crival.toArray(new String[crival.size()]) : null, 
							null, null, orderby);
			
			// Returning inside the try still runs the finally block, so the cursor and a
			// self-opened handle are closed on this path too.
			if (cursor.getCount() == 0) {
				return appointments;
			}
				
			cursor.moveToFirst();
			
			do {
				appointments.add(this.cursorToAppointment(cursor));
			}
			while (cursor.moveToNext());
		}
		finally {
			if (cursor != null)
				cursor.close();
			if (extdb == null)
				dbHelper.closeDatabase(db);
		}

		return appointments;
	}
	
	/**
	 * Note version of findCustomerByCriteria: exact id, one customer or a quoted customer list,
	 * and a non-zero phonebooksync flag, joined with and. There is no deleted filter, so matching
	 * notes are returned whether deleted or not.
	 */
	public List<Note> findNoteByCriteria(Note criteria, SQLiteDatabase extdb){
		List<Note> notes = new ArrayList<Note>();
		
		SQLiteDatabase db;
		if (extdb == null)
			db = dbHelper.openDatabase();
		else
			db = extdb;
		
		StringBuffer cri = new StringBuffer();
		ArrayList <String> crival = new ArrayList<String>(10);
		
		if (criteria != null){
			if (criteria.getIdtNotes() != null && !criteria.getIdtNotes().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("_id = ?");
				crival.add(criteria.getIdtNotes());
			}
			
			// The single customer and the customer list exclude each other like the id fields of
			// findCustomerByCriteria; setting both drops both.
			if (criteria.getSearchCustomerIn() == null && criteria.getCustomer() != null && !criteria.getCustomer().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("idtcustomer = ?");
				crival.add(criteria.getCustomer());
			}
			
			if (criteria.getCustomer() == null && criteria.getSearchCustomerIn() != null && !criteria.getSearchCustomerIn().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				// The list is inlined as given and must already be quoted, as
				// getContactEntriesNeedToSyncToPhonebook builds it.
				cri.append("idtcustomer in ("+criteria.getSearchCustomerIn()+")");
			}
			
			if (criteria.getPhonebooksync() != 0){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("phonebooksync = ?");
				crival.add(criteria.getPhonebooksync()+"");
			}
		}

		Cursor cursor = db .query("note", DbHelper.NOTE_ALL_COLS, 
					cri.length() > 0 ? cri.toString() : null, 
					crival.size() > 0 ? crival.toArray(new String[crival.size()]) : null, 
					null, null, null);
			
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Note note = cursorToNote(cursor);
			notes.add(note);
			cursor.moveToNext();
		}
		
		cursor.close();
		if (extdb == null)
			dbHelper.closeDatabase(db);
		
		return notes;
	}
	
	/**
	 * Contact info version of findNoteByCriteria. Any non-null criteria also adds deleted = ? from
	 * isDeleted, so a fresh criteria object selects by whatever deleted value it starts with; only
	 * a null criteria returns rows regardless of deleted.
	 */
	public List<ContactInfo> findContactInfoByCriteria(ContactInfo criteria, SQLiteDatabase extdb){
		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		
		SQLiteDatabase db;
		if (extdb == null)
			db = dbHelper.openDatabase();
		else
			db = extdb;
		
		StringBuffer cri = new StringBuffer();
		ArrayList <String> crival = new ArrayList<String>(10);
		
		if (criteria != null){
			if (criteria.getIdtContactInfo() != null && !criteria.getIdtContactInfo().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("_id = ?");
				crival.add(criteria.getIdtContactInfo());
			}
			
			if (criteria.getSearchCustomerIn() == null && criteria.getCustomer() != null && !criteria.getCustomer().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("idtcustomer = ?");
				crival.add(criteria.getCustomer());
			}
			
			if (criteria.getCustomer() == null && criteria.getSearchCustomerIn() != null && !criteria.getSearchCustomerIn().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("idtcustomer in ("+criteria.getSearchCustomerIn()+")");
			}
			
			if (criteria.getCustomer() == null && criteria.getSearchCustomerIn() != null && !criteria.getSearchCustomerIn().equals("")){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("idtcustomer in ("+criteria.getSearchCustomerIn()+")");
			}
			
			if (criteria.getPhonebooksync() != 0){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("phonebooksync = ?");
				crival.add(criteria.getPhonebooksync()+"");
			}
			
			// Appended unconditionally inside the non-null branch, so the where clause is never
			// empty when a criteria is given.
			if (cri.length()>0)
				cri.append(" and ");
			
			cri.append("deleted = ?");
			crival.add((criteria.isDeleted()? 1:0) + "");
		}

		Cursor cursor = db .query("contactinfo", DbHelper.CONTACTINFO_ALL_COLS, 
						cri.length() > 0 ? cri.toString() : null, 
						crival.size() > 0 ? crival.toArray(new String[crival.size()]) : null, 
						null, null, null);
			
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			ContactInfo contactInfo = cursorToContactInfo(cursor);
			contactInfos.add(contactInfo);
			cursor.moveToNext();
		}
		
		cursor.close();
		if (extdb == null)
			dbHelper.closeDatabase(db);
		
		return contactInfos;
	}
	
	/**
	 * Sets calsync back to 0 on the one appointment row with the appointment's id; rows linked to
	 * it through linkedid keep their flag.
	 */
	public void resetCalSync(Appointment appointment) throws Exception {
		SQLiteDatabase db = dbHelper.openDatabase();
		db.beginTransaction();
		
		try{
			ContentValues dbContentVals = new ContentValues();
			dbContentVals.put("calsync", 0);
			
			db.update("appointment", dbContentVals, "_id = ?", new String[] {String.valueOf(appointment.getId())});
			
			db.setTransactionSuccessful();
		}catch(Exception ex){
			Log.e("NGY", "resetCalSync: "+ ex.toString(), ex);
			throw ex;
		}finally{
			db.endTransaction();
			dbHelper.closeDatabase(db);
		}

	}
	
	/**
	 * Clears the phonebooksync flag on a customer and on the notes and contact infos carried in
	 * the entry, all in one transaction, so either every flag is cleared or none is. The customer
	 * id comes from the embedded Customer when present, otherwise from getCustid.
	 */
	public void resetPhonebookSync(ContactEntry contactEntry) throws Exception {
		SQLiteDatabase db = dbHelper.openDatabase();
		db.beginTransaction();

		try{
			ContentValues dbContentVals = new ContentValues();
			dbContentVals.put("phonebooksync", 0);
			
			String custid;
			if (contactEntry.getCustomer() != null)
				custid = contactEntry.getCustomer().getIdtCustomer();
			else
				custid = contactEntry.getCustid();
			
			db.update("customer", dbContentVals, "_id = ?", new String[] {String.valueOf(custid)});
			
			
			// Only the notes listed in the entry are cleared; other notes of the same customer
			// keep their flag.
			if (contactEntry.getNotes()  != null && contactEntry.getNotes() .length>0){
				ContentValues dbContentVals1 = new ContentValues();
				dbContentVals1.put("phonebooksync" , 0);
				
				for (Note note: contactEntry.getNotes()) {
					db.update("note", dbContentVals1, "_id = ?", new String[] {String.valueOf(note.getIdtNotes())});
				}
			}
			
			if (contactEntry.getContactInfos() != null && contactEntry.getContactInfos().length>0){
				ContentValues dbContentVals1 = new ContentValues();
				dbContentVals1.put("phonebooksync", 0);
				
				for (ContactInfo contactInfo: contactEntry.getContactInfos()) {
					db.update("contactinfo", dbContentVals1, "_id = ?", new String[] {String.valueOf(contactInfo.getIdtContactInfo())});
				}
			}
			
			db.setTransactionSuccessful();
		}catch(Exception ex){
			Log.e("NGY", "resetPhonebookSync: "+ex.toString(), ex);
			throw ex;
		}finally{
			db.endTransaction();
			dbHelper.closeDatabase(db);
		}

	}
	
	/**
	 * Writes one incoming sync payload in a single transaction: lookup tables first, then
	 * customers, vsm numbers, customer logs, notes, contact infos, interests, trade-ins and
	 * appointments. Customers, notes, contact infos, interests and trade-ins are upserted by _id,
	 * inserting unknown ids and updating known ones. When markPhonebookSync is true those rows get
	 * phonebooksync 1 and appointments get calsync 1 before saving. An exception that leaves the
	 * outer try is logged and rethrown, and endTransaction then rolls everything back.
	 */
	public void saveDataSyncPayload(DataSyncPayload payload, boolean markPhonebookSync) throws Exception{
		Log.d("NGY", "CustomerDataSource call saveDataSyncPayload...");
		SQLiteDatabase db = dbHelper.openDatabase();


		db.beginTransaction();

		try{
			// The lookup data sources receive this handle, so their writes fall into the same
			// transaction and roll back with it.
			SpecificationDataSource specDataSource = SpecificationDataSource.getInstance(mContext);

			specDataSource.saveSpecificationGroup(payload, db);
			specDataSource.saveSpecificationField(payload, db);
			specDataSource.saveSpecificationVariant(payload, db);
			specDataSource.saveSpecificationVariantField(payload, db);
			
			
			LeadSourceDataSource.getInstance(mContext).saveBean(payload.getLeadSourcePayloads(), db);
			CustomerTypeDataSource.getInstance(mContext).saveBean(payload.getCustomerTypePayloads(), db);
			ProvinceDataSource.getInstance(mContext).saveBean(payload.getProvincePayloads(), db);
			DistrictDataSource.getInstance(mContext).saveBean(payload.getDistrictPayloads(), db);
			CurrentVehicleDataSource.getInstance(mContext).saveBean(payload.getCurrentVehiclesPayloads(), db);
			CustomerLostDataSource.getInstance(mContext).saveBean(payload.getCustomerLostsPayloads(), db);
			
			Customer[]  customers  = payload.getCustomerPayloads();
			if (customers != null && customers.length>0){
				Log.d("NGY", "saveDataSyncPayload customers sync size: "+customers.length);
				// Each customer is saved in its own try block: a failure is printed and the loop
				// moves on, so one bad customer does not roll back the payload.
				for (Customer customer: customers) {
					try{						
						// Every incoming customer gets an empty customertype before saving,
						// whatever the payload carried.
						customer.setCustomerType("");
						if (markPhonebookSync)
							customer.setPhonebooksync(1);
						
						boolean exist = false;
						
						// Existence is checked with a query on this handle rather than
						// isCustomerExist, which would open and close a handle of its own.
						Cursor cursor = db .query("customer", new String[] {"_id"}, "_id = ?", 
								new String[] {customer.getIdtCustomer()}, null, null, null);
						cursor.moveToFirst();
						
						while (!cursor.isAfterLast()) {
							exist = true;
							
							cursor.moveToNext();
						}
						
						cursor.close();
						
						System.out.println("event 2: "+exist);
						
						// A new id is inserted with _id and createddate; a known id is updated
						// with every other column, so the stored createddate is kept.
						if (!exist){
							ContentValues dbContentVals = customerToContentValues(customer, true);
							db.insertOrThrow("customer" , null, dbContentVals);
						}else{
							ContentValues dbContentVals = customerToContentValues(customer, false);
							db.update("customer", dbContentVals, "_id = ?", new String[] {String.valueOf(customer.getIdtCustomer())});
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The vsm payload only carries vsm numbers: each entry updates vsmcustomerid and
			// vsmleadid of an existing customer and creates nothing, so ids without a row change
			// nothing. One ContentValues can be reused because each pass overwrites the same two
			// keys.
			Customer[]  vsmDetails  = payload.getVsmPayloads();
			if (vsmDetails != null && vsmDetails.length>0){
				Log.d("NGY", "saveDataSyncPayload vsm sync size: "+vsmDetails.length);
				ContentValues dbContentVals = new ContentValues();
				for (Customer vsmDetail: vsmDetails) {
					dbContentVals.put("vsmcustomerid", vsmDetail.getVsmCustomerNo());
					dbContentVals.put("vsmleadid", vsmDetail.getVsmLeadNo());
					db.update("customer", dbContentVals, "_id = ?", new String[] {String.valueOf(vsmDetail.getIdtCustomer())});
				}
			}
			
			// Customer logs are only inserted, never updated; an insert that throws is logged and
			// skipped so the rest of the payload still saves.
			CustomerLog[] custLogs  = payload.getCustomerLogPayloads();
			if (custLogs != null && custLogs.length>0){
				for (CustomerLog custLog: custLogs) {
					try{
						ContentValues dbContentVals = customerLogToContentValues(custLog, true);
						db.insertOrThrow("customerlog" , null, dbContentVals);
					}catch (Exception ex){
						Log.e("NGY", "saveDataSyncPayload unable to insert customer log due to "+ ex.toString());
						ex.printStackTrace();
					}

				}
			}
			
			// Notes have no per-row catch: an exception here leaves the outer try and rolls back
			// the whole payload, customers included. Updates keep the stored createddate.
			Note[]  notes  = payload.getNotePayloads();
			if (notes != null && notes.length>0){
				for (Note note: notes) {
					if (markPhonebookSync)
						note.setPhonebooksync(1);
					
					boolean exist = false;
					
					Cursor cursor = db .query("note", new String[] {"_id"}, "_id = ?", 
							new String[] {note.getIdtNotes()}, null, null, null);
					cursor.moveToFirst();
					
					while (!cursor.isAfterLast()) {
						exist = true;
						
						cursor.moveToNext();
					}
					
					cursor.close();
					
					if (!exist){
						ContentValues dbContentVals = noteToContentValues(note, true);
						db.insertOrThrow("note" , null, dbContentVals);
					}else{
						ContentValues dbContentVals = noteToContentValues(note, false);
						db.update("note", dbContentVals, "_id = ?", new String[] {String.valueOf(note.getIdtNotes())});
					}
				}
			}
			
			// Same upsert as notes; a contact info that fails also aborts the whole transaction.
			ContactInfo[]  contactInfos  = payload.getContactInfoPayloads();
			if (contactInfos != null && contactInfos.length>0){
				for (ContactInfo contactInfo: contactInfos) {
					if (markPhonebookSync)
						contactInfo.setPhonebooksync(1);
					
					boolean exist = false;
					
					Cursor cursor = db .query("contactinfo", new String[] {"_id"}, "_id = ?", 
							new String[] {contactInfo.getIdtContactInfo()}, null, null, null);
					cursor.moveToFirst();
					
					while (!cursor.isAfterLast()) {
						exist = true;
						
						cursor.moveToNext();
					}
					
					cursor.close();
					
					if (!exist){
						ContentValues dbContentVals = contactInfoToContentValues(contactInfo, true);
						db.insertOrThrow("contactinfo" , null, dbContentVals);
					}else{
						ContentValues dbContentVals = contactInfoToContentValues(contactInfo, false);
						db.update("contactinfo", dbContentVals, "_id = ?", new String[] {String.valueOf(contactInfo.getIdtContactInfo())});
					}
				}
			}
			
			// The stock repositories are used only to fill in interests that arrive without model,
			// variant and colour.
			StockCarRepository stockCarRepository = new StockCarRepository(mContext);
			
			StockInfoLocRepository stockInfoLocRepository = new StockInfoLocRepository(mContext);
			
			Interest[] interests = payload.getCustomerInterestPayloads();
			if (interests != null && interests.length > 0) {
				for (Interest interest : interests) {
					// When all three descriptive fields are null they are looked up by product
					// config id: the first stock info row gives the car id and colour name, and
					// that car gives the model and variant names. Without a stock info row the
					// fields stay null.
					if (interest.getModel() == null && interest.getVariant() == null && interest.getColor() == null) {
						List<StockInfoDetails> l = stockInfoLocRepository.findBy("product_config_id", interest.getProductConfigId());
						if (l != null && l.size()>0) {
							StockInfoDetails  details = l.get(0);
							if(details != null){
								StockCar car = stockCarRepository.find(Long.valueOf(details.getCarId()));
								interest.setModel(car.getModelName());
								interest.setVariant(car.getVariantName());
								interest.setColor(details.getColorName());
							}
						}					
					}
					
					if (markPhonebookSync)
						interest.setPhonebooksync(1);
					
					boolean exist = false;
					
	                Cursor cursor = db.query("interest", new String[] { "_id" },
	                                "_id = ?", new String[] { interest.getId() }, null, null, null);
	                cursor.moveToFirst();

	                while (!cursor.isAfterLast()) {
	                    exist = true;

	                    cursor.moveToNext();
	                }

	                cursor.close();

	                if (!exist) {
	                    ContentValues dbContentVals = customerInterestToContentValues(interest, true);
	                    db.insertOrThrow("interest", null, dbContentVals);
	                } else {
	                    ContentValues dbContentVals = customerInterestToContentValues(interest, false);
	                    db.update("interest", dbContentVals, "_id = ?",
	                            new String[] { String.valueOf(interest.getId()) });
	                }
	            }
	        }
			
			// Trade-ins follow the interest upsert without the stock lookup; as with interests, an
			// update also writes createddate from the payload.
			TradeIn[] tradeins = payload.getTradeInInfoPayloads();
			if (tradeins != null && tradeins.length > 0) {
				for (TradeIn tradeIn : tradeins) {
					if (markPhonebookSync)
						tradeIn.setPhonebooksync(1);
					
					boolean exist = false;
					
					Cursor cursor = db.query("tradein", new String[] { "_id" },
	                                "_id = ?", new String[] { tradeIn.getId() }, null, null, null);
		            cursor.moveToFirst();
		
		            while (!cursor.isAfterLast()) {
		                exist = true;
		
		                cursor.moveToNext();
		            }
		
		            cursor.close();
		
		            if (!exist) {
		                ContentValues dbContentVals = tradeInToContentValues(tradeIn, true);
		                db.insertOrThrow("tradein", null, dbContentVals);
		            } else {
		                ContentValues dbContentVals = tradeInToContentValues(tradeIn, false);
		                db.update("tradein", dbContentVals, "_id = ?",
		                        new String[] { String.valueOf(tradeIn.getId()) });
		            }
		        }
		    }
			
			// All payload ids go into one id list so existing rows are fetched in a single query;
			// findAppointmentByCriteria leaves this passed handle open.
			Appointment[] appointments = payload.getAppointmentPayloads();
			if (appointments != null && appointments.length > 0) {
				Log.d("NISSAN", "saveDataSyncPayload appointments sync size: "
						+ appointments.length);
				
				Appointment appointmentCriteria = new Appointment();
				appointmentCriteria.setSearchIds(new ArrayList<String>(appointments.length));
				for (Appointment appointment : appointments) {
					appointmentCriteria.getSearchIds().add(appointment.getId());
				}
				List<Appointment> currentDbAppointments = findAppointmentByCriteria(appointmentCriteria, db, null);

				for (Appointment appointment : appointments) {
					Log.d("NISSAN", "appointment markPhonebookSync: "+appointment.getTitle()+", "+markPhonebookSync);
					
					if (markPhonebookSync)
						appointment.setCalsync(1);
					
					boolean exist = false;

					// exist is true when a stored row has the same id, compared with equals on the
					// stored id.
					if (currentDbAppointments != null) {
						for (Appointment dbAppointment : currentDbAppointments) {
							if (dbAppointment.getId().equals(appointment.getId())) {
								exist = true;
								break;
							}
						}
					}
					
					// a deleted appointment is marked deleted together with its repeats
					if(appointment.getDeleted())
					{
						ContentValues dbContentVals = appointmentToContentValues(appointment, true);
						Log.d("NISSAN", "appointment deleting...");
						db.update("appointment", dbContentVals, "_id = ? OR linkedid = ? ", new String []{appointment.getId(),appointment.getId()});
					}
					else
					{
						Log.d("NISSAN", "appointment inserting... : rep= "+appointment.getRepetitionIndex());
						ContentValues dbContentVals = appointmentToContentValues(appointment, true);	
						// Only a new appointment is expanded into repeats; a known one is updated
						// instead and generates none. repetitionIndex picks the step: 1 daily, 2
						// daily without Saturday and Sunday, 3 every 7 days, 4 every 14, 5 every
						// 28, 6 monthly and 7 yearly; any other value stores the single row.
						if (!exist) {
							db.insertOrThrow("appointment", null, dbContentVals);
							
							// Daily for one year: startItterate only counts passes up to a year
							// after the end time, while start and end carry the stored times. For
							// a one-hour appointment on day 0 the loop runs for days 0 to 365, 366
							// passes outside a leap year, and because start moves before each
							// insert the copies fall on days 1 to 366. Copies also store
							// repetitionindex 1 from the original.
							if(appointment.getRepetitionIndex() == 1)
							{
								Calendar start = Calendar.getInstance(Locale.UK);
								Date datestart = new Date(appointment.getFrom());
								start.setTime(datestart);
								
								Calendar end = Calendar.getInstance(Locale.UK);
								Date dateend = new Date(appointment.getTo());
								end.setTime(dateend);
						
								Calendar endYear = (Calendar) end.clone();
								endYear.add(Calendar.YEAR, 1);
								
								Calendar startItterate = (Calendar) start.clone();
								String appid = appointment.getId();
								for(Date d = startItterate.getTime(); startItterate.before(endYear);startItterate.add(Calendar.DATE, 1), d = startItterate.getTime()) {
									// tempObject is the payload object itself, so each pass
									// changes it: its id becomes empty and linkedid becomes the
									// original id captured before the loop, which is how
									// deleteAppointment and the update branch find the copies.
									Appointment tempObject = appointment; 
									System.out.println("rep 1: "+start.getTime());
									System.out.println("rep 2: "+end.getTime());
									System.out.println("rep 3: "+tempObject.getId()+" :"+tempObject.getLinkedid());
									tempObject.setLinkedid(appid); 
									tempObject.setId("");
									
									// Adding to DAY_OF_WEEK moves the calendar forward by whole
									// days, the same as DATE, carrying into the next month and
									// year.
									start.add(Calendar.DAY_OF_WEEK, 1);
									end.add(Calendar.DAY_OF_WEEK, 1);
									tempObject.setFrom(start.getTimeInMillis());
									tempObject.setTo(end.getTimeInMillis());
									ContentValues dbContentVals1 = appointmentToContentValues(tempObject, true);
									db.insertOrThrow("appointment", null, dbContentVals1);
								}
								
							}
							else if(appointment.getRepetitionIndex() == 2)
							{
								// Weekdays for one year: the loop makes the same passes as the
								// daily case, but a copy is inserted only when the moved start is
								// neither Saturday (7) nor Sunday (1) in Calendar's numbering, so
								// a weekend pass advances the times without producing a row.
								Calendar start = Calendar.getInstance(Locale.UK);
								Date datestart = new Date(appointment.getFrom());
								start.setTime(datestart);
								
								Calendar end = Calendar.getInstance(Locale.UK);
								Date dateend = new Date(appointment.getTo());
								end.setTime(dateend);
						
								Calendar endYear = (Calendar) end.clone();
								endYear.add(Calendar.YEAR, 1);
								
								Calendar startItterate = (Calendar) start.clone();
								String appid = appointment.getId();
								for(Date d = startItterate.getTime(); startItterate.before(endYear);startItterate.add(Calendar.DATE, 1), d = startItterate.getTime()) {
									Appointment tempObject = appointment; 
									System.out.println("rep 1: "+start.getTime());
									System.out.println("rep 2: "+end.getTime());
									System.out.println("rep 3: "+tempObject.getId()+" :"+tempObject.getLinkedid());
									tempObject.setLinkedid(appid); 
									tempObject.setId("");
									
									start.add(Calendar.DAY_OF_WEEK, 1);
									end.add(Calendar.DAY_OF_WEEK, 1);
									tempObject.setFrom(start.getTimeInMillis());
									tempObject.setTo(end.getTimeInMillis());
									
									// weekdays only: skip Saturday and Sunday
									if(start.get(Calendar.DAY_OF_WEEK) != 7 && start.get(Calendar.DAY_OF_WEEK) != 1) {
										ContentValues dbContentVals1 = appointmentToContentValues(tempObject, true);
										db.insertOrThrow("appointment", null, dbContentVals1);
									}									
								}
								
							}
							else if(appointment.getRepetitionIndex() == 3)
							{
								// Weekly: counter and times both step 7 days. From day 0 the
								// counter takes days 0, 7 and on up to 364, 53 passes before the
								// one-year bound, so the copies run from day 7 to day 371.
								Calendar start = Calendar.getInstance(Locale.UK);
								Date datestart = new Date(appointment.getFrom());
								start.setTime(datestart);
								
								Calendar end = Calendar.getInstance(Locale.UK);
								Date dateend = new Date(appointment.getTo());
								end.setTime(dateend);
						
								Calendar endYear = (Calendar) end.clone();
								endYear.add(Calendar.YEAR, 1);
								
								Calendar startItterate = (Calendar) start.clone();
								String appid = appointment.getId();
								for(Date d = startItterate.getTime(); startItterate.before(endYear);startItterate.add(Calendar.DATE, 7), d = startItterate.getTime()) {
									Appointment tempObject = appointment; 
									System.out.println("rep 1: "+start.getTime());
									System.out.println("rep 2: "+end.getTime());
									System.out.println("rep 3: "+tempObject.getId()+" :"+tempObject.getLinkedid());
									tempObject.setLinkedid(appid); 
									tempObject.setId("");
									
									start.add(Calendar.DAY_OF_WEEK, 7);
									end.add(Calendar.DAY_OF_WEEK, 7);
									tempObject.setFrom(start.getTimeInMillis());
									tempObject.setTo(end.getTimeInMillis());
									
									ContentValues dbContentVals1 = appointmentToContentValues(tempObject, true);
									db.insertOrThrow("appointment", null, dbContentVals1);
								}
								
							}
							else if(appointment.getRepetitionIndex() == 4)
							{
								// Every 14 days: the counter takes days 0, 14 and on up to 364, 27
								// passes, giving copies from day 14 to day 378.
								Calendar start = Calendar.getInstance(Locale.UK);
								Date datestart = new Date(appointment.getFrom());
								start.setTime(datestart);
								
								Calendar end = Calendar.getInstance(Locale.UK);
								Date dateend = new Date(appointment.getTo());
								end.setTime(dateend);
						
								Calendar endYear = (Calendar) end.clone();
								endYear.add(Calendar.YEAR, 1);
								
								Calendar startItterate = (Calendar) start.clone();
								String appid = appointment.getId();
								for(Date d = startItterate.getTime(); startItterate.before(endYear);startItterate.add(Calendar.DATE, 14), d = startItterate.getTime()) {
									Appointment tempObject = appointment; 
									System.out.println("rep 1: "+start.getTime());
									System.out.println("rep 2: "+end.getTime());
									System.out.println("rep 3: "+tempObject.getId()+" :"+tempObject.getLinkedid());
									tempObject.setLinkedid(appid); 
									tempObject.setId("");
									
									start.add(Calendar.DAY_OF_WEEK, 14);
									end.add(Calendar.DAY_OF_WEEK, 14);
									tempObject.setFrom(start.getTimeInMillis());
									tempObject.setTo(end.getTimeInMillis());
									
									ContentValues dbContentVals1 = appointmentToContentValues(tempObject, true);
									db.insertOrThrow("appointment", null, dbContentVals1);
								}
								
							}
							else if(appointment.getRepetitionIndex() == 5)
							{
								// Every 28 days: the counter takes days 0, 28 and on up to 364, 14
								// passes, giving copies from day 28 to day 392.
								Calendar start = Calendar.getInstance(Locale.UK);
								Date datestart = new Date(appointment.getFrom());
								start.setTime(datestart);
								
								Calendar end = Calendar.getInstance(Locale.UK);
								Date dateend = new Date(appointment.getTo());
								end.setTime(dateend);
						
								Calendar endYear = (Calendar) end.clone();
								endYear.add(Calendar.YEAR, 1);
								
								Calendar startItterate = (Calendar) start.clone();
								String appid = appointment.getId();
								for(Date d = startItterate.getTime(); startItterate.before(endYear);startItterate.add(Calendar.DATE, 28), d = startItterate.getTime()) {
									Appointment tempObject = appointment; 
									System.out.println("rep 1: "+start.getTime());
									System.out.println("rep 2: "+end.getTime());
									System.out.println("rep 3: "+tempObject.getId()+" :"+tempObject.getLinkedid());
									tempObject.setLinkedid(appid); 
									tempObject.setId("");
									
									start.add(Calendar.DAY_OF_WEEK, 28);
									end.add(Calendar.DAY_OF_WEEK, 28);
									tempObject.setFrom(start.getTimeInMillis());
									tempObject.setTo(end.getTimeInMillis());
									
									ContentValues dbContentVals1 = appointmentToContentValues(tempObject, true);
									db.insertOrThrow("appointment", null, dbContentVals1);
								}
								
							}
							else if(appointment.getRepetitionIndex() == 6)
							{
								// Monthly: the counter adds calendar months and reaches the start
								// plus 12 months, still before the end plus one year when start is
								// before end, so 13 passes give copies one to thirteen months
								// after the original. Calendar.add pins day 31 to the last day of
								// a shorter month, and later additions start from the pinned day.
								Calendar start = Calendar.getInstance(Locale.UK);
								Date datestart = new Date(appointment.getFrom());
								start.setTime(datestart);
								
								Calendar end = Calendar.getInstance(Locale.UK);
								Date dateend = new Date(appointment.getTo());
								end.setTime(dateend);
						
								Calendar endYear = (Calendar) end.clone();
								endYear.add(Calendar.YEAR, 1);
								
								Calendar startItterate = (Calendar) start.clone();
								String appid = appointment.getId();
								for(Date d = startItterate.getTime(); startItterate.before(endYear);startItterate.add(Calendar.MONTH, 1), d = startItterate.getTime()) {
									Appointment tempObject = appointment; 
									System.out.println("rep 1: "+start.getTime());
									System.out.println("rep 2: "+end.getTime());
									System.out.println("rep 3: "+tempObject.getId()+" :"+tempObject.getLinkedid());
									tempObject.setLinkedid(appid); 
									tempObject.setId("");
									
									start.add(Calendar.MONTH, 1);
									end.add(Calendar.MONTH, 1);
									tempObject.setFrom(start.getTimeInMillis());
									tempObject.setTo(end.getTimeInMillis());
									
									ContentValues dbContentVals1 = appointmentToContentValues(tempObject, true);
									db.insertOrThrow("appointment", null, dbContentVals1);
								}
								
							}
							else if(appointment.getRepetitionIndex() == 7)
							{
								// Yearly, and the only case with a ten-year bound: the counter
								// steps one year at a time and makes 11 passes when start is
								// before end, giving copies one to eleven years after the
								// original.
								Calendar start = Calendar.getInstance(Locale.UK);
								Date datestart = new Date(appointment.getFrom());
								start.setTime(datestart);
								
								Calendar end = Calendar.getInstance(Locale.UK);
								Date dateend = new Date(appointment.getTo());
								end.setTime(dateend);
						
								Calendar endYear = (Calendar) end.clone();
								endYear.add(Calendar.YEAR, 10);
								
								Calendar startItterate = (Calendar) start.clone();
								String appid = appointment.getId();
								for(Date d = startItterate.getTime(); startItterate.before(endYear);startItterate.add(Calendar.YEAR, 1), d = startItterate.getTime()) {
									Appointment tempObject = appointment; 
									System.out.println("rep 1: "+start.getTime());
									System.out.println("rep 2: "+end.getTime());
									System.out.println("rep 3: "+tempObject.getId()+" :"+tempObject.getLinkedid());
									tempObject.setLinkedid(appid); 
									tempObject.setId("");
									
									start.add(Calendar.YEAR, 1);
									end.add(Calendar.YEAR, 1);
									tempObject.setFrom(start.getTimeInMillis());
									tempObject.setTo(end.getTimeInMillis());
									
									ContentValues dbContentVals1 = appointmentToContentValues(tempObject, true);
									db.insertOrThrow("appointment", null, dbContentVals1);
								}
								
							}
						} else {
							// A known appointment is first rewritten in full under its own id; the
							// same values, minus the keys removed next, are then copied onto every
							// row linked to it.
							db.update("appointment", dbContentVals, "_id = ?", new String []{appointment.getId()});
							// repeats keep their own id, times and link to the original
							dbContentVals.remove("_id");
							dbContentVals.remove("linkedid");
							dbContentVals.remove("fromdt");
							dbContentVals.remove("todt");
							db.update("appointment", dbContentVals, "linkedid = ?", new String []{appointment.getId()});
						}
					}						
				}
			}
			
			db.setTransactionSuccessful();
		}catch(Exception ex){
			Log.e("NGY", "saveDataSyncPayload: "+ex.toString(), ex);
			throw ex;
		}finally{
			db.endTransaction();
			dbHelper.closeDatabase(db);
		}
		
		Log.d("NGY", "CustomerDataSource call saveDataSyncPayload completed");
	}
	
	/**
	 * Type 0 selects every table the two-argument version handles.
	 */
	public DataSyncPayload prepareForSyncToBackend(long lastsyncdate)
	{
		return this.prepareForSyncToBackend(lastsyncdate, 0);
	}
	
	/**
	 * Collects rows created or modified strictly after lastsyncdate into a payload for the
	 * backend. synctype picks the tables: 0 all, 1 customers with contact infos and interests, 3
	 * notes, 4 appointments, 5 customer logs, 7 trade-ins; other values return a payload with only
	 * the date set. Soft-deleted rows are included, which is how deletions reach the backend, and
	 * a table with no rows leaves its payload field unset rather than an empty array.
	 */
	public DataSyncPayload prepareForSyncToBackend(long lastsyncdate,int synctype){
		
		Log.d("NISSAN", "contact sync lastsyncdate = "+lastsyncdate);
		
		DataSyncPayload syncobj = new DataSyncPayload();	
		syncobj.setLastsyncdate(lastsyncdate);
		
		SQLiteDatabase db = dbHelper.openDatabase();

		if (synctype == 0 || synctype == 1){
			// With lastsyncdate 1000, a row created at 900 and modified at 1000 is skipped while
			// one modified at 1001 is sent, because both comparisons are strict.
			Cursor cursor = db .query("customer", DbHelper.CUSTOMER_ALL_COLS, 
					"(createddate > ? or modifieddate > ?)", 
					new String[] {lastsyncdate+"", lastsyncdate+""}, 
					null, null, null);
		
			List<Customer> customers = new ArrayList<Customer>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				Customer customer = cursorToCustomer(cursor);
				customers.add(customer);
				cursor.moveToNext();
			}
			
			cursor.close();
			
			if(customers.size() >0)
				syncobj.setCustomerPayloads(customers.toArray(new Customer[customers.size()]));
		}
		
		
		if (synctype == 0 || synctype == 1){
			Cursor cursor = db .query("contactinfo", DbHelper.CONTACTINFO_ALL_COLS, 
					"(createddate > ? or modifieddate > ?)", 
					new String[] {lastsyncdate+"", lastsyncdate+""}, 
					null, null, null);

			List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				ContactInfo contactInfo = cursorToContactInfo(cursor);
				contactInfos.add(contactInfo);
				cursor.moveToNext();
			}

			cursor.close();

			if(contactInfos.size() >0)
				syncobj.setContactInfoPayloads(contactInfos.toArray(new ContactInfo[contactInfos.size()]));
		}		
		
		if (synctype == 0 || synctype == 3){
			Cursor cursor = db .query("note", DbHelper.NOTE_ALL_COLS, 
					"(createddate > ? or modifieddate > ?)", 
					new String[] {lastsyncdate+"", lastsyncdate+""}, 
					null, null, null);

			List<Note> notes = new ArrayList<Note>();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				Note note = cursorToNote(cursor);
				notes.add(note);
				cursor.moveToNext();
			}

			cursor.close();

			if(notes.size() >0)
				syncobj.setNotePayloads(notes.toArray(new Note[notes.size()]));
		}
		
		if (synctype == 0 || synctype == 4){
			// locally generated repeats have an empty id and are not sent
			Cursor cursor = db .query("appointment", DbHelper.APPOINTMENT_ALL_COLS, 
					"(createddate > ? or modifieddate > ?) AND _id is not null AND _id != ''", 
					new String[] {lastsyncdate+"", lastsyncdate+""},
					null, null, null);

			List<Appointment> listAppointments = new ArrayList<Appointment>();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				Appointment appointment =  cursorToAppointment(cursor);
				listAppointments.add(appointment);
				cursor.moveToNext();
			}

			cursor.close();
			
			Log.d("NISSAN", "appointments size = "+listAppointments.size());
			
			if(listAppointments.size() >0)
			{
				syncobj.setAppointmentPayloads(listAppointments.toArray(new Appointment[listAppointments.size()]));
			}
		}
		
		if (synctype == 0 || synctype == 5){
			// Customer logs are never updated by this class, so only createddate is compared.
			Cursor cursor = db .query("customerlog", DbHelper.CUSTOMERLOG_ALL_COLS, 
					"createddate > ?",
					new String[] {lastsyncdate+""},
					null, null, null);

			List<CustomerLog> customerLogs = new ArrayList<CustomerLog>();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				CustomerLog customerLog = cursorToCustomerLog(cursor);
				customerLogs.add(customerLog);
				cursor.moveToNext();
			}

			cursor.close();
			
			if (customerLogs.size() > 0)
				syncobj.setCustomerLogPayloads(customerLogs.toArray(new CustomerLog[customerLogs.size()]));
		}
		
		if (synctype == 0 || synctype == 1) {
			Cursor cursor = db.query("interest", DbHelper.INTEREST_ALL_COLS,
					"(createddate > ? or modifieddate > ?)",
					new String[] {lastsyncdate+"", lastsyncdate+""},
					null, null, null);

			List<Interest> interests = new ArrayList<Interest>();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				Interest interest = cursorToInterest(cursor);
				interests.add(interest);
				cursor.moveToNext();
			}

			cursor.close();
			
			if (interests.size() > 0)
				syncobj.setCustomerInterestPayloads(interests.toArray(new Interest[interests.size()]));

			Log.d("NISSAN", "interests size = " + interests.size());
		}

		if (synctype == 0 || synctype == 7) {
			Cursor cursor = db.query("tradein", DbHelper.TRADEIN_ALL_COLS,
					"(createddate > ? or modifieddate > ?)",
					new String[] {lastsyncdate+"", lastsyncdate+""},
					null, null, null);

			List<TradeIn> tradeins = new ArrayList<TradeIn>();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				TradeIn tradeIn = cursorToTradeIn(cursor);
				tradeins.add(tradeIn);
				cursor.moveToNext();
			}

			cursor.close();

			if (tradeins.size() > 0)
				syncobj.setTradeInInfoPayloads(tradeins.toArray(new TradeIn[tradeins.size()]));

			Log.d("NISSAN", "tradeins size = " + tradeins.size());
		}
		
		dbHelper.closeDatabase(db);	
		return syncobj;
	}
	
	/**
	 * Counts every customer row, soft-deleted ones included; count(*) yields exactly one row, so
	 * the loop reads it once.
	 */
	public int getTotalCustomerInDb(){
		int count = 0;
		SQLiteDatabase db = dbHelper.openDatabase();
		
		String sql = "select count(*) from customer";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.closeDatabase(db);
		
		return count;
	}
	
	/**
	 * Inserts a new log row: a missing or empty id is replaced with generateUniqueId, and
	 * createddate is set to now and eventtype to 1, overriding what the caller set.
	 * SQLiteDatabase.insert signals a failed row through its return value rather than an
	 * exception, so the catch only sees other errors.
	 */
	public void createCustomerLog(CustomerLog customerLog) throws Exception {
		SQLiteDatabase db = dbHelper.openDatabase();
		db.beginTransaction();
		
		try{
			if (customerLog.getId() == null || customerLog.getId().equals(""))
				customerLog.setId(CustomerDataSource.generateUniqueId());
			
			customerLog.setCreatedDate(new Date().getTime());
			customerLog.setEventtype(1);
			
			ContentValues dbContentVals = customerLogToContentValues(customerLog, true);
			db.insert("customerlog", null, dbContentVals);
			
			db.setTransactionSuccessful();
		}catch(Exception ex){
			throw ex;
		}finally{
			db.endTransaction();
			dbHelper.closeDatabase(db);
		}

	}
	
	/**
	 * Builds one ContactEntry per customer to push to the phonebook: customers flagged
	 * phonebooksync 1, plus customers owning a flagged contact info or note. Each entry carries
	 * that customer's notes and contact infos from the customer-list lookups, not only the flagged
	 * ones. Returns null, not an empty list, when no customer qualifies. All queries share one
	 * handle, which is closed before the in-memory grouping.
	 */
	public List<ContactEntry> getContactEntriesNeedToSyncToPhonebook(){
		Set<String> uniqueCustId = new HashSet<String>();
		
		SQLiteDatabase db = dbHelper.openDatabase();
		ContactInfo contactInfoCriteria = new ContactInfo();
		contactInfoCriteria.setPhonebooksync(1);
		// A fresh ContactInfo with only the flag set also filters on its deleted value, because
		// findContactInfoByCriteria always adds that condition for a non-null criteria.
		List<ContactInfo> contactInfos = customerDataSource.findContactInfoByCriteria(contactInfoCriteria , db);
		
		if (contactInfos != null && contactInfos.size()>0) {
			for (ContactInfo contactInfo:contactInfos) {
				uniqueCustId.add(contactInfo.getCustomer());
			}
		}
		
		
		Note noteCriteria = new Note();
		noteCriteria.setPhonebooksync(1);
		List<Note> notes = customerDataSource.findNoteByCriteria(noteCriteria, db);
		if (notes != null && notes.size()>0) {
			for (Note note: notes) {
				uniqueCustId.add(note.getCustomer());
			}
		}
		
		StringBuffer idstr = new StringBuffer();
		for (String id: uniqueCustId){
			if (idstr.length() >0)
				idstr.append(",");
			// quotes in ids are doubled so they stay inside the SQL literal
			idstr.append("'"+String.valueOf(id).replace("'", "''")+"'");
		}
		
		// Flagged customers are combined with the collected ids in or mode; with no ids the
		// criteria selects only customers whose own flag is set.
		Customer customerCriteria = new Customer();
		customerCriteria.setPhonebooksync(1);
		if (idstr.length() >0){
			customerCriteria.setSearchByIds(idstr.toString());
			customerCriteria.setSearchByIdsIsOr(true);
		}
		
		List<Customer> customers = this.findCustomerByCriteria(customerCriteria, db);
		
		List<ContactEntry> contactEntries = null;
		if (customers != null && customers.size()>0){
			StringBuffer idstr1 = new StringBuffer();
			for (Customer customer: customers){
				if (idstr1.length() >0)
					idstr1.append(",");
				idstr1.append("'"+String.valueOf(customer.getIdtCustomer()).replace("'", "''")+"'");
			}
			
			// The second round fetches by customer list without the phonebooksync filter.
			ContactInfo contactInfoCriteria1 = new ContactInfo();
			contactInfoCriteria1.setSearchCustomerIn(idstr1.toString());
			contactInfos = findContactInfoByCriteria(contactInfoCriteria1, db);
			
			Note noteCriteria1 = new Note();
			noteCriteria1.setSearchCustomerIn(idstr1.toString());
			notes = findNoteByCriteria(noteCriteria1, db);
		}
		
		dbHelper.closeDatabase(db);
		
		// Grouping loops over all fetched rows for each customer; a customer with no contact infos
		// or notes leaves that array field unset.
		if (customers != null && customers.size()>0){
			contactEntries = new ArrayList<ContactEntry>(customers.size()); 
			for (Customer customer:customers) {
				ContactEntry contactEntry = new ContactEntry();
				contactEntry.setCustomer(customer);
				
				List<ContactInfo> contactinfoforcustomer = new ArrayList<ContactInfo>();
				if (contactInfos != null){
					for (ContactInfo contactInfo: contactInfos) {
						if (contactInfo.getCustomer().equals(customer.getIdtCustomer())){
							contactinfoforcustomer.add(contactInfo);
						}
					}
				}
				if (contactinfoforcustomer.size()>0)
					contactEntry.setContactInfos(contactinfoforcustomer.toArray(new ContactInfo[contactinfoforcustomer.size()]));
				
				List<Note> noteforcustomer = new ArrayList<Note>();
				if (notes != null) {
					for (Note note: notes) {
						if (note.getCustomer().equals(customer.getIdtCustomer())){
							noteforcustomer.add(note);
						}
					}
				}
				if (noteforcustomer.size()>0)
					contactEntry.setNotes(noteforcustomer.toArray(new Note[noteforcustomer.size()]));
				
				contactEntries.add(contactEntry);				
			}
		}
		
		return contactEntries;
	}
	
	/**
	 * Lists customer logs newest first, always excluding log types 4, 5 and 6. With a customer id
	 * it reads the log table alone, so cursorToCustomerLog finds no seventh column and custName
	 * stays unset; without one it joins to customer for the first name, which leaves out logs
	 * whose customer row is missing.
	 */
	public List<CustomerLog> getCustomerLogsForListView(CustomerLog criteria){
		List<CustomerLog> customerLogs = new ArrayList<CustomerLog>();
		SQLiteDatabase db = dbHelper.openDatabase();
		String sortcol = "createddate";
		
		StringBuffer cri = new StringBuffer("logtype not in (6,4,5)");
		List<String> criteriavals = new ArrayList<String>(2);
		
		if (criteria != null){
			if(criteria.getCustomer() != null && !criteria.getCustomer().equals("")){
				if(cri.length()>0)//in all cases, this will be true
					cri.append(" and ");
				cri.append("idtcustomer = ?");
				criteriavals.add(criteria.getCustomer());
			}
			
			// A non-zero logtype narrows further, and 0 means any type. For customer x and type 2
			// the clause is logtype not in (6,4,5) and idtcustomer = ? and logtype = ? with
			// arguments x and 2.
			if(criteria.getLogtype() != 0){
				if (cri.length()>0)
					cri.append(" and ");
				
				cri.append("logtype = ?");
				criteriavals.add(criteria.getLogtype()+"");
			}
			
		}
		
		String cristr = cri.toString();
		
		Cursor cursor;
		
		// This test repeats the condition that added the idtcustomer filter, so that filter only
		// ever appears in the single-table query.
		if (criteria != null && criteria.getCustomer() != null && !criteria.getCustomer().equals("")){
			cursor = db .query("customerlog", DbHelper.CUSTOMERLOG_ALL_COLS, 
				 	cristr,
					cristr.length() >0 ? criteriavals.toArray(new String[criteriavals.size()]) : null,
					null, null, sortcol + " desc");
		}else{
			// joined with customer so the name ends up in column 6
			cursor = db.rawQuery("select custlog._id,custlog.idtcustomer"
					+ ",logtype"
					+ ",eventtype"
					+ ",custlog.createddate"
					+ ",custlog.desp"
					+ ",firstname" +
					" from " 
					+ "customerlog custlog "
					+ "inner join customer cust " 
					+ "on custlog.idtcustomer = cust._id"
					+ " where "+ cristr + " order by custlog."+ sortcol + " desc",
					cristr.length() >0 ? criteriavals.toArray(new String[criteriavals.size()]) : null);
		}
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			CustomerLog customerLog = cursorToCustomerLog(cursor);
			customerLogs.add(customerLog);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		dbHelper.closeDatabase(db);
		
		return customerLogs;
	}	

	/**
	 * Generic lookup on one column: col goes into the SQL as given, a String value is bound as an
	 * argument and any other value is written inline with String.valueOf. For idtcustomer and c1
	 * the query ends idtcustomer = ? with argument c1; for an Integer 5 it ends = 5. Deleted rows
	 * are included.
	 */
	public List<Interest> getAllCustomerInterestsBy(String col, Object val) {
        SQLiteDatabase db = dbHelper.openDatabase();
        List<Interest> interests = new ArrayList<Interest>();

        String query = "SELECT * FROM interest WHERE " + col + " = " + ((val instanceof String) ? "?" : String.valueOf(val));
        Cursor cursor = db.rawQuery(query, (val instanceof String) ? new String[] {(String) val} : null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                interests.add(cursorToInterest(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.closeDatabase(db);
        
        return interests;
    }

    /**
     * Trade-in counterpart of getAllCustomerInterestsBy, with the same String versus inline
     * handling and no deleted filter.
     */
    public List<TradeIn> getAllCustomerTradeInsBy(String col, Object val) {
        SQLiteDatabase db = dbHelper.openDatabase();
        List<TradeIn> interests = new ArrayList<TradeIn>();

        String query = "SELECT * FROM tradein WHERE " + col + " = " + ((val instanceof String) ? "?" : String.valueOf(val));
        Cursor cursor = db.rawQuery(query, (val instanceof String) ? new String[] {(String) val} : null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                interests.add(cursorToTradeIn(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.closeDatabase(db);
        
        return interests;
    }

	/**
	 * Non-deleted interests of the customer on the passed object, ordered by model name.
	 */
	public List<Interest> getAllCustomerInterestsForListView(Interest interest) {
        SQLiteDatabase db = dbHelper.openDatabase();
        List<Interest> interests = new ArrayList<Interest>();

        String custid = String.valueOf(interest.getCustomerIdt());
        String query = "SELECT * FROM interest WHERE " 
        		+ "idtcustomer = ? AND "
                + "deleted = 0 ORDER BY model";

        Cursor cursor = db.rawQuery(query, new String[] {custid});

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                interests.add(cursorToInterest(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.closeDatabase(db);
        
        return interests;
    }
	
	/**
	 * Non-deleted trade-ins of the customer on the passed object, in table order.
	 */
	public List<TradeIn> getAllTradeInsForListView(TradeIn tradeIn) {
        SQLiteDatabase db = dbHelper.openDatabase();
        List<TradeIn> tradeIns = new ArrayList<TradeIn>();

        String custid = String.valueOf(tradeIn.getCustomerIdt());
        String query = "SELECT * FROM tradein WHERE "
        		+ "idtcustomer = ? AND "
                + "deleted = 0";

        Cursor cursor = db.rawQuery(query, new String[] {custid});

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                tradeIns.add(cursorToTradeIn(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.closeDatabase(db);
        
        return tradeIns;
    }

	/**
	 * Returns the same rows as getAllCustomerAppointmentForListView.
	 */
	public List<Appointment> getAllAppointmentsForListView(Appointment appointment) {
        SQLiteDatabase db = dbHelper.openDatabase();
        List<Appointment> appointments = new ArrayList<Appointment>();

        String custid = String.valueOf(appointment.getCustomer());
        String query = "SELECT * FROM appointment WHERE "
                + "idtcustomer = ? AND "
                + "deleted = 0";

        Cursor cursor = db.rawQuery(query, new String[] {custid});

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                appointments.add(cursorToAppointment(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.closeDatabase(db);
        
        return appointments;
    }
	
	/**
	 * Selects every appointment whose calsync equals the passed object's value, across all
	 * customers and including deleted rows, which collects the rows flagged by saveDataSyncPayload
	 * or deleteAppointment. The value is written into the SQL text; a null calsync gives calsync =
	 * null, which SQL never matches, so the result is empty.
	 */
	public List<Appointment> getAllAppointmentsForSync(Appointment appointment) {
        SQLiteDatabase db = dbHelper.openDatabase();
        List<Appointment> appointments = new ArrayList<Appointment>();

        String custid = "'" + appointment.getCustomer() + "'";
        String query = "SELECT * FROM appointment WHERE "
                + "calsync = " + appointment.getCalsync();
        
        Cursor cursor = null;
        		
        try {
	        cursor = db.rawQuery(query, null);
	
	        // Returning here still runs the finally block, which closes the cursor and the handle.
	        if (cursor.getCount() == 0) {
	            return appointments;
	        }
	            
            cursor.moveToFirst();
            do {
                appointments.add(cursorToAppointment(cursor));
            } while (cursor.moveToNext());
        }
        finally {
            if (cursor != null)
            	cursor.close();
            dbHelper.closeDatabase(db);
        }
		
        return appointments;
    }
	
	// month starts 1-12
	public List<Appointment> getAppointmentsByYearMonthDay(Appointment apt, int year, int month, int day)
	{
		// Fetches by the criteria on a handle it then closes, and filters in memory with Joda
		// DateTime in the default time zone. A non-zero year, month and day select appointments
		// whose from and to days, taken at midnight, enclose that day: one from the 3rd at 22:00
		// to the 5th at 01:00 matches days 3, 4 and 5 but not 6.
		SQLiteDatabase db = dbHelper.openDatabase();
		List<Appointment> allAppointments = findAppointmentByCriteria(apt, db, null);
		dbHelper.closeDatabase(db);
		
		List<Appointment> appointments = new ArrayList<Appointment>();		
		
		for(Appointment a : allAppointments)
		{			
			DateTime fromdate = new DateTime(a.getFrom());
			DateTime todate = new DateTime(a.getTo());
			
			if((year != 0) && (month != 0) && (day != 0))
			{
				long queryDate = (new DateTime(year, month, day, 0, 0)).getMillis();
				
				long xfromdate = (new DateTime(fromdate.getYear(), fromdate.getMonthOfYear(), fromdate.getDayOfMonth(), 0, 0)).getMillis();
				long xtodate = (new DateTime(todate.getYear(), todate.getMonthOfYear(), todate.getDayOfMonth(), 0, 0)).getMillis();
				
				if(queryDate >= xfromdate)
				{
					if(queryDate <= xtodate)
					{
						appointments.add(a);
					}
				}				
			}
			else if((year != 0) && (month != 0))
			{
				// Month mode compares first-of-month dates, so an appointment spanning the end of
				// one month and the start of the next matches both months.
				long queryDate = (new DateTime(year, month, 1, 0, 0)).getMillis();
				
				long xfromdate = (new DateTime(fromdate.getYear(), fromdate.getMonthOfYear(), 1, 0, 0)).getMillis();
				long xtodate = (new DateTime(todate.getYear(), todate.getMonthOfYear(), 1, 0, 0)).getMillis();
				
				if(queryDate >= xfromdate)
				{
					if(queryDate <= xtodate)
					{
						appointments.add(a);
					}				
				}
			}
			else
			{
				// Reached whenever month or day is 0, even with a day set: (y, 0, 15) compares
				// years only, and year 0 matches nothing from positive years.
				if(year >= fromdate.getYear())
				{					
					if(year <= todate.getYear())
					{
						appointments.add(a);
					}
				}
			}
		}

		return appointments;
	}
	
	/**
	 * Lists non-deleted customers for the list screen: ten columns in the order
	 * cursorToCustomerForListView reads, with displayname taken from preferredname when
	 * usepreferredname is 1 and from firstname otherwise. Every filter starts with and because the
	 * SQL already opens with where deleted = 0. A null criteria returns all non-deleted customers
	 * by name, ascending.
	 */
	public List<Customer> getAllCustomersForListView(Customer criteria){
		List<Customer> customers = new ArrayList<Customer>();
		SQLiteDatabase db = dbHelper.openDatabase();
		String sortcol = "displayname";
		
		StringBuffer cri = new StringBuffer();
		ArrayList <String> crival = new ArrayList<String>(10);
		
		if (criteria != null){
			if (criteria.getSortBy() != null){
				// Sort 2 orders by createddate; 1, null or any other value keeps displayname.
				// Either column is wrapped in lower(), and isSortAsc false gives descending order.
				switch(criteria.getSortBy()){
					case 1:
						//sort name
						break;
					case 2:
						sortcol = "createddate";
						break;
				}
			}
			
			// The first-name match is exact after trimming and lowercasing: input ' Ali ' becomes
			// ali and is compared with lower(firstname).
			if(criteria.getFirstName() != null && criteria.getFirstName().trim().length() > 0){
				cri.append(" and ");
				cri.append("lower(firstname)" + " = ?");
				crival.add(criteria.getFirstName().trim().toLowerCase());
			}
			
			
			boolean firstCriteria = true;
			// Each selected lead status becomes one placeholder: two types give and idtLeadStatus
			// IN (?,?), with their values appended after any first-name value, matching
			// placeholder order.
			if (criteria.getCustomerListType() != null && criteria.getCustomerListType().size() > 0) {
				cri.append(" and ");
				cri.append("idtLeadStatus IN (");
				for (int i = 0; i < criteria.getCustomerListType().size(); i++) {
					cri.append("?");
					if (i != criteria.getCustomerListType().size() - 1) {
						cri.append(",");
					}
					crival.add(criteria.getCustomerListType().get(i));
				}
				firstCriteria = false;
			}
			
			// no list type selected: match nothing
			if (!firstCriteria)
				cri.append(")");
			else
				cri.append(" and ctcustomer = -999");
		}
		
		String sql = "select "
				+ "_id, "
				+ "case usepreferredname when 1 then preferredname else firstname end as displayname, "
				+ "createddate, "
				+ "cthot, "
				+ "ctwarm, "
				+ "ctlead, "  
				+ "ctcustomer, " 
				+ "ctlost, " 
				+ "photo, idtLeadStatus"
				+ " from customer" 
				+ " where deleted = 0" + cri.toString()
				+ " order by lower(" + sortcol + ")" + (criteria != null && !criteria.isSortAsc() ? " desc" : " asc");
		Log.d("NISSAN", "CONTACT SQL = "+ sql);
		Cursor cursor = 
				db.rawQuery(sql, 
						crival.size() > 0 ? crival.toArray(new String[crival.size()]) : null);
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Customer customer = cursorToCustomerForListView(cursor);
			customers.add(customer);
			cursor.moveToNext();
		}
		
		cursor.close();
		dbHelper.closeDatabase(db);
		
		return customers;
	}
	
	/**
	 * Same list query, but filtering on the 0/1 category columns instead of lead status: each set
	 * flag adds one column = 1 test, the first opening a parenthesis and the rest joined with or.
	 * With hot and lost set the clause is and (cthot = 1 or ctlost = 1); with none set it falls
	 * back to ctcustomer = -999. No values are bound, and the sort column is always displayname.
	 */
	public List<Customer> getAllOldVersionCustomerType(Customer criteria){
		List<Customer> customers = new ArrayList<Customer>();
		SQLiteDatabase db = dbHelper.openDatabase();
		String sortcol = "displayname";
		
		StringBuffer cri = new StringBuffer();
		ArrayList <String> crival = new ArrayList<String>(10);
		
		if (criteria != null){
			boolean firstCriteria = true;
			
			if (criteria.getCtCustomer()) {
				
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("ctcustomer = 1");
			}
			
			if (criteria.getCtLead()) {
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("ctlead = 1");
			}
			
			if (criteria.getCtHot()) {
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("cthot = 1");
			}
			
			if (criteria.getCtWarm()) {
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("ctwarm = 1");
			}
			
			if (criteria.isCtLost()) {
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("ctlost = 1");
			}
			
			if (!firstCriteria)
				cri.append(")");
			else
				cri.append(" and ctcustomer = -999");
		}
		
		String sql = "select "
				+ "_id, "
				+ "case usepreferredname when 1 then preferredname else firstname end as displayname, "
				+ "createddate, "
				+ "cthot, "
				+ "ctwarm, "
				+ "ctlead, "  
				+ "ctcustomer, " 
				+ "ctlost, " 
				+ "photo, idtLeadStatus"
				+ " from customer" 
				+ " where deleted = 0" + cri.toString()
				+ " order by lower(" + sortcol + ")" + (criteria != null && !criteria.isSortAsc() ? " desc" : " asc");
		Log.d("NISSAN", "CONTACT SQL = "+ sql);
		Cursor cursor = 
				db.rawQuery(sql, 
						crival.size() > 0 ? crival.toArray(new String[crival.size()]) : null);
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Customer customer = cursorToCustomerForListView(cursor);
			customers.add(customer);
			cursor.moveToNext();
		}
		
		cursor.close();
		dbHelper.closeDatabase(db);
		
		return customers;
	}
	
	/**
	 * Same query as the one-argument version but on the caller's handle, which is left open.
	 */
	public List<Customer> getAllOldVersionCustomerType(Customer criteria, SQLiteDatabase db){
		
		List<Customer> customers = new ArrayList<Customer>();
		String sortcol = "displayname";
		
		StringBuffer cri = new StringBuffer();
		ArrayList <String> crival = new ArrayList<String>(10);
		
		if (criteria != null){
			boolean firstCriteria = true;
			if (criteria.getCtCustomer()) {
				
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("ctcustomer = 1");
			}
			
			if (criteria.getCtLead()) {
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("ctlead = 1");
			}
			
			if (criteria.getCtHot()) {
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("cthot = 1");
			}
			
			if (criteria.getCtWarm()) {
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("ctwarm = 1");
			}
			
			if (criteria.isCtLost()) {
				cri.append(firstCriteria ? " and (" : " or ");

				firstCriteria = false;

				cri.append("ctlost = 1");
			}
			
			if (!firstCriteria)
				cri.append(")");
			else
				cri.append(" and ctcustomer = -999");
			
		}
		
		String sql = "select "
				+ "_id, "
				+ "case usepreferredname when 1 then preferredname else firstname end as displayname, "
				+ "createddate, "
				+ "cthot, "
				+ "ctwarm, "
				+ "ctlead, "  
				+ "ctcustomer, " 
				+ "ctlost, " 
				+ "photo, idtLeadStatus"
				+ " from customer" 
				+ " where deleted = 0" + cri.toString()
				+ " order by lower(" + sortcol + ")" + (criteria != null && !criteria.isSortAsc() ? " desc" : " asc");
		Log.d("NISSAN", "CONTACT SQL = "+ sql);
		Cursor cursor = 
				db.rawQuery(sql, 
						crival.size() > 0 ? crival.toArray(new String[crival.size()]) : null);
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Customer customer = cursorToCustomerForListView(cursor);
			customers.add(customer);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return customers;
	}
	
	/**
	 * Maps a ContactInfo to column values. includeprikey is true for inserts and adds _id and
	 * createddate, so updates built with false keep the row's id and creation time.
	 */
	private ContentValues contactInfoToContentValues(ContactInfo contactInfo, boolean includeprikey){
		
		ContentValues dbContentVals = new ContentValues();
		
		if (includeprikey)
			dbContentVals.put("_id", contactInfo.getIdtContactInfo());
		
		dbContentVals.put("contactdetail", contactInfo.getContactDetail());
		dbContentVals.put("contactinfotype", contactInfo.getContactInfoType());
		dbContentVals.put("idtcustomer", contactInfo.getCustomer());
		dbContentVals.put("deleted",  contactInfo.isDeleted() ? 1 : 0);
		
		if (includeprikey)
			dbContentVals.put("createddate", contactInfo.getCreatedDate());
		
		dbContentVals.put("modifieddate", contactInfo.getModifiedDate());
		dbContentVals.put("phonebooksync", contactInfo.getPhonebooksync());
		
		return dbContentVals;
	}
	
	/**
	 * Same insert/update split as contactInfoToContentValues; no deleted column is written by this
	 * mapping.
	 */
	private ContentValues noteToContentValues(Note note, boolean includeprikey){
		ContentValues dbContentVals = new ContentValues();
		if (includeprikey)
			dbContentVals.put("_id", note.getIdtNotes());
		dbContentVals.put("detail", note.getDetail());
		dbContentVals.put("notetype", note.getNoteType());
		dbContentVals.put("idtcustomer", note.getCustomer());
		
		if (includeprikey)
			dbContentVals.put("createddate", note.getCreatedDate());
		
		dbContentVals.put("modifieddate", note.getModifiedDate());
		dbContentVals.put("phonebooksync", note.getPhonebooksync());
		return dbContentVals;
	}
	
	/**
	 * createddate is written in both modes, and the log rows built here are only inserted.
	 */
	private ContentValues customerLogToContentValues(CustomerLog customerLog, boolean includeprikey){
		ContentValues dbContentVals = new ContentValues();
		
		if (includeprikey)
			dbContentVals.put("_id",customerLog.getId());
		
		dbContentVals.put("idtcustomer", customerLog.getCustomer());
		dbContentVals.put("logtype", customerLog.getLogtype());
		dbContentVals.put("eventtype", customerLog.getEventtype());
		dbContentVals.put("createddate", customerLog.getCreatedDate());
		dbContentVals.put("desp", customerLog.getDesp());
		
		return dbContentVals;
	}

	/**
	 * Only _id depends on includeprikey; createddate is always written, so an update built with
	 * false still overwrites the creation time from the object.
	 */
	private ContentValues customerInterestToContentValues(Interest interest, boolean includeprikey) {

        ContentValues dbContentVals = new ContentValues();

        if (includeprikey)
            dbContentVals.put("_id", interest.getId());

        dbContentVals.put("idtcustomer", interest.getCustomerIdt());
        dbContentVals.put("product_config_id", interest.getProductConfigId());
        dbContentVals.put("model", interest.getModel());
        dbContentVals.put("variant", interest.getVariant());
        dbContentVals.put("color", interest.getColor());
        dbContentVals.put("vsmcode", interest.getVsmCode());
        dbContentVals.put("deleted", interest.getDeleted() ? 1 : 0);
        dbContentVals.put("createddate", interest.getCreatedDate());
        dbContentVals.put("modifieddate", interest.getModifiedDate());
        dbContentVals.put("phonebooksync", interest.getPhonebooksync());

        return dbContentVals;
    }

    /**
     * As with interests, only _id depends on includeprikey and createddate is always written.
     */
    private ContentValues tradeInToContentValues(TradeIn tradeIn, boolean includeprikey) {

        ContentValues dbContentVals = new ContentValues();

        if (includeprikey)
            dbContentVals.put("_id", tradeIn.getId());

        dbContentVals.put("idtcustomer", tradeIn.getCustomerIdt());
        dbContentVals.put("make", tradeIn.getMake());
        dbContentVals.put("model", tradeIn.getModel());
        dbContentVals.put("variant", tradeIn.getVariant());
        dbContentVals.put("color", tradeIn.getColor());
        dbContentVals.put("note", tradeIn.getNote());
        dbContentVals.put("year", tradeIn.getYear());
        dbContentVals.put("deleted", tradeIn.getDeleted() ? 1 : 0);
        dbContentVals.put("createddate", tradeIn.getCreatedDate());
        dbContentVals.put("modifieddate", tradeIn.getModifiedDate());
        dbContentVals.put("phonebooksync", tradeIn.getPhonebooksync());
        dbContentVals.put("offeredValue", tradeIn.getOfferedValue());
        dbContentVals.put("custValue", tradeIn.getCustValue());

        return dbContentVals;
    }

	/**
	 * includeprikey adds _id and createddate; latest is stored as 0 when null, and the boolean
	 * fields as 1 or 0.
	 */
	private ContentValues appointmentToContentValues(Appointment appointment, boolean includeprikey){
		ContentValues dbContentVals = new ContentValues();
		
		if (includeprikey){
			dbContentVals.put("_id", appointment.getId());
			dbContentVals.put("createddate", appointment.getCreatedDate());
		}
		
		dbContentVals.put("calsync", appointment.getCalsync());
		dbContentVals.put("idtcustomer", appointment.getCustomer());
		dbContentVals.put("deleted", appointment.getDeleted() ? 1 : 0);
		dbContentVals.put("fromdt", appointment.getFrom());
		dbContentVals.put("latest", appointment.getLatest() == null ? 0: (appointment.getLatest() ? 1 : 0));
		dbContentVals.put("location", appointment.getLocation());
		dbContentVals.put("modifieddate", appointment.getModifiedDate());
		dbContentVals.put("note", appointment.getNote());
		dbContentVals.put("todt", appointment.getTo());
		dbContentVals.put("title", appointment.getTitle());
		dbContentVals.put("allday", appointment.isAllDay() ? 1 : 0);
		dbContentVals.put("reminder", appointment.getReminder());
		dbContentVals.put("durationindex", appointment.getDurationIndex());
		dbContentVals.put("repetitionindex", appointment.getRepetitionIndex());
		
		dbContentVals.put("idtUser", appointment.getIdtUser());
		dbContentVals.put("idtApptType", appointment.getIdtApptType());
		dbContentVals.put("apptTimeStart", appointment.getApptTimeStart());
		dbContentVals.put("apptTimeEnd", appointment.getApptTimeEnd());
		dbContentVals.put("apptTarget", appointment.getApptTarget());
		dbContentVals.put("apptCost", appointment.getApptCost());
		dbContentVals.put("idtAppointmentOrigin", appointment.getIdtAppointmentOrigin());
		dbContentVals.put("apptNotifiedDate", appointment.getApptNotifiedDate());
		dbContentVals.put("preventNotification", appointment.getPreventNotification());
		dbContentVals.put("models", appointment.getModels());	
		dbContentVals.put("linkedid", appointment.getLinkedid());
		return dbContentVals;
	}
	
	/**
	 * customertype is written from getCustomerType, which saveDataSyncPayload blanks first, while
	 * idtLeadStatus comes from getCustomerTypeCode. Without the primary key, both _id and
	 * createddate are left out, so updates keep them.
	 */
	private ContentValues customerToContentValues(Customer customer, boolean includeprikey){
		ContentValues dbContentVals = new ContentValues();
		
		if (includeprikey)
			dbContentVals.put("_id", customer.getIdtCustomer());
		
		dbContentVals.put("address1", customer.getAddress1());
		dbContentVals.put("address2", customer.getAddress2());
		dbContentVals.put("address3", customer.getAddress3());
		dbContentVals.put("address4", customer.getAddress4());
		dbContentVals.put("city", customer.getCity());
		dbContentVals.put("customertype", customer.getCustomerType());
		dbContentVals.put("deleted", customer.getDeleted() ? 1 : 0);
		dbContentVals.put("firstname", customer.getFirstName());
		dbContentVals.put("icnumber", customer.getIcNumber());
		dbContentVals.put("idtstate", customer.getStateDesp());
		dbContentVals.put("lastname", customer.getLastName());
		dbContentVals.put("modifieddate", customer.getModifiedDate());
		
		if (includeprikey)
			dbContentVals.put("createddate", customer.getCreatedDate());
		
		dbContentVals.put("photo", customer.getPhoto());
		dbContentVals.put("postcode", customer.getPostcode());
		dbContentVals.put("preferredname", customer.getPreferredName());
		dbContentVals.put("salutation", customer.getSalutation());
		dbContentVals.put("usepreferredname", customer.getUsePreferredName() ? 1 : 0);
		dbContentVals.put("vsmleadid", customer.getVsmLeadNo());
		dbContentVals.put("vsmcustomerid", customer.getVsmCustomerNo());
		dbContentVals.put("saleslostto", customer.getSalesLostTo());
		dbContentVals.put("maincauses", customer.getMainCauses());
		
		// The category flags are stored as 1 or 0 and read back by cursorToCustomer and the list
		// queries as int equal to 1.
		dbContentVals.put("cthot", customer.getCtHot() ? 1 : 0);
		dbContentVals.put("ctwarm", customer.getCtWarm() ? 1 : 0);
		dbContentVals.put("ctcustomer", customer.getCtCustomer() ? 1 : 0);
		dbContentVals.put("ctlead", customer.getCtLead() ? 1 : 0);
		dbContentVals.put("occupation", customer.getOccupation());
		dbContentVals.put("ctlost", customer.isCtLost() ? 1 : 0);
		dbContentVals.put("dob", customer.getDob());

		dbContentVals.put("phonebooksync", customer.getPhonebooksync());
		
		dbContentVals.put("preferredbranch", customer.getPreferredBranch());
		// pdpa and newsletter are put as Booleans; cursorToCustomer reads them back with getInt
		// compared to 1.
		dbContentVals.put("pdpa", customer.isPdpa());
		dbContentVals.put("newsletter", customer.isNewsletter());
		
		dbContentVals.put("leadsource", customer.getLeadSource());
		dbContentVals.put("idtLeadStatus", customer.getCustomerTypeCode());		
		
	    dbContentVals.put("idtProvince", customer.getCustomerProvince());
	    dbContentVals.put("idtDistrict", customer.getCustomerDistrict());
	    dbContentVals.put("idtMake", customer.getCurrentVehicle());
	    dbContentVals.put("makedetail", customer.getCurrentVehicleDetail());
	    dbContentVals.put("idtCustomerReasonLost", customer.getIdtCustomerReasonLost());
	    
		return dbContentVals;
	}
	
	/**
	 * Reads the ten columns selected by the customer list queries by position; index 1 is the
	 * computed displayname, not a table column.
	 */
	private Customer cursorToCustomerForListView(Cursor cursor){
		Customer customer = new Customer();
		customer.setIdtCustomer(cursor.getString(0));
		customer.setListViewDisplayName(cursor.getString(1));
		customer.setCreatedDate(cursor.getLong(2));
		customer.setCtHot(cursor.getInt(3)==1);
		customer.setCtWarm(cursor.getInt(4)==1);
		customer.setCtLead(cursor.getInt(5)==1);
		customer.setCtCustomer(cursor.getInt(6)==1);
		customer.setCtLost(cursor.getInt(7)==1);
		customer.setPhoto(cursor.getString(8));
		customer.setCustomerTypeCode(cursor.getInt(9));
		return customer;
	}
	
	/**
	 * Positional mapping: DbHelper.CONTACTINFO_ALL_COLS must list id, customer, type, detail,
	 * deleted, created, modified and phonebooksync in this order.
	 */
	private ContactInfo cursorToContactInfo(Cursor cursor){
		ContactInfo contactInfo = new ContactInfo();
		contactInfo.setIdtContactInfo(cursor.getString(0));
		contactInfo.setCustomer(cursor.getString(1));
		contactInfo.setContactInfoType(cursor.getInt(2));
		contactInfo.setContactDetail(cursor.getString(3));
		contactInfo.setDeleted(cursor.getInt(4)==1);
		contactInfo.setCreatedDate(cursor.getLong(5));
		contactInfo.setModifiedDate(cursor.getLong(6));
		contactInfo.setPhonebooksync(cursor.getLong(7));
		return contactInfo;
	}
	
	/**
	 * Positional mapping of seven note columns: id, customer, detail, type, created, modified and
	 * phonebooksync.
	 */
	private Note cursorToNote(Cursor cursor){
		Note note = new Note();
		note.setIdtNotes(cursor.getString(0));
		note.setCustomer(cursor.getString(1));
		note.setDetail(cursor.getString(2));
		note.setNoteType(cursor.getInt(3));
		note.setCreatedDate(cursor.getLong(4));
		note.setModifiedDate(cursor.getLong(5));
		note.setPhonebooksync(cursor.getLong(6));
		return note;
	}
	
	/**
	 * Reads six log columns by position; a seventh exists only in the joined list query.
	 */
	private CustomerLog cursorToCustomerLog(Cursor cursor){
		CustomerLog customerLog = new CustomerLog();
		customerLog.setId(cursor.getString(0));
		customerLog.setCustomer(cursor.getString(1));
		customerLog.setLogtype(cursor.getInt(2));
		customerLog.setEventtype(cursor.getInt(3));
		customerLog.setCreatedDate(cursor.getLong(4));
		customerLog.setDesp(cursor.getString(5));
		
		//only selected column from customer table in getCustomerLogsForListView
		try {
			// When the cursor has no such column the call throws, and the empty catch leaves
			// custName unset.
			customerLog.setCustName(cursor.getString(6));
		}
		catch (Exception e) {
			
		}
		
		return customerLog;
	}
	
	/**
	 * Indexes 0 to 26 are positional and are also applied to SELECT * results, so both
	 * DbHelper.APPOINTMENT_ALL_COLS and the table's own column order must follow them. reminder is
	 * true only when the stored value is 1.
	 */
	private Appointment cursorToAppointment(Cursor cursor) {
		Appointment appointment = new Appointment();
		appointment.setId(cursor.getString(0));
		appointment.setCustomer(cursor.getString(1));
		appointment.setLatest(cursor.getInt(2) == 1);
		appointment.setFrom(cursor.getLong(3));
		appointment.setTo(cursor.getLong(4));
		appointment.setNote(cursor.getString(5));
		appointment.setLocation(cursor.getString(6));
		appointment.setRawid(cursor.getLong(7));
		appointment.setDeleted(cursor.getInt(8) == 1);
		appointment.setCreatedDate(cursor.getLong(9));
		appointment.setModifiedDate(cursor.getLong(10));
		appointment.setCalsync(cursor.getInt(11));
		appointment.setTitle(cursor.getString(12));
		appointment.setAllDay(cursor.getInt(13) == 1);
		appointment.setReminder((cursor.getInt(14) == 1) ? true : false);
		appointment.setDurationIndex(cursor.getInt(15));
		appointment.setRepetitionIndex(cursor.getInt(16));
		
		appointment.setIdtUser(cursor.getString(17));
		appointment.setIdtApptType(cursor.getString(18));
		appointment.setApptTimeStart(cursor.getString(19));
		appointment.setApptTimeEnd(cursor.getString(20));
		
		appointment.setApptTarget(cursor.getString(21));
		appointment.setApptCost(cursor.getString(22));
		appointment.setIdtAppointmentOrigin(cursor.getString(23));
		appointment.setApptNotifiedDate(cursor.getString(24));
		appointment.setPreventNotification(cursor.getString(25));
		appointment.setModels(cursor.getString(26));		
		return appointment;
	}

	/**
	 * Positional mapping used both for INTEREST_ALL_COLS queries and for SELECT * rows;
	 * product_config_id is read as an int at index 2.
	 */
	private Interest cursorToInterest(Cursor cursor) {
		Interest interest = new Interest();
		interest.setId(cursor.getString(0));
		interest.setCustomerIdt(cursor.getString(1));
		interest.setProductConfigId(cursor.getInt(2));
		interest.setModel(cursor.getString(3));
		interest.setVariant(cursor.getString(4));
		interest.setColor(cursor.getString(5));
		interest.setVsmCode(cursor.getString(6));
		interest.setDeleted(cursor.getInt(7) == 1);
		interest.setCreatedDate(cursor.getLong(8));
		interest.setModifiedDate(cursor.getLong(9));
		interest.setPhonebooksync(cursor.getLong(10));

		return interest;
	}

	/**
	 * Positional mapping: year is read at 6 and note at 7, and the offered and customer values as
	 * doubles at 12 and 13.
	 */
	private TradeIn cursorToTradeIn(Cursor cursor) {
		TradeIn tradeIn = new TradeIn();
		tradeIn.setId(cursor.getString(0));
		tradeIn.setCustomerIdt(cursor.getString(1));
		tradeIn.setMake(cursor.getString(2));
		tradeIn.setModel(cursor.getString(3));
		tradeIn.setVariant(cursor.getString(4));
		tradeIn.setColor(cursor.getString(5));
		tradeIn.setYear(cursor.getInt(6));
		tradeIn.setNote(cursor.getString(7));
		tradeIn.setDeleted(cursor.getInt(8) == 1);
		tradeIn.setCreatedDate(cursor.getLong(9));
		tradeIn.setModifiedDate(cursor.getLong(10));
		tradeIn.setPhonebooksync(cursor.getLong(11));
		tradeIn.setOfferedValue(cursor.getDouble(12));
		tradeIn.setCustValue(cursor.getDouble(13));

		return tradeIn;
	}

    /**
     * Maps the 42 columns, 0 to 41, of DbHelper.CUSTOMER_ALL_COLS by position, including rawid at
     * 28, which only updateCustomerRawId writes.
     */
    private Customer cursorToCustomer(Cursor cursor) {
        Customer customer = new Customer();
        customer.setIdtCustomer(cursor.getString(0));
        customer.setCustomerType(cursor.getString(1));
        customer.setVsmLeadNo(cursor.getString(2));
        customer.setVsmCustomerNo(cursor.getString(3));
        customer.setFirstName(cursor.getString(4));
        customer.setLastName(cursor.getString(5));
        customer.setIcNumber(cursor.getString(6));
        customer.setPostcode(cursor.getString(7));
        customer.setCity(cursor.getString(8));
        customer.setStateDesp(cursor.getString(9));
        customer.setAddress1(cursor.getString(10));
        customer.setAddress2(cursor.getString(11));
        customer.setAddress3(cursor.getString(12));
        customer.setAddress4(cursor.getString(13));
        customer.setCreatedDate(cursor.getLong(14));
        customer.setDeleted(cursor.getInt(15) == 1);
        customer.setPhoto(cursor.getString(16));
        customer.setPreferredName(cursor.getString(17));
        customer.setUsePreferredName(cursor.getInt(18) == 1);
        customer.setSalutation(cursor.getString(19));
        customer.setSalesLostTo(cursor.getString(20));
        customer.setMainCauses(cursor.getString(21));
        customer.setCtHot(cursor.getInt(22) == 1);
        customer.setCtWarm(cursor.getInt(23) == 1);
        customer.setCtCustomer(cursor.getInt(24) == 1);
        customer.setCtLead(cursor.getInt(25) == 1);
        customer.setOccupation(cursor.getString(26));
        customer.setModifiedDate(cursor.getLong(27));
        customer.setRawid(cursor.getLong(28));
        customer.setCtLost(cursor.getInt(29) == 1);
        customer.setDob(cursor.getLong(30));
        customer.setPhonebooksync(cursor.getLong(31));
        customer.setPreferredBranch(cursor.getString(32));
        customer.setPdpa(cursor.getInt(33) == 1);
        customer.setNewsletter(cursor.getInt(34) == 1 ? true : false);
        customer.setLeadSource(cursor.getString(35));
        customer.setCustomerTypeCode(cursor.getInt(36));
        customer.setCustomerProvince(cursor.getString(37));
        customer.setCustomerDistrict(cursor.getString(38));
        customer.setCurrentVehicle(cursor.getInt(39));
        customer.setCurrentVehicleDetail(cursor.getString(40));
        customer.setIdtCustomerReasonLost(cursor.getInt(41));

        return customer;
    }
    
    /**
     * Hands out a handle from dbHelper.openDatabase; no method in this class closes it.
     */
    public SQLiteDatabase getDb() {
    	return dbHelper.openDatabase();
    }
}
