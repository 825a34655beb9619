package com.solvotra.tcmaps.JSONMapper;

/**
 * Sales target response: a result, a title date and the body with the four detail lists.
 */
public class GetSalesTarget {

    String result;
    String titleDate;
    SalesTargetBodyObject bodyObject;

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

    public SalesTargetBodyObject getBodyObject() {
        return bodyObject;
    }

    public void setBodyObject(SalesTargetBodyObject bodyObject) {
        this.bodyObject = bodyObject;
    }
}
