/*
 * Shows a survey report image. onCreate reads the "surveyid" extra, shows the progress bar and
 * asks SurveyService to load the report with this activity as the callback. complete later either
 * finishes with the error message or decodes the result into the image view. Without extras no
 * load is started.
 */
package my.com.gi.survey.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.MyApplication;
import com.tcsvn.tcmaps.R;

import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;
import my.com.gi.survey.service.SurveyService;
import my.com.gi.survey.util.GeneralUtil;

public class ReportActivity extends SherlockFragmentActivity implements ServiceInvoker {
	private ImageView imgReport;
	private ProgressBar progressBar;
	/**
	 * Passed to loadReport and checked in complete, so only responses to this request are acted
	 * on.
	 */
	public static final int FROM_LOAD_REPORT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_report);
		imgReport = (ImageView) findViewById(R.id.imgReport);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		((MyApplication) getApplication()).setAppDefaultActionBarColor(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			String surveyid = bundle.getString("surveyid");
			// Hides the image and shows the spinner until complete swaps them back.
			imgReport.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			SurveyService.getInstance(this).loadReport(this, ReportActivity.FROM_LOAD_REPORT, surveyid);
		}
		
	}

	@Override
	public void complete(int from, ServiceResponse response) {
		if(from == ReportActivity.FROM_LOAD_REPORT) {
			if(response.getMessage() != null && response.getMessage().startsWith("ERROR")) {
				Intent intent = new Intent();
				intent.putExtra("error", response.getMessage());
				setResult(1, intent);
				
				finish();	
			} else {
				Bitmap bitmap;
			    // BitmapFactory.decodeByteArray returns null if the decoded bytes are not an image
			    // it can read.
			    byte[] decodedString = Base64.decode((String)response.getObj(), Base64.DEFAULT);
			    bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		      
				GeneralUtil.getBitmapScalingFactor(this, 
						bitmap, imgReport);
				
				imgReport.setImageBitmap(bitmap);
				progressBar.setVisibility(View.GONE);
				imgReport.setVisibility(View.VISIBLE);
			}
		}
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();
		if(id == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
			handled = true;
		}
		if(!handled)
			handled = super.onOptionsItemSelected(item);
		return handled;
	}

}
