/*
 * Binds a list of Feedback entries to rows of listitem_feedback_log, filling each row's date, log
 * and status text views from the entry at that position.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.Feedback;

import java.util.List;

/**
 * Rows show the date, text and status (SUBMITTED or FAILED) of each Feedback.
 */
public class FeedbackLogAdapter extends BaseAdapter {

	private Context context;
	private List<Feedback> data;

	private static final int ITEM_LAYOUT_ID = R.layout.listitem_feedback_log;

	public FeedbackLogAdapter(Context context, List<Feedback> data) {
		this.context = context;
		// The list is kept by reference, not copied; later changes to it show once the adapter is
		// notified.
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
		// The position doubles as the id, so ids are not tied to a Feedback's _id and change when
		// entries shift.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final View view;

		// A recycled row is reused as it is and only its texts are rewritten; inflating with
		// attachToRoot false lets the list attach the new row itself.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(ITEM_LAYOUT_ID, parent, false);
		} else {
			view = v;
		}

		Feedback f = data.get(position);

		TextView txtDate = (TextView) view.findViewById(R.id.txt_date);
		TextView txtLog = (TextView) view.findViewById(R.id.txt_log);
		TextView txtStatus = (TextView) view.findViewById(R.id.txt_status);

		txtDate.setText(f.getDate());
		txtLog.setText(f.getLog());
		txtStatus.setText(f.getFeedbackStatus());

		return view;
	}
}
