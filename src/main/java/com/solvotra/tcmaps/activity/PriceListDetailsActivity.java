/*
 * Hosts a PriceListDetailsFragment and drives it only through the StandardEventListener interface,
 * whose waterfall method takes a command string and optional data. onCreate inflates the layout,
 * finds the fragment under frag_content and passes it the PricelistObj parcel with the command
 * "pass". It then sets up an action bar with an up arrow. Taps on the SMS, email and
 * quotation-request menu items are relayed to the fragment as the commands "sms", "email" and
 * "request quotation".
 */
package com.solvotra.tcmaps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.fragment.PriceListDetailsFragment;
import com.solvotra.tcmaps.interfaces.StandardEventListener;
import com.solvotra.tcmaps.util.MyUtil;

/**
 * 
 * 報價詳細內容
 * 
 * */
public class PriceListDetailsActivity extends SherlockFragmentActivity {

	/**
	 * Same object as fragment, seen through the listener interface used for every command sent to
	 * it.
	 */
	private StandardEventListener itf;

	private Menu 						mMenu;
	private MenuItem 					item;
	private MyApplication 				app;
	private PriceListDetailsFragment	fragment;
	

	public static final String SEND_TYPE = "send type";
	public static final String SELECTED_PRICE_DETAILS = "selected price details";
	public static final String SELECTED_CUSTOMER_NAME = "selected customer name";
	public static final String SELECTED_PRICE_DETAILS_EMAIL = "selected price details email";
	public static final String SELECTED_PRICE_DETAILS_SMS = "selected price details sms";
	public static final String SELECTED_PRICE_DETAILS_ACCESSORIES = "selected price details accessories";
	public static final String SELECTED_PRICE_DETAILS_NCD = "selected price details ncd";
	
	/**
	 * Send-type codes: SMS is 0, email 1 and quotation request 2.
	 */
	public static final int TYPE_SMS = 0, TYPE_EMAIL = 1, TYPE_RQ = 2;

	private PricelistObj pricelistItem;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init
		app = (MyApplication) getApplication();

		// layout
		setContentView(R.layout.activity_pricelist_details);

		// get fragment for communicate details
    	FragmentManager fragmentManager = getSupportFragmentManager();
    	// Only resolves after setContentView has inflated the layout that holds frag_content,
    	// which is why the layout is set first.
    	fragment = (PriceListDetailsFragment) fragmentManager.findFragmentById(R.id.frag_content);
    	itf = fragment;

		// get selected item
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// The launching intent must carry extras, since getExtras is dereferenced directly; the
		// key here is "selected pricelist", not one of the SELECTED_* constants.
		pricelistItem = extras.getParcelable("selected pricelist");
		itf.waterfall("pass", pricelistItem);



		// custom action bar
		ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setDisplayShowHomeEnabled(false);
    	actionBar.setDisplayShowTitleEnabled(true);
    	actionBar.setDisplayShowCustomEnabled(true);
	    
    	// set background color
	    app.setAppDefaultActionBarColor(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.pricelistdetails, menu);
		
		// assign menu
		mMenu = menu;
		 
		// get message menu item
		item = (MenuItem) menu.findItem(R.id.menu_pmsg);

		MyUtil u = MyUtil.getInstance(this);
		// set awesomefont
		TextView tvMsg = new TextView(this);
		tvMsg.setText(R.string.icon_envelope);
		tvMsg.setTextSize(13);
		tvMsg.setTextColor(getResources().getColor(R.color.white));
		// The envelope glyph is drawn by a plain TextView handed to the FontAwesome helper; the
		// message menu item found above is kept in item.
		u.setFontAwesomeSpinnerInActionBar(this, tvMsg);
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
	    
		int resId = menuItem.getItemId();
		switch(resId) {
			case android.R.id.home: onBackPressed(); break;
			case R.id.menu_sms: // via SMS
				itf.waterfall("sms");
				break;
			case R.id.menu_email: // via email
				itf.waterfall("email");
				break;
			case R.id.menu_request_quotation: // request quotation
				itf.waterfall("request quotation");
				break;
		}

		// The superclass still receives every selection after it has been relayed, and its result
		// is what the menu system sees.
		return super.onOptionsItemSelected(menuItem);
	}
}
