package com.bravador.nissan.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravador.nissan.domain.Appointment;
import com.tcsvn.tcmaps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * An adapter that shows appointments with their date, time, location and title
 * and can be filtered by title
 */
public class AppointmentAdapter extends ArrayAdapter<Appointment> implements Filterable {

	/**
	 * Shared by every row; "hh:mm a" is a 12-hour clock, so 14:05 is shown as "02:05 PM".
	 */
	public final static SimpleDateFormat SDF_DATE = new SimpleDateFormat("dd/MM/yyyy");
	public final static SimpleDateFormat SDF_TIME = new SimpleDateFormat("hh:mm a");

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_MAX_COUNT = TYPE_ITEM + 1;
	private LayoutInflater mInflater;
	private Filter filter;
	/**
	 * Holds the hashCode of each shown appointment, in the same order as appointmentList, because
	 * addItem and clearItems always change both lists together.
	 */
	private ArrayList<Integer> mDataId = new ArrayList<Integer>();

	private Context context;
	private List<Appointment> appointmentList = new ArrayList<Appointment>();
	/**
	 * The unfiltered list. The filter always searches this list, while appointmentList holds only
	 * the rows on screen.
	 */
	private volatile List<Appointment> originalAppointmentList = new ArrayList<Appointment>();
	// Root object to allow access to setListContent() from the private inner
	// filter class
	private AppointmentAdapter thisroot = this;

	public AppointmentAdapter(final List<Appointment> piAppointmentList, final Activity ctx) {
		// The list passed to super is not what is shown: getCount, getItem and getItemId read
		// appointmentList instead.
		super(ctx, R.layout.listitem_appointment, piAppointmentList);
		// Copies the elements into this adapter's own lists, so later changes to the caller's list
		// are not shown until setListContent is called again.
		setListContent(piAppointmentList);
		context = ctx;
		mInflater = ctx.getLayoutInflater();
	}

	/**
	 * Adds one item (item + hash id) to the list
	 * 
	 * @param appointment
	 *            the {@link Appointment} object to add
	 */
	private void addItem(Appointment appointment) {
		appointmentList.add(appointment);
		mDataId.add(Integer.valueOf(appointment.hashCode()));
	}

	/** Clears all items */
	private void clearItems() {
		appointmentList.clear();
		mDataId.clear();
	}

	/**
	 * Recreate the listcontents (invoked from outside like the activity)
	 * 
	 * @param piAppointmentList
	 *            the list of Appointments
	 */
	public void setListContent(final List<Appointment> piAppointmentList) {
		setListContent(piAppointmentList, true);
	}

	/**
	 * Recreate the listcontents (internal only, so we can recreate the lists
	 * properly after the user filtered them)
	 * 
	 * @param piAppointmentList
	 *            the list of Appointments
	 * @param changeOriginalAlso
	 *            true if the original, unfiltered list should change, false
	 *            otherwise
	 */
	private void setListContent(final List<Appointment> piAppointmentList, boolean changeOriginalAlso) {
		// False when publishing filter results, so the full list survives and can be restored when
		// the filter text is cleared.
		List<Appointment> newOriginalList = new ArrayList<Appointment>();
		// Clears only the shown lists. The filter passes originalAppointmentList or a new list
		// here, never appointmentList, so the source is not emptied before it is copied.
		clearItems();

		// A null or empty list leaves the adapter empty, but observers are still notified.
		if (piAppointmentList != null) {
			if (piAppointmentList.size() > 0) {
				Appointment appointment;
				for (Iterator<Appointment> i = piAppointmentList.iterator(); i.hasNext(); ) {
					appointment = i.next();
					if (changeOriginalAlso)
						newOriginalList.add(appointment);
					addItem(appointment);
				}
			}
		}
		if (changeOriginalAlso)
			originalAppointmentList = newOriginalList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// There is only one row layout, so every recycled view carries a ViewHolder tag.
		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return appointmentList.size();
	}

	@Override
	public Appointment getItem(int position) {
		return appointmentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the appointment's hashCode, the same value kept in mDataId, so two equal
		// appointments share one id.
		return appointmentList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView + " type = " + type);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case TYPE_ITEM:
					// With a null parent, the layout params of the row XML's root element are not
					// applied.
					convertView = mInflater.inflate(R.layout.listitem_appointment, null);
					holder.tvDate = (TextView) convertView.findViewById(R.id.txt_date);
					holder.tvTime = (TextView) convertView.findViewById(R.id.txt_time);
					holder.tvLocation = (TextView) convertView.findViewById(R.id.txt_location);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.txt_title);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Appointment thisItem = appointmentList.get(position);

		// getFrom and getTo are epoch milliseconds, formatted in the device's default time zone.
		Date dtFrom = new Date(thisItem.getFrom());
		Date dtTo = new Date(thisItem.getTo());

		holder.tvDate.setText(SDF_DATE.format(dtFrom));
		holder.tvTime.setText(SDF_TIME.format(dtFrom));
		// the "to" views are not bound to the row layout
		if (holder.tvDateTo != null)
			holder.tvDateTo.setText(SDF_DATE.format(dtTo));
		if (holder.tvTimeTo != null)
			holder.tvTimeTo.setText(SDF_TIME.format(dtTo));
		holder.tvLocation.setText(thisItem.getLocation());
		holder.tvTitle.setText(thisItem.getTitle());

		return convertView;
	}

	/**
	 * Holds the views of one list row
	 */
	static class ViewHolder {
		public TextView tvDate;
		public TextView tvTime;
		public TextView tvDateTo;
		public TextView tvTimeTo;
		public TextView tvLocation;
		public TextView tvTitle;
	}

	/**
	 * Returns a custom filter object for filtering the listview
	 *
	 * @return filter object for this list
	 * @see android.widget.Filterable#getFilter()
	 */
	@Override
	public Filter getFilter() {
		// Created on first use and then reused for every later filter request.
		if (filter == null)
			filter = new AppointmentFilter();

		return filter;
	}

	/**
	 * Private filter object to implement result filter invoked by Android's
	 * search manager
	 *
	 * @see android.widget.Filterable#getFilter()
	 */
	private class AppointmentFilter extends Filter {

		/**
		 * Filter the results
		 *
		 * @param constraint
		 *            the CharSequence to filter against
		 * @return results object with counter and values
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();
			List<Appointment> source = originalAppointmentList;

			// if nothing to filter on - return original list
			if (constraint == null || constraint.length() == 0) {
				// Returns the original list itself, not a copy. publishResults passes false, so
				// this list is not cleared while it is being copied.
				results.values = source;
				results.count = source.size();
			} else {
				List<Appointment> filterAppointmentList = new ArrayList<Appointment>();
				Appointment appointment;

				// check whether any of the items starts with the CharSequence
				// supplied
				for (Iterator<Appointment> i = source.iterator(); i.hasNext(); ) {
					appointment = i.next();
					// Case-insensitive prefix match on the title: "mee" matches "Meeting" but not
					// "Team meeting".
					if (appointment.getTitle().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
						filterAppointmentList.add(appointment);
					}
				}
				results.values = filterAppointmentList;
				results.count = filterAppointmentList.size();
			}
			return results;
		}

		/**
		 * Update the list with the filtered results
		 *
		 * @param constraint
		 *            the CharSequence that was used to filter
		 * @param results
		 *            the results to apply
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread. Passing false keeps the unfiltered list for the next search.
			thisroot.setListContent((List<Appointment>) results.values, false);
		}
	}
}
