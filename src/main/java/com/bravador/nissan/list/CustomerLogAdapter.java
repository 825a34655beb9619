/*
 * Shows a list of customer log entries, each with an icon for its log type, a description, a
 * timestamp and, in the layout chosen when showCustName is true, the customer's name.
 * setListContent rebuilds the list shown and, when called through its public form, also replaces
 * the unfiltered copy that the log-type filter searches on a worker thread. Filter results are
 * published back through setListContent without touching that copy, so an empty search restores
 * every entry.
 */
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

import com.bravador.nissan.domain.CustomerLog;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerLogAdapter extends ArrayAdapter<CustomerLog> implements Filterable{
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_MAX_COUNT = TYPE_ITEM + 1;
	/**
	 * Includes time of day; shared by every instance.
	 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	private ArrayList<Integer> mDataId = new ArrayList<Integer>();
	private List<CustomerLog> customerLogList = new ArrayList<CustomerLog>();
	
	/**
	 * Last unfiltered input, swapped in whole after it is filled, so the filter thread never sees
	 * a partial list.
	 */
	private volatile List<CustomerLog> originalCustomerLogList = new ArrayList<CustomerLog>();
	private LayoutInflater mInflater;
	private Context context;
	private MyUtil util;
	private Filter filter;
	private CustomerLogAdapter thisroot = this;
	/**
	 * Fixed at construction; picks the layout with or without the customer name.
	 */
	private boolean showCustName =false;
	
	public CustomerLogAdapter(boolean showCustName , List<CustomerLog> piCustomerLogList, Activity ctx) {
		super(ctx, showCustName ? R.layout.listitem_customerlog_custname : R.layout.listitem_customerlog, piCustomerLogList);
		setListContent(piCustomerLogList);
		
		
		this.context = ctx;
		mInflater = ctx.getLayoutInflater();
		this.showCustName = showCustName;
		
		util = MyUtil.getInstance(context);
	}
	
	
	
	private void addItem(final CustomerLog customerLog) {
		customerLogList.add(customerLog);
		mDataId.add(Integer.valueOf(customerLog.hashCode()));
		
	}

	private void clearItems(){
		customerLogList.clear();
		mDataId.clear();
	}
	
	public void setListContent(List<CustomerLog> piCustomerLogList){
		setListContent(piCustomerLogList , true);
	}
	
	/**
	 * Entries are copied into a fresh list that is assigned only after the loop; with
	 * changeOriginalAlso false, that list stays empty and is dropped. A null or empty input clears
	 * the rows.
	 */
	private void setListContent(List<CustomerLog> piCustomerLogList , boolean changeOriginalAlso) {
		List<CustomerLog> newOriginal = new ArrayList<CustomerLog>();
		clearItems();
		if( piCustomerLogList != null && piCustomerLogList.size()>0){

			for (CustomerLog customerLog : piCustomerLogList) {
				if(changeOriginalAlso)
					newOriginal.add(customerLog);

				addItem(customerLog);
			}

		}
		
		
		if(changeOriginalAlso){
			originalCustomerLogList = newOriginal;
		}
		notifyDataSetChanged();
	}
	
	
	

	@Override
	public int getItemViewType(int position) {
		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_ITEM + 1;
	}
	@Override
	public int getCount() {
		return customerLogList.size();
	}
	@Override
	public CustomerLog getItem(int position) {
		return customerLogList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return customerLogList.get(position).hashCode();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		int type = getItemViewType(position);
		
		 System.out.println("getView " + position + " " + convertView + " type = " + type);
		if (convertView == null ) {
			holder = new ViewHolder();
			switch (type) {
			
			case TYPE_ITEM:
			
					convertView = mInflater.inflate(showCustName ? R.layout.listitem_customerlog_custname : R.layout.listitem_customerlog, null);
					holder.tvLogTypeIcon = (TextView) convertView.findViewById(R.id.tvLogTypeIcon);
					holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
					holder.tvDesp = (TextView) convertView.findViewById(R.id.tvDesp);
					holder.tvLogBy = (TextView) convertView.findViewById(R.id.tvLogBy);
				

				convertView.setTag(holder);

				break;

			}
			
		}else{
			holder = (ViewHolder) convertView.getTag();

		}
		final CustomerLog rowCustlog = customerLogList.get(position);
		
		
		switch (type) {

		case TYPE_ITEM:
			// Types 1 to 6 map to icon strings; any other value sets no text on the icon view.
			switch (rowCustlog.getLogtype()) {
			case 1: // call
				
				holder.tvLogTypeIcon.setText(context.getString(R.string.icon_call));
				break;
			case 2: // sms
				
				holder.tvLogTypeIcon.setText(context.getString(R.string.icon_sms));
				break;
			case 3: // email
				
				holder.tvLogTypeIcon.setText(context.getString(R.string.icon_email));
				break;
			case 4: // edit contact
				
				holder.tvLogTypeIcon.setText(context.getString(R.string.icon_editcontact));
				break;
			case 5: // delete contact
				
				holder.tvLogTypeIcon.setText(context.getString(R.string.icon_deletecontact));
				break;
			case 6: // add contact
				
				holder.tvLogTypeIcon.setText(context.getString(R.string.icon_addcontact));
				break;
			
			}
			util.setFontAwesome(holder.tvLogTypeIcon);
			holder.tvDesp.setText(rowCustlog.getDesp());
			holder.tvDate.setText(SDF.format(new Date(rowCustlog.getCreatedDate())));
			// tvLogBy is null when the inflated layout has no tvLogBy view, since findViewById
			// then returns null.
			if(holder.tvLogBy != null)
				holder.tvLogBy.setText(rowCustlog.getCustName());

			break;


		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new CustomerLogFilter();
		return filter;
	}

	private class CustomerLogFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<CustomerLog> source = originalCustomerLogList;
			if (constraint != null
					&& constraint.length() != 0) {

				List<CustomerLog> filterCustomerLogList = new ArrayList<CustomerLog>();
				for (CustomerLog custLog : source) {
					// Only the constraint is upper-cased, so an entry matches when its stored
					// log-type description starts with that text; typing "sm" matches a
					// description starting "SMS" but not one starting "Sms".
					if (custLog.getLogTypeDesp().startsWith(constraint.toString().toUpperCase())) {
						filterCustomerLogList.add(custLog);
					}
				}

				results.values = filterCustomerLogList;
				results.count = filterCustomerLogList.size();

			} else {
				// An empty constraint hands back the original list itself.
				results.values = source;
				results.count = source.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// false is required here. Passing true would replace the filter's source with
			// these results.
			thisroot.setListContent((List<CustomerLog>) results.values,false);
		}
	}
	
	
	/**
	 * Holds the four views found once for each inflated row.
	 */
	static class ViewHolder {
		public TextView tvLogTypeIcon;
		public TextView tvDate;
		public TextView tvDesp;
		public TextView tvLogBy;
	}
}
