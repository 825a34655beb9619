/*
 * Builds the home screen: it inflates the layout, binds the icon labels and tiles, fills in the
 * user name and branch from stored preferences, and sets up a swipeable pager of menu pages with a
 * row of page dots. Tile clicks send the tile's layout id to the hosting activity when that
 * activity implements ContentChangedListener. The menu button opens the activity's sliding menu.
 * The page count comes from the stored user role, and the last selected page is kept in a static
 * field, so a recreated fragment reopens on that page. A long press on the user info area runs the
 * database-saving helpers.
 */
package com.solvotra.tcmaps.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.solvotra.tcmaps.list.MainMenuPagerAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainFragment_swipelr extends Fragment {
	private View mContext;
	private ContentChangedListener ccl;
	private MyApplication app;
	/**
	 * This field is static, so it outlives the fragment instance. onPageSelected writes it, and
	 * setupMenuViewPager reads it to reopen the pager on the same page.
	 */
	private static int selectedPageIndex = 0;
	private MyUtil util;
	
	private ViewPager viewPager;
	private LinearLayout lytIndicator;
	private LinearLayout lytUserInfo;
	private TextView txtContact;
	private TextView txtTrans;
	private TextView txtPst;
	private TextView txtPrice;
	private TextView txtEvent;
	private TextView txtStock;
	private TextView txtFeedback;
	private TextView txtFooter;
	private TextView txtLog;
	private TextView txtAr;
    private TextView txtUser;
    private TextView txtUserBranch;
    private TextView txtTestLabel;
	private LinearLayout row1;
	private LinearLayout row2;
	private LinearLayout row3;
	private LinearLayout row4;
	private LinearLayout row5;
	private LinearLayout row6;
	private LinearLayout row7;
	private LinearLayout row8;
	private LinearLayout row9;
	private TextView btnMenu;
	private List<String> datasource;
	private FileUtil fileUtil;
	
	/**
	 * Each content id is the tile's own layout id, because the click handler passes row.getId()
	 * straight to onContentSelected. This fragment wires only tiles 1 to 8, so it never sends the
	 * last three ids.
	 */
	public static final int CONTENT_CONTACT = R.id.lyt_tile1;
	public static final int CONTENT_TRANSACTION = R.id.lyt_tile2;
	public static final int CONTENT_PRESENTATION = R.id.lyt_tile3;
	public static final int CONTENT_PRICE_LIST = R.id.lyt_tile4;
	public static final int CONTENT_STOCK_INFO = R.id.lyt_tile5;
	public static final int CONTENT_EVENT = R.id.lyt_tile6;
	public static final int CONTENT_FEEDBACK = R.id.lyt_tile7;
	public static final int CONTENT_LOGS = R.id.lyt_tile8;
	public static final int CONTENT_AR = R.id.lyt_tile9;
	public static final int CONTENT_NOTIFICATION = R.id.lyt_tile10;
	public static final int CONTENT_CSHEET = R.id.lyt_tile11;
	
	private static final int IND_COLOR_DEFAULT = R.color.grey_CCCCCC;
	private static final int IND_COLOR_SELECTED = R.color.grey_888888;
	
	public interface ContentChangedListener {
		public void onContentSelected(int contentId);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement the interface, the listener stays null and tile
		// clicks are ignored.
		if(activity instanceof ContentChangedListener) ccl = (ContentChangedListener) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.inflate(R.layout.fragment_main_old, container, false);
		fileUtil = FileUtil.getInstance(getActivity());
		util = MyUtil.getInstance(getActivity());
		
		// When the fragment is not attached, it returns the bare inflated view with no views
		// bound, no listeners and no pager.
		if(!isAdded()) return mContext;
		
		app = (MyApplication) getActivity().getApplication();
		
		viewPager = (ViewPager) mContext.findViewById(R.id.viewpager);
		lytIndicator = (LinearLayout) mContext.findViewById(R.id.lyt_indicators);
		lytUserInfo = (LinearLayout) mContext.findViewById(R.id.lyt_user_info);
		txtContact = (TextView) mContext.findViewById(R.id.txt_contact_ic);
		txtTrans = (TextView) mContext.findViewById(R.id.txt_trans_ic);
		txtPst = (TextView) mContext.findViewById(R.id.txt_pst_ic);
		txtPrice = (TextView) mContext.findViewById(R.id.txt_price_ic);
		txtStock = (TextView) mContext.findViewById(R.id.txt_stock_ic);
		txtEvent = (TextView) mContext.findViewById(R.id.txt_event_ic);
		txtFeedback = (TextView) mContext.findViewById(R.id.txt_feedback_ic);
		txtFooter = (TextView) mContext.findViewById(R.id.txt_footer);
		txtLog = (TextView) mContext.findViewById(R.id.txt_log_ic);
		txtUser = (TextView) mContext.findViewById(R.id.txt_mainuser);
		txtUserBranch = (TextView) mContext.findViewById(R.id.txt_userbranch);
		txtTestLabel = (TextView) mContext.findViewById(R.id.txt_lbl_test_server);
		btnMenu = (Button) mContext.findViewById(R.id.btn_mainstrips);
		row1 = (LinearLayout) mContext.findViewById(R.id.lyt_tile1);
		row2 = (LinearLayout) mContext.findViewById(R.id.lyt_tile2);
		row3 = (LinearLayout) mContext.findViewById(R.id.lyt_tile3);
		row4 = (LinearLayout) mContext.findViewById(R.id.lyt_tile4);
		row5 = (LinearLayout) mContext.findViewById(R.id.lyt_tile5);
		row6 = (LinearLayout) mContext.findViewById(R.id.lyt_tile6);
		row7 = (LinearLayout) mContext.findViewById(R.id.lyt_tile7);
		row8 = (LinearLayout) mContext.findViewById(R.id.lyt_tile8);
		
		util.setFontAwesome(txtContact);
		util.setFontAwesome(txtTrans);
		util.setFontAwesome(txtPst);
		util.setFontAwesome(txtPrice);
		util.setFontAwesome(txtEvent);
		util.setFontAwesome(txtStock);
		util.setFontAwesome(txtFeedback);
		util.setFontAwesome(txtLog);
		util.setFontAwesome(txtAr);
		util.setFontAwesome(btnMenu);
		setViewOnClickListener(btnMenu);
		setViewOnClickListener(row1);
		setViewOnClickListener(row2);
		setViewOnClickListener(row3);
		setViewOnClickListener(row4);
		setViewOnClickListener(row5);
		setViewOnClickListener(row6);
		setViewOnClickListener(row7);
		setViewOnClickListener(row8);
		// Only the user info block gets a long-press handler.
		setViewOnLongClickListener(lytUserInfo);
		
		MyApplication.setCopyrightVersion(getActivity(), txtFooter);

		setFormData();
		setupMenuViewPager();
		return mContext;
	}
	
	private void setFormData() {
		// Each preference is read with a fallback, so a missing login shows placeholder text
		// rather than an empty field. The cast assumes the stored values are strings.
		txtUser.setText((String) fileUtil.getPreference("login username", "<No User>"));
		txtUserBranch.setText((String) fileUtil.getPreference("login user branch", "<No Branch>"));
		// The label is only ever made visible here and never hidden, so its default visibility
		// comes from the layout.
		if(MyApplication.IS_POINT_TO_TEST_SERVER) txtTestLabel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Attaches the click handler for the menu button and the content tiles.
	 * @param row
	 */
	private void setViewOnClickListener(View row) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View row) {
				// The switch runs on the view that was actually clicked, which is passed in as the
				// listener's parameter.
				switch(row.getId()) {
					case R.id.btn_mainstrips: /* show slide out menu */
						MainActivity ma = (MainActivity) getActivity();
						// getActivity returns null once the fragment is detached, so a late click
						// is dropped instead of crashing.
						if(ma != null) ma.getSlidingMenu().showMenu();
						break;
					case R.id.lyt_tile1:
					case R.id.lyt_tile2:
					case R.id.lyt_tile3:
					case R.id.lyt_tile4:
					case R.id.lyt_tile5:
					case R.id.lyt_tile6:
					case R.id.lyt_tile7:
					case R.id.lyt_tile8:
						// Forwards the tile's layout id, which is one of the CONTENT_ constants;
						// for example, tapping lyt_tile3 sends CONTENT_PRESENTATION.
						if(ccl != null) ccl.onContentSelected(row.getId());
						break;
				}
			}
		});
	}
	
	private void setViewOnLongClickListener(View row) {
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View row) {
				switch(row.getId()) {
					case R.id.lyt_user_info: 
						Log.d("NISSAN", "tap");
						// Debug mode is forced on for the two save calls and then set back to its
						// earlier value, so the setting is unchanged afterwards.
						boolean flag = MyApplication.DEBUG_MODE_ON;
						MyApplication.DEBUG_MODE_ON = true;
						fileUtil.saveDbToSdCard();
						fileUtil.saveDbToSdCard("nissan.db");
						MyApplication.DEBUG_MODE_ON = flag;
						break;
				}
				// Returning false reports the long press as not consumed, so the view may still go
				// on to handle the touch as a normal click.
				return false;
			}
		});
	}
	
	private void setupMenuViewPager() {
		List<Integer> datasource = getPages();
		viewPager.setAdapter(new MainMenuPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), datasource));
		// Restores the page last selected in this process. On a fresh start the static index is 0,
		// which is the first page.
		viewPager.setCurrentItem(selectedPageIndex);
		
		// The size check means no dots are drawn for a single page: role 6 gives one page and an
		// empty indicator row, and any other role gives two dots.
		for(int i = 0; i < datasource.size() && datasource.size() > 1; i++) {
			View indView = getActivity().getLayoutInflater().inflate(R.layout.indicator, null);
			TextView txtInd = (TextView) indView.findViewById(R.id.txt_indicator);
			util.setFontAwesome(txtInd);
			int color = IND_COLOR_DEFAULT;
			if(i == selectedPageIndex) color = IND_COLOR_SELECTED;
			txtInd.setTextColor(getResources().getColor(color));
			
			// The parameters are copied from the indicator row's own layout params, then forced to
			// wrap content with a 1-pixel bottom margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lytIndicator.getLayoutParams());
			lp.setMargins(0, 0, 0, 1);
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			lytIndicator.addView(indView, lp);
		}
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Storing the new index in the static field is what lets the next view creation
				// reopen on this page.
				selectedPageIndex = arg0;
				// Recolours every dot by position, so dot i must match page i. With one page there
				// are no dots, and the loop does nothing.
				for(int i = 0; i < lytIndicator.getChildCount(); i++) {
					TextView txtInd = (TextView) lytIndicator.getChildAt(i).findViewById(R.id.txt_indicator);
					int color = IND_COLOR_DEFAULT;
					if(i == arg0) color = IND_COLOR_SELECTED;
					txtInd.setTextColor(getResources().getColor(color));
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	private List<Integer> getPages() {
		List<Integer> datasource = new ArrayList<Integer>();
		
		// A missing role preference defaults to 3, which takes the two-page branch. The cast
		// assumes the stored value is an Integer.
		int userRole = (Integer) fileUtil.getPreference("login user role", 3);
		int noOfPages = 2;
		switch(userRole) {
			case 6: noOfPages = 1; break;
			default: noOfPages = 2;
		}
		// Page numbers start at 1, so the list is [1, 2] for most roles and [1] for role 6.
		for(int i = 0; i < noOfPages; i++)
			datasource.add(i+1);
		
		return datasource;
	}
	
	@Override public void onDetach() { super.onDetach(); 
		try {
			// After the base detach, reflection sets the support Fragment's private child fragment
			// manager field to null. If that field is missing or inaccessible, the checked
			// exception is rethrown as a RuntimeException.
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
