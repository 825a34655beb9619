/*
 * Mirrors customer records (name, photo, postal address, notes, phones and email) into the Android
 * contacts provider and removes them again. Writes are batches of ContentProviderOperation applied
 * against ContactsContract.AUTHORITY. createContact applies the list that buildInsertContact
 * builds. updateContact builds its own update or insert for each row, asking gotContactAttribute
 * whether a data row of a given MIME type and subtype already exists. The static ops list is
 * shared by the create, update and delete methods, and each clears and refills it before applying,
 * so these calls must not overlap.
 */
package com.bravador.util;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;
import android.util.Log;

import com.bravador.nissan.domain.ContactEntry;
import com.bravador.nissan.domain.ContactInfo;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.Note;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ContactManager {
	/**
	 * Shared scratch batch. Each method that uses it clears it first, so it only ever holds the
	 * operations of the latest call.
	 */
	static ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	
	/**
	 * Inserts a new raw contact under account with all of the entry's data in one batch and
	 * returns the new raw contact id, which is also stored on the customer through setRawid.
	 * Returns -1 when cr is null or applyBatch throws.
	 */
	public static long createContact(Account account, ContentResolver cr, ContactEntry contactEntry) {
		String EXCEPTION = "Exception: ContactManager.createContact() - ";
		ops.clear();
		// A null index makes buildInsertContact put the RawContacts insert first, with every data
		// row back-referencing it, so result 0 below carries the raw contact's URI.
		ops.addAll(buildInsertContact(account, contactEntry, null));
		
		try {
			if (cr != null) {
				ContentProviderResult[] cpr = cr.applyBatch(ContactsContract.AUTHORITY, ops);
				// ContentUris.parseId reads the trailing id of the URI; for example, a URI ending
				// in raw_contacts/42 gives 42.
				long contactid = ContentUris.parseId(cpr[0].uri);
				contactEntry.getCustomer().setRawid(contactid);
				return contactid;
			} else {
				Log.e("NISSAN", EXCEPTION + "cr is NULL");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e("NISSAN", EXCEPTION + "remote: " + e.getMessage());
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			Log.e("NISSAN", EXCEPTION + "oae: " + e.getMessage());
		}
		
		return -1;
	}
	
	/**
	 * Pushes the changed parts of the entry onto the existing raw contact contactid. Customer
	 * fields are written only when the customer's phonebooksync is 1, and the note only when some
	 * note has phonebooksync 1. Each contact info is written only when its own flag is not 0.
	 * Photo, phone and email rows are checked with gotContactAttribute and inserted if absent.
	 * Name, postal and note rows are only updated, so if such a row does not exist that update
	 * matches nothing.
	 */
	public static void updateContact(ContentResolver cr, long contactid, 
			ContactEntry contactEntry) {
		ops.clear();
		String where = "";
		String[] whereParameters = null;
		
		// name, photo and postal address
		if (contactEntry.getCustomer() != null && contactEntry.getCustomer().getPhonebooksync() == 1) {
			Customer customer = contactEntry.getCustomer();
					
			// name
			where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	        whereParameters = new String[] {
	        		""+contactid,
	        		StructuredName.CONTENT_ITEM_TYPE};
			// The display name follows the same rule as in buildInsertContact: the preferred name
			// when getUsePreferredName is true, otherwise the first name.
			ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	        		.withSelection(where, whereParameters)
	        		.withValue(StructuredName.DISPLAY_NAME, 
							(customer.getUsePreferredName() ?
									// preferred name use as display name
									customer.getPreferredName()
									// first name use as display name
									: customer.getFirstName()) 
					).build());
	        
	        // photo
	        ByteArrayOutputStream baos = null;
	        // The stored photo is Base64 text; it is decoded to a Bitmap and re-encoded as PNG
	        // bytes for the PHOTO column, and PNG is lossless, so the quality argument has no
	        // effect.
	        if (customer.getPhoto() != null && customer.getPhoto().length() > 0) {
				byte[] decodedString = Base64.decode(customer.getPhoto(), Base64.DEFAULT);
				Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				baos = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.PNG, 100, baos);
	        }
	        
	        // With a null dataType the check matches only the raw contact and MIME type, so any
	        // existing photo row counts. If there is no row, a row is inserted only when there is
	        // a new photo. If a row exists, it is updated, and PHOTO is set to null when the
	        // customer has no photo.
	        if (!gotContactAttribute(cr, Photo.PHOTO, contactid, Photo.CONTENT_ITEM_TYPE, null, 0)) {
	        	if (baos != null) {
	        		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue(ContactsContract.Data.RAW_CONTACT_ID, contactid+"")
					.withValue(Photo.IS_SUPER_PRIMARY, 1)
					.withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
					.withValue(Photo.PHOTO, baos.toByteArray()).build());
	        	}
			} else {
				String whereImage = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				String[] whereParametersImage = new String[] {
		        		""+contactid,
		        		Photo.CONTENT_ITEM_TYPE};
				ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
		        		.withSelection(whereImage, whereParametersImage)
		        		.withValue(Photo.IS_SUPER_PRIMARY, 1)
		        		.withValue(Photo.PHOTO, (baos != null ? baos.toByteArray() : null)).build());
			}
	        
	        // address
	        StringBuffer address = new StringBuffer();
	        // Joins the non-empty address lines with single spaces and skips null or empty ones;
	        // for example, "12 Main St", null, "" and "Unit 3" give "12 Main St Unit 3". When all
	        // four are empty, STREET becomes an empty string.
	        if ((customer.getAddress1() != null && !customer.getAddress1().equals("")) ||
	        		(customer.getAddress2() != null && !customer.getAddress2().equals("")) ||
	        		(customer.getAddress3() != null && !customer.getAddress3().equals("")) ||
	        		(customer.getAddress4() != null && !customer.getAddress4().equals(""))) {
	        	if (customer.getAddress1() != null && !customer.getAddress1().equals("")) {
	        		address.append(customer.getAddress1());
	        	}
	        	if (customer.getAddress2() != null && !customer.getAddress2().equals("")) {
	        		if (address.length() > 0) {
	        			address.append(" ");
	        		}
	        		address.append(customer.getAddress2());
	        	}
	        	if (customer.getAddress3() != null && !customer.getAddress3().equals("")) {
	        		if (address.length() > 0) {
	        			address.append(" ");
	        		}
	        		address.append(customer.getAddress3());
	        	}
	        	if (customer.getAddress4() != null && !customer.getAddress4().equals("")) {
	        		if (address.length() > 0) {
	        			address.append(" ");
	        		}
	        		address.append(customer.getAddress4());
	        	}
	        }
	        where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	        whereParameters = new String[] {
	        		""+contactid,
	        		StructuredPostal.CONTENT_ITEM_TYPE};
			// Only updates an existing postal row; city, region (from getStateDesp) and postcode
			// are written as they are, including null.
			ops.add(ContentProviderOperation
					.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(where, whereParameters)
					.withValue(StructuredPostal.STREET, address.toString())
					.withValue(StructuredPostal.CITY, customer.getCity())
					.withValue(StructuredPostal.REGION, customer.getStateDesp())
					.withValue(StructuredPostal.POSTCODE, customer.getPostcode())
					.build());
		}
		
		// note
		String publicNote = null;
		String privateNote = null;
		boolean noteNeedChange = false;
		// Keeps the last detail seen of type 1 and of type 2 and ignores other note types.
		// noteNeedChange becomes true if any note, of any type, has phonebooksync 1.
		if (contactEntry.getNotes() != null && contactEntry.getNotes().length > 0) {
			for (int i=0; i<contactEntry.getNotes().length; i++) {
				Note note = contactEntry.getNotes()[i];
				if (note.getNoteType() == 1) {
					publicNote = note.getDetail();
				} else if (note.getNoteType() == 2) {
					privateNote = note.getDetail();
				}
				
				if (note.getPhonebooksync() == 1) {
					noteNeedChange = true;
				}
			}
		}
		if (noteNeedChange) {
	        StringBuffer note = new StringBuffer();
	        // The combined note is type 1, then one space, then type 2; for example, "VIP" and
	        // "pays late" give "VIP pays late". If both are null or empty, NOTE is written as an
	        // empty string.
	        if ((publicNote != null && !publicNote.equals("")) ||
	        		(privateNote != null && !privateNote.equals(""))) {
	        	if (publicNote != null) {
	        		note.append(publicNote);
	        	}
	        	if (privateNote != null) {
	        		if (note.length() > 0) {
	        			note.append(" ");
	        		}
	        		note.append(privateNote);
	        	}
	        }
	        where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	        whereParameters = new String[] {
	        		""+contactid,
	        		ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
				ops.add(ContentProviderOperation
						.newUpdate(ContactsContract.Data.CONTENT_URI)
						.withSelection(where, whereParameters)
						.withValue(
								ContactsContract.CommonDataKinds.Note.NOTE,
								note.toString()).build());
		}
		
		// phone numbers and email
		ContactInfo[] contactInfos = contactEntry.getContactInfos();
		if (contactInfos != null && contactInfos.length > 0) {
			for (int i=0; i<contactInfos.length; i++) {
				// Infos with phonebooksync 0 leave their phonebook row untouched.
				if (contactInfos[i].getPhonebooksync() == 0) {
					continue;
				}

				String contentItemType = "";
				String data = "";
				String dataType = "";
				int dataTypeAssociate = 0;
				// Maps the info type code to a MIME type, a value column, a type column and a type
				// constant: 1 home, 2 work, 3 mobile, 5 work fax and 6 other phone, and 4 work
				// email. Any other code keeps the empty strings and 0 set above.
				switch (contactInfos[i].getContactInfoType()) {
					case 1:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
						break;
					case 2:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
						break;
					case 3:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
						break;
					case 4: // email
						contentItemType = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Email.DATA;
						dataType = ContactsContract.CommonDataKinds.Email.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
						break;
					case 5:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
						break;
					case 6:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
						break;
				}
				
				// Existence is checked per MIME type and subtype, so a home number and a mobile
				// number are separate rows. A missing row marked deleted needs nothing, and a
				// missing row otherwise is inserted. For an existing row, every row of that
				// subtype is updated, and a deleted info blanks the value instead of removing the
				// row.
				if (!gotContactAttribute(cr, data, contactid, contentItemType, dataType, dataTypeAssociate)) {
					if (contactInfos[i].isDeleted()) {
						continue;
					}
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValue(ContactsContract.Data.RAW_CONTACT_ID, contactid+"")
							.withValue(ContactsContract.Data.MIMETYPE, contentItemType)
							.withValue(data, contactInfos[i].getContactDetail())
							.withValue(dataType, dataTypeAssociate).build());
				} else {
					where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + 
							ContactsContract.Data.MIMETYPE + " = ? AND " +
							dataType + " = ? ";
			        whereParameters = new String[] {
			        		""+contactid, 
			        		contentItemType, 
							""+dataTypeAssociate};
			        
			        ops.add(ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI)
							.withSelection(where, whereParameters)
							.withValue(data, 
									(contactInfos[i].isDeleted() ? "" : contactInfos[i].getContactDetail()) )// set to "" when deleted
									.build());
				}
			}
		}
		
			// Applies everything queued above in one batch; failures are only printed, so the
			// caller gets no result or error.
			try {
				cr.applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Returns true when the Data table has at least one row for raw contact contactId with MIME
	 * type contentItemType. When dataType is non-null, that row's dataType column must also equal
	 * dataTypeAssociate. Only the data column is projected because just the row's presence is
	 * used, and the cursor is closed before returning.
	 */
	public static boolean gotContactAttribute(ContentResolver cr, String data, long contactId, String contentItemType, 
            String dataType, int dataTypeAssociate) {
		String[] projection = new String[] {
    			data};
		String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?" ;
        String[] whereParameters = new String[] {
        		Long.toString(contactId), 
        		contentItemType};
        
        // For example, dataType Phone.TYPE with TYPE_MOBILE adds a third condition that compares
        // the column with that constant's integer written as text.
        if (dataType != null) {
        	where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + 
        			ContactsContract.Data.MIMETYPE + " = ? AND " +
        			dataType + " = ? ";
            whereParameters = new String[] {
            		Long.toString(contactId), 
            		contentItemType, 
            		Integer.toString(dataTypeAssociate)};
        }
		Cursor contacts = cr.query(
    			ContactsContract.Data.CONTENT_URI, 
    			projection, 
    			where, 
    			whereParameters, 
    			null);
        
		boolean got = false;
        if (contacts.moveToFirst()) {
        	got = true;
        }
        contacts.close();
        return got;
	}
	
	/**
	 * Builds the operations for a new raw contact without applying them. With a null index the
	 * data rows refer to the raw contact inserted first; otherwise no raw contact is inserted and
	 * they name raw contact index directly.
	 */
	public static ArrayList<ContentProviderOperation> buildInsertContact(Account account, ContactEntry contactEntry, Long index) {
		// Order matters: with a null index the RawContacts insert must be entry 0, because each
		// data row below back-references result 0 for its RAW_CONTACT_ID.
		ArrayList<ContentProviderOperation> entries = new ArrayList<ContentProviderOperation>();
		
		if (index == null) {
			entries.add(ContentProviderOperation
					.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, account.type)
					.withValue(RawContacts.ACCOUNT_NAME, account.name)
					.build());
		}
		// name, photo and postal address
		ContentProviderOperation.Builder builder = null; 
        Customer customer = contactEntry.getCustomer();
        builder = ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, 
						(customer.getUsePreferredName() ?
								// preferred name use as display name
								customer.getPreferredName()
								// first name use as display name
								: customer.getFirstName()) );
        // At apply time withValueBackReference fills RAW_CONTACT_ID with the id from result 0;
        // with an index the id is written as a literal value.
        if (index == null) {
        	builder = builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
        } else {
        	builder = builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, index);
        }
        entries.add(builder.build());
        
        // photo
        byte[] decodedString;
        Bitmap image;
		ByteArrayOutputStream baos;
        // A photo row is added only when the Base64 photo string is non-empty; it is decoded and
        // re-encoded as PNG, as in updateContact.
        if (customer.getPhoto() != null && customer.getPhoto().length() > 0) {
			decodedString = Base64.decode(customer.getPhoto(), Base64.DEFAULT);
			image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, baos);
			
			builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue(Photo.IS_SUPER_PRIMARY, 1)
					.withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
					.withValue(Photo.PHOTO, baos.toByteArray());
			if (index == null) {
	        	builder = builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
	        } else {
	        	builder = builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, index);
	        }
	        entries.add(builder.build());
        }
        // address
        StringBuffer address = new StringBuffer();
        // A postal row is inserted only when at least one address line is non-empty, and the lines
        // are joined with single spaces; when all are empty no row is created.
        if ((customer.getAddress1() != null && !customer.getAddress1().equals("")) ||
        		(customer.getAddress2() != null && !customer.getAddress2().equals("")) ||
        		(customer.getAddress3() != null && !customer.getAddress3().equals("")) ||
        		(customer.getAddress4() != null && !customer.getAddress4().equals(""))) {
        	if (customer.getAddress1() != null && !customer.getAddress1().equals("")) {
        		address.append(customer.getAddress1());
        	}
        	if (customer.getAddress2() != null && !customer.getAddress2().equals("")) {
        		if (address.length() > 0) {
        			address.append(" ");
        		}
        		address.append(customer.getAddress2());
        	}
        	if (customer.getAddress3() != null && !customer.getAddress3().equals("")) {
        		if (address.length() > 0) {
        			address.append(" ");
        		}
        		address.append(customer.getAddress3());
        	}
        	if (customer.getAddress4() != null && !customer.getAddress4().equals("")) {
        		if (address.length() > 0) {
        			address.append(" ");
        		}
        		address.append(customer.getAddress4());
        	}
        	builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue(ContactsContract.Data.RAW_CONTACT_ID, index)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.STREET, address.toString())
					.withValue(StructuredPostal.CITY, customer.getCity())
					.withValue(StructuredPostal.REGION, customer.getStateDesp())
					.withValue(StructuredPostal.POSTCODE, customer.getPostcode());
			if (index == null) {
	        	builder = builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
	        } else {
	        	builder = builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, index);
	        }
	        entries.add(builder.build());
        }
		
		// note
		String publicNote = null;
		String privateNote = null;
		// The last note of type 1 and of type 2 win, and phonebooksync is not consulted here,
		// unlike in updateContact.
		if (contactEntry.getNotes() != null && contactEntry.getNotes().length > 0) {
			for (int i=0; i<contactEntry.getNotes().length; i++) {
				Note note = contactEntry.getNotes()[i];
				if (note.getNoteType() == 1) {
					publicNote = note.getDetail();
				} else if (note.getNoteType() == 2) {
					privateNote = note.getDetail();
				}
			}
		}
		// A note row is created only if either detail is non-empty, joined as type 1, a space,
		// then type 2.
		if ((publicNote != null && !publicNote.equals("")) ||
        		(privateNote != null && !privateNote.equals(""))) {
	        StringBuffer note = new StringBuffer();
	        if (publicNote != null) {
        		note.append(publicNote);
        	}
        	if (privateNote != null) {
        		if (note.length() > 0) {
        			note.append(" ");
        		}
        		note.append(privateNote);
        	}
			
			builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue(ContactsContract.Data.RAW_CONTACT_ID, index)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Note.NOTE,
							note.toString());
			if (index == null) {
	        	builder = builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
	        } else {
	        	builder = builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, index);
	        }
	        entries.add(builder.build());
		}
		
		// phone numbers and email
		String contentItemType;
		String data;
		String dataType;
		int dataTypeAssociate;
		ContactInfo[] contactInfos = contactEntry.getContactInfos();
		if (contactInfos != null && contactInfos.length > 0) {
			for (int i=0; i<contactInfos.length; i++) {
				// Deleted infos are skipped, and phonebooksync is not checked, so every remaining
				// info gets a row.
				if (contactInfos[i].isDeleted()) {
					continue;
				}
				
				contentItemType = "";
				data = "";
				dataType = "";
				dataTypeAssociate = 0;
				// Uses the same type code mapping as updateContact.
				switch (contactInfos[i].getContactInfoType()) {
					case 1:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
						break;
					case 2:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
						break;
					case 3:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
						break;
					case 4: // email
						contentItemType = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Email.DATA;
						dataType = ContactsContract.CommonDataKinds.Email.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
						break;
					case 5:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
						break;
					case 6:
						contentItemType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
						data = ContactsContract.CommonDataKinds.Phone.NUMBER;
						dataType = ContactsContract.CommonDataKinds.Phone.TYPE;
						dataTypeAssociate = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
						break;
				}
				
				builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValue(ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(ContactsContract.Data.MIMETYPE, contentItemType)
						.withValue(data, contactInfos[i].getContactDetail())
						.withValue(dataType, dataTypeAssociate);
				if (index == null) {
		        	builder = builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
		        } else {
		        	builder = builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, index);
		        }
		        entries.add(builder.build());
			}
		}
		return entries;
	}
	
	/**
	 * Deletes the raw contact whose _ID equals contactid through the shared batch. The result
	 * count is only logged and exceptions are printed.
	 */
	public static void deleteContact(ContentResolver cr, long contactid) {
		Log.d("NGY", "ContactManager.deleteContact: contactid: " + contactid);
		String where = ContactsContract.RawContacts._ID + " = ? ";
        String[] params =  new String[] {"" + contactid};

        ops.clear();
        ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                .withSelection(where, params)
                .build());
		
		try {
			ContentProviderResult[] cpr = cr.applyBatch(ContactsContract.AUTHORITY, ops);
			if (cpr != null) {
				Log.d("NGY", "ContactManager.deleteContact: cpr result: " + cpr.length);
			} else {
				Log.d("NGY", "ContactManager.deleteContact: cpr result is null");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the rows of RawContacts whose display name equals name exactly, using a selection
	 * built on the Data.DISPLAY_NAME column name.
	 */
	public static void deleteContactDisplayName(ContentResolver cr, String name) {
		String where = ContactsContract.Data.DISPLAY_NAME + " = ? ";
		 
        String[] params =  new String[] {
        		name};

        ops.clear();
        ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                .withSelection(where, params)
                .build());
		
		try {
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
			Log.d("NGY", "Delete contact id: " + name);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as deleteContactDisplayName but with a LIKE prefix match: "Tan" matches "Tan" and
	 * "Tanaka", and any % or _ inside name also acts as a wildcard.
	 */
	public static void deleteContactDisplayNameLike(Activity activity, String name) {
		ContentResolver cr = activity.getContentResolver();
		String where = ContactsContract.Data.DISPLAY_NAME + " like ? ";
		 
        String[] params =  new String[] {
        		name + "%"};

        ops.clear();
        ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                .withSelection(where, params)
                .build());
		
		try {
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes every aggregated contact that has at least one raw contact in the current account.
	 * The first pass walks all contacts sorted by display name, queries RawContacts for each
	 * contact id together with the current account's name and type, and collects the lookup URIs
	 * that match. The second pass deletes each URI separately, so one failure is logged and the
	 * rest still run. Deleting through the Contacts lookup URI removes the whole contact,
	 * including raw contacts from other accounts.
	 */
	public static void deleteContactGroupBasedOnAccount(Context context) {
		String[] col = new String[] { 
				ContactsContract.Profile._ID, 
				ContactsContract.Profile.DISPLAY_NAME, 
				ContactsContract.Profile.LOOKUP_KEY };
		Cursor c1 = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, col, 
				null, null, ContactsContract.Profile.DISPLAY_NAME);
		ArrayList<Uri> delUris = new ArrayList<Uri>();
		ArrayList<String> delPersons = new ArrayList<String>();
		// A null cursor leaves nothing to check, so the method returns without deleting anything.
		if (c1 == null) {
			return;
		}
		try { 
			if (c1.getCount() > 0) {
				while (c1.moveToNext()) {
					String id = c1.getString(c1.getColumnIndex(ContactsContract.Profile._ID));
					String personName = c1.getString(c1.getColumnIndex(ContactsContract.Profile.DISPLAY_NAME));
					String lookupKey = c1.getString(c1.getColumnIndex(ContactsContract.Profile.LOOKUP_KEY));

					// Rows without an id or a display name are skipped and never deleted.
					if (id != null && personName != null) {
						Log.d("NISSAN", "ContactManager.deleteContactGroupBasedOnAccount Try delete for contact person: " + personName);
						
						String[] rawprojection = {
	        				RawContacts._ID,
	        		};
	        		
	        		String where = ContactsContract.RawContacts.CONTACT_ID + " = ? and " + 
	        				ContactsContract.RawContacts.ACCOUNT_NAME + " = ? and " +
	        				ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?";
	        		
	        		// Util.getCurrentAccount is asked twice for each contact, once for the account
	        		// name and once for its type.
	        		String[] selection = new String[]{
	        				id,
	        				Util.getCurrentAccount(context).name,
	        				Util.getCurrentAccount(context).type};
	        		
	        		Cursor c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, 
	        				rawprojection, 
	        				where,
	        				selection, 
	        				null);
	        		boolean gotouraccount = false;
	        		// One matching raw contact is enough to mark the contact for deletion.
	        		if (c.getCount() > 0) {
	        			// the contact has a raw contact in our account
	        			if (c.moveToNext()) {
	        				gotouraccount = true;
	        			}
	        		}
	        		try {
	        			c.close();
	        		} catch (Exception ex) {
	        			
	        		}
	        		
	        		// delPersons and delUris are appended together, so index i-1 below pairs each
	        		// URI with its name for logging.
	        		if (gotouraccount) {
						delPersons.add(personName);
						delUris.add(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey));
					}
	        			
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			// Closed in finally so the outer cursor is released even when a row throws; URIs
			// collected before the failure are still deleted below.
			c1.close();
		}
		
		// delete from uri
		int i = 0;
		String person = null;
		for (Uri uri : delUris) {
			i++;
			person = delPersons.get(i-1);
			try {
				Log.d("NISSAN", i + " ContactManager.deleteContactGroupBasedOnAccount try delete person: " + person + 
						" for uri: " + uri.toString() + " ...");
				context.getContentResolver().delete(uri, null, null);
				Log.d("NISSAN", i + " ContactManager.deleteContactGroupBasedOnAccount person: " + person + 
						" for uri: " + uri.toString() + " deleted");
			} catch (Exception ex) {
				Log.d("NISSAN", i + " ContactManager.deleteContactGroupBasedOnAccount failed to delete person: " + person + 
						" for  uri: " + uri.toString());
				ex.printStackTrace();
			}
		}
	}
}
