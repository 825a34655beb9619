/*
 * Robolectric test that logs a user in, opens the survey screen from the main activity and follows
 * one survey from the list row to its report chart. It checks that the list, the local survey
 * table and the chart all agree with what the loopback HTTP server in stub.backend answers. It
 * then starts the report for a code the server does not know and checks that it fails.
 */
package my.com.gi.survey.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.tcsvn.tcmaps.R;

import my.com.gi.survey.activity.ReportActivity;
import my.com.gi.survey.db.SurveyDataSource;
import my.com.gi.survey.domain.Survey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.BackendStub;

/** Module 12 against the backend stand-in: the survey list (survey.db) and a survey's report chart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SurveyFragmentTest {

	private final AndroidHost host = new AndroidHost();

	/**
	 * stop() shuts the loopback server down and clears its static instance, so the port is not
	 * left open after each test.
	 */
	@After
	public void stopStub() {
		BackendStub.stop();
	}

	@Test
	public void theListComesFromTheServerAndARowOpensItsChart() throws Exception {
		host.launch();
		MainActivity main = (MainActivity) host.logIn("sa1", "Sales#2024");
		main.onContentSelected(new NavigationItem(NavigationItem.TYPE_SURVEY));
		host.settle();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// surveyList answers only the surveys whose start-to-end window holds the current time, so
		// this count depends on those times in the seed data.
		assertEquals(1, list.getCount());
		assertEquals("Sedan S first look",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
		// The same row must also have been written to the local survey table, not only shown in
		// the list.
		assertEquals(1, SurveyDataSource.getInstance(RuntimeEnvironment.getApplication()).findBean(new Survey(), null).size());

		list.performItemClick(null, 0, 0);
		ReportActivity report = (ReportActivity) host.settle();
		assertEquals("SV1", report.getIntent().getStringExtra("surveyid"));
		ImageView chart = (ImageView) report.findViewById(R.id.imgReport);
		assertEquals(View.VISIBLE, chart.getVisibility());
		assertEquals(View.GONE, report.findViewById(R.id.progressbar).getVisibility());
		// The chart is 40 px per question plus 20, so a width of 100 means (100 - 20) / 40 = 2
		// questions.
		Bitmap png = ((BitmapDrawable) chart.getDrawable()).getBitmap();
		// the stand-in's chart: 40 px a question, nothing answered yet
		assertEquals(100, png.getWidth());
		// The first bar covers x 20 to 43 and rises h px above y 110. With no answers recorded, h
		// is 0, so (30, 100) keeps the white fill; a bar of 10 px or more would paint it.
		assertTrue(png.getPixel(30, 100) == Color.WHITE);

		// a survey the server does not know: the report closes with the error for the list
		host.start(new Intent(report, ReportActivity.class).putExtra("surveyid", "SV9"));
		ReportActivity failed = (ReportActivity) host.settle();
		assertTrue(failed.isFinishing());
		// A result code of 1 is Activity.RESULT_FIRST_USER, as distinct from RESULT_OK (-1) and
		// RESULT_CANCELED (0).
		assertEquals(1, shadowOf(failed).getResultCode());
		assertTrue(shadowOf(failed).getResultIntent().getStringExtra("error").startsWith("ERROR"));
	}
}
