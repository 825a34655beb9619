/*
 * Lists the feedback entries stored for the logged-in user. It reads the username from
 * preferences, queries FeedbackRepository with that name and hands the result to
 * FeedbackLogAdapter. The list is built once per view creation, so feedback sent afterwards
 * appears only after the view is recreated.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.FeedbackRepository;
import com.solvotra.tcmaps.db.domain.Feedback;
import com.solvotra.tcmaps.list.FeedbackLogAdapter;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.List;

public class FeedbackLogFragment extends Fragment {

	private View contextView;
	private ListView feedbackLogList;
	private FileUtil fileUtil;
	FeedbackRepository feedbackRepository;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contextView = inflater.inflate(R.layout.fragment_feedback_log,
				container, false);
		fileUtil = FileUtil.getInstance(getActivity());
		feedbackRepository = new FeedbackRepository(getActivity());
		feedbackLogList = (ListView) contextView
				.findViewById(R.id.list_feedback_log);

		String username = (String) fileUtil.getPreference("login username", "<none>");
		List<Feedback> feedbackLogs = feedbackRepository.findByUsername(username);
		feedbackLogList.setAdapter(new FeedbackLogAdapter(getActivity(),
				feedbackLogs));

		return contextView;
	}

}
