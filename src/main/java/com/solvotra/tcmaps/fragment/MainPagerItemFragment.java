/*
 * Shows one page of the home-screen tile grid. The page number comes from the constructor and
 * survives recreation through the saved state. After binding the icon labels and tiles,
 * setFormData hides rows or tiles based on the stored user role and the page number, so one layout
 * produces different pages. The activity becomes the content listener on attach, and
 * setContentChangeListener can replace it afterwards.
 */
package com.solvotra.tcmaps.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.lang.reflect.Field;
import java.util.List;

public class MainPagerItemFragment extends Fragment {
	/**
	 * Page numbers are 1-based. setFormData compares pageIndex against these two values, and any
	 * other value hides nothing.
	 */
	public final static int PAGE_1 = 1;
	public final static int PAGE_2 = 2;
	
	private View mContext;
	private MainFragment.ContentChangedListener ccl;
	private MyApplication app;
	/**
	 * Defaults to page 1. The framework recreates fragments through the no-arg constructor, so
	 * the index is kept in the saved instance state and restored in onCreateView.
	 */
	private int pageIndex = 1;
	private MyUtil util;
	
	private TextView txtContact;
	private TextView txtTrans;
	private TextView txtPst;
	private TextView txtPrice;
	private TextView txtEvent;
	private TextView txtStock;
	private TextView txtFeedback;
	private TextView txtLog;
	private TextView txtAr;
	private TextView txtNotification;
	private TextView txtCSheet;
    private TextView txtUser;
    private TextView txtUserBranch;
    private TextView txtTestLabel;
    
	private LinearLayout tile1;
	private LinearLayout tile2;
	private LinearLayout tile3;
	private LinearLayout tile4;
	private LinearLayout tile5;
	private LinearLayout tile6;
	private LinearLayout tile7;
	private LinearLayout tile8;
	private LinearLayout tile9;
	private LinearLayout tile10;
	private LinearLayout tile11;
	
	private LinearLayout row1;
	private LinearLayout row2;
	private LinearLayout row3;
	private LinearLayout row4;
	private LinearLayout row5;
	private LinearLayout row6;
	
	private TextView btnMenu;
	private List<String> datasource;
	private FileUtil fileUtil;
	
	public MainPagerItemFragment() {}
	
	@SuppressLint("ValidFragment")
	public MainPagerItemFragment(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a MainActivity host; attaching to any other activity throws
		// ClassCastException here.
		ccl = (MainActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.inflate(R.layout.fragment_main, container, false);
		// Restores the value that onSaveInstanceState wrote under the same key, and keeps the
		// current value if the key is absent.
		if(savedInstanceState != null) pageIndex = savedInstanceState.getInt("pageIndex", pageIndex);
		fileUtil = FileUtil.getInstance(getActivity());
		util = MyUtil.getInstance(getActivity());
		
		// A detached fragment returns the bare layout with no bindings and no role-based hiding.
		if(!isAdded()) return mContext;
		
		app = (MyApplication) getActivity().getApplication();
		txtContact = (TextView) mContext.findViewById(R.id.txt_contact_ic);
		txtTrans = (TextView) mContext.findViewById(R.id.txt_trans_ic);
		txtPst = (TextView) mContext.findViewById(R.id.txt_pst_ic);
		txtPrice = (TextView) mContext.findViewById(R.id.txt_price_ic);
		txtStock = (TextView) mContext.findViewById(R.id.txt_stock_ic);
		txtEvent = (TextView) mContext.findViewById(R.id.txt_event_ic);
		txtFeedback = (TextView) mContext.findViewById(R.id.txt_feedback_ic);
		txtNotification = (TextView) mContext.findViewById(R.id.txt_notification_ic);
		txtAr = (TextView) mContext.findViewById(R.id.txt_ar_ic);
		txtCSheet = (TextView) mContext.findViewById(R.id.txt_csheet_ic);
		txtLog = (TextView) mContext.findViewById(R.id.txt_log_ic);
		btnMenu = (Button) mContext.findViewById(R.id.btn_mainstrips);
		tile1 = (LinearLayout) mContext.findViewById(R.id.lyt_tile1);
		tile2 = (LinearLayout) mContext.findViewById(R.id.lyt_tile2);
		tile3 = (LinearLayout) mContext.findViewById(R.id.lyt_tile3);
		tile4 = (LinearLayout) mContext.findViewById(R.id.lyt_tile4);
		tile5 = (LinearLayout) mContext.findViewById(R.id.lyt_tile5);
		tile6 = (LinearLayout) mContext.findViewById(R.id.lyt_tile6);
		tile7 = (LinearLayout) mContext.findViewById(R.id.lyt_tile7);
		tile8 = (LinearLayout) mContext.findViewById(R.id.lyt_tile8);
		tile9 = (LinearLayout) mContext.findViewById(R.id.lyt_tile9);
		tile10 = (LinearLayout) mContext.findViewById(R.id.lyt_tile10);
		tile11 = (LinearLayout) mContext.findViewById(R.id.lyt_tile11);
		// Rows are looked up separately from tiles because setFormData hides whole rows for some
		// roles and single tiles for others.
		row1 = (LinearLayout) mContext.findViewById(R.id.lyt_row1);
		row2 = (LinearLayout) mContext.findViewById(R.id.lyt_row2);
		row3 = (LinearLayout) mContext.findViewById(R.id.lyt_row3);
		row4 = (LinearLayout) mContext.findViewById(R.id.lyt_row4);
		row5 = (LinearLayout) mContext.findViewById(R.id.lyt_row5);
		row6 = (LinearLayout) mContext.findViewById(R.id.lyt_row6);
		
		util.setFontAwesome(txtContact);
		util.setFontAwesome(txtTrans);
		util.setFontAwesome(txtPst);
		util.setFontAwesome(txtPrice);
		util.setFontAwesome(txtEvent);
		util.setFontAwesome(txtStock);
		util.setFontAwesome(txtFeedback);
		util.setFontAwesome(txtNotification);
		util.setFontAwesome(txtLog);
		util.setFontAwesome(txtAr);
		util.setFontAwesome(txtCSheet);
		util.setFontAwesome(btnMenu);
		
		setViewOnClickListener(tile1);
		setViewOnClickListener(tile2);
		setViewOnClickListener(tile3);
		setViewOnClickListener(tile4);
		setViewOnClickListener(tile5);
		setViewOnClickListener(tile6);
		setViewOnClickListener(tile7);
		setViewOnClickListener(tile8);
		setViewOnClickListener(tile9);
		setViewOnClickListener(tile10);
		setViewOnClickListener(tile11);
		setViewOnClickListener(btnMenu);
		
		// This must run after all the lookups above, because hideModules calls setVisibility on
		// these fields.
		setFormData();
		return mContext;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreateView.
		outState.putInt("pageIndex", pageIndex);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("NISSAN", "main pager onresume");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}
	
	private void setFormData() {
		// Role 3 shows rows 1-3 on page 1 and rows 4-6 on page 2. Role 6 hides tiles 2, 4 and 10
		// plus rows 3 and 4 on page 1, and shows everything on page 2. Any other role shows every
		// tile. A missing role preference counts as 3.
		int userRole = (Integer) fileUtil.getPreference("login user role", 3);
		switch(userRole) {
			case 3:
				if(pageIndex == PAGE_1)
					hideModules(row4, row5, row6);
				else if(pageIndex == PAGE_2)
					hideModules(row1, row2, row3);
				break;
			case 6:
				if(pageIndex == PAGE_1)
					hideModules(tile2, tile4, row3, row4, tile10);
				break;
		}
	}
	
	private void hideModules(View...views) {
		// GONE also frees the view's layout space, so the remaining rows close up. With no
		// arguments nothing changes.
		for(View v : views) v.setVisibility(View.GONE);
	}
	
	/**
	 * Tile clicks are not handled here; this is intentionally a no-op.
	 * @param row
	 */
	private void setViewOnClickListener(View row) {
	}
	
	/**
	 * Replaces the listener set in onAttach; a call made before attach is overwritten there by the
	 * activity.
	 */
	public void setContentChangeListener(MainFragment.ContentChangedListener ccl) {
		this.ccl = ccl;
	}
	
	@Override public void onDetach() { super.onDetach(); 
		try {
			// As in the home fragment, the support Fragment's private child fragment manager field
			// is set to null after detach, and a missing or inaccessible field ends in a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		
		} catch(NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch(IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
