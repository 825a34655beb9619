/*
 * Binds a list of StockInfoDetails to rows showing location, quantity and ETD, inflating the row
 * layout only when no reusable view is passed in. The arrow view in that layout is hidden on every
 * row. The quantity gets a ">" prefix when the item's threshold code is "AT".
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.StockInfoDetails;

import java.util.List;

public class StockByRegionListAdapter extends BaseAdapter {
	private static final int ITEM_LAYOUT_ID = R.layout.listitem_stockchild_item;

	private Context context;
	private List<StockInfoDetails> data;

	public StockByRegionListAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(ITEM_LAYOUT_ID, viewGroup, false);
		}

		StockInfoDetails d = data.get(position);
		TextView tvLoc = (TextView) view.findViewById(R.id.txt_child_loc);
		TextView tvQty = (TextView) view.findViewById(R.id.txt_child_qty);
		TextView tvEtd = (TextView) view.findViewById(R.id.txt_child_etd);
		TextView tvRight = (TextView) view.findViewById(R.id.txt_fa_goto);

		tvLoc.setText(d.getLocation());
		// Concatenating "" hands setText text, so a numeric ETD is shown as digits instead of
		// being read as a resource id.
		tvEtd.setText(d.getEtd() + "");
		tvRight.setVisibility(View.GONE);

		String threshold = d.getThreshold();

		String qtyText = d.getQty() + "";
		// The literal is the receiver, so the check is case-insensitive and a null threshold is
		// harmless; e.g. "at" with qty 20 shows ">20", while "ER", null or any other code shows
		// "20".
		if ("AT".equalsIgnoreCase(threshold)) {
			qtyText = ">" + d.getQty();
		} else if ("ER".equalsIgnoreCase(threshold)) {
			// do nothing.
		}

		tvQty.setText(qtyText);
		return view;
	}
}
