/*
 * Supplies one pager page per CarDetails entry, in list order, giving each page fragment its
 * entry, the total number of entries and the ViewPager; the page count is the list size.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.db.domain.CarDetails;
import com.solvotra.tcmaps.fragment.VehicleDetailsItemFragment;

import java.util.List;

public class VehicleDetailsPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List data;
    private DataContentProvider dataProvider;
    private ViewPager pager;

    public VehicleDetailsPagerAdapter(Context context, FragmentManager fm, List data, ViewPager pager) {
        super(fm);
        this.context = context;
        this.data = data;
        this.pager = pager;
    }

    /**
     * Builds a new fragment each time it is called, and FragmentPagerAdapter calls it only for
     * pages whose fragment the FragmentManager does not already hold; each entry must be a
     * CarDetails or the cast fails.
     */
    @Override
    public Fragment getItem(int position) {
        //always follow with the list order
        return new VehicleDetailsItemFragment((CarDetails)data.get(position), data.size(), pager);

    }

    @Override
    public int getCount() {
        return data.size();
    }
}
