/*
 * Mutable holder that ties a model group's id, name and sort order to an appointment id, all as
 * strings set and read through plain accessors.
 */
package com.solvotra.tcmaps.Planner.ConnectionObject;

public class AppointmentModel {
    String model_group_id;
    String model_group_name;
    /**
     * The sort order is text, so a string comparison puts "10" before "9".
     */
    String sort_order;
    String appt_id;

    public String getModel_group_id() {
        return model_group_id;
    }

    public void setModel_group_id(String model_group_id) {
        this.model_group_id = model_group_id;
    }

    public String getModel_group_name() {
        return model_group_name;
    }

    public void setModel_group_name(String model_group_name) {
        this.model_group_name = model_group_name;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }
    public String getAppt_id() {
        return appt_id;
    }

    public void setAppt_id(String appt_id) {
        this.appt_id = appt_id;
    }
}
