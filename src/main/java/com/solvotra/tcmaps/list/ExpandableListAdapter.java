/*
 * Backs a two-level stock list. Each group is a string from stock, and its children are rows of
 * colour, quantity and ETD text. The three maps are keyed by the group string and hold parallel
 * lists, so child n of a group takes entry n from each map.
 */
package com.solvotra.tcmaps.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvotra.tcmaps.R;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter{

	private Activity context;
	private Map<String, List<String>> stkColorCollection;
	private Map<String, List<String>> stkQtyCollection;
	private Map<String, List<String>> stkEtdCollection;
	private List<String> stock;

	public ExpandableListAdapter(Activity context, List<String> laptops,
			Map<String, List<String>> stkColorList,Map<String, List<String>> stkQtyList,Map<String, List<String>> stkEtdList) {
		this.context = context;
		this.stkColorCollection = stkColorList;
		this.stkQtyCollection = stkQtyList;
		this.stkEtdCollection = stkEtdList;
		this.stock = laptops;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Every group string must be a key in all three maps; otherwise get returns null and the
		// chained call throws NullPointerException. Child count comes from the colour map alone.
		// The quantity and ETD lists for the same key therefore need at least as many entries, or
		// getChildQty and getChildEtd throw IndexOutOfBoundsException.
		return stkColorCollection.get(stock.get(groupPosition)).get(childPosition);
	}

	public Object getChildQty(int groupPosition, int childPosition) {
		return stkQtyCollection.get(stock.get(groupPosition)).get(childPosition);
	}
	
	public Object getChildEtd(int groupPosition, int childPosition) {
		return stkEtdCollection.get(stock.get(groupPosition)).get(childPosition);
	}
	
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String laptop = (String) getChild(groupPosition, childPosition);
		final String qty = (String) getChildQty(groupPosition, childPosition);
		final String etd = (String) getChildEtd(groupPosition, childPosition);
		LayoutInflater inflater = context.getLayoutInflater();

		if (convertView == null) {
			// Inflated with a null parent, so the layout parameters declared on the row's root
			// element are not applied.
			convertView = inflater.inflate(R.layout.listitem_stockchild_item, null);
		}
		TextView itemColor = (TextView) convertView.findViewById(R.id.txt_child_color);
		TextView itemQty = (TextView) convertView.findViewById(R.id.txt_child_qty);
		TextView itemEtd = (TextView) convertView.findViewById(R.id.txt_child_etd);

		Log.d("MYTAG",""+laptop);
		itemColor.setText(laptop);
		itemQty.setText(qty);
		itemEtd.setText(etd);

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return stkColorCollection.get(stock.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return stock.get(groupPosition);
	}

	public int getGroupCount() {
		return stock.size();
	}

	public long getGroupId(int groupPosition) {
		// Ids are positions. Since hasStableIds returns true, the list treats them as stable even
		// though they shift whenever the group list changes.
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String laptopName = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(R.layout.listitem_stockgroup_item, null);
		}
		// The group layout reuses the txt_child_color id for its title, which is shown in bold.
		TextView item = (TextView) convertView.findViewById(R.id.txt_child_color);

		item.setTypeface(null, Typeface.BOLD);
		item.setText(laptopName);
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
