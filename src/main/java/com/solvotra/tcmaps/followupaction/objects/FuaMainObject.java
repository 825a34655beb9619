/*
 * Groups a result string and a title date with the FuaBodyObject that holds the follow-up rows; it
 * only stores and returns them.
 */
package com.solvotra.tcmaps.followupaction.objects;

public class FuaMainObject {
    String result;
    String titleDate;
    /**
     * Stays null until setBodyObject is called.
     */
    FuaBodyObject bodyObject;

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

    public FuaBodyObject getBodyObject() {
        return bodyObject;
    }

    public void setBodyObject(FuaBodyObject bodyObject) {
        this.bodyObject = bodyObject;
    }
}
