/*
 * Shows coaching notes read from the local database in a sticky-header list. onCreate starts
 * coachingNoteConnection and at once calls generateUI, so the first list shows whatever rows are
 * already stored. Progress broadcasts on the refreshCoachingNotes action later switch the refresh
 * menu item to a spinner, then back, and reload the list. A separate receiver shows status toasts
 * while the screen is in the foreground. The refresh button, refresh image and refresh menu item
 * all restart the same connection.
 */
package com.solvotra.tcmaps.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.CoachingNotesList;
import com.solvotra.tcmaps.Listeners.CommonReceiver;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.CoachingNoteConnection;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.data.DatabaseInitiator;
import com.solvotra.tcmaps.data.Objects.CoachingNotesObject;
import com.solvotra.tcmaps.data.RawQuery.CoachingNoteRepo;
import com.solvotra.tcmaps.listadapter.CoachingNotesSQLAdapter;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CoachingNoteActivity extends SherlockFragmentActivity {

	private ArrayList<CoachingNotesObject> tabTitles;
	private Button btnBack;
	private StickyListHeadersListView listView;
	/**
	 * Created on the first load and reused, so later loads only replace its data.
	 */
	CoachingNotesSQLAdapter adapter;
	private CoachingNoteConnection coachingNoteConnection;
	private ProgressBar progressBar2;
	LinearLayout progressBarLayout;
	private Button refreshButton;
	// Fontawesome Utility
	private MyUtil util;
	private ImageView refreshImage;
	private ProgressBar refreshProgresss;
	/**
	 * Swapped into the refresh menu item as its action view while a refresh is in progress.
	 */
	private LinearLayout progressBar;
	/**
	 * Set in onCreateOptionsMenu; until then it is null and setRefreshProgress changes nothing.
	 */
	private Menu mMenu;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();

		setContentView(R.layout.activity_coaching_notes);
		coachingNoteConnection = new CoachingNoteConnection(this, false);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar);
		listView = (StickyListHeadersListView) findViewById(R.id.lstCoachingNotes);
		refreshImage = (ImageView) findViewById(R.id.refresh);
		refreshProgresss = (ProgressBar) findViewById(R.id.refresh_progress);

		progressBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.progress_bar_layout, null);
		progressBar = (LinearLayout) findViewById(R.id.lyt_progressbar);

		btnBack = (Button) findViewById(R.id.btn_Back);

		di = new DatabaseInitiator(getApplicationContext());
		
		// The connection is started before the first load, so the reload after new data arrives
		// comes from notificationReceiver rather than from this call.
		coachingNoteConnection.execConnection();
		
		generateUI();

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		app.setAppDefaultActionBarColor(this);

		// Set up ActionBar
		final ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);

		// This must be assigned before onCreateOptionsMenu installs it as the refresh item's
		// action view.
		refreshButton = (Button) findViewById(R.id.btn_fa_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				coachingNoteConnection.execConnection();
			}
		});

		util = MyUtil.getInstance(this);
		util.setFontAwesome(refreshButton);
	}

	DatabaseInitiator di ; 
	/**
	 * Reads all notes on a background thread and hands them to the adapter on the UI thread. Each
	 * call also sets the refresh-image and item-click listeners again, replacing the earlier ones.
	 */
	public void generateUI(){		
		final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){

			private ArrayList<CoachingNotesList> loaded;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();				
			}
			
			@Override
			protected Void doInBackground(Void... params) {						
				
				// The columns are read by position: 0 note id, 1 note text, 2 date, 3 creator.
				Cursor c = CoachingNoteRepo.getCoachingNotes();
				ArrayList<CoachingNotesList> cnList = new ArrayList<CoachingNotesList>();
				while (c.moveToNext())
				{
					CoachingNotesList cn = new CoachingNotesList();
					cn.setIdt_coaching_note(c.getString(0));
					cn.setCoaching_note(c.getString(1));
					cn.setNotedate(c.getString(2));
					cn.setNotecreator(c.getString(3));
					cnList.add(cn);
				}
				c.close();
				
				Log.d("Meow", "CN - ***ActivityCursor*** " + Integer.toString(cnList.size()));
				// The list is passed to onPostExecute through this field, which AsyncTask makes
				// visible on the UI thread after doInBackground returns.
				loaded = cnList;
				return null;
			}
			
			@Override
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				if(adapter == null){
					adapter = new CoachingNotesSQLAdapter(getApplicationContext());
				}
				
				adapter.setData(loaded);
				// The adapter is attached on the first load only; later loads just signal that the
				// data changed.
				if (listView.getAdapter() == null) {
					
					listView.setAdapter(adapter);

				} else {
					adapter.notifyDataSetChanged();
				}

				refreshImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Log.d("meow", "refresh clicked");
						coachingNoteConnection.execConnection();
					}
				});

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int ino, long l) {
						// The item's date, note text and id go to the details screen as the
						// "date", "note" and "id" extras.
						CoachingNotesList data = (CoachingNotesList) adapter
								.getItem(ino);

						String date = data.getNotedate();
						String notes = data.getCoaching_note();
						Intent intent = new Intent(getApplicationContext(),
								CoachingNoteDetailsActivity.class);

						intent.putExtra("date", date);
						intent.putExtra("note", notes);
						intent.putExtra("id", data.getIdt_coaching_note());
						startActivity(intent);
					}
				});

				// Hides the initial loading bar after every load; after the first load it is
				// already gone.
				progressBar2.setVisibility(ProgressBar.GONE);
			}

		}.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so status toasts appear only while this
		// screen is in the foreground. The two calls must stay paired, or unregisterReceiver
		// throws.
		registerReceiver(broadcastReceiver, new IntentFilter(BroadcastStrings.toast));

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);

	}

	public void sendBroadCastExe(Intent intent) {
		sendBroadcast(intent);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("CNbroadcastReceiver", "receiver: " + intent.getType());
			// The broadcast must carry a "type" extra and, for toasts, a "statusText" extra; an
			// empty statusText shows no toast.
			if (intent.getStringExtra("type").equals(BroadcastStrings.toast)) {
				Log.d("CNbroadcastReceiver",
						"receiver_1: " + intent.getType());
				if(intent.getStringExtra("statusText").length()>0){
				Toast.makeText(getApplicationContext(),
						intent.getStringExtra("statusText"),
						Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();

		// This receiver is removed only in onDestroy, so the flag stops onStart from registering
		// it again after the activity returns from the stopped state.
		if (!notificationRegistered) {
			registerReceiver(notificationReceiver, new IntentFilter(
					BroadcastStrings.refreshCoachingNotes));
			notificationRegistered = true;
		}
	}

	private boolean notificationRegistered;

	CommonReceiver notificationReceiver = new CommonReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("FInotiReceiver", "receiver: " + intent.getType());
			if (intent.getStringExtra("type").equals(BroadcastStrings.progress)) {
				Log.d("FInotiReceiver", "receiver: " + intent.getType());

				// A true progress extra shows the spinner. False, or a missing extra, restores the
				// refresh button and reloads the list from the database.
				if (intent.getBooleanExtra(BroadcastStrings.progress, false)) {
					setRefreshProgress(true);
				} else {
					setRefreshProgress(false);
					generateUI();
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(notificationReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_refresh:
			coachingNoteConnection.execConnection();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.sales_target, menu);
		mMenu = menu;

		// Loop through every menu item ID.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);

			int id = menuItem.getItemId();

			View button = null;

			// Find the resource for the button.
			switch (id) {
			case R.id.menu_refresh:
				button = refreshButton;
				break;
			}

			menuItem.setActionView(button);

		}
		return true;
	}
	
	/**
	 * Swaps the refresh item's action view between the progress layout and the refresh button, and
	 * only takes effect once the menu exists.
	 */
	private void setRefreshProgress(boolean start) {
		if (start) {
			if (mMenu != null) {
				System.out.println("meow1");
				MenuItem item = mMenu.findItem(R.id.menu_refresh);
				progressBar.setVisibility(View.VISIBLE);
				if (item != null) {
					item.setActionView(progressBar);
				}
			}

		} else {
			System.out.println("meow2");

			if (mMenu != null) {

				MenuItem item = mMenu.findItem(R.id.menu_refresh);
				progressBar.setVisibility(View.GONE);
				if (item != null) {
					item.setActionView(refreshButton);
				}

			}
		}
	}
}
