/*
 * Logs in through AndroidHost, taps the help-desk label on the home activity and confirms the
 * alert dialog. It then checks that the last intent the host recorded is an ACTION_CALL with a
 * tel: URI. host.started keeps intents in start order, so the call is read from its end.
 */
package com.solvotra.tcmaps.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.BackendStub;

/** The help-desk label on the home screen calls its number once the user confirms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class MainFragmentTest {

	private final AndroidHost host = new AndroidHost();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	@Test
	public void helpDeskIsCalledAfterConfirming() throws Exception {
		host.launch();
		Activity main = host.logIn("sa1", "Sales#2024");
		main.findViewById(R.id.txt_lbl_help_desk).performClick();
		// The positive button is the confirmation, and the call is expected only after it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		Intent call = host.started.get(host.started.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:180088123", call.getDataString());
	}
}
