/*
 * Lets the user add a new trade-in vehicle or edit one passed in through the intent, then saves it
 * for the selected customer and starts a sync. onCreate binds the views, fills the labels from
 * LanguageRepository for the current locale, reads the passed TradeIn in checkBundle, and then
 * pre-fills the form and the year spinner in setFormData. Both the OK button and the add menu item
 * lead to submitData, which runs validateFormData, builds a fresh TradeIn from the fields and
 * writes it through CustomerDataSource. selectedTradeIn is the shared state that decides edit
 * versus add throughout: pre-filling, spinner defaults, the title, the id and which date is
 * stamped.
 */
package com.bravador.nissan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.DataSyncPayload;
import com.bravador.nissan.domain.TradeIn;
import com.bravador.nissan.service.ContactSyncService;
import com.bravador.nissan.service.ContactsSyncAdapterService;
import com.bravador.util.Util;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.util.Date;
import java.util.List;

public class EditTradeInActivity extends SherlockFragmentActivity {
	private TextView txt_lbl_make,txt_lbl_model,txt_lbl_variant,txt_lbl_color,txt_lbl_note,txt_lbl_year,txt_lbl_offered_value,txt_lbl_cust_value;
	private EditText make,model,variant,color,note,offeredValue,custValue;
	/**
	 * Trade-in received in the "selected tradein" extra; null means a new record is being added.
	 */
	private TradeIn selectedTradeIn;
	private Button butContactUpdate,butContactUpdateCancel;
	private Button okButton;
	private Spinner yearSpinner;
	private Spinner makeSpinner;
	private MyUtil util;
	private FileUtil fileUtil;
	private BraratraViewUtil viewUtil;
	private CustomerDataSource customerDataSource = null;
	private MyApplication app;
	private LanguageRepository languageRepository;
	/**
	 * Action bar title; onCreate replaces this with the localized screen title, and checkBundle
	 * then overrides it with the edit title when a trade-in was passed.
	 */
	private String title = "Add Trade in";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tradein);
		
		app = (MyApplication) getApplication();
		util = MyUtil.getInstance(this);
		fileUtil = FileUtil.getInstance(this);
		viewUtil = BraratraViewUtil.getIntance(this);
		customerDataSource = CustomerDataSource.getInstance(this);
		make = (EditText)findViewById(R.id.edt_make);
		model = (EditText)findViewById(R.id.edt_model);
		variant = (EditText)findViewById(R.id.edt_variant);
		color = (EditText)findViewById(R.id.edt_color);
		note = (EditText)findViewById(R.id.edt_note);
		offeredValue = (EditText)findViewById(R.id.edt_offered_value);
		custValue = (EditText)findViewById(R.id.edt_cust_value);
		yearSpinner = (Spinner)findViewById(R.id.spinner_year);
		makeSpinner = (Spinner)findViewById(R.id.spinner_make);
		okButton = (Button)findViewById(R.id.btn_fa_ok);
		txt_lbl_make = (TextView)findViewById(R.id.txt_lbl_make);
        txt_lbl_model = (TextView)findViewById(R.id.txt_lbl_model);
        txt_lbl_variant = (TextView)findViewById(R.id.txt_lbl_variant);
        txt_lbl_color = (TextView)findViewById(R.id.txt_lbl_color);
        txt_lbl_note = (TextView)findViewById(R.id.txt_lbl_note);
        txt_lbl_year = (TextView)findViewById(R.id.txt_lbl_year);
        txt_lbl_offered_value = (TextView)findViewById(R.id.txt_lbl_offered_value);
        txt_lbl_cust_value = (TextView)findViewById(R.id.txt_lbl_cust_value);
        butContactUpdate = (Button)findViewById(R.id.butContactUpdate);
        butContactUpdateCancel = (Button)findViewById(R.id.butContactUpdateCancel);
        

        languageRepository = new LanguageRepository(this);
		title = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"tradein_title_screen");

		txt_lbl_make.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"tradein_txt_make"));
        txt_lbl_model.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"tradein_txt_model"));
        txt_lbl_variant.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"tradein_txt_variant"));
        txt_lbl_color.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"tradein_txt_color"));
        txt_lbl_note.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"tradein_txt_note"));
        txt_lbl_year.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"tradein_txt_year"));
        txt_lbl_offered_value.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"tradein_txt_offer_value"));
        txt_lbl_cust_value.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"tradein_txt_value_demand"));
        butContactUpdate.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"update"));
        butContactUpdateCancel.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"cancel"));
	
		// checkBundle must run before setFormData, because pre-filling and the spinner defaults
		// read selectedTradeIn. It must also run after the localized title is loaded, so that its
		// edit title wins when it is applied to the action bar below.
		checkBundle(savedInstanceState);
		setFormData();
		
		util.setFontAwesome(okButton);
		// Only the OK button gets this click handler, and its id routes to submitData.
		setViewOnClickListener(okButton);

        // Match the action bar colour to the current app
        app.setAppDefaultActionBarColor(this);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);

	}
	/**
	 * Reads the parcelable trade-in from the launching intent and ignores the saved instance
	 * state; with no extras, or without that extra, the screen stays in add mode.
	 */
	private void checkBundle(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			selectedTradeIn = (TradeIn) extras.getParcelable("selected tradein");
			if(selectedTradeIn != null){
				title = "Edit Trade in";
			}
		}
	}
	/**
	 * In edit mode, copies the stored trade-in into the text fields, showing the two money values
	 * as whole numbers, so a stored 15000.75 appears as 15000. The year spinner is filled in both
	 * modes.
	 */
	private void setFormData(){
		if(selectedTradeIn != null){
			make.setText(selectedTradeIn.getMake());
			model.setText(selectedTradeIn.getModel());
			variant.setText(selectedTradeIn.getVariant());
			color.setText(selectedTradeIn.getColor());
			note.setText(selectedTradeIn.getNote());
			Double ofv = selectedTradeIn.getOfferedValue() ;
		    Double cv = selectedTradeIn.getCustValue() ;
			offeredValue.setText(ofv.intValue() + "");
			custValue.setText(cv.intValue() + "");
		}
		setSpinner(yearSpinner, DataContentProvider.getYears("Please choose the year of manufacture"));
	}
	
	
	/**
	 * Reuses the display_contact menu, hiding delete and edit so that only the add item, which
	 * saves the form, is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.display_contact, menu);
		menu.findItem(R.id.menu_delete).setVisible(false);
		menu.findItem(R.id.menu_edit).setVisible(false);
		menu.findItem(R.id.menu_add).setVisible(true);
	    return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground.
		util.hideKeyboard(this);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home: onBackPressed(); break;
			// The add item saves the same way the OK button does; the event is still passed on to
			// the superclass afterwards.
			case R.id.menu_add : submitData(); break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Fills a spinner from data and picks its starting entry. For the make spinner the default is
	 * the last entry, replaced by an entry equal to the trade-in's make ignoring case. For the
	 * year spinner the default is the first entry, replaced by the entry equal to the year as
	 * text. For example, with entries [prompt, "2016", "2015"] and a stored year of 2015, the year
	 * spinner starts at index 2. When several entries match, the last match wins. Entries must be
	 * strings, since each is cast to String.
	 */
	private void setSpinner(Spinner spinner,List data){
		int idx = 0;
		int defMakeIdx = data.size() - 1;
		int defYearIdx = 0; 
		for(Object obj : data){
			if(spinner.equals(makeSpinner)){
				String c = (String)obj;
				if(selectedTradeIn != null){
					if(c.equalsIgnoreCase(selectedTradeIn.getMake())){
						defMakeIdx = idx;
					}
				}
			} else if(spinner.equals(yearSpinner)){
				String c = (String)obj;
				if(selectedTradeIn != null){
					if(c.equals(selectedTradeIn.getYear() + "")){
						defYearIdx = idx;
					}
				}
			}
			idx++;
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, data);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		setViewOnItemSelectedListener(spinner);
		if(spinner.equals(makeSpinner)){
			makeSpinner.setSelection(defMakeIdx);
		} else if(spinner.equals(yearSpinner)){
			yearSpinner.setSelection(defYearIdx);
		}
	}
	/**
	 * Reacts only to the make spinner, writing the chosen entry into the make field, so that field
	 * can be typed or picked. The spinner's id is read once into a final local so the anonymous
	 * listener can switch on it. For any other spinner, including the year spinner, the listener
	 * does nothing, and its value is read at submit time.
	 */
	private void setViewOnItemSelectedListener(Spinner spinner){
		if(spinner != null){
			final int id = spinner.getId();
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
					switch(id){
					case R.id.spinner_make:
						String m = makeSpinner.getSelectedItem().toString();
						make.setText(m);
						break;
					}
				}
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
	}
	private void setViewOnClickListener(View view){
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case android.R.id.home: onBackPressed(); break;
				case R.id.btn_fa_ok: submitData(); break;
				}
			}
		});
	}
	/**
	 * Checks the required fields in the order make, model, variant, color and year. It shows a
	 * popup only for the first that fails and returns false; text fields count as empty when they
	 * are blank after trimming. Note and both money values are optional, and position 0 of the
	 * year spinner counts as no year chosen.
	 */
	private boolean validateFormData(){
		boolean flg = false;
		String msgTitle = "Error";
		
		if(make.getText().toString().trim().equals("")){

			viewUtil.showPopup(msgTitle,"Field 'Make' must not be empty");
			
		}else if(model.getText().toString().trim().equals("")){

			viewUtil.showPopup(msgTitle,"Field 'model' must not be empty");
			
		}else if(variant.getText().toString().trim().equals("")){

			viewUtil.showPopup(msgTitle,"Field 'variant' must not be empty");
			
		}else if(color.getText().toString().trim().equals("")){

			viewUtil.showPopup(msgTitle,"Field 'color' must not be empty");
			
		}else if(yearSpinner.getSelectedItemPosition() == 0){

			viewUtil.showPopup(msgTitle,"Please choose a Manufacture year");
			
		}else{
			flg = true;
		}
		return flg;
	}
	private void submitData(){
		if(validateFormData()){
			// If saving fails, the catch below hides this dialog again; on success the activity
			// finishes.
			viewUtil.showProgressDialog("",languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"waitforsave"));
			// The customer the trade-in belongs to comes from a stored preference, falling back to
			// "anonymous" when none has been stored.
			String custId = (String)fileUtil.getPreference(
					"TCHONGPORTAL","selcustid","anonymous");
			Log.d("NISSAN", "selected customer id = " + fileUtil.getPreference(
					"TCHONGPORTAL","selcustid","<none>"));
			// A single timestamp in milliseconds serves as either the modified or the created
			// date.
			long now = new Date().getTime();
			TradeIn tradeIn = new TradeIn();
			tradeIn.setMake(make.getText().toString());
			tradeIn.setModel(model.getText().toString());
			tradeIn.setVariant(variant.getText().toString());
			tradeIn.setColor(color.getText().toString());
			tradeIn.setNote(note.getText().toString());
			String ofv = offeredValue.getText().toString().trim();
			String cv = custValue.getText().toString().trim();
			// Blank money fields are saved as 0.0; otherwise the trimmed text is parsed, so
			// "12000" becomes 12000.0.
			tradeIn.setOfferedValue(ofv.equals("") ? 0.0 : Double.parseDouble(ofv));
			tradeIn.setCustValue(cv.equals("") ? 0.0 : Double.parseDouble(cv));
			String y = (String)yearSpinner.getSelectedItem();
			// The year is set only when a real year entry is chosen; validation has already
			// rejected position 0 before this point.
			if(yearSpinner.getSelectedItemPosition() > 0){
				tradeIn.setYear(Integer.parseInt(y));
			}
			// Editing keeps the existing id, so the save targets that same trade-in, and stamps
			// the modified date; a new record gets a generated id and a created date instead.
			if(selectedTradeIn != null){
				// Editing
				tradeIn.setId(selectedTradeIn.getId());
				tradeIn.setModifiedDate(now);
			} else {
				// New record
				tradeIn.setId(CustomerDataSource.generateUniqueId());
				tradeIn.setCreatedDate(now);
			}
			tradeIn.setCustomerIdt(custId);
			tradeIn.setDeleted(false);
			
			// RESULT_OK and finish happen only if saving and the sync calls do not throw. On an
			// exception the form stays open with its entries intact and says it could not save.
			try{
				DataSyncPayload dataSyncPayload = new DataSyncPayload();
				// The trade-in is wrapped as the only element of a payload's trade-in array, the
				// form in which CustomerDataSource saves it.
				dataSyncPayload.setTradeInInfoPayloads(new TradeIn[]{tradeIn});
				customerDataSource.saveDataSyncPayload(dataSyncPayload,true);
				// After the local save, a sync is requested for the current account and the
				// contact sync service is started.
				ContactsSyncAdapterService.performSync(this, Util.getCurrentAccount(this),null,null,null,null,true);
				startService(new Intent(this,ContactSyncService.class));
				setResult(Activity.RESULT_OK);
				finish();
			}    catch(Exception ex){
				Log.e("NGY", "Error at EditContactActivity saveRecord(): " + ex.toString(),ex);
				ex.printStackTrace();
				viewUtil.hideProgressDialog();
				viewUtil.showPopup(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"contact_save_warn"), ex.toString());
			}
		}
	}

}
