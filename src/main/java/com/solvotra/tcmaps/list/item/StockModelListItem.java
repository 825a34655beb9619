/*
 * Plain holder for a model name, a variant name and one StockVariantListItem, set and read only
 * through its accessors with no checks.
 */
package com.solvotra.tcmaps.list.item;

public class StockModelListItem {

    private String mName;

    private String vName;

    private StockVariantListItem variants;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getVariantName() {
        return vName;
    }

    public void setVariantName(String variant) {
        this.vName = variant;
    }

    /**
     * Returns the object stored by setVariants, or null until that is called.
     */
    public StockVariantListItem getVariant() {
        return variants;
    }

    public void setVariants(StockVariantListItem variants) {
        this.variants = variants;
    }

}
