/*
 * Reads the chosen customer, e-mail, price list entry, NCD value and accessories from the starting
 * intent, then fills the layout's RequestQuotationFragment with the price entry and customer name.
 * The rest stays in fields until the send action passes all five values to the fragment. Logout
 * and wipe receivers are held only between onResume and onPause.
 */
package com.solvotra.tcmaps.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.fragment.PriceListDetailsFragment;
import com.solvotra.tcmaps.fragment.RequestQuotationFragment;
import com.solvotra.tcmaps.interfaces.StandardEventListener;

import java.util.ArrayList;

/**
 * Shows the quotation request for the customer picked in PricelistContactActivity; the send action
 * hands it to RequestQuotationFragment, which returns RESULT_OK and closes this screen on success.
 */
public class RequestQuotationActivity extends SherlockFragmentActivity implements StandardEventListener {

	private MyApplication app;
	private RequestQuotationFragment fragment;
	/**
	 * These five extras are read once in onCreate and passed unchanged to sendToServer on every
	 * send.
	 */
	private String custName;
	private String email;
	private double ncd;
	private PricelistObj pricelistObj;
	private ArrayList<PricelistAccessory> accessories;

	/**
	 * The accessory list comes back as a plain Serializable, so the cast to
	 * ArrayList<PricelistAccessory> is unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_quotation);
		app = (MyApplication) getApplication();
		app.setAppDefaultActionBarColor(this);

		Intent intent = getIntent();
		custName = intent.getStringExtra(PriceListDetailsFragment.SELECTED_CUSTOMER_NAME);
		email = intent.getStringExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS_EMAIL);
		// Without the extra the NCD value is 0.
		ncd = intent.getDoubleExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS_NCD, 0);
		pricelistObj = intent.getParcelableExtra(PriceListDetailsFragment.SELECTED_PRICE_DETAILS);
		accessories = (ArrayList<PricelistAccessory>) intent.getSerializableExtra(
				PriceListDetailsFragment.SELECTED_PRICE_DETAILS_ACCESSORIES);

		fragment = (RequestQuotationFragment) getSupportFragmentManager().findFragmentById(R.id.frag_content);
		// The form gets only the price entry and customer name; e-mail, NCD and accessories wait
		// in the fields until the send action.
		fragment.fillInFormData(pricelistObj, custName);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.price_title_request_quotation);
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
		// Always inflated, so the send action is shown whatever the intent carried.
		getSupportMenuInflater().inflate(R.menu.price_send, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_price_send:
			fragment.sendToServer(custName, email, ncd, pricelistObj, accessories);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Events from the listener interface are ignored here.
	 */
	@Override
	public void bubble(Object... args) {
	}

	@Override
	public void waterfall(Object... args) {
	}
}
