/*
 * Binds appointments to event rows, each showing a date label, a from–to time range, the title,
 * the location and the linked customer's first name. Each row looks up its customer through
 * CustomerDataSource by the appointment's customer id, and the filter repeats that lookup for
 * every appointment. Two list fields are kept: data is what the rows show, while data2 keeps the
 * list passed to the constructor. The filter always searches data2 and swaps data for its result,
 * so each new search starts from the full list rather than narrowing the previous result.
 */
package com.bravador.nissan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.Appointment;
import com.bravador.nissan.domain.Customer;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.tcsvn.tcmaps.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class AppointmentListAdapter extends ArrayAdapter {
	
	private Context context;
	private List<Appointment> data;
	/**
	 * Holds the constructor's list for the whole life of the adapter, so the filter can always
	 * search every appointment.
	 */
	private List<Appointment> data2;
	private static final int ITEM_LAYOUT_ID = R.layout.listitem_event;
	private DataContentProvider dataProvider;
	private ListView listView;
	private LanguageRepository languageRepository;
	private List<Customer> customer;

	public AppointmentListAdapter(Context context, List data) {
		super(context, ITEM_LAYOUT_ID, 0, data);
		this.context = context;
		this.data = data;
		data2 = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int i) {
		return data.get(i);
	}

	/**
	 * Uses the row position as the id, so ids change whenever the filter changes data.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		// Built again on every row bind; the date label helper reads its localized labels from
		// this field.
		languageRepository =  new LanguageRepository(context);
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(ITEM_LAYOUT_ID, viewGroup, false);
		}
		final TextView date = (TextView) view.findViewById(R.id.txtEventHeader);
		final TextView time = (TextView) view.findViewById(R.id.txtTime);
		final TextView eventName = (TextView) view.findViewById(R.id.txtEventTitle);
		final TextView location = (TextView) view.findViewById(R.id.txtAvenue);
		final TextView custName =(TextView) view.findViewById(R.id.txtCustname);

		final Appointment appointment = (Appointment) data.get(i);
		
		// The customer's name is only written when the lookup finds a match.
		Customer c  = getCustomer(appointment.getCustomer());
		if(c !=null)
			custName.setText(c.getFirstName());
		
		eventName.setText(appointment.getTitle());	
		date.setText(getAppointmentFormattedDate(appointment));
		time.setText(getAppointmentFormattedTime(appointment));
		location.setText(appointment.getLocation());
		
		return view;
		
	}
	
	
	private String getAppointmentFormattedDate(Appointment apt) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        DateTime dt = new DateTime(apt.getFrom());
        DateTime today = new DateTime();

        boolean isYesterday;
        boolean isToday;
        boolean isTomorrow;
        String dateString = dateFormatter.format(dt.toDate());

        // diff counts the days from the appointment's day to today. If the appointment was the day
        // before today, diff is 1 and the label is "yesterday". If it is the day after, diff is -1
        // and the label is "tomorrow". Any other day keeps the yyyy-MM-dd text.
        int diff = Days.daysBetween(dt.withTimeAtStartOfDay(), today.withTimeAtStartOfDay()).getDays();
        isYesterday = diff == 1 ? true : false;
        isToday     = diff == 0 ? true : false;
        isTomorrow = diff == -1 ? true : false;
 
        if (isYesterday) {
            dateString = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context),"contact_event_yesterday");
        } else if (isToday) {
            dateString = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context),"contact_event_today");
        } else if (isTomorrow) {
            dateString = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context),"contact_event_tomorrow");
        }

        return dateString;
    }

	/**
	 * Builds "from(day month) - to(day month)", putting a clock time before each bracket only for
	 * appointments that are not all day.
	 */
	private String getAppointmentFormattedTime(Appointment apt) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM");
		SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
		StringBuilder result = new StringBuilder();

		if (!apt.isAllDay()) {
			result.append(timeFormatter.format(apt.getFrom()));
		}

		result.append("(" + dateFormatter.format(apt.getFrom()) + ")");
		result.append(" - ");
		if (!apt.isAllDay()) {
			result.append(timeFormatter.format(apt.getTo()));
		}
		result.append("(" + dateFormatter.format(apt.getTo()) + ")");
		
		return result.toString();
	}
	
	/**
	 * Makes a criteria object with only the customer id set and returns the first match, or null
	 * when none is found.
	 */
	private Customer getCustomer(String custid)
	{
		CustomerDataSource customerDataSource = CustomerDataSource.getInstance(context);
		Customer c  = new Customer();
		c.setIdtCustomer(custid);
		List<Customer> result = customerDataSource.findCustomerByCriteria(c, null);
		return result.size()>0? result.get(0):null;
		
	}
	
	/**
	 * Returns a new filter on each call, so no filter state is kept between calls.
	 */
	public Filter getFilter() {
        return new MyFilter();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	private class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence c) {
			Filter.FilterResults results = new Filter.FilterResults();
			List list = new ArrayList();
			
			// Matching ignores case and finds the text anywhere, because Pattern.quote makes the
			// typed characters literal inside the regex.
			for (Appointment e : data2) {
				Customer cust = getCustomer(e.getCustomer());
				// match against the appointment text or the customer's first name
				if(e.toString().toLowerCase().matches(".*" + Pattern.quote(c.toString().toLowerCase()) + ".*")) {
					list.add(e);
				} else if (cust != null && cust.getFirstName().toLowerCase().matches(".*" + Pattern.quote(c.toString().toLowerCase()) + ".*")) {
					list.add(e);
				}
			}
			results.values = list;
			results.count = list.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence c, FilterResults filterResults) {
			// When nothing matches, rows are given an empty list, so the view shows no rows.
			if (filterResults.count > 0) {
				data = (List) filterResults.values;
			} else {
				data = new ArrayList();
			}
			notifyDataSetChanged();
		}
	}
	
}
