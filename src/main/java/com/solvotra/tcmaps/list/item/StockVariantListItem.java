/*
 * Holds one string, written by setFirst and read by getFirst.
 */
package com.solvotra.tcmaps.list.item;

public class StockVariantListItem {

    private String vName;

    public String getFirst() {
        return vName;
    }

    public void setFirst(String first) {
        this.vName = first;
    }
}
