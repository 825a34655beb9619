/*
 * Holds paired constants for analytics events: each *_KEY string identifies an event, and its
 * partner holds the readable name shown on the dashboard. Keys form a two-level scheme in which a
 * whole number marks an area of the app and a dotted suffix marks an action inside it, so 2 is the
 * contact list and 2.3 is deleting a contact. The last three constants have no key and sit outside
 * that scheme.
 */
package com.solvotra.tcmaps;

/**
 * Firebase event key and name. Key is used to identify event and name is used to display event name on Firebase Dashboard
 *
 *
 */
public class FirebaseKey {
    /**
     * Top-level area 1; its only sub-action is 1.1.
     */
    public final static String LOGIN_EVENT_KEY = "1";
    public final static String LOGIN_EVENT = "Login event";

    public final static String LOGIN_EVENT_SUCCESS_KEY = "1.1";
    public final static String LOGIN_EVENT_SUCCESS = "Login success";

    /**
     * Contact area 2, with actions numbered from 2.1 to 2.10.
     */
    public final static String LIST_CONTACT_EVENT_KEY = "2";
    public final static String LIST_CONTACT_EVENT = "List contact";

    public final static String CREATE_NEW_CONTACT_EVENT_KEY = "2.1";
    public final static String CREATE_NEW_CONTACT_EVENT = "Create new contact";

    public final static String EDIT_CONTACT_EVENT_KEY = "2.2";
    public final static String EDIT_CONTACT_EVENT = "Edit contact";

    public final static String DELETE_CONTACT_EVENT_KEY = "2.3";
    public final static String DELETE_CONTACT_EVENT = "Delete contact";

    public final static String CALL_CONTACT_EVENT_KEY = "2.4";
    public final static String CALL_CONTACT_EVENT = "Call customer";

    public final static String SENT_SMS_CONTACT_EVENT_KEY = "2.5";
    public final static String SENT_SMS_CONTACT_EVENT = "Send SMS";

    public final static String SENT_EMAIL_CONTACT_EVENT_KEY = "2.6";
    public final static String SENT_EMAIL_CONTACT_EVENT = "Send email";

    public final static String SENT_GROUP_SMS_CONTACT_EVENT_KEY = "2.7";
    public final static String SENT_GROUP_SMS_CONTACT_EVENT = "Send group sms";

    public final static String SENT_GROUP_EMAIL_CONTACT_EVENT_KEY = "2.8";
    public final static String SENT_GROUP_EMAIL_CONTACT_EVENT = "send group email";

    public final static String ADD_EVENT_CONTACT_EVENT_KEY = "2.9";
    public final static String ADD_EVENT_CONTACT_EVENT = "Add event";

    /**
     * Must stay a string: read as a decimal number, "2.10" equals 2.1, the create-contact key.
     */
    public final static String ADD_INTERST_CONTACT_EVENT_KEY = "2.10";
    public final static String ADD_INTERST_CONTACT_EVENT = "Add interest";

    /**
     * Presentation area 3, with actions numbered from 3.1 to 3.6.
     */
    public final static String LIST_PRESENTATION_EVENT_KEY = "3";
    public final static String LIST_PRESENTATION_EVENT = "List presentation";

    public final static String PRESENTATION_DETAIL_EVENT_KEY = "3.1";
    public final static String PRESENTATION_DETAIL_EVENT = "Presentation detail";

    public final static String PLAY_VIDEO_YOUTUBE_EVENT_KEY = "3.2";
    public final static String PLAY_VIDEO_YOUTUBE_EVENT = "Play video youtube";

    public final static String DOWNLOAD_VIDEO_EVENT_KEY = "3.3";
    public final static String DOWNLOAD_VIDEO_EVENT = "Download video presentation";

    public final static String PLAY_VIDEO_LOCAL_EVENT_KEY = "3.4";
    public final static String PLAY_VIDEO_LOCAL_EVENT = "Play video local";

    public final static String PRESENTATION_HIGHLIGHT_EVENT_KEY = "3.5";
    public final static String PRESENTATION_HIGHLIGHT_EVENT = "View presentation highlight";

    public final static String PRESENTATION_NEWS_LINK_EVENT_KEY = "3.6";
    public final static String PRESENTATION_NEWS_LINK_EVENT = "Presentation news link";

    /**
     * Area 4 has a single action, 4.1.
     */
    public final static String DYNAMIC_SHEET_SCREEN_EVENT_KEY = "4";
    public final static String DYNAMIC_SHEET_SCREEN_EVENT = "Dynamic-Sheet screen";

    public final static String SELECT_MODEL_VARIANT_EVENT_KEY = "4.1";
    public final static String SELECT_MODEL_VARIANT_EVENT = "Select model variant";

    /**
     * Pricing area 5: car selection at the top level, then estimate at 5.1 and installment at 5.2.
     */
    public final static String PRICE_SELECT_CAR_EVENT_KEY = "5";
    public final static String PRICE_SELECT_CAR_EVENT = "Price select car";

    public final static String PRICE_DETAIL_ESTIMATE_EVENT_KEY = "5.1";
    public final static String PRICE_DETAIL_ESTIMATE_EVENT = "Price detail estimation";

    public final static String PRICE_DETAIL_INSTALLMENT_EVENT_KEY = "5.2";
    public final static String PRICE_DETAIL_INSTALLMENT_EVENT = "Price detail installment";

    /**
     * Plain labels with no numeric key and no name partner, unlike each pair above.
     */
    public final static String USER_NAME = "UserName";
    public final static String REGION_NAME = "RegionName";
    public final static String BRANCH_NAME = "BranchName";

}
