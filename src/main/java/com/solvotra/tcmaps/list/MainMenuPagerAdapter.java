/*
 * Creates one MainPagerItemFragment per integer in the data list, passing that integer to the
 * fragment; the page count is the list size.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solvotra.tcmaps.fragment.MainFragment;
import com.solvotra.tcmaps.fragment.MainPagerItemFragment;

import java.util.ArrayList;
import java.util.List;

public class MainMenuPagerAdapter extends FragmentStatePagerAdapter{
	
	private Context context;
	private List<MainPagerItemFragment> fragments = new ArrayList<MainPagerItemFragment>();
	private List<Integer> data;
	
	public MainMenuPagerAdapter(Context context, FragmentManager fm, @SuppressWarnings("rawtypes") List data) {
		super(fm);
		this.context = context;
		this.data = data;
	}
	
	@Override
	public Parcelable saveState() {
		// Returning null means no fragment states are saved, so after recreation every page is
		// rebuilt from data.
		return null;
	}

	@Override
	public Fragment getItem(int i) {

		Fragment fragment = new MainPagerItemFragment(data.get(i));
		if (fragment == null)
			fragment = new MainFragment();
		
		return fragment;
	}

	@Override
	public int getCount() {
		return data.size();
	}

}
