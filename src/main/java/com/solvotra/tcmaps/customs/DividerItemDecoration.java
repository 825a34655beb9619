package com.solvotra.tcmaps.customs;

import android.content.Context;

/**
 * Draws the theme's list divider between RecyclerView rows; the support library's decoration
 * does the work.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
