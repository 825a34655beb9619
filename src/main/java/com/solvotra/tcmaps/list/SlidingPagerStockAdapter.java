/*
 * Creates one StockListByLocationFragment per stock summary, titled by the variant name with the
 * model group name removed. As a FragmentPagerAdapter, it asks getItem only for pages the fragment
 * manager does not already hold.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.db.dao.StockInfoLocRepository;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.fragment.StockListByLocationFragment;

import java.util.List;

public class SlidingPagerStockAdapter extends FragmentPagerAdapter {

	private Context context;
	private List<StockInfoSummaryDetails> data;
	
	private DataContentProvider dataProvider;
	private StockInfoLocRepository stockInfoLocRepository;
	
	@SuppressWarnings("unchecked")
	public SlidingPagerStockAdapter(Context context, FragmentManager fm, @SuppressWarnings("rawtypes") List data,StockInfoLocRepository stockInfoLocRepository) {
		super(fm);
		this.context = context;
		this.data = data;
		this.stockInfoLocRepository = stockInfoLocRepository;
	}

	@Override
	public Fragment getItem(int i) {
		
		StockInfoSummaryDetails s = (StockInfoSummaryDetails)data.get(i);
		
		System.out.println("meowbob starting sliding frame for: " + s.getVariantName());

		return new StockListByLocationFragment(s);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		StockInfoSummaryDetails c = (StockInfoSummaryDetails)data.get(position);
		
		// Strip the model group name from the variant name
		String title = c.getVariantName();
		// When the names differ, the variant is uppercased and every occurrence of the uppercased
		// group name is removed. For example, variant "Alpha 1.5 VL" with group "alpha" becomes
		// "ALPHA 1.5 VL", loses "ALPHA", and is trimmed to "1.5 VL". When the names are equal, the
		// variant name is kept unchanged.
		if(!c.getVariantName().trim().equalsIgnoreCase(c.getModelGroupName().trim()))
				title = c.getVariantName().toUpperCase().replace(c.getModelGroupName().toUpperCase(), "").trim();
		
		return title;
	}
	
}
