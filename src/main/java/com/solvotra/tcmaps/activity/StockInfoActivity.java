/*
 * Shows a stock information screen. onCreate inflates its layout, colours the action bar with the
 * app's action bar colour, hides the home icon and sets a fixed title. The class is annotated
 * @Deprecated.
 */
package com.solvotra.tcmaps.activity;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;

@Deprecated
public class StockInfoActivity extends SherlockActivity {
	private MyApplication app;
	/**
	 * Extra key for the selected car; StockInfoDetailsActivity reads its extra under the same
	 * literal string.
	 */
	public static final String SELECTED_CAR = "SELECTED_CAR";
	Cursor c;
	String select = "SELECT DISTINCT Model_Name FROM sa_model";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockinfo);
		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionbar)));
		actionBar.setDisplayShowHomeEnabled(false);
		setTitle("Stock Information");
	}
}
