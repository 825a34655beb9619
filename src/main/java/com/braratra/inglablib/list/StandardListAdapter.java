package com.braratra.inglablib.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list whose rows are inflated from one layout and filled by a listener.
 */
public class StandardListAdapter<T> extends BaseAdapter {

	public static interface ListAdapterListener<T> {
		/**
		 * view is the row, already inflated from the adapter's layout when it was not recycled.
		 */
		View getView(int position, T item, View view, ViewGroup parent);

		String getFilterCriteria(T item);
	}

	private final LayoutInflater inflater;
	private final int layoutRes;
	private final List<T> data;
	private final ListAdapterListener<T> listener;

	public StandardListAdapter(Context context, int layoutRes, List<T> data, ListAdapterListener<T> listener) {
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(layoutRes, parent, false);
		return listener.getView(position, getItem(position), view, parent);
	}
}
