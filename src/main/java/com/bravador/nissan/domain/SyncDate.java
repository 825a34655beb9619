/*
 * Holds a sync date per record category in boxed fields that stay null until set, and
 * findValueBasedOn selects one of them by an int record-type code.
 */
package com.bravador.nissan.domain;

public class SyncDate {

    private Long all;
    private Long customer;
    private Long tradein;
    /**
     * interest, contact and id have no case in findValueBasedOn, so they can be read only through
     * their getters.
     */
    private Long interest;
    private Integer id;
    private Long contact;
    private Long note;
    private Long appointment;
    private Long custlog;
    private Long comparesheet;
    private Long leadsource;

    public Long getAll() {
        return all;
    }

    public void setAll(Long all) {
        this.all = all;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getCustomer() {
        return customer;
    }

    public void setCustomer(Long customer) {
        this.customer = customer;
    }

    public Long getContact() {
        return contact;
    }

    public void setContact(Long contact) {
        this.contact = contact;
    }

    public Long getNote() {
        return note;
    }

    public void setNote(Long note) {
        this.note = note;
    }

    public Long getAppointment() {
        return appointment;
    }

    public void setAppointment(Long appointment) {
        this.appointment = appointment;
    }

    public Long getCustlog() {
        return custlog;
    }

    public void setCustlog(Long custlog) {
        this.custlog = custlog;
    }

    public Long getInterest() {
        return interest;
    }

    public void setInterest(Long interest) {
        this.interest = interest;
    }

    public Long getTradein() {
        return tradein;
    }

    public void setTradein(Long tradein) {
        this.tradein = tradein;
    }

    public Long getComparesheet() {
        return comparesheet;
    }

    public void setComparesheet(Long comparesheet) {
        this.comparesheet = comparesheet;
    }

    public Long getLeadsource() {
        return leadsource;
    }

    public void setLeadsource(Long leadsource) {
        this.leadsource = leadsource;
    }

    // Returns the sync date stored for the given record type, or null for unhandled types
    public Long findValueBasedOn(int recordType) {
        // Because value starts at null, an unmatched code returns null, and so does a matched code
        // whose field was never set.
        Long value = null;
        // The handled codes are 0 for all, 1 customer, 3 note, 4 appointment, 5 custlog, 7
        // tradein, 8 comparesheet and 9 leadsource; 2, 6 and anything outside 0 to 9 fall through.
        // For example, findValueBasedOn(7) returns getTradein(), while findValueBasedOn(6) returns
        // null.
        switch (recordType) {
            case 0:
                value = this.getAll();
                break;
            case 1:
                value = this.getCustomer();
                break;
            case 3:
                value = this.getNote();
                break;
            case 4:
                value = this.getAppointment();
                break;
            case 5:
                value = this.getCustlog();
                break;
            case 7:
                value = this.getTradein();
                break;
            case 8:
                value = this.getComparesheet();
                break;
            case 9:
                value = this.getLeadsource();
                break;

        }

        return value;
    }

}
