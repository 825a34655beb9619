/*
 * Response holder that pairs a result string and a title date string with a PlannerBody payload,
 * all read and written through plain accessors with no checks, so a body never set stays null.
 */
package com.solvotra.tcmaps.Planner.ConnectionObject;

public class GetApptByMasterLogin {
   String result;
    String titleDate;
    PlannerBody bodyObject;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTitleDate() {
        return titleDate;
    }

    public void setTitleDate(String titleDate) {
        this.titleDate = titleDate;
    }

    public PlannerBody getBodyObject() {
        return bodyObject;
    }

    public void setBodyObject(PlannerBody bodyObject) {
        this.bodyObject = bodyObject;
    }
}
