/*
 * Groups four lists of detail rows (FI, booking, prospect and lead) into one object. Each list has
 * its own getter and setter and is independent of the others.
 */
package com.solvotra.tcmaps.JSONMapper;

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.BookingDetailList;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.FIDetailList;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.LeadDetailList;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.ProspectDetailList;

import java.util.List;

public class SalesTargetBodyObject {

    List<FIDetailList> fiDetList;
    List<BookingDetailList> bookingDetList;
    List<ProspectDetailList> prosDetList;
    List<LeadDetailList> leadDetList;


    /**
     * Getters hand back the stored list itself, so a caller that adds or removes rows changes this
     * object's contents.
     */
    public List<FIDetailList> getFiDetList() {
        return fiDetList;
    }

    /**
     * Setters keep the caller's list reference without copying; passing null makes later getters
     * return null.
     */
    public void setFiDetList(List<FIDetailList> fiDetList) {
        this.fiDetList = fiDetList;
    }

    public List<BookingDetailList> getBookingDetList() {
        return bookingDetList;
    }

    public void setBookingDetList(List<BookingDetailList> bookingDetList) {
        this.bookingDetList = bookingDetList;
    }

    public List<ProspectDetailList> getProsDetList() {
        return prosDetList;
    }

    public void setProsDetList(List<ProspectDetailList> prosDetList) {
        this.prosDetList = prosDetList;
    }

    public List<LeadDetailList> getLeadDetList() {
        return leadDetList;
    }

    public void setLeadDetList(List<LeadDetailList> leadDetList) {
        this.leadDetList = leadDetList;
    }

}
