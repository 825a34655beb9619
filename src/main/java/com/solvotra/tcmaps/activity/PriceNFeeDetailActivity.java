/*
 * Shows a model's price breakdown. The model name and base price come from intent extras and the
 * fees from the fee_type_list parcel list. The displayed total is the sum of all fee amounts. A
 * ViewPager using PriceTabPagerAdapter, with a PagerSlidingTabStrip, shows the tabs; the adapter
 * receives this activity, which exposes its state through public getters and setters. The email
 * menu item opens SelectContactActivity with the criteria, fees and model name, or shows a toast
 * when no criteria arrived.
 */
package com.solvotra.tcmaps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravador.nissan.domain.Customer;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.FeeType;
import com.solvotra.tcmaps.listadapter.PriceTabPagerAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.ArrayList;

/**
 * 
 * Price Model List Detail
 * 
 * */
public class PriceNFeeDetailActivity extends SherlockFragmentActivity {
	
	private MyApplication				app;
	private TextView 					tv_price_detail_model_name, tv_price_detail_price_total, tv_price_detail_price_unit;
	private ImageView					iv_model_image;
	/**
	 * Replaced in onCreate by the parceled list or a new empty list, so it is non-null after
	 * onCreate unless a setter passes null.
	 */
	private ArrayList<FeeType> 			feeTypeList = new ArrayList<>();
	/**
	 * Stays empty when there are no extras; a bundle without the model key stores null here
	 * instead.
	 */
	private String 						modelName = "";
	/**
	 * totalPrice starts at zero as a field default and is built up only in onCreate.
	 */
	private double 						totalPrice,basePrice = 0;
	private MyUtil						myUtil;

	private LanguageRepository languageRepository;
	private FirebaseAnalytics mFirebaseAnalytics;
	private PagerSlidingTabStrip tabs;
	private Customer listViewCriteria;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		
		// layout
		setContentView(R.layout.activity_price_list_detail);
		languageRepository = new LanguageRepository(this);
		myUtil = MyUtil.getInstance(PriceNFeeDetailActivity.this);
		
		// set background color
		app.setAppDefaultActionBarColor(PriceNFeeDetailActivity.this);
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString("item_id", "Price detail estimation");
		bundle.putString( "item_name", "5.1");
		bundle.putString( "content_type", "Price detail estimation");
		mFirebaseAnalytics.logEvent("select_content", bundle);

		// components
		tv_price_detail_model_name = (TextView) findViewById(R.id.tv_price_detail_model_name);
		tv_price_detail_price_total	= (TextView) findViewById(R.id.tv_price_detail_price_total);
		tv_price_detail_price_unit = (TextView) findViewById(R.id.tv_price_detail_price_unit);
		iv_model_image = (ImageView) findViewById(R.id.iv_model_image);
		
		// get model selected
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			modelName = extras.getString("model_price_selected");
			basePrice = extras.getDouble("base_price_selected");
		}

		// Returns null when the extra is missing; the branch below swaps in an empty list so the
		// total stays zero.
		feeTypeList = getIntent().getParcelableArrayListExtra("fee_type_list");
		listViewCriteria = getIntent().getParcelableExtra("CustCriteria");
		if(feeTypeList == null) {
			feeTypeList = new ArrayList<>();
		} else {
			for (int i = 0; i < feeTypeList.size(); i++) {
				// Example: fees of 500000, 20000 and 3500 add up to a displayed total of 523500.
				totalPrice += feeTypeList.get(i).getAmount();
			}
		}
		
		// assign price total
		tv_price_detail_price_total.setText(myUtil.decimalFormat.format(totalPrice));
		
		// assign model name
		tv_price_detail_model_name.setText(modelName);
		
		// set pager adapter
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
	    // The adapter is given the activity itself after the fields above have been filled.
	    pager.setAdapter(new PriceTabPagerAdapter(getSupportFragmentManager(), PriceNFeeDetailActivity.this));
	    
	    // set tabs indicator
	    tabs	= (PagerSlidingTabStrip) findViewById(R.id.tabs);
	    // Tab titles use the price background color.
	    tabs.setTextColor(getResources().getColor(R.color.price_bg));	
	    tabs.setViewPager(pager);
	    
	    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageScrollStateChanged(int state) {
	        }

	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        }

	        @Override
	        public void onPageSelected(int position) {
	        }

	    });

			
		// custom action bar
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setDisplayShowHomeEnabled(false);
    	actionBar.setDisplayShowTitleEnabled(true);
		// Title key is the same one the loan result screen uses.
		actionBar.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "pe_title_detail"));
	}
	
	public double getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	// getters / setters
	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public ArrayList<FeeType> getFeeTypeList() {
		return feeTypeList;
	}

	public void setFeeTypeList(ArrayList<FeeType> feeTypeList) {
		this.feeTypeList = feeTypeList;
	}

	public Customer getListViewCriteria() {
		return listViewCriteria;
	}

	public void setListViewCriteria(Customer listViewCriteria) {
		this.listViewCriteria = listViewCriteria;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getSupportMenuInflater().inflate(R.menu.price_detail, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
	    
		int resId = menuItem.getItemId();
		switch(resId) {
			// Only the email item is handled besides the up arrow; other items go straight to the
			// superclass.
			case android.R.id.home: onBackPressed(); break;
			case R.id.menu_price_email: // send group email
				sendGroupEmailTapped();
				break;
		}


		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Opens SelectContactActivity in SMS mode with just the criteria; a missing criteria shows a
	 * toast instead.
	 */
	private void sendGroupSmsTapped() {

		// list customer after filtering
		Intent intent = new Intent(PriceNFeeDetailActivity.this, SelectContactActivity.class);
		if(listViewCriteria != null) {
			intent.putExtra("CustCriteria", listViewCriteria);
			intent.putExtra("send_group_type", "type_sms");
			startActivity(intent);
		} else {
			Toast.makeText(PriceNFeeDetailActivity.this, "Contact option has no valued", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Besides the criteria, the contact picker receives the fee list, the model name and
	 * request_from set to 9.
	 */
	private void sendGroupEmailTapped() {

		// list customer after filtering
		Intent intent = new Intent(PriceNFeeDetailActivity.this, SelectContactActivity.class);
		// Without criteria nothing is started, so the fee list and model name are never sent.
		if(listViewCriteria != null) {
			intent.putExtra("CustCriteria", listViewCriteria);
			intent.putExtra("send_group_type", "type_email");
			intent.putParcelableArrayListExtra("fee_type_list", feeTypeList);
			intent.putExtra("model_price_selected", modelName);
			intent.putExtra("request_from", 9);
			startActivity(intent);
		} else {
			Toast.makeText(PriceNFeeDetailActivity.this, "Contact option has no valued", Toast.LENGTH_SHORT).show();
		}
	}
}
