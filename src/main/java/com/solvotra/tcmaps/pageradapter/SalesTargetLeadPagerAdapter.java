/*
 * Supplies ViewPager pages from a list of SalesTargetObject given through setData, with the list
 * size as the page count and each name as the page title. getItem chooses the fragment class by
 * index alone, and getItemPosition asks each live fragment to rebuild its UI when the pager
 * rechecks positions.
 */
package com.solvotra.tcmaps.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvotra.tcmaps.data.Objects.SalesTargetObject;
import com.solvotra.tcmaps.fragment.SalesTargetBookingDetailFragment;
import com.solvotra.tcmaps.fragment.SalesTargetFIDetailFragment;
import com.solvotra.tcmaps.fragment.SalesTargetLeadDetailFragment;
import com.solvotra.tcmaps.fragment.SalesTargetProspectDetailFragment;

import java.util.ArrayList;

public class SalesTargetLeadPagerAdapter extends FragmentPagerAdapter {

    /**
     * Null until setData assigns it; getCount and getPageTitle read it directly, so the list must
     * be set before the adapter is attached.
     */
    private ArrayList<SalesTargetObject> arrayList;

    public SalesTargetLeadPagerAdapter(FragmentManager fm) {
        super(fm);
        this.arrayList =arrayList;
    }

    public void setData(ArrayList<SalesTargetObject> _data){
        arrayList = _data;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return arrayList.get(position).getName();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Fragment getItem(int pos) {
        // Only indexes 0, 1 and 2 get the FI, booking and prospect fragments; every later index
        // builds a lead fragment from that item's id and name.
        return (pos==0)?SalesTargetFIDetailFragment.newInstance(arrayList.get(pos).getId(),arrayList.get(pos).getName()):(pos==1)?SalesTargetBookingDetailFragment.newInstance(arrayList.get(pos).getId(),arrayList.get(pos).getName()):(pos==2)? SalesTargetProspectDetailFragment.newInstance(arrayList.get(pos).getId(),arrayList.get(pos).getName()):SalesTargetLeadDetailFragment.newInstance(arrayList.get(pos).getId(),arrayList.get(pos).getName());
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment not matched by the first three checks is treated as a lead fragment;
        // returning the base result keeps it at its current index.
        if(object instanceof SalesTargetFIDetailFragment){
            ((SalesTargetFIDetailFragment) object).generateUI();
        }
        else if(object instanceof SalesTargetBookingDetailFragment){
            ((SalesTargetBookingDetailFragment) object).generateUI();
        }
        else if(object instanceof SalesTargetProspectDetailFragment){
            ((SalesTargetProspectDetailFragment) object).generateUI();
        }
        else{
            ((SalesTargetLeadDetailFragment) object).generateUI();
        }
        return super.getItemPosition(object);
    }
}
