package com.solvotra.tcmaps.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.data.DatabaseInitiator;
import com.solvotra.tcmaps.data.RawQuery.CoachingNoteRepo;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.tools.MyTools;
import com.solvotra.tcmaps.util.FileUtil;

/**
 * Shows one coaching note. The list passes "date", "note" and "id"; a notification passes only
 * "id", and the note is then read from the Coaching_Notes table. The creator is read from there by
 * "id" either way.
 */
public class CoachingNoteDetailsActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coaching_note_details);
		MyApplication app = (MyApplication) getApplication();
		app.setAppDefaultActionBarColor(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(new LanguageRepository(this).getTextLabel(FileUtil.getCurrentLocale(this), "cm_btn_coach_note"));

		String id = getIntent().getStringExtra("id");
		String date = getIntent().getStringExtra("date");
		String note = getIntent().getStringExtra("note");
		String creator = "";

		if (id != null) {
			new DatabaseInitiator(getApplicationContext());
			Cursor c = CoachingNoteRepo.getCoachingNotes(id);
			if (c.moveToFirst()) {
				if (note == null) {
					note = c.getString(1);
					date = c.getString(2);
				}
				creator = c.getString(3);
			}
			c.close();
		}

		// Same stored date pattern and display pattern as the rows of the notes list.
		String shownDate = MyTools.quickDateFormatter("yyyy-MM-dd HH:mm:ss.SSS", "dd/MM/yyyy hh:mm a", date);
		((TextView) findViewById(R.id.txt_note_date)).setText(TextUtils.isEmpty(shownDate) ? date : shownDate);
		((TextView) findViewById(R.id.txt_note_creator)).setText(creator);
		((TextView) findViewById(R.id.txt_note)).setText(note);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.registerReceiverFor(this, "action logout");
		MyApplication.registerReceiverFor(this, "action wipe");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.unregisterReceiverFor(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
