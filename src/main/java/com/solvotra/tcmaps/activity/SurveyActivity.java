/*
 * Shows a survey's questions as a rated list and sends the ratings back. onCreate builds an empty
 * adapter, disables submit and asks AnsweredService for the survey named by the "surveyCode"
 * extra. The service answers through complete with FROM_GET_SURVEY_DETAILS, which loads the
 * questions and enables submit. onClick turns the ratings into Answered records and calls
 * saveAnswered, whose reply arrives in complete with FROM_SAVE_ANSWER. The sending flag and
 * selSurvey are shared with onResume so the button state survives a pause.
 */
package com.solvotra.tcmaps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.list.SurveyQuestionListAdapter;
import com.solvotra.tcmaps.util.FileUtil;

import my.com.gi.survey.domain.Answered;
import my.com.gi.survey.domain.Survey;
import my.com.gi.survey.service.AnsweredService;
import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;

public class SurveyActivity extends SherlockFragmentActivity implements ServiceInvoker, View.OnClickListener {

    /**
     * Request codes handed to the service and echoed back in complete, so one callback can tell
     * the two replies apart.
     */
    public static final int FROM_GET_SURVEY_DETAILS = 1;
    public static final int FROM_SAVE_ANSWER = 2;
    /**
     * Stays null until survey details load; onResume enables submit only once it is set.
     */
    Survey selSurvey = null;
    SurveyQuestionListAdapter sqla = null;
    ListView listView;
    ProgressBar pbProgressBar;
    TextView tvProgress;
    Button btnSubmit = null;

    /**
     * Same object as this; onClick uses it as the Toast context and as the service invoker.
     */
    SurveyActivity self = this;
    /**
     * True from a valid submit until the save reply arrives; onResume reads it to keep the button
     * disabled with the send label.
     */
    boolean sending = false;
    private LanguageRepository languageRepository;
    DataContentProvider data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_fragment);
        ((MyApplication) getApplication()).setAppDefaultActionBarColor(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        listView = (ListView) findViewById(R.id.list_survey_question);
        pbProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tvProgress = (TextView) findViewById(R.id.txt_progress);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Kept disabled until the survey details arrive in complete.
        btnSubmit.setEnabled(false);
        languageRepository = new LanguageRepository(this);
        btnSubmit.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_btn_submit"));
        btnSubmit.setOnClickListener(this);

        // Built before any survey data exists, so the progress text below shows the adapter's
        // count before loading.
        sqla = new SurveyQuestionListAdapter(this, pbProgressBar, tvProgress, 1);
        // Progress text is the count wrapped by two localized label pieces.
        tvProgress.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_progress_1") + sqla.getCount() +
            languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_progress_2"));
        listView.setAdapter(sqla);

        // The launching intent must carry extras holding a surveyCode string; the reply comes back
        // through complete.
        AnsweredService.getInstance(this).getSurvey(this, FROM_GET_SURVEY_DETAILS, getIntent().getExtras().getString("surveyCode"));

    }

    @Override
    public void onResume() {
        super.onResume();
        if (sending) {
            btnSubmit.setEnabled(false);
            btnSubmit.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_btn_send"));
        } else {
            btnSubmit.setEnabled(selSurvey != null);
            btnSubmit.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_btn_submit"));
        }
    }

    public void onClick(View v) {
        if (v == btnSubmit) {
            // Nothing is sent while the adapter's retrieveAllRatings value is below its question
            // count; with 5 questions and 3 from retrieveAllRatings, 3 < 5 shows the fill-all
            // toast.
            if (sqla.retrieveAllRatings() < sqla.getCount()) {
                Toast.makeText(self, languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_fill_question"), Toast.LENGTH_SHORT).show();
            } else {
                // Set before the request so a pause and resume during sending keeps submit
                // disabled.
                sending = true;
                btnSubmit.setEnabled(false);
                btnSubmit.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_btn_send"));
                // Each Answered pairs one question's code with the rating the user gave it.
                Answered[] data = new Answered[sqla.getCount()];
                for (int i = 0; i < sqla.getData().length; i++) {
                    data[i] = new Answered();
                    data[i].setQuestion(sqla.getData()[i].getCode());
                    data[i].setRate(sqla.getData()[i].getRating());
                }
                // The reply is delivered to complete with FROM_SAVE_ANSWER.
                AnsweredService.getInstance(self).saveAnswered(self, FROM_SAVE_ANSWER, data);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action bar Up button behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void complete(int from, ServiceResponse response) {
        if (from == FROM_GET_SURVEY_DETAILS) {
            // A failure is a message starting with "ERROR"; selSurvey stays null, so submit stays
            // disabled.
            if (response.getMessage() != null && response.getMessage().startsWith("ERROR")) {
                Toast.makeText(this, languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_fetch_fail_detail") + response.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                selSurvey = (Survey) response.getObj();
                setTitle(selSurvey.getName());
                // Star count per question comes from the survey's rating end value.
                sqla.setNumStar(selSurvey.getRatingEnd());
                sqla.setData(selSurvey.getQuestions());
                btnSubmit.setEnabled(true);
                // Shows rated count, label, total, label, e.g. 0, label, 5, label for a fresh
                // five-question survey.
                tvProgress.setText(sqla.retrieveAllRatings() + languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_progress_0")
                    + sqla.getCount() + languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_progress_2"));
            }
        } else if (from == FROM_SAVE_ANSWER) {
            // Reset on every save reply, success or error, so the user can submit again after a
            // failure.
            sending = false;
            btnSubmit.setEnabled(true);
            btnSubmit.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_btn_submit"));
            if (response.getMessage() != null && response.getMessage().startsWith("ERROR")) {
                Toast.makeText(this, languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "sr_save_fail_answered")+response.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                // The caller receives RESULT_OK with result "success" before this screen closes.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", "success");
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }
}
