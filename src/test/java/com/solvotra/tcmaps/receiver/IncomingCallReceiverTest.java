/*
 * Sends phone-state broadcasts to the app's own package and counts the views in Robolectric's
 * window manager, to check when the call overlay appears and goes away. phoneState runs the
 * receiver, moves the main looper clock two seconds so a delayed overlay can be added, and returns
 * the views then on screen. Each test first sends IDLE to get a baseline count, because other
 * views may already be there.
 */
package com.solvotra.tcmaps.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.backend.BackendStub;

/** A ringing phone shows the call overlay two seconds later; answering or hanging up takes it away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class IncomingCallReceiverTest {

	/**
	 * The Robolectric application, which receives the broadcasts and owns the window manager.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/**
	 * Idles once to run the receiver, then moves the clock two seconds so anything it posted with
	 * that delay runs too.
	 */
	private List<View> phoneState(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName())
				.putExtra(TelephonyManager.EXTRA_STATE, state));
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The views added through the window manager, read from its shadow.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	@Test
	public void ringingShowsTheOverlayUntilTheCallIsAnsweredOrEnds() {
		int before = phoneState(TelephonyManager.EXTRA_STATE_IDLE).size();
		List<View> views = phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		// Ringing adds exactly one view, and it holds txt_name, which marks it as the call
		// overlay.
		assertEquals(before + 1, views.size());
		assertTrue(views.get(views.size() - 1).findViewById(R.id.txt_name) != null);
		// Answering removes it, back to the baseline count.
		assertEquals(before, phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK).size());
	}

	@Test
	public void aCallEndedBeforeTheOverlayShowsLeavesNoOverlay() {
		int before = phoneState(TelephonyManager.EXTRA_STATE_IDLE).size();
		// it rings, and the caller hangs up within the two seconds
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName())
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		ShadowLooper.idleMainLooper();
		// Only one second passes, less than the delay, so the overlay is not shown yet. The IDLE
		// call then moves the clock two more seconds, so the overlay would show if IDLE had not
		// cancelled it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(before, phoneState(TelephonyManager.EXTRA_STATE_IDLE).size());
	}
}
