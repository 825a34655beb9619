/*
 * Request envelope that bundles one appointment, a list of further appointment records, a list of
 * model records and a token, each set and read through plain accessors; nothing is defaulted, so a
 * list never set stays null.
 */
package com.solvotra.tcmaps.Planner.ConnectionObject;

import java.util.List;

public class CreateAppointment {
    CreateAppointmentObject appointment;
    List<CreateAppointmentObject> saList;
    List<CreateAppointmentModelObject> modelList;
    /**
     * Kept as plain text beside the payload; nothing here checks it.
     */
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public CreateAppointmentObject getAppointment() {
        return appointment;
    }

    public void setAppointment(CreateAppointmentObject appointment) {
        this.appointment = appointment;
    }

    public List<CreateAppointmentObject> getSaList() {
        return saList;
    }

    public void setSaList(List<CreateAppointmentObject> saList) {
        this.saList = saList;
    }

    public List<CreateAppointmentModelObject> getModelList() {
        return modelList;
    }

    public void setModelList(List<CreateAppointmentModelObject> modelList) {
        this.modelList = modelList;
    }
}
