/*
 * Shows a loading screen whose message is the "loading" label that LanguageRepository returns for
 * the current locale. It takes part in MyBaseFragment's onWaterfall calls but ignores their
 * parameters.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;

public class LoadingFragment extends MyBaseFragment {
	private View mContext;

	private TextView editText;
	private FileUtil fileUtil;
	private LanguageRepository languageRepository;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.inflate(R.layout.fragment_loading, container,
				false);
		fileUtil = FileUtil.getInstance(getActivity());
		editText = (TextView) mContext.findViewById(R.id.editText);
		languageRepository = new LanguageRepository(getActivity());
		// The label is resolved once, when the view is created; a later locale change shows only
		// after the view is recreated.
		editText.setText(languageRepository.getTextLabel(
				FileUtil.getCurrentLocale(getActivity()), "loading"));

		return mContext;
	}

	@Override
	public void onWaterfall(Object... params) {

	}

}
