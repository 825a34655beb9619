/*
 * Shows one row per StockInfoSummaryDetails with its model group name, filters rows by a text
 * query, and opens StockInfoDetailsActivity for a tapped row. The full list stays in data2, and
 * data holds what is shown. MyFilter builds a matching list from data2 and publishResults swaps it
 * into data before redrawing. Each row bind also installs the ListView's click listener, which
 * reads data and the shared isSyncing flag.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.StockInfoDetailsActivity;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StockCarListAdapter extends ArrayAdapter {
	private static final int ITEM_LAYOUT_ID = R.layout.item_simple_2;
	/**
	 * Static, so a single flag is shared by every instance, and setIsSyncing writes it too; while
	 * it is true a tap shows a toast instead of opening details.
	 */
	public static boolean isSyncing = false;

	private Context context;
	private List<StockInfoSummaryDetails> data;
	/**
	 * Starts as the same list as data, but only data is replaced by filter results, so each query
	 * searches the full list rather than narrowing the last result.
	 */
	private List<StockInfoSummaryDetails> data2;
	private ListView listView;
	private FileUtil fileUtil;
	private MyApplication app;
	ConnectivityManager connectivityManager;
	NetworkInfo wifi;

	public StockCarListAdapter(Context context, List data, ListView listView) {
		// The list is also given to ArrayAdapter, but getCount, getItem and getView read data, so
		// the filtered list decides which rows exist.
		super(context, ITEM_LAYOUT_ID, 0, data);
		this.context = context;
		this.data = data;
		this.data2 = data;
		this.listView = listView;
		fileUtil = FileUtil.getInstance(context);
		app = (MyApplication) context.getApplicationContext();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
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
	public Filter getFilter() {
		return new MyFilter();
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(ITEM_LAYOUT_ID, viewGroup, false);
		}

		TextView tv = (TextView) view.findViewById(R.id.txt_simple);

		System.out.println("meowbob car list count: " + data.size());
		// If reading the name throws, the row keeps whatever text the reused view already had.
		try {
			tv.setText(data.get(position).getModelGroupName());
		} catch (Exception e) {
		}

		// The listener is replaced on every bind; its position indexes the current data, so after
		// filtering a tap opens the car shown in that row.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (isSyncing) {
					Toast.makeText(context, context.getResources().getString(R.string.syncing_alert), Toast.LENGTH_SHORT).show();
				} else {
					StockInfoSummaryDetails selectedCar = data.get(position);
					Intent intent = new Intent(context, StockInfoDetailsActivity.class);
					intent.putExtra("SELECTED_CAR", selectedCar);
					context.startActivity(intent);
				}
			}
		});

		return view;
	}

	public void setIsSyncing(boolean isSyncing) {
		this.isSyncing = isSyncing;
	}

	private class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Filter runs this off the UI thread; it only reads data2 and builds a new list,
			// leaving the swap of data to publishResults.
			FilterResults results = new FilterResults();
			List<StockInfoSummaryDetails> filtered = new ArrayList<StockInfoSummaryDetails>();
			for (StockInfoSummaryDetails sc : data2) {
				// Case-insensitive substring match on the group name the row shows. Pattern.quote makes regex
				// characters in the query literal, so "a.b" matches only the text "a.b". An empty
				// query keeps every item. constraint must be non-null.
				if (sc.getModelGroupName().toLowerCase().matches(".*" + Pattern.quote(constraint.toString().toLowerCase()) + ".*")) {
					filtered.add(sc);
				}
			}
			results.values = filtered;
			results.count = filtered.size();

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults filterResults) {
			// An empty result gets a fresh empty list, so getCount returns 0 and the list shows no
			// rows after the redraw below.
			if (filterResults.count > 0) {
				data = (List<StockInfoSummaryDetails>) filterResults.values;
			} else {
				data = new ArrayList<StockInfoSummaryDetails>();
			}

			StockCarListAdapter.this.notifyDataSetChanged();
		}
	}
}
