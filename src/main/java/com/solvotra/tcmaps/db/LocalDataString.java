/*
 * String keys held in public static fields, read by other code as named keys. Most values equal
 * their field names exactly, so a reference to the field and the literal text resolve to the same
 * key.
 */
package com.solvotra.tcmaps.db;

/**
 * Fields are not final, so any code can reassign a key at runtime and later reads see the new
 * value.
 */
public class LocalDataString {

    public static String refreshRequiredSPFI = "refreshRequiredSPFI";
    public static String refreshRequiredSPBooking = "refreshRequiredSPBooking";
    public static String refreshRequiredSPProspect = "refreshRequiredSPProspect";
    public static String refreshRequiredSPLeads = "refreshRequiredSPLeads";
    public static String refreshRequiredUnassingedLeads = "refreshRequiredUnassingedLeads";
    public static String sa_profile_library_idt = "sa_profile_library_idt";
    public static String bookingPerformance_bookingstatus = "bookingPerformance_bookingstatus";
    public static String bookingPerformance_variant = "bookingPerformance_variant";
    public static String bookingPerformance_bookingdate_checkbox = "bookingPerformance_bookingdate_checkbox";
    public static String bookingPerformance_bookingdate = "bookingPerformance_bookingdate";
    public static String bookingPerformance_bookingdate2 = "bookingPerformance_bookingdate2";
    /**
     * The two fields spelled prospecterformance hold values starting with prospectPerformance, so
     * the field name and the stored key differ in spelling.
     */
    public static String prospecterformance_prospectdate_checkbox = "prospectPerformance_prospectdate_checkbox";
    public static String prospecterformance_createddate_checkbox = "prospectPerformance_createddate_checkbox";
    public static String prospectPerformance_createddate = "prospectPerformance_createddate";
    public static String prospectPerformance_createddate2 = "prospectPerformance_createddate2";
    public static String prospectPerformance_prospectdate = "prospectPerformance_prospectdate";
    public static String prospectPerformance_prospectdate2 = "prospectPerformance_prospectdate2";
    public static String prospectPerformance_status = "prospectPerformance_status";
    public static String prospectPerformance_variant = "prospectPerformance_variant";
    public static String prospectPerformance_filtered = "prospectPerformance_filtered";
    public static String prospectPerformance_sorting_single = "prospectPerformance_sorting_single";
    public static String bookingPerformance_sorting = "bookingPerformance_sorting";
    public static String bookingPerformance_sorting_single = "bookingPerformance_sorting_single";
    public static String stockinfosumm = "stockinfosumm";
    public static String sa_landing_page = "sa_landing_page";
    /**
     * Value matches the field name haveRegId exactly.
     */
    public static String haveRegId = "haveRegId";
    /**
     * Both planner keys keep the planner prefix in value and field name alike.
     */
    public static String plannerLastSyncDate = "plannerLastSyncDate";
    public static String plannerSelectedSA = "plannerSelectedSA";
    public static String calendarAccountId = "calendarAccountId";

}
