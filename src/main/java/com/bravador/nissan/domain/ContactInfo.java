/*
 * Holds one contact entry (a phone number, email and so on) linked to a customer id, and converts
 * it to and from a JSONObject and an Android Parcel. The type field is an int code whose display
 * label comes from indexing CONTACTTYPE. The JSON constructor and toJSONObject cover the same
 * seven fields as the Parcel path. phonebooksync and searchCustomerIn are held in memory only: no
 * serializer here writes them.
 */
package com.bravador.nissan.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

public class ContactInfo implements Parcelable {
	
	public static final int TYPE_HOME = 1;
	public static final int TYPE_WORK = 2;
	public static final int TYPE_MOBILE = 3;
	public static final int TYPE_EMAIL = 4;
	public static final int TYPE_FAX = 5;
	public static final int TYPE_OTHER = 6;	
	/**
	 * The array is indexed by the TYPE_ codes, so slot 0 is an empty filler. For example,
	 * CONTACTTYPE[TYPE_MOBILE] gives "Mobile". A type above 6 or below 0 would index out of range.
	 */
	public static final String[] CONTACTTYPE = { "", "Home", "Work", "Mobile", "Email", "Fax", "Other" };
	
	private String idtContactInfo;
	private int contactInfoType;
	private String contactDetail;
	private boolean deleted;
	private String customer;
	private long createdDate;
	private long modifiedDate;
	private long phonebooksync;
	private String searchCustomerIn;
	
	public ContactInfo() {
	}
	
	public ContactInfo(Parcel p) {
		readFromParcel(p);
	}
	
	/**
	 * contactInfoType is required: getInt throws if the key is missing or not numeric. The error
	 * is then logged and the constructor returns, leaving contactDetail null and the later fields
	 * at false or 0. deleted and the two dates are optional and each default on failure.
	 */
	public ContactInfo(JSONObject json)
	{
		try {
			this.customer = (json.isNull("customer") ? null : json.getString("customer"));
			this.idtContactInfo = (json.isNull("idtContactInfo") ? null : json.getString("idtContactInfo"));
			this.contactInfoType = json.getInt("contactInfoType");
			this.contactDetail = (json.isNull("contactDetail") ? null : json.getString("contactDetail"));						
		} catch (Exception x) {
			Log.e("NGY", x.toString());
			x.printStackTrace();
			return;
		}
		
		try { this.deleted = json.getBoolean("deleted"); } catch (Exception e) {};
		try { this.createdDate = json.getLong("createdDate"); } catch (Exception e) {};
		try { this.modifiedDate = json.getLong("modifiedDate"); } catch (Exception e) {};	
	}

	public int getContactInfoType() {
		return contactInfoType;
	}

	public void setContactInfoType(int contactInfoType) {
		this.contactInfoType = contactInfoType;
	}

	public String getContactDetail() {
		return contactDetail;
	}

	public void setContactDetail(String contactDetail) {
		this.contactDetail = contactDetail;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getIdtContactInfo() {
		return idtContactInfo;
	}

	public void setIdtContactInfo(String idtContactInfo) {
		this.idtContactInfo = idtContactInfo;
	}
	
	public String getCustomer() {
		return customer;
	}
	
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	
	public long getCreatedDate() {
		return createdDate;
	}
	
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	
	public long getModifiedDate() {
		return modifiedDate;
	}
	
	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	
	public long getPhonebooksync() {
		return phonebooksync;
	}
	
	public void setPhonebooksync(long phonebooksync) {
		this.phonebooksync = phonebooksync;
	}
	
	public String getSearchCustomerIn() {
		return searchCustomerIn;
	}
	
	public void setSearchCustomerIn(String searchCustomerIn) {
		this.searchCustomerIn = searchCustomerIn;
	}
	
	public static final Parcelable.Creator  CREATOR = new Parcelable.Creator() {
		 
        public ContactInfo createFromParcel(Parcel p) {
            return new ContactInfo(p);
        }
 
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes seven fields in a fixed order that readFromParcel repeats. phonebooksync and
	 * searchCustomerIn are not written, so a round trip resets them to 0 and null.
	 */
	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(this.customer);
		p.writeString(this.idtContactInfo);
		p.writeInt(this.contactInfoType);
		p.writeString(this.contactDetail);
		p.writeInt((this.deleted == true ? 1 : 0));
		p.writeLong(this.createdDate);
		p.writeLong(this.modifiedDate);
	}
	
	private void readFromParcel(Parcel p) {
		this.customer = p.readString();
		this.idtContactInfo = p.readString();
		this.contactInfoType = p.readInt();
		this.contactDetail = p.readString();
		this.deleted = p.readInt() == 1;
		this.createdDate = p.readLong();
		this.modifiedDate = p.readLong();
	}
	
	/**
	 * Mirrors the JSON constructor's keys, so the object can be parsed back through it. A null
	 * customer, id or detail makes org.json drop that key. Exceptions are swallowed and a partial
	 * object is returned.
	 */
	public JSONObject toJSONObject() {
		
		JSONObject json = new JSONObject();
		
		try {			
			json.put("customer", this.customer);
			json.put("idtContactInfo", this.idtContactInfo);
			json.put("contactInfoType", this.contactInfoType);
			json.put("contactDetail", this.contactDetail);
			json.put("deleted", this.deleted);
			json.put("createdDate", this.createdDate);
			json.put("modifiedDate", this.modifiedDate);		
		} catch (Exception e) {}
				
		return json;
	}

}
