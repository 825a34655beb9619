/*
 * Shows a contact list fragment and lets the user sort it or send a message to the chosen
 * contacts. onCreate reads the launching intent's extras: a group type that picks SMS or email
 * sending, a customer criteria object that the fragment uses for its list, and price estimate data
 * that is forwarded only when it is complete. The sort and send buttons are placed into action bar
 * menu items, and their clicks are routed to the fragment. Receivers for the logout and wipe
 * actions are registered in onResume and unregistered in onPause.
 */
package com.solvotra.tcmaps.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.fragment.ContactFragment;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.FeeType;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.ArrayList;

public class SelectContactActivity extends SherlockFragmentActivity {

	private Button sortButton;
	private Button sendButton;
	private MyUtil util;
	private String groupType;
	private MyApplication app;
	private ContactFragment contactFragment;
	/**
	 * Request code that, when returned with RESULT_OK, makes the fragment refresh its list.
	 */
	public static final int REQ_CODE_ADD = 0;
	private PricelistObj priceDetailsEmailMessage;
	private String priceDetailsSmsMessage;
	private double priceDetailsNcd;
	private ArrayList<PricelistAccessory> accessories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		app = (MyApplication) getApplication();
		util = MyUtil.getInstance(SelectContactActivity.this);
		sortButton = (Button) findViewById(R.id.btn_fa_sort);
		sendButton = (Button) findViewById(R.id.btn_fa_send);
		util.setFontAwesome(sortButton);

		Bundle data = getIntent().getExtras();
		String model_price_selected = data.getString("model_price_selected");
		// A missing key yields null, which later makes the send button show a toast instead of
		// sending.
		String sendGroupType = data.getString("send_group_type", null);
		// Defaults to 0 when the caller did not say where the request came from.
		int requestFrom = data.getInt("request_from", 0);
		
		ArrayList<FeeType> feeTypeList = getIntent().getParcelableArrayListExtra("fee_type_list");
		setGroupType(sendGroupType);
		Bundle args = new Bundle();
		args.putString("send_group_type", getGroupType());
		
		Customer c = (Customer) getIntent().getParcelableExtra("CustCriteria");
		// The fragment comes from the layout, so this lookup depends on setContentView having run
		// above.
		contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(R.id.frag_content);
		contactFragment.setListViewCriteria(c);
		
		// Price data is passed on only if a model price string is non-empty and at least one fee
		// type exists; otherwise the fragment gets only the criteria.
		if (!TextUtils.isEmpty(model_price_selected) && feeTypeList != null && feeTypeList.size() > 0) {
			contactFragment.setPriceEstimateData(feeTypeList, model_price_selected, requestFrom);
		}
		
		//Set up actionbar
		ActionBar ab = getActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		Drawable d = new ColorDrawable(getResources().getColor(R.color.actionbar));
		ab.setBackgroundDrawable(d);
		// A title of spaces keeps title display enabled while showing no visible text.
		ab.setTitle("     ");
		
		setViewOnClickListener(sortButton);
		setViewOnClickListener(sendButton);
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.registerReceiverFor(SelectContactActivity.this, "action logout");
		MyApplication.registerReceiverFor(SelectContactActivity.this, "action wipe");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.unregisterReceiverFor(SelectContactActivity.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.display_contact, menu);
		
		MenuItem editMenuItem = menu.findItem(R.id.menu_edit);
		editMenuItem.setVisible(false);
		MenuItem addMenuItem = menu.findItem(R.id.menu_add);
		addMenuItem.setVisible(true);
		// The buttons become action views, so taps reach the listeners set in onCreate rather than
		// onOptionsItemSelected; onCreate has already created them by the time the menu is built.
		addMenuItem.setActionView(sortButton);
		MenuItem sendMenuItem = menu.findItem(R.id.menu_done);
		sendMenuItem.setVisible(true);
		sendMenuItem.setActionView(sendButton);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// The home item is still passed to the superclass after going back.
		return super.onOptionsItemSelected(item);
	}
	
	private void setViewOnClickListener(View view) {
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One listener type serves both buttons by switching on the tapped view's id.
				int id = v.getId();
				switch (id) {
				case R.id.btn_fa_sort:
					sortButtonTapped();
					break;
				case R.id.btn_fa_send:
					sendButtonTapped();
					break;
				}
			}
		});
	}
	
	private void sortButtonTapped() {
		contactFragment.performSort();
	}
	
	private void sendButtonTapped() {
		// Comparing with the constant first means a null group type does not throw and falls
		// through to the toast.
		if ("type_sms".equals(getGroupType())) {
			contactFragment.sendMultipleContacts();
		} else if ("type_email".equals(getGroupType())) {
			contactFragment.sendMultipleEmail();
		} else
		{
			Toast.makeText(this, "Group type is null", Toast.LENGTH_SHORT).show();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.d("NISSAN","PriceListContact Activity returns...");
	    // Cancelled or failed results are ignored; only RESULT_OK with REQ_CODE_ADD triggers a
	    // refresh.
	    if (resultCode == RESULT_OK ) {
	        switch (requestCode) {
			case REQ_CODE_ADD:
				contactFragment.refreshAfterSync();
				break;

			default:
				break;
			}
	    }
	}
}
