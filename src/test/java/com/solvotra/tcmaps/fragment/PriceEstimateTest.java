/*
 * Covers price estimates on a bare FragmentActivity hosted by AndroidHost, where a price-list sync
 * before each test fills base prices and fees. calculate adds PriceSelectModelFragment, picks
 * province, model and variant and taps Calculate, and estimate then waits for
 * PriceNFeeDetailActivity. The tests check the synced repositories and a deleted fee, the total,
 * the loan table, the link between loan amount and percent, an e-mail to a contact, and leaving
 * before any result opens. saveContacts stores provinces and one customer through
 * CustomerDataSource, and pick, text and tick are shared with PriceListTest.
 */
package com.solvotra.tcmaps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.DataSyncPayload;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.PriceLoanResultActivity;
import com.solvotra.tcmaps.activity.PriceNFeeDetailActivity;
import com.solvotra.tcmaps.db.dao.FeeTypeRepository;
import com.solvotra.tcmaps.db.dao.ModelBasePriceRepository;
import com.solvotra.tcmaps.service.SyncService;
import com.solvotra.tcmaps.util.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.BackendStub;

/** Price estimate: base prices and fees from the stand-in, the fee breakdown, the loan table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PriceEstimateTest {

	private final AndroidHost host = new AndroidHost();

	@Before
	public void syncPrices() throws Exception {
		// Started before the sync so that host.current() later returns this activity, which
		// calculate adds its fragment to.
		host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), FragmentActivity.class.getName()));
		// settle lets the sync's work finish before any test reads the repositories.
		SyncService.sync(RuntimeEnvironment.getApplication(), SyncService.TYPE_PRICE_LIST, 1, null);
		host.settle();
	}

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	@Test
	public void basePriceSyncFillsPricesAndFees() throws Exception {
		ModelBasePriceRepository prices = new ModelBasePriceRepository(RuntimeEnvironment.getApplication());
		// Two variants are offered, and variant 11 has the 560,000,000 base price the later
		// expectations use.
		assertEquals(2, prices.findVariantForSpinner().size());
		assertEquals(560000000d, prices.findUnique(11).getBase_price(), 0);
		FeeTypeRepository fees = new FeeTypeRepository(RuntimeEnvironment.getApplication());
		// Fee list "1", 1 holds two fees before the deletion below.
		assertEquals(2, fees.findFeeList("1", 1).size());
		// The sync records a positive last-sync time under "pricelist lastsync date".
		assertTrue((Long) FileUtil.getInstance(RuntimeEnvironment.getApplication()).getPreference("pricelist lastsync date", 0L) > 0);

		// the plate fee deleted at the stand-in (its flag set in the type the stand-in keeps) is gone after the next sync
		JSONObject plate = StandInApplication.standInData().getJSONArray("fees").getJSONObject(1);
		// _mod is set one millisecond past the current time so the next sync sees the row as newer
		// than its last run.
		plate.put("isDelete", plate.get("isDelete") instanceof Boolean ? (Object) true : 1).put("_mod", System.currentTimeMillis() + 1);
		SyncService.sync(RuntimeEnvironment.getApplication(), SyncService.TYPE_PRICE_LIST, 1, null);
		host.settle();
		// After the second sync only one fee is left.
		assertEquals(1, fees.findFeeList("1", 1).size());
	}

	@Test
	public void feeBreakdownAndTotalForProvinceAndVariant() throws Exception {
		// 12% of 560,000,000 is 67,200,000; adding the 20,000,000 plate fee gives 560,000,000 +
		// 67,200,000 + 20,000,000 = 647,200,000.
		PriceNFeeDetailActivity detail = estimate();
		// 560,000,000 + 12% registration tax of Ha Noi + 20,000,000 plate fee
		assertEquals("647,200,000.00", text(detail, R.id.tv_price_detail_price_total));
		assertEquals("Sedan S 1.5 AT", text(detail, R.id.tv_price_detail_model_name));
		// The activity's fee list and the recycler's adapter hold the same three entries.
		assertEquals(3, detail.getFeeTypeList().size());
		assertEquals(3, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.rv_fee_detail)).getAdapter().getItemCount());
	}

	@Test
	public void loanTableForAmountRateAndTerm() throws Exception {
		PriceNFeeDetailActivity detail = estimate();
		((EditText) detail.findViewById(R.id.et_loan_amount_percent)).setText("50");
		((SeekBar) detail.findViewById(R.id.price_seekbar)).setProgress(2);
		((EditText) detail.findViewById(R.id.et_interest_rate)).setText("12");
		// The expected table has 12 monthly rows, so seek-bar progress 2 must map to a 12-month
		// term.
		detail.findViewById(R.id.btn_loan_ok).performClick();
		Activity loan = host.settle();
		assertTrue(loan instanceof PriceLoanResultActivity);
		// half of the 560,000,000 base price over 12 months at 12% a year, interest on what is left
		assertEquals("280,000,000.00", text(loan, R.id.tv_loan_total_money));
		// 280,000,000 / 12 = 23,333,333.33 repaid each month.
		assertEquals("23,333,333.33", text(loan, R.id.tv_fixed_money_per_month));
		TableLayout table = (TableLayout) loan.findViewById(R.id.maintable);
		// The table's last 12 rows are the months, so the first month is 12 rows from the end and
		// any rows before it are skipped.
		TableRow first = (TableRow) table.getChildAt(table.getChildCount() - 12), last = (TableRow) table.getChildAt(table.getChildCount() - 1);
		// First month: 1% a month on the full 280,000,000 is 2,800,000, and with the fixed
		// 23,333,333.33 that comes to 26,133,333.33.
		assertEquals("2,800,000.00", ((TextView) first.getChildAt(2)).getText().toString());
		assertEquals("26,133,333.33", ((TextView) first.getChildAt(3)).getText().toString());
		// Last month: 23,333,333.33 is left, and 1% of it is 233,333.33.
		assertEquals("23,333,333.33", ((TextView) last.getChildAt(1)).getText().toString());
		assertEquals("233,333.33", ((TextView) last.getChildAt(2)).getText().toString());
		for (int i = 0; i < 4; i++) // each cell takes its share of the screen's width
			assertTrue(first.getChildAt(i).getWidth() > 0 && last.getChildAt(i).getWidth() > 0);
	}

	@Test
	public void anEditedLoanAmountIsRegroupedAndSetsItsPercent() throws Exception {
		PriceNFeeDetailActivity detail = estimate();
		((EditText) detail.findViewById(R.id.et_loan_amount_percent)).setText("50");
		EditText amount = (EditText) detail.findViewById(R.id.et_loan_amount);
		// 50% of the 560,000,000 base fills the amount as 280,000,000.00.
		assertEquals("280,000,000.00", amount.getText().toString());
		// the amount as the percent wrote it, with its decimals, edited by the user
		amount.setText("300,000,000.00");
		// The edited text is regrouped without decimals, and the percent follows: 300,000,000 /
		// 560,000,000 = 0.535714..., shown as 53.57.
		assertEquals("300,000,000", amount.getText().toString());
		// 300,000,000 of the 560,000,000 base price
		assertEquals("53.57", text(detail, R.id.et_loan_amount_percent));
	}

	@Test
	public void estimateSentByEmailToAPickedContact() throws Exception {
		PriceNFeeDetailActivity detail = estimate();
		// The menu item opens the contact picker, where tick selects the customer stored by
		// saveContacts.
		shadowOf(detail).clickMenuItem(R.id.menu_price_email);
		Activity pick = host.settle();
		tick(pick, "C-1");
		pick.findViewById(R.id.btn_fa_send).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, so the ACTION_SEND intent is
		// taken from there.
		Intent mail = shadowOf(pick).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("cuong@mail.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The body holds the same total as the breakdown, followed by VND.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("647,200,000.00 VND"));
	}

	/** Ticks the customer's row in the contact picker. */
	static void tick(Activity pick, String idtCustomer) {
		// Idles first so the picker has filled its list. It then clicks, in the ListView that the
		// sticky-header view wraps, every Customer row with the given id and skips other row
		// types. It idles again so the click's dialog or started activity has happened before the
		// caller looks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) pick.findViewById(R.id.lstContact)).getWrappedList();
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof com.bravador.nissan.domain.Customer && idtCustomer.equals(((com.bravador.nissan.domain.Customer) row).getIdtCustomer()))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void leavingWhileTheFeesAreWorkedOutOpensNothing() throws Exception {
		// The price fragment is removed right after Calculate and before settling; the same
		// activity must still be current afterwards, so no breakdown screen opened.
		FragmentActivity screen = calculate();
		screen.getSupportFragmentManager().beginTransaction()
				.remove(screen.getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
		screen.getSupportFragmentManager().executePendingTransactions();
		assertSame(screen, host.settle());
	}

	/** Picks Ha Noi, Sedan S 1.5 AT on the price screen, taps Calculate and opens the breakdown. */
	private PriceNFeeDetailActivity estimate() throws Exception {
		// calculate only taps the button; settle lets the breakdown activity start before it is
		// returned.
		calculate();
		host.settle();
		return (PriceNFeeDetailActivity) host.current();
	}

	/** Picks Ha Noi, Sedan S 1.5 AT on the price screen and taps Calculate. */
	private FragmentActivity calculate() throws Exception {
		// saveContacts stores the provinces the province spinner is expected to offer.
		saveContacts();
		FragmentActivity screen = (FragmentActivity) host.current();
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PriceSelectModelFragment()).commit();
		// executePendingTransactions applies the commit now, so the fragment's views exist for the
		// spinners below.
		screen.getSupportFragmentManager().executePendingTransactions();
		host.settle();
		pick(screen, R.id.spinner_price_province, "Ha Noi");
		pick(screen, R.id.spinner_price_model, "Sedan S");
		pick(screen, R.id.spinner_price_variant, "Sedan S 1.5 AT");
		screen.findViewById(R.id.btn_price_calculate).performClick();
		return screen;
	}

	/**
	 * Starts at index 1, so entry 0 is never chosen, and when several entries match the last one
	 * wins. Idling lets the selection listener run. The assertion fails unless a matching entry
	 * was found or entry 0 already equals the label.
	 */
	static void pick(Activity screen, int spinnerId, String label) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		for (int i = 1; i < spinner.getCount(); i++)
			if (label.equals(spinner.getItemAtPosition(i)))
				spinner.setSelection(i);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(label, spinner.getSelectedItem());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What the contact sync stores: two provinces and a customer with a mobile and an e-mail. */
	static void saveContacts() throws Exception {
		// Every listed payload key starts as JSON null, and only four of them are then given
		// arrays.
		String[] keys = {"customerPayloads", "notePayloads", "contactInfoPayloads", "customerLogPayloads",
				"customerInterestPayloads", "tradeInInfoPayloads", "appointmentPayloads", "specificationGroupPayloads",
				"specificationFieldPayloads", "specificationVariantPayloads", "specificationVariantFieldPayloads",
				"leadSourcePayloads", "vsmPayloads", "leadStatusPayloads", "statePayloads", "districtPayloads",
				"makersPayloads", "customerReasonLostPayloads"};
		org.json.JSONObject json = new org.json.JSONObject().put("lastsyncdate", 1).put("synctype", 1).put("transid", "t");
		for (String key : keys)
			json.put(key, org.json.JSONObject.NULL);
		// org.json accepts these unquoted keys and single-quoted strings.
		json.put("statePayloads", new org.json.JSONArray("[{idtState:'1',name:'Ha Noi',active:true,deleted:false},"
				+ "{idtState:'2',name:'Ho Chi Minh City',active:true,deleted:false}]"));
		json.put("leadStatusPayloads", new org.json.JSONArray("[{idtLeadStatus:1,name:'Hot',acronym:'H',color:'D32F2F'}]"));
		json.put("customerPayloads", new org.json.JSONArray("[{idtCustomer:'C-1',firstName:'Cuong',lastName:'Le Van',"
				+ "idtLeadStatus:1,deleted:false,createdDate:1,modifiedDate:1}]"));
		// Two contact entries for C-1, of types 3 and 4. The SMS test expects the first one's
		// detail and the e-mail tests expect the second one's.
		json.put("contactInfoPayloads", new org.json.JSONArray("[{idtContactInfo:'CI-1',customer:'C-1',contactInfoType:3,"
				+ "contactDetail:'0912345678',deleted:false,createdDate:1,modifiedDate:1},{idtContactInfo:'CI-2',customer:'C-1',"
				+ "contactInfoType:4,contactDetail:'cuong@mail.test',deleted:false,createdDate:1,modifiedDate:1}]"));
		CustomerDataSource.getInstance(RuntimeEnvironment.getApplication()).saveDataSyncPayload(new DataSyncPayload(json.toString()), false);
		// Records lastsyncdate 1 in the "TCHONGPORTAL" preferences, the same value as the
		// payload's lastsyncdate.
		RuntimeEnvironment.getApplication().getSharedPreferences("TCHONGPORTAL", 0).edit().putLong("lastsyncdate", 1).commit();
	}
}
