/*
 * Drives a survey screen in Robolectric through AndroidHost. It logs in, opens SurveyActivity for
 * survey code SV1, sets ratings through each row's rating bar and presses submit. A half-answered
 * survey must raise a toast and store nothing. A fully answered one must store one row per
 * question, reach the "answers" array of StandInApplication.standInData() and finish with
 * RESULT_OK.
 */
package com.solvotra.tcmaps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;

import my.com.gi.survey.db.AnsweredDataSource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendStub;

/** A presentation survey answered: the questions from the stand-in, the ratings saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SurveyActivityTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own host and its own
	 * launched activities.
	 */
	private final AndroidHost host = new AndroidHost();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/**
	 * Inflates a fresh row view from the adapter instead of reading an on-screen child. It then
	 * calls the rating bar's own listener with fromUser true, as a touch would, so the adapter
	 * must have set that listener in getView.
	 */
	private static void rate(ListView list, int row, int stars) {
		RatingBar bar = (RatingBar) list.getAdapter().getView(row, null, list).findViewById(R.id.rbRatingBar);
		bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
	}

	@Test
	public void everyQuestionRatedIsSavedAndReachesTheServer() throws Exception {
		host.launch();
		Activity main = host.logIn("sa1", "Sales#2024");
		host.start(new Intent(main, SurveyActivity.class).putExtra("surveyCode", "SV1"));
		SurveyActivity survey = (SurveyActivity) host.settle();
		assertEquals("Sedan S first look", survey.getTitle().toString());
		ListView list = (ListView) survey.findViewById(R.id.list_survey_question);
		// Two questions for SV1; row 1 is the second one.
		assertEquals(2, list.getCount());
		assertEquals("Cabin comfort", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_question)).getText());

		// one of two rated: nothing is sent
		rate(list, 0, 4);
		survey.findViewById(R.id.btnSubmit).performClick();
		host.settle();
		// Only the toast's presence is checked, not its text.
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
		assertEquals(0, AnsweredDataSource.getInstance(RuntimeEnvironment.getApplication()).count());

		rate(list, 1, 2);
		survey.findViewById(R.id.btnSubmit).performClick();
		host.settle();
		// With both rows rated, one answer is stored per question.
		assertEquals(2, AnsweredDataSource.getInstance(RuntimeEnvironment.getApplication()).count());
		JSONArray sent = StandInApplication.standInData().getJSONArray("answers");
		// Joining both rows pins their order and content, e.g. rate(list, 0, 4) by the logged-in
		// user gives "Q1 4 sa1|".
		assertEquals("Q1 4 sa1|Q2 2 sa1|", row(sent, 0) + row(sent, 1));
		assertTrue(survey.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
	}

	/**
	 * Flattens one sent answer to "question rate user|" so several rows compare as one string.
	 */
	private static String row(JSONArray sent, int i) throws Exception {
		JSONObject a = sent.getJSONObject(i);
		return a.getString("question") + " " + a.getInt("rate") + " " + a.getString("user") + "|";
	}
}
