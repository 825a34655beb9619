package com.solvotra.tcmaps.data;

/**
 * Key names for locally stored values; each value must stay unique, since two fields sharing one
 * value would read and write the same entry.
 */
public class LocalDataString {
	
	//Indicates a refresh for SP FI will be required when switching back to Performance Activity
	public static String refreshRequiredSPFI = "refreshRequiredSPFI";
	//Indicates a refresh for SP Booking will be required when switching back to Performance Activity
	public static String refreshRequiredSPBooking = "refreshRequiredSPBooking";
	//Indicates a refresh for SP Prospect will be required when switching back to Performance Activity
	public static String refreshRequiredSPProspect = "refreshRequiredSPProspect";
	//Indicates a refresh for SP Leads will be required when switching back to Performance Activity
	public static String refreshRequiredSPLeads = "refreshRequiredSPLeads";
	//Indicates a refresh for Unassigned Leads will be required when switching back to Performance Activity
	public static String refreshRequiredUnassingedLeads = "refreshRequiredUnassingedLeads";
	
	public static String sa_profile_library_idt = "sa_profile_library_idt";
	
	//Used on SP tools menu
	public static String bookingPerformance_bookingstatus = "bookingPerformance_bookingstatus";
	public static String bookingPerformance_variant = "bookingPerformance_variant";
	public static String bookingPerformance_bookingdate_checkbox = "bookingPerformance_bookingdate_checkbox";
	public static String bookingPerformance_bookingdate = "bookingPerformance_bookingdate";
	public static String bookingPerformance_bookingdate2 = "bookingPerformance_bookingdate2";
	
	//Used on SP tools menu Prospect
	public static String prospecterformance_prospectdate_checkbox  = "prospectPerformance_prospectdate_checkbox";
	public static String prospectPerformance_prospectdate = "prospectPerformance_prospectdate";
	public static String prospectPerformance_prospectdate2 = "prospectPerformance_prospectdate2";
	public static String prospectPerformance_status = "prospectPerformance_status";
	public static String prospectPerformance_variant = "prospectPerformance_variant";
	public static String prospectPerformance_filtered = "prospectPerformance_filtered";
	
	//Used on SP tool menu
	
	public static String bookingPerformance_sorting = "bookingPerformance_sorting";
	public static String bookingPerformance_sorting_single = "bookingPerformance_sorting_single";

	//Used by stock Info Module
    public static String stockinfosumm = "stockinfosumm";

	public static String sa_landing_page = "sa_landing_page";

	public static String haveRegId = "haveRegId";
	
	public static String plannerLastSyncDate = "plannerLastSyncDate";
	
	public static String plannerSelectedSA = "plannerSelectedSA";
	
	//Storing every sync date
	public static String refreshSalesTarget = "refreshSalesTarget";
	/**
	 * These two values equal the BroadcastStrings fields of the same names; changing one does not
	 * change the other.
	 */
	public static String refreshCoachingNotes = "refreshCoachingNotes";


}
