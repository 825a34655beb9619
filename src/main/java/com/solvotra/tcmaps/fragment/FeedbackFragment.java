/*
 * Lets the user write a feedback message and send it, or contact support by phone or email.
 * onCreateView fills the feedback view with a localized placeholder from LanguageRepository.
 * setupSpannableClickableText then makes the contact number and email address inside that text
 * tappable. The host drives actions through onWaterfall: "ok" validates the text and starts
 * FeedbackSendTask on the thread-pool executor, and "view" opens FeedbackLogActivity. On success,
 * the popup's button opens the log and then clears the text; a null or failed result shows an
 * error popup.
 */
package com.solvotra.tcmaps.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.FeedbackLogActivity;
import com.solvotra.tcmaps.db.dao.FeedbackRepository;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.task.FeedbackSendTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyCustomSpannable;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

public class FeedbackFragment extends MyBaseFragment {
	/**
	 * Compared against String.length, so a 500-character message is sent and a 501-character one
	 * is rejected.
	 */
	private static final int MAX_FEEDBACK_CHAR_LENGTH = 500;

	private BraratraViewUtil viewUtil;
	private MyUtil util;
	private View contextView;
	private TextView txtFeedback;
	private LanguageRepository languageRepository;
	FeedbackRepository feedbackRepository;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contextView = inflater.inflate(R.layout.fragment_feedback, container,
				false);
		feedbackRepository = new FeedbackRepository(getActivity());
		util = MyUtil.getInstance(getActivity());
		viewUtil = BraratraViewUtil.getIntance(getActivity());
		txtFeedback = (TextView) contextView.findViewById(R.id.feedbackText);
		languageRepository = new LanguageRepository(getActivity());
		txtFeedback
				.setText(languageRepository.getTextLabel(
						FileUtil.getCurrentLocale(getActivity()), "feedback_placeholder"));

		setupSpannableClickableText();

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtFeedback.getWindowToken(), 0); // hide soft
																// keyboard

		return contextView;
	}

	private void setupSpannableClickableText() {
		// Reads the placeholder set in onCreateView, so the links are found in the localized text.
		// This method must therefore run after that setText.
		String wholeText = txtFeedback.getText().toString();
		String contactNo = "+603-5550 0100";
		String email = "servicedesk@company.example";

		// Both strings must appear verbatim in the placeholder, because these indices are used
		// directly as span bounds.
		int contactNoStartIdx = wholeText.indexOf(contactNo);
		int emailStartIdx = wholeText.indexOf(email);

		Spannable spannable = new SpannableStringBuilder(wholeText);
		// MyCustomSpannable is given the matched string and passes it back as clickedStr when
		// tapped.
		MyCustomSpannable clickableSpan1 = new MyCustomSpannable(contactNo) {

			@Override
			public void onClicked(View view, String clickedStr) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to start the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + clickedStr));
				startActivity(callIntent);
			}

		};

		MyCustomSpannable clickableSpan2 = new MyCustomSpannable(email) {

			@Override
			public void onClicked(View view, String clickedStr) {
				// Opens an email to the single clicked address with a fixed subject; the other
				// arguments are left null.
				util.sendEmail(new String[] { clickedStr }, null,
						"[TCMAPS] Feedback", null, null);
			}
		};

		// The span covers exactly the matched characters. For example, a start of 10 and a length
		// of 14 span characters 10 through 23; SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either
		// edge outside the link.
		spannable.setSpan(clickableSpan1, contactNoStartIdx, contactNoStartIdx
				+ contactNo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannable.setSpan(clickableSpan2, emailStartIdx, emailStartIdx
				+ email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtFeedback.setText(spannable, TextView.BufferType.SPANNABLE);
		// Without LinkMovementMethod, ClickableSpans in a TextView receive no taps.
		txtFeedback.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void sendFeedback() {
		String feedbackMsg = txtFeedback.getText().toString();

		// matches("") is true only for an empty string, so whitespace-only feedback passes this
		// check.
		if (feedbackMsg.matches("")) {
			viewUtil.showPopup("Alert", "Please provide feedback.");
		} else if (feedbackMsg.length() > MAX_FEEDBACK_CHAR_LENGTH) {
			viewUtil.showPopup("Alert",
					"Feedback message must not exceed 500 characters");
		}

		else {
			// Every path through onComplete hides this dialog before doing anything else.
			viewUtil.showProgressDialog("", "Sending feedback...");
			FeedbackSendTask task = new FeedbackSendTask(getActivity(),
					new OnSyncListener<HttpResponseObject>() {

						@Override
						public void onPrepare() {
						}

						@Override
						public void onProgressUpdate(int donePercentage) {
						}

						@Override
						public void onComplete(HttpResponseObject result) {
							// Hidden before the activity check, so the dialog is dismissed even
							// when the screen has been left.
							viewUtil.hideProgressDialog();
							// The screen was left while the feedback was sent.
							if (getActivity() == null) return;
							// A null result is reported as no internet connection. A non-null
							// unsuccessful result shows its status code, for example "Send failed
							// with error 500".
							if (result != null && result.success()) {
								String title = "Success";
								String msg = getString(R.string.feedback_sent);
								viewUtil.showPopup(title, msg,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The log activity is started first, then the text
												// is cleared on this fragment's view.
												gotoFeedbackLog();
												clearFeedback();
											}
										});
							} else {
								String title;
								String msg;
								if (result == null) {
									title = "Error";
									msg = getString(R.string.err_no_internet);
								} else {
									title = "Error";
									msg = "Send failed with error "
											+ result.getStatusCode();
								}
								viewUtil.showPopup(title, msg);
							}
						}

					});
			// THREAD_POOL_EXECUTOR runs the send in parallel rather than queuing it behind other
			// AsyncTasks on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					feedbackMsg);
		}
	}

	private void gotoFeedbackLog() {
		Intent feedbackLogIntent = new Intent(getActivity(),
				FeedbackLogActivity.class);
		startActivity(feedbackLogIntent);
	}

	private void clearFeedback() {
		txtFeedback.setText("");
	}

	@Override
	public void onWaterfall(Object... params) {
		// params[0] must be a String; unknown ids are ignored.
		String id = (String) params[0];
		if (id.equals("ok")) {
			sendFeedback();
		} else if (id.equals("view")) {
			gotoFeedbackLog();
		}
	}
}
