/*
 * Loads a bundled HTML page into a WebView and passes it the view type and image count as query
 * parameters. set3d builds the URL from selectedView; it runs on every onResume and whenever
 * setSelectedView changes the mode.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;

public class InteriorViewFragment extends SherlockFragment {
	private View contextView;
	private MyApplication app;
	/**
	 * Only TYPE_EXTERIOR switches the page; any other value yields the interior settings.
	 */
	private int selectedView = TYPE_INTERIOR;

	public static final int TYPE_INTERIOR = 0;
	public static final int TYPE_EXTERIOR = 1;

	private WebView myWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contextView = inflater.inflate(R.layout.fragment_interiorview,
				container, false);
		app = (MyApplication) getActivity().getApplication();

		return contextView;
	}

	private void set3d() {

		myWebView = (WebView) contextView.findViewById(R.id.webview);
		myWebView.setBackgroundColor(0x00000001);
		String type = "interior";
		// Interior produces type=interior and max=144; exterior produces type=exterior and
		// max=108.
		int noOfImages = 144;

		if (selectedView == TYPE_EXTERIOR) {
			type = "exterior";
		}

		if (selectedView == TYPE_EXTERIOR) {
			noOfImages = 108;
		}

		String url = "file:///android_asset/index.html?type=" + type
				+ "&model=livina&max=" + noOfImages;

		myWebView.loadUrl(url);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setAllowContentAccess(true);
	}

	/**
	 * Must be called after onCreateView, because set3d looks up the WebView inside contextView.
	 */
	public void setSelectedView(int selectedView) {
		this.selectedView = selectedView;
		set3d();
	}

	@Override
	public void onResume() {
		super.onResume();
		set3d();
	}

}
