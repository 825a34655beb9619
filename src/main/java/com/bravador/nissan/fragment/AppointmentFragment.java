/*
 * Shows appointments in a list, or a planner fragment in its place, and lets the user search,
 * filter by date, add, edit and delete them. onCreateView builds the options and date-filter
 * dialogs, then setData loads undeleted appointments that have no linked id from
 * CustomerDataSource, sorts them with AppointmentComparator and binds them to a new
 * AppointmentListAdapter. Taps, long taps, broadcasts received while resumed and waterfall
 * commands from the host lead to performEdit, the options dialog, performAdd or a reload. The
 * shared selectedAppointment field and the static onLongPressed flag carry the chosen row and any
 * pending long press between these paths. Under DisplayContactActivity, queries are limited to the
 * customer id kept in preferences and the search box is hidden, while the static flagRefresh
 * defers a reload to the next onResume.
 */
package com.bravador.nissan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravador.nissan.activity.DisplayContactActivity;
import com.bravador.nissan.activity.EditAppointmentActivity;
import com.bravador.nissan.activity.ViewAppointmentActivity;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.Appointment;
import com.bravador.nissan.domain.AppointmentComparator;
import com.bravador.nissan.list.AppointmentListAdapter;
import com.bravador.nissan.service.AppointmentsSyncAdapterService;
import com.bravador.nissan.service.ContactSyncService;
import com.bravador.util.Util;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.Listeners.CommonReceiver;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.Planner.MainPlannerFragment;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.fragment.MyBaseFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class AppointmentFragment extends MyBaseFragment {
	
	public static final String BUNDLE_SELECTED_CUSTOMER = "selected customer";
	/**
	 * Intent extra key under which the chosen Appointment is handed to ViewAppointmentActivity or
	 * EditAppointmentActivity.
	 */
	public static final String INTENT_SELECTED_APPOINTMENT = "selected appointment";
	public static final String EVENT_FITLER = "appointment event filter";
	public static final int RESULT_OK = 0;
	public static int flagRefresh = -1; // -1 (default) = nothing pending, 0 = reload data on next resume

	private View contextView;
	private ListView appointmentList;
	private TextView txtMessage, txtLastSyncDate, syncIcon, searchIcon, clearIcon, txt_lbl_last_sync_date;
	/**
	 * Rows currently bound to the list, replaced by setData and performFilter; the broadcast
	 * receiver looks up appointments by id in this list.
	 */
	private List<Appointment> data;
	/**
	 * Written by a click, a long click or a broadcast before performEdit or performDelete reads
	 * it, so those two methods always act on the most recently chosen row.
	 */
	private Appointment selectedAppointment;
	/**
	 * Read back from the ListView after each load, so the search watcher always filters the
	 * adapter that is currently bound.
	 */
	private AppointmentListAdapter adapter;
	private EditText searchText;
	private TextWatcher filter;
	private CustomerDataSource customerDataSource;
	private FileUtil fileUtil;
	private Dialog optionDialog;
	private Dialog eventFilterDialog;
	private FirebaseAnalytics mFirebaseAnalytics;
	private MyApplication app;
	private Spinner spinnerYear, spinnerMonth, spinnerDay;
	private CheckBox chkEventYear, chkEventMonth, chkEventDay;
	private LinearLayout lytFooter, lytSearchbox;
	private MyUtil util;
	private FrameLayout appFrame;
	private LanguageRepository languageRepository;
	/**
	 * True from a long press until the options dialog is dismissed or an activity result arrives;
	 * while it is set, short clicks and "pressed" broadcasts are ignored, because onItemLongClick
	 * returns false and a click can still follow the long press.
	 */
	private static boolean onLongPressed = false;
	/**
	 * Read only in onCreateView, so it must be set before the view is created to have any effect.
	 */
	private boolean showPlanner = false;
	/**
	 * Planner created by initPlannerFragment; stays null unless a view was created with
	 * showPlanner set.
	 */
	private MainPlannerFragment newFragment = null;
	
	public void setShowPlanner(boolean show) {
		this.showPlanner = show;
	}

	public boolean getShowPlanner() {
		return this.showPlanner;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_appointment,container, false);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		app = (MyApplication) getActivity().getApplication();
		customerDataSource = CustomerDataSource.getInstance(getActivity());
		fileUtil = FileUtil.getInstance(getActivity());
		util = MyUtil.getInstance(getActivity());

		appointmentList = (ListView) contextView.findViewById(R.id.list_appointment);
		txtMessage = (TextView) contextView.findViewById(R.id.txt_message);
		txtLastSyncDate = (TextView) contextView.findViewById(R.id.txt_last_sync_date);
		syncIcon = (TextView) contextView.findViewById(R.id.txt_fa_last_sync_date);
		
		searchText = (EditText) contextView.findViewById(R.id.edt_appointment_filter);
		searchIcon = (TextView) contextView.findViewById(R.id.txt_fa_search);
		clearIcon = (TextView) contextView.findViewById(R.id.txt_fa_clear);
		lytSearchbox = (LinearLayout) contextView.findViewById(R.id.lyt_searchbox);
		lytFooter = (LinearLayout) contextView.findViewById(R.id.lyt_footer);
		appFrame = (FrameLayout) contextView.findViewById(R.id.planner_frame);
		
		languageRepository = new LanguageRepository(getActivity());
		
		txt_lbl_last_sync_date = (TextView) contextView.findViewById(R.id.txt_lbl_last_sync_date);
		// Labels come from LanguageRepository, looked up by key for the current locale, rather
		// than from string resources.
		txt_lbl_last_sync_date.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "si_last_sync"));
		
		txtMessage.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "no_data"));
		searchText.setHint(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "plan_search_appointment"));
		
		util.setFontAwesome(syncIcon);
		util.setFontAwesome(searchIcon);
		util.setFontAwesome(clearIcon);
		
		// Shares the id-switch listener; emptying the search text goes through the watcher and so
		// clears the adapter filter.
		setViewOnClickListener(clearIcon);
		
		if (getActivity() instanceof DisplayContactActivity) {
			lytSearchbox.setVisibility(View.GONE);
		}

		 // Forwards every text change to the adapter's filter; the null check covers text events
		 // that arrive before the first load has bound an adapter.
		 filter = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		searchText.addTextChangedListener(filter);

		// Both dialogs are built once per view creation and reused; the list listeners installed
		// by setData show optionDialog and the filter OK button calls performFilter.
		setupFilterPopup();
		setupDialog();
		setData();
		
		displayLastSyncDate();

        // Planner mode hides the list and shows the frame that initPlannerFragment fills;
        // otherwise the frame stays hidden.
        if (showPlanner) {
            appointmentList.setVisibility(View.GONE);
            appFrame.setVisibility(View.VISIBLE);
            initPlannerFragment();
        } else {
            appFrame.setVisibility(View.GONE);
            appointmentList.setVisibility(View.VISIBLE);
        }
		
		return contextView;
	}

	private void setupDialog() {
		optionDialog = new Dialog(getActivity());
		optionDialog.setContentView(R.layout.dialog_options);
		optionDialog.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contact_dialog_title_options"));
		// Clearing the flag on every dismissal, whether by edit, delete or cancel, lets short taps
		// open appointments again.
		optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				onLongPressed = false;
			}
		});
		
		TextView editIcon = (TextView) optionDialog.findViewById(R.id.txt_fa_edit);
		TextView deleteIcon = (TextView) optionDialog.findViewById(R.id.txt_fa_delete);
		
		TextView txt_edit = (TextView) optionDialog.findViewById(R.id.txt_edit);
		TextView txt_delete = (TextView) optionDialog.findViewById(R.id.txt_delete);
		
		LinearLayout lytEdit = (LinearLayout) optionDialog.findViewById(R.id.lyt_edit);
		LinearLayout lytDelete = (LinearLayout) optionDialog.findViewById(R.id.lyt_delete);
		
		txt_edit.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "edit"));
		txt_delete.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "delete"));
		
		util.setFontAwesome(editIcon);
		util.setFontAwesome(deleteIcon);
		
		// Edit and delete rows are routed by id through setViewOnClickListener and act on
		// selectedAppointment.
		setViewOnClickListener(lytEdit);
		setViewOnClickListener(lytDelete);
	}

	private void setData() {
		// Skips the reload when the fragment is detached, since the queries and the new adapter
		// need a Context.
		if (getActivity() != null) {
			
			Log.d("NISSAN","refreshing...");
			
			data = fetchDataFromDb();
			
			loadAppointmentsListView();
			
		}
	}
	
	private void loadAppointmentsListView(){
		
		txtMessage.setVisibility(View.GONE);
		if (data.size() <= 0) {
			txtMessage.setVisibility(View.VISIBLE);
		} else {
			txtMessage.setVisibility(View.GONE);
		}
		
		// A fresh adapter is bound on every load; the lookup below keeps the adapter field
		// pointing at it.
		appointmentList.setAdapter(new AppointmentListAdapter(getActivity(), data));

		appointmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!onLongPressed) {
					selectedAppointment = (Appointment) parent.getItemAtPosition(position);
					performEdit();
				}
			}
		});
		
		appointmentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before the dialog opens; returning false leaves the event unconsumed, which
				// is why the click handler checks this flag.
				onLongPressed = true;
				selectedAppointment = (Appointment) parent.getItemAtPosition(position);
				optionDialog.show();
				return false;
			}
		});
		adapter = (AppointmentListAdapter) appointmentList.getAdapter();
		
		
	}

	/**
	 * Builds an Appointment as a query template, loads the matches, sorts them by
	 * AppointmentComparator relative to the current time in milliseconds, and also stores the
	 * result in the data field.
	 */
	private List<Appointment> fetchDataFromDb() {
		Appointment criteria = new Appointment();
		if (getActivity() instanceof DisplayContactActivity) {
			// Inside the contact screen only appointments of the customer id saved under
			// "selcustid" are loaded; the default is an empty string.
			criteria.setCustomer((String) fileUtil.getPreference("TCHONGPORTAL", "selcustid", ""));
		}
		criteria.setDeleted(false);
		criteria.setLinkedid("");	// Only entries without a linked id
		data = customerDataSource.findAppointmentByCriteria(criteria, null, null);
		
		// Sort according to the specific requirement
		Collections.sort(data, new AppointmentComparator(System.currentTimeMillis()));

		return data;
	}

	/**
	 * fromWhichActivity is 1 under MainActivity and 0 otherwise, and is passed as an extra; when
	 * the fragment is detached the passed activity starts the editor, so the result returns to
	 * that activity rather than to this fragment.
	 */
	private void performAdd(Activity activity) {
		int fromWhichActivity = 0;
		
		if (getActivity() instanceof MainActivity) {
			fromWhichActivity = 1;
		}
		Intent intent = new Intent(activity, EditAppointmentActivity.class);
		intent.putExtra("from which activity", fromWhichActivity);
		if (getActivity() == null) {
			activity.startActivityForResult(intent, 1);
		} else {
			// Request code 1 is the one onActivityResult reloads on.
			startActivityForResult(intent, 1);
		}
		if (optionDialog != null)
			optionDialog.dismiss();
	}
	
	/**
	 * An appointment with a null or empty customer opens in ViewAppointmentActivity; one with a
	 * customer, for example a non-empty id, opens in EditAppointmentActivity with the same
	 * fromWhichActivity rule as performAdd.
	 */
	private void performEdit() {
		if (selectedAppointment.getCustomer() == null
				|| selectedAppointment.getCustomer().isEmpty()
				|| selectedAppointment.getCustomer().length() <= 0) {
			
			Intent intent = new Intent(getActivity(), ViewAppointmentActivity.class);
			intent.putExtra(INTENT_SELECTED_APPOINTMENT, selectedAppointment);
			startActivityForResult(intent, 1);
			if (optionDialog != null)
				optionDialog.dismiss();

		} else {
			
			int fromWhichActivity = 0;
			
			if (getActivity() instanceof MainActivity) {
				fromWhichActivity = 1;
			}
			
			Intent intent = new Intent(getActivity(), EditAppointmentActivity.class);
			intent.putExtra(INTENT_SELECTED_APPOINTMENT, selectedAppointment);
			intent.putExtra("from which activity", fromWhichActivity);
			
			startActivityForResult(intent, 1);
			
			// Marks the list for reload, so onResume calls setData when this fragment comes back
			// after the editor closes.
			refresh(0);
	
			if (optionDialog != null)
				optionDialog.dismiss();
			
		}
	}

	/**
	 * Asks for confirmation; on OK deletes by id, syncs at once, tells the planner through a
	 * progress broadcast, then either bubbles "refresh" to MainActivity or starts
	 * ContactSyncService elsewhere.
	 */
	private void performDelete() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cust_confirm_delete_plan"));
		dialog.setPositiveButton(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "ok"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					customerDataSource.deleteAppointment(selectedAppointment.getId());
					// Sync immediately after deletion

					AppointmentsSyncAdapterService.performSync(
							getActivity(), Util.getCurrentAccount(getActivity()), null, null, null,null,true);
					Intent progress = new Intent(BroadcastStrings.masterPlanner);
					progress.putExtra("type", com.solvotra.tcmaps.db.BroadcastStrings.progress);
					getActivity().sendBroadcast(progress);
					
					if(getActivity() instanceof MainActivity ){
						bubble("refresh");
					}else{
						Intent i = new Intent(getActivity(), ContactSyncService.class);
						getActivity().startService(i);
					}

				} catch (Exception ex) {
					Log.e("NISSAN", String.valueOf(ex.getMessage()));
				}
				// Runs after the try block, so the list is reloaded even when the delete or the
				// sync threw.
				setData();
			}
		});
		dialog.setNegativeButton(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cancel"), null);
		dialog.show();
		// The options dialog closes as soon as the confirmation opens, which also clears
		// onLongPressed through its dismiss listener.
		optionDialog.dismiss();
	}

	/**
	 * Position 0 of each spinner is treated as "nothing chosen"; checks run year, month, day and
	 * only the first failure is shown.
	 */
	private void performFilter() {
		String errMsg = "";

		if (chkEventYear.isChecked() && spinnerYear.getSelectedItemPosition() == 0) {
			errMsg = "Please choose a year";
		} else if (chkEventMonth.isChecked() && spinnerMonth.getSelectedItemPosition() == 0) {
			errMsg = "Please choose a month";
		} else if (chkEventDay.isChecked() && spinnerDay.getSelectedItemPosition() == 0) {
			errMsg = "Please choose a day";
		}

		if (!errMsg.equals("")) {
			Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		} else {
			int year = 0, month = 0, day = 0;
			Appointment apt = new Appointment();
			apt.setDeleted(false);
			if (getActivity() instanceof DisplayContactActivity) {
				apt.setCustomer((String) fileUtil.getPreference("TCHONGPORTAL", "selcustid", ""));
			}
			apt.setLinkedid("");
			// With nothing checked, this is the same load as the unfiltered list. The date query
			// below uses the same customer and linked-id restriction as the unfiltered list.
			if (!chkEventYear.isChecked() && !chkEventMonth.isChecked() && !chkEventDay.isChecked()) {
				data = fetchDataFromDb();
			} else {
				// Unchecked parts stay 0; for example, with only the year checked, month and day
				// are passed as 0.
				if (chkEventYear.isChecked()) {
					year = Integer.parseInt((String) spinnerYear.getSelectedItem());
				}

				if (chkEventMonth.isChecked()) {
					// Month is the spinner position, so with position 0 as placeholder the first
					// real entry gives 1.
					month = spinnerMonth.getSelectedItemPosition();
				}

				if (chkEventDay.isChecked()) {
					// The day spinner's items are read as Integer objects, unlike the String year
					// items parsed above.
					day = (Integer) spinnerDay.getSelectedItem();
				}

				data = customerDataSource.getAppointmentsByYearMonthDay(apt, year, month, day);
				// Sort according to the specific requirement
				Collections.sort(data, new AppointmentComparator(System.currentTimeMillis()));
			}
			loadAppointmentsListView();
			// Hidden, not dismissed, so the same dialog and its checkbox and spinner state are
			// reused on the next showFilterDialog.
			eventFilterDialog.hide();
		}
	}

	/**
	 * Rebinds the OK button each time before showing; does nothing if setupFilterPopup has not
	 * run.
	 */
	private void showFilterDialog() {
		if (eventFilterDialog != null) {
			Button btnOk = (Button) eventFilterDialog.findViewById(R.id.btnEventFilterOk);
			setViewOnClickListener(btnOk);
			eventFilterDialog.show();
		}
	}

	/**
	 * Starts with only the year checkbox enabled and all spinners disabled; the check and
	 * selection listeners then unlock month after a year and day after a month.
	 */
	private void setupFilterPopup() {
		eventFilterDialog = new Dialog(getActivity());
		eventFilterDialog.setContentView(R.layout.dialog_event_filter);
		eventFilterDialog.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "eventFilter"));
		spinnerYear = (Spinner) eventFilterDialog.findViewById(R.id.spinnerYear);
		spinnerMonth = (Spinner) eventFilterDialog.findViewById(R.id.spinnerMonth);
		spinnerDay = (Spinner) eventFilterDialog.findViewById(R.id.spinnerDay);

		chkEventYear = (CheckBox) eventFilterDialog.findViewById(R.id.chkEventFilterYear);
		chkEventMonth = (CheckBox) eventFilterDialog.findViewById(R.id.chkEventFilterMonth);
		chkEventDay = (CheckBox) eventFilterDialog.findViewById(R.id.chkEventFilterDay);

		spinnerYear.setEnabled(false);
		spinnerMonth.setEnabled(false);
		spinnerDay.setEnabled(false);

		chkEventYear.setEnabled(true);
		chkEventMonth.setEnabled(false);
		chkEventDay.setEnabled(false);

		setViewOnCheckChangeListener(chkEventYear);
		setViewOnCheckChangeListener(chkEventMonth);
		setViewOnCheckChangeListener(chkEventDay);
		// Only year and month are filled here; the day spinner is filled when a month selection
		// arrives.
		setSpinner(spinnerYear, DataContentProvider.getYearsWithFuture(null));
		setSpinner(spinnerMonth, DataContentProvider.getMonths(null));
	}

	/**
	 * Binds the list to a simple adapter and installs the selection listener; for the year spinner
	 * it then preselects the current year.
	 */
	private void setSpinner(final Spinner spinner, List data) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, data);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		setViewOnItemSelectedListener(spinner);
		if (spinner == spinnerYear) {
			int i = 0;
			String currentYear= "" + new DateTime().getYear();
			
			// The index found here matches the adapter position only if getYearsWithFuture(null)
			// returns the same order as the list bound above; if the current year is absent, the
			// default selection stays.
			for (String y : DataContentProvider.getYearsWithFuture(null)) {

				if (y.equalsIgnoreCase(currentYear)) {
					spinnerYear.setSelection(i);
					break;
				}
					
				i++;
			}
		}
	}

	/**
	 * One listener dispatches on the clicked view's id; any other id does nothing.
	 */
	private void setViewOnClickListener(final View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.txt_fa_clear:
						searchText.setText("");
						break;
					case R.id.btnEventFilterOk:
						performFilter();
						break;
					case R.id.lyt_edit:
						performEdit();
						break;
					case R.id.lyt_delete:
						performDelete();
						break;
				}

			}
		});
	}

	/**
	 * The id is captured once so the switch does not depend on which view fires.
	 */
	private void setViewOnCheckChangeListener(final CheckBox checkbox) {
		final int id = checkbox.getId();
		checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (id) {
					case R.id.chkEventFilterYear:
						if (isChecked) {
							spinnerYear.setEnabled(true);
							// The month checkbox is enabled only once a real year, not the
							// placeholder at position 0, is selected.
							if (spinnerYear.getSelectedItemPosition() != 0) {
								chkEventMonth.setEnabled(true);
							} else {
								chkEventMonth.setEnabled(false);
							}
						} else {
							// Unchecking the year disables everything below it; unchecking the
							// month fires its own listener, which in turn disables and unchecks
							// the day.
							spinnerYear.setEnabled(false);
							spinnerMonth.setEnabled(false);
							spinnerDay.setEnabled(false);
							chkEventMonth.setEnabled(false);
							chkEventDay.setEnabled(false);
							chkEventMonth.setChecked(false);
						}
						break;

					case R.id.chkEventFilterMonth:
						if (isChecked) {
							spinnerMonth.setEnabled(true);
							if (spinnerMonth.getSelectedItemPosition() != 0) {
								chkEventDay.setEnabled(true);
							} else {
								chkEventDay.setEnabled(false);
							}
						} else {
							spinnerMonth.setEnabled(false);
							chkEventDay.setEnabled(false);
							chkEventDay.setChecked(false);
						}
						break;

					case R.id.chkEventFilterDay:
						if (isChecked) {
							spinnerDay.setEnabled(true);
						} else {
							spinnerDay.setEnabled(false);
						}
						break;
				}

			}
		});
	}

	/**
	 * Keeps the checkbox cascade in step with selections: a year or month checkbox below is
	 * enabled only when the spinner above is off position 0 and its own checkbox is checked.
	 */
	private void setViewOnItemSelectedListener(final Spinner spinner) {
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (spinner == spinnerYear) {
					if (pos != 0 && chkEventYear.isChecked()) {
						chkEventMonth.setEnabled(true);
					} else {
						chkEventMonth.setEnabled(false);
					}
				} else if (spinner == spinnerMonth) {
					if (pos != 0 && chkEventMonth.isChecked()) {
						chkEventDay.setEnabled(true);
					} else {
						chkEventDay.setEnabled(false);
					}
					// Rebuilds the day spinner for the chosen month position on each month change,
					// which also installs the selection listener on it.
					setSpinner(spinnerDay, DataContentProvider.getDaysOfAMonth(pos, null));

				} else if (spinner == spinnerDay) {

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Only records the flag; the reload itself happens in onResume when the flag is 0.
	 */
	public void refresh(int flag) {
		flagRefresh = flag;
	}
	
	/**
	 * Reloads at once and then tells the planner through the masterPlanner progress broadcast; it
	 * needs an attached activity to send it.
	 */
	public void refreshList() {
		setData();
		
		Intent progress = new Intent(BroadcastStrings.masterPlanner);
		progress.putExtra("type", com.solvotra.tcmaps.db.BroadcastStrings.progress);
		getActivity().sendBroadcast(progress);
	}

	private void resetFlags() {
		flagRefresh = -1;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the receiver is active only while the
		// fragment is resumed.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("NISSAN","appointment resume");
		
		// Registered on every resume and unregistered on every pause.
		getActivity().registerReceiver(broadcastReceiver, new IntentFilter(BroadcastStrings.appointmentEdit));
		
		// Consumes a pending refresh once, then resets the flag to -1 so later resumes do not
		// reload.
		if (flagRefresh == 0) {
			Log.d("NISSAN","refreshing appointments now...");
			setData();
			resetFlags();
		}
	}
	
	/**
	 * "pressed" opens the matching appointment unless a long press is pending; "longpressed" sets
	 * the flag and opens the options dialog. Ids are compared ignoring case, and appointments with
	 * an empty id are skipped.
	 */
	CommonReceiver broadcastReceiver = new CommonReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("type").equals(BroadcastStrings.pressed)) {
				for (int i = 0; i < data.size(); i++) {
					
					if (onLongPressed) {
						return;
					} else {
					
						if (data.get(i).getId().equalsIgnoreCase(intent.getStringExtra("id"))) {
							if (!data.get(i).getId().equalsIgnoreCase("")) {
								selectedAppointment = data.get(i);
								performEdit();
								return;
							}
						}
					}
				}
			}
			if (intent.getStringExtra("type").equals(BroadcastStrings.longpressed)) {
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getId().equalsIgnoreCase(intent.getStringExtra("id"))) {
						if (!data.get(i).getId().equalsIgnoreCase("")) {
							onLongPressed = true ;
							selectedAppointment = data.get(i);
							optionDialog.show();
							break;
						}
					}
				}
				return;
			}
		}
	};
	
	/**
	 * The footer with the last sync time is shown only under MainActivity; a missing
	 * "lastsyncdate" preference is passed to Util.getLastSyncDesp as 0.
	 */
	private void displayLastSyncDate() {

		if (getActivity() instanceof MainActivity) {
			lytFooter.setVisibility(View.VISIBLE);
		} else {
			lytFooter.setVisibility(View.GONE);
		}

		// Get last sync date in milliseconds and display it corresponding to its state
		long lastsyncinms = (Long) fileUtil.getPreference("TCHONGPORTAL",
				"lastsyncdate", Long.valueOf(0));
		String lastSyncDesp = Util.getLastSyncDesp(lastsyncinms, getActivity());
		txtLastSyncDate.setText(lastSyncDesp);
	}

	/**
	 * Called when an activity started by this fragment returns.
	 * Reloads the list and notifies the planner when ResultCode = RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("NISSAN", "on activity result APPOINTMENT, req code = " + requestCode);

		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 is the one used by performAdd and performEdit.
			if (requestCode == 1) {
				setData();
				// Clears the long-press flag in case the editor was opened from the options
				// dialog.
				onLongPressed = false ;
				
				Intent progress = new Intent(BroadcastStrings.masterPlanner);
				progress.putExtra("type", com.solvotra.tcmaps.db.BroadcastStrings.progress);
				getActivity().sendBroadcast(progress);
			}

			setData();
			
			Intent progress = new Intent(BroadcastStrings.masterPlanner);
			progress.putExtra("type", com.solvotra.tcmaps.db.BroadcastStrings.progress);
			getActivity().sendBroadcast(progress);
		}
	}

	@Override
	public void onWaterfall(Object... args) {
		// args[0] is the command; an optional args[1] supplies the activity that performAdd uses
		// when this fragment may be detached. Unknown commands are ignored.
		String command = (String) args[0];
		Activity activity;

		if (args.length > 1) {
			activity = (Activity) args[1];
		} else {
			activity = getActivity();
		}

		if (command.equals("filter")) {
			showFilterDialog();
		} else if (command.equals("refresh")) {
			refreshList();
		} else if (command.equals("add")) {
			performAdd(activity);
		} else if (command.equals("contact inside refresh")) {
			// Defers the reload to the next onResume instead of loading now.
			refresh(0);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Sets the superclass's private child fragment manager field to null through reflection on
		// each detach; if that field is absent or cannot be written, the detach ends in a
		// RuntimeException.
		try {
			Field childFragmentManager = Fragment.class

				.getDeclaredField("mChildFragmentManager");

			childFragmentManager.setAccessible(true);

			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {

			throw new RuntimeException(e);

		} catch (IllegalAccessException e) {

			throw new RuntimeException(e);

		}
	}


	/**
	 * Returns the planner created in planner mode, or null if none has been created.
	 */
	public MainPlannerFragment getMainPlannerFragment() {
		return newFragment;
	}

    private void initPlannerFragment() {
        // Called only from onCreateView when showPlanner is true, with empty strings for both
        // factory arguments.
        newFragment = MainPlannerFragment.newInstance("", "");

            // Each view creation with showPlanner puts a new planner into planner_frame through
            // getFragmentManager, not the child manager, replacing any earlier one there.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.planner_frame, newFragment).commit();

    }
}
