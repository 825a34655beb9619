/*
 * Intent subclass that only supplies action name constants for contact and presentation sync
 * completion, logout and remote wipe.
 */
package com.solvotra.tcmaps.util;

import android.content.Intent;

public class MyIntent extends Intent {

    public static final String ACTION_CONTACT_SYNC_COMPLETE = "action contact sync complete";
    public static final String ACTION_PRESENTATION_SYNC_COMPLETE = "action presentation sync complete";
    public static final String ACTION_LOGOUT = "action logout";
    public static final String ACTION_REMOTE_WIPE = "action wipe";
}
