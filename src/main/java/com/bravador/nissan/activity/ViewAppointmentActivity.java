/*
 * Shows a read-only detail screen for one appointment that arrives in the launching intent's
 * extras under the key "selected appointment". onCreate builds the repositories and helpers first.
 * checkIntentBundle then reads the appointment and fills each text view, and the action bar is set
 * up last with an up arrow. Times are shown in one fixed time zone, the event type label is picked
 * from the static getEventType list by numeric index, and model IDs are turned into names through
 * the price list repository. Going up, going back and pausing all hide the soft keyboard.
 */
package com.bravador.nissan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.bravador.nissan.domain.Appointment;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.PricelistRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ViewAppointmentActivity extends SherlockFragmentActivity {

	
	
	private LanguageRepository languageRepository;
	private Appointment selectedAppointment;
	private MyApplication app;
	private FileUtil fileUtil;
	private MyUtil util;
	private BraratraViewUtil viewUtil;
	private PricelistRepository pricelistRepository;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_event_details);

		
		pricelistRepository = new PricelistRepository(this);
		
		
		app = (MyApplication)this.getApplication();
		fileUtil = FileUtil.getInstance(this);
		util = MyUtil.getInstance(this);
		viewUtil = BraratraViewUtil.getIntance(this);
		languageRepository = new LanguageRepository(this);
		
		// checkIntentBundle must run after setContentView and after pricelistRepository and
		// languageRepository are created, because it looks up views and calls both repositories.
		checkIntentBundle();
		checkSavedState(savedInstanceState);
		app.setAppDefaultActionBarColor(this);
		
		ActionBar actionBar = getSupportActionBar();
		// Home-as-up shows the back arrow, and a tap on it reaches onOptionsItemSelected as
		// android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("View Event");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		
		switch (id) {
		
		// The up arrow acts like the back key, so it also hides the keyboard; every item, this one
		// included, still goes on to the superclass.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;		
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void checkSavedState(Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MyUtil.hideKeyboard(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen leaves the foreground, not only when the user
		// navigates back.
		MyUtil.hideKeyboard(this);
	}
	
	private void checkIntentBundle() {
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, or no parcelable under this key, nothing is filled in and the views keep
		// the texts from the layout.
		if(bundle != null){
			selectedAppointment = bundle.getParcelable("selected appointment");
			if(selectedAppointment != null){
				String title = languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "eventEdit");
				this.setTitle(title);
				
				// The pattern gives the full weekday name, day/month/year and a 12-hour time with
				// an AM/PM marker. Fixing the zone to Asia/Kuala_Lumpur makes every device show
				// the same wall-clock time for a stored instant.
				SimpleDateFormat df = new SimpleDateFormat("EEEE, dd/MM/yyyy (hh:mm a)");
				df.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
				((TextView)findViewById(R.id.event_name)).setText(selectedAppointment.getTitle());
				((TextView)findViewById(R.id.event_type)).setText(getEventType().get(Integer.parseInt(selectedAppointment.getIdtApptType())));
				// Start and end arrive as strings of epoch milliseconds and go through
				// Long.parseLong, while getFrom and getTo go to Date directly; a non-numeric start
				// or end string throws NumberFormatException here.
				System.out.println("starter1: " + selectedAppointment.getApptTimeEnd());
				((TextView)findViewById(R.id.event_start)).setText(df.format(new Date(Long.parseLong(selectedAppointment.getApptTimeStart()))));
				((TextView)findViewById(R.id.event_end4)).setText(df.format(new Date(Long.parseLong(selectedAppointment.getApptTimeEnd()))));
				((TextView)findViewById(R.id.location)).setText(selectedAppointment.getLocation());
				
				((TextView)findViewById(R.id.sa_start)).setText(df.format(new Date(selectedAppointment.getFrom())));
				((TextView)findViewById(R.id.sa_end)).setText(df.format(new Date(selectedAppointment.getTo())));
				
				// Models holds comma-separated model IDs. Each ID is looked up as a name and the
				// names are joined with ", ", so "3,7" becomes the name for 3, then ", ", then the
				// name for 7. The pieces are not trimmed, so a space after a comma stays part of
				// the ID. When models is null, sa_models keeps its layout text.
				if(selectedAppointment.getModels() != null){
					String[] models = selectedAppointment.getModels().split(",");
					String modelString = "";
					for (int t = 0; t < models.length; t++) {
						// The separator goes only before the second and later names, so no comma
						// leads or trails.
						if(t > 0){
							modelString += ", ";
						}
						modelString += pricelistRepository.findModelByID(models[t]);
					}
					((TextView)findViewById(R.id.sa_models)).setText(modelString);
				}
				
				
				((TextView)findViewById(R.id.sa_target)).setText(selectedAppointment.getApptTarget());
			}
		}
	}
	
	
	// Type of event
	public static List<String> getEventType() {
		// The list index is the numeric appointment type code. Index 0 is an empty label, so code
		// "1" shows "Roadshow" and "6" shows "Others"; a code outside 0..6 throws
		// IndexOutOfBoundsException in checkIntentBundle. A new list is built on each call.
		List<String> list = new ArrayList<String>();
		list.add("");
		list.add("Roadshow");
		list.add("Showroom Event");
		list.add("Test Drive Event");
		list.add("Canvassing");
		list.add("Personal");
		list.add("Others");
		return list;
	}

}
