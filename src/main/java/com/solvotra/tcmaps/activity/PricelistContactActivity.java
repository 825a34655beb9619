package com.solvotra.tcmaps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bravador.nissan.fragment.ContactFragment;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.fragment.PriceListDetailsFragment;
import com.solvotra.tcmaps.interfaces.StandardEventListener;

import java.util.ArrayList;

/**
 * Contact list for sending the price list: by SMS to the numbers picked in the list (send action),
 * by e-mail on a row tap, or as a quotation request (a row tap opens RequestQuotationActivity).
 * ContactFragment does the sending; this activity hands it the price details.
 */
public class PricelistContactActivity extends SherlockFragmentActivity implements StandardEventListener {

	private MyApplication app;
	private ContactFragment contactFragment;
	private int sendType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pricelist_contact);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		app = (MyApplication) getApplication();
		app.setAppDefaultActionBarColor(this);

		Intent intent = getIntent();
		sendType = intent.getIntExtra(PriceListDetailsFragment.SEND_TYPE, PriceListDetailsFragment.TYPE_SMS);
		String sms = intent.getStringExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS_SMS);
		PricelistObj pricelistObj = intent.getParcelableExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS);
		double ncd = intent.getDoubleExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS_NCD, 0);
		ArrayList<PricelistAccessory> accessories =
				intent.getParcelableArrayListExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS_ACCESSORIES);

		// The fragment is in the layout, so its view exists once setContentView has returned.
		contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(R.id.frag_content);
		contactFragment.setPriceDetailsMessage(sendType, sms, pricelistObj, ncd, accessories);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		switch (sendType) {
		case PriceListDetailsFragment.TYPE_EMAIL:
			actionBar.setTitle(R.string.price_title_send_email);
			break;
		case PriceListDetailsFragment.TYPE_RQ:
			actionBar.setTitle(R.string.price_title_request_quotation);
			break;
		default:
			actionBar.setTitle(R.string.price_title_send_sms);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.registerReceiverFor(this, "action logout");
		MyApplication.registerReceiverFor(this, "action wipe");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.unregisterReceiverFor(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only SMS needs a send action: e-mail and quotation requests start from a row tap.
		if (sendType == PriceListDetailsFragment.TYPE_SMS) {
			getSupportMenuInflater().inflate(R.menu.price_send, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_price_send:
			contactFragment.sendMultipleContacts();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void bubble(Object... args) {
	}

	@Override
	public void waterfall(Object... args) {
	}
}
