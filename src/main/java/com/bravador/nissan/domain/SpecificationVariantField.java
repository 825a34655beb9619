/*
 * Holds a string value keyed by specificationVariant and specificationField ids, read from a JSON
 * object into boxed fields where null marks anything not supplied.
 */
package com.bravador.nissan.domain;

import android.util.Log;

import org.json.JSONObject;

public class SpecificationVariantField {

    private Integer specificationVariant;
    private Integer specificationField;
    private String value;
    private Long createdDate;
    private Long modifiedDate;
    private Boolean deleted;

    public SpecificationVariantField() {

    }

    public SpecificationVariantField(JSONObject obj) {
        try {
            // The two ids, the dates and deleted are each read in their own try, so a missing or
            // unreadable one stays null on its own.
            this.specificationField = obj.getInt("specificationField");
        } catch (Exception e) {
        }
        try {
            this.specificationVariant = obj.getInt("specificationVariant");
        } catch (Exception e) {
        }
        // Reading value is the only step that stops the constructor. If it throws, the error is
        // logged and the return skips createdDate, modifiedDate and deleted, which stay null even
        // when present. A missing or JSON null value just gives null, and reading continues.
        try {
            this.value = obj.isNull("value") ? null : obj.getString("value");
        } catch (Exception e) {
            Log.e("NGY", e.toString());
            e.printStackTrace();
            return;
        }
        try {
            this.createdDate = obj.getLong("createdDate");
        } catch (Exception e) {

        }
        try {
            this.modifiedDate = obj.getLong("modifiedDate");
        } catch (Exception e) {
        }
        try {
            this.deleted = obj.getBoolean("deleted");
        } catch (Exception e) {
        }

    }

    public Integer getSpecificationField() {
        return specificationField;
    }

    public void setSpecificationField(Integer specificationField) {
        this.specificationField = specificationField;
    }

    public Integer getSpecificationVariant() {
        return specificationVariant;
    }

    public void setSpecificationVariant(Integer specificationVariant) {
        this.specificationVariant = specificationVariant;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Null when the JSON had no readable deleted value, so callers unboxing it need a null check.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

}
