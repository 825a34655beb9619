/*
 * Shows a notification's title and body in a dialog with no title bar, sized to 95% of the screen
 * and closed by touching outside it. The notification is passed as a parcelable argument so it
 * survives recreation, and onCreate reads it back before the view is built.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.TCNotification;

public class NotificationDetailsFragment extends DialogFragment {
	public static final String ARG_KEY = "args key";
	
	private TextView txtTitle;
	private TextView txtBody;
	
	private View contextView;
	
	private TCNotification notification;

	/**
	 * Use this factory rather than the constructor, because onCreate reads the arguments and fails
	 * if none were set.
	 */
	public static NotificationDetailsFragment newInstance(TCNotification notification) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_KEY, notification);
	
		NotificationDetailsFragment fragment = new NotificationDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notification = getArguments().getParcelable(ARG_KEY);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requestFeature has to run before the dialog's content is set, so it is called before the
		// view is built and returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		
		contextView = inflater.inflate(R.layout.fragment_notification_details, container, false);
		txtTitle = (TextView) contextView.findViewById(R.id.txt_title);
		txtBody = (TextView) contextView.findViewById(R.id.txt_body);
		setFormData();
		
		return contextView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		double factor = 0.95;
		// For example, a 1080 by 1920 pixel screen gives a 1026 by 1824 dialog; the int cast drops
		// any fraction.
		int width = (int) (dm.widthPixels * factor);
		int height = (int) (dm.heightPixels * factor);
		getDialog().getWindow().setLayout(width, height);
	}

	private void setFormData() {
		// A null notification leaves the layout's default text in place.
		if(notification != null) {
			txtTitle.setText(notification.getTitle());
			txtBody.setText(notification.getContent());
		}
	}
	
}
