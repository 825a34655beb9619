/*
 * Shows stored stock summaries as a car list that filters as the user types, with localized labels
 * and a last-sync time. onCreateView finds the views and sets the localized hint and label. It
 * hooks the text watcher to the filter field and fills the list from the summary repository.
 * onResume refreshes the sync time and copies MainActivity.STOCK_INFO_SYNCING into the adapter. A
 * "refresh" event through onWaterfall clears the adapter's syncing flag and rebuilds both the time
 * and the list. The adapter field is set only by displayList, so onResume and onWaterfall need it
 * to have run while an activity was attached.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.dao.StockSummaryRepository;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.list.StockCarListAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class StockInfoFragment extends MyBaseFragment{

	public static final String SELECTED_CAR = "SELECTED_CAR";
	
	private View contextView;
	
	private FileUtil fileUtil;
	private TextView syncIco;
	private MyUtil util;
	private MyApplication app;
	
	private ListView carNameList;
	private StockCarListAdapter adapter;

	private EditText carNameFilter;
	private TextView closeIco;
	private TextView searchIco;
	
	private ProgressBar stockLoad;
		
	private TextView txtLastSyncDate;
	
	/**
	 * Passes every edit of the search field to the adapter's filter. The null check matters
	 * because adapter stays null when displayList ran with no activity attached.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (adapter != null) {
				adapter.getFilter().filter(s);
			}
		}
	};
	
	private StockCarRepository stockCarRepository;
	private StockSummaryRepository stockSummaryRepository;
	
	private LanguageRepository languageRepository;
	private TextView txt_lbl_last_sync_date;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_stockinfo,
				container, false);
		
		stockCarRepository = new StockCarRepository(getActivity());
		stockSummaryRepository = new StockSummaryRepository(getActivity());
		util = MyUtil.getInstance(getActivity());
		fileUtil = FileUtil.getInstance(getActivity());
		app = (MyApplication) getActivity().getApplication();

		searchIco = (TextView) contextView.findViewById(R.id.txt_search_ico);
		closeIco = (TextView) contextView.findViewById(R.id.txt_time_ico);
		syncIco = (TextView) contextView.findViewById(R.id.txt_fa_last_sync_date);
		txtLastSyncDate = (TextView) contextView.findViewById(R.id.txt_last_sync_date);
		carNameFilter = (EditText) contextView
				.findViewById(R.id.edit_car_filter);
		carNameList = (ListView) contextView
				.findViewById(R.id.list_stockname);
		stockLoad = (ProgressBar) contextView
				.findViewById(R.id.stockinfoloadBar);
		
		txt_lbl_last_sync_date = (TextView) contextView.findViewById(R.id.txt_lbl_last_sync_date);
		
		languageRepository = new LanguageRepository(getActivity());
		
		// Both labels are looked up by key for the device's current locale, so their text comes
		// from the language table rather than layout resources.
		carNameFilter.setHint(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "si_search_hint"));
		txt_lbl_last_sync_date.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "si_last_sync"));
		
		util.setFontAwesome(closeIco);
		util.setFontAwesome(searchIco);
		util.setFontAwesome(syncIco);

		carNameFilter.addTextChangedListener(filterTextWatcher);
		// Stays hidden unless displayList finds an attached activity; in that case it shows the
		// list and removes the progress bar.
		carNameList.setVisibility(View.INVISIBLE);

		fetchStockInfoFromDb();

		if (util.isInternetAvailable()) {
		}
		
		Log.d("NISSAN", "stockinfo fragment oncreateview");
		
		return contextView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		displayLastSyncDate();
		// Needs the adapter built by displayList. It re-reads the shared static flag on each
		// resume so the rows match MainActivity's sync state.
		adapter.setIsSyncing(MainActivity.STOCK_INFO_SYNCING);
	}

	private void fetchStockInfoFromDb(){
		displayList();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Undoes the registration made in onCreateView.
		carNameFilter.removeTextChangedListener(filterTextWatcher);
	}
	
	/**
	 * Builds a new adapter on each call, replacing the old one along with its filter state.
	 * Nothing happens when no activity is attached.
	 */
	private void displayList() {
		if (getActivity() != null) {
			stockLoad.setVisibility(View.GONE);
			carNameList.setVisibility(View.VISIBLE);

			List<StockInfoSummaryDetails> cars = stockSummaryRepository.findAllGroups();
			System.out.println("meowbob: list of cars: ");
			stockCarRepository.findAllGroupBy("model_name");
			 
			// The list is handed to the adapter as well as the car summaries.
			carNameList.setAdapter(new StockCarListAdapter(getActivity(), cars, carNameList));
			// Reads the adapter back from the list so the field and the watcher use the instance
			// actually attached.
			adapter = (StockCarListAdapter) carNameList.getAdapter();

			closeIco.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clearing the text goes through the watcher, which passes the empty text to
					// the filter.
					carNameFilter.setText("");
				}
			});

			carNameFilter.setFocusableInTouchMode(true);
			carNameList.requestFocus();

			adapter.setIsSyncing(MainActivity.STOCK_INFO_SYNCING);
		}
		
	}
	
	/**
	 * Stores the current time under the same preference key that displayLastSyncDate reads.
	 */
	private void updateLastSyncDate() {
		Date d = new Date();
		long mills = d.getTime();
		String lastsyncdate = Util.getLastSyncDesp(mills, getActivity());
		txtLastSyncDate.setText(lastsyncdate);
		fileUtil.savePreference("stockinfo lastsync date", mills);
	}
	
	private void displayLastSyncDate() {
		Date d = new Date();
		// Falls back to the current time when nothing is saved, so a first run shows "now". The
		// cast expects the stored value to be a Long.
		long mills = (Long) fileUtil.getPreference("stockinfo lastsync date", d.getTime());
		String lastsyncdate = Util.getLastSyncDesp(mills, getActivity());
		txtLastSyncDate.setText(lastsyncdate);
		
		Log.d("NISSAN", "last sync date = " + fileUtil.getPreference("stockinfo lastsync date", d.getTime()));
	}

	@Override
	public void onWaterfall(Object... arg) {
		// The first argument names the event. Passing an empty array throws
		// ArrayIndexOutOfBoundsException, and a non-String first argument throws
		// ClassCastException.
		String eventType = (String)arg[0];
		
		if(eventType.equals("inProgress")){
			
		}
		if(eventType.equals("refresh")){
			// Clears the syncing flag before displayList runs, and displayList then copies
			// MainActivity.STOCK_INFO_SYNCING into the new adapter.
			adapter.setIsSyncing(false);
			displayLastSyncDate();
			displayList();
		}
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();

	    try {
	        // Uses reflection to null the support Fragment's private child manager field after
	        // detaching. If the field is missing or cannot be written, the failure is rethrown as
	        // a RuntimeException.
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
