/*
 * Gathers string values under one class so that senders and receivers can share a field instead of
 * repeating a literal. Every field is public static and not final, so any code can reassign one at
 * runtime and every later reader sees the new value. Because they are not compile-time constants,
 * they also cannot be used as switch case labels. Most fields hold their own name as their value.
 */
package com.solvotra.tcmaps.db;

public class BroadcastStrings {
    public static String splashScreenProcess = "splashScreenProcess";
    /**
     * The value differs from the field name, so code that matches on the literal must use
     * 'MainActivityToast', not 'errorToast'.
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

    public static String currentPage = "currentPage";

    public static String refreshTargetSettingActivity = "refreshTargetSettingActivity";

    /**
     * One statement declares three fields, each holding its own name as its value.
     */
    public static String changeDate = "changeDate", changeDate1 = "changeDate1", changeDate2 = "changeDate2";
    public static String progress = "progress";
    public static String saving = "saving";
    public static String image = "image";
    public static String toast = "toast";
    public static String action = "action";
    public static String delete = "delete";
    public static String action2 = "action2";
    public static String remoteWipe = "remoteWipe";

    public static String startupHierarchy = "startupHierarchy", startupSAProfile = "startupSAProfile", fuaProspectBooking = "fuaProspectBooking",
                        tbdProspectBooking = "tbdProspectBooking", remarkBookingPerformance = "tbdProspectBooking";

    public static String coachingNotes = "coachingNotes";
    public static String coachingNotesShared = "coachingNotes";
    public static String coachingNotesSave = "coachingNotesSave";
    public static String coachingNotesDelete = "coachingNotesDelete";
    public static String coachingNotesSaveShared = "coachingNotesSaveShared";
    public static String dailyActivities = "dailyActivities";

    /**
     * Match these values with equals rather than ==, because a string rebuilt elsewhere with the
     * same characters is not guaranteed to be the same instance.
     */
    public static String createEvent = "createEvent";
    public static String notification = "notification";
    public static String saveRegId = "saveRegId";
    public static String date = "date";
    public static String direction = "direction";

    public static String saveOrReset = "saveOrReset";
    public static String progressBarTiming = "progressBarTiming";
}
