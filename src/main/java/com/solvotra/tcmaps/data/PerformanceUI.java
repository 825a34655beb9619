/*
 * Shows a stored timestamp as the screen's title date by reformatting the yyyyMMddHHmmssSSS value
 * saved under url + "titleDate" to dd/MM/yyyy in textView2.
 */
package com.solvotra.tcmaps.data;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.tools.MyTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PerformanceUI {

	public static void setTitleDate(String url, Context context, View getView) {
		try{
			String getDate = MyTools.loadData(context, url + "titleDate");
			
			// An empty stored value leaves the text as it is; an unparsable value is printed and
			// also skipped.
			if (getDate.length() > 0) {
				

				TextView dateText = (TextView) getView.findViewById(R.id.textView2);

				dateText
						.setText(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat(
								"yyyyMMddHHmmssSSS").parse(getDate)));
			}
		}catch(ParseException e){
			e.printStackTrace();
		}
		
	}
}
