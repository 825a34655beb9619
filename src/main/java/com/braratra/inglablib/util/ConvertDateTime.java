package com.braratra.inglablib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertDateTime {

	/**
	 * yyyyMMddHHmmssSSS, so later dates give later text.
	 */
	public static String convertDateToStringCompact(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(date);
	}
}
