/*
 * Supplies a view pager with month, week and day planner fragments at positions 0, 1 and 2, each
 * built for the date set through setData, while the page titles and the page count both come from
 * the objects list. When the data set changes, getItemPosition hands the current date to the
 * existing fragments instead of replacing them, and instantiateItem and destroyItem keep a map of
 * live fragments. setData must run before the first page is created, because getItem formats that
 * date.
 */
package com.solvotra.tcmaps.Planner.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solvotra.tcmaps.Planner.DayPlanner;
import com.solvotra.tcmaps.Planner.MonthPlanner;
import com.solvotra.tcmaps.Planner.Objects.GeneralObject;
import com.solvotra.tcmaps.Planner.WeekPlanner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PlannerMainPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<GeneralObject> objects;
    private Calendar date;
    /**
     * Maps a page position to its live fragment; entries are added in instantiateItem and removed
     * in destroyItem.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public PlannerMainPagerAdapter(FragmentManager fm , ArrayList<GeneralObject> objects) {
        super(fm);
        this.objects = objects;
    }

    public void setData(Calendar date){
        this.date = date;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return objects.get(position).getName();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position){

            case 0:
                // Each planner receives the date as an eight-digit year-month-day string built
                // from the pattern yyyyMMdd.
                fragment = MonthPlanner.newInstance(new SimpleDateFormat("yyyyMMdd").format(date.getTime()) , "");
                break;
            case 1:
                fragment = WeekPlanner.newInstance(new SimpleDateFormat("yyyyMMdd").format(date.getTime()) , "");
                break;
            case 2:
                fragment = DayPlanner.newInstance(new SimpleDateFormat("yyyyMMdd").format(date.getTime()) , "");
                break;

        }

        return fragment;
    }

    /**
     * Runs for each attached fragment after notifyDataSetChanged; the default result
     * POSITION_UNCHANGED keeps the fragment, so the new date reaches it through setMonth rather
     * than through a rebuilt fragment.
     */
    @Override
    public int getItemPosition(Object item) {

        if(item instanceof  MonthPlanner){
            System.out.println("meow 55");
            ((MonthPlanner)item).setMonth(date);

        }
        if(item instanceof  WeekPlanner){
            ((WeekPlanner)item).setMonth(date);

        }
        if(item instanceof  DayPlanner){
            ((DayPlanner)item).setMonth(date);

        }
        return super.getItemPosition(item);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager already holds without calling
        // getItem, so registering here also covers restored pages.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
