package com.solvotra.tcmaps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.fragment.ChangePasswordFragment;

/**
 * Container for ChangePasswordFragment, which closes it when the password has changed or on cancel.
 * Opened from the settings and, while the "first changepw" preference asks for it, from the main screen.
 */
public class ChangePasswordActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).setAppDefaultActionBarColor(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ChangePasswordFragment()).commit();
		}
	}
}
