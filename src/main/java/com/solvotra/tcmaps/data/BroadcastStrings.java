/*
 * Shared string keys that senders and receivers use as broadcast action names, intent extra names
 * or stored-value keys, so both sides refer to the same value. Matching always happens on the
 * string value, never on the field name.
 */
package com.solvotra.tcmaps.data;

/**
 * Every field is public static and not final, so an assignment anywhere changes the key for every
 * sender and receiver at once.
 */
public class BroadcastStrings {
	
	public static String splashScreenProcess = "splashScreenProcess";
	
	/**
	 * The value differs from the field name; a receiver must filter on "MainActivityToast".
	 */
	public static String errorToast = "MainActivityToast";
	
	public static String refreshFIPerformance = "refreshFIPerformance";
	public static String refreshBookingPerformance = "refreshBookingPerformance";
	public static String updateBookingPerformanceRemark = "updateBookingPerformanceRemark";
	public static String refreshProspectPerformance = "refreshProspectPerformance";
	public static String updateTBDProspectPerformance = "updateTBDProspectPerformance";
	public static String refreshLeadsPerformance = "refreshLeadsPerformance";
	
	public static String refreshFiDetailsPerformance = "refreshFiDetailsPerformance";
	
	public static String refreshSAProfile = "refreshSAProfile";
	public static String refreshSAProfilePhoto = "refreshSAProfilePhoto";
	
	public static String refreshLeadsSourcePerformance = "refreshLeadsSourcePerformance";
	public static String refreshLeadsModelPerformance = "refreshLeadsModelPerformance";
	
	public static String filterBookingPerformance = "filterBookingPerformance";
	public static String filterProspectPerformance = "filterProspectPerformance";
	public static String masterPlanner = "masterPlanner";

	public static String saLandingPageConnection = "saLandingPageConnection";

	public static String stockInfo = "stockInfo";

	public static String refreshUnassignedLeads = "refreshUnassignedLeads";
	
	public static String currentPage="currentPage";
	
	public static String refreshTargetSettingActivity="refreshTargetSettingActivity";

	/**
	 * Three separate values let three date changes be told apart by action or extra name.
	 */
	public static String changeDate = "changeDate";
	public static String changeDate1 = "changeDate1";
	public static String changeDate2 = "changeDate2";
	
	//use for progressbar
	public static String progress = "progress";
	/**
	 * pressed and longpressed are distinct values, so a long press can be distinguished from a
	 * plain press.
	 */
	public static String pressed = "pressed";

	public static String longpressed = "longpressed";

	public static String saving = "saving";
	public static String image = "image";
	public static String toast = "toast";
	public static String action = "action";
	public static String delete = "delete";
	public static String action2 = "action2";
	/**
	 * Like the other keys, this is only a name; whatever a wipe does lives in the code that
	 * receives it.
	 */
	public static String remoteWipe = "remoteWipe";
	
	/**
	 * Keys for the startup steps that load the hierarchy and the profile.
	 */
	public static String startupHierarchy = "startupHierarchy";
	public static String startupSAProfile = "startupSAProfile";
	//Submit remark from Leads Detail to handle duplicated data
	public static String fuaProspectBooking = "fuaProspectBooking";
	// intent filter for Booking from FUA/Prospect
	public static String tbdProspectBooking = "tbdProspectBooking";
	
	//Intent filter use for remark updating ui
	public static String remarkBookingPerformance = "tbdProspectBooking";
	
	//use to update coaching notes UI
	public static String coachingNotes = "coachingNotes";
	//use to update coaching notes Shared UI
	public static String coachingNotesShared = "coachingNotes";
	/**
	 * Not all values are unique: remarkBookingPerformance holds "tbdProspectBooking" and
	 * coachingNotesShared holds "coachingNotes", so a receiver registered under either name of a
	 * pair gets both broadcasts.
	 */
	public static String coachingNotesSave = "coachingNotesSave";
	public static String coachingNotesDelete = "coachingNotesDelete";
	public static String coachingNotesSaveShared = "coachingNotesSaveShared";
	
	public static String dailyActivities = "dailyActivities";
	
	public static String createEvent = "createEvent";
	public static String notification = "notification";
    /**
     * Key for the event that saves a registration id.
     */
    public static String saveRegId = "saveRegId";
    
    public static String date = "date";
    
    public static String direction = "direction";
    
    /**
     * refreshSalesTarget and refreshCoachingNotes reuse the same strings as the like-named keys in
     * LocalDataString.
     */
    public static String refreshSalesTarget = "refreshSalesTarget";

    public static String refreshCoachingNotes = "refreshCoachingNotes";
    

    
    public static String appointmentEdit = "appointmentEdit";

	public static String fuaConnection = "fuaConnection";
}
