/*
 * Shows the incoming-call layout with fixed text in a window that takes no focus and lets touches
 * outside it pass to the windows behind.
 */
package com.solvotra.tcmaps.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvotra.tcmaps.R;

@Deprecated
public class CallPopupActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		setContentView(R.layout.activity_callpopup);

		TextView tv = (TextView)findViewById(R.id.txt_name);
		tv.setText("Receving Incoming call");
	}

}
