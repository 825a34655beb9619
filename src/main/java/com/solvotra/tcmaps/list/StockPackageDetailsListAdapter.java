/*
 * Lists StockInfoSummaryDetails rows by package name with current and previous year quantities.
 * Any quantity above the item's threshold is capped as ">threshold". Row views are reused through
 * a ViewHolder kept in each view's tag, and the location view is hidden on every bind.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;

import java.util.List;

public class StockPackageDetailsListAdapter extends BaseAdapter {
	Context context;
	List<StockInfoSummaryDetails> stockList;

	public StockPackageDetailsListAdapter(Context context, List stockList) {

		this.context = context;
		this.stockList = stockList;

	}

	/**
	 * Swaps the list without notifying, so the caller must call notifyDataSetChanged for rows to
	 * redraw.
	 */
	public void setData(List stockList) {

		this.stockList = stockList;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder caches the four TextViews in the row's tag so reused rows skip the
		// findViewById lookups.
		ViewHolder holder;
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
		holder.txtPackageName.setText(stockList.get(position).getPackageName());
		holder.txtPackageName.setSelected(true);

		String curQty = "" + stockList.get(position).getCurQty();
		// e.g. with threshold 50, a current quantity of 73 shows ">50", while 50 or less shows the
		// number; the previous year column below uses the same rule.
		if (stockList.get(position).getCurQty() > stockList.get(position).getThreshold()) curQty = ">" + stockList.get(position).getThreshold();
		holder.txtCurrentYear.setText(curQty);

		holder.txtLocationName.setSelected(true);
		String preQty = "" + stockList.get(position).getPreQty();
		if (stockList.get(position).getPreQty() > stockList.get(position).getThreshold()) preQty = ">" + stockList.get(position).getThreshold();
		holder.txtPreviousYear.setText(preQty);

		return convertView;
	}

	@Override
	public int getCount() {
		return stockList.size();
	}

	@Override
	public Object getItem(int position) {
		return stockList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each item's own _id rather than its position.
		return stockList.get(position).get_id();
	}

	private class ViewHolder {
		TextView txtPackageName;
		TextView txtLocationName;
		TextView txtCurrentYear;
		TextView txtPreviousYear;
	}
}
