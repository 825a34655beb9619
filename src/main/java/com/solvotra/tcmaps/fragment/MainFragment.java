/*
 * Builds the home screen: a grid of navigation tiles, the user's name and branch, a localized
 * help-desk label, and menu and logout buttons. setFormData takes the navigation drawer items,
 * drops the one with id 0, sorts the rest by id and binds them to a StandardListAdapter. Tapping a
 * tile forwards its item to the hosting MainActivity through ContentChangedListener. The grid
 * adapter and the item-click handler share the same data list, so positions match. The help-desk
 * label opens a confirm dialog that places a call, and a long press on the user info copies the
 * databases to the SD card.
 */
package com.solvotra.tcmaps.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braratra.inglablib.list.StandardListAdapter;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainFragment extends Fragment{
	/**
	 * View
	 */
	private View mContext;

	/**
	 * Contents
	 */
	private List<NavigationItem> data;

	/**
	 * Utilities
	 */
	private MyUtil util;
	private FileUtil fileUtil;
	private MyApplication app;

	private GridView gridDataList;
	private LinearLayout lytIndicator;
	private LinearLayout lytUserInfo;
	private ViewPager viewPager;
	private StandardListAdapter gridAdapter;
	private TextView txtTestLabel;
	private TextView txtFooter;
	private TextView btnMenu;
	private TextView btnLogout;
	private LanguageRepository languageRepository;
	private static int selectedPageIndex = 0;
	private TextView txtUser;
	private TextView txtUserBranch;
	private TextView txt_lbl_help_desk;
	/**
	 * Constants
	 */
	private static final int IND_COLOR_SELECTED = R.color.grey_888888;
	private static final int IND_COLOR_DEFAULT = R.color.grey_CCCCCC;

	/**
	 * Implemented by the host activity, which receives the navigation item behind the tapped tile.
	 */
	public interface ContentChangedListener {
		public void onContentSelected(NavigationItem data);
	}

	private ContentChangedListener ccl;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts to MainActivity, so attaching to any other host throws ClassCastException.
		ccl = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.inflate(R.layout.fragment_main, container, false);
		fileUtil = FileUtil.getInstance(getActivity());
		util = MyUtil.getInstance(getActivity());
		// When the fragment is not added, the bare inflated view is returned and none of the
		// widgets are wired.
		if (!isAdded())
			return mContext;
		app = (MyApplication) getActivity().getApplication();

		gridDataList = (GridView) mContext.findViewById(R.id.gridview_data);
		lytUserInfo = (LinearLayout) mContext.findViewById(R.id.lyt_user_info);
		txtUser = (TextView) mContext.findViewById(R.id.txt_mainuser);
		txtUserBranch = (TextView) mContext.findViewById(R.id.txt_userbranch);
		txtTestLabel = (TextView) mContext.findViewById(R.id.txt_lbl_test_server);
		txtFooter = (TextView) mContext.findViewById(R.id.txt_footer);
		// The field is typed TextView but the view is cast to Button; this works because Button
		// extends TextView.
		btnMenu = (Button) mContext.findViewById(R.id.btn_mainstrips);
		btnLogout = (Button) mContext.findViewById(R.id.btn_logout);
		txt_lbl_help_desk = (TextView) mContext.findViewById(R.id.txt_lbl_help_desk);
		
		util.setFontAwesome(btnMenu);
		
		languageRepository = new LanguageRepository(getActivity());
		// This label's text is later the only source of the number dialled, so the localized value
		// must contain the help-desk digits.
		String help_desk_no = languageRepository.getTextLabel(
				FileUtil.getCurrentLocale(getActivity()), "help_desk");
		txt_lbl_help_desk.setText(help_desk_no);
		btnLogout.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "btn_logout"));
		setViewOnClickListener(btnMenu);
		setViewOnClickListener(btnLogout);
		setViewOnLongClickListener(lytUserInfo);
		

		MyApplication.setCopyrightVersion(getActivity(), txtFooter);
		setFormData();
		txt_lbl_help_desk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());
				alertDialogBuilder
						.setMessage(
								languageRepository
										.getTextLabel(
												FileUtil.getCurrentLocale(getActivity()),
												"msg_call_help_desk"))
						.setCancelable(false)
						.setPositiveButton(
								languageRepository.getTextLabel(
										FileUtil.getCurrentLocale(getActivity()),
										"yes"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										Intent callIntent = new Intent(
												Intent.ACTION_CALL);
										// Keeps digits only. For example, "Call 1-300 22" becomes
										// "130022"; a leading plus sign would also be removed.
										String phone = txt_lbl_help_desk.getText()
												.toString().replaceAll("[^0-9]",
														"");
										callIntent.setData(Uri.parse("tel:"
								        + phone));
										startActivity(callIntent);
									}
								})
						.setNegativeButton(
								languageRepository.getTextLabel(
										FileUtil.getCurrentLocale(getActivity()),
										"no"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				
			}
		});

		return mContext;
	}

	private void setFormData() {
		boolean UATmode = MyApplication.IS_POINT_TO_TEST_SERVER;
		
		txtUser.setText((String) fileUtil.getPreference("login username", "<No User>"));
		txtUserBranch.setText((String) fileUtil.getPreference("login user branch", "<No Branch>"));
		
		if (UATmode) {
		}
		data = DataContentProvider.getNavigationDrawerMenu(getActivity());
		// k stays -1 unless some item has id 0, and remove(-1) throws IndexOutOfBoundsException.
		// The menu is therefore expected to contain such an item.
		int k=-1;
		for (int i = 0; i < data.size(); i++) {
			NavigationItem navObj = (NavigationItem) data.get(i);
			if (navObj.getId() == 0){
				k=i;
				break;
			}
		}
		// List.remove(int) removes by index, so the item found above is removed, not an element
		// equal to k.
		data.remove(k);
		// Sorts ascending by id; for example, ids 3, 1, 2 become 1, 2, 3. Grid order therefore
		// follows ids, not menu order.
		Collections.sort(data, new Comparator<NavigationItem>() {
		    @Override
		    public int compare(NavigationItem s1, NavigationItem s2) {
		        return s1.getId()-s2.getId();
		    }
		});
		gridAdapter = new StandardListAdapter<NavigationItem>(getActivity(),
				R.layout.listitem_main_fragment, data,
				new StandardListAdapter.ListAdapterListener() {

					@Override
					public View getView(int position, Object item,
							View v, ViewGroup parent) {

						NavigationItem obj = (NavigationItem) item;
						LinearLayout lytTile = (LinearLayout) v
								.findViewById(R.id.lyt_tile);
						TextView txtIcon = (TextView) v
								.findViewById(R.id.txt_fa_icon);
						TextView txtTitle = (TextView) v
								.findViewById(R.id.txt_title);
						ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_fa_icon);
						
						//setbackgroundColour image for every collumn
						lytTile.setBackgroundResource(obj.getBgDrawableId());
						
						
						// Tag-icon items show a drawable instead of an icon-font glyph. Both
						// branches set the visibility of both views because grid views are
						// recycled, and a reused tile would otherwise keep the other branch's
						// state.
						if(obj.getIconId() == R.string.icon_tag){
							ivIcon.setImageResource(R.drawable.icon_price_list);
							ivIcon.setVisibility(View.VISIBLE);
							txtIcon.setVisibility(View.GONE);
							txtTitle.setText(obj.getName());
						}else{
							ivIcon.setVisibility(View.GONE);
							txtIcon.setVisibility(View.VISIBLE);
							// setText(int) treats iconId as a string resource id, which holds the
							// glyph that the icon font renders.
							txtIcon.setText(obj.getIconId());
							txtTitle.setText(obj.getName());
							util.setFontAwesome(txtIcon);
						}
						
						

						return v;
					}

					@Override
					public String getFilterCriteria(Object item) {
						return null;
					}
				});
		gridDataList.setAdapter(gridAdapter);
		setViewOnItemClickListener(gridDataList);
	}

	private void setViewOnClickListener(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_mainstrips:
					// getActivity returns null once the fragment is detached, so the menu call is
					// skipped then.
					MainActivity main = (MainActivity) MainFragment.this.getActivity();
					if(main != null){
						main.getSlidingMenu().showMenu();
					}
					break;
				case R.id.btn_logout:
					main = (MainActivity) MainFragment.this.getActivity();
					if(main != null){
						main.logout();
					}
					break;
				}
			}
		});
	}

	private void setViewOnItemClickListener(AbsListView v){
		v.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same sorted list that was handed to the adapter, so it maps
				// to the tile that was tapped.
				NavigationItem data_type = data.get(position);
				ccl.onContentSelected(data_type);
			}
		});
	}
	
	private void setViewOnLongClickListener(View v) {
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.lyt_user_info:
		            // copy the databases to the SD card with debug mode temporarily on
		            Log.d("NISSAN", "tap");
		            // The global flag is saved here and restored after both copies, so it is only
		            // forced on for the duration of the saves.
		            boolean temp = MyApplication.DEBUG_MODE_ON;
		            MyApplication.DEBUG_MODE_ON = true;
		            fileUtil.saveDbToSdCard();
		            fileUtil.saveDbToSdCard("nissan.db");
		            MyApplication.DEBUG_MODE_ON = temp;
		            
					break;
				}
				// Returning false leaves the long press not reported as handled.
				return false;
			}
		});
	}

	@Override
	public void onDetach() {
	    super.onDetach();
	    try {
	        // Clears the support Fragment's private mChildFragmentManager field by reflection
	        // after detach. If the field is missing or cannot be accessed, the exception is
	        // rethrown as a RuntimeException.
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
