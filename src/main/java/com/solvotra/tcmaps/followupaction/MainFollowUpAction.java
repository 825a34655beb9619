/*
 * Hosts the incomplete and completed follow-up lists as two tabs in a ViewPager, with the pages
 * supplied by MainFollowUpActionAdapter from a list of two titled entries. onCreate registers two
 * receivers, builds the tabs and starts a FollowUpActionConnection, and the refresh button and the
 * refresh menu item each start another connection. Connection broadcasts whose type is the
 * progress string swap the refresh action view between a spinner and the button, and when the
 * spinner is turned off the tabs are rebuilt. The other receiver hides the progress bar after two
 * load-finished broadcasts from the list fragments. Both receivers are unregistered in onDestroy.
 */
package com.solvotra.tcmaps.followupaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.Planner.Objects.GeneralObject;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.BroadcastStrings;
import com.solvotra.tcmaps.followupaction.adapters.MainFollowUpActionAdapter;
import com.solvotra.tcmaps.followupaction.connection.FollowUpActionConnection;
import com.solvotra.tcmaps.util.CommonReceiver;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.ArrayList;

/**
 * Extends ActionBarSherlock's fragment activity, which provides getSupportActionBar and
 * getSupportMenuInflater.
 */
public class MainFollowUpAction extends SherlockFragmentActivity {

    public ViewPager pager;

    /**
     * Rebuilt by every generateUI call and handed to the pager adapter.
     */
    private ArrayList<GeneralObject> tabTitles;
    private MainFollowUpActionAdapter adapter;
    private PagerSlidingTabStrip tab;

    private MyUtil util;
    private Button refreshButton;


    private MyApplication app;

    /**
     * Null until onCreateOptionsMenu runs. Until then setRefreshProgress leaves the action bar
     * unchanged.
     */
    private Menu mMenu;
    /**
     * The layout shown in place of the refresh button while a connection is running.
     */
    private LinearLayout progressBar;
    /**
     * The progress bar hidden once both list fragments have reported a finished load.
     */
    private ProgressBar progressBar2;
    LinearLayout progressBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_fua);

        app = (MyApplication) getApplication();
        pager = (ViewPager) findViewById(R.id.pager);
        tab = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabstrip);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar);
        // The tabs share the strip's width instead of sizing to their text.
        tab.setShouldExpand(true);
        progressBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.progress_bar_layout, null);
        progressBar = (LinearLayout) findViewById(R.id.lyt_progressbar);

        // The two actions come from different BroadcastStrings classes. fuaConnection drives the
        // refresh spinner; progressBarTiming counts finished list loads. Registered once, until
        // onDestroy, so replies that arrive while another screen is on top are not lost.
        registerReceiver(broadcastReceiver, new IntentFilter(com.solvotra.tcmaps.data.BroadcastStrings.fuaConnection));
        registerReceiver(progressBarReceiver, new IntentFilter(BroadcastStrings.progressBarTiming));

        // The tabs are built before the first connection starts, so both list fragments can load
        // and send their timing broadcasts.
        generateUI();

        // Runs a connection when the screen opens. Its progress broadcasts drive
        // broadcastReceiver.
        new FollowUpActionConnection(this).execConnection();

        app.setAppDefaultActionBarColor(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);

        // This button comes from the layout and is later installed as the refresh menu item's
        // action view.
        refreshButton = (Button) findViewById(R.id.btn_fa_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FollowUpActionConnection(MainFollowUpAction.this).execConnection();
            }
        });

        util = MyUtil.getInstance(this);
        // The button gets the icon font, so its text renders as an icon glyph.
        util.setFontAwesome(refreshButton);
    }

    public void generateUI(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                tabTitles = new ArrayList<GeneralObject>();
                tabTitles.add(new GeneralObject("0","Incomplete"));
                tabTitles.add(new GeneralObject("1","Complete"));

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The first call creates the adapter with the titles. Later calls pass the new
                // list to the existing adapter.
                if(adapter == null) {
                    adapter = new MainFollowUpActionAdapter(getSupportFragmentManager(), tabTitles);
                }
                else {
                    adapter.setData(tabTitles);
                }
                // The adapter is attached on the first run. Later runs only notify it of the
                // change.
                if(pager.getAdapter() == null) {
                    pager.setAdapter(adapter);
                }
                else {
                    adapter.notifyDataSetChanged();
                }

                // The strip is re-bound on every run so it reflects the pager's current pages and
                // indicator settings.
                tab.setViewPager(pager);
                tab.setIndicatorColorResource(R.color.tab_indicator);
                tab.setIndicatorHeight(10);




            }
        }.execute();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStart(){
        super.onStart();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registrations in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(progressBarReceiver);
    }

    CommonReceiver broadcastReceiver = new CommonReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("FIPerformance", "receiver: " + intent.getType());

            // Only broadcasts whose "type" extra equals BroadcastStrings.progress are handled.
            // Others are only logged.
            if(intent.getStringExtra("type").equals(BroadcastStrings.progress)){
                Log.d("FIPerformance", "receiver2: " + intent.getBooleanExtra(BroadcastStrings.progress, false));
                // A true flag shows the spinner. A false flag, or a missing one, restores the
                // button and rebuilds the tabs.
                if(intent.getBooleanExtra(BroadcastStrings.progress, false)) {
                    setRefreshProgress(true);
                } else {
                    setRefreshProgress(false);
                    System.out.println("meow 557");
                    generateUI();
                }
            }
        }
    };

    // the progress bar is hidden once two timing broadcasts have arrived
    int progressBarTimingCount = 0;
    CommonReceiver progressBarReceiver = new CommonReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // For example, the first fragment's broadcast makes the count 1 and the second makes
            // it 2, which hides the bar and resets the count to 0.
            progressBarTimingCount++;
            if(progressBarTimingCount >= 2) {
                progressBar2.setVisibility(View.GONE);
                progressBarTimingCount = 0;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back, and the refresh item starts a new connection. Every path
        // still returns super's result.
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_refresh:
                new FollowUpActionConnection(this).execConnection();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.sales_target, menu);
        // Kept so that setRefreshProgress can later find the refresh item and swap its action
        // view.
        mMenu = menu;

        // Only menu_refresh gets a view, which is refreshButton. Every other item is given a null
        // action view.
        for(int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            Button b = null;
            switch (id) {
                case R.id.menu_refresh:
                    b = refreshButton;
                    break;
            }

            item.setActionView(b);
        }
        // Returning true makes the menu show.
        return true;
    }

    private void setRefreshProgress(boolean spinning){

        // Spinning shows the progress layout in the refresh item's place. The else branch hides it
        // and puts refreshButton back. Both branches do nothing while mMenu is null.
        if(spinning){
            if(mMenu != null) {
                System.out.println("meow1");
                MenuItem item = mMenu.findItem(R.id.menu_refresh);
                progressBar.setVisibility(View.VISIBLE);
                // If the menu has no refresh item, only the progress layout's visibility changes.
                if (item != null) {
                    item.setActionView(progressBar);
                }
            }
        }
        else{
            System.out.println("meow2");
            if(mMenu != null) {
                MenuItem item = mMenu.findItem(R.id.menu_refresh);
                progressBar.setVisibility(View.GONE);
                if (item != null) {
                    item.setActionView(refreshButton);
                }
            }
        }
    }
}
