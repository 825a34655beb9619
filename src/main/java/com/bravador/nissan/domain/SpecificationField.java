/*
 * Holds one specification field read from a JSON object, using boxed values so that null marks
 * anything the JSON did not supply.
 */
package com.bravador.nissan.domain;

import android.util.Log;

import org.json.JSONObject;

public class SpecificationField {

    /**
     * Boxed so that a value absent from the JSON stays null instead of defaulting to 0 or false;
     * callers that unbox these getters must handle null.
     */
    private Integer id;
    private String name;
    private Integer orderSequence;
    private Integer specificationGroup;
    private Long createdDate;
    private Long modifiedDate;
    private Boolean deleted;
    private String uom;
    private Boolean basedComparison;

    public SpecificationField() {

    }

    /**
     * id, orderSequence, specificationGroup, both dates and deleted are each read in their own
     * try, so a missing or unreadable value leaves only that field null. name and uom become null
     * when the key is missing or JSON null. Anything else thrown in the outer block is logged and
     * leaves the fields after it unset.
     */
    public SpecificationField(JSONObject obj) {
        try {
            this.id = obj.getInt("id");
        } catch (Exception e) {
        }
        try {
            this.name = obj.isNull("name") ? null : obj.getString("name");
            try {
                this.orderSequence = obj.getInt("orderSequence");
            } catch (Exception e) {
            }
            try {
                this.specificationGroup = obj.getInt("specificationGroup");
            } catch (Exception e) {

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

            this.uom = obj.isNull("uom") ? null : obj.getString("uom");
            // optBoolean turns a missing or non-boolean value into false rather than null, so this
            // field differs from every other one here.
            this.basedComparison = obj.optBoolean("basedComparison");
        } catch (Exception e) {
            Log.e("NGY", e.toString());
            e.printStackTrace();
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String identifier) {
        this.name = identifier;
    }

    public Integer getOrderSequence() {
        return orderSequence;
    }

    public void setOrderSequence(Integer orderSequence) {
        this.orderSequence = orderSequence;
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

    public Integer getSpecificationGroup() {
        return specificationGroup;
    }

    /**
     * Returns null, not false, when deleted was never read or set.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public Boolean getBasedComparison() {
        return basedComparison;
    }

    public void setBasedComparison(Boolean basedComparison) {
        this.basedComparison = basedComparison;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setSpecificationGroup(Integer specificationGroup) {
        this.specificationGroup = specificationGroup;
    }

}
