/*
 * Drives a two-level list in which each group is a header array and its children are Object arrays
 * looked up in a map by the header's first element. Group rows show a label, the key and two year
 * columns. Child rows turn a location code into a display label, toggle an arrow and show quantity
 * and ETD text. All lookups go through headers first, so the map must hold a list for every header
 * key.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.HashMap;
import java.util.List;

public class StockExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Labels for the child location codes "IDO", "VDC" and "PDI", picked by index 0 to 2 in that
	 * order in getChildView.
	 */
	String[] locationTypes = { "Region IDO", "VDC (PM) /Reg. Yard (EM/LB/LK)", "Plant" };

	private Context context;
	/**
	 * Each header array holds the map key and group name at [0], the current and previous year
	 * texts at [1] and [2], and a label shown before the key at [3].
	 */
	private List<Object[]> headers;
	/**
	 * Maps a header's [0] to its child rows, each holding a location code at [0], a quantity text
	 * at [1] and an ETD text at [2]. A header whose key is missing yields a null list, and
	 * counting or reading its children then throws.
	 */
	private HashMap<String, List<Object[]>> data;
	private MyUtil util;
	private FileUtil fileUtil;

	public StockExpandableListAdapter(Context context, List headers, HashMap data)
	{
		this.context = context;
		this.headers = headers;
		this.data = data;
		util = MyUtil.getInstance(context);
		fileUtil = FileUtil.getInstance(context);
	}

	@Override
	public int getGroupCount() {
		System.out.println("newbob: groupCount : " + headers.size());
		return headers.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(headers.get(groupPosition)[0]).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headers.get(groupPosition)[0];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(headers.get(groupPosition)[0]).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listitem_stockgroup_item, viewGroup, false);
		}

		TextView tvColor = (TextView) view.findViewById(R.id.txt_child_color);
		// e.g. header {"K", "12", "9", "L"} shows " L - K", with " 12" and " 9" in the year
		// columns.
		tvColor.setText(" " + (String) headers.get(groupPosition)[3] + " - " + (String) headers.get(groupPosition)[0]);
		tvColor.setSelected(true);
		TextView tvCurrentYear = (TextView) view.findViewById(R.id.txt_current_year);
		tvCurrentYear.setText(" " + (String) headers.get(groupPosition)[1]);
		TextView tvPreviousYear = (TextView) view.findViewById(R.id.txt_previous_year);
		tvPreviousYear.setText(" " + (String) headers.get(groupPosition)[2]);

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		Object[] rowData = (Object[]) getChild(groupPosition, childPosition);
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listitem_stockchild_item, viewGroup, false);
		}

		TextView tvRight = (TextView) view.findViewById(R.id.rightarrow);
		TextView loc = (TextView) view.findViewById(R.id.txt_child_loc);
		TextView qty = (TextView) view.findViewById(R.id.txt_child_qty);
		TextView etd = (TextView) view.findViewById(R.id.txt_child_etd);

		MyApplication app = (MyApplication) context.getApplicationContext();
		util.setFontAwesome(tvRight);

		// Resolves the same array that getChild returned as rowData above.
		Object[] d = data.get((String) headers.get(groupPosition)[0]).get(childPosition);
		// Codes compare case-sensitively. An unknown code shows "-" and leaves the arrow as the
		// reused view last had it, and a null code throws.
		if (((String) d[0]).equals("IDO")) {
			loc.setText(locationTypes[0]);
			tvRight.setVisibility(View.VISIBLE);
		} else if (((String) d[0]).equals("VDC")) {
			loc.setText(locationTypes[1]);
			loc.setSelected(true);
			tvRight.setVisibility(View.VISIBLE);
		} else if (((String) d[0]).equals("PDI")) {
			loc.setText(locationTypes[2]);
			tvRight.setVisibility(View.GONE);
		} else {
			loc.setText("-");
		}
		
		// Both casts need Strings or nulls at [1] and [2]; any other type throws
		// ClassCastException.
		qty.setText((String) d[1]);
		etd.setText((String) d[2]);

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
