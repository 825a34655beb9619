/*
 * Shows a list of ARDomain records in a ListView, one line of text per record. The list passed to
 * the constructor is both this class's data and the backing list of the ArrayAdapter parent, so
 * getCount and getItem read it directly. getView puts each record's name into a recycled or
 * freshly inflated row.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.ARDomain;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.List;

public class ARListAdapter extends ArrayAdapter{

	private static final int ITEM_LAYOUT_ID = R.layout.item_simple_2;
	private List<ARDomain> data;
	private List<ARDomain> data2;
	private Context context;
	private MyApplication app;
	private FileUtil fileUtil;
	private ListView listView;
	public static boolean isSyncing = false;
	ConnectivityManager connectivityManager;
	NetworkInfo wifi;

	@SuppressWarnings("unchecked")
	public ARListAdapter(Context context, @SuppressWarnings("rawtypes") List data, ListView listView) {
		// Passing 0 as the text view id is fine because getView is overridden and does its own
		// binding instead of using the parent's default.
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
		// Ids are just positions, so they change whenever the list changes order or size.
		return position;
	}

	@Override
	public Filter getFilter() {
		return super.getFilter();
	}


	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		final View view;
		TextView txtName;

		// Reuses the row the ListView recycles when there is one, and inflates a new one
		// otherwise. The new row is not attached to parent, because the ListView adds it itself.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_simple_2, parent, false);
		} else {
			view = v;
		}


		ARDomain obj = (ARDomain) getItem(position);

		txtName = (TextView) view.findViewById(R.id.txt_simple);

		txtName.setText(obj.getName());

		return view;
	}




}
