/*
 * Binds a list of LostSale items to listitem_lostsale rows, filling two text views per row; the
 * ArrayAdapter base holds the list and supplies getItem and the count.
 */
package com.bravador.nissan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravador.nissan.domain.LostSale;
import com.tcsvn.tcmaps.R;

import java.util.List;

/**
 * One row per lost sale: whom the sale was lost to and why.
 */
public class LostSalesListAdapter extends ArrayAdapter<LostSale> {

    private static final int ITEM_LAYOUT_ID = R.layout.listitem_lostsale;

	public LostSalesListAdapter(Context context, List<LostSale> data) {
		super(context, ITEM_LAYOUT_ID, data);
	}

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = view;
        // A recycled row is reused, so only new rows are inflated; false keeps the inflater from
        // attaching the row, since the list view adds it.
        if(itemView == null){
            itemView = LayoutInflater.from(getContext()).inflate(ITEM_LAYOUT_ID, viewGroup, false);
        }
        LostSale item = getItem(i);
        ((TextView) itemView.findViewById(R.id.txt_lost_to)).setText(item.getLostTo());
        ((TextView) itemView.findViewById(R.id.txt_cause)).setText(item.getCause());
        return itemView;
    }
}
