/*
 * Backs a ViewPager with one page per SalesTargetObject passed to setData, titling each page with
 * the object's name. The fragment type comes from the page index, not from the object. When
 * positions are rechecked, getItemPosition has each existing fragment redraw through generateUI
 * and keeps it in its slot.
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

public class SalesTargetProspectPagerAdapter extends FragmentPagerAdapter {

    /**
     * Remains null until setData supplies a list, so that call has to precede any count or title
     * lookup.
     */
    private ArrayList<SalesTargetObject> arrayList;

    public SalesTargetProspectPagerAdapter(FragmentManager fm) {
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
        // For a list of four, pages 0 to 3 become FI, booking, prospect and lead fragments; any
        // page beyond 3 is another lead fragment built from its own item's id and name.
        return (pos==0)?SalesTargetFIDetailFragment.newInstance(arrayList.get(pos).getId(),arrayList.get(pos).getName()):(pos==1)?SalesTargetBookingDetailFragment.newInstance(arrayList.get(pos).getId(),arrayList.get(pos).getName()):(pos==2)? SalesTargetProspectDetailFragment.newInstance(arrayList.get(pos).getId(),arrayList.get(pos).getName()):SalesTargetLeadDetailFragment.newInstance(arrayList.get(pos).getId(),arrayList.get(pos).getName());
    }

    @Override
    public int getItemPosition(Object object) {
        // Anything not of the first three types is cast to the lead fragment before generateUI
        // runs; the base result leaves each page where it is.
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
