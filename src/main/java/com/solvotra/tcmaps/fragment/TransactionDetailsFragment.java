/*
 * Shows one transaction's booking, vehicle and accessory details. onCreateView inflates the
 * layout, keeps references to the value TextViews and fills every heading and label with text
 * looked up by key for the current locale. The host then passes a Transaction to setData, which
 * fills the value fields and calls setAccessories to rebuild the accessory list from the
 * repository by booking id. setData must come after onCreateView, because the TextViews and the
 * accessory layout it writes to are only found there. onDetach clears the support Fragment's child
 * fragment manager by reflection.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.TransactionRepository;
import com.solvotra.tcmaps.db.dao.TranxAccessoryRepository;
import com.solvotra.tcmaps.db.domain.Transaction;
import com.solvotra.tcmaps.db.domain.TranxAccessory;
import com.solvotra.tcmaps.util.FileUtil;

import java.lang.reflect.Field;
import java.util.List;

public class TransactionDetailsFragment extends Fragment  { 

	/**
	 * Root view inflated in onCreateView; every view lookup below is made on it.
	 */
	private View contextView;
	private MyApplication app;
	private TransactionRepository transactionRepository;
	private TranxAccessoryRepository tranxAccessoryRepository;
	private LanguageRepository languageRepository;
	/**
	 * Last non-null transaction given to setData; setAccessories reads its booking id from here,
	 * so it must be set before that call.
	 */
	private Transaction transaction;
	private TextView txtBookno;
	private TextView txtBookDate;
	private TextView txtCustname;
	private TextView txtBookStatus;
	private TextView txtLocation;
	private TextView txtMovementType;
	private TextView txtModel;
	private TextView txtVariant;
	private TextView txtColor;
	private TextView txtRegno;
	private TextView txtRegDate;
	private TextView txtEngineno;
	private TextView txtChassisno;
	/**
	 * Container that setAccessories empties and refills with package headers and accessory rows.
	 */
	private LinearLayout lytAccessories;
	
	//dynamic language config text
	private TextView tv_trans_detail_title, 
		tv_trans_vehicle_detail_title, tv_trans_accessory_title,
		txt_lbl_book_no, txt_lbl_book_date, txt_lbl_custname, 
		txt_lbl_book_status, txt_lbl_location, txt_lbl_movement_type, 
		txt_lbl_model, txt_lbl_variant, txt_lbl_color, txt_lbl_reg_no,
		txt_lbl_reg_date, txt_lbl_engine_no, txt_lbl_chassis_no;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		app = (MyApplication) getActivity().getApplication();
		// Inflated with attachToRoot false: the fragment returns the view and the framework
		// attaches it to container.
		contextView = inflater.inflate(R.layout.fragment_transaction_details,
				container, false);  
		// Both repositories are built from the activity each time the view is created;
		// tranxAccessoryRepository is used later by setAccessories.
		transactionRepository = new TransactionRepository(getActivity());
		tranxAccessoryRepository = new TranxAccessoryRepository(getActivity());
		 
		// value fields
		txtBookno = (TextView) contextView.findViewById(R.id.txt_book_no);
		txtBookDate = (TextView) contextView.findViewById(R.id.txt_book_date);
		txtCustname = (TextView) contextView.findViewById(R.id.txt_custname);
		txtBookStatus = (TextView) contextView.findViewById(R.id.txt_book_status);
		txtLocation = (TextView) contextView.findViewById(R.id.txt_location);
		txtMovementType = (TextView) contextView.findViewById(R.id.txt_movement_type);
		txtModel = (TextView) contextView.findViewById(R.id.txt_model);
		txtVariant = (TextView) contextView.findViewById(R.id.txt_variant);
		txtColor = (TextView) contextView.findViewById(R.id.txt_color);
		txtRegno = (TextView) contextView.findViewById(R.id.txt_reg_no);
		txtRegDate = (TextView) contextView.findViewById(R.id.txt_reg_date);
		txtEngineno = (TextView) contextView.findViewById(R.id.txt_engine_no);
		txtChassisno = (TextView) contextView.findViewById(R.id.txt_chassis_no);
		
		// the accessories layout
		lytAccessories = (LinearLayout)contextView.findViewById(R.id.lyt_accessories);
		// Supplies every heading and label text below; each lookup passes the locale FileUtil
		// reports for the activity together with a fixed key.
		languageRepository = new LanguageRepository(getActivity());
		
		//header 
		tv_trans_detail_title = (TextView) contextView.findViewById(R.id.tv_trans_detail_title);  
		tv_trans_vehicle_detail_title = (TextView) contextView.findViewById(R.id.tv_trans_vehicle_detail_title); 
		tv_trans_accessory_title = (TextView) contextView.findViewById(R.id.tv_trans_accessory_title); 
		// The three section headings get their text from the repository by key, so their wording
		// changes with the stored text, not with the layout.
		tv_trans_detail_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_title"));
		tv_trans_vehicle_detail_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_vehicle"));
		tv_trans_accessory_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_accessory"));
		
		//labels
		txt_lbl_book_no = (TextView) contextView.findViewById(R.id.txt_lbl_book_no);
		txt_lbl_book_date = (TextView) contextView.findViewById(R.id.txt_lbl_book_date);
		txt_lbl_custname = (TextView) contextView.findViewById(R.id.txt_lbl_custname);
		txt_lbl_book_status = (TextView) contextView.findViewById(R.id.txt_lbl_book_status);
		txt_lbl_location = (TextView) contextView.findViewById(R.id.txt_lbl_location);
		txt_lbl_movement_type = (TextView) contextView.findViewById(R.id.txt_lbl_movement_type);
		txt_lbl_model = (TextView) contextView.findViewById(R.id.txt_lbl_model);
		txt_lbl_variant = (TextView) contextView.findViewById(R.id.txt_lbl_variant);
		txt_lbl_color = (TextView) contextView.findViewById(R.id.txt_lbl_color);
		txt_lbl_reg_no = (TextView) contextView.findViewById(R.id.txt_lbl_reg_no);
		txt_lbl_reg_date = (TextView) contextView.findViewById(R.id.txt_lbl_reg_date);
		txt_lbl_engine_no = (TextView) contextView.findViewById(R.id.txt_lbl_engine_no);
		txt_lbl_chassis_no = (TextView) contextView.findViewById(R.id.txt_lbl_chassis_no);
		
		//label texts in the current locale
		txt_lbl_book_no.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_book_no"));
		// Each label has its own key, and the locale is fetched again for every lookup rather than
		// once.
		txt_lbl_book_date.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_book_date"));
		txt_lbl_custname.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_cust_name"));
		txt_lbl_book_status.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_book_stt"));
		txt_lbl_location.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_location"));
		txt_lbl_movement_type.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_move_type"));
		txt_lbl_model.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_model"));
		txt_lbl_variant.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_variant"));
		txt_lbl_color.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_color"));
		txt_lbl_reg_no.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_regis_no"));
		txt_lbl_reg_date.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_regis_date"));
		txt_lbl_engine_no.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_engine_no"));
		txt_lbl_chassis_no.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_detail_chassis_no"));
		
		// Value fields keep their layout defaults until setData is called.
		return contextView; 
	}
	
	/**
	 * sets the data onto the view
	 */
	public void setData(Transaction t) {
		// A null transaction is only logged under tag "NISSAN"; the fields and the stored
		// transaction keep whatever the previous call set.
		if(t==null) {
			Log.d("NISSAN", "selected transaction is null");
		} else {
			// Stored before setAccessories runs, because that method reads the booking id from
			// this field.
			transaction = t;
			txtBookno.setText(t.getBookingNo());
			txtBookDate.setText(t.getBookingDate());
			txtCustname.setText(t.getCustomerName());
			txtBookStatus.setText(t.getBookingStatusDesc());
			txtLocation.setText(t.getLocation());
			txtMovementType.setText(t.getMovementType());
			txtModel.setText(t.getModel());
			// A variant of "no product" in any letter case, e.g. "No Product", shows as an empty
			// field; any other variant shows as it is.
			txtVariant.setText(t.getVariant().equalsIgnoreCase("no product") ? "" : t.getVariant());
			txtColor.setText(t.getColor());
			txtRegno.setText(t.getRegistrationNo());
			txtRegDate.setText(t.getRegistrationDate());
			txtEngineno.setText(t.getEngineNo());
			txtChassisno.setText(t.getChassisNo());
			
			// Accessories are rebuilt only after the fields are filled and the transaction is
			// stored.
			setAccessories(); 
		} 
	}

	/**
	 * Clears the accessory rows, then adds, for each package in repository order, a header and then that package's accessory
	 * rows. A package named "" gets no header, so its rows appear directly under the previous
	 * group.
	 */
	private void setAccessories() { 
		// Clearing first means a second setData call replaces the list instead of appending to the
		// previous transaction's rows.
		lytAccessories.removeAllViews();
		List<String> packages = tranxAccessoryRepository.findAllPackagesByBookingId(transaction.getBookingId()); 
		 
		for(String pkg : packages) {  
			// Example: packages ["Sport", "", "Comfort"] give the Sport header and rows, then the
			// unnamed package's rows with no header, then the Comfort header and rows.
			if(!pkg.equals("")) {
				// Inflated with no parent and added without explicit params, so the container
				// supplies the header's default layout params.
				View view = getActivity().getLayoutInflater().inflate(R.layout.listitem_tranx_accessory_header, null);
				TextView txtHeader = (TextView)view.findViewById(R.id.txt_simple_header);
				txtHeader.setText(pkg);
				lytAccessories.addView(view);
			}
			// One more query per package, so n packages cost n + 1 repository calls.
			List<TranxAccessory> accessories = tranxAccessoryRepository.findByBookingIdAndPackage(transaction.getBookingId(), pkg); 
			for(TranxAccessory acc : accessories) {  
				
		        View item = getActivity().getLayoutInflater().inflate(R.layout.listitem_tranx_accessory, null);
		                
		        TextView txtAccName = (TextView) item.findViewById(R.id.txt_simple);
		        txtAccName.setText(acc.getName());
		         
		        // Params start as a copy of the container's own params, then get full width,
		        // wrapped height and a 1-pixel bottom margin, leaving a 1-pixel gap below each
		        // row.
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lytAccessories.getLayoutParams()); 
		        params.setMargins(0, 0, 0, 1);
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				
				lytAccessories.addView(item, params);
			} 
		} 
	}

	/**
	 * After the normal detach, the support Fragment's private mChildFragmentManager is set to
	 * null, so a later getChildFragmentManager() builds a new manager instead of reusing the one
	 * tied to the detached activity.
	 */
	@Override 
	public void onDetach() {
	    super.onDetach();
	    try {
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        // If the field isn't found under that name or can't be written, the failure is
	        // rethrown unchecked and the detach crashes.
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
}
