/*
 * Plain carrier for one row keyed by model group name, holding bktarget, bktotal and sort_order
 * beside it; every value is a String, so counts and ordering arrive and stay as text.
 */
package com.solvotra.tcmaps.JSONMapper.JSONSubMapper;

public class BookingDetailList {

    /**
     * Each field is null until its setter runs, and no setter checks its value.
     */
    private String model_group_name,bktarget,bktotal,sort_order;

    public String getModel_group_name() {
        return model_group_name;
    }

    public void setModel_group_name(String model_group_name) {
        this.model_group_name = model_group_name;
    }

    public String getBktarget() {
        return bktarget;
    }

    public void setBktarget(String bktarget) {
        this.bktarget = bktarget;
    }

    public String getBktotal() {
        return bktotal;
    }

    public void setBktotal(String bktotal) {
        this.bktotal = bktotal;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }
}
