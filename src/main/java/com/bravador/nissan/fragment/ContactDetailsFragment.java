/*
 * Shows one customer's saved record read-only and turns taps on its phone and e-mail values into
 * logged dial, SMS or mail actions. onCreateView binds every view, fills labels from
 * LanguageRepository for the current locale and builds CONTACT_TYPE; onResume then calls setProp,
 * which hides the four contact rows and runs LoadCustomerNoteContactTask for the id stored under
 * "selcustid" in the "TCHONGPORTAL" preferences. The task's background step loads the customer,
 * its contact infos, notes and lookup lists into fields, and its onPostExecute step copies them
 * into the views, so reads of those fields are only meaningful after a load has finished. A
 * contact tap fills the shared customerLog, which saveCustomerLogAndFire stores before starting
 * the matching intent. The host drives the fragment through onWaterfall ("edit" or "refresh") and
 * delCustomer.
 */
package com.bravador.nissan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravador.nissan.activity.EditContactActivity;
import com.bravador.nissan.activity.PhotoActivity;
import com.bravador.nissan.db.CurrentVehicleDataSource;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.db.CustomerLostDataSource;
import com.bravador.nissan.db.CustomerTypeDataSource;
import com.bravador.nissan.db.DistrictDataSource;
import com.bravador.nissan.db.LeadSourceDataSource;
import com.bravador.nissan.db.ProvinceDataSource;
import com.bravador.nissan.domain.ContactInfo;
import com.bravador.nissan.domain.CurrentVehicle;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.CustomerLog;
import com.bravador.nissan.domain.CustomerLost;
import com.bravador.nissan.domain.CustomerType;
import com.bravador.nissan.domain.District;
import com.bravador.nissan.domain.LeadSource;
import com.bravador.nissan.domain.Note;
import com.bravador.nissan.domain.Province;
import com.bravador.util.ContactManager;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.User;
import com.solvotra.tcmaps.fragment.MyBaseFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.UserLoginService;
import com.tcsvn.tcmaps.R;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

public class ContactDetailsFragment extends MyBaseFragment {


    /**
     * Labels indexed by contact info type code: 0 is empty, 1 home, 2 work, 3 mobile, 4 "Email", 5
     * "Fax", 6 other. onPostExecute uses it forward to caption contact rows and contactLongClick
     * uses it backward to turn a caption into a type, so the positions must match the stored type
     * codes.
     */
    private String []CONTACT_TYPE;
    /**
     * Reference to this fragment, used inside the task's onPostExecute to reach getActivity().
     */
    private ContactDetailsFragment self = this;
    private TextView title,name,leadno,custno,addr1,addr2,addr3,addr4,postal,state,city,occupation,privateNote,publicNote,mainCauses,salesLostTo,txt_cur_vehicle_detail;
    private TextView txt_lbl_addr1,txt_lbl_addr2,txt_lbl_addr3,txt_lbl_addr4,txt_lbl_postal,txt_lbl_state,txt_lbl_city,txt_lbl_occupation,txt_lbl_private_note,txt_lbl_public_note,txt_lbl_maincauses,txt_lbl_saleslostto;
    private CheckBox chkDisplayContactCustomer,chkDisplayContactLead,chkDisplayContactHot,chkDisplayContactWarm,chkDisplayContactLost,chkCustomerType;
    private LinearLayout row_contact_1,row_contact_2,row_contact_3,row_contact_4,lytPdpa,lytNewsletter;
    private CheckBox chkNickname, chkFullname, chkPdpa, chkNewsletter;
    private TextView contactType1,contact1,contactType2,contact2,contactType3,contact3,contactType4,contact4,nickName,preferredBranchLabel,preferredBranch,tv_cust_detail_title,txt_cur_vehicle,tv_contact_other,tv_contact_detail_title;
    private TextView txt_lbl_leadno,  txt_lbl_custno,  txt_lbl_name,  txt_lbl_nickname,  txt_lbl_dob,  txt_lbl_lead_source,  txt_lbl_custtype,  txt_lbl_cur_vehicle;
    private LanguageRepository languageRepository;
    /**
     * Lookup lists filled by LoadCustomerNoteContactTask.doInBackground and read in onPostExecute
     * to turn the customer's stored codes into display names.
     */
    private List<CustomerType> customerTypes;
    private List<CurrentVehicle> currentVehicles;
    private List<Province> provinces;
    private List<CustomerLost> customerLosts;
    private List<District> districts;
    private TextView leadSource;
    /**
     * Singleton data sources fetched in onCreateView; the load task dereferences them, so it needs
     * onCreateView to have run first.
     */
    private CustomerTypeDataSource customerTypeDataSource = null;
    private ProvinceDataSource provinceDataSource = null;
    private DistrictDataSource districtDataSource = null;
    private CurrentVehicleDataSource currentVehicleDataSource = null;
    private CustomerLostDataSource customerLostDataSource = null;
    /**
     * Set in delCustomer and setProp rather than onCreateView; the load task and
     * saveCustomerLogAndFire read it.
     */
    private CustomerDataSource custDataSource = null;
    private SharedPreferences prefs = null;
    private TextView tvDob;
    private ImageView imgDisplayContactPhoto, imgDisplayContactNoPhoto;

    /**
     * Customer on screen; replaced by the load task only when its lookup finds a match, and read
     * by delCustomer and contactLongClick.
     */
    private Customer selCustomer = null;
    /**
     * Null when the last load found no notes or contact infos; otherwise arrays in the order the
     * data source returned them.
     */
    private Note[] selCustNotes = null;
    private ContactInfo[] selCustContactInfos = null;
    private FileUtil fileUtil;
    private User currentUser;
    /**
     * Pending call, SMS or e-mail log built by contactLongClick and finished either there or by a
     * choice in the mobileTextTapped dialog, then saved by saveCustomerLogAndFire.
     */
    private CustomerLog customerLog = null;
    private View contextView;
    /**
     * Set by waterfall and onWaterfall; onWaterfall uses it to build the edit intent and read
     * preferences.
     */
    private Context context;
    private MyApplication app;


    /**
     * Deletes the shown customer from the local database, removes its device contact by raw id,
     * and writes a log with type 5 for it. When no load has finished yet, selCustomer is looked up
     * from the "selcustid" preference; if nothing matches, get(0) throws and, like any other
     * failure here, is only logged. The host activity is finished in every case, because finish()
     * sits after the catch block.
     */
    public void delCustomer(Activity activity){
        try{
        	custDataSource = CustomerDataSource.getInstance(activity);
            if(selCustomer==null){
                prefs = activity.getSharedPreferences("TCHONGPORTAL", Context.MODE_PRIVATE);
                Customer custCriteria = new Customer();
                custCriteria.setIdtCustomer(prefs.getString("selcustid", ""));
                selCustomer = custDataSource.findCustomerByCriteria(custCriteria,null).get(0);
            }
            Log.d("NGY","ContactDetailsFagment.delCustomer(): selCustomer is null? "+(selCustomer==null)+", custDataSource is null? "+(custDataSource==null));
            // The database row is removed before the device contact, so a failure in the contact
            // step leaves the row deleted but skips the log.
            custDataSource.deleteCustomer(selCustomer.getIdtCustomer());
            ContactManager.deleteContact(activity.getContentResolver(), selCustomer.getRawid());
            CustomerLog customerLog = new CustomerLog();
            customerLog.setCustomer(selCustomer.getIdtCustomer());
            customerLog.setLogtype(5);
            custDataSource.createCustomerLog(customerLog);
    		
    	} catch (Exception ex){
    		Log.e("NGY",ex.toString(),ex);
    		ex.printStackTrace();
    	}
        activity.finish();
    }
    
    
    /**
     * Inflates the layout, binds each view and sets every label for the current locale, but loads
     * no customer data; that happens when onResume calls setProp.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_contact_details, container, false);
		Log.d("NGY","Call ContactDetailsFragment.onCreateView "+new java.util.Date());
        app = ((MyApplication) getActivity().getApplication());
        fileUtil = FileUtil.getInstance(getActivity());
        imgDisplayContactNoPhoto = (ImageView)contextView.findViewById(R.id.imgDisplayContactNoPhoto);
        title = (TextView)contextView.findViewById(R.id.txt_title);
        name = (TextView)contextView.findViewById(R.id.txt_name);
        chkFullname = (CheckBox)contextView.findViewById(R.id.chk_fullname);
        nickName = (TextView)contextView.findViewById(R.id.txt_nickname);
        chkNickname = (CheckBox)contextView.findViewById(R.id.chk_nickname);
        leadno = (TextView)contextView.findViewById(R.id.txt_leadno);
        custno = (TextView)contextView.findViewById(R.id.txt_custno);
        chkDisplayContactCustomer = (CheckBox)contextView.findViewById(R.id.chkDisplayContactCustomer);
        chkDisplayContactLead = (CheckBox)contextView.findViewById(R.id.chkDisplayContactLead);
        chkDisplayContactHot = (CheckBox)contextView.findViewById(R.id.chkDisplayContactHot);
        chkDisplayContactWarm = (CheckBox)contextView.findViewById(R.id.chkDisplayContactWarm);

        chkPdpa = (CheckBox) contextView.findViewById(R.id.chk_pdpa);
        chkNewsletter = (CheckBox) contextView.findViewById(R.id.chk_newsletter);
        
        addr1 = (TextView)contextView.findViewById(R.id.txt_addr1);
        addr2 = (TextView)contextView.findViewById(R.id.txt_addr2);
        addr3 = (TextView)contextView.findViewById(R.id.txt_addr3);
        addr4 = (TextView)contextView.findViewById(R.id.txt_addr4);
        postal = (TextView)contextView.findViewById(R.id.txt_postal);
        state = (TextView)contextView.findViewById(R.id.txt_state);
        city = (TextView)contextView.findViewById(R.id.txt_city);
        occupation = (TextView)contextView.findViewById(R.id.txt_occupation);
        contactType1 = (TextView)contextView.findViewById(R.id.txt_contact_type_1);
        contact1 = (TextView)contextView.findViewById(R.id.txt_contact_1);
        // All four contact value views share contactLongClick as an ordinary click listener; it
        // tells them apart by view id.
        contact1.setOnClickListener(contactLongClick);
        contactType2 = (TextView)contextView.findViewById(R.id.txt_contact_type_2);
        contact2 = (TextView)contextView.findViewById(R.id.txt_contact_2);
        contact2.setOnClickListener(contactLongClick);
        contactType3 = (TextView)contextView.findViewById(R.id.txt_contact_type_3);
        contact3 = (TextView)contextView.findViewById(R.id.txt_contact_3);
        contact3.setOnClickListener(contactLongClick);
        contactType4 = (TextView)contextView.findViewById(R.id.txt_contact_type_4);
        contact4 = (TextView)contextView.findViewById(R.id.txt_contact_4);
        contact4.setOnClickListener(contactLongClick);
        preferredBranchLabel =(TextView)contextView.findViewById(R.id.txt_lbl_preferred_branch);
        preferredBranch =(TextView)contextView.findViewById(R.id.txt_preferred_branch);
        privateNote = (TextView)contextView.findViewById(R.id.txt_private_note);
        publicNote = (TextView)contextView.findViewById(R.id.txt_public_note);
        mainCauses = (TextView)contextView.findViewById(R.id.txt_maincauses);
        salesLostTo = (TextView)contextView.findViewById(R.id.txt_saleslostto);
        row_contact_1 = (LinearLayout)contextView.findViewById(R.id.row_contact_1);
        row_contact_2 = (LinearLayout)contextView.findViewById(R.id.row_contact_2);
        row_contact_3 = (LinearLayout)contextView.findViewById(R.id.row_contact_3);
        row_contact_4 = (LinearLayout)contextView.findViewById(R.id.row_contact_4);
        lytPdpa = (LinearLayout) contextView.findViewById(R.id.lyt_pdpa);
        lytNewsletter = (LinearLayout) contextView.findViewById(R.id.lyt_newsletter);
        leadSource = (TextView)contextView.findViewById(R.id.txt_lead_source);
        txt_cur_vehicle_detail = (TextView)contextView.findViewById(R.id.txt_cur_vehicle_detail);

        txt_lbl_leadno = (TextView)contextView.findViewById(R.id.txt_lbl_leadno);
        txt_lbl_custno = (TextView)contextView.findViewById(R.id.txt_lbl_custno);
        txt_lbl_name = (TextView)contextView.findViewById(R.id.txt_lbl_name);
        txt_lbl_nickname = (TextView)contextView.findViewById(R.id.txt_lbl_nickname);
        txt_lbl_dob = (TextView)contextView.findViewById(R.id.txt_lbl_dob);
        txt_lbl_lead_source = (TextView)contextView.findViewById(R.id.txt_lbl_lead_source);
        txt_lbl_custtype = (TextView)contextView.findViewById(R.id.txt_lbl_custtype);
        txt_lbl_addr1 = (TextView)contextView.findViewById(R.id.txt_lbl_addr1);
        txt_lbl_addr2 = (TextView)contextView.findViewById(R.id.txt_lbl_addr2);
        txt_lbl_addr3 = (TextView)contextView.findViewById(R.id.txt_lbl_addr3);
        txt_lbl_addr4 = (TextView)contextView.findViewById(R.id.txt_lbl_addr4);
        txt_lbl_postal = (TextView)contextView.findViewById(R.id.txt_lbl_postal);
        txt_lbl_state = (TextView)contextView.findViewById(R.id.txt_lbl_state);
        txt_lbl_city = (TextView)contextView.findViewById(R.id.txt_lbl_city);
        txt_lbl_occupation = (TextView)contextView.findViewById(R.id.txt_lbl_occupation);
        txt_lbl_private_note = (TextView)contextView.findViewById(R.id.txt_lbl_private_note);
        txt_lbl_public_note = (TextView)contextView.findViewById(R.id.txt_lbl_public_note);
        txt_lbl_saleslostto = (TextView)contextView.findViewById(R.id.txt_lbl_saleslostto);
        txt_lbl_maincauses = (TextView)contextView.findViewById(R.id.txt_lbl_maincauses);

        languageRepository = new LanguageRepository(getActivity());


        tv_contact_other=(TextView)contextView.findViewById(R.id.tv_contact_other);
        tv_contact_detail_title=(TextView)contextView.findViewById(R.id.tv_contact_detail_title);

        tv_cust_detail_title=(TextView)contextView.findViewById(R.id.tv_cust_detail_title);

        txt_cur_vehicle = (TextView)contextView.findViewById(R.id.txt_cur_vehicle);

        txt_lbl_cur_vehicle =(TextView) contextView.findViewById(R.id.txt_lbl_cur_vehicle);

        // Order matters: index i is the caption for contact info type i. "Email" and "Fax" are
        // fixed strings while the other entries come from the language table; row 1 is captioned
        // with the home label, so matching that caption in contactLongClick gives back 1.
        CONTACT_TYPE = new String[]{"",languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_home"),languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_work"),languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_mobile"),"Email","Fax",languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_other_title")};

        tv_contact_other.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_other_title"));
        tv_contact_detail_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_detail_title"));
        tv_cust_detail_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_detail"));

        txt_lbl_leadno.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"contact_lead_no"));
        txt_lbl_custno.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"contact_cust_no"));
        txt_lbl_name.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_full_name"));
        txt_lbl_nickname.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_nick_name"));
        txt_lbl_dob.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_dob"));
        txt_lbl_lead_source.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_lead_source"));
        txt_lbl_custtype.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_type"));
        txt_lbl_addr1.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_address_1"));
        txt_lbl_addr2.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_address_2"));
        txt_lbl_addr3.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_address_3"));
        txt_lbl_addr4.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_address_4"));
        txt_lbl_postal.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_postal"));
        txt_lbl_state.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_district"));
        txt_lbl_city.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_city"));
        txt_lbl_occupation.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_occupation"));
        txt_lbl_private_note.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_private_note"));
        txt_lbl_public_note.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_public_note"));
        txt_lbl_saleslostto.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_sale_lost"));
        txt_lbl_maincauses.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_main_cost"));
        txt_lbl_cur_vehicle.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"contactcurrentvehicle"));


        customerTypeDataSource = CustomerTypeDataSource.getInstance(getActivity());
        provinceDataSource = ProvinceDataSource.getInstance(getActivity());
        districtDataSource = DistrictDataSource.getInstance(getActivity());
        currentVehicleDataSource = CurrentVehicleDataSource.getInstance(getActivity());
        customerLostDataSource = CustomerLostDataSource.getInstance(getActivity());

        // Rows stay hidden until onPostExecute shows the ones for which a contact info exists.
        row_contact_1.setVisibility(View.GONE);
        row_contact_2.setVisibility(View.GONE);
        row_contact_3.setVisibility(View.GONE);
        row_contact_4.setVisibility(View.GONE);
        chkDisplayContactLost = (CheckBox)contextView.findViewById(R.id.chkDisplayContactLost);
        chkCustomerType = (CheckBox)contextView.findViewById(R.id.chkCustomerType);
        tvDob = (TextView)contextView.findViewById(R.id.txt_dob);
        imgDisplayContactPhoto = (ImageView)contextView.findViewById(R.id.imgDisplayContactPhoto);
        
        // Opens the displayed photo full-size: the current bitmap is re-encoded as JPEG at quality
        // 100 and passed as the "photo" byte array extra to PhotoActivity. Nothing happens when
        // the view has no bitmap set.
        imgDisplayContactPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BitmapDrawable bd = (BitmapDrawable)imgDisplayContactPhoto.getDrawable();
				if (bd != null && bd.getBitmap() != null){
					Intent intent = new Intent(getActivity(),PhotoActivity.class);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] photoBytes = baos.toByteArray();
					intent.putExtra("photo", photoBytes);
					startActivity(intent);
				}
			}
        });
        chkDisplayContactCustomer.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cust_chk_cust"));


        // Roles 6 and 12 also see the preferred branch, PDPA and newsletter fields
        if(UserLoginService.getCurrentUser(getActivity()).getRole()==6||UserLoginService.getCurrentUser(getActivity()).getRole()==12) {
            preferredBranchLabel.setVisibility(View.VISIBLE);
            preferredBranch.setVisibility(View.VISIBLE);
            lytPdpa.setVisibility(View.VISIBLE);
            lytNewsletter.setVisibility(View.VISIBLE);
        }
        return contextView;
    }

    /**
     * Reloads the selected customer. The getActivity() check skips the work when the fragment is
     * detached, for example when a "refresh" event arrives then, and the row null checks cover a
     * call before onCreateView has bound the views. Hiding all four rows first means a contact
     * type removed since the previous load does not stay visible, since onPostExecute only turns
     * rows on.
     */
    public void setProp(){
    	if (this.getActivity()!=null){
            if(row_contact_1!=null) {
                row_contact_1.setVisibility(View.GONE);
            }
            if(row_contact_2!=null) {
                row_contact_2.setVisibility(View.GONE);
            }
            if(row_contact_3!=null) {
                row_contact_3.setVisibility(View.GONE);
            }
            if(row_contact_4!=null) {
                row_contact_4.setVisibility(View.GONE);
            }
            custDataSource = CustomerDataSource.getInstance(getActivity());
            prefs = getActivity().getSharedPreferences("TCHONGPORTAL", Context.MODE_PRIVATE);
            LoadCustomerNoteContactTask loadTask = new LoadCustomerNoteContactTask(getActivity());
            // Runs on the thread pool instead of the default serial executor, so it does not queue
            // behind other AsyncTasks; each call starts a new task, and overlapping tasks write
            // the same fields. A missing id becomes an empty string and finds no customer.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,prefs.getString("selcustid", ""));
    	}
    }
    
    /**
     * Reloads on every resume, so returning from EditContactActivity shows the edited data.
     */
    @Override
    public void onResume() {
        super.onResume();
		Log.d("NGY","Call ContactDetailsFragment.onResume "+new java.util.Date() );      
        this.setProp();
    }
    
    /**
     * Only stores the activity as this fragment's context.
     */
    public void waterfall(Activity context, View view){
    	this.context = context;
    }
    
    /**
     * Host event entry: args[0] is the event name and args[1] the host activity. "edit" opens
     * EditContactActivity for the stored customer id unless the "contact is syncing" preference is
     * true, in which case a toast asks the user to wait; "refresh" reloads through setProp; any
     * other name is ignored.
     */
    @Override
	public void onWaterfall(Object... args) {
		String eventType = (String)args[0];
		Activity activity = (Activity)args[1];
		this.context = (Context)args[1];
		if (eventType.equals("edit")){
			// The event can arrive before onCreateView has set fileUtil, so it is created here on
			// demand.
			if (fileUtil==null){
				fileUtil = FileUtil.getInstance(activity);
			}
			// The false default means a flag that was never written allows editing.
			boolean isContactSyncing = (Boolean)fileUtil.getPreference("contact is syncing", Boolean.valueOf(false));
			if (!isContactSyncing){
				Intent intent = new Intent(context, EditContactActivity.class);
	            SharedPreferences prefs = this.context.getSharedPreferences("TCHONGPORTAL", Context.MODE_PRIVATE);
	            intent.putExtra("selCustomer", prefs.getString("selcustid", ""));
	            // Started from the host activity with request code 1, so the result is delivered
	            // to that activity rather than to this fragment.
	            activity.startActivityForResult(intent, 1);
			} else {
				Toast.makeText(activity, "Wait for sync to complete.", Toast.LENGTH_SHORT).show();
			}
		} else if (eventType.equals("refresh")){
			this.setProp();
		}
	}
    
    /**
     * Turns a tap on a contact value into an action. The row's caption is matched against
     * CONTACT_TYPE to recover the type code: 1 (home) or 2 (work) gives a call log, 4 ("Email")
     * gives an e-mail log, and 3 (mobile) opens a dialog to pick call or SMS. For example, tapping
     * row 2, captioned with the work label, finds index 2, so a log with type 1 is saved and the
     * dialer opens with that number.
     */
    private View.OnClickListener contactLongClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int type = 0;
			String val = null;
			String caption = null;
			switch (v.getId()){
			case R.id.txt_contact_1:
				caption = contactType1.getText().toString();
				val = contact1.getText().toString();
				break;
			case R.id.txt_contact_2:
				caption = contactType2.getText().toString();
				val = contact2.getText().toString();
				break;
			case R.id.txt_contact_3:
				caption = contactType3.getText().toString();
				val = contact3.getText().toString();
				break;
			case R.id.txt_contact_4:
				caption = contactType4.getText().toString();
				val = contact4.getText().toString();
				break;
			default:
				break;
			}
			// The first equal entry wins, so two identical labels would both map to the lower
			// index; an empty caption matches index 0 and is ignored below.
			for (int i=0;i<CONTACT_TYPE.length;i++){
				if (CONTACT_TYPE[i].equals(caption)){
					type = (int)i;
					break;
				}
			}
			// type is tested first, so the null val left by the default branch (no caption set) is
			// never trimmed.
			if (type > 0 && !val.trim().equals("")){
				customerLog = new CustomerLog();
				customerLog.setCreatedDate(new Date().getTime());
				customerLog.setDesp(val);
				// Relies on selCustomer being set by a finished load; rows only become visible in
				// onPostExecute.
				customerLog.setCustomer(selCustomer.getIdtCustomer());
				switch (type){
				case 1:
				case 2:
					customerLog.setLogtype(1);
					break;
				case 3:
					// The mobile case returns without saving; the log is saved only after the
					// dialog sets its type, and not at all if the dialog is dismissed.
					mobileTextTapped();
					return;
				case 4:
					customerLog.setLogtype(3);
					break;
				}
				saveCustomerLogAndFire();
			}
		}
    };
    
    /**
     * Stores customerLog with event type 1 and only then starts the intent for its log type, so
     * the log is kept even if launching fails; any exception is just logged. Types other than 1 to
     * 3 are stored without an action.
     */
    private void saveCustomerLogAndFire(){
    	try {
    		customerLog.setEventtype(1);
    		custDataSource.createCustomerLog(customerLog);
			// 1 = call, 2 = SMS, 3 = e-mail
			switch (customerLog.getLogtype()){
			case 1:{
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in, for example
				// "tel:0123456789", and leaves placing the call to the user.
				callIntent.setData(Uri.parse("tel:" + customerLog.getDesp()));
				this.startActivity(callIntent);
				break;
			}
			case 2:{
				MyUtil util = MyUtil.getInstance(this.getActivity());
				// Sends through MyUtil with an empty message body.
				util.sendSms(customerLog.getDesp(),"");
				break;
			}
			case 3:{
				// The recipient goes in EXTRA_EMAIL and the message/rfc822 type limits the chooser
				// to apps that handle mail.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setData(Uri.parse("mailto:"));
				String [] to = new String[]{customerLog.getDesp()};
				sendIntent.putExtra(Intent.EXTRA_EMAIL, to);
		        sendIntent.setType("message/rfc822");
		        this.startActivity(Intent.createChooser(sendIntent, "Email"));
				break;
			}
			}
		} catch (Exception ex){
			Log.e("NGY", "ContactDetailsFragment.saveCustomerLogAndFire: "+ex.toString(),ex);
		}
    }
    
    /**
     * Shows a dialog with call and SMS rows for a mobile number. Each row sets the log type on the
     * already prepared customerLog (1 for call, 2 for SMS), saves and fires it, then closes the
     * dialog.
     */
    private void mobileTextTapped() {
    	MyUtil util = MyUtil.getInstance(this.getActivity());
    	final Dialog actionTypeDialog = new Dialog(this.getActivity());
    	actionTypeDialog.setContentView(R.layout.dialog_actiontype);
    	actionTypeDialog.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"chooseaction"));
    	TextView txtCallIcon = (TextView)actionTypeDialog.findViewById(R.id.txtCallIcon);
    	TextView txtSmsIcon = (TextView)actionTypeDialog.findViewById(R.id.txtSmsIcon);
    	util.setFontAwesome(txtCallIcon);
    	util.setFontAwesome(txtSmsIcon);
		LinearLayout rowActionCall = (LinearLayout)actionTypeDialog.findViewById(R.id.rowActionCall);
		rowActionCall.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				customerLog.setLogtype(1);
				saveCustomerLogAndFire();
				actionTypeDialog.dismiss();
			}
		});
		LinearLayout rowActionSms = (LinearLayout)actionTypeDialog.findViewById(R.id.rowActionSms);
		rowActionSms.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				customerLog.setLogtype(2);
				saveCustomerLogAndFire();
				actionTypeDialog.dismiss();
			}
		});
    	actionTypeDialog.show();
	}


    /**
     * Loads the customer selected by the id parameter together with its contact infos, notes and
     * all lookup lists. doInBackground writes the fragment fields on a worker thread and
     * onPostExecute reads them on the UI thread, so the views are only touched after the load
     * completes.
     */
    private class LoadCustomerNoteContactTask extends AsyncTask<String,Void,String> {
    	/**
    	 * Used in onPostExecute to read the default lead source code resources.
    	 */
    	Context mContext;
    	
    	LoadCustomerNoteContactTask(Context c){
    		this.mContext = c;
    	}
    	
        @Override
        public String doInBackground(String... params) {
            String id=params[0];

            Customer custCriteria = new Customer();
            custCriteria.setIdtCustomer(id);
            List<Customer> customers = custDataSource.findCustomerByCriteria(custCriteria, null);

            // When no customer has the id, selCustomer keeps whatever it held before, so
            // onPostExecute may redraw the previous customer or skip everything if none was
            // loaded.
            if(customers.size()>0){
                selCustomer = customers.get(0);
            }
            ContactInfo contactInfoCriteria = new ContactInfo();
            contactInfoCriteria.setCustomer(id);
            List<ContactInfo> contactInfos = custDataSource.findContactInfoByCriteria(contactInfoCriteria, null);
            // Reset before each query so that a customer with no contact infos or notes shows none
            // instead of data from the last load.
            selCustContactInfos = null;
            if(contactInfos!=null && contactInfos.size()>0){
                selCustContactInfos = contactInfos.toArray(new ContactInfo[contactInfos.size()]);
            }
            Note noteCriteria = new Note();
            noteCriteria.setCustomer(id);
            List<Note> notes = custDataSource.findNoteByCriteria(noteCriteria, null);
            selCustNotes = null;
            if(notes!=null && notes.size()>0){
                selCustNotes = notes.toArray(new Note[notes.size()]);
            }

            // The full lookup lists are reloaded on each run rather than kept between loads.
            customerTypes = customerTypeDataSource.getAllCustomerType();
            currentVehicles = currentVehicleDataSource.getAllCurrentVehicle();
            provinces = provinceDataSource.getAllProvince();
            customerLosts = customerLostDataSource.getAllSaleLost();
            districts = districtDataSource.getAllDistrict();


            // The result string is not read by onPostExecute.
            return "ok";
        }

        @Override
        public void onPostExecute(String msg){
        	Log.d("NGY","ContactDetailsFarment.setProp: selCustomer is null: "+(selCustomer==null)+", imgDisplayContactPhoto is null: "+(imgDisplayContactPhoto==null));
        	if (selCustomer!=null){
        		// The photo is a Base64 string decoded to a bitmap; an empty or null value shows
        		// the placeholder image instead.
        		if (selCustomer.getPhoto()!=null && !selCustomer.getPhoto().equals("")){
        			byte[] decodedString = Base64.decode(selCustomer.getPhoto(), Base64.DEFAULT);
        			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		            imgDisplayContactPhoto.setImageBitmap(decodedByte);
		            imgDisplayContactNoPhoto.setVisibility(View.GONE);
		            imgDisplayContactPhoto.setVisibility(View.VISIBLE);
        		} else {
        			imgDisplayContactPhoto.setVisibility(View.GONE);
        			imgDisplayContactNoPhoto.setVisibility(View.VISIBLE);
        		}
                title.setText(selCustomer.getSalutation());
                name.setText(selCustomer.getFirstName());
                // The two checkboxes show the same flag inversely, so exactly one of full name and
                // nickname is checked.
                chkFullname.setChecked(!selCustomer.getUsePreferredName());
                nickName.setText(selCustomer.getPreferredName());
                chkNickname.setChecked(selCustomer.getUsePreferredName());
                leadno.setText(selCustomer.getVsmLeadNo());
                custno.setText(selCustomer.getVsmCustomerNo());

                // Customer type, current vehicle and sale-lost reason are numeric codes compared
                // with ==; the first list entry with the same code supplies the name.
                if(customerTypes!=null && customerTypes.size()>0){
                    for (int i=0;i<customerTypes.size();i++){
                        if (selCustomer.getCustomerTypeCode()==customerTypes.get(i).getCode()){
                            chkCustomerType.setText(customerTypes.get(i).getCtName());
                            break;
                        }
                    }
                }

                if(currentVehicles!=null && currentVehicles.size()>0){
                    for (int i=0;i<currentVehicles.size();i++){
                        if (selCustomer.getCurrentVehicle()==currentVehicles.get(i).getCode()){
                            txt_cur_vehicle.setText(currentVehicles.get(i).getName());
                            break;
                        }
                    }
                }

                txt_cur_vehicle_detail.setText(selCustomer.getCurrentVehicleDetail());

                addr1.setText(selCustomer.getAddress1());
                addr2.setText(selCustomer.getAddress2());
                addr3.setText(selCustomer.getAddress3());
                addr4.setText(selCustomer.getAddress4());
                postal.setText(selCustomer.getPostcode());

                // District and province codes are strings compared with equals; the district name
                // goes into the state view and the province name into the city view, matching the
                // cust_district and cust_city labels set in onCreateView.
                if(districts!=null && districts.size()>0 && !TextUtils.isEmpty(selCustomer.getCustomerDistrict())){
                    for (int i=0;i<districts.size();i++){
                        if (selCustomer.getCustomerDistrict().equals(districts.get(i).getCode())){
                            state.setText(districts.get(i).getName());
                            break;
                        }
                    }
                }
                if(provinces!=null && provinces.size()>0 && !TextUtils.isEmpty(selCustomer.getCustomerProvince())){
                    for (int i=0;i<provinces.size();i++){
                        if (selCustomer.getCustomerProvince().equals(provinces.get(i).getCode())){
                            city.setText(provinces.get(i).getName());
                            break;
                        }
                    }
                }

                occupation.setText(selCustomer.getOccupation());
                mainCauses.setText(selCustomer.getMainCauses());

                if(customerLosts!=null && customerLosts.size()>0){
                    for (int i=0;i<customerLosts.size();i++){
                        if (selCustomer.getIdtCustomerReasonLost()==customerLosts.get(i).getCode()){
                            salesLostTo.setText(customerLosts.get(i).getName());
                            break;
                        }
                    }
                }
                // These values are set for every role even though the views stay hidden unless
                // onCreateView made them visible.
                preferredBranch.setText(selCustomer.getPreferredBranchName(getActivity()));
                chkPdpa.setChecked(selCustomer.isPdpa());
                chkNewsletter.setChecked(selCustomer.isNewsletter());

                // Without a lead source, role 3 falls back to walk-in, roles 6 and 12 to event
                switch (UserLoginService.getCurrentUser(getActivity()).getRole()) {
                    // For any role other than 3, 6 or 12 the lead source view is not set. Each
                    // branch shows the name of the first LeadSource whose code matches, or leaves
                    // the view unchanged when there is none.
                    case 3:
                        if (selCustomer.getLeadSource() != null && !selCustomer.getLeadSource().equals("")) {
                            LeadSource leadSourceCriteria = new LeadSource();
                            leadSourceCriteria.setCode(selCustomer.getLeadSource());
                            List<LeadSource> list = LeadSourceDataSource.getInstance(self.getActivity()).findBean(leadSourceCriteria, null);
                            if (list != null && list.size() > 0) {
                                leadSource.setText(list.get(0).getName());
                            }
                        } else {
                            LeadSource leadSourceCriteria = new LeadSource();
                            leadSourceCriteria.setCode(mContext.getString(R.string.walkinleadsourcecode));
                            List<LeadSource> list = LeadSourceDataSource.getInstance(self.getActivity()).findBean(leadSourceCriteria, null);
                            if (list != null && list.size() > 0) {
                                leadSource.setText(list.get(0).getName());
                            }
                        }
                        break;
                    case 6:
                    case 12:
                        if (selCustomer.getLeadSource() != null && !selCustomer.getLeadSource().equals("")) {
                            LeadSource leadSourceCriteria = new LeadSource();
                            leadSourceCriteria.setCode(selCustomer.getLeadSource());
                            List<LeadSource> list = LeadSourceDataSource.getInstance(self.getActivity()).findBean(leadSourceCriteria, null);
                            if (list != null && list.size() > 0) {
                                leadSource.setText(list.get(0).getName());
                            }
                        } else {
                            LeadSource leadSourceCriteria = new LeadSource();
                            leadSourceCriteria.setCode(mContext.getString(R.string.eventleadsourcecode));
                            List<LeadSource> list = LeadSourceDataSource.getInstance(self.getActivity()).findBean(leadSourceCriteria, null);
                            if (list != null && list.size() > 0) {
                                leadSource.setText(list.get(0).getName());
                            }
                        }
                        break;
                }

                // A date of birth of 0 is treated as unset and leaves the view's current text.
                if (selCustomer.getDob()!=0){
                	tvDob.setText(EditContactActivity.SDF.format(new Date(selCustomer.getDob())));
                }
                // Each non-deleted contact info is underlined and placed in the fixed row for its
                // type 1 to 4 with caption CONTACT_TYPE[type]; other types have no row. When two
                // infos share a type, the later one in the array overwrites the earlier, so two
                // mobile numbers leave the second in row 3.
                ContactInfo[] contactInfos = selCustContactInfos;
                if(contactInfos!=null){
                    int row=0;
                    for (int i=0;i<contactInfos.length;i++) {
                    	ContactInfo contInfo = contactInfos[i];
                        if (!contInfo.isDeleted()) {
                        	SpannableString contentUnderline = new SpannableString(contInfo.getContactDetail());
                        	contentUnderline.setSpan(new UnderlineSpan(), 0, contentUnderline.length(), 0);
                            row++;
                            if(contInfo.getContactInfoType()==1){
                                row_contact_1.setVisibility(View.VISIBLE);
                                contactType1.setText(CONTACT_TYPE[contInfo.getContactInfoType()]);
                                contact1.setText(contentUnderline);
                            }
                            if(contInfo.getContactInfoType()==2){
                                row_contact_2.setVisibility(View.VISIBLE);
                                contactType2.setText(CONTACT_TYPE[contInfo.getContactInfoType()]);
                                contact2.setText(contentUnderline);
                            }
                            if(contInfo.getContactInfoType()==3){
                                row_contact_3.setVisibility(View.VISIBLE);
                                contactType3.setText(CONTACT_TYPE[contInfo.getContactInfoType()]);
                                contact3.setText(contentUnderline);
                            }
                            if(contInfo.getContactInfoType()==4){
                                row_contact_4.setVisibility(View.VISIBLE);
                                contactType4.setText(CONTACT_TYPE[contInfo.getContactInfoType()]);
                                contact4.setText(contentUnderline);
                            }
                        }
                    }
                }
                // Notes are cleared first so a removed note disappears; type 1 fills the public
                // note, type 2 the private one, a later note of the same type overwrites an
                // earlier one, and null details are skipped.
                publicNote.setText("");
                privateNote.setText("");
                if(selCustNotes!=null){
                    for (Note note:selCustNotes) {
                        if (note.getNoteType()==1) {
                        	if (note.getDetail()!=null){
                        		publicNote.setText(note.getDetail());
                        	}
                        }
                        if (note.getNoteType()==2) {
                        	if (note.getDetail()!=null){
                        		privateNote.setText(note.getDetail());
                        	}
                        }
                    }
                }
        	}
        }
    }

}
