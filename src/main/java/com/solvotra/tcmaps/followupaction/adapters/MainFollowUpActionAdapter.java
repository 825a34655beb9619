/*
 * Feeds a pager with the follow-up action fragments: position 0 is the incomplete list and
 * position 1 the completed list, while the page count and tab titles come from the GeneralObject
 * list. Each fragment the pager instantiates is recorded by position, so callers can reach the
 * live instance. A data-set change makes every attached fragment rebuild its UI instead of being
 * replaced.
 */
package com.solvotra.tcmaps.followupaction.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solvotra.tcmaps.Planner.Objects.GeneralObject;
import com.solvotra.tcmaps.followupaction.FUAComplete;
import com.solvotra.tcmaps.followupaction.FUAIncomplete;

import java.util.ArrayList;

public class MainFollowUpActionAdapter extends FragmentPagerAdapter {

    /**
     * Only the page count and titles depend on this list. getItem ignores it, so for any position
     * beyond 1 getItem returns null.
     */
    private ArrayList<GeneralObject> objects;
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public MainFollowUpActionAdapter(FragmentManager fm, ArrayList<GeneralObject> objects) {
        super(fm);
        this.objects = objects;
    }

    /**
     * The list is only stored here; the pager picks up the new count and titles after the caller
     * calls notifyDataSetChanged.
     */
    public void setData(ArrayList<GeneralObject> objects) {
        this.objects = objects;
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
        // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
        // that page yet. Both fragments are built with empty-string arguments.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = FUAIncomplete.newInstance("", "");
                break;
            case 1:
                fragment = FUAComplete.newInstance("", "");
                break;
        }

        return fragment;
    }

    /**
     * After notifyDataSetChanged the pager asks for each attached fragment's position. The call
     * here serves as a refresh hook, and returning the default POSITION_UNCHANGED keeps the same
     * fragment instances in place.
     */
    @Override public int getItemPosition(Object item) {
        if (item instanceof FUAIncomplete) {
            ((FUAIncomplete) item).generateUI();
        }
        if (item instanceof FUAComplete) {
            ((FUAComplete) item).generateUI();
        }
        return super.getItemPosition(item);
    }

    // Keeps a reference to the instantiated fragment
    @Override
    public Object instantiateItem(ViewGroup container,int position) {
        // super returns either a fragment the FragmentManager already holds or a new one from
        // getItem. Recording whichever it returns lets getRegisteredFragment give back the
        // instance actually on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    // Drops the reference to the destroyed fragment
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // FragmentPagerAdapter detaches rather than removes the fragment, so the same page can be
        // instantiated again later and recorded once more.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position that has no instantiated fragment at the moment.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
