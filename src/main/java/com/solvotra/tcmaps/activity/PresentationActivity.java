/*
 * Shows the presentation layout and applies the app-wide default action bar color through the
 * application object; it does nothing else and is marked deprecated.
 */
package com.solvotra.tcmaps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;

@Deprecated
public class PresentationActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_presentation);
	    
	    
	    // set background color
	    MyApplication app = (MyApplication) getApplication();
	    app.setAppDefaultActionBarColor(this);
	}

}
