package com.solvotra.tcmaps.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.SalesTargetConnection;
import com.solvotra.tcmaps.connection.ServerURL;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.data.DatabaseInitiator;
import com.solvotra.tcmaps.data.Objects.SalesTargetObject;
import com.solvotra.tcmaps.data.PerformanceUI;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.pageradapter.SalesTargetFIPagerAdapter;
import com.solvotra.tcmaps.util.CommonReceiver;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.ArrayList;

/**
 * Sales targets in four tabs (FI, Booking, Prospect, Lead) read from the SalesTarget_* tables.
 * SalesTargetConnection refreshes the tables; when it reports the end of its run the pages reload
 * and the title date is shown again.
 */
public class SalesTargetActivity extends SherlockFragmentActivity {

	private ViewPager pager;
	private PagerSlidingTabStrip tab;
	private SalesTargetFIPagerAdapter adapter;
	private ProgressBar progressBar2;
	private LinearLayout progressBar;
	private Button refreshButton;
	private Menu mMenu;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_target);
		app = (MyApplication) getApplication();
		// Opens the tcsa.db handle that the pages and the connection use.
		new DatabaseInitiator(getApplicationContext());

		pager = (ViewPager) findViewById(R.id.pager);
		tab = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabstrip);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar);
		progressBar = (LinearLayout) findViewById(R.id.lyt_progressbar);
		refreshButton = (Button) findViewById(R.id.btn_fa_refresh);

		// List order is tab order; the adapter picks each page's fragment by position.
		ArrayList<SalesTargetObject> tabTitles = new ArrayList<SalesTargetObject>();
		tabTitles.add(new SalesTargetObject("0", "FI"));
		tabTitles.add(new SalesTargetObject("1", "Booking"));
		tabTitles.add(new SalesTargetObject("2", "Prospect"));
		tabTitles.add(new SalesTargetObject("3", "Lead"));
		adapter = new SalesTargetFIPagerAdapter(getSupportFragmentManager());
		adapter.setData(tabTitles);
		pager.setAdapter(adapter);
		tab.setShouldExpand(true);
		tab.setViewPager(pager);
		tab.setIndicatorColorResource(R.color.tab_indicator);

		PerformanceUI.setTitleDate(ServerURL.salestarget, this, findViewById(android.R.id.content));

		app.setAppDefaultActionBarColor(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(new LanguageRepository(this).getTextLabel(FileUtil.getCurrentLocale(this), "cm_btn_sales_target"));

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SalesTargetConnection(SalesTargetActivity.this).execConnection();
			}
		});
		MyUtil.getInstance(this).setFontAwesome(refreshButton);

		// Registered until onDestroy, so a run that ends while the screen is stopped still
		// reloads the pages.
		registerReceiver(refreshReceiver, new IntentFilter(BroadcastStrings.refreshSalesTarget));
		registerReceiver(progressBarReceiver, new IntentFilter(com.solvotra.tcmaps.db.BroadcastStrings.progressBarTiming));

		new SalesTargetConnection(this).execConnection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(toastReceiver, new IntentFilter(BroadcastStrings.toast));
		MyApplication.registerReceiverFor(this, "action logout");
		MyApplication.registerReceiverFor(this, "action wipe");
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(toastReceiver);
		MyApplication.unregisterReceiverFor(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(progressBarReceiver);
	}

	/**
	 * A progress flag of true shows the spinner; false restores the refresh button and makes the
	 * adapter rebuild each live page from the tables (through its getItemPosition).
	 */
	CommonReceiver refreshReceiver = new CommonReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BroadcastStrings.progress.equals(intent.getStringExtra("type"))) {
				if (intent.getBooleanExtra(BroadcastStrings.progress, false)) {
					setRefreshProgress(true);
				} else {
					setRefreshProgress(false);
					adapter.notifyDataSetChanged();
					PerformanceUI.setTitleDate(ServerURL.salestarget, SalesTargetActivity.this,
							findViewById(android.R.id.content));
				}
			}
		}
	};

	BroadcastReceiver toastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String text = intent.getStringExtra("statusText");
			if (text != null && text.length() > 0) {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		}
	};

	// Each page load sends one timing broadcast; the first two (the first page's loads) hide
	// the bar.
	int progressBarTimingCount = 0;
	CommonReceiver progressBarReceiver = new CommonReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			progressBarTimingCount++;
			if (progressBarTimingCount >= 2) {
				progressBar2.setVisibility(View.GONE);
				progressBarTimingCount = 0;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_refresh:
			new SalesTargetConnection(this).execConnection();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.sales_target, menu);
		mMenu = menu;
		MenuItem item = menu.findItem(R.id.menu_refresh);
		if (item != null) {
			item.setActionView(refreshButton);
		}
		return true;
	}

	/**
	 * Swaps the refresh item's action view between the progress layout and the refresh button.
	 * Does nothing before the menu exists.
	 */
	private void setRefreshProgress(boolean spinning) {
		if (mMenu == null) {
			return;
		}
		MenuItem item = mMenu.findItem(R.id.menu_refresh);
		progressBar.setVisibility(spinning ? View.VISIBLE : View.GONE);
		if (item != null) {
			item.setActionView(spinning ? progressBar : refreshButton);
		}
	}
}
