/*
 * Supplies the two price tabs: page 0 is a PriceFeeDetailFragment and any other position a
 * PriceInstallmentFragment, with titles read from string resources by position.
 */
package com.solvotra.tcmaps.listadapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.fragment.PriceFeeDetailFragment;
import com.solvotra.tcmaps.fragment.PriceInstallmentFragment;

/**
 * Tabs of PriceNFeeDetailActivity: the fee breakdown, then the loan instalments.
 */
public class PriceTabPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.price_tab_fee, R.string.price_tab_installment};
    private Context context;

    public PriceTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 is tested, so a third entry in TITLES would show another installment
        // page until a branch is added here.
        if (position == 0) {
            return new PriceFeeDetailFragment();
        }
        return new PriceInstallmentFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes TITLES directly, so a position outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        return context.getString(TITLES[position]);
    }
}
