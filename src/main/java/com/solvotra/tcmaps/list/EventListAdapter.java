/*
 * Lists events in a ListView and can narrow them by a substring of the name or of the start date.
 * It keeps two references to the constructor's list: data2 stays the full source, and listEvent is
 * what getCount, getItem and getView read. Each filter scans data2 off the UI thread, then on the
 * UI thread swaps listEvent for the matches and notifies the view. So each new filter starts from
 * the complete list, not from the earlier matches.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.EventDataContentProvider;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.Event;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends ArrayAdapter {
	
	private static final int ITEM_LAYOUT_ID = R.layout.listitem_event;
	private List<Event> listEvent;
	/**
	 * Full source list that both filters search; no code here ever reassigns it.
	 */
	private List<Event> data2;
	private Context context;
	private EventDataContentProvider dataProvider;
	private ListView listView;
	
	@SuppressWarnings("unchecked")
	public EventListAdapter(Context context, @SuppressWarnings("rawtypes") List data, ListView listView){
		super (context,ITEM_LAYOUT_ID,0,data);
		this.context = context;
		this.listEvent = data;
		this.data2 = data;
		this.listView = listView;
	}
	
	@Override
	public int getCount(){
		return listEvent.size();
	}
	
	@Override
	public Object getItem(int position){
		return listEvent.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent){
		
		final View view;
		
		if(v == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listitem_event, parent,false);
		}else{
			view = v;
		}
		
		TextView txtEventHeader = (TextView) view.findViewById(R.id.txtEventHeader);
		TextView txtEventTitle = (TextView) view.findViewById(R.id.txtEventTitle);
		TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
		TextView txtAvenue = (TextView) view.findViewById(R.id.txtAvenue);
		Event event = listEvent.get(position);
		// Builds "start time (start date prefix) - stop time (stop date prefix)" from the first
		// six characters of each date. A date string shorter than six characters throws
		// StringIndexOutOfBoundsException.
		String eventTime = event.getEventStartTime()+" ("+event.getEventStartDate().substring(0,6)+") - "+event.getEventStopTime()+" ("+event.getEventStopDate().substring(0,6)+")";
		
		txtEventHeader.setText(event.getEventStartDate());
		txtEventTitle.setText(event.getEventName());
		txtTime.setText(eventTime);
		txtAvenue.setText(event.getEventAvenue());
		return view;
	}
	
	@Override
	public Filter getFilter() {
		
		// Creates a new filter object on each call, so no state carries over between filter runs.
		Filter filter = new MyFilter(); 
		return filter;
	}

	public Filter getDataFilter() {
		
		Filter filter = new MyDataFilter(); 
		return filter;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	// Filters events by name
	private class MyFilter extends Filter{
		
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults oReturn = new FilterResults();
			List<Event> results = new ArrayList<Event>();
			for(Event item : data2){
				// Matching is a case-insensitive substring test, so an empty constraint keeps
				// every event. The constraint must not be null, because toString is called on it.
				if(item.getEventName().toLowerCase().contains(constraint.toString().toLowerCase())) 
					results.add(item);
			}
			oReturn.values = results;
			oReturn.count = results.size();
			
			return oReturn;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// With no matches, listEvent becomes a fresh empty list rather than keeping the
			// previous results, so the view shows nothing.
			if (results.count > 0 ) {
				listEvent = (List<Event>) results.values;
			} else {
				listEvent = new ArrayList<Event>();
			}
			notifyDataSetChanged();
		}
	}
	
	// Filters events by start date
	private class MyDataFilter extends Filter {
		
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults oReturn = new FilterResults();
			List<Event> results = new ArrayList<Event>();
			for (Event item : data2) {
				// Same rule as the name filter, but applied to the start date text as stored, so
				// the constraint must use that string's format.
				if(item.getEventStartDate().toLowerCase().contains(constraint.toString().toLowerCase())) 
					results.add(item);
			}
			oReturn.values = results;
			oReturn.count = results.size();
			
			return oReturn;
		}
		
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results.count > 0 ) {
				listEvent = (List<Event>) results.values;
			} else {
				listEvent = new ArrayList<Event>();
			}
			notifyDataSetChanged();
		}
		
	}

}
