/*
 * Carries one data sync exchange: the String constructor turns a sync response into typed arrays,
 * one per payload key, and toJsonObject builds the outgoing request. Parsing requires
 * lastsyncdate, synctype and transid, then fills each array only when its key holds a non-empty,
 * non-null value. Writing sends the two fetch flags, the three sync values and only the customer,
 * note, contact, log, interest, trade-in and appointment arrays. So the specification, lead
 * source, vsm, lead status, province, district, vehicle and lost-reason arrays travel only
 * inbound, and the fetch flags only outbound.
 */
package com.bravador.nissan.domain;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSyncPayload {
	/**
	 * These flags are only for requests: toJsonObject sends them, but the parsing constructor
	 * never sets them, so a parsed payload holds false for both.
	 */
	private boolean fetchAllForCompareSheet;
	private boolean fetchAllForLeadSource;
	/**
	 * A missing value for any of these three makes the parsing constructor throw. toJsonObject
	 * writes all three on every call.
	 */
	private long lastsyncdate;
	private int synctype;
	private String transid;

	/**
	 * Each array stays null when its key is absent or null in the response, and is zero-length for
	 * an empty JSON array, so callers must check for null before iterating.
	 */
	private Customer[] customerPayloads;
	private Note[] notePayloads;
	private ContactInfo[] contactInfoPayloads;
	private CustomerLog[] customerLogPayloads;
	private Interest[] customerInterestPayloads;
	private TradeIn[] tradeInInfoPayloads;
	private Appointment[] appointmentPayloads;
	private SpecificationGroup[] specificationGroupPayloads;
	private SpecificationField[] specificationFieldPayloads;
	private SpecificationVariant[] specificationVariantPayloads;
	private SpecificationVariantField[] specificationVariantFieldPayloads;
	private LeadSource[] leadSourcePayloads;
	/**
	 * Parsed with the same Customer constructor as customerPayloads, but from the vsmPayloads key.
	 * toJsonObject never writes it.
	 */
	private Customer[] vsmPayloads;
	/**
	 * These four fields are filled from keys with different names: leadStatusPayloads,
	 * statePayloads, makersPayloads and customerReasonLostPayloads, in that order.
	 */
	private CustomerType[] customerTypePayloads;
	private Province[] provincePayloads;
	private District[] districtPayloads;
	private CurrentVehicle[] currentVehiclesPayloads;
	private CustomerLost[] customerLostsPayloads;
	
	/**
	 * Used to build an outgoing request through the setters. Every array starts null, so
	 * toJsonObject writes only the flags and sync values until arrays are set.
	 */
	public DataSyncPayload() {

	}

	/**
	 * lastsyncdate, synctype and transid are required. If any of them is missing, or a payload
	 * array cannot be read, the error is logged and thrown on, so the caller does not take a
	 * partial parse for a full one.
	 */
	public DataSyncPayload(String jsonresult) {
		try {
			// The whole response must be one JSON object. Any other text makes this line throw
			// into the outer catch, and the constructor fails.
			JSONObject jsonobject = new JSONObject(jsonresult);

			// A failure on any of these three jumps straight to the outer catch, so no payload
			// array is parsed.
			this.lastsyncdate = jsonobject.getLong("lastsyncdate");
			this.synctype = jsonobject.getInt("synctype");
			this.transid = jsonobject.getString("transid");

			// Each array is fetched with optString and reparsed. An absent key comes back as "" and
			// leaves that array null. A JSON null comes back as the text "null", hence that check.
			// An empty JSON array yields a zero-length array rather than null.
			String arrjsonstr = jsonobject.optString("customerPayloads");
			// Prints the raw customer array text, and below it each record, to standard output
			// before parsing.
			System.out.println("meow: " + arrjsonstr);
			// With two records in the response, jsonarr.length() is 2, so two Customer slots are
			// allocated and filled at indices 0 and 1 in response order.
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				// A value that is present but is not JSON array text, such as a bare number,
				// throws here and fails the whole parse.
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.customerPayloads = new Customer[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					// getJSONObject throws when an element is not an object, for example a JSON
					// null, and that aborts the whole parse.
					JSONObject jo = jsonarr.getJSONObject(i);
					System.out.println("meow data: " + jo.toString());
					// Any exception thrown from the Customer constructor also reaches the outer
					// catch.
					this.customerPayloads[i] = new Customer(jo);
				}
			}

			// The blocks that follow repeat the customer pattern: fetch the value as text, skip it
			// when empty or null, then build one object per element in order.
			arrjsonstr = jsonobject.optString("notePayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.notePayloads = new Note[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.notePayloads[i] = new Note(jo);
				}
			}

			arrjsonstr = jsonobject.optString("contactInfoPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.contactInfoPayloads = new ContactInfo[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.contactInfoPayloads[i] = new ContactInfo(jo);
				}
			}

			arrjsonstr = jsonobject.optString("customerLogPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.customerLogPayloads = new CustomerLog[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					// CustomerLog catches its own parse errors, so a bad log record gives an
					// object with default fields here instead of failing the sync.
					this.customerLogPayloads[i] = new CustomerLog(jo);
				}
			}

			arrjsonstr = jsonobject.optString("customerInterestPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.customerInterestPayloads = new Interest[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.customerInterestPayloads[i] = new Interest(jo);
				}
			}

			arrjsonstr = jsonobject.optString("tradeInInfoPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.tradeInInfoPayloads = new TradeIn[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.tradeInInfoPayloads[i] = new TradeIn(jo);
				}
			}

			arrjsonstr = jsonobject.optString("appointmentPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.appointmentPayloads = new Appointment[jsonarr.length()];

				// Unlike the other arrays, each appointment has its own try. A bad element is
				// printed and its slot left null while the loop goes on, so appointmentPayloads
				// can hold null entries at the failed indices while its length still matches the
				// response.
				for (int i = 0; i < jsonarr.length(); i++) {
					try {
						JSONObject jo = jsonarr.getJSONObject(i);
						System.out.println("appointment: " + jo);
						this.appointmentPayloads[i] = new Appointment(jo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			arrjsonstr = jsonobject.optString("specificationGroupPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				// The four specification arrays are parsed independently. Nothing here links
				// groups, fields, variants or variant fields to each other, so each keeps the
				// order the response gave.
				this.specificationGroupPayloads = new SpecificationGroup[jsonarr
						.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.specificationGroupPayloads[i] = new SpecificationGroup(
							jo);
				}
			}

			arrjsonstr = jsonobject.optString("specificationFieldPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.specificationFieldPayloads = new SpecificationField[jsonarr
						.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.specificationFieldPayloads[i] = new SpecificationField(
							jo);
				}
			}

			arrjsonstr = jsonobject.optString("specificationVariantPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.specificationVariantPayloads = new SpecificationVariant[jsonarr
						.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.specificationVariantPayloads[i] = new SpecificationVariant(
							jo);
				}
			}

			arrjsonstr = jsonobject
					.optString("specificationVariantFieldPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.specificationVariantFieldPayloads = new SpecificationVariantField[jsonarr
						.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.specificationVariantFieldPayloads[i] = new SpecificationVariantField(
							jo);
				}
			}

			// Only the lead source block is wrapped as a whole. A failure is printed and parsing
			// continues with vsmPayloads. If it fails partway through the loop, leadSourcePayloads
			// keeps its full length with null slots from the failed index on; if the array text
			// itself fails, the field stays null.
			try {
				arrjsonstr = jsonobject.optString("leadSourcePayloads");
				if (arrjsonstr != null && !arrjsonstr.equals("")
						&& !arrjsonstr.equals("null")) {
					JSONArray jsonarr = new JSONArray(arrjsonstr);
					this.leadSourcePayloads = new LeadSource[jsonarr.length()];

					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject jo = jsonarr.getJSONObject(i);
						this.leadSourcePayloads[i] = new LeadSource(jo);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			arrjsonstr = jsonobject.optString("vsmPayloads");
			if (arrjsonstr != null && !arrjsonstr.equals("")
					&& !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.vsmPayloads = new Customer[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.vsmPayloads[i] = new Customer(jo);
				}
			}

			arrjsonstr = jsonobject.optString("leadStatusPayloads");
			// TextUtils.isEmpty tests for null or zero length, the same test as the two separate
			// checks used above.
			if (!TextUtils.isEmpty(arrjsonstr) && !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.customerTypePayloads = new CustomerType[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					// The CustomerType constructor catches every field's error itself, so these
					// records cannot abort the parse.
					this.customerTypePayloads[i] = new CustomerType(jo);
				}
			}
			
			arrjsonstr = jsonobject.optString("statePayloads");
			if (!TextUtils.isEmpty(arrjsonstr) && !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.provincePayloads = new Province[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.provincePayloads[i] = new Province(jo);
				}
			}
			
			arrjsonstr = jsonobject.optString("districtPayloads");
			if (!TextUtils.isEmpty(arrjsonstr) && !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.districtPayloads = new District[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.districtPayloads[i] = new District(jo);
				}
			}
			
			arrjsonstr = jsonobject.optString("makersPayloads");
			if (!TextUtils.isEmpty(arrjsonstr) && !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.currentVehiclesPayloads = new CurrentVehicle[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.currentVehiclesPayloads[i] = new CurrentVehicle(jo);
				}
			}
			
			arrjsonstr = jsonobject.optString("customerReasonLostPayloads");
			if (!TextUtils.isEmpty(arrjsonstr) && !arrjsonstr.equals("null")) {
				JSONArray jsonarr = new JSONArray(arrjsonstr);
				this.customerLostsPayloads = new CustomerLost[jsonarr.length()];

				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jo = jsonarr.getJSONObject(i);
					this.customerLostsPayloads[i] = new CustomerLost(jo);
				}
			}
			
		} catch (Exception ex) {
			Log.e("NGY",ex.toString());
			ex.printStackTrace();
			// Wrapping in RuntimeException means the constructor needs no throws clause. The
			// original exception, already logged above, becomes the cause.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Builds the outgoing request. When any step throws, it returns null instead of a partial
	 * object, so the caller must check for null before sending.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonobject = null;
		
		try {
			jsonobject = new JSONObject();
			// The flags are written on every call, including when false.
			jsonobject.put("fetchAllForCompareSheet", this.fetchAllForCompareSheet);
			jsonobject.put("fetchAllForLeadSource", this.fetchAllForLeadSource);
			
			jsonobject.put("lastsyncdate", this.lastsyncdate);
			jsonobject.put("synctype", this.synctype);
			jsonobject.put("transid", this.transid);
			
			// A null or empty array is left out entirely instead of being sent as an empty array,
			// so the receiver sees no key in either case.
			if(this.customerPayloads!=null && this.customerPayloads.length>0) {
				JSONArray jsonarr = new JSONArray();
				for(Customer cust: this.customerPayloads) {
					// Elements are written in array order. A null element throws here, which sends
					// the method to the catch and makes it return null.
					jsonarr.put(cust.toJSONObject());
				}
				jsonobject.put("customerPayloads", jsonarr);
			}
			
			if(this.notePayloads!=null && this.notePayloads.length>0) {
				JSONArray jsonarr = new JSONArray();
				for(Note note: this.notePayloads) {
					jsonarr.put(note.toJSONObject());
				}
				jsonobject.put("notePayloads", jsonarr);
			}
			
			if(this.contactInfoPayloads!=null && this.contactInfoPayloads.length>0) {
				JSONArray jsonarr = new JSONArray();
				for(ContactInfo contact: this.contactInfoPayloads) {
					jsonarr.put(contact.toJSONObject());
				}
				jsonobject.put("contactInfoPayloads", jsonarr);
			}
			
			if(this.customerLogPayloads!=null && this.customerLogPayloads.length>0) {
				JSONArray jsonarr = new JSONArray();
				for(CustomerLog cl: this.customerLogPayloads) {
					jsonarr.put(cl.toJSONObject());
				}
				jsonobject.put("customerLogPayloads", jsonarr);
			}
			
			if(this.customerInterestPayloads!=null && this.customerInterestPayloads.length>0) {
				Log.d("NISSAN","adding cust interest payload");
				JSONArray jsonarr = new JSONArray();
				for(Interest int0: this.customerInterestPayloads) {
					jsonarr.put(int0.toJSONObject());
				}
				jsonobject.put("customerInterestPayloads", jsonarr);
			}
			
			if(this.tradeInInfoPayloads!=null && this.tradeInInfoPayloads.length>0) {
				JSONArray jsonarr = new JSONArray();
				for(TradeIn trade: this.tradeInInfoPayloads) {
					jsonarr.put(trade.toJSONObject());
				}
				jsonobject.put("tradeInInfoPayloads", jsonarr);
			}
			
			if(this.appointmentPayloads!=null && this.appointmentPayloads.length>0) {
				JSONArray jsonarr = new JSONArray();
				for(Appointment appt: this.appointmentPayloads) {
					jsonarr.put(appt.toJSONObject());
				}
				jsonobject.put("appointmentPayloads", jsonarr);
			}
		} catch (Exception ex) {
			Log.e("NGY","DataSyncPayload.toJsonObject Error: "+ex.toString(), ex);
			ex.printStackTrace();
			jsonobject = null;
		}
		
		return jsonobject;
	}

	public long getLastsyncdate() {
		return lastsyncdate;
	}

	public void setLastsyncdate(long lastsyncdate) {
		this.lastsyncdate = lastsyncdate;
	}

	/**
	 * Getters return the stored arrays themselves and setters keep the caller's array, so changes
	 * to an element or slot on either side show up on the other.
	 */
	public Customer[] getCustomerPayloads() {
		return customerPayloads;
	}

	public void setCustomerPayloads(Customer[] customerPayloads) {
		this.customerPayloads = customerPayloads;
	}

	public Note[] getNotePayloads() {
		return notePayloads;
	}

	public void setNotePayloads(Note[] notePayloads) {
		this.notePayloads = notePayloads;
	}

	public ContactInfo[] getContactInfoPayloads() {
		return contactInfoPayloads;
	}

	public void setContactInfoPayloads(ContactInfo[] contactInfoPayloads) {
		this.contactInfoPayloads = contactInfoPayloads;
	}

	public CustomerLog[] getCustomerLogPayloads() {
		return customerLogPayloads;
	}

	public void setCustomerLogPayloads(CustomerLog[] customerLogPayloads) {
		this.customerLogPayloads = customerLogPayloads;
	}

	public Interest[] getCustomerInterestPayloads() {
		return customerInterestPayloads;
	}

	public void setCustomerInterestPayloads(
			Interest[] customerInterestPayloads) {
		this.customerInterestPayloads = customerInterestPayloads;
	}

	public TradeIn[] getTradeInInfoPayloads() {
		return tradeInInfoPayloads;
	}

	public void setTradeInInfoPayloads(TradeIn[] tradeInInfoPayloads) {
		this.tradeInInfoPayloads = tradeInInfoPayloads;
	}

	public Appointment[] getAppointmentPayloads() {
		return appointmentPayloads;
	}

	public void setAppointmentPayloads(Appointment[] appointmentPayloads) {
		this.appointmentPayloads = appointmentPayloads;
	}

	public SpecificationGroup[] getSpecificationGroupPayloads() {
		return specificationGroupPayloads;
	}

	public void setSpecificationGroupPayloads(
			SpecificationGroup[] specificationGroupPayloads) {
		this.specificationGroupPayloads = specificationGroupPayloads;
	}

	public SpecificationField[] getSpecificationFieldPayloads() {
		return specificationFieldPayloads;
	}

	public void setSpecificationFieldPayloads(
			SpecificationField[] specificationFieldPayloads) {
		this.specificationFieldPayloads = specificationFieldPayloads;
	}

	public SpecificationVariant[] getSpecificationVariantPayloads() {
		return specificationVariantPayloads;
	}

	public void setSpecificationVariantPayloads(
			SpecificationVariant[] specificationVariantPayloads) {
		this.specificationVariantPayloads = specificationVariantPayloads;
	}

	public SpecificationVariantField[] getSpecificationVariantFieldPayloads() {
		return specificationVariantFieldPayloads;
	}

	public void setSpecificationVariantFieldPayloads(
			SpecificationVariantField[] specificationVariantFieldPayloads) {
		this.specificationVariantFieldPayloads = specificationVariantFieldPayloads;
	}

	public boolean isFetchAllForCompareSheet() {
		return fetchAllForCompareSheet;
	}

	public void setFetchAllForCompareSheet(boolean fetchAllForCompareSheet) {
		this.fetchAllForCompareSheet = fetchAllForCompareSheet;
	}

	public LeadSource[] getLeadSourcePayloads() {
		return leadSourcePayloads;
	}

	public void setLeadSourcePayloads(LeadSource[] leadSourcePayloads) {
		this.leadSourcePayloads = leadSourcePayloads;
	}

	public CustomerType[] getCustomerTypePayloads() {
		return customerTypePayloads;
	}

	public void setCustomerTypePayloads(CustomerType[] customerTypePayloads) {
		this.customerTypePayloads = customerTypePayloads;
	}

	public Province[] getProvincePayloads() {
		return provincePayloads;
	}

	public void setProvincePayloads(Province[] provincePayloads) {
		this.provincePayloads = provincePayloads;
	}

	public District[] getDistrictPayloads() {
		return districtPayloads;
	}

	public void setDistrictPayloads(District[] districtPayloads) {
		this.districtPayloads = districtPayloads;
	}

	public CurrentVehicle[] getCurrentVehiclesPayloads() {
		return currentVehiclesPayloads;
	}

	public void setCurrentVehiclesPayloads(
			CurrentVehicle[] currentVehiclesPayloads) {
		this.currentVehiclesPayloads = currentVehiclesPayloads;
	}

	public CustomerLost[] getCustomerLostsPayloads() {
		return customerLostsPayloads;
	}

	public void setCustomerLostsPayloads(CustomerLost[] customerLostsPayloads) {
		this.customerLostsPayloads = customerLostsPayloads;
	}

	public boolean isFetchAllForLeadSource() {
		return fetchAllForLeadSource;
	}

	public void setFetchAllForLeadSource(boolean fetchAllForLeadSource) {
		this.fetchAllForLeadSource = fetchAllForLeadSource;
	}

	public Customer[] getVsmPayloads() {
		return vsmPayloads;
	}

	public void setVsmPayloads(Customer[] vsmPayloads) {
		this.vsmPayloads = vsmPayloads;
	}

	public int getSynctype() {
		return synctype;
	}

	public void setSynctype(int synctype) {
		this.synctype = synctype;
	}

	public String getTransid() {
		return transid;
	}

	public void setTransid(String transid) {
		this.transid = transid;
	}
	
}
