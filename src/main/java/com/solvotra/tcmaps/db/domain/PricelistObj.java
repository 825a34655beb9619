/*
 * Holds one price-list row for a model variant and color: the ids that link it to price
 * configuration, region, finishes and ownership type, a set of double amounts from selling price
 * through sum insured, and fields for status, modification time, two sort orders and an active
 * flag. Instances are filled through setters, copied whole with the copy constructor, or moved
 * between Android components as a Parcelable through writeToParcel, readFromParcel and CREATOR.
 * The copy constructor, writeToParcel and readFromParcel each cover the same 28 values, including
 * the inherited _id. A field added to one of them must be added to all three.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

/**
 * Extends DbDomain, which supplies the _id field read through get_id() and declares the parcel
 * hooks overridden below.
 */
public class PricelistObj extends DbDomain {
    /**
     * A value a caller can store through setStatus. Nothing in this class compares status against
     * it, so status can hold any string, including null.
     */
    public static final String STATUS_CHANGED = "changed";
    /**
     * A class-wide int constant that no method here reads; it is neither copied nor parcelled with
     * an instance.
     */
    public static final int STAMP_DUTY_FEE = 10;

    /**
     * The ids default to 0 and the strings to null until set, because the no-arg constructor
     * assigns nothing.
     */
    private long priceConfigId;
    private long regionId;
    private long finishesId;
    private long ownershipTypeId;

    private String modelId;
    private String modelDescription;
    private String variantId;
    private String variantDescription;
    private String colorDescription;

    /**
     * The amounts are doubles stored exactly as given. No method here derives one from another, so
     * onTheRoadWithInsurance is not recomputed when a component such as roadTax changes.
     */
    private double sellingPrice;
    private double hpOwnershipClaim;
    private double numberPlate;
    private double retailPrice;
    private double roadTax;
    private double registrationFee;
    private double handlingFee;
    private double comprehensiveInsurance;
    private double onTheRoadWithInsurance;
    private double sumInsured;

    /**
     * Free text. STATUS_CHANGED is one value a caller may put here, but nothing restricts it to
     * that.
     */
    private String status;
    private long modifiedDate;
    private double signStenciling;
    private double oneYearCarrierLicense;
    private double weighingSpectionFee;
    /**
     * The sort positions and the active flag are plain ints with no range check. Two rows may
     * share a sort value, and is_active may hold any int, not only 0 or 1.
     */
    private int groupmodel_sort_order;
    private int variant_sort_order;
    private int is_active;

    public int getVariant_sort_order() {
        return variant_sort_order;
    }

    public void setVariant_sort_order(int variant_sort_order) {
        this.variant_sort_order = variant_sort_order;
    }

    public int getGroupmodel_sort_order() {
        return groupmodel_sort_order;
    }

    public void setGroupmodel_sort_order(int groupmodel_sort_order) {
        this.groupmodel_sort_order = groupmodel_sort_order;
    }

    /**
     * Leaves every field at its Java default (0, 0.0 or null) so it can be filled through setters.
     */
    public PricelistObj(){

    }

    /**
     * Copies field by field through the source's getters, including the inherited _id, so the copy
     * carries the same row id. Strings are shared references, which is harmless because String is
     * immutable. A null obj throws NullPointerException on the first getter call.
     */
    public PricelistObj(PricelistObj obj) {
        _id = obj.get_id();
        priceConfigId = obj.getPriceConfigId();
        regionId = obj.getRegionId();
        finishesId = obj.getFinishesId();
        ownershipTypeId = obj.getOwnershipTypeId();

        modelId = obj.getModelId();
        modelDescription = obj.getModelDescription();
        variantId = obj.getVariantId();
        variantDescription = obj.getVariantDescription();
        colorDescription = obj.getColorDescription();

        sellingPrice = obj.getSellingPrice();
        hpOwnershipClaim = obj.getHpOwnershipClaim();
        numberPlate = obj.getNumberPlate();
        retailPrice = obj.getRetailPrice();
        roadTax = obj.getRoadTax();
        registrationFee = obj.getRegistrationFee();
        handlingFee = obj.getHandlingFee();
        comprehensiveInsurance = obj.getComprehensiveInsurance();
        onTheRoadWithInsurance = obj.getOnTheRoadWithInsurance();
        sumInsured = obj.getSumInsured();

        status = obj.getStatus();
        modifiedDate = obj.getModifiedDate();
        signStenciling = obj.getSignStenciling();
        oneYearCarrierLicense = obj.getOneYearCarrierLicense();
        weighingSpectionFee = obj.getWeighingSpectionFee();
        groupmodel_sort_order = obj.getGroupmodel_sort_order();
        variant_sort_order = obj.getVariant_sort_order();
        is_active = obj.getIs_active();
    }

    /**
     * The id accessors store and return the value with no validation; 0 is what an unset id reads
     * as.
     */
    public long getPriceConfigId() {
        return priceConfigId;
    }

    public void setPriceConfigId(long priceConfigId) {
        this.priceConfigId = priceConfigId;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public long getFinishesId() {
        return finishesId;
    }

    public void setFinishesId(long finishesId) {
        this.finishesId = finishesId;
    }

    public long getOwnershipTypeId() {
        return ownershipTypeId;
    }

    public void setOwnershipTypeId(long ownershipTypeId) {
        this.ownershipTypeId = ownershipTypeId;
    }

    public String getVariantDescription() {
        return variantDescription;
    }

    public void setVariantDescription(String variantDescription) {
        this.variantDescription = variantDescription;
    }

    public String getColorDescription() {
        return colorDescription;
    }

    public void setColorDescription(String colorDescription) {
        this.colorDescription = colorDescription;
    }

    public double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public double getHpOwnershipClaim() {
        return hpOwnershipClaim;
    }

    public void setHpOwnershipClaim(double hpOwnershipClaim) {
        this.hpOwnershipClaim = hpOwnershipClaim;
    }

    public double getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(double numberPlate) {
        this.numberPlate = numberPlate;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getRoadTax() {
        return roadTax;
    }

    public void setRoadTax(double roadTax) {
        this.roadTax = roadTax;
    }

    public double getRegistrationFee() {
        return registrationFee;
    }

    public void setRegistrationFee(double registrationFee) {
        this.registrationFee = registrationFee;
    }

    public double getHandlingFee() {
        return handlingFee;
    }

    public void setHandlingFee(double handlingFee) {
        this.handlingFee = handlingFee;
    }

    public double getComprehensiveInsurance() {
        return comprehensiveInsurance;
    }

    public void setComprehensiveInsurance(double comprehensiveInsurance) {
        this.comprehensiveInsurance = comprehensiveInsurance;
    }

    /**
     * A stored total, not a computed one: it changes only through this setter, the copy
     * constructor or readFromParcel.
     */
    public double getOnTheRoadWithInsurance() {
        return onTheRoadWithInsurance;
    }

    public void setOnTheRoadWithInsurance(double onTheRoadWithInsurance) {
        this.onTheRoadWithInsurance = onTheRoadWithInsurance;
    }

    public double getSumInsured() {
        return sumInsured;
    }

    public void setSumInsured(double sumInsured) {
        this.sumInsured = sumInsured;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    public void setModelDescription(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A raw long kept as set. This class gives it no unit and never updates it itself, so changing
     * another field leaves it unchanged.
     */
    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public double getSignStenciling() {
        return signStenciling;
    }

    public void setSignStenciling(double signStenciling) {
        this.signStenciling = signStenciling;
    }

    public double getOneYearCarrierLicense() {
        return oneYearCarrierLicense;
    }

    public void setOneYearCarrierLicense(double oneYearCarrierLicense) {
        this.oneYearCarrierLicense = oneYearCarrierLicense;
    }

    public double getWeighingSpectionFee() {
        return weighingSpectionFee;
    }

    public void setWeighingSpectionFee(double weighingSpectionFee) {
        this.weighingSpectionFee = weighingSpectionFee;
    }

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    /**
     * Writes the values in a fixed order that readFromParcel must mirror exactly, because a Parcel
     * is read back by position and carries no field names. Swapping two of the doubles here, for
     * example, would silently swap sellingPrice and hpOwnershipClaim on the receiving side rather
     * than fail.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(get_id());
        dest.writeLong(priceConfigId);
        dest.writeLong(regionId);
        dest.writeLong(finishesId);
        dest.writeLong(ownershipTypeId);
        // Strings may be null; Parcel.writeString records null and readString returns it, so null
        // survives the round trip.
        dest.writeString(modelId);
        dest.writeString(modelDescription);
        dest.writeString(variantId);
        dest.writeString(variantDescription);
        dest.writeString(colorDescription);
        dest.writeDouble(sellingPrice);
        dest.writeDouble(hpOwnershipClaim);
        dest.writeDouble(numberPlate);
        dest.writeDouble(retailPrice);
        dest.writeDouble(roadTax);
        dest.writeDouble(registrationFee);
        dest.writeDouble(handlingFee);
        dest.writeDouble(comprehensiveInsurance);
        dest.writeDouble(onTheRoadWithInsurance);
        dest.writeDouble(sumInsured);
        dest.writeString(status);
        dest.writeLong(modifiedDate);
        dest.writeDouble(signStenciling);
        dest.writeDouble(oneYearCarrierLicense);
        dest.writeDouble(weighingSpectionFee);
        // The ints come last, and the reads below end with the same three readInt calls in the
        // same order.
        dest.writeInt(groupmodel_sort_order);
        dest.writeInt(variant_sort_order);
        dest.writeInt(is_active);
    }

    /**
     * Restores the values in the write order above and overwrites every field, including _id. A
     * Parcel written with a different layout yields wrong values in the wrong fields.
     */
    @Override
    public void readFromParcel(Parcel in) {
        _id = in.readLong();
        priceConfigId = in.readLong();
        regionId = in.readLong();
        finishesId = in.readLong();
        ownershipTypeId = in.readLong();
        modelId = in.readString();
        modelDescription = in.readString();
        variantId = in.readString();
        variantDescription = in.readString();
        colorDescription = in.readString();
        sellingPrice = in.readDouble();
        hpOwnershipClaim = in.readDouble();
        numberPlate = in.readDouble();
        retailPrice = in.readDouble();
        roadTax = in.readDouble();
        registrationFee = in.readDouble();
        handlingFee = in.readDouble();
        comprehensiveInsurance = in.readDouble();
        onTheRoadWithInsurance = in.readDouble();
        sumInsured = in.readDouble();
        status = in.readString();
        modifiedDate = in.readLong();
        signStenciling = in.readDouble();
        oneYearCarrierLicense = in.readDouble();
        weighingSpectionFee = in.readDouble();
        groupmodel_sort_order = in.readInt();
        variant_sort_order = in.readInt();
        is_active = in.readInt();
    }

    /**
     * A raw-typed creator that Android uses to rebuild instances. createFromParcel goes through
     * the Parcel constructor, and newArray returns a PricelistObj[] so that array reads produce
     * the right element type. Callers receive Object and must cast.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return new PricelistObj(in);
        }

        public Object[] newArray(int size) {
            return new PricelistObj[size];
        }
    };

    /**
     * Hands the source to the DbDomain constructor that takes a Parcel; this class adds no reading
     * of its own here.
     */
    public PricelistObj(Parcel source) {
        super(source);
    }


}
