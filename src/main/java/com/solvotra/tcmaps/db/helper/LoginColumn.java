/*
 * Names the language, label type and label content columns of a label table, alongside the _ID and
 * _COUNT names inherited from BaseColumns.
 */
package com.solvotra.tcmaps.db.helper;

import android.provider.BaseColumns;

public class LoginColumn implements BaseColumns {
	public static final String LANGUAGE = "language";
	public static final String LABEL_TYPE = "label_type";
	public static final String LABEL_CONTENT = "label_content";
}
