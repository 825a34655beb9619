/*
 * Tests the price-list screens on a bare FragmentActivity. Before each test it logs in through
 * UserLoginService to store the session token, runs PricelistSyncTask with a listener that ignores
 * callbacks, and stores contacts through PriceEstimateTest.saveContacts. One test walks the five
 * cascading spinners on PriceListSelectionFragment and again on PriceListDetailsActivity, then
 * checks the final price as an accessory and the handling fee are toggled. The others build
 * PricelistContactActivity's intent directly from the synced rows and check the SMS, e-mail and
 * quotation-request results; the quotation request is read back from the "emails" array of
 * StandInApplication.standInData().
 */
package com.solvotra.tcmaps.fragment;

import static com.solvotra.tcmaps.fragment.PriceEstimateTest.pick;
import static com.solvotra.tcmaps.fragment.PriceEstimateTest.text;
import static com.solvotra.tcmaps.fragment.PriceEstimateTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.braratra.inglablib.listener.OnSyncListener;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.PriceListDetailsActivity;
import com.solvotra.tcmaps.activity.PricelistContactActivity;
import com.solvotra.tcmaps.activity.RequestQuotationActivity;
import com.solvotra.tcmaps.db.dao.PricelistAccessoryRepository;
import com.solvotra.tcmaps.db.dao.PricelistRepository;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.task.PricelistSyncTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.UserLoginService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendStub;

/** The price list: its sync, the cascading selection and totals, and sending it by SMS, e-mail or quotation request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PriceListTest {

	private final AndroidHost host = new AndroidHost();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void logInAndSync() throws Exception {
		// Started first so host.current() returns this activity for the selection fragment.
		host.start(new Intent().setClassName(app, FragmentActivity.class.getName()));
		// the session token a login stores
		JSONObject login = new JSONObject(new UserLoginService(app).login("sa1", "Sales#2024", null).getResponse());
		// The token from the login response's body is stored under "token" before the sync task
		// runs.
		FileUtil.getInstance(app).savePreference("token", login.getJSONObject("body").getString("token"));
		// The task runs on the thread pool, and settle waits for it before contacts are saved.
		new PricelistSyncTask(app, new Quiet()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		host.settle();
		PriceEstimateTest.saveContacts();
	}

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	@Test
	public void syncedPriceListTotalsForAChosenConfiguration() throws Exception {
		FragmentActivity screen = (FragmentActivity) host.current();
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PriceListSelectionFragment()).commit();
		screen.getSupportFragmentManager().executePendingTransactions();
		// Picks run in cascade order, and each pick idles the looper before the next spinner is
		// searched.
		pick(screen, R.id.spinner_pmodel, "Sedan S");
		pick(screen, R.id.spinner_pvariant, "Sedan S 1.5 AT");
		pick(screen, R.id.spinner_pregion, "North");
		pick(screen, R.id.spinner_powner, "Private");
		pick(screen, R.id.spinner_pfinish, "Metallic");
		screen.findViewById(R.id.btn_search).performClick();
		Activity details = host.settle();
		assertTrue(details instanceof PriceListDetailsActivity);
		// the details screen has the same cascade; the last choice fills the figures
		pick(details, R.id.spinner_pmodel, "Sedan S");
		// Settling after each pick lets the details screen finish its work before the next spinner
		// is read.
		host.settle();
		pick(details, R.id.spinner_pvariant, "Sedan S 1.5 AT");
		host.settle();
		pick(details, R.id.spinner_pregion, "North");
		host.settle();
		pick(details, R.id.spinner_powner, "Private");
		host.settle();
		pick(details, R.id.spinner_pfinish, "Metallic");
		host.settle();
		// The expected price goes through MyUtil.getFormattedPrice, the same formatting the screen
		// is expected to use.
		assertEquals(MyUtil.getFormattedPrice(605300000), text(details, R.id.txt_finalprice));
		// ticking the floor mats adds their price to the on-the-road total
		LinearLayout accessories = (LinearLayout) details.findViewById(R.id.lyt_accessories);
		((CheckBox) accessories.getChildAt(0).findViewById(R.id.chk_checkbox)).setChecked(true);
		// 605,300,000 + 1,200,000 for the floor mats = 606,500,000.
		assertEquals(MyUtil.getFormattedPrice(606500000), text(details, R.id.txt_finalprice));
		// unticking the handling fee takes its 340,000 out of the total
		((CheckBox) details.findViewById(R.id.chk_handling_fee)).setChecked(false);
		// 606,500,000 - 340,000 = 606,160,000.
		assertEquals(MyUtil.getFormattedPrice(606160000), text(details, R.id.txt_finalprice));
	}

	@Test
	public void priceListSentBySms() throws Exception {
		// The SMS body is passed in the intent, as the details screen would pass it.
		Activity contacts = open(picker(PriceListDetailsFragment.TYPE_SMS).putExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS_SMS,
				"On the Road Price is RM 605,300,000.00"));
		tick(contacts, "C-1");
		// Picks the SMS row in the dialog shown for the ticked contact, then the send menu item
		// starts the message.
		ShadowDialog.getLatestDialog().findViewById(R.id.rowActionSms).performClick();
		shadowOf(contacts).clickMenuItem(R.id.menu_price_send);
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		// The recipient list in the sms: URI starts with a comma before the single number.
		assertEquals("sms:,0912345678", sms.getDataString());
		assertEquals("On the Road Price is RM 605,300,000.00", sms.getStringExtra("sms_body"));
	}

	@Test
	public void priceListEmailedThroughTheTemplate() throws Exception {
		Activity contacts = open(picker(PriceListDetailsFragment.TYPE_EMAIL));
		tick(contacts, "C-1");
		// For e-mail, the tick alone starts the send with no menu step, and the mail intent
		// travels in EXTRA_INTENT.
		Intent mail = shadowOf(contacts).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("cuong@mail.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("On the Road Price: " + MyUtil.getFormattedPrice(605300000)));
		// Accessories are numbered in the body, with the floor mats first at 1,200,000.
		assertTrue(body.contains("1.) Floor mats: " + MyUtil.getFormattedPrice(1200000)));
	}

	@Test
	public void quotationRequestReachesTheServer() throws Exception {
		Activity contacts = open(picker(PriceListDetailsFragment.TYPE_RQ));
		tick(contacts, "C-1");
		// For a quotation request, the tick opens RequestQuotationActivity, which shows the region
		// of the row passed in.
		Activity request = host.settle();
		assertTrue(request instanceof RequestQuotationActivity);
		assertEquals("North", text(request, R.id.txt_region));
		((EditText) request.findViewById(R.id.edt_remarks)).setText("Call after 5pm");
		shadowOf(request).clickMenuItem(R.id.menu_price_send);
		host.settle();
		assertTrue(request.isFinishing());
		JSONArray emails = StandInApplication.standInData().getJSONArray("emails");
		// The last entry of "emails" is the one this request added.
		JSONObject sent = emails.getJSONObject(emails.length() - 1);
		assertEquals(2, sent.getInt("action"));
		assertEquals(501, sent.getInt("priceConfigIdt"));
		assertEquals("cuong@mail.test", sent.getString("email"));
		assertEquals("Call after 5pm", sent.getString("remarks"));
		assertEquals("sa1", sent.getString("user"));
	}

	/** Opens the contact picker of the price list as the details screen does, with the synced row. */
	private Intent picker(int sendType) throws Exception {
		// Looks up the synced row with criteria "10", "11", 1, 1, 1 and takes the first match, so
		// the sync must have stored one; the accessories are looked up with the same values in
		// another order.
		PricelistObj row = new PricelistRepository(app).findBy5Criteria("10", "11", 1, 1, 1).get(0);
		ArrayList<PricelistAccessory> accessories = new ArrayList<PricelistAccessory>(
				new PricelistAccessoryRepository(app).findByMultiCriteria("10", 1, 1, 1, "11"));
		// SEND_TYPE selects which of the three paths the picker follows; the row and its
		// accessories travel as Parcelable extras.
		return new Intent(app, PricelistContactActivity.class).putExtra(PriceListDetailsFragment.SEND_TYPE, sendType)
				.putExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS, row)
				.putParcelableArrayListExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS_ACCESSORIES, accessories);
	}

	private Activity open(Intent intent) throws Exception {
		host.start(intent);
		return host.settle();
	}

	/**
	 * Callbacks are empty because the test waits on host.settle rather than on completion.
	 */
	private static class Quiet implements OnSyncListener<Object> {
		public void onPrepare() {
		}

		public void onProgressUpdate(int donePercentage) {
		}

		public void onComplete(Object response) {
		}
	}
}
