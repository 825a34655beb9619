/*
 * Shows a car's stock by region for one chosen color: a spinner lists the colors stored for the
 * car, and choosing one fills the list from StockInfoRegionRepository. The car and preferred color
 * arrive through waterfall events from StockListByRegionActivity or from the saved-state bundle.
 * setData reads colors from the database only when no internet connection is reported. A refresh
 * event with a connection runs StockInfoDetailsSyncTask on the thread pool and shows the
 * activity's syncing icon. When the task completes, the fragment hides the icon, saves the sync
 * time and reloads the colors. Several steps cast getActivity() to StockListByRegionActivity, so
 * that activity must host the fragment.
 */
package com.solvotra.tcmaps.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.braratra.inglablib.listener.OnSyncListener;
import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.StockListByRegionActivity;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.dao.StockInfoRegionRepository;
import com.solvotra.tcmaps.db.domain.StockCar;
import com.solvotra.tcmaps.list.StockByRegionListAdapter;
import com.solvotra.tcmaps.task.StockInfoDetailsSyncTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockListByRegionFragment extends SherlockFragment implements StockListByRegionActivity.EventListener {

	private View contextView;
	
	private MyUtil util;
	private TextView syncIcon;
	private TextView txtLastSyncDate;
	private FileUtil fileUtil;
	
	private MyApplication app;
	private DbManager dbManager;
	private Spinner locationSpinner;
	private ListView listStocks;
	private ExpandableListView exlistStocks;
	private ProgressBar progressBar;
	private LinearLayout lytMainContent;
		
	private String selectedColor;
	private List<String> spinnerColors;
	private List<String> branches;
	private StockCar car;
	
	private TextView txtNoStockMessage;
	
	private StockInfoRegionRepository stockInfoRegionRepository;
	
	@SuppressLint("ValidFragment")
	public StockListByRegionFragment(StockCar car) {
		super();
		this.car = car;
	}
	
	public StockListByRegionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_stocklist_by_region,
				container, false);
		app = (MyApplication) getActivity().getApplication();
		util = MyUtil.getInstance(getActivity());
		fileUtil = FileUtil.getInstance(getActivity());
		
		listStocks = (ListView) contextView.findViewById(R.id.list_stocks);
		exlistStocks = (ExpandableListView) contextView.findViewById(R.id.exlist_stocks);
		locationSpinner = (Spinner) contextView.findViewById(R.id.spinner_location);
		progressBar = (ProgressBar) contextView.findViewById(R.id.progress_bar);
		lytMainContent = (LinearLayout) contextView.findViewById(R.id.lyt_main_content);
		syncIcon = (TextView) contextView.findViewById(R.id.txt_fa_last_sync_date);
		txtLastSyncDate = (TextView) contextView.findViewById(R.id.txt_last_sync_date);
		txtNoStockMessage = (TextView) contextView.findViewById(R.id.txt_message);
		
		util.setFontAwesome(syncIcon);
		spinnerColors = new ArrayList<String>();
		branches = new ArrayList<String>();
		
		dbManager = DbManager.getInstance(getActivity());
		// Opens the database in writable mode before any repository query runs.
		dbManager.getWritableDatabase();
		
		stockInfoRegionRepository = new StockInfoRegionRepository(getActivity());
		
		checkRestoredState(savedInstanceState);
				
		return contextView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(RETAINED_SELECTED_CAR, car);
		// Saves the color that was passed in, not the spinner's current choice, because
		// displayData never updates the field.
		outState.putString(RETAINED_SELECTED_COLOR, selectedColor);
	}

	private void checkRestoredState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			car = savedInstanceState.getParcelable(RETAINED_SELECTED_CAR);
			selectedColor = savedInstanceState.getString(RETAINED_SELECTED_COLOR);
			// Restoring runs the same path as a selection event, so the spinner is rebuilt from
			// stored colors.
			setData();
		}
	}
	
	private void setViewOnItemSelectedListener(final Spinner spinner) {
		if (spinner != null) {
			// The spinner id is captured once, so only the location spinner reacts to selections.
			final int id = spinner.getId();
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long rowId) {
					switch (id) {
					case R.id.spinner_location:
						// The position is used as an index into spinnerColors, so the spinner's
						// adapter must be built from that same list, as fetchLocationsFromDb does.
						String selectedLoc = (String) spinnerColors
								.get(position);
						
						displayData(selectedLoc);
						
						break;
					}

				}
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}
	
	/**
	 * A null car only logs. Otherwise colors are read from the database when util reports no
	 * connection.
	 */
	private void setData() {
		if (car == null) {
			Log.d("NISSAN", "Exception (StockListByRegionFragment): no car selected");
		} else {
			if (util.isInternetAvailable()) {
			} else {
				fetchLocationsFromDb();
			}
		}
	}
	
	/**
	 * A sync needs both a car and a connection; otherwise the call does nothing.
	 */
	private void refresh(){
		if (car != null) {
			if (util.isInternetAvailable()) {
				fetchDataFromServer();
			}
		}
	}
	
	private void fetchDataFromServer() {
		if(getActivity() != null){
		((StockListByRegionActivity)getActivity()).showSyncingIcon(true);
		
		// The completion callback reloads the screen whatever result the task returns.
		new StockInfoDetailsSyncTask(getActivity(), car, "IDO", false, new OnSyncListener<HttpResponseObject>(){

			@Override
			public void onPrepare() {
				
			}

			@Override
			public void onProgressUpdate(int donePercentage) {
				
			}

			@Override
			public void onComplete(HttpResponseObject result) {
				processCompletion();
			}
			
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}	

	private void fetchLocationsFromDb(){
		// Replaces the whole list, so the spinner listener indexes the new data.
		spinnerColors = stockInfoRegionRepository.findDistinctColorsByCarId(car.get_id());
		
		setSpinner(locationSpinner, spinnerColors);
	}	
	
	private void setSpinner(Spinner spinner, List data) {
		if (getActivity() != null) {
			
			// The message shows when the list is empty or lacks the preferred color. For example,
			// colors [Red, Blue] with "Green" selected hide the content. A null selectedColor also
			// counts as absent unless the list holds null.
			if (data.size() == 0 || !data.contains(selectedColor)) {
				txtNoStockMessage.setVisibility(View.VISIBLE);
				lytMainContent.setVisibility(View.GONE);
			} else {
				txtNoStockMessage.setVisibility(View.GONE);
				lytMainContent.setVisibility(View.VISIBLE);				
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item, data);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			
			setViewOnItemSelectedListener(spinner);

			// indexOf gives -1 when the preferred color is missing, and that value is passed
			// straight to setSelection.
			int index = data.indexOf(selectedColor);
			spinner.setSelection(index);
		}
	}
		
	/**
	 * The parameter shadows the field, so the list shows the spinner's choice while the field
	 * keeps the color from the event or bundle.
	 */
	private void displayData(String selectedColor) {
		listStocks.setAdapter(new StockByRegionListAdapter(getActivity(),
				stockInfoRegionRepository.findByCarIdAndColorName(car.get_id(), selectedColor)));
	}
	
	private void processCompletion() {
		if(getActivity() != null){
		((StockListByRegionActivity)getActivity()).showSyncingIcon(false);
		updateLastSyncDate();
		fetchLocationsFromDb();
		}
	}

	private void updateLastSyncDate() {
		Date d = new Date();
		long mills = d.getTime();
		String lastsyncdate = Util.getLastSyncDesp(mills, getActivity());
		txtLastSyncDate.setText(lastsyncdate);
		// Uses a different preference key from the stock info screen, so the two sync times are
		// stored separately.
		fileUtil.savePreference("stockinfo by region lastsync date", mills);
	}
	
	@Override
	public void waterfall(Object... args) {
		// Comparing with the constant first avoids a NullPointerException when args[0] is null.
		// For a selected-car event, args must hold the event, a StockCar and a color String, in
		// that order.
		if (EVENT_SELECTED_CAR.equals(args[0])) {
			car = (StockCar) args[1];
			selectedColor = (String) args[2];
			setData();
		} else if (EVENT_REFRESH.equals(args[0])) {
			refresh();
		}
	}

	public static final String RETAINED_SELECTED_CAR = "RETAINED SELECTED CAR";
	public static final String RETAINED_SELECTED_COLOR = "RETAINED SELECTED COLOR";
	
	@Override
	public void onDetach() {
	    super.onDetach();

	    try {
	        // Uses reflection to clear the support Fragment's private child manager field after
	        // detaching. A missing or inaccessible field ends in a RuntimeException.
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
