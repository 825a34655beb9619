package com.bravador.nissan.domain;

/**
 * A customer with the contact infos and notes that go with it to the phonebook.
 */
public class ContactEntry {

	private String custid;
	private Customer customer;
	private ContactInfo[] contactInfos;
	private Note[] notes;

	/**
	 * The customer id, used when no Customer is attached.
	 */
	public String getCustid() {
		return custid;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public ContactInfo[] getContactInfos() {
		return contactInfos;
	}

	public void setContactInfos(ContactInfo[] contactInfos) {
		this.contactInfos = contactInfos;
	}

	public Note[] getNotes() {
		return notes;
	}

	public void setNotes(Note[] notes) {
		this.notes = notes;
	}
}
