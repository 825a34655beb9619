/*
 * Customer holds one contact's persisted fields plus fields used only by lists and search
 * criteria, and moves them through three encodings. The JSON constructor and toJSONObject share
 * key names, though several differ from the field names: customerTypeCode uses idtLeadStatus,
 * customerProvince uses idtProvince, customerDistrict uses idtDistrict, currentVehicle uses
 * idtMake and currentVehicleDetail uses makeDetail. The Parcelable side (CREATOR, the Parcel
 * constructor, writeToParcel and readFromParcel) carries every field, so list state survives being
 * passed between Android components, as long as the write and read orders stay the same.
 * getDefaultCallSmsEmail picks one contact detail from a ContactInfo array by a fixed priority,
 * and getPreferredBranchName asks BranchRepository for the branch name.
 */
package com.bravador.nissan.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.solvotra.tcmaps.db.dao.BranchRepository;

import org.json.JSONObject;

import java.util.List;

/**
 * A contact (lead or customer) of the customer table, sent to and received from the contact sync
 * as JSON. The fields after the persisted ones only serve the list screens and, on a criteria
 * object, the filters: a null String, a phonebooksync of 0, a null sortBy or an empty list mean
 * no filter.
 */
public class Customer implements Parcelable {

	/**
	 * Server-side identifier, kept as a String in every encoding; it is the first value in both
	 * the JSON object and the parcel.
	 */
	private String idtCustomer;
	private String customerType;
	private String vsmLeadNo;
	private String vsmCustomerNo;
	private String firstName;
	private String lastName;
	private String icNumber;
	private String postcode;
	private String city;
	private String stateDesp;
	private String address1;
	private String address2;
	private String address3;
	private String address4;
	/**
	 * Held as a raw long in JSON and parcel alike; nothing here converts it, so its unit is
	 * whatever the sync sends.
	 */
	private long createdDate;
	private boolean deleted;
	private String photo;
	private String preferredName;
	private boolean usePreferredName;
	private String salutation;
	private String salesLostTo;
	private String mainCauses;
	private boolean ctHot;
	private boolean ctWarm;
	private boolean ctCustomer;
	private boolean ctLead;
	private String occupation;
	private long modifiedDate;
	/**
	 * Never read from or written to JSON, so a Customer built from JSON keeps 0 here until a
	 * setter fills it; the parcel does carry it.
	 */
	private long rawid;
	private boolean ctLost;
	private long dob;
	/**
	 * Like rawid, it is absent from JSON and present in the parcel; on a criteria object, 0 means
	 * no filter.
	 */
	private long phonebooksync;
	private String preferredBranch;
	private boolean pdpa;
	private boolean newsletter;
	private String leadSource;
	/**
	 * Read from and written to the JSON key idtLeadStatus, not a key named after the field, so
	 * renaming either side breaks the round trip.
	 */
	private int customerTypeCode;
	private String customerProvince;
	private String customerDistrict;
	/**
	 * Filled from the JSON key idtMake, the same key CurrentVehicle reads its code from, so it
	 * holds a value comparable to CurrentVehicle.getCode; 0 when the key is missing.
	 */
	private int currentVehicle;
	private String currentVehicleDetail;
	private int idtCustomerReasonLost;

	/**
	 * Neither the JSON constructor nor toJSONObject touches this field or any below it, so a sync
	 * round trip drops them while a parcel keeps them.
	 */
	private String listViewDisplayName;
	private boolean checkboxSelected;
	private boolean pricelistSmsHomeSelected;
	private boolean pricelistSmsMobileSelected;
	private boolean pricelistSmsWorkSelected;
	/**
	 * Boxed so that null can mean no sort requested; the parcel writes it with writeValue because
	 * writeInt could not carry that null.
	 */
	private Integer sortBy;
	private boolean sortAsc;
	/**
	 * Filter value, applied together with searchByIdsIsOr on a criteria object; a null String
	 * means no filter here.
	 */
	private String searchByIds;
	private boolean searchByIdsIsOr;
	/**
	 * The parcel sends a null list as null, and reading gives a fresh ArrayList rather than the
	 * same instance, so edits after parcelling do not reach the other side.
	 */
	private List<String> customerListType;

	public Customer() {
	}

	/**
	 * Used by CREATOR; all state comes from readFromParcel, so any new field must be added to both
	 * parcel methods in the same position.
	 */
	public Customer(Parcel p) {
		readFromParcel(p);
	}

	/**
	 * Each key is read in its own try, so a missing or mistyped key leaves just that field unset.
	 * rawid and phonebooksync are local to the device and not in the JSON.
	 */
	public Customer(JSONObject json) {
		// The isNull guard matters because org.json getString on a JSON null gives the text
		// "null"; with the guard, both a JSON null and a missing key leave the field as Java null.
		try { this.idtCustomer = json.isNull("idtCustomer") ? null : json.getString("idtCustomer"); } catch (Exception e) {}
		try { this.customerType = json.isNull("customerType") ? null : json.getString("customerType"); } catch (Exception e) {}
		try { this.vsmLeadNo = json.isNull("vsmLeadNo") ? null : json.getString("vsmLeadNo"); } catch (Exception e) {}
		try { this.vsmCustomerNo = json.isNull("vsmCustomerNo") ? null : json.getString("vsmCustomerNo"); } catch (Exception e) {}
		try { this.firstName = json.isNull("firstName") ? null : json.getString("firstName"); } catch (Exception e) {}
		try { this.lastName = json.isNull("lastName") ? null : json.getString("lastName"); } catch (Exception e) {}
		try { this.icNumber = json.isNull("icNumber") ? null : json.getString("icNumber"); } catch (Exception e) {}
		try { this.postcode = json.isNull("postcode") ? null : json.getString("postcode"); } catch (Exception e) {}
		try { this.city = json.isNull("city") ? null : json.getString("city"); } catch (Exception e) {}
		try { this.stateDesp = json.isNull("stateDesp") ? null : json.getString("stateDesp"); } catch (Exception e) {}
		try { this.address1 = json.isNull("address1") ? null : json.getString("address1"); } catch (Exception e) {}
		try { this.address2 = json.isNull("address2") ? null : json.getString("address2"); } catch (Exception e) {}
		try { this.address3 = json.isNull("address3") ? null : json.getString("address3"); } catch (Exception e) {}
		try { this.address4 = json.isNull("address4") ? null : json.getString("address4"); } catch (Exception e) {}
		// getLong accepts numbers and numeric strings; anything else throws, is swallowed, and
		// leaves createdDate at 0.
		try { this.createdDate = json.getLong("createdDate"); } catch (Exception e) {}
		// A missing or non-boolean value leaves deleted false, so a malformed payload reads as not
		// deleted rather than failing the whole object.
		try { this.deleted = json.getBoolean("deleted"); } catch (Exception e) {}
		try { this.photo = json.isNull("photo") ? null : json.getString("photo"); } catch (Exception e) {}
		try { this.preferredName = json.isNull("preferredName") ? null : json.getString("preferredName"); } catch (Exception e) {}
		try { this.usePreferredName = json.getBoolean("usePreferredName"); } catch (Exception e) {}
		try { this.salutation = json.isNull("salutation") ? null : json.getString("salutation"); } catch (Exception e) {}
		try { this.salesLostTo = json.isNull("salesLostTo") ? null : json.getString("salesLostTo"); } catch (Exception e) {}
		try { this.mainCauses = json.isNull("mainCauses") ? null : json.getString("mainCauses"); } catch (Exception e) {}
		try { this.ctHot = json.getBoolean("ctHot"); } catch (Exception e) {}
		try { this.ctWarm = json.getBoolean("ctWarm"); } catch (Exception e) {}
		try { this.ctCustomer = json.getBoolean("ctCustomer"); } catch (Exception e) {}
		try { this.ctLead = json.getBoolean("ctLead"); } catch (Exception e) {}
		try { this.occupation = json.isNull("occupation") ? null : json.getString("occupation"); } catch (Exception e) {}
		try { this.modifiedDate = json.getLong("modifiedDate"); } catch (Exception e) {}
		try { this.ctLost = json.getBoolean("ctLost"); } catch (Exception e) {}
		try { this.dob = json.getLong("dob"); } catch (Exception e) {}
		try { this.preferredBranch = json.isNull("preferredBranch") ? null : json.getString("preferredBranch"); } catch (Exception e) {}
		try { this.pdpa = json.getBoolean("pdpa"); } catch (Exception e) {}
		try { this.newsletter = json.getBoolean("newsletter"); } catch (Exception e) {}
		try { this.leadSource = json.isNull("leadSource") ? null : json.getString("leadSource"); } catch (Exception e) {}
		// The server key differs from the field name; see toJSONObject, which writes it back under
		// the same idtLeadStatus key.
		try { this.customerTypeCode = json.getInt("idtLeadStatus"); } catch (Exception e) {}
		// Province and district arrive under id-style keys but are stored as Strings, so a numeric
		// JSON value is read as its text form.
		try { this.customerProvince = json.isNull("idtProvince") ? null : json.getString("idtProvince"); } catch (Exception e) {}
		try { this.customerDistrict = json.isNull("idtDistrict") ? null : json.getString("idtDistrict"); } catch (Exception e) {}
		// An int field, so a JSON null or a missing key leaves 0 instead of null.
		try { this.currentVehicle = json.getInt("idtMake"); } catch (Exception e) {}
		try { this.currentVehicleDetail = json.isNull("makeDetail") ? null : json.getString("makeDetail"); } catch (Exception e) {}
		try { this.idtCustomerReasonLost = json.getInt("idtCustomerReasonLost"); } catch (Exception e) {}
	}

	public String getIdtCustomer() {
		return idtCustomer;
	}

	public void setIdtCustomer(String idtCustomer) {
		this.idtCustomer = idtCustomer;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getVsmLeadNo() {
		return vsmLeadNo;
	}

	public void setVsmLeadNo(String vsmLeadNo) {
		this.vsmLeadNo = vsmLeadNo;
	}

	public String getVsmCustomerNo() {
		return vsmCustomerNo;
	}

	public void setVsmCustomerNo(String vsmCustomerNo) {
		this.vsmCustomerNo = vsmCustomerNo;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getIcNumber() {
		return icNumber;
	}

	public void setIcNumber(String icNumber) {
		this.icNumber = icNumber;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStateDesp() {
		return stateDesp;
	}

	public void setStateDesp(String stateDesp) {
		this.stateDesp = stateDesp;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getAddress4() {
		return address4;
	}

	public void setAddress4(String address4) {
		this.address4 = address4;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Boolean getter named with get rather than is, unlike isCtLost or isPdpa; callers must use
	 * this exact name.
	 */
	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPreferredName() {
		return preferredName;
	}

	public void setPreferredName(String preferredName) {
		this.preferredName = preferredName;
	}

	public boolean getUsePreferredName() {
		return usePreferredName;
	}

	public void setUsePreferredName(boolean usePreferredName) {
		this.usePreferredName = usePreferredName;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getSalesLostTo() {
		return salesLostTo;
	}

	public void setSalesLostTo(String salesLostTo) {
		this.salesLostTo = salesLostTo;
	}

	public String getMainCauses() {
		return mainCauses;
	}

	public void setMainCauses(String mainCauses) {
		this.mainCauses = mainCauses;
	}

	public boolean getCtHot() {
		return ctHot;
	}

	public void setCtHot(boolean ctHot) {
		this.ctHot = ctHot;
	}

	public boolean getCtWarm() {
		return ctWarm;
	}

	public void setCtWarm(boolean ctWarm) {
		this.ctWarm = ctWarm;
	}

	public boolean getCtCustomer() {
		return ctCustomer;
	}

	public void setCtCustomer(boolean ctCustomer) {
		this.ctCustomer = ctCustomer;
	}

	public boolean getCtLead() {
		return ctLead;
	}

	public void setCtLead(boolean ctLead) {
		this.ctLead = ctLead;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public long getRawid() {
		return rawid;
	}

	public void setRawid(long rawid) {
		this.rawid = rawid;
	}

	public boolean isCtLost() {
		return ctLost;
	}

	public void setCtLost(boolean ctLost) {
		this.ctLost = ctLost;
	}

	public long getDob() {
		return dob;
	}

	public void setDob(long dob) {
		this.dob = dob;
	}

	public long getPhonebooksync() {
		return phonebooksync;
	}

	public void setPhonebooksync(long phonebooksync) {
		this.phonebooksync = phonebooksync;
	}

	public String getPreferredBranch() {
		return preferredBranch;
	}

	public void setPreferredBranch(String preferredBranch) {
		this.preferredBranch = preferredBranch;
	}

	public boolean isPdpa() {
		return pdpa;
	}

	public void setPdpa(boolean pdpa) {
		this.pdpa = pdpa;
	}

	public boolean isNewsletter() {
		return newsletter;
	}

	public void setNewsletter(boolean newsletter) {
		this.newsletter = newsletter;
	}

	public String getLeadSource() {
		return leadSource;
	}

	public void setLeadSource(String leadSource) {
		this.leadSource = leadSource;
	}

	public int getCustomerTypeCode() {
		return customerTypeCode;
	}

	public void setCustomerTypeCode(int customerTypeCode) {
		this.customerTypeCode = customerTypeCode;
	}

	public String getCustomerProvince() {
		return customerProvince;
	}

	public void setCustomerProvince(String customerProvince) {
		this.customerProvince = customerProvince;
	}

	public String getCustomerDistrict() {
		return customerDistrict;
	}

	public void setCustomerDistrict(String customerDistrict) {
		this.customerDistrict = customerDistrict;
	}

	public int getCurrentVehicle() {
		return currentVehicle;
	}

	public void setCurrentVehicle(int currentVehicle) {
		this.currentVehicle = currentVehicle;
	}

	public String getCurrentVehicleDetail() {
		return currentVehicleDetail;
	}

	public void setCurrentVehicleDetail(String currentVehicleDetail) {
		this.currentVehicleDetail = currentVehicleDetail;
	}

	public int getIdtCustomerReasonLost() {
		return idtCustomerReasonLost;
	}

	public void setIdtCustomerReasonLost(int idtCustomerReasonLost) {
		this.idtCustomerReasonLost = idtCustomerReasonLost;
	}

	public String getListViewDisplayName() {
		return listViewDisplayName;
	}

	public void setListViewDisplayName(String listViewDisplayName) {
		this.listViewDisplayName = listViewDisplayName;
	}

	public boolean isCheckboxSelected() {
		return checkboxSelected;
	}

	public void setCheckboxSelected(boolean checkboxSelected) {
		this.checkboxSelected = checkboxSelected;
	}

	public boolean isPricelistSmsHomeSelected() {
		return pricelistSmsHomeSelected;
	}

	public void setPricelistSmsHomeSelected(boolean pricelistSmsHomeSelected) {
		this.pricelistSmsHomeSelected = pricelistSmsHomeSelected;
	}

	public boolean isPricelistSmsMobileSelected() {
		return pricelistSmsMobileSelected;
	}

	public void setPricelistSmsMobileSelected(boolean pricelistSmsMobileSelected) {
		this.pricelistSmsMobileSelected = pricelistSmsMobileSelected;
	}

	public boolean isPricelistSmsWorkSelected() {
		return pricelistSmsWorkSelected;
	}

	public void setPricelistSmsWorkSelected(boolean pricelistSmsWorkSelected) {
		this.pricelistSmsWorkSelected = pricelistSmsWorkSelected;
	}

	public Integer getSortBy() {
		return sortBy;
	}

	public void setSortBy(Integer sortBy) {
		this.sortBy = sortBy;
	}

	public boolean isSortAsc() {
		return sortAsc;
	}

	public void setSortAsc(boolean sortAsc) {
		this.sortAsc = sortAsc;
	}

	public String getSearchByIds() {
		return searchByIds;
	}

	public void setSearchByIds(String searchByIds) {
		this.searchByIds = searchByIds;
	}

	public boolean isSearchByIdsIsOr() {
		return searchByIdsIsOr;
	}

	public void setSearchByIdsIsOr(boolean searchByIdsIsOr) {
		this.searchByIdsIsOr = searchByIdsIsOr;
	}

	public List<String> getCustomerListType() {
		return customerListType;
	}

	public void setCustomerListType(List<String> customerListType) {
		this.customerListType = customerListType;
	}

	/**
	 * Returns the first contact detail of the given kind: 1 a number to call (mobile, else home,
	 * else work), 2 mobile (SMS), 3 email, 4 work phone, 5 home phone. Null entries are skipped;
	 * null when none matches.
	 */
	public String getDefaultCallSmsEmail(ContactInfo[] infos, int type) {
		// The priority list is chosen first; the outer loop below walks it, so the order of kinds
		// here outranks the order of entries in the array.
		int[] order;
		switch (type) {
			case 1: order = new int[] { ContactInfo.TYPE_MOBILE, ContactInfo.TYPE_HOME, ContactInfo.TYPE_WORK }; break;
			case 2: order = new int[] { ContactInfo.TYPE_MOBILE }; break;
			case 3: order = new int[] { ContactInfo.TYPE_EMAIL }; break;
			case 4: order = new int[] { ContactInfo.TYPE_WORK }; break;
			case 5: order = new int[] { ContactInfo.TYPE_HOME }; break;
			// An unknown type returns null before infos is looked at, so a bad type and a null
			// array give the same result.
			default: return null;
		}
		// A null array yields null for every valid type; an empty array falls through both loops
		// to the same null.
		if (infos == null)
			return null;
		// Example for type 1 with infos [HOME "h", MOBILE "m"]: MOBILE is tried first, its pass
		// finds "m" at index 1, and "m" is returned even though HOME comes first in the array.
		for (int infoType : order) {
			for (ContactInfo info : infos) {
				// A blank or null detail counts as absent, so fallback goes on: type 1 with
				// [MOBILE "", WORK "w"] skips the empty mobile, finds no HOME, and returns "w".
				if (info != null && info.getContactInfoType() == infoType && info.getContactDetail() != null
						&& info.getContactDetail().length() > 0)
					return info.getContactDetail();
			}
		}
		// Reached only when no kind in the priority list has a non-empty detail.
		return null;
	}

	/**
	 * Name of the preferred branch, looked up by its code; "" when no branch has that code.
	 */
	public String getPreferredBranchName(Context context) {
		// Builds a new BranchRepository on every call and passes preferredBranch through
		// unchanged, so calling this for each list row repeats the lookup each time.
		return new BranchRepository(context).findBranchNameWithCode(preferredBranch);
	}

	/**
	 * Keys match the JSON constructor. Null strings drop their keys.
	 */
	public JSONObject toJSONObject() {
		// A fresh object on each call; rawid, phonebooksync and the list and criteria fields are
		// never written, so new Customer(toJSONObject()) leaves them at 0, false or null.
		JSONObject json = new JSONObject();
		try {
			json.put("idtCustomer", this.idtCustomer);
			json.put("customerType", this.customerType);
			json.put("vsmLeadNo", this.vsmLeadNo);
			json.put("vsmCustomerNo", this.vsmCustomerNo);
			json.put("firstName", this.firstName);
			json.put("lastName", this.lastName);
			json.put("icNumber", this.icNumber);
			json.put("postcode", this.postcode);
			json.put("city", this.city);
			json.put("stateDesp", this.stateDesp);
			json.put("address1", this.address1);
			json.put("address2", this.address2);
			json.put("address3", this.address3);
			json.put("address4", this.address4);
			// Primitive values are always written, so 0 and false reach the server as real values,
			// while a null String omits its key.
			json.put("createdDate", this.createdDate);
			json.put("deleted", this.deleted);
			json.put("photo", this.photo);
			json.put("preferredName", this.preferredName);
			json.put("usePreferredName", this.usePreferredName);
			json.put("salutation", this.salutation);
			json.put("salesLostTo", this.salesLostTo);
			json.put("mainCauses", this.mainCauses);
			json.put("ctHot", this.ctHot);
			json.put("ctWarm", this.ctWarm);
			json.put("ctCustomer", this.ctCustomer);
			json.put("ctLead", this.ctLead);
			json.put("occupation", this.occupation);
			json.put("modifiedDate", this.modifiedDate);
			json.put("ctLost", this.ctLost);
			json.put("dob", this.dob);
			json.put("preferredBranch", this.preferredBranch);
			json.put("pdpa", this.pdpa);
			json.put("newsletter", this.newsletter);
			json.put("leadSource", this.leadSource);
			// Must match the idtLeadStatus key read in the JSON constructor; the other renamed
			// keys below (idtProvince, idtDistrict, idtMake, makeDetail) follow the same pairing
			// rule.
			json.put("idtLeadStatus", this.customerTypeCode);
			json.put("idtProvince", this.customerProvince);
			json.put("idtDistrict", this.customerDistrict);
			json.put("idtMake", this.currentVehicle);
			json.put("makeDetail", this.currentVehicleDetail);
			json.put("idtCustomerReasonLost", this.idtCustomerReasonLost);
		} catch (Exception e) {}
		return json;
	}

	/**
	 * Android finds this public static final field by the name CREATOR when unparcelling, so
	 * neither the name nor the modifiers can change.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		// Delegates to the Parcel constructor, which reads fields in the order writeToParcel wrote
		// them.
		public Customer createFromParcel(Parcel p) {
			return new Customer(p);
		}

		// Lets the framework allocate a typed array when a parcel holds several Customer objects.
		public Customer[] newArray(int size) {
			return new Customer[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because the parcel carries only strings and primitives, with no file descriptors.
		return 0;
	}

	/**
	 * Order must match readFromParcel. Carries the persisted fields and the list and criteria ones.
	 */
	@Override
	public void writeToParcel(Parcel p, int flags) {
		// writeString accepts null and readString returns it as null, so null String fields keep
		// their value across the parcel.
		p.writeString(this.idtCustomer);
		p.writeString(this.customerType);
		p.writeString(this.vsmLeadNo);
		p.writeString(this.vsmCustomerNo);
		p.writeString(this.firstName);
		p.writeString(this.lastName);
		p.writeString(this.icNumber);
		p.writeString(this.postcode);
		p.writeString(this.city);
		p.writeString(this.stateDesp);
		p.writeString(this.address1);
		p.writeString(this.address2);
		p.writeString(this.address3);
		p.writeString(this.address4);
		p.writeLong(this.createdDate);
		// Booleans go as int 1 or 0, and readFromParcel treats only 1 as true; this is the same
		// position, 16th, as its read.
		p.writeInt(this.deleted ? 1 : 0);
		p.writeString(this.photo);
		p.writeString(this.preferredName);
		p.writeInt(this.usePreferredName ? 1 : 0);
		p.writeString(this.salutation);
		p.writeString(this.salesLostTo);
		p.writeString(this.mainCauses);
		p.writeInt(this.ctHot ? 1 : 0);
		p.writeInt(this.ctWarm ? 1 : 0);
		p.writeInt(this.ctCustomer ? 1 : 0);
		p.writeInt(this.ctLead ? 1 : 0);
		p.writeString(this.occupation);
		p.writeLong(this.modifiedDate);
		// rawid and, further down, phonebooksync are written here even though JSON omits them, so
		// device-local values survive parcelling.
		p.writeLong(this.rawid);
		p.writeInt(this.ctLost ? 1 : 0);
		p.writeLong(this.dob);
		p.writeLong(this.phonebooksync);
		p.writeString(this.preferredBranch);
		p.writeInt(this.pdpa ? 1 : 0);
		p.writeInt(this.newsletter ? 1 : 0);
		p.writeString(this.leadSource);
		p.writeInt(this.customerTypeCode);
		p.writeString(this.customerProvince);
		p.writeString(this.customerDistrict);
		p.writeInt(this.currentVehicle);
		p.writeString(this.currentVehicleDetail);
		p.writeInt(this.idtCustomerReasonLost);
		// Start of the list and criteria fields; they follow the persisted ones, and the same
		// order is repeated in readFromParcel.
		p.writeString(this.listViewDisplayName);
		p.writeInt(this.checkboxSelected ? 1 : 0);
		p.writeInt(this.pricelistSmsHomeSelected ? 1 : 0);
		p.writeInt(this.pricelistSmsMobileSelected ? 1 : 0);
		p.writeInt(this.pricelistSmsWorkSelected ? 1 : 0);
		// writeValue records a type tag along with the value, so a null sortBy comes back as null
		// rather than 0.
		p.writeValue(this.sortBy);
		p.writeInt(this.sortAsc ? 1 : 0);
		p.writeString(this.searchByIds);
		p.writeInt(this.searchByIdsIsOr ? 1 : 0);
		// Last value written; appending new fields after it in both methods keeps the earlier
		// positions unchanged.
		p.writeStringList(this.customerListType);
	}

	/**
	 * Each read must mirror writeToParcel's type and position exactly; one missing or swapped read
	 * shifts every later field and mislabels the rest of the data.
	 */
	private void readFromParcel(Parcel p) {
		this.idtCustomer = p.readString();
		this.customerType = p.readString();
		this.vsmLeadNo = p.readString();
		this.vsmCustomerNo = p.readString();
		this.firstName = p.readString();
		this.lastName = p.readString();
		this.icNumber = p.readString();
		this.postcode = p.readString();
		this.city = p.readString();
		this.stateDesp = p.readString();
		this.address1 = p.readString();
		this.address2 = p.readString();
		this.address3 = p.readString();
		this.address4 = p.readString();
		this.createdDate = p.readLong();
		// Matches the deleted ? 1 : 0 write; any other stored int would read as false.
		this.deleted = p.readInt() == 1;
		this.photo = p.readString();
		this.preferredName = p.readString();
		this.usePreferredName = p.readInt() == 1;
		this.salutation = p.readString();
		this.salesLostTo = p.readString();
		this.mainCauses = p.readString();
		this.ctHot = p.readInt() == 1;
		this.ctWarm = p.readInt() == 1;
		this.ctCustomer = p.readInt() == 1;
		this.ctLead = p.readInt() == 1;
		this.occupation = p.readString();
		this.modifiedDate = p.readLong();
		// Read at the same point where rawid was written, between modifiedDate and ctLost.
		this.rawid = p.readLong();
		this.ctLost = p.readInt() == 1;
		this.dob = p.readLong();
		this.phonebooksync = p.readLong();
		this.preferredBranch = p.readString();
		this.pdpa = p.readInt() == 1;
		this.newsletter = p.readInt() == 1;
		this.leadSource = p.readString();
		this.customerTypeCode = p.readInt();
		this.customerProvince = p.readString();
		this.customerDistrict = p.readString();
		this.currentVehicle = p.readInt();
		this.currentVehicleDetail = p.readString();
		this.idtCustomerReasonLost = p.readInt();
		this.listViewDisplayName = p.readString();
		this.checkboxSelected = p.readInt() == 1;
		this.pricelistSmsHomeSelected = p.readInt() == 1;
		this.pricelistSmsMobileSelected = p.readInt() == 1;
		this.pricelistSmsWorkSelected = p.readInt() == 1;
		// readValue with a null class loader is enough here because Integer is a platform class;
		// the cast takes the boxed value or null.
		this.sortBy = (Integer) p.readValue(null);
		this.sortAsc = p.readInt() == 1;
		this.searchByIds = p.readString();
		this.searchByIdsIsOr = p.readInt() == 1;
		// Pairs with writeStringList and returns null when a null list was written, keeping that
		// no-filter meaning of the class comment.
		this.customerListType = p.createStringArrayList();
	}
}
