/*
 * Holds a region code with current-year and previous-year quantities, all as strings; nothing is
 * parsed or checked, so callers convert the quantities themselves. The no-argument constructor
 * leaves all three fields null until the setters run.
 */
package com.solvotra.tcmaps.dataobject;

public class StockData{
    public StockData() {
    }

    public StockData(String regionCode, String currentYearQty, String previousYearQty) {
        this.regionCode = regionCode;
        this.currentYearQty = currentYearQty;
        this.previousYearQty = previousYearQty;
    }

    /**
     * These fields are package-private, so classes in the same package can read and write them
     * without the accessors.
     */
    String regionCode;
    String currentYearQty;
    String previousYearQty;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getCurrentYearQty() {
        return currentYearQty;
    }

    public void setCurrentYearQty(String currentYearQty) {
        this.currentYearQty = currentYearQty;
    }

    public String getPreviousYearQty() {
        return previousYearQty;
    }

    public void setPreviousYearQty(String previousYearQty) {
        this.previousYearQty = previousYearQty;
    }
}
