/*
 * A menu screen whose three buttons each open a separate screen through an explicit intent: sales
 * targets, coaching notes and follow-up actions. The activities are started from this activity, so
 * they join its task.
 */
package com.solvotra.tcmaps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.followupaction.MainFollowUpAction;

public class CoachingMentoringActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coaching_mentoring);

		Button btnST = (Button) findViewById(R.id.btnSalesTarget);
		Button btnCN = (Button) findViewById(R.id.btnCoachingNotes);
		Button btnFA = (Button) findViewById(R.id.btnFollowUpAction);

		btnST.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The application context only supplies the package for the explicit intent,
				// because startActivity is called on the activity itself.
				Intent intent = new Intent(getApplicationContext(), SalesTargetActivity.class);
				startActivity(intent);
			}
		});

		btnCN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(),CoachingNoteActivity.class);
				startActivity(i);
			}
		});
		
		btnFA.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),MainFollowUpAction.class);
				startActivity(i);
			}
		});
	}

}
