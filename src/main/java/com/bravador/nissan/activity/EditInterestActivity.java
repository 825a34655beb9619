/*
 * Lets the user pick a car model, variant and color in three linked spinners, then saves that
 * choice as an Interest record for a customer. Choosing a model reloads the variant list, and
 * choosing a variant reloads the color list. Each list gets a prompt entry at index 0, so position
 * 0 means nothing has been chosen yet. Saving checks the form, then on a background thread builds
 * a DataSyncPayload, stores it, starts syncing and closes the screen with RESULT_OK. Whether the
 * save edits or adds a record depends on whether the intent carried a "selected interest".
 */
package com.bravador.nissan.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.ContactInfo;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.DataSyncPayload;
import com.bravador.nissan.domain.Interest;
import com.bravador.nissan.domain.Note;
import com.bravador.nissan.service.ContactSyncService;
import com.bravador.nissan.service.ContactsSyncAdapterService;
import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.dao.InterestRepository;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.dao.StockInfoLocRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditInterestActivity extends SherlockFragmentActivity {

	/**
	 * Intent extra keys read in checkBundle. When a Customer arrives under BUNDLE_NEW_CUSTOMER,
	 * the notes and contact infos under the other two keys are saved in the same payload as the
	 * interest.
	 */
	public static final String BUNDLE_NEW_CUSTOMER = "new customer";
	public static final String BUNDLE_NEW_CUSTOMER_NOTES = "new customer notes";
	public static final String BUNDLE_NEW_CUSTOMER_CONTACTS = "new customer contact infos";
	public static final int REQUEST_ADD_NEW_CUSTOMER = 0;

	private BraratraViewUtil viewUtil;
	private Button okButton;
	private Spinner modelSpinner;
	private Spinner colorSpinner;
	private Spinner variantSpinner;

	/**
	 * Each list backs one spinner and holds the prompt entry that setSpinner inserts at index 0.
	 * Because of that entry, a spinner position can be used directly as an index into its list.
	 */
	private List<Interest> models;
	private List<Interest> variants;
	private List<Interest> colors;
	/**
	 * Non-null means edit mode: its id is reused on save, and its model, variant and color pick
	 * the starting positions of the spinners.
	 */
	private Interest selectedInterest;
	private LanguageRepository languageRepository;
	private StockCarRepository stockCarRepository;
	private StockInfoLocRepository stockInfoLocRepository;
	private FileUtil fileUtil;
	private MyUtil util;
	private DbManager dbManager;
	/**
	 * Becomes true only when the intent carries a new customer. submitData then uses that
	 * customer's id and adds the customer, notes and contacts to the payload.
	 */
	private boolean operationIsNewContact = false;
	private Customer newCustomer;
	private MyApplication app;
	private ArrayList<ContactInfo> newCustomerContacts;
	private ArrayList<Note> newCustomerNotes;
	private CustomerDataSource customerDataSource = null;
	private InterestRepository interestRepository;
	private String title = "Add Interest";
	private static boolean allFieldsSelected;
	private TextView txt_lbl_model;
	private TextView txt_lbl_variant;
	private TextView txt_lbl_color;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_interest);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		app = (MyApplication) getApplication();
		fileUtil = FileUtil.getInstance(this);
		util = MyUtil.getInstance(this);
		viewUtil = BraratraViewUtil.getIntance(this);
		dbManager = DbManager.getInstance(this);
		stockCarRepository = new StockCarRepository(this);
		stockInfoLocRepository = new StockInfoLocRepository(this);
		interestRepository = new InterestRepository(this);
		customerDataSource = CustomerDataSource.getInstance(this);

		modelSpinner = (Spinner) findViewById(R.id.spinner_model);
		colorSpinner = (Spinner) findViewById(R.id.spinner_color);

		variantSpinner = (Spinner) findViewById(R.id.spinner_variant);
		okButton = (Button) findViewById(R.id.btn_fa_ok);

		txt_lbl_model = (TextView) findViewById(R.id.txt_lbl_model);
		txt_lbl_variant = (TextView) findViewById(R.id.txt_lbl_variant);
		txt_lbl_color = (TextView) findViewById(R.id.txt_lbl_color);
		languageRepository = new LanguageRepository(this);
		// Default title. checkBundle replaces it with the edit label when an existing interest was
		// passed in.
		title = languageRepository.getTextLabel(
				FileUtil.getCurrentLocale(getApplicationContext()),
				"contact_add_interest");
		txt_lbl_model
				.setText(languageRepository.getTextLabel(
						FileUtil.getCurrentLocale(getApplicationContext()),
						"tran_detail_model"));
		txt_lbl_variant
				.setText(languageRepository.getTextLabel(
						FileUtil.getCurrentLocale(getApplicationContext()),
						"tran_detail_variant"));
		txt_lbl_color
				.setText(languageRepository.getTextLabel(
						FileUtil.getCurrentLocale(getApplicationContext()),
						"tran_detail_color"));

		// Must run before setFormData, because setSpinner reads selectedInterest to choose default
		// positions. It must also run before the title is applied at the end of onCreate.
		checkBundle(savedInstanceState);
		util.setFontAwesome(okButton);
		setFormData();

		setViewOnClickListener(okButton);

		app.setAppDefaultActionBarColor(EditInterestActivity.this);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(title);
	}

	/**
	 * operationIsNewContact is still false on the only call from onCreate, so any "selected
	 * interest" extra is always read. When there are no extras at all, an analytics event is
	 * logged and the add title is used.
	 */
	private void checkBundle(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if (!operationIsNewContact) {
				selectedInterest = (Interest) bundle
						.getParcelable("selected interest");
				if (selectedInterest != null) {
					title = languageRepository
							.getTextLabel(FileUtil
									.getCurrentLocale(getApplicationContext()),
									"contact_edit_interest");
				}

			}

			newCustomer = bundle.getParcelable(BUNDLE_NEW_CUSTOMER);
			newCustomerNotes = bundle
					.getParcelableArrayList(BUNDLE_NEW_CUSTOMER_NOTES);
			newCustomerContacts = bundle
					.getParcelableArrayList(BUNDLE_NEW_CUSTOMER_CONTACTS);

			if (newCustomer != null) {
				operationIsNewContact = true;
			}

		}else{
			Bundle param = new Bundle();
		    param.putString(FirebaseAnalytics.Param.ITEM_ID, "Add interest");
		    param.putString(FirebaseAnalytics.Param.ITEM_NAME,"2.10");
		    param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Add interest");
		    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, param);
			title = languageRepository
					.getTextLabel(FileUtil
							.getCurrentLocale(getApplicationContext()),
							"contact_add_interest");
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setTitle(title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reuses the contact menu but shows only the add item, which saves just like the OK
		// button.
		getSupportMenuInflater().inflate(R.menu.display_contact, menu);
		menu.findItem(R.id.menu_delete).setVisible(false);
		menu.findItem(R.id.menu_edit).setVisible(false);
		menu.findItem(R.id.menu_add).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_add:
			saveRecord();
			break;
		case android.R.id.home:
			onBackPressed();
			MyUtil.hideKeyboard(this);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyUtil.hideKeyboard(this);

	}

	/**
	 * Only models are loaded here. Variants and colors are loaded later by the selection listener,
	 * which fires after each spinner gets its adapter and selection.
	 */
	private void setFormData() {

		// Models
		models = interestRepository.findAllSortOrder();
		setSpinner(modelSpinner, models);
	}

	private void setViewOnClickListener(View view) {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				switch (view.getId()) {
				case R.id.btn_fa_ok:
					saveRecord();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Inserts the prompt into the caller's list, so models, variants and colors stay aligned with
	 * spinner positions. For example, if the repository returns [A, B], the list becomes [prompt,
	 * A, B]. If selectedInterest's model is B, defaultModelIndex becomes 2.
	 */
	private void setSpinner(Spinner spinner, List data) {
		int defaultModelIndex = 0;
		int defaultVariantIndex = 0;
		int defaultColorIndex = 0;

		int i = 0;

		// Prepend a prompt entry at position 0
		if (spinner.equals(modelSpinner)) {
			Interest tempc = new Interest();
			tempc.setModel(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "contact_interest_model"));
			data.add(0, tempc);
		} else if (spinner.equals(variantSpinner)) {
			Interest tempc = new Interest();
			tempc.setVariant(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "contact_interest_variant"));
			data.add(0, tempc);
		} else if (spinner.equals(colorSpinner)) {
			Interest tempc = new Interest();
			tempc.setColor(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "contact_interest_color"));
			data.add(0, tempc);
		}
		List<String> spinnerData = new ArrayList<String>();

		for (Object o : data) {
			if (spinner.equals(modelSpinner)) {
				Interest c = (Interest) o;
				spinnerData.add(c.getModel());
				// If nothing matches, the default stays 0 and the prompt is shown. If several
				// entries match, the last one wins because the loop keeps overwriting the index.
				if (selectedInterest != null
						&& c.getModel().equals(selectedInterest.getModel())) {
					defaultModelIndex = i;
				}
			} else if (spinner.equals(variantSpinner)) {
				Interest c = (Interest) o;
				String displayStr=c.getVariant();
				// Removes the word "nissan", in any letter case, from the shown text unless the
				// variant equals the model ignoring case. For example, variant "Nissan Note X"
				// with model "Note" displays as "Note X". Only the displayed text changes, not the
				// stored Interest.
				if(!c.getVariant().equalsIgnoreCase(c.getModel())){
					displayStr=displayStr.replaceAll("(?i)NISSAN", "").trim();
				}
				spinnerData.add(displayStr);
				if (selectedInterest != null
						&& c.getVariant().equals(selectedInterest.getVariant())) {
					defaultVariantIndex = i;
				}
			} else if (spinner.equals(colorSpinner)) {
				Interest c = (Interest) o;
				spinnerData.add(c.getColor());
				if (selectedInterest != null
						&& c.getColor().equals(selectedInterest.getColor())) {
					defaultColorIndex = i;
				}
			}
			i++;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerData);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The listener is attached before setSelection, so the selection below triggers
		// onItemSelected. That starts the next level of the cascade.
		setViewOnItemSelectedListener(spinner);
		if (spinner.equals(modelSpinner)) {
			modelSpinner.setSelection(defaultModelIndex);
		} else if (spinner.equals(variantSpinner)) {
			variantSpinner.setSelection(defaultVariantIndex);
		} else if (spinner.equals(colorSpinner)) {
			colorSpinner.setSelection(defaultColorIndex);
		}
	}

	/**
	 * The spinner id is captured once and used to tell the spinners apart. A model choice rebuilds
	 * the variants, which in turn rebuild the colors through the variant listener. Selecting a
	 * color loads nothing.
	 */
	private void setViewOnItemSelectedListener(Spinner spinner) {
		if (spinner != null) {
			final int id = spinner.getId();

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long rowId) {
					Interest selectedCar;

					switch (id) {
					case R.id.spinner_model:
						selectedCar = models.get(position);
						variants = interestRepository
								.findAllVariantSortOrder(""
										+ selectedCar.getModelId());
						setSpinner(variantSpinner, variants);
						break;
					case R.id.spinner_variant:
						selectedCar = variants.get(position);
						colors = interestRepository
								.findColorsForSpinner(selectedCar
										.getVariantId());
						setSpinner(colorSpinner, colors);
						break;
					default:
						break;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * Checks model, variant and color in that order and shows a popup only for the first one still
	 * at the prompt. It returns true only when all three spinners are past position 0.
	 */
	private boolean validateFormData() {
		boolean ok = false;
		String msgTitle = languageRepository
				.getTextLabel(FileUtil.getCurrentLocale(this),
						"contact_save_warn");
		if (modelSpinner.getSelectedItemPosition() == 0) {
			viewUtil.showPopup(
					msgTitle,
					languageRepository.getTextLabel(
							FileUtil.getCurrentLocale(this),
							"contact_interest_choose_model"));
		} else if (variantSpinner.getSelectedItemPosition() == 0) {
			viewUtil.showPopup(
					msgTitle,
					languageRepository.getTextLabel(
							FileUtil.getCurrentLocale(this),
							"contact_interest_choose_variant"));
		} else if (colorSpinner.getSelectedItemPosition() == 0) {
			viewUtil.showPopup(
					msgTitle,
					languageRepository.getTextLabel(
							FileUtil.getCurrentLocale(this),
							"contact_interest_choose_color"));
		} else {
			if (models.size() != 0 && variants.size() != 0
					&& colors.size() != 0) {
				if (modelSpinner.getSelectedItemPosition() != 0
						&& variantSpinner.getSelectedItemPosition() != 0
						&& colorSpinner.getSelectedItemPosition() != 0) {
					ok = true;
				}

			}

		}
		return ok;
	}

	/**
	 * Does nothing when validation fails. Otherwise submitData runs on the thread pool while a
	 * progress dialog is shown. The dialog is hidden in onPostExecute on the UI thread.
	 */
	private void saveRecord() {

		if (validateFormData()) {
			viewUtil.showProgressDialog(
					"",
					languageRepository.getTextLabel(
							FileUtil.getCurrentLocale(this), "waitforsave"),
					false);
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... arg0) {
					submitData();
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					viewUtil.hideProgressDialog();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	private void submitData() {
		// This flag is set before anything else, so it stays set even if the save below fails.
		fileUtil.savePreference("contact need to sync", true);

		// Construct payload object
		Interest interest = variants.get(variantSpinner.getSelectedItemPosition());
		// The entry chosen in the color spinner is the object that gets saved, and the setters
		// below change it in place.
		Interest selectedDetails = colors.get(colorSpinner.getSelectedItemPosition());
		// Falls back to "anonymous" when no customer id is stored in preferences. In the
		// new-contact flow the new customer's id replaces it.
		String custId = (String) fileUtil.getPreference(
				"TCHONGPORTAL", "selcustid", "anonymous");
		if (operationIsNewContact) {
			custId = newCustomer.getIdtCustomer();
		}
		long now = new Date().getTime();
		// An edit keeps the original id and sets only the modified date. An add gets a freshly
		// generated id and sets only the created date.
		if (selectedInterest != null) {
			Log.d("NISSAN", "interest edit");
			
			selectedDetails.setId(selectedInterest.getId());
			selectedDetails.setModifiedDate(now);
		} else {
			Log.d("NISSAN", "interest add");
			selectedDetails.setId(CustomerDataSource.generateUniqueId());
			selectedDetails.setCreatedDate(now);

		}
		selectedDetails.setCustomerIdt(custId);
		selectedDetails.setDeleted(false);
		try {
			DataSyncPayload dataSyncPayload = new DataSyncPayload();

			// The new customer, notes and contacts go into the same payload as the interest, so
			// saveDataSyncPayload stores them in one call. If either list is null, toArray throws
			// and the catch below shows a warning.
			if (operationIsNewContact) {
				dataSyncPayload.setCustomerPayloads(new Customer[1]);
				dataSyncPayload.getCustomerPayloads()[0] = newCustomer;
				dataSyncPayload.setNotePayloads(newCustomerNotes
						.toArray(new Note[0]));
				dataSyncPayload.setContactInfoPayloads(newCustomerContacts
						.toArray(new ContactInfo[0]));

			}
			dataSyncPayload.setCustomerInterestPayloads(new Interest[1]);
			dataSyncPayload.getCustomerInterestPayloads()[0] = selectedDetails;
			customerDataSource.saveDataSyncPayload(dataSyncPayload, true);

			// This code runs inside doInBackground, so the toast is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							getApplicationContext(),
							languageRepository
									.getTextLabel(FileUtil
											.getCurrentLocale(getApplicationContext()),
											"contact_insert_contact_success"),
							Toast.LENGTH_LONG).show();
				}
			});

			// An immediate account sync runs only for new contacts. ContactSyncService is started
			// after every successful save.
			if (operationIsNewContact) {
				ContactsSyncAdapterService.performSync(this,
						Util.getCurrentAccount(this), null, null, 
						null, null, true);
			}

			startService(new Intent(this, ContactSyncService.class));

			// Tells the calling activity that the save worked. onPostExecute still runs afterwards
			// and hides the dialog.
			setResult(RESULT_OK);

			finish();
		} catch (Exception ex) {
			Log.e("NGY", "Error at EditContactActivity saveRecord(): "
					+ ex.toString(), ex);
			ex.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							getApplicationContext(),
							languageRepository
									.getTextLabel(FileUtil
											.getCurrentLocale(getApplicationContext()),
											"contact_save_warn"),
							Toast.LENGTH_LONG).show();
				}
			});
		}

	}
}
