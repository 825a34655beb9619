/*
 * Holds one lead row, leadsource with its leadtarget and leadactual, all as unchecked Strings;
 * unlike the booking and FI rows it has no sort order field.
 */
package com.solvotra.tcmaps.JSONMapper.JSONSubMapper;

public class LeadDetailList {

    private String  leadsource,leadtarget,leadactual;

    public String getLeadsource() {
        return leadsource;
    }

    public void setLeadsource(String leadsource) {
        this.leadsource = leadsource;
    }

    public String getLeadtarget() {
        return leadtarget;
    }

    public void setLeadtarget(String leadtarget) {
        this.leadtarget = leadtarget;
    }

    public String getLeadactual() {
        return leadactual;
    }

    public void setLeadactual(String leadactual) {
        this.leadactual = leadactual;
    }
}
