/*
 * Shows a list of customer contact logs from the local customer database, filtered by a log-type
 * spinner and, when customer names are hidden, by the customer id stored in shared preferences.
 * Every load goes through reloadCustomerLogList, which starts a background task that disables the
 * spinner and shows a blocking progress dialog. Only the most recently started task may update the
 * adapter. A long press on a row offers dialling, texting or emailing, using the row's description
 * as the number or address. Choosing an action saves a new log entry for the same customer and
 * reloads the list.
 */
package com.bravador.nissan.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.CustomerLog;
import com.bravador.nissan.list.CustomerLogAdapter;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.fragment.MyBaseFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerLogFragment extends MyBaseFragment {
	private MyApplication app;
	private MyUtil util;
	private SharedPreferences prefs = null;
	private Spinner cboLogType;
	private TextView searchIcon;
	private ListView lostsalesList;
	private CustomerLogAdapter lostsalesAdapter;

	private CustomerDataSource datasource = null;
	private View contextView;
	/**
	 * Row chosen when the context menu opened; onContextItemSelected reads it later to build the
	 * new log entry and the intent.
	 */
	private CustomerLog selectedSalesLost;
	/**
	 * When false, each load is restricted to the customer id in preferences; the value is also
	 * handed to the adapter when it is created.
	 */
	private boolean showCustName = false;
	/**
	 * Newest load task; a task that finishes after a newer one started drops its result.
	 */
	private LoadCustomerLogTask currentLoadTask;

	// Log type labels, indexed by log type value
	private String[] LOGTYPEDESP = { "", "Call", "SMS", "Email", "Edit Contact", "Delete Contact", "Add Contact" };
	private LanguageRepository languageRepository;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_saleslost, container, false);
		app = (MyApplication) getActivity().getApplication();
		util = MyUtil.getInstance(getActivity());
		if (prefs == null) {
			prefs = getActivity().getSharedPreferences("TCHONGPORTAL", Context.MODE_PRIVATE);
		}
		datasource = CustomerDataSource.getInstance(getActivity());
		cboLogType = (Spinner) contextView.findViewById(R.id.cboLogType);
		searchIcon = (TextView) contextView.findViewById(R.id.txt_fa_search);
		util.setFontAwesome(searchIcon);
		languageRepository = new LanguageRepository(getActivity());
		// The array index is the log type value, and the spinner's selected text is matched
		// against these labels by exact string. A spinner label that matches none of them, such as
		// a differently translated "call", applies no type filter.
		LOGTYPEDESP = new String[] { "", languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "call"), "SMS", "Email", "Edit Contact", "Delete Contact", "Add Contact" };
		List<String> cbodata = DataContentProvider.getLogTypes();
		setSpinner(cboLogType, cbodata);
		lostsalesList = (ListView) contextView.findViewById(R.id.list_lostsales);
		Log.d("NGY", "XXXXXXXXXXXXXXXX showCustName: " + showCustName);
		// The adapter starts empty and takes showCustName only here, so setShowCustName must be
		// called before the view is created to change how rows are shown.
		lostsalesAdapter = new CustomerLogAdapter(showCustName, new ArrayList<CustomerLog>(1), getActivity());
		lostsalesList.setAdapter(lostsalesAdapter);
		reloadCustomerLogList();
		registerForContextMenu(lostsalesList);
		return contextView;
	}

	public boolean isShowCustName() {
		return showCustName;
	}

	public void setShowCustName(boolean showCustName) {
		this.showCustName = showCustName;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int id = v.getId();
		switch (id) {
		case R.id.list_lostsales: {
			// info.position indexes the adapter's current content, so the stored row is the one
			// that was long-pressed.
			selectedSalesLost = lostsalesAdapter.getItem(info.position);
			menu.setHeaderTitle(selectedSalesLost.getCustName());
			// Types 1 and 2 both hold a phone number in desp, so both get call and SMS; type 3
			// gets email; any other type gets no items.
			switch (selectedSalesLost.getLogtype()) {
			case 1:
			case 2:
				menu.add(0, R.id.mnuCall, 0, getString(R.string.call));
				menu.add(0, R.id.mnuSms, 0, getString(R.string.sms));
				break;
			case 3:
				menu.add(0, R.id.mnuEmail, 0, getString(R.string.email));
				break;
			}
			break;
		}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The new entry copies description, event type and customer from the pressed row; only the
		// log type and creation time differ, for example a call on an SMS row is saved with log
		// type 1.
		CustomerLog newCustomerLog = new CustomerLog();
		newCustomerLog.setCreatedDate(new Date().getTime());
		newCustomerLog.setDesp(selectedSalesLost.getDesp());
		newCustomerLog.setEventtype(selectedSalesLost.getEventtype());
		newCustomerLog.setCustomer(selectedSalesLost.getCustomer());
		Log.d("NISSAN", "customer log custid = " + selectedSalesLost.getCustomer());
		switch (id) {
		case R.id.mnuCall: {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + selectedSalesLost.getDesp()));
			startActivity(callIntent);
			newCustomerLog.setLogtype(1);
			break;
		}
		case R.id.mnuSms: {
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.putExtra("address", selectedSalesLost.getDesp());
			i.setType("vnd.android-dir/mms-sms");
			startActivity(i);
			newCustomerLog.setLogtype(2);
			break;
		}
		case R.id.mnuEmail: {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setData(Uri.parse("mailto:"));
			String[] to = { selectedSalesLost.getDesp() };
			i.putExtra(Intent.EXTRA_EMAIL, to);

			i.setType("message/rfc822");

			startActivity(Intent.createChooser(i, "Email"));
			newCustomerLog.setLogtype(3);
			break;
		}
		}
		// A failed save is only printed, and the list reloads either way.
		try {
			datasource.createCustomerLog(newCustomerLog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		reloadCustomerLogList();
		// Returning false lets other menu handlers still process the item.
		return false;
	}

	private void setSpinner(Spinner spinner, List data) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, data);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

		// Each new spinner selection starts a fresh load with the changed type filter.
		setViewOnItemSelectedListener(spinner);
	}

	private void setViewOnItemSelectedListener(Spinner spinner) {
		if (spinner != null) {
			final int id = spinner.getId();

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					switch (id) {
					case R.id.cboLogType: {
						reloadCustomerLogList();
						break;
					}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
					// do nothing
					switch (id) {

					}
				}
			});
		}
	}

	private void setViewOnClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.getId();
			}
		});
	}

	/**
	 * This must run on the UI thread, because the task constructor reads the spinner and shows a
	 * dialog. Tasks run on the thread pool, so several loads can overlap; the newest one replaces
	 * currentLoadTask.
	 */
	public void reloadCustomerLogList() {
		LoadCustomerLogTask loadData = new LoadCustomerLogTask(getActivity());
		currentLoadTask = loadData;
		loadData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class LoadCustomerLogTask extends AsyncTask<String, Void, List<CustomerLog>> {
		Context mContext;
		ProgressDialog mDialog;
		CustomerLog criteria;

		/**
		 * The filter criteria are built here on the calling thread, because the spinner and
		 * preferences are read before the background work starts.
		 */
		LoadCustomerLogTask(Context c) {
			mContext = c;
			cboLogType.setEnabled(false);
			mDialog = ProgressDialog.show(c, "", mContext.getString(R.string.wait), true, false);
			criteria = new CustomerLog();
			if (!showCustName) {
				// With names hidden, the list shows only the customer whose id is stored under
				// "selcustid", and the empty string is the fallback.
				criteria.setCustomer(prefs.getString("selcustid", ""));
			}
			if (cboLogType.getSelectedItemPosition() >= 0) {
				String logtypedesc = (String) cboLogType.getSelectedItem();
				int sellogtype = 0;
				for (int i = 0; i < LOGTYPEDESP.length; i++) {
					if (LOGTYPEDESP[i].equals(logtypedesc)) {
						sellogtype = i;
						break;
					}
				}
				// Index 0, the empty label, or a label with no match leaves the log type unset on
				// the criteria. For example, "SMS" matches index 2 and sets log type 2.
				if (sellogtype > 0)
					criteria.setLogtype(sellogtype);
			}
		}

		@Override
		public List<CustomerLog> doInBackground(String... params) {
			return datasource.getCustomerLogsForListView(criteria);
		}

		@Override
		public void onPostExecute(List<CustomerLog> data) {
			// Every task closes its own dialog, even when its result is stale, so no dialog stays
			// open. Only the newest task re-enables the spinner and replaces the list content.
			mDialog.dismiss();
			if (this != currentLoadTask) {
				return;
			}
			cboLogType.setEnabled(true);
			lostsalesAdapter.setListContent(data);
		}
	}

	@Override
	public void onWaterfall(Object... args) {

	}

	public void waterfall(Context context, View view) {

	}
}
