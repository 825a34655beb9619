/*
 * Shows the customer list from the local database in a sticky-header list and acts on a tapped
 * customer in a different way for each hosting activity. Loading runs in LoadContactListViewTask,
 * which reads the shared listViewCriteria; the search box, the sort and filter dialogs, sync
 * refreshes and onWaterfall events all change that criteria and then call reloadContactListView.
 * In MainActivity a context menu edits, deletes, calls, texts or emails a customer, and the
 * results of the call, SMS and email requests are saved as customer logs in onActivityResult. In
 * SelectContactActivity and PricelistContactActivity, tapped or checked rows collect phone numbers
 * or email addresses in selectedSmsContactList, which sendMultipleContacts and sendMultipleEmail
 * read. Host activities supply price data through setPriceDetailsMessage and setPriceEstimateData
 * before the user taps rows.
 */
package com.bravador.nissan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.bravador.nissan.activity.DisplayContactActivity;
import com.bravador.nissan.activity.EditContactActivity;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.db.CustomerTypeDataSource;
import com.bravador.nissan.domain.ContactInfo;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.CustomerLog;
import com.bravador.nissan.domain.CustomerType;
import com.bravador.nissan.list.ContactListAdapter;
import com.bravador.util.ContactManager;
import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.activity.EventContactActivity;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.activity.PricelistContactActivity;
import com.solvotra.tcmaps.activity.RequestQuotationActivity;
import com.solvotra.tcmaps.activity.SelectContactActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.PricelistRepository;
import com.solvotra.tcmaps.db.domain.FeeType;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.fragment.MyBaseFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.util.TemplateMaker;
import com.tcsvn.tcmaps.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactFragment extends MyBaseFragment
{
	public static final String PARCEL_KEY_SELCUSTOMER = "selCustomer";
	/**
	 * Intent extra key and its two values. onWaterfall sends them to SelectContactActivity, and
	 * code in this class compares them with that activity's getGroupType() to choose between
	 * mobile numbers and email addresses.
	 */
	public static final String SEND_GROUP_TYPE_KEY = "send_group_type";
	public static final String SEND_GROUP_TYPE_SMS = "type_sms";
	public static final String SEND_GROUP_TYPE_EMAIL = "type_email";
	public static final String SEND_GROUP = "CustCriteria";
	/**
	 * Preference key that receives the tapped customer's id just before DisplayContactActivity is
	 * started from MainActivity.
	 */
	public static final String PREF_ATTR_SELCUSTID = "selcustid";
	public static final String REQUEST_FROM = "request_from";
	
	/**
	 * Request codes that onActivityResult matches. Codes 1 to 3 produce a customer log, 4 and 6
	 * reload the list, 5 finishes the host on RESULT_OK, and 11 finishes the host whatever the
	 * result.
	 */
	public static final int REQUEST_CODE_CALL = 1;
	public static final int REQUEST_CODE_SMS = 2;
	public static final int REQUEST_CODE_EMAIL = 3;
	public static final int REQUEST_CODE_EDIT = 4;
	public static final int REQUEST_CODE_START_RQ = 5;
	public static final int REQUEST_CODE_ADD = 6;
	public static final int INTENT_EDIT_CONTACT = 7;
	public static final int INTENT_EDIT_APPOINTMENT = 8;
	/**
	 * Compared with requestFrom in sendMultipleEmail; only this value builds the price-estimate
	 * email body.
	 */
	public static final int REQUEST_MAIL_PRICE = 9;
	public static final int REQUEST_MAIL_INSTALLMENT = 10;
	public static final int REQUEST_MAIL_SENT = 11;
	/**
	 * Compared with REQUEST_MAIL_INSTALLMENT in sendMultipleEmail; when it differs, an email with
	 * no subject or body is opened.
	 */
	private int requestSendMail = 0;
	
	/**
	 * Holds the inflated root view, not an Android Context. onCreateView finds every child view
	 * through it and returns it.
	 */
	private View context;
	private MyApplication app;
	private MyUtil util;
	private BraratraViewUtil viewUtil;
	private FileUtil fileUtil;

	private EditText searchText;
	private TextView searchIcon;
	private TextView clearIcon;
	private TextView tvLastSyncDesp;
	private TextView lastSyncIcon;
	private LinearLayout lytFooter;
	private RelativeLayout lytFooterChk;
	private CheckBox chkCheckAll;
	private CheckBox chkUncheckAll;
	
	private String modelVariantName;
	private ArrayList<FeeType> feeTypeList;
	
	/**
	 * Lets DeleteContactTask reach the fragment's activity from its background thread.
	 */
	private ContactFragment thisobj = this;
	private StickyListHeadersListView lstContact = null;
	/**
	 * Latest text of the search box, overwritten on every keystroke.
	 */
	private String fuzzySearchText = "";
	
	private Dialog contactSortDialog;
	private Dialog contactFilterDialog;
	
	private List<CustomerType> customerTypes;
	
	private CustomerTypeDataSource customerTypeDataSource = null;
	private CustomerDataSource customerDataSource = null;
	private Customer selCustomer = null; //customer from clicking on the list view, shallow info only
	private Customer fullcustomer = null; // same customer but from db, with all fields
	/**
	 * Contact details of fullcustomer, loaded in onContextItemSelected and read again in
	 * onActivityResult for the log description. When nothing is found it becomes a one-slot array
	 * holding null, not an empty array.
	 */
	private ContactInfo[] selCustContactInfos = null;

	private ContactListAdapter adapter = null;
	private LoadContactListViewTask loadContactListViewTask = null;
	private DeleteContactTask deleteContactTask = null;

	/**
	 * Customer object used only as query criteria: sort field, sort direction and the list of
	 * customer type codes. refreshAfterSync, setListViewCriteria and waterfall replace it; the
	 * sort and filter dialogs change it in place.
	 */
	private Customer listViewCriteria = new Customer();
	public Customer getListViewCriteria()
	{
		return listViewCriteria;
	}

	/**
	 * Does nothing until onCreateView has created the adapter. Each call starts a new task on the
	 * shared thread pool, so when two reloads overlap, the one that finishes last decides the list
	 * contents.
	 */
	public void reloadContactListView()
	{
		if(adapter != null)
		{
			// Alphabetic section separators show only for name sort. sortBy null or 1 turns them
			// on; after contactSort(2) sortBy is 2 and they are turned off.
			adapter.setNeedSepByAlpha(listViewCriteria.getSortBy() == null || 
					listViewCriteria.getSortBy() == 1);
			
			loadContactListViewTask = new LoadContactListViewTask();
			loadContactListViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getListViewCriteria());
		}
	}

	private LanguageRepository languageRepository;
	private TextView txt_lbl_last_sync_date;
	/**
	 * While true, refreshAfterSync puts every customer type code into the new criteria, so no type
	 * is filtered out.
	 */
	private boolean firstCreatedFragment = true;
	
	// Firebase
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * In select mode, the customers currently shown that have a mobile number or email. Kept
	 * across reloads so checkbox states can be copied back by customer id.
	 */
	private List<Customer> custHasData = new ArrayList<Customer>();
	/**
	 * Values chosen for a group send. Depending on the group type or the pricelist dialog row it
	 * holds mobile numbers, other phone numbers or email addresses.
	 */
	private ArrayList<String> selectedSmsContactList = new ArrayList<String>();
	private String groupType;
	
	private PricelistObj priceDetailsItem;
	private ArrayList<PricelistAccessory> accessories;
	private PricelistRepository pricelistRepository;
	/**
	 * Stays -1 until setPriceDetailsMessage. In the pricelist host, 0 opens a number picker for
	 * SMS, 1 emails the price template and 2 starts RequestQuotationActivity; -1 matches no case,
	 * so taps do nothing.
	 */
	private int pricelistSendType = -1;
	private String pSmsMessage = "";
	private double ncd = 0;

	private int requestFrom;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Every view lookup below goes through this root view, so it must be inflated first.
		context = inflater.inflate(R.layout.fragment_contact, container, false);
		app = (MyApplication)getActivity().getApplication();
		util = MyUtil.getInstance(getActivity());
		fileUtil = FileUtil.getInstance(getActivity());
		viewUtil = BraratraViewUtil.getIntance(getActivity());
		pricelistRepository = new PricelistRepository(getActivity());
		
		// Opened before refreshAfterSync is called further down, because that method and its UI
		// runnable read the last sync time from these preferences.
		prefs = getActivity().getSharedPreferences("TCHONGPORTAL", 0);
		
		// Obtain the FirebaseAnalytics instance
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		
		searchText = (EditText) context.findViewById(R.id.edt_interest_filter);
		tvLastSyncDesp = (TextView) context.findViewById(R.id.txt_last_sync_date);
		lastSyncIcon = (TextView) context.findViewById(R.id.txt_fa_last_sync_date);
		searchIcon = (TextView) context.findViewById(R.id.txt_fa_search);
		clearIcon = (TextView) context.findViewById(R.id.txt_fa_clear);
		lytFooter = (LinearLayout) context.findViewById(R.id.lyt_footer);
		lytFooterChk = (RelativeLayout) context.findViewById(R.id.lyt_footer_chk);
		chkCheckAll = (CheckBox) context.findViewById(R.id.chkCheckAll);
		txt_lbl_last_sync_date = (TextView) context.findViewById(R.id.txt_lbl_last_sync_date);
		
		languageRepository = new LanguageRepository(getActivity());
		
		// Labels come from LanguageRepository, keyed by the device's current locale instead of
		// string resources.
		searchText.setHint(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "searchbydisplayname"));
		txt_lbl_last_sync_date.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contact_last_sync"));
		chkCheckAll.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "selectall"));
		
		util.setFontAwesome(lastSyncIcon);
		util.setFontAwesome(searchIcon);
		util.setFontAwesome(clearIcon);
		
		setViewOnClickListener(clearIcon);
		
		customerDataSource = CustomerDataSource.getInstance(getActivity());
		customerTypeDataSource = CustomerTypeDataSource.getInstance(getActivity());
		lstContact = (StickyListHeadersListView)context.findViewById(R.id.lstContact);
		// The adapter starts empty; LoadContactListViewTask fills it once a reload runs.
		adapter = new ContactListAdapter(new ArrayList<Customer>(0), getActivity());
		
		lstContact.setAdapter(adapter);
		
		// The select-all box sits in lytFooterChk, which is made visible only for
		// SelectContactActivity, and the cast to that activity below relies on this. Checking it
		// marks every adapter row and adds each customer's value; unchecking it clears the whole
		// selection, including values picked by single taps.
		chkCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
	            adapter.checkAll(isChecked);
	            // getCustomerList may return null, so an empty list stands in to keep the loops
	            // safe.
	            List<Customer> listCustAdapter = adapter.getCustomerList();
	            if(listCustAdapter == null)
	            	listCustAdapter = new ArrayList<Customer>();
	            
	            if(isChecked){
	            	groupType = ((SelectContactActivity)getActivity()).getGroupType();
	            	if(groupType.equals(SEND_GROUP_TYPE_SMS))
	            	{
	            		for(int i = 0; i < listCustAdapter.size(); i++)
    	            	{
    	            		// A one-slot array holding null is the fallback passed to
    	            		// getDefaultCallSmsEmail when the customer has no contact info rows.
    	            		ContactInfo[] selCustContactInfos = new ContactInfo[1];
    	            		ContactInfo contactInfoCriteria = new ContactInfo();
    	            		contactInfoCriteria.setCustomer(listCustAdapter.get(i).getIdtCustomer());
    	            		List<ContactInfo> contactInfoList = customerDataSource.findContactInfoByCriteria(contactInfoCriteria, null);
    	            		if(contactInfoList != null && contactInfoList.size() > 0)
    	        				selCustContactInfos = contactInfoList.toArray(new ContactInfo[contactInfoList.size()]);
    	            		// Kind 2 is the value this class uses for SMS; empty results are
    	            		// skipped and values already present are not added twice.
    	            		String mobileSelected = listCustAdapter.get(i).getDefaultCallSmsEmail(selCustContactInfos, 2);
    	            		if(!TextUtils.isEmpty(mobileSelected))
    						{
    	            			if(!selectedSmsContactList.contains(mobileSelected))
    	            				selectedSmsContactList.add(mobileSelected);
    						}
    	            	}
	            	}
	            	else if(groupType.equals(SEND_GROUP_TYPE_EMAIL))
	            	{
	            		for(int i = 0; i < listCustAdapter.size(); i++)
    	            	{
    	            		ContactInfo[] selCustContactInfos = new ContactInfo[1];
    	            		ContactInfo contactInfoCriteria = new ContactInfo();
    	            		contactInfoCriteria.setCustomer(listCustAdapter.get(i).getIdtCustomer());
    	            		List<ContactInfo> contactInfoList = customerDataSource.findContactInfoByCriteria(contactInfoCriteria, null);
    	            		if(contactInfoList != null && contactInfoList.size() > 0)
    	        				selCustContactInfos = contactInfoList.toArray(new ContactInfo[contactInfoList.size()]);
    	            		// Kind 3 is the value this class uses for email addresses.
    	            		String msgData = listCustAdapter.get(i).getDefaultCallSmsEmail(selCustContactInfos, 3);
    	            		if(!selectedSmsContactList.contains(msgData))
    	            			selectedSmsContactList.add(msgData);
    	            	}
	            	}
	            }
	            else
	            	selectedSmsContactList.clear();
	        }
		});
		
		BraratraViewUtil.setStickyListHeaders(lstContact, adapter);
		
		// The host activity decides the behaviour. MainActivity gets an analytics event, the
		// context menu and a filter reset; SelectContactActivity gets multiple choice and the
		// select-all footer; other hosts get multiple choice with both footers hidden.
		if(getActivity() instanceof MainActivity)
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "List contact");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "2");
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "List contact");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
			
			registerForContextMenu(lstContact);
			
			// Has no effect on first creation, because resetFilterSelection only acts once the
			// filter dialog exists.
			resetFilterSelection();
		}
		else if(getActivity() instanceof SelectContactActivity)
		{
			lstContact.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lytFooter.setVisibility(View.GONE);
			lytFooterChk.setVisibility(View.VISIBLE);
		}
		else
		{
			lstContact.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lytFooter.setVisibility(View.GONE);
		}
		
		Log.d("NGY", "Contact fragment oncreate()");
		// A stored value of 0 means no sync has been recorded; the list then stays empty until a
		// refresh event or another reload.
		long lastsyncinms = prefs.getLong("lastsyncdate", 0);
		Log.d("NISSAN", "contactfragment lastsyncdate = " + lastsyncinms);
		
		if(lastsyncinms != 0)
		{
			refreshAfterSync();
		}
		
		lstContact.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id)
			{
				// The item id is read only for the log line below.
				long itemid_basedon_pos = adapter.getItemId(position);
				final Customer clickCustomer = adapter.getItem(position);
				
				// The tapped customer's contact rows are read from the database on the UI thread;
				// the one-slot null array is the fallback when none are found.
				ContactInfo[] selCustContactInfos = new ContactInfo[1];
				ContactInfo contactInfoCriteria = new ContactInfo();
				contactInfoCriteria.setCustomer(clickCustomer.getIdtCustomer());
				List<ContactInfo> contactInfoList = customerDataSource.findContactInfoByCriteria(contactInfoCriteria, null);
				if(contactInfoList != null && contactInfoList.size() > 0)
					selCustContactInfos = contactInfoList.toArray(new ContactInfo[contactInfoList.size()]);
				
				Log.d("CONTACT", "idtcustomer: " + clickCustomer.getIdtCustomer());
				// Taps on a row whose id is "-1" are ignored, as in onCreateContextMenu.
				if(!clickCustomer.getIdtCustomer().equals("-1"))
				{
					if(getActivity() instanceof MainActivity)
					{
						Log.d("NGY", "lstContact.setOnItemClickListener " + new Date());
						// commit() writes synchronously, so the id is stored before
						// DisplayContactActivity starts.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(PREF_ATTR_SELCUSTID, clickCustomer.getIdtCustomer());
						editor.commit();
						Log.d("NGY", "XXXXXXXXXXX List select position and item id: " + position + " and " + itemid_basedon_pos);
						
						Intent intent = new Intent(getActivity(), DisplayContactActivity.class);
						// Started from the activity, not the fragment, so REQUEST_CODE_EDIT first
						// reaches the activity's onActivityResult.
						getActivity().startActivityForResult(intent, REQUEST_CODE_EDIT);
					}
					else if(getActivity() instanceof EventContactActivity)
					{
						Intent intent = new Intent();
						// Returns the tapped customer to the activity that opened
						// EventContactActivity and closes the picker.
						intent.putExtra("selected customer", clickCustomer);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
					else if(getActivity() instanceof SelectContactActivity)
					{
						// The customer's flag and the row checkbox flip together; the flag is what
						// LoadContactListViewTask copies back through custHasData after a reload.
						CheckBox chkRow = (CheckBox) view.findViewById(R.id.chkSelectContact);
						clickCustomer.setCheckboxSelected(!chkRow.isChecked());
						chkRow.setChecked(!chkRow.isChecked());
						
						// Both the mobile number and the email are read, and the group type then
						// decides which one is added or removed.
						String mobileSelected = clickCustomer.getDefaultCallSmsEmail(selCustContactInfos, 2);
    	            	String msgData = clickCustomer.getDefaultCallSmsEmail(selCustContactInfos, 3);
    	            	
					
						groupType = ((SelectContactActivity)getActivity()).getGroupType();
						if(groupType.equals(SEND_GROUP_TYPE_SMS))
						{
							if(chkRow.isChecked())
    						{
								selectedSmsContactList.add(mobileSelected);
    						}
    	            		else
    	            			{
    	            			// Unchecking also removes the row position from the adapter's own
    	            			// selection.
    	            			adapter.removeSelectedList(position);
    	            			selectedSmsContactList.remove(mobileSelected);
    	            			}
						}
						else if(groupType.equals(SEND_GROUP_TYPE_EMAIL))
						{
							if(chkRow.isChecked())
    	            			selectedSmsContactList.add(msgData);
    	            		else
    	            			{
    	            			selectedSmsContactList.remove(msgData);
    	            			}
						}
					}
					else if(getActivity() instanceof PricelistContactActivity)
					{
						// The behaviour follows the send type stored by setPriceDetailsMessage.
						switch(pricelistSendType)
						{
						case 0:
							clickCustomer.getListViewDisplayName();
							final String mobileNo = clickCustomer.getDefaultCallSmsEmail(selCustContactInfos, 2);
							final String workPhoneNo = clickCustomer.getDefaultCallSmsEmail(selCustContactInfos, 4);
							final String homePhoneNo = clickCustomer.getDefaultCallSmsEmail(selCustContactInfos, 5);
							// Only null counts as missing here, so an empty string still opens the
							// picker.
							if(mobileNo == null && workPhoneNo == null && homePhoneNo == null){
								Toast.makeText(getActivity(), languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contact_mobile_tel_not_found"), Toast.LENGTH_SHORT).show();
							}else{
								util = MyUtil.getInstance(getActivity());
								// The picker maps rowActionSms to the mobile number, rowActionCall
								// to the work number and rowActionHome to the home number; each
								// row gets the shared listener below.
								final Dialog selectionDialog = viewUtil.createDialog(R.layout.dialog_actiontype, "Send to", true);
								LinearLayout lytMobile = (LinearLayout)selectionDialog.findViewById(R.id.rowActionSms);
								LinearLayout lytWorkPhone = (LinearLayout)selectionDialog.findViewById(R.id.rowActionCall);
								LinearLayout lytHomePhone = (LinearLayout)selectionDialog.findViewById(R.id.rowActionHome);
								
								final TextView txtHomePhone = (TextView)selectionDialog.findViewById(R.id.txtHome);
								final TextView txtMobile = (TextView)selectionDialog.findViewById(R.id.txtSms);
								final TextView txtWorkPhone = (TextView)selectionDialog.findViewById(R.id.txtCall);
								
								util.setFontAwesome((TextView)selectionDialog.findViewById(R.id.txtCallIcon));
								util.setFontAwesome((TextView)selectionDialog.findViewById(R.id.txtSmsIcon));
								util.setFontAwesome((TextView)selectionDialog.findViewById(R.id.txtHomeIcon));
								lytHomePhone.setVisibility(View.VISIBLE);
								txtHomePhone.setText("Home");
								txtWorkPhone.setText("Work");
								txtMobile.setText("Mobile");
				
								selectionDialog.show();
								View.OnClickListener onClick = new View.OnClickListener()
								{
									@Override
									public void onClick(View clickView)
									{
										String errMsg = null;
										String smsNo = null;
										switch(clickView.getId())
										{
										case R.id.rowActionCall:
											if(workPhoneNo == null){
												errMsg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contact_work_tel_not_found");
											}else{
												smsNo = workPhoneNo;
											}
											// The flag turns on only when the number exists and
											// was off. Example: tapping Work once sets it true and
											// adds the number; tapping Work again sets it false
											// and the number is removed at the toggle below.
											clickCustomer.setPricelistSmsWorkSelected(smsNo != null && !clickCustomer.isPricelistSmsWorkSelected());
											break;
										case R.id.rowActionSms:
											if(mobileNo == null){
												errMsg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contact_mobile_tel_not_found");
											}else{
												smsNo = mobileNo;
											}
											clickCustomer.setPricelistSmsMobileSelected(smsNo != null && !clickCustomer.isPricelistSmsMobileSelected());
											break;
										case R.id.rowActionHome:
											if(homePhoneNo == null){
												errMsg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contact_home_tel_not_found");
											}else{
												smsNo = homePhoneNo;
											}
											clickCustomer.setPricelistSmsHomeSelected(smsNo != null && !clickCustomer.isPricelistSmsHomeSelected());
											break;
										}
										
										// A number already in the list is removed instead of
										// added, so each dialog row works as a toggle.
										if(smsNo != null){
											if(!selectedSmsContactList.contains(smsNo)){
												selectedSmsContactList.add(smsNo);
											}else{
												adapter.removeSelectedList(position);
												selectedSmsContactList.remove(smsNo);
											}
											adapter.notifyDataSetChanged();
										}else{
											Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
										}
										selectionDialog.dismiss();
									}
								};
								lytWorkPhone.setOnClickListener(onClick);
								lytMobile.setOnClickListener(onClick);
								lytHomePhone.setOnClickListener(onClick);
							}
							
							break;
							
						case 1:
							
							// Builds an HTML email from the price template and opens it right away
							// for this single customer.
							String msgDataContent = clickCustomer.getDefaultCallSmsEmail(selCustContactInfos, 3);
							String custName = clickCustomer.getListViewDisplayName();
							
							if(msgDataContent != null)
							{
								// send default email
								String mailContent = TemplateMaker.getInstance(getActivity()).createPricelistEmail(custName, priceDetailsItem, accessories);
								util.sendEmail(new String[]{msgDataContent}, null, null, mailContent, "text/html");
							}
							else
							{
								Toast.makeText(getActivity(), languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contact_email_not_found"), Toast.LENGTH_SHORT).show();
							}
							break;
						case 2:
							// The email may be null and is passed on as is. Starting from the
							// fragment sends REQUEST_CODE_START_RQ back here, and on RESULT_OK the
							// host is finished.
							String customerEmail = clickCustomer.getDefaultCallSmsEmail(selCustContactInfos, 3);
							
							Intent intent = new Intent(getActivity(), RequestQuotationActivity.class);
							intent.putExtra("selected customer name", clickCustomer.getListViewDisplayName());
							intent.putExtra("selected price details email", customerEmail);
							intent.putExtra("selected price details ncd", ncd);
							intent.putExtra("selected price details", priceDetailsItem);
							intent.putExtra("selected price details accessories", accessories);
							startActivityForResult(intent, REQUEST_CODE_START_RQ);
							break;
						}
					}
				}
			}//onItemClick
		});
		
		searchText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The adapter's filter runs on every change, including the setText("") calls made
				// after each reload, which clears the filter again.
				fuzzySearchText = s.toString();
				adapter.getFilter().filter(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		//check local contacts
		Log.d("NGY", "locaing local contacts 1");
		// Reads raw contacts of the named account and only logs their id and the two sync columns;
		// nothing from this query reaches the list. It runs on the UI thread.
		Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
			    .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, "tchong")
			    .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, getString(R.string.ACCOUNT_TYPE)).build();
		Log.d("NGY", "locaing local contacts 2 uri = " + rawContactUri.toString());
		Cursor c1 = getActivity().getContentResolver().query(rawContactUri, new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.SYNC1, ContactsContract.RawContacts.SYNC2 }, null, null, null);
		Log.d("NGY", "locaing local contacts 3");
		while (c1 != null && c1.moveToNext())
		{
		    long rowId = c1.getLong(0);
		    String lookupKey = c1.getString(1);
		    long raw_id = c1.getLong(2);
		    Log.d("NGY", "YYYYYYYYYYY contact: " + rowId + " " + lookupKey + " " + raw_id);
		}
		if(c1 != null)
			c1.close();
		
		return context;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		String key = "contact modules need to refresh";
		// The flag is set elsewhere. Deleting it after one reload keeps later resumes from
		// reloading again.
		boolean needToRefresh = (Boolean)fileUtil.getPreference(key, false);
		if(needToRefresh){
			reloadContactListView();
			fileUtil.deletePreference(key);
		}
	}
	
	public void sendMultipleContacts()
	{
		if(selectedSmsContactList.size() > 0)
		{
			// Firebase log event
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Send group sms");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "2.7");
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Send group sms");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
			
			// Numbers are joined with a leading comma; for example, two entries 0901 and 0902 give
			// ",0901,0902". pSmsMessage stays empty unless setPriceDetailsMessage was called.
			String contacts = "";
			for(int i = 0; i < selectedSmsContactList.size(); i++)
			{
				contacts = contacts + "," + selectedSmsContactList.get(i);
			}
			
			util.sendSms(contacts, pSmsMessage);
		}
	}
	
	/**
	 * Needs feeTypeList to be non-null; sendMultipleEmail checks it before calling. Each fee is
	 * added to the total and listed on its own line.
	 */
	private String preparePriceEmailContent()
	{
		StringBuilder email = new StringBuilder();
		double totalPrice = 0;
		
		// email header
		email.append(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_email_header"));
		email.append("\n");
		email.append(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_variant_detail") + ": " + modelVariantName + "\n");
		
		// fee type
		for(int i = 0; i < feeTypeList.size(); i++)
		{
			// Example: fees of 100000 and 20000 give a total of 120000, which util.decimalFormat
			// formats and the total line below prints with " VND".
			totalPrice += feeTypeList.get(i).getAmount();
				email.append(feeTypeList.get(i).getFee_name() + ": " + util.decimalFormat.format(feeTypeList.get(i).getAmount()) + " VND\n");
		}
		
		// total price
		email.append(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_label_fee_total") + ": " + util.decimalFormat.format(totalPrice) + " VND\n");
		email.append("\r\n");
		
		// email footer
		email.append(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_email_footer") + "\n");
		
		return email.toString();
	}
	
	public void sendMultipleEmail()
	{
		// Firebase log event
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "send group email");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "2.8");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "send group email");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		
		// Whatever the selection holds, numbers or addresses, becomes the recipient array.
		String[] emailAdrr = new String[selectedSmsContactList.size()];
		emailAdrr = selectedSmsContactList.toArray(emailAdrr);
		
		// A price email is sent only when both the variant name and a non-empty fee list were
		// supplied through setPriceEstimateData; otherwise a toast is shown and nothing is sent.
		if(requestFrom == REQUEST_MAIL_PRICE)
		{
			// prepare the content
			if(!TextUtils.isEmpty(modelVariantName) &&
					feeTypeList != null && feeTypeList.size() > 0)
			{
				sendEmail(emailAdrr, null, 
						String.format(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_email_subject"), modelVariantName), 
						preparePriceEmailContent(), "text/html");
			}
			else
			{
				Toast.makeText(getActivity(), "Problem with Fee Type Data", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			if(requestSendMail != REQUEST_MAIL_INSTALLMENT)
			{
				sendEmail(emailAdrr, null, null, null, "text/html");
			}
		}
	}
	
	public void sendEmail(String[] recipients, String[] cc, String subject, String body, String type) {
	    // Null arguments become empty values and the type falls back to text/plain, so every extra
	    // is always present on the intent.
	    String[] toList = recipients == null ? new String[]{} : recipients;
	    String[] ccList = cc == null ? new String[]{} : cc;
	    String subjectText = subject == null ? "" : subject;
	    String bodyText = body == null ? "" : body;
	    String mimeType = type == null || type.isEmpty() ? "text/plain" : type;
	    
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.putExtra(Intent.EXTRA_EMAIL, toList);
	    intent.putExtra(Intent.EXTRA_CC, ccList);
	    intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
	    intent.putExtra(Intent.EXTRA_TEXT, bodyText);
	    intent.setType(mimeType);
	    
	    // The chooser result comes back as REQUEST_MAIL_SENT, and onActivityResult then finishes
	    // the host whatever the result code.
	    startActivityForResult(Intent.createChooser(intent, "Email"), REQUEST_MAIL_SENT);
	}
	
	/**
	 * Opened in onCreateView; read by the sync label and written by row taps.
	 */
	private SharedPreferences prefs;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Registered only for MainActivity. The selCustomer set here is what
		// onContextItemSelected, DeleteContactTask and onActivityResult act on.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selCustomer = adapter.getItem(info.position);
		
		if(!selCustomer.getIdtCustomer().equals("-1"))
		{
			menu.setHeaderTitle(selCustomer.getListViewDisplayName());
				
			menu.add(0, R.id.mnuEdit, 0, languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "edit"));
			menu.add(0, R.id.mnuDelete, 0, languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "delete"));
			menu.add(0, R.id.mnuCall, 0, languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "call"));
	
			// SMS and email titles come from string resources, while the other items use
			// LanguageRepository labels.
			menu.add(0, R.id.mnuSms, 0, getString(R.string.sms));
			menu.add(0, R.id.mnuEmail, 0, getString(R.string.email));
		}
	}
	
	public void startForNewCustomer()
	{
		// Same action as the "add" event in onWaterfall; the result reloads the list.
		startActivityForResult(new Intent(getActivity(), EditContactActivity.class), REQUEST_CODE_ADD);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("NISSAN", "on activity result CONTACT");
		Log.d("NGY", "ContactFragment onActitivityResult: " + resultCode + " " + requestCode);
		Log.d("NGY", "ContactFragment onActitivityResult: result ok, " + resultCode + " " + requestCode);
		// For codes 1 to 3 the log takes its description from fullcustomer and
		// selCustContactInfos, which onContextItemSelected set just before starting the intent.
		// The result code is not checked, so a cancelled call still gets a log entry.
		CustomerLog customerLog = new CustomerLog();
		switch(requestCode)
		{
			case REQUEST_CODE_CALL: 
				customerLog.setDesp(fullcustomer.getDefaultCallSmsEmail(selCustContactInfos, 1));
				customerLog.setLogtype(1);
				break;
			case REQUEST_CODE_SMS: 
				customerLog.setDesp(fullcustomer.getDefaultCallSmsEmail(selCustContactInfos, 2));
				customerLog.setLogtype(2);
				break;
			case REQUEST_CODE_EMAIL: 
				customerLog.setDesp(fullcustomer.getDefaultCallSmsEmail(selCustContactInfos, 3));
				customerLog.setLogtype(3);
				break;
			case REQUEST_CODE_EDIT: 
				// regenerate the list
				reloadContactListView();
				break;
			// RESULT_OK from RequestQuotationActivity also finishes the host activity.
			case REQUEST_CODE_START_RQ:
				if(resultCode == Activity.RESULT_OK)
				{
					// close this activity
					getActivity().finish();
				}
				break;
			case REQUEST_CODE_ADD: 
				reloadContactListView();
				break;
			case REQUEST_MAIL_SENT:
				getActivity().finish();
				break;
		}
		
		// Only call, SMS and email results are saved; other codes have already been handled in the
		// switch above.
		if(requestCode != REQUEST_CODE_CALL && requestCode != REQUEST_CODE_SMS && requestCode != REQUEST_CODE_EMAIL)
		{
			Log.d("NGY", "ContactFragment.onActivityResult reload the list");
		}
		else
		{
			try
			{
				// The log is saved even when selCustomer is null, just without a customer id.
				if(selCustomer != null)
					customerLog.setCustomer(selCustomer.getIdtCustomer());
				
				// Failures are logged and swallowed so the result callback never throws.
				customerDataSource.createCustomerLog(customerLog);
				Log.d("NGY", "ContactFragment onActitivityResult: save log for, " + resultCode + " " + requestCode);
			}
			catch (Exception ex)
			{
				Log.e("NGY", ex.toString(), ex);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a log stamped with the current time and event type 1 for selCustomer and saves it.
	 * Types 1 to 3 are copied; any other value leaves the log type at its default.
	 */
	private void createCustomerLog(String val, int type)
	{
		CustomerLog customerLog = new CustomerLog();
		customerLog.setCreatedDate((new Date()).getTime());
		customerLog.setDesp(val);
		customerLog.setCustomer(selCustomer.getIdtCustomer());
		switch(type)
		{
			case 1: 
				customerLog.setLogtype(1);
				break;
			case 2: 
				customerLog.setLogtype(2);
				break;
			case 3: 
				customerLog.setLogtype(3);
				break;
		}
		
		try
		{
			customerLog.setEventtype(1);
			customerDataSource.createCustomerLog(customerLog);
			
			switch(customerLog.getLogtype())
			{
				case 1:
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + customerLog.getDesp()));
					break;
				case 3:
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setData(Uri.parse("mailto:"));
					String[] to = {customerLog.getDesp()}; 
					i.putExtra(Intent.EXTRA_EMAIL, to);   
					i.setType("message/rfc822");
					break;
			}
		}
		catch (Exception ex)
		{
			Log.e("NGY", "ContactDetailsFragment.saveCustomerLogAndFire: "  + ex.toString(), ex);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Only MainActivity handles menu items. Other hosts return true without acting, and
		// MainActivity always loads the full record first.
		if(getActivity() instanceof MainActivity)//mainactivity can call delete, the others cant
		{
			Customer customerCriteria = new Customer();
			customerCriteria.setIdtCustomer(selCustomer.getIdtCustomer());
			// Takes the first customer that matches the selected id.
			fullcustomer = customerDataSource.findCustomerByCriteria(customerCriteria, null).get(0);
			
			ContactInfo contactInfoCriteria = new ContactInfo();
			contactInfoCriteria.setCustomer(selCustomer.getIdtCustomer());
			// Unlike the row-tap lookups, this one asks only for contact rows not marked deleted.
			contactInfoCriteria.setDeleted(false);
			List<ContactInfo> contactInfoList = customerDataSource.findContactInfoByCriteria(contactInfoCriteria, null);
			for(ContactInfo i : contactInfoList) {
				Log.d("NISSAN", "i = " + i.getContactDetail() + ", deleted = " + i.isDeleted());
			}
			if(contactInfoList != null && contactInfoList.size() > 0)
				selCustContactInfos = contactInfoList.toArray(new ContactInfo[contactInfoList.size()]);
			else
				selCustContactInfos = new ContactInfo[1];
			
			String intentval;
			switch(item.getItemId())
			{
			case R.id.mnuEdit:
				// Editing is blocked while the "contact is syncing" preference is true.
				boolean isContactSyncing = (boolean) fileUtil.getPreference("contact is syncing", false);
				if(!isContactSyncing)
				{
					Intent intent = new Intent(getActivity(), EditContactActivity.class);
					intent.putExtra(PARCEL_KEY_SELCUSTOMER, selCustomer.getIdtCustomer());
					startActivityForResult(intent, REQUEST_CODE_EDIT);
				}
				else
				{
					Toast.makeText(getActivity(), "Wait for sync to complete.", Toast.LENGTH_SHORT).show();
				}
				
				return true;
			case R.id.mnuCall:
				// fire db insert log and send phone call intent
				intentval = fullcustomer.getDefaultCallSmsEmail(selCustContactInfos, 1);
				if(intentval != null)
				{
					// Firebase log event
					Bundle bundle = new Bundle();
					bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Call customer");
					bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "2.4");
					bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Call customer");
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
					
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + intentval));
					startActivityForResult(callIntent, REQUEST_CODE_CALL);
				}
				else
				{
					Toast.makeText(getActivity(), languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "nophonedefined"), Toast.LENGTH_SHORT).show();
				}
				
				return true;
			case R.id.mnuSms: 
				intentval = fullcustomer.getDefaultCallSmsEmail(selCustContactInfos, 2);
				if(intentval != null)
				{
					// Firebase log event
					Bundle bundle = new Bundle();
					bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Send SMS");
					bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "2.5");
					bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Send SMS");
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
					
					// Opens the SMS app through the mms-sms type with the number in the "address"
					// extra.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.putExtra("address", intentval);
					i.setType("vnd.android-dir/mms-sms");
					startActivityForResult(i, REQUEST_CODE_SMS);
				}
				else
				{
					Toast.makeText(getActivity(), languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "nomobiledefined"), Toast.LENGTH_SHORT).show();
				}
				
				return true;
			case R.id.mnuEmail: 
				intentval = fullcustomer.getDefaultCallSmsEmail(selCustContactInfos, 3);
				if(intentval != null)
				{
					// Firebase log event
					Bundle bundle = new Bundle();
					bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Send email");
					bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "2.6");
					bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Send email");
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
					
					// The chooser's return triggers the email log through REQUEST_CODE_EMAIL.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setData(Uri.parse("mailto:"));
					String[] to = {intentval}; 
					i.putExtra(Intent.EXTRA_EMAIL, to);   
					i.setType("message/rfc822");
					startActivityForResult(Intent.createChooser(i, "Email:"), REQUEST_CODE_EMAIL);
				}
				else
				{
					Toast.makeText(getActivity(), languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "noemaildefined"), Toast.LENGTH_SHORT).show();
				}
				
				return true;
			case R.id.mnuDelete: 
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setMessage(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cust_confirm_delete"));
				dialog.setPositiveButton(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "confirm_label"), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// Firebase log event
						Bundle bundle = new Bundle();
						bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Delete contact");
						bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "2.3");
						bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Delete contact");
						mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
						
						deleteContactTask = new DeleteContactTask();
						// The database row is deleted by selCustomer's id, while the raw contact
						// is deleted by fullcustomer's raw id passed here.
						deleteContactTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fullcustomer.getRawid());
					}
				});// A null listener allows the button to dismiss the dialog and take no further action.
				
				dialog.setNegativeButton(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cancel_label"), null);
				dialog.show();
				return true;
			default: 
				// Items not handled above reload the list and are passed to the base class.
				reloadContactListView();
				return super.onContextItemSelected(item);
			}
		}
		
		return true;
	}
	
	/**
	 * Deletes the customer row, its raw contact and writes a type-5 log in the background.
	 * Exceptions are swallowed, so the list is still reloaded with the current criteria after a
	 * failure.
	 */
	private class DeleteContactTask extends AsyncTask<Long, Void, List<Customer>>
	{
		@Override
		public List<Customer> doInBackground(Long... ids)
		{
			try
			{
				// delete the customer from db
				customerDataSource.deleteCustomer(selCustomer.getIdtCustomer());
				
				// delete the contact's raw contact
				ContactManager.deleteContact(thisobj.getActivity().getContentResolver(), ids[0]);//by right there must be only one
				
				// log the delete action
				CustomerLog customerLog = new CustomerLog();
				customerLog.setCustomer(selCustomer.getIdtCustomer());
				customerLog.setLogtype(5);
				customerDataSource.createCustomerLog(customerLog);
			}
			catch (Exception ex)
			{
				Log.e("NGY", ex.toString(), ex);
				ex.printStackTrace();
			}
			
			return customerDataSource.getAllCustomersForListView(getListViewCriteria());
		}// doInBackground
		
		@Override
		public void onPostExecute(List<Customer> result)
		{
			// Clears the selection and the search text, shows the new list, and bubble("refresh")
			// tells the host to update its counts.
			selCustomer = null;
			searchText.setText("");
			adapter.setListContent(result);
			// refresh the main view count
			bubble("refresh");
			if(getActivity() instanceof MainActivity)
				resetFilterSelection();
		}// end onPostExecute
	}
	
	/**
	 * Loads customer types and customers on a worker thread; the types are handed to the adapter
	 * in onPostExecute. A missing criteria argument passes null to the query.
	 */
	private class LoadContactListViewTask extends AsyncTask<Customer, Void, List<Customer>>
	{
		@Override
		public List<Customer> doInBackground(Customer... criterias)
		{
			customerTypes = customerTypeDataSource.getAllCustomerType();
			Customer criteria = null;
			if(criterias != null && criterias.length > 0)
			{
				criteria = criterias[0];
			}
			return customerDataSource.getAllCustomersForListView(criteria);
		}// doInBackground
		
		@Override
		public void onPostExecute(List<Customer> result)
		{
			// Clearing the search text also resets the adapter filter through the text watcher.
			searchText.setText("");
			
			if(getActivity() instanceof SelectContactActivity)
			{
				groupType = ((SelectContactActivity)getActivity()).getGroupType();
				// In SMS mode, only customers with a non-empty mobile number are kept. Their
				// contact rows are queried here on the UI thread.
				if(groupType.equals(SEND_GROUP_TYPE_SMS))
				{
					List<Customer> customerListTemp = new ArrayList<Customer>();
					
					for(int i = 0; i < result.size(); i++)
					{
						ContactInfo[] selCustContactInfos = new ContactInfo[1];
						ContactInfo contactInfoCriteria = new ContactInfo();
						contactInfoCriteria.setCustomer(result.get(i).getIdtCustomer());
						List<ContactInfo> contactInfoList = customerDataSource.findContactInfoByCriteria(contactInfoCriteria, null);
						if(contactInfoList != null && contactInfoList.size() > 0)
							selCustContactInfos = contactInfoList.toArray(new ContactInfo[contactInfoList.size()]);
						String mobileAvailable = result.get(i).getDefaultCallSmsEmail(selCustContactInfos, 2);
						if(!TextUtils.isEmpty(mobileAvailable))
						{
							customerListTemp.add(result.get(i));
						}
					}
					
					// Checkbox states carry over by customer id. For example, customer A checked
					// before the reload is checked again if A is still in the new list.
					for(int i = 0; i < customerListTemp.size(); i++)
					{
						for(int j = 0; j < custHasData.size(); j++)
						{
							if(customerListTemp.get(i).getIdtCustomer().equals(custHasData.get(j).getIdtCustomer()))
							{
								customerListTemp.get(i).setCheckboxSelected(custHasData.get(j).isCheckboxSelected());
								break;
							}
						}
					}
					
					custHasData.clear();
					custHasData.addAll(customerListTemp);//for sms
					// The adapter receives custHasData itself, so later clears of that list change
					// what the adapter holds.
					adapter.setListContent(custHasData);
				}
				else if(groupType.equals(SEND_GROUP_TYPE_EMAIL))
				{
					// Same as the SMS branch, but customers are kept when their email is
					// non-empty.
					List<Customer> customerListTemp = new ArrayList<Customer>();
					
					for(int i = 0; i < result.size(); i++)
					{
						ContactInfo[] selCustContactInfos = new ContactInfo[1];
						ContactInfo contactInfoCriteria = new ContactInfo();
						contactInfoCriteria.setCustomer(result.get(i).getIdtCustomer());
						List<ContactInfo> contactInfoList = customerDataSource.findContactInfoByCriteria(contactInfoCriteria, null);
						if(contactInfoList != null && contactInfoList.size() > 0)
							selCustContactInfos = contactInfoList.toArray(new ContactInfo[contactInfoList.size()]);
						String msgData = result.get(i).getDefaultCallSmsEmail(selCustContactInfos, 3);
						if(!TextUtils.isEmpty(msgData))
						{
							customerListTemp.add(result.get(i));
						}
					}
					
					for(int i = 0; i < customerListTemp.size(); i++)
					{
						for(int j = 0; j < custHasData.size(); j++)
						{
							if(customerListTemp.get(i).getIdtCustomer().equals(custHasData.get(j).getIdtCustomer()))
							{
								customerListTemp.get(i).setCheckboxSelected(custHasData.get(j).isCheckboxSelected());
								break;
							}
						}
					}
					
					custHasData.clear();
					custHasData.addAll(customerListTemp);//for email
					adapter.setListContent(custHasData);
				}
			}
			else
			{
				// Outside select mode the full result is shown, and the adapter also receives the
				// customer types.
				adapter.setListContent(result);
				adapter.setCusstomerType(customerTypes);
			}
			
			if(result == null || result.size() == 0)
				Toast.makeText(getActivity(), languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contact_list_empty"), Toast.LENGTH_LONG).show();
			
			if(getActivity() instanceof MainActivity)
			{
				MainActivity mainActivity = (MainActivity) getActivity();
				try
				{
					// Lets MainActivity finish its sync handling once the list is shown; any
					// exception is only logged.
					mainActivity.handleContactSyncFinish();
				}
				catch (Exception e)
				{
					Log.e("NGY", "ContactFragment.LoadContactListViewTask.onPostExecute dont have MainActivity yet?");
				}
			}
		}// end onPostExecute
	}
	
	/**
	 * Looks up the encoded number through the PhoneLookup filter URI and returns the _ID of the
	 * first match, or null. The cursor is closed on each path.
	 */
	private String getContactIdFromPhoneNumber(String phone)
	{
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		ContentResolver contentResolver = getActivity().getContentResolver();
		Cursor phoneQueryCursor = contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
		if(phoneQueryCursor != null)
		{
			if(phoneQueryCursor.moveToFirst())
			{
				String contactId = phoneQueryCursor.getString(phoneQueryCursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
				phoneQueryCursor.close();
				return contactId;
			}
			phoneQueryCursor.close();
		}
		return null;
	}
	
	/**
	 * Only the clear icon is wired here; setting empty text fires the search watcher, which resets
	 * the filter.
	 */
	private void setViewOnClickListener(View view)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				switch(view.getId())
				{
					case R.id.txt_fa_clear:
						searchText.setText("");// trigger for the ontextchange listener
						break;
						
				}
			}
		});
	}
	
	/**
	 * Stores the price data and also gives it to the adapter. It must run before rows are tapped
	 * in the pricelist host, or the send type stays -1.
	 */
	public void setPriceDetailsMessage(int sendType, String sms, PricelistObj email, double ncd, ArrayList<PricelistAccessory> accessories)
	{
		this.pricelistSendType = sendType;
		this.pSmsMessage = sms;
		this.priceDetailsItem = email;
		this.ncd = ncd;
		this.accessories = accessories;
		this.adapter.setPriceDetailsMessage(sendType, sms, email, ncd, accessories);
	}
	
	public void refreshAfterSync()
	{
		// May be called while detached; without an activity it does nothing.
		if(getActivity() != null)
		{
			Log.d("NGY", "Contact sync refreshAftersync");
			// Replaces the criteria, dropping any sort or filter set earlier, and sorts ascending.
			listViewCriteria = new Customer();
			listViewCriteria.setSortAsc(true);
			if(firstCreatedFragment)
			{
				customerTypes = customerTypeDataSource.getAllCustomerType();
				List<String> allCustType = new ArrayList<String>();
				for(int i = 0; i < customerTypes.size(); i++)
				{
					allCustType.add(String.valueOf(customerTypes.get(i).getCode()));
				}
				listViewCriteria.setCustomerListType(allCustType);
			}
			// The last-sync label is posted to the UI thread, so this method can also be called
			// from another thread.
			reloadContactListView();
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					long lastsyncinms = prefs.getLong("lastsyncdate", 0);
					String lastSyncDesp = Util.getLastSyncDesp(lastsyncinms, getActivity());
					tvLastSyncDesp.setText(lastSyncDesp);
				}
			});
			Log.d("NGY", "Contact sync refreshAftersync done");
		}
	}
	
	public void performSort()
	{
		// The dialog is built once and reused, so the sort icons keep their current text between
		// openings.
		if(contactSortDialog == null)
		{
			contactSortDialog = viewUtil.createDialog(R.layout.dialog_contactsort, languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contactsort"), true);
			
			TextView txtSortNameIcon = (TextView)contactSortDialog.findViewById(R.id.txtSortNameIcon);
			TextView txtSortDateIcon = (TextView)contactSortDialog.findViewById(R.id.txtSortDateIcon);
			TextView txtSortName = (TextView)contactSortDialog.findViewById(R.id.txtSortName);
			TextView txtSortDate = (TextView)contactSortDialog.findViewById(R.id.txtSortDate);
			
			txtSortName.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "byname"));
			txtSortDate.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "bydate"));
			util.setFontAwesome(txtSortNameIcon);
			util.setFontAwesome(txtSortDateIcon);

			LinearLayout rowSortName = (LinearLayout)contactSortDialog.findViewById(R.id.rowSortName);
			rowSortName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					contactSort(1);
					
				}
			});
			
			LinearLayout rowSortDate = (LinearLayout)contactSortDialog.findViewById(R.id.rowSortDate);
			rowSortDate.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					contactSort(2);
					
				}
			});
		}
		
		contactSortDialog.show();
	}
	
	private void contactSort(int by)
	{
		TextView txtSortNameIcon = (TextView)contactSortDialog.findViewById(R.id.txtSortNameIcon);
		TextView txtSortDateIcon = (TextView)contactSortDialog.findViewById(R.id.txtSortDateIcon);
		
		
		// The direction comes from the row icon's current text. If the icon shows the ascending
		// glyph, the sort becomes ascending and the icon switches to descending. Example: the
		// first name tap sorts ascending; the next one sorts descending. Name and date keep
		// separate icon states.
		getListViewCriteria().setSortBy(by);
		if(by == 1)
		{
			if(txtSortNameIcon.getText().toString().equals(getString(R.string.icon_sortasc)))
			{
				getListViewCriteria().setSortAsc(true);
				txtSortNameIcon.setText(getString(R.string.icon_sortdesc));
			}
			else
			{
				getListViewCriteria().setSortAsc(false);
				txtSortNameIcon.setText(getString(R.string.icon_sortasc));
			}
			util.setFontAwesome(txtSortNameIcon);
		}
		else if(by == 2)
		{
			if(txtSortDateIcon.getText().toString().equals(getString(R.string.icon_sortasc)))
			{
				getListViewCriteria().setSortAsc(true);
				txtSortDateIcon.setText(getString(R.string.icon_sortdesc));
			}
			else
			{
				getListViewCriteria().setSortAsc(false);
				txtSortDateIcon.setText(getString(R.string.icon_sortasc));
			}
			util.setFontAwesome(txtSortDateIcon);
		}
		
		contactSortDialog.dismiss();
		reloadContactListView();
	}
	
	public void performFilter()
	{
		// Built once. Each customer type gets a checkbox tagged with its code and checked at the
		// start, followed by an OK button.
		if(contactFilterDialog == null)
		{
			if(customerTypes == null)// on startup this is null
				customerTypes = customerTypeDataSource.getAllCustomerType();
			
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams
				    (LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			
			contactFilterDialog = viewUtil.createDialog(R.layout.dialog_contactfilter, languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contactfilter"), true);
			LinearLayout ll_dialog_filter = (LinearLayout) contactFilterDialog.findViewById(R.id.ll_dialog_filter);
			TextView tv_dialog_filter_title = (TextView) contactFilterDialog.findViewById(R.id.tv_dialog_filter_title);
			tv_dialog_filter_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "customertype"));
			for(int i = 0; i < customerTypes.size(); ++i)
			{
				CheckBox chkCustType = new CheckBox(getActivity());
				chkCustType.setLayoutParams(lparams);
				chkCustType.setText(customerTypes.get(i).getCtName());
				chkCustType.setTag(customerTypes.get(i).getCode());
				chkCustType.setChecked(true);
				ll_dialog_filter.addView(chkCustType);
			}
			
			Button dialogButton = new Button(getActivity());
			// The button width is taken from the slidingmenu_offset dimension.
			dialogButton.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.slidingmenu_offset), LinearLayout.LayoutParams.WRAP_CONTENT));
			dialogButton.setText("Ok");
			dialogButton.setTextColor(Color.WHITE);
			dialogButton.setBackgroundResource(R.drawable.selector_button_login);
			
			ll_dialog_filter.addView(dialogButton);
			
			dialogButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LinearLayout ll_dialog_filter = (LinearLayout) contactFilterDialog.findViewById(R.id.ll_dialog_filter);
					int childCount = ll_dialog_filter.getChildCount();
					// Only checked boxes count. Example: with codes 1, 2 and 3 and code 2
					// unchecked, the criteria become ["1", "3"]; with none checked, an empty list
					// is passed on.
					List<String> selectedCustType = new ArrayList<String>();
					for(int i = 0; i < childCount; i++)
					{
						View childView = ll_dialog_filter.getChildAt(i);
						if(childView instanceof CheckBox)
						{
							CheckBox chkCustType = (CheckBox)childView;
							if(chkCustType.isChecked())
							{
								selectedCustType.add(String.valueOf(chkCustType.getTag()));
							}
						}
					}
					
					getListViewCriteria().setCustomerListType(selectedCustType);
					reloadContactListView();
					
					contactFilterDialog.dismiss();
				}
			});
		}
		
		contactFilterDialog.show();
	}
	
	public void resetFilterSelection()
	{
		// Does nothing until performFilter has built the dialog; after that it rechecks every box,
		// restores all codes and reloads.
		if(contactFilterDialog != null)
		{
			// every type checked again, as the dialog starts
			LinearLayout ll_dialog_filter = (LinearLayout) contactFilterDialog.findViewById(R.id.ll_dialog_filter);
			List<String> allCustType = new ArrayList<String>();
			for(int i = 0; i < ll_dialog_filter.getChildCount(); i++)
			{
				if(ll_dialog_filter.getChildAt(i) instanceof CheckBox)
				{
					CheckBox chkCustType = (CheckBox) ll_dialog_filter.getChildAt(i);
					chkCustType.setChecked(true);
					allCustType.add(String.valueOf(chkCustType.getTag()));
				}
			}
			getListViewCriteria().setCustomerListType(allCustType);
			reloadContactListView();
		}
	}
	
	/**
	 * Supplies the data sendMultipleEmail needs to build a price email when requestFrom is
	 * REQUEST_MAIL_PRICE.
	 */
	public void setPriceEstimateData(ArrayList<FeeType> feeTypeList, String modelVariantName, int requestFrom)
	{
		this.feeTypeList = feeTypeList;
		this.modelVariantName = modelVariantName;
		this.requestFrom = requestFrom;
	}

	public void setListViewCriteria(Customer criteria)
	{
		// Must not be null, because reloadContactListView reads its sort field.
		listViewCriteria = criteria;
		reloadContactListView();
	}
	
	@Override
	// This is called when waterfall is calling
	public void onWaterfall(Object... args)
	{
		// args[0] must be the event name string; names not listed below are ignored.
		String eventType = (String) args[0];
		
		if(eventType.equals("add"))
		{
			startActivityForResult(new Intent(getActivity(), EditContactActivity.class), REQUEST_CODE_ADD);
		}
		else if(eventType.equals("sort"))
		{
			performSort();
		}
		else if(eventType.equals("filter"))
		{
			performFilter();
		}
		else if(eventType.equals("contact reset filter"))
		{
			resetFilterSelection();
		}
		else if(eventType.equals("refresh"))
		{
			refreshAfterSync();
			resetFilterSelection();
		}
		else if(eventType.equals("groupSms"))
		{
			// Passes the current criteria so the selection screen lists the same customers. The
			// group type extra is added only together with the criteria.
			Intent intent = new Intent(getActivity(), SelectContactActivity.class);
			if(listViewCriteria != null)
			{
				intent.putExtra(SEND_GROUP, listViewCriteria);
				intent.putExtra(SEND_GROUP_TYPE_KEY, SEND_GROUP_TYPE_SMS);
			}
			startActivity(intent);
		}
		else if(eventType.equals("groupEmail"))
		{
			Intent intent = new Intent(getActivity(), SelectContactActivity.class);
			if(listViewCriteria != null)
			{
				intent.putExtra(SEND_GROUP, listViewCriteria);
				intent.putExtra(SEND_GROUP_TYPE_KEY, SEND_GROUP_TYPE_EMAIL);
			}
			startActivity(intent);
		}
	}
	
	public void waterfall(View view)
	{
		switch(view.getId())
		{
			case R.id.btn_fa_refresh:
				// Resets to an empty criteria, with no type list and no sort field, so the reload
				// shows alphabetic separators.
				listViewCriteria = new Customer();
				reloadContactListView();
				break;
		}
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		// clear the support library's child fragment manager so a re-attach starts fresh
		try
		{
			// Uses reflection on the support Fragment's private field. If the field is not found
			// or cannot be set, the exception is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
