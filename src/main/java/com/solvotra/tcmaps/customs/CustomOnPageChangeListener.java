package com.solvotra.tcmaps.customs;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.solvotra.tcmaps.R;

/**
 * Keeps exactly one tab on the dark grey background, the one for the selected page, by repainting
 * only the previous and the new tab.
 */
public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private int previousPage = 0;

    private PagerSlidingTabStrip tabStrip;

    /**
     * A reference to the {@link PagerSlidingTabStrip} is required to keeps track
     * of the tabs, so we cannot have a default constructor for this listener.
     *
     * @param tab of type PagerSlidingTabStrip
     */
    public CustomOnPageChangeListener(PagerSlidingTabStrip tab){

		/* Set the current from the constructor */
        tabStrip = tab;

        /* Set the first tab to the active (dark grey) background */
        try {
            ((LinearLayout) tabStrip.getChildAt(0)).getChildAt(0)
                    .setBackgroundResource(R.drawable.tabs_background_button_darkgrey);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
		/* Change the previous page back to its inactive color */

        ((LinearLayout) tabStrip.getChildAt(0)).getChildAt(previousPage)
                .setBackgroundResource(R.drawable.tabs_background_button_grey);

        /* Change the current tab to its active color */
        ((LinearLayout) tabStrip.getChildAt(0)).getChildAt(position)
                .setBackgroundResource(R.drawable.tabs_background_button_darkgrey);

        // Remembered so the next selection restores this tab to grey; it starts at 0 to match the
        // tab the constructor darkened.
        previousPage = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
