/*
 * Shows a placeholder coming-soon screen: it inflates its layout and styles one text view with the
 * FontAwesome font through MyUtil.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.util.MyUtil;

public class ComingsoonFragment extends Fragment {

    /**
     * Despite its name, this field holds the inflated root view, not a Context.
     */
    private View mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.inflate(R.layout.fragment_coming_soon, container, false);
        TextView txt = (TextView) mContext.findViewById(R.id.txt_fa_comingsoon);
        MyUtil.getInstance(getActivity()).setFontAwesome(txt);
        return mContext;
    }
}
