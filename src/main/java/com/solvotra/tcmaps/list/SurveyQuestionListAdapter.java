/*
 * Shows survey questions, each with its text, a description, a row of numbered labels and a rating
 * bar with numStar steps. The question array is set through setData. A rating entered by the user
 * is stored on that question. The count of answered questions then feeds the percentage on the
 * given progress bar and the "N of M answered" text. retrieveAllRatings and getProgress both read
 * the same array, so they reflect every stored rating at once.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;

import java.util.Date;

import my.com.gi.survey.domain.Question;

public class SurveyQuestionListAdapter extends BaseAdapter {
	private static final int ITEM_LAYOUT_ID = R.layout.listitem_survey_question_item;

	private Context context;
	/**
	 * Stays null until setData; getCount then reports 0, so no rows are built and the counting
	 * methods never index it.
	 */
	private Question[] data;
	/**
	 * These fields hold the views of the most recently bound row and are reassigned by every
	 * getView.
	 */
	private TextView tvQuestion;
	private TextView tvDesc;
	private RatingBar rbRating;
	private View view;
	private static final int PROGRESS = 1;
	/**
	 * Written by getProgress and read by the rating listener to set the progress bar.
	 */
	private double mProgressStatus = 0;
	private ProgressBar pbProgressBar;
	private TextView tvProgress;
	private int numStar = 0;

	private MyApplication app;
	ConnectivityManager connectivityManager;
	NetworkInfo wifi;

	public SurveyQuestionListAdapter(Context context, ProgressBar pbProgressBar, TextView tvProgress ,int numStar) {
		this.context = context;
		this.pbProgressBar = pbProgressBar;
		this.tvProgress = tvProgress;
		this.numStar = numStar;
		app = (MyApplication) context.getApplicationContext();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	}

	@Override
	public int getCount() {
		if (data == null) {
			Log.d("NGY", "Question Data is null " + new Date());
			return 0;
		} else {
			Log.d("NGY", "Question Data num is " + data.length + ", " + new Date());
			return data.length;
		}
	}

	public void setData(Question[] data) {
		this.data = data;
		SurveyQuestionListAdapter.this.notifyDataSetChanged();
	}

	public Question[] getData() {
		return data;
	}

	/**
	 * Does not redraw, so rows already on screen keep their old star count until the list is
	 * notified.
	 */
	public void setNumStar(int numStar) {
		this.numStar = numStar;
	}

	@Override
	public Question getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(ITEM_LAYOUT_ID, viewGroup, false);
		}

		tvQuestion = (TextView) view.findViewById(R.id.txt_question);
		tvDesc = (TextView) view.findViewById(R.id.txt_desc);
		rbRating = (RatingBar) view.findViewById(R.id.rbRatingBar);
		LinearLayout llRatingBar = (LinearLayout) view.findViewById(R.id.llRatingBar);
		final float density;
		density = context.getResources().getDisplayMetrics().density;
		Log.d("NGY", "density = " + density);

		// A reused row may hold labels from an earlier bind or another numStar, so they are
		// cleared before rebuilding.
		llRatingBar.removeAllViews();
		// one numbered label per rating step, with narrower padding for two-digit numbers
		for (int k = 1; k <= numStar; k++) {
			final TextView rowTextView = new TextView(context);
			rowTextView.setText("" + k);
			rowTextView.setBackgroundResource(R.drawable.surveynumrectborder);
			if (k <= 9) {
				rowTextView.setPadding((int) (10 * density), (int) (3 * density), (int) (10 * density), (int) (3 * density));
			} else {
				rowTextView.setPadding((int) (6 * density), (int) (3 * density), (int) (6 * density), (int) (3 * density));
			}
			// add the textview to the linearlayout
			llRatingBar.addView(rowTextView);
			// getLayoutParams is only filled in once addView has run, so this must follow it. For
			// labels 1 to 9 the right margin is (3 - density + 1) * density px, e.g. 3 at density
			// 1, 4 at density 2 and 3 at density 3; labels from 10 up get none.
			if (k <= 9) {
				((LinearLayout.LayoutParams) rowTextView.getLayoutParams()).setMargins((int) (3 * density), 0, (int) ((3 - density + 1) * density), 0);
			} else {
				((LinearLayout.LayoutParams) rowTextView.getLayoutParams()).setMargins((int) (3 * density), 0, (int) (0 * density), 0);
			}
		}

		tvQuestion.setText(data[position].getQuestion());
		tvDesc.setText(data[position].getDescription());

		final int i = position;
		Question q = getItem(position);

		Log.d("CK", "i = " + i + ", rate = " + q.getRating());
		// A null rating shows 0 stars. This runs while the listener from the row's previous bind
		// may still be attached; that call reports fromUser false, so the check below keeps it
		// from writing the rating to another question.
		rbRating.setRating(q.getRating() == null ? 0 : q.getRating());
		rbRating.setNumStars(numStar);
		rbRating.setStepSize(1.0f);
		rbRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				Log.d("CK", setRatingBarIdx(i) + "");
				Log.d("CK", "SELECTED RATE = " + rating);
				Log.d("CK", "FROM USER = " + fromUser);
				// Only user changes are stored, as whole steps. The percentage, the progress bar
				// and the "N of M answered" text are then recomputed from all the questions.
				if (fromUser) {
					getItem(i).setRating((int) rating);
					mProgressStatus = getProgress();
					pbProgressBar.setProgress((int) mProgressStatus);
					tvProgress.setText(retrieveAllRatings() + " of " + getCount() + " answered");
				}
			}
		});

		return view;
	}

	public int setRatingBarIdx(int i) {
		return i;
	}

	/**
	 * Counts questions whose rating is non-null and above 0; e.g. ratings {3, null, 0, 5} give 2.
	 */
	public int retrieveAllRatings() {
		int i;
		int totalAnswer = 0;
		int totalQuestion = getCount();
		Question[] q = getData();
		for (i = 0; i < totalQuestion; i++) {
			if (q[i].getRating() != null) {
				if (q[i].getRating() > 0) {
					totalAnswer++;
				}
			}
		}

		return totalAnswer;
	}

	public double getProgress() {
		mProgressStatus = retrieveAllRatings();
		// e.g. 2 answered of 4 gives 50.0; with no questions 0.0 / 0 is NaN, which the listener's
		// int cast turns into 0.
		mProgressStatus = (mProgressStatus / getCount()) * 100;
		return mProgressStatus;
	}

}
