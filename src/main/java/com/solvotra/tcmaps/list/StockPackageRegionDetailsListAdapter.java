/*
 * Shows stock per region as a two-level list. Each group is a region array whose first element
 * keys a map of StockInfoSummaryDetails lists, and each child is one item from that list. Group
 * rows show the region and two year texts. Child rows show the item's location name and its
 * current and previous year quantities, each capped as ">threshold" when above the threshold. Both
 * row kinds reuse views through holders stored in the view's tag.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;

import java.util.HashMap;
import java.util.List;

public class StockPackageRegionDetailsListAdapter extends BaseExpandableListAdapter {
	Context context;
	/**
	 * Each array holds the region name, which is also the stockList key, at [0] and the current
	 * and previous year texts at [1] and [2].
	 */
	List<Object[]> regionList;
	HashMap<String, List<StockInfoSummaryDetails>> stockList;

	public StockPackageRegionDetailsListAdapter(Context context, List regionList, HashMap stockList) {

		this.context = context;
		this.regionList = regionList;
		this.stockList = stockList;

	}

	/**
	 * Replaces both structures without notifying; the caller must call notifyDataSetChanged so the
	 * list redraws.
	 */
	public void setData(List regionList, HashMap stockList) {

		this.regionList = regionList;
		this.stockList = stockList;

	}

	@Override
	public int getGroupCount() {

		return regionList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String regionName = (String) regionList.get(groupPosition)[0];
		List<StockInfoSummaryDetails> stock = stockList.get(regionName);
		// Every region name in regionList needs a list in stockList; a missing one gives null here
		// and in getChildView, and the call throws.
		return stock.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Both getGroup and getChild return null, so anything asking the adapter for a group or
		// child object gets nothing; rows are built straight from regionList and stockList.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_stockpackageretiondetailslist_grouprow,
					null);
			holder = new GroupViewHolder();
			holder.txtRegionCode = (TextView) convertView.findViewById(R.id.regioncode);
			holder.txtCurrentYear = (TextView) convertView.findViewById(R.id.currentyear);
			holder.txtPreviousYear = (TextView) convertView.findViewById(R.id.previousyear);

			convertView.setTag(holder);
		} else {

			holder = (GroupViewHolder) convertView.getTag();

		}

		holder.txtRegionCode.setText((String) regionList.get(groupPosition)[0]);
		holder.txtCurrentYear.setText((String) regionList.get(groupPosition)[1]);
		holder.txtPreviousYear.setText((String) regionList.get(groupPosition)[2]);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		String regionName = (String) regionList.get(groupPosition)[0];
		// The item is fetched first because all three texts of the child row are read from it.
		StockInfoSummaryDetails data = stockList.get(regionName).get(childPosition);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_stockpackagedetailslistview_row,
					null);
			holder = new ViewHolder();
			holder.txtPackageName = (TextView) convertView.findViewById(R.id.packagename);
			holder.txtLocationName = (TextView) convertView.findViewById(R.id.locationname);
			holder.txtCurrentYear = (TextView) convertView.findViewById(R.id.currentyear);
			holder.txtPreviousYear = (TextView) convertView.findViewById(R.id.previousyear);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		holder.txtLocationName.setVisibility(View.GONE);
		// The child reuses the package row layout, putting the location name in the package name
		// view; concatenating "" turns a null name into the text "null".
		holder.txtPackageName.setText(data.getLocationName() + "");

		String curQty = "" + data.getCurQty();
		// e.g. threshold 20 with a current quantity of 35 shows ">20", and 20 or less shows the
		// number; the previous year line below follows the same rule.
		if (data.getCurQty() > data.getThreshold()) curQty = ">" + data.getThreshold();
		holder.txtCurrentYear.setText(curQty);

		String preQty = "" + data.getPreQty();
		if (data.getPreQty() > data.getThreshold()) preQty = ">" + data.getThreshold();
		holder.txtPreviousYear.setText(preQty);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// With this false, child rows are not clickable, so taps on them do not reach a child
		// click listener.
		return false;
	}

	private class ViewHolder {
		TextView txtPackageName;
		TextView txtLocationName;
		TextView txtCurrentYear;
		TextView txtPreviousYear;
	}
	
	private class GroupViewHolder {
		TextView txtRegionCode;
		TextView txtCurrentYear;
		TextView txtPreviousYear;

	}
}
