/*
 * Shared formatting and dialog helpers on top of BraratraUtil: number formats, a non-cancelable
 * message dialog, relative-time text and "RM"-prefixed price strings. getInstance creates one
 * instance with the first context and stores the latest context in mContext on every call, while
 * getFormattedTime reads the inherited context field.
 */
package com.solvotra.tcmaps.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.braratra.inglablib.util.BraratraUtil;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class MyUtil extends BraratraUtil {

	/**
	 * US symbols keep comma grouping and a period decimal in every locale: 1234.5 formats as
	 * "1,234.50".
	 */
	public DecimalFormat decimalFormat = new DecimalFormat(
			"#,###,###,###,###,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
	public DecimalFormat myDecimalFormat = new DecimalFormat(
			"#,###,###,###,###,###", DecimalFormatSymbols.getInstance(Locale.US));
	private LanguageRepository languageRepository;
	
	private static MyUtil myutil = null;
	private static Context mContext = null;

	private MyUtil(Context context) {
		super(context);
	}

	public static MyUtil getInstance(Context context) {
		if (myutil == null)
			myutil = new MyUtil(context);
		mContext = context;
		return myutil;
	}

	public void showDialogMsg(Context context, String message, String btnText) {
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setNegativeButton(btnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Picks the largest whole unit of elapsed time: 90 minutes ago gives 90/60 = 1 hour and the
	 * hoursago string with 1. Under one minute, or a time in the future, gives the "moment" label
	 * for the current language from LanguageRepository.
	 */
	public String getFormattedTime(long time){
		languageRepository = new LanguageRepository(context);

		String formattedTime = null;

		long millisInPast = new Date().getTime()-time;
		long base;
		if((base = (millisInPast/((long)1000*60*60*24))) > 0){
			formattedTime = context.getString(R.string.daysago,base);
		}else if((base = (millisInPast/((long)1000*60*60))) > 0){
			formattedTime = context.getString(R.string.hoursago,base);
		}else if((base = (millisInPast/((long)1000*60))) > 0){
			formattedTime = context.getString(R.string.minutesago,base);
		}else{
			formattedTime = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "moment");
		}

		return formattedTime;
	}

	/**
	 * Formats with "#.00", then splits at the period and inserts commas itself: for 1234567.891
	 * the whole part "1234567" gets commas at i=4 and i=1, giving "RM 1,234,567.89".
	 */
	public String getFormattedPrice(double d, Locale locale){
		DecimalFormat formatPrice = new DecimalFormat("#.00", new DecimalFormatSymbols(locale));
		String formattedPrice = formatPrice.format(d);
		String smallAmount = formattedPrice.split("[.]")[1];
		String bigAmount = formattedPrice.split("[.]")[0];

		// insert a thousands separator every three digits from the right
		int count = 1;
		for (int i=(bigAmount.length()-1); i>0; i--){

			if (count == 3){
				String front = bigAmount.substring(0,i);
				String back = bigAmount.substring(i);
				bigAmount = front+","+back;
				count = 0;
			}
			count++;
		}
        if(smallAmount.length() < 2){
            smallAmount += "0";
        }
        // "#.00" prints no integer digit for values below 1 (0.5 becomes ".50"), so an empty whole
        // part is replaced with 0.
        if(bigAmount.equals("")){
            bigAmount = "0";
        }
        return "RM "+bigAmount+"."+smallAmount;
	}
}
