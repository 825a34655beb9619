/*
 * Hosts the transaction list as swipeable tabs and drives sorting, filtering and refresh for them.
 * onCreateView builds helpers and the filter dialog, then displayList creates a
 * SlidingPagerAdapter of transaction types and binds it to the tab strip, and displayLastSyncDate
 * shows when transactions were last synced. Events arrive through onWaterfall: sort and filter
 * choices are written into static fields on TransactionListFragment before the pager is rebuilt.
 * currentPageIndex follows every page change, so each rebuild returns to the tab the user was on.
 */
package com.solvotra.tcmaps.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.bravador.util.Util;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.SharedPreferenceRepository;
import com.solvotra.tcmaps.db.domain.SharedPreference;
import com.solvotra.tcmaps.list.SlidingPagerAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.UserLoginService;

import java.lang.reflect.Field;
import java.util.Date;

public class TransactionFragment extends MyBaseFragment {

	/**
	 * Bundle key under which currentPageIndex is saved.
	 */
	private static final String RETAINED_SELECTED_INDEX = "retained selected index";
	private View context;
	private DataContentProvider dataProvider;
	private SlidingPagerAdapter adapter;
	private MyApplication app;
	private LanguageRepository languageRepository;
	private FileUtil fileUtil;
	private MyUtil util;
	/**
	 * Created once per fragment in setupFilterDialog; its checkboxes keep their checked state
	 * between openings.
	 */
	private Dialog tranxFilterDialog;
	private TextView iconLastSyncDate,txtLastSyncDate;
	private TransactionListFragment currentFragment;
	private ViewPager pager;
	private UserLoginService userLoginService;
	private SharedPreferenceRepository prefRepository;
	/**
	 * These seven fields point into the filter dialog, are reassigned each time setupFilterDialog
	 * runs and are read by applyFilterOptions.
	 */
	CheckBox chkNewVehicleInvoiced;
	CheckBox chkCancelled;
	CheckBox chkBeforeRegInvoiced; 
	CheckBox chkDeallocated; 
	CheckBox chkAllocated; 
	CheckBox chkNewBooking;
	CheckBox chkTagged; 
	/**
	 * Index of the shown tab: set by the page listener, restored after each rebuild and copied
	 * into TransactionListFragment.selectedPage.
	 */
	private int currentPageIndex=0;
	/**
	 * Passed into every SlidingPagerAdapter that displayList builds; they start as false and -1.
	 */
	private boolean sortTriggered=false;
	private int sortType=-1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = inflater.inflate(R.layout.fragment_transaction, container, false); 
		app = (MyApplication) getActivity().getApplication();
		PagerSlidingTabStrip slidingAdapter = (PagerSlidingTabStrip) context.findViewById(R.id.sliding_tabstrip);
		// Tabs are stretched to share the strip's width.
		slidingAdapter.setShouldExpand(true);
		
		languageRepository = new LanguageRepository(getActivity());
		fileUtil = FileUtil.getInstance(getActivity());
		util = MyUtil.getInstance(getActivity());
		userLoginService = new UserLoginService(getActivity());
		prefRepository = new SharedPreferenceRepository(getActivity());
		iconLastSyncDate = (TextView) context.findViewById(R.id.txt_fa_last_sync_date);
		txtLastSyncDate = (TextView) context.findViewById(R.id.txt_last_sync_date);
		
		// The dialog is built before the list so its checkboxes exist for applyFilterOptions and
		// resetFilter.
		setupFilterDialog();
		util.setFontAwesome(iconLastSyncDate);
		
		// When not attached, the view is returned with neither list nor sync date.
		if (!isAdded()) return context;
		checkSavedState(savedInstanceState);
		
		// Shared static state on TransactionListFragment is reset before the pager is built.
		TransactionListFragment.resetFlags(); 
		displayList();
		
		displayLastSyncDate();
		
		return context;
	} 
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(RETAINED_SELECTED_INDEX, currentPageIndex);
	}		
	
	private void checkSavedState(Bundle savedInstanceState) {
		
	}
	/**
	 * Asks the adapter for the item at the pager's current position; displayList must have run
	 * first, or pager is null.
	 */
	public Fragment getCurrentFragment() {
		int i = pager.getCurrentItem();
		Fragment ffrag = adapter.getItem(i);
		return ffrag;
	} 
	
	
    private void setupFilterDialog(){  
    	// Only the first call creates the dialog, so checked boxes survive later calls, while the
    	// checkbox fields are looked up and relabelled every time.
    	if(tranxFilterDialog==null) {
			tranxFilterDialog = new Dialog(getActivity());
			tranxFilterDialog.setContentView(R.layout.dialog_transaction_filter);
			tranxFilterDialog.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tranxFilterDialog")); 
    	}
    	 chkNewVehicleInvoiced = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_nvi);
    	 chkCancelled = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_xcl);
    	 chkBeforeRegInvoiced = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_bri);
    	 chkDeallocated = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_dac);
    	 chkAllocated = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_alc);
    	 chkNewBooking = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_new);
    	 chkTagged = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_tagged); 
    	 
    	 // Each checkbox label comes from the language repository by its own key in the current
    	 // locale.
    	 chkNewVehicleInvoiced.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "trans_new_invoiced"));
    	 chkCancelled.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "trans_canceled"));
    	 chkBeforeRegInvoiced.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "trans_before_invoiced"));
    	 chkDeallocated.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "trans_deallocated"));
    	 chkAllocated.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "trans_allocated"));
    	 chkNewBooking.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "trans_new_booking"));
    	 chkTagged.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "trans_tagged"));
    } 
	
	private void displayList() {
		// With no activity nothing is rebuilt and the previous pager and adapter stay in place.
		if(getActivity()!=null) {
			Log.d("NISSAN", "display list");
			this.pager = null;
			this.adapter = null;
			
			pager = (ViewPager) context.findViewById(R.id.pager);
			
			// A new adapter replaces the old one on every call, built with the child fragment
			// manager, the transaction types, 3 and the sort fields.
			pager.setAdapter(new SlidingPagerAdapter(
					getActivity(),
				getChildFragmentManager(),
				DataContentProvider.getTransactionTypes(),
				3, sortTriggered, sortType)); 
			
			adapter =(SlidingPagerAdapter) pager.getAdapter();
			// Read at the remembered index so currentFragment matches the tab restored below.
			currentFragment = (TransactionListFragment) adapter.getItem(currentPageIndex);
			
			PagerSlidingTabStrip slidingAdapter = (PagerSlidingTabStrip) context.findViewById(R.id.sliding_tabstrip);
			slidingAdapter.setViewPager(pager);
			slidingAdapter.setIndicatorColorResource(R.color.tab_indicator);
			slidingAdapter.setIndicatorHeight(10);
			slidingAdapter.setShouldExpand(true);
			// Page selection records the fragment and its index, which the next rebuild and
			// applyFilterOptions use.
			slidingAdapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
					
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}

				@Override
				public void onPageSelected(int i) {
					currentFragment = (TransactionListFragment) adapter.getItem(i); 
					currentPageIndex = i;
				}
				
			});
			
			// Example: if tab 2 is shown when a sort event arrives, the new adapter is built and
			// this call returns the pager to tab 2.
			pager.setCurrentItem(currentPageIndex);
		}
		
	}

	/**
	 * A refresh is a full rebuild of pager and adapter.
	 */
	private void refresh() {
		displayList();
	}
	
	private void displayLastSyncDate() {
		Date d = new Date();
		// The stored value is read as epoch milliseconds; with no stored preference the current
		// time is passed, and a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		SharedPreference pref = prefRepository.findByUserIdAndKey(userLoginService.getCurrentUserId(), "transaction lastsync date");
		String lastsyncdate = Util.getLastSyncDesp(pref!=null ? Long.parseLong(pref.getValue()) : d.getTime(), getActivity());
		txtLastSyncDate.setText(lastsyncdate);
	}
	/**
	 * Each call sets a new OK listener, replacing the previous one, before showing the dialog.
	 */
	private void performFilter() {
		setupFilterDialog();
		Button dialogButton = (Button) tranxFilterDialog.findViewById(R.id.btnTranxFilterOk);
		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flags are written before refresh, so the static state is in place when the pager
				// is rebuilt, and the dialog closes afterwards.
				TransactionFragment.this.applyFilterOptions().refresh();
				tranxFilterDialog.dismiss(); 
			}
		});
		tranxFilterDialog.show();
	}
	/**
	 * Unchecks all seven boxes through fresh lookups on the dialog, which setupFilterDialog must
	 * already have created.
	 */
	private void resetFilter() {
		CheckBox chkNewVehicleInvoiced = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_nvi);
		CheckBox chkCancelled = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_xcl);
		CheckBox chkBeforeRegInvoiced = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_bri);
		CheckBox chkDeallocated = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_dac);
		CheckBox chkAllocated = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_alc);
		CheckBox chkNewBooking = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_new);
		CheckBox chkTagged = (CheckBox) tranxFilterDialog.findViewById(R.id.chk_book_status_tagged); 
		
		chkNewVehicleInvoiced.setChecked(false);
		chkCancelled.setChecked(false);
		chkBeforeRegInvoiced.setChecked(false);
		chkDeallocated.setChecked(false);
		chkAllocated.setChecked(false);
		chkNewBooking.setChecked(false);
		chkTagged.setChecked(false); 
	}
	
	private TransactionFragment applyFilterOptions() {
		
		// Order is fixed: invoiced, cancelled, before-registration, deallocated, allocated, new,
		// tagged; e.g. only Cancelled and Tagged checked gives {false, true, false, false, false,
		// false, true}.
		boolean[] selectedArr = new boolean[] { chkNewVehicleInvoiced.isChecked(),
				chkCancelled.isChecked(), chkBeforeRegInvoiced.isChecked(),
				chkDeallocated.isChecked(), chkAllocated.isChecked(),
				chkNewBooking.isChecked(), chkTagged.isChecked() };
				
		// Returns this so a caller can chain refresh() after the static state is set.
		TransactionListFragment.filterTriggered = true;
		TransactionListFragment.filterOptions = selectedArr; 
		TransactionListFragment.selectedPage = currentPageIndex;
		return this;
	}
	
	@Override
	public void onWaterfall(Object... arg) {
		// arg[0] must be a String, and "sort" also needs an Integer in arg[1]; an empty arg array
		// throws, and unrecognised event names do nothing.
		String eventType = (String) arg[0]; 
		if(eventType.equals("refresh")) {
			// Refresh unchecks every box, then applies the all-false options with filterTriggered
			// set, rebuilds the pager and updates the sync label.
			resetFilter();
			applyFilterOptions().refresh();
			displayLastSyncDate();
		} else if(eventType.equals("sort")) {
			// The local sortType shadows the field; only the TransactionListFragment statics
			// receive it.
			int sortType = (Integer) arg[1];
			TransactionListFragment.sortTriggered=true;
			TransactionListFragment.sortType = sortType;
			TransactionListFragment.selectedPage = currentPageIndex;
			this.refresh();
		} else if(eventType.equals("filter")) {
			performFilter();
		} else if(eventType.equals("inProgress")) {
			
		}
	}
	/**
	 * Same reflective reset of mChildFragmentManager as in the details fragment, so the pager's
	 * next getChildFragmentManager() call after reattachment creates a new manager.
	 */
	@Override 
	public void onDetach() {
	    super.onDetach();
	    try {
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
