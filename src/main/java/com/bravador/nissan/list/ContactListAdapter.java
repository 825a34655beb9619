/*
 * Feeds a sticky-header list of customers, turning the input list into rows and, when grouping by
 * letter, adding a placeholder separator customer before each run of names that share a first
 * letter. setListContent is the one place that rebuilds the rows, the separator positions, the row
 * ids and the letter index. It also keeps a copy of the unfiltered input, which the name filter
 * searches on a worker thread. Filter results come back through setListContent with that copy left
 * alone, so clearing the search restores the full list. Row layout and contents depend on which
 * activity class the adapter was built with. Headers show either the first letter or the month and
 * year of creation.
 */
package com.bravador.nissan.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.ContactInfo;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.CustomerType;
import com.solvotra.tcmaps.activity.PricelistContactActivity;
import com.solvotra.tcmaps.activity.SelectContactActivity;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.task.PricelistSendEmailQuotationTask;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.tcsvn.tcmaps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactListAdapter extends ArrayAdapter<Customer> implements
		Filterable , StickyListHeadersAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	/**
	 * Shared by every instance and by the row and header code; with the pattern dd/MM/yyyy,
	 * substring(3) leaves MM/yyyy for the month headers.
	 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy");
	private List<Integer> selectedList = new ArrayList<Integer>();

	/**
	 * Runs parallel to customerList: the customer's hashCode for each real row and -1 for each
	 * separator.
	 */
	private ArrayList<Integer> mDataId = new ArrayList<Integer>();
	/**
	 * Indexes in customerList that hold separator rows; getItemViewType checks membership here.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	private List<Customer> customerList= new ArrayList<Customer>();
	/**
	 * Unfiltered input as last given through the public setListContent; volatile so the filter's
	 * worker thread sees the latest list that was swapped in.
	 */
	private volatile List<Customer> originalCustomerListWithoutAlpha = new ArrayList<Customer>();

	private LayoutInflater mInflater;
	private Context context;
	private MyUtil util;
	private BraratraViewUtil viewUtil;
	private Filter filter;
	/**
	 * Lets the inner filter call the private two-argument setListContent.
	 */
	private ContactListAdapter thisroot = this;

	private CustomerDataSource custDataSource;

	private String priceDetailsSmsMessage;
	private PricelistObj priceDetailsEmailMessage;
	private double priceDetailsNcd;
	private ArrayList<PricelistAccessory> pricelistAccessories;
	private int sendType ; //2 : SMS; 3 : Email;
	/**
	 * Maps each upper-cased first letter to the index of its first row; rebuilt on every
	 * setListContent.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Sorted keys of alphaIndexer, rebuilt together with it.
	 */
	private String[] sections;
	/**
	 * When true, rows are grouped by first letter with separators; when false, no separators are
	 * added and headers group by month of creation.
	 */
	private boolean needSepByAlpha = true;
	private List<CustomerType> customerTypes;


	public boolean isNeedSepByAlpha() {
		return needSepByAlpha;
	}



	/**
	 * Separators are only built in setListContent, so a change shows up in the rows after the next
	 * setListContent; header id and text follow the flag at once.
	 */
	public void setNeedSepByAlpha(boolean needSepByAlpha) {
		this.needSepByAlpha = needSepByAlpha;
	}



	public List<Customer> getCustomerList() {
		return customerList;
	}



	/**
	 * Replaces the row list without touching separators, ids or the letter index, and without
	 * notifying the list.
	 */
	public void setCustomerList(List<Customer> customerList) {
		this.customerList = customerList;
	}



	/**
	 * The list given to super is also handed to setListContent, which copies it as the original
	 * and builds the rows shown from customerList.
	 */
	public ContactListAdapter(List<Customer> piCustomerList, Activity ctx) {
		super(ctx,R.layout.contactrow, piCustomerList);
		setListContent(piCustomerList);
		this.context = ctx;
		mInflater =ctx.getLayoutInflater();
		custDataSource = CustomerDataSource.getInstance(context);
		util = MyUtil.getInstance(context);
		viewUtil = BraratraViewUtil.getIntance(context);
	}
	
	
	private void addItem(final Customer customer) {
		customerList.add(customer);
		mDataId.add(Integer.valueOf(customer.hashCode()));
		
	}

	/**
	 * A separator row is a placeholder Customer with id "-1" whose display name is the letter; its
	 * position is recorded so getItemViewType can tell it apart.
	 */
	private void addSeparatorItem(final String alpha) {
		Customer custsep = new Customer();
		custsep.setIdtCustomer("-1");
		custsep.setListViewDisplayName(alpha);
		customerList.add(custsep);
		mDataId.add(Integer.valueOf(-1));

		mSeparatorsSet.add(customerList.size() - 1);
	}

	private void clearItems(){
		customerList.clear();
		mSeparatorsSet.clear();
		mDataId.clear();
	}

	/**
	 * The public entry also resets the filter's source list to a copy of this input.
	 */
	public void setListContent(List<Customer> piCustomerList){
		setListContent(piCustomerList, true);
	}
	/**
	 * getView uses these to match each customer's type code to an acronym and colour; null or
	 * empty shows no acronym.
	 */
	public void setCusstomerType(List<CustomerType> customerTypes){
		this.customerTypes = customerTypes;
	}
	/**
	 * Example with needSepByAlpha true and names Amy, Ann, Bob: rows become [A, Amy, Ann, B, Bob],
	 * separators sit at 0 and 3, alphaIndexer is {A=0, B=3} and sections is [A, B]. Each name is
	 * compared only with the previous letter, so the input should be sorted by name; Amy, Bob, Ann
	 * yields two A separators.
	 */
	private void setListContent(List<Customer> piCustomerList, boolean changeOriginalAlso) {
		if(changeOriginalAlso){
			// A new, already filled list is swapped in, so the filter's worker thread never
			// sees it half-filled.
			originalCustomerListWithoutAlpha = piCustomerList == null ? new ArrayList<Customer>()
					: new ArrayList<Customer>(piCustomerList);
		}
		clearItems();
		if( piCustomerList != null && piCustomerList.size()>0){
			String prevheader = null;

			for (Customer customer : piCustomerList) {
				// Blank or null names become a space on the Customer itself, so every
				// substring(0,1) here and in the filter and header code has a character to read.
				if(customer.getListViewDisplayName() == null || customer.getListViewDisplayName().equals("")){
					customer.setListViewDisplayName(" ");
				}
				String firstchar = customer.getListViewDisplayName().substring(0,1).toUpperCase();

				if(needSepByAlpha){
					if(prevheader == null || !firstchar.equals(prevheader)){
						prevheader = firstchar;
						addSeparatorItem(prevheader.toUpperCase());
					}
				}
				addItem(customer);
			}


		}
		// Built over customerList with separators included; a separator's name is its letter, so
		// each letter maps to its separator's index.
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < customerList.size(); i++) {
			String s = customerList.get(i).getListViewDisplayName().substring(0, 1).toUpperCase();
			if (!alphaIndexer.containsKey(s))
			alphaIndexer.put(s, i); // add the first the letter uniquely

		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		for (int i = 0; i < sectionList.size(); i++)
		sections[i] = sectionList.get(i);

		notifyDataSetChanged();
	}
	/**
	 * Stores what sendMessage sends: the SMS text for type 2, and the email object, ncd and
	 * accessories for type 3.
	 */
	public void setPriceDetailsMessage(int type , String sms , PricelistObj email , double ncd , ArrayList<PricelistAccessory> accessories ){
		this.sendType = type;
		this.priceDetailsSmsMessage = sms;
		this.priceDetailsEmailMessage = email;
		this.priceDetailsNcd = ncd;
		this.pricelistAccessories = accessories;
	}
	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Without separators only one view type exists, so recycled views come from a single pool.
		if(needSepByAlpha)
			return TYPE_MAX_COUNT;
		return TYPE_ITEM + 1;
	}
	@Override
	public int getCount() {
		return customerList.size();
	}
	@Override
	public Customer getItem(int position) {
		return customerList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return customerList.get(position).hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contactrowheader, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This lookup runs on every call, recycled or not; the new holder is stored before this
		// field is filled.
		holder.name = (TextView) convertView.findViewById(R.id.txtContactHeader);
		final Customer rowCust = customerList.get(position);
		if(isNeedSepByAlpha()){
			holder.name.setText(rowCust.getListViewDisplayName().substring(0, 1).toUpperCase());
		}else{
			String date = SDF.format(new Date(rowCust.getCreatedDate()));
			holder.name.setText(date.substring(3));
		}
			
				
			
		return convertView;
	}

	/**
	 * Rows with equal ids share one header: the upper-case letter's char code (A gives 65), or the
	 * hashCode of the MM/yyyy string, so it must stay in step with getHeaderView's text.
	 */
	@Override
	public long getHeaderId(int position) {
		//headers are grouped by the first letter of the name, or by the month/year of creation
		return isNeedSepByAlpha() ? customerList.get(position).getListViewDisplayName().substring(0, 1).toUpperCase().charAt(0) : SDF.format(new Date(customerList.get(position).getCreatedDate())).substring(3).hashCode();
	}
	/**
	 * Sets the flag on every row, separator placeholders included, then redraws.
	 */
	public  void checkAll(boolean isCheckAll) {

		for (int i=0; i< customerList.size(); i++) {
			Customer myCust = customerList.get(i);
			myCust.setCheckboxSelected(isCheckAll);
		}
			
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		if (convertView == null ) {
			holder = new ViewHolder();
			switch (type) {
			
			case TYPE_ITEM:
			default:
				// Layout and holder fields depend on the activity class; fields not looked up here
				// stay null, so the binding below follows the same activity checks.
				if(context instanceof PricelistContactActivity){
					convertView = mInflater.inflate(R.layout.contactrow_pricelist, null);
					holder.name = (TextView) convertView.findViewById(R.id.txtContactName);
					holder.contactno= (TextView) convertView.findViewById(R.id.txt_contact_no);
					holder.email= (TextView) convertView.findViewById(R.id.txt_email);
					holder.contactnoIcon= (TextView) convertView.findViewById(R.id.txt_fa_contact_no);
					holder.emailIcon= (TextView) convertView.findViewById(R.id.txt_fa_email);
					holder.txtTicker= (TextView) convertView.findViewById(R.id.txt_ticker);
					holder.txtLabelHome= (TextView) convertView.findViewById(R.id.txt_label_home);
					holder.txtLabelWork= (TextView) convertView.findViewById(R.id.txt_label_work);
					holder.txtLabelMobile= (TextView) convertView.findViewById(R.id.txt_label_mobile);
					holder.lytContactno= (LinearLayout) convertView.findViewById(R.id.lyt_contact_no);
					holder.lytEmail= (LinearLayout) convertView.findViewById(R.id.lyt_email);
					holder.contactPhoto = (ImageView) convertView.findViewById(R.id.contact_photo);
					holder.ctAcronym = (TextView) convertView.findViewById(R.id.txt_custtype_acronym);

					util.setFontAwesome(holder.contactnoIcon);
					util.setFontAwesome(holder.emailIcon);
					util.setFontAwesome(holder.txtTicker);
					util.setFontAwesome(holder.txtLabelHome);
					util.setFontAwesome(holder.txtLabelWork);
					util.setFontAwesome(holder.txtLabelMobile);
				}else if(context instanceof SelectContactActivity){
					convertView = mInflater.inflate(R.layout.contactrow, null);
					holder.contactPhoto = (ImageView) convertView.findViewById(R.id.contact_photo);
					holder.name = (TextView) convertView.findViewById(R.id.txtContactName);
					holder.createdDate = (TextView) convertView.findViewById(R.id.txtDate);
					holder.chkSelectContact = (CheckBox) convertView.findViewById(R.id.chkSelectContact);
					holder.ctAcronym = (TextView) convertView.findViewById(R.id.txt_custtype_acronym);
					holder.chkSelectContact.setChecked(false);
					
				}else{
					convertView = mInflater.inflate(R.layout.contactrow, null);
					holder.contactPhoto = (ImageView) convertView.findViewById(R.id.contact_photo);
					holder.name = (TextView) convertView.findViewById(R.id.txtContactName);
					holder.createdDate = (TextView) convertView.findViewById(R.id.txtDate);
					holder.ctAcronym = (TextView) convertView.findViewById(R.id.txt_custtype_acronym);
				}
				

				convertView.setTag(holder);

				break;

			}
			
		}else{
			holder = (ViewHolder) convertView.getTag();

		}
		final Customer rowCust = customerList.get(position);
		holder.name.setText(rowCust.getListViewDisplayName());

		// The default image is set first, so a recycled view never keeps the previous row's photo
		// when this row has none.
		holder.contactPhoto.setImageResource(R.drawable.default_user);
		if( !TextUtils.isEmpty(rowCust.getPhoto())){

			// The photo field holds Base64 image bytes; decodeByteArray returns null for bytes it
			// cannot decode.
			byte[] decodedString = Base64.decode(rowCust.getPhoto(), Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
			holder.contactPhoto.setImageBitmap(decodedByte);
		}

		switch (type) {

		case TYPE_ITEM:
			if(context instanceof PricelistContactActivity){
				
				// The number and email boxes are hidden but keep their space; the home, work and
				// mobile labels show for the SMS targets selected on the customer.
				holder.lytContactno.setVisibility(View.INVISIBLE);
				holder.lytEmail.setVisibility(View.INVISIBLE);

				showView(holder.txtLabelHome, rowCust.isPricelistSmsHomeSelected());
				showView(holder.txtLabelWork, rowCust.isPricelistSmsWorkSelected());
				showView(holder.txtLabelMobile, rowCust.isPricelistSmsMobileSelected());
			

			}else if(context instanceof SelectContactActivity){
				
				holder.createdDate.setVisibility(View.GONE);
				holder.chkSelectContact.setVisibility(View.VISIBLE);
				holder.chkSelectContact.setChecked(rowCust.isCheckboxSelected());
				
			}else{
				holder.createdDate.setText(SDF.format(new Date(rowCust.getCreatedDate())));
				
			}
			// Cleared first so a recycled row never keeps another customer's acronym or colour.
			holder.ctAcronym.setText("");
			holder.ctAcronym.setBackgroundResource(0);
			if(customerTypes != null && customerTypes.size() > 0){
				for(int i = 0 ; i < customerTypes.size() ; i++ ){
					CustomerType ct = customerTypes.get(i);
					// The loop does not stop at a match, so the last matching type sets the text
					// and colour.
					if(ct.getCode() == rowCust.getCustomerTypeCode()){
						holder.ctAcronym.setText(ct.getAcronym());
						if(!TextUtils.isEmpty(ct.getColor()))
						holder.ctAcronym.setBackgroundColor(Integer.parseInt(ct.getColor(), 16) - 16777216);
					}
				}
				
			}
			


			break;

		case TYPE_SEPARATOR:
			// separators are drawn by the sticky headers instead
			convertView.setVisibility(View.GONE);
			break;

		}
		
		return convertView;
	}

	protected boolean getIsThisListPositionChecked(int position) {
		return true;
	}
	public void showView(View v ,boolean show){
		v.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * List.remove(Object) removes the first equal element, not the element at an index, so an
	 * Integer argument is matched by value.
	 */
	public void removeSelectedList(Object position) {
		selectedList.remove(position);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Looks up the customer's contact records and lets getDefaultCallSmsEmail pick the number or
	 * address for the send type; nothing happens when no records are found, when the pick is null,
	 * or when the type is neither 2 nor 3.
	 */
	private void sendMessage(Customer rowCust , int sendType ){
		ContactInfo contactInfoCriteria = new ContactInfo();
		contactInfoCriteria.setCustomer(rowCust.getIdtCustomer());
		List<ContactInfo> contactInfoList = custDataSource.findContactInfoByCriteria(contactInfoCriteria, null);
		if(contactInfoList != null && contactInfoList.size() > 0){
			ContactInfo selCustContactInfos[] = contactInfoList.toArray(new ContactInfo[contactInfoList.size()]);
			if(sendType == 2){
				String msgData = rowCust.getDefaultCallSmsEmail(selCustContactInfos, 2);
				if(msgData != null){
					util.sendSms(msgData, priceDetailsSmsMessage);
				}
			}else if(sendType == 3){
				final String msgData = rowCust.getDefaultCallSmsEmail(selCustContactInfos, 3);
				final String custName = rowCust.getListViewDisplayName();
				if(msgData != null){
					// Email goes out only after the user confirms; the task gets the name, the
					// address and the price details stored by setPriceDetailsMessage, and only a
					// successful response shows a popup.
					viewUtil.showSelectionPopup("Confirmation", "Email price details to "+custName+"?", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							new PricelistSendEmailQuotationTask(context, 1 , new OnSyncListener<HttpResponseObject>() {

								@Override
								public void onPrepare() {

								}

								@Override
								public void onProgressUpdate(int donePercentage) {

								}

								@Override
								public void onComplete(HttpResponseObject responseObject) {	
									if(responseObject != null && responseObject.success()){
										viewUtil.showPopup("Success", "Email sent!");
									}
								}
							}).execute(custName,msgData,priceDetailsNcd,priceDetailsEmailMessage,pricelistAccessories,null);
						}
					} , null);

				}

			}
		}


	}
	
	@Override
	public Filter getFilter() {
		// One filter is created on first use and then reused.
		if (filter == null)
			filter = new CustomerFilter();
		return filter;
	}

	private class CustomerFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();
			// The volatile field is read once, so the whole pass uses one list even if
			// setListContent swaps it meanwhile.
			List<Customer> source = originalCustomerListWithoutAlpha;
			if (constraint != null
					&& constraint.length() != 0) {

				List<Customer> filterCustomerList = new ArrayList<Customer>();
				for (Customer cust : source) {
					String custname = cust.getListViewDisplayName();
					// Case-insensitive substring test; Pattern.quote keeps characters such as . or
					// * in the typed text literal, so typing "an" builds .*\QAN\E.* and matches
					// both Ann and Dan.
					if (custname.toUpperCase().matches(".*"+Pattern.quote(constraint.toString().toUpperCase())+".*")) {
						filterCustomerList.add(cust);
					}
				}

				results.values = filterCustomerList;
				results.count = filterCustomerList.size();

			} else {
				// An empty constraint returns the original list itself, which setListContent then
				// shows again with separators.
				results.values = source;
				results.count = source.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// false keeps originalCustomerListWithoutAlpha as the full list, so later searches
			// still run over every customer and not just this result.
			thisroot.setListContent((List<Customer>) results.values ,false);
		}
	}

	/**
	 * Caches child views for each row view; which fields are set depends on the activity branch in
	 * getView.
	 */
	static class ViewHolder {
		public TextView userIcon;
		public ImageView contactPhoto;
		public TextView name;
		public TextView createdDate;
		public TextView email;
		public TextView contactno;
		public TextView contactnoIcon;
		public TextView emailIcon;
		public TextView txtTicker;
		public TextView txtLabelHome;
		public TextView txtLabelWork;
		public TextView txtLabelMobile;

		public CheckBox chkSelectContact;
		public LinearLayout lytContactno;
		public LinearLayout lytEmail ;
		public TextView ctAcronym;
	}

}
