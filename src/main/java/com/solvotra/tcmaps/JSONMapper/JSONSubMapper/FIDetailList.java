/*
 * Carries one row per model group, pairing its name with fitarget, fitotal and sort_order; every
 * value is a String, so numbers and ordering stay as text here.
 */
package com.solvotra.tcmaps.JSONMapper.JSONSubMapper;

public class FIDetailList {

    /**
     * Each field is null until its setter runs, and nothing checks the values.
     */
    private String model_group_name,fitarget,fitotal,sort_order;

    public String getModel_group_name() {
        return model_group_name;
    }

    public void setModel_group_name(String model_group_name) {
        this.model_group_name = model_group_name;
    }

    public String getFitarget() {
        return fitarget;
    }

    public void setFitarget(String fitarget) {
        this.fitarget = fitarget;
    }

    public String getFitotal() {
        return fitotal;
    }

    public void setFitotal(String fitotal) {
        this.fitotal = fitotal;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }
}
