package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip under the package name the code imports: it only hands on to the served library's
 * com.astuetz.PagerSlidingTabStrip.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
