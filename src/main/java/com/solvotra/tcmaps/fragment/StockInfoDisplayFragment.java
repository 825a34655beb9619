/*
 * Shows stock details for one selected car as tabs in a ViewPager, with pages built by
 * SlidingPagerStockAdapter from every variant in the car's model group. The host, which must be a
 * StockInfoDetailsActivity, drives the fragment through waterfall. A selected car loads its
 * variants from the local database, and a refresh starts a server sync when the internet is
 * available. When the sync finishes it sets a static flag. Once both static flags are true, it
 * hides the host's syncing icon, records the sync time and reloads from the database. The selected
 * car and pager position survive recreation through the saved instance state.
 */
package com.solvotra.tcmaps.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.braratra.inglablib.listener.OnSyncListener;
import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.StockInfoDetailsActivity;
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.dao.StockInfoLocRepository;
import com.solvotra.tcmaps.db.dao.StockSummaryRepository;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.list.SlidingPagerStockAdapter;
import com.solvotra.tcmaps.task.StockInfoDetailsSyncTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class StockInfoDisplayFragment extends Fragment implements StockInfoDetailsActivity.StockInfoDetailsListener {
	
	/**
	 * Static, so these flags are shared by every instance for the life of the process; completion
	 * needs both true, and this class only ever sets the normal one.
	 */
	public static boolean SYNC_NORMAL_STOCK_DONE = false;
	public static boolean SYNC_REGION_STOCK_DONE = false;
	
	public static String RETAINED_SELECTED_CAR = "STOCKINFO RETAINED SELECTED CAR";
	public static String RETAINED_PAGER_INDEX = "STOCKINFO RETAINED PAGER INDEX";
	
	private ExpandableListView list;
	private MyApplication app;
	private View context;
	private StockInfoSummaryDetails car;
	/**
	 * Pager index to restore, or -1 for none; being static, a restored value carries over to later
	 * instances until it is overwritten.
	 */
	private static int selectedIndex = -1;
	
	private ViewPager pager;
	
	MyUtil util;
	StockCarRepository stockCarRepository;
	StockInfoLocRepository stockInfoLocRepository;
	StockSummaryRepository stockSummaryRepository;
	NetworkInfo mWifi;
	ConnectivityManager connManager ;
	FileUtil fileUtil;
	
	private TextView syncIcon;
	private TextView txtLastSyncDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Despite its name, this field holds the inflated root view, which setupViewPager later
		// searches for the tab strip.
		context = inflater.inflate(R.layout.fragment_stockinfodisplay, container, false);
		app = ((MyApplication) getActivity().getApplication());
		
		util = MyUtil.getInstance(getActivity());
		fileUtil = FileUtil.getInstance(getActivity());
		
		syncIcon = (TextView)context.findViewById(R.id.txt_fa_last_sync_date);
		txtLastSyncDate = (TextView)context.findViewById(R.id.txt_last_sync_date);
		util.setFontAwesome(syncIcon);
		
		pager = (ViewPager) context.findViewById(R.id.pager);

		stockCarRepository = new StockCarRepository(getActivity());
		stockInfoLocRepository = new StockInfoLocRepository(getActivity());
		stockSummaryRepository = new StockSummaryRepository(getActivity());
		connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   
		
		// Runs after util and the repositories exist, because setData checks the connection and
		// reads from the database.
		checkRestoredState(savedInstanceState);
		return context;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		displayLastSyncDate();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// car can be null when no car was chosen yet; the pager index is saved either way.
		outState.putParcelable(RETAINED_SELECTED_CAR, car);
		outState.putInt(RETAINED_PAGER_INDEX, pager.getCurrentItem());
	}
	
	private void checkRestoredState(Bundle savedInstanceState){
		if(savedInstanceState != null){
			car = (StockInfoSummaryDetails) savedInstanceState.getParcelable(RETAINED_SELECTED_CAR);
			// getInt gives 0 when the key is absent, which would select the first page.
			selectedIndex = savedInstanceState.getInt(RETAINED_PAGER_INDEX);
			setData();
		}
	}
	
	private void setData(){
		if(car != null){
			if(util.isInternetAvailable()){
				
			}
			
			// The database load runs whether or not the internet check passed, so a selected car
			// always gets its pages from local data.
			fetchDataFromDb();
		}
	}
	
	private void refresh(){
		if(car != null){
			if(util.isInternetAvailable()){
				fetchStockInfoFromServer();
			}
		}
	}
	
	private void fetchStockInfoFromServer(){
		((StockInfoDetailsActivity)getActivity()).showSyncingIcon(true);
		new StockInfoDetailsSyncTask(getActivity(), null, "NORMAL", false, new OnSyncListener<HttpResponseObject>() {
			
			@Override
			public void onProgressUpdate(int donePercentage) {}
			
			@Override
			public void onPrepare() {}

			@Override
			public void onComplete(HttpResponseObject response) {
				SYNC_NORMAL_STOCK_DONE = true;
				// Completion only runs once both flags are true; with SYNC_REGION_STOCK_DONE still
				// false, this callback only sets its own flag.
				if(syncCompleted()){
					processCompletion();
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private boolean syncCompleted(){
		return SYNC_NORMAL_STOCK_DONE && SYNC_REGION_STOCK_DONE;
	}
	private void processCompletion(){
		// The sync can finish after detach; without an activity no icon, date or page is touched.
		if(getActivity() != null){
			((StockInfoDetailsActivity)getActivity()).showSyncingIcon(false);
			updateLastSyncDate();
			fetchDataFromDb();
		}		
	}
	
	private void fetchDataFromDb(){

		// Every variant sharing the selected car's model group id becomes one page of the pager.
		List<StockInfoSummaryDetails> cars2 = stockSummaryRepository.findAllVariantsByGroupId(car.getModelGroupIdt());
		System.out.println("meowbob all variants2: " + car.getModelGroupIdt() + ":" + cars2.size());
		stockCarRepository.findByOrderBy("model_id", car.getVariantIdt(), "variant_name", false);
		setupViewPager(cars2);
	}
	
	
	private void setupViewPager(List cars){
		if(getActivity() != null){
			// Each call sets a new adapter, so every page is rebuilt from the list passed in.
			pager.setAdapter( new SlidingPagerStockAdapter(getActivity(), getChildFragmentManager(), cars, stockInfoLocRepository) );
			final PagerSlidingTabStrip slidingAdapter = (PagerSlidingTabStrip) context.findViewById(R.id.sliding_tabstrip);
			slidingAdapter.setViewPager(pager);
			slidingAdapter.setIndicatorColorResource(R.color.tab_indicator);
			slidingAdapter.setIndicatorHeight(10);
			
			// Restores the saved page only when an index was recovered; otherwise the pager keeps
			// its default page.
			if(selectedIndex != -1){
				pager.setCurrentItem(selectedIndex);
			}
		}
	}
	
	private void updateLastSyncDate(){
		Date d = new Date();
		long mills = d.getTime();
		String lastsyncdate = Util.getLastSyncDesp(mills, getActivity());
		txtLastSyncDate.setText(lastsyncdate);
		// Stored in milliseconds under the same key that displayLastSyncDate reads back on resume.
		fileUtil.savePreference("stockinfo by location lastsync date", mills);
	}
	
	private void displayLastSyncDate(){
		Date d = new Date();
		// The default is the current time, so before any sync is saved the label describes now;
		// the stored value must be a Long for this cast.
		long mills = (Long) fileUtil.getPreference("stockinfo by location lastsync date", d.getTime());
		String lastsyncdate = Util.getLastSyncDesp(mills, getActivity());
		txtLastSyncDate.setText(lastsyncdate);
	}

	@Override
	public void waterfall(Object... args) {
		// args[0] names the event; for "selected car", args[1] must be a StockInfoSummaryDetails.
		// Any other name is ignored.
		String eventType = (String) args[0];
		
		if(eventType.equals("selected car")){
			car = (StockInfoSummaryDetails) args[1];
			setData();
		}
		else if(eventType.equals("refresh")){
			refresh();
		}
	}
	
	@Override 
	public void onDetach() { 
	    super.onDetach(); 
	    try { 
	        // Reflection sets the support Fragment's private mChildFragmentManager to null after
	        // detach; if the field is missing or cannot be written, the error is rethrown as a
	        // RuntimeException.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager"); 
	        childFragmentManager.setAccessible(true); 
	        childFragmentManager.set(this, null); 

	    } catch (NoSuchFieldException e) { 
	        throw new RuntimeException(e); 
	    } catch (IllegalAccessException e) { 
	        throw new RuntimeException(e); 
	    } 
	} 
}
