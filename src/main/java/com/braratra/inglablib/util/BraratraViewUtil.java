package com.braratra.inglablib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Getting android View utilities
 * 
 */
public class BraratraViewUtil {

	/**
	 * Not assigned anywhere in this class; getIntance builds a fresh object on each call.
	 */
	private static BraratraViewUtil braratraViewUtil;
	public static final int ANIM_ALPHA = 0;
	public static final int ANIM_SCALE = 1;
	public static final int ANIM_SWING_BOTTOM = 2;
	public static final int ANIM_SWING_LEFT = 3;
	public static final int ANIM_SWING_RIGHT = 4;
	ProgressDialog progressDialog;
	protected Context context;

	protected BraratraViewUtil(Context context){
		this.context = context;
	}

	/**
	 * Returns a new instance on every call, so a progress dialog can only be hidden through the
	 * same instance that showed it.
	 */
	public static BraratraViewUtil getIntance(Context context){
		return new BraratraViewUtil(context);
	}

	public Context getContext(){
		return this.context;
	}

	public static void fadeIn(final View view, int durationInMillis){
		// Made visible before the fade starts so the animation has something to draw from alpha 0.
		view.setVisibility(View.VISIBLE);
		Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setDuration(durationInMillis);
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation){}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		view.startAnimation(animation1);
	}

	public static void fadeOut(final View view, final int duration) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				// Without fillAfter the view would jump back to full alpha once the fade ends, so
				// it is hidden at the end instead.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * animationType should be one of the ANIM_ constants. Views that are neither ListView nor
	 * StickyListHeadersListView get no adapter.
	 */
	public static void setAnimationAdapter(View listView, BaseAdapter adapter, int animationType){
		AnimationAdapter adapterWrapper = null;
		switch(animationType){
		case ANIM_ALPHA:
			adapterWrapper = new AlphaInAnimationAdapter(adapter);
			break;
		case ANIM_SCALE:
			adapterWrapper = new ScaleInAnimationAdapter(adapter);
			break;
		case ANIM_SWING_BOTTOM:
			adapterWrapper = new SwingBottomInAnimationAdapter(adapter);
			break;
		case ANIM_SWING_LEFT:
			adapterWrapper = new SwingLeftInAnimationAdapter(adapter);
			break;
		case ANIM_SWING_RIGHT:
			adapterWrapper = new SwingRightInAnimationAdapter(adapter);
			break;
		}

		if(listView instanceof ListView){
			// The wrapper is given its list before the adapter is attached, so it has a list to
			// animate against when rows are first requested.
			adapterWrapper.setAbsListView((ListView)listView);
			((ListView)listView).setAdapter(adapterWrapper);
		}
		else if(listView instanceof StickyListHeadersListView){
			// The animated wrapper is wrapped again by the sticky-header decorator, which the
			// sticky list then uses.
			setStickyListHeaders((StickyListHeadersListView)listView, adapterWrapper);
		}
	}

	public static void setStickyListHeaders(StickyListHeadersListView listView, BaseAdapter adapter){
		StickyListHeadersAdapterDecorator adapterDecorator = new StickyListHeadersAdapterDecorator(adapter);
		adapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));
		listView.setAdapter(adapterDecorator);
	}

	/**
	 * Show simple popUp windows 
	 * @param title
	 * @param msg Message of popup windows
	 */
	public void showPopup(String title, String msg) {

		AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
		alertBox.setTitle(title);
		alertBox.setMessage(msg);
		alertBox.setCancelable(true);
		// A null listener means OK only closes the dialog.
		alertBox.setPositiveButton("OK", null);
		alertBox.show();
	}

	/**
	 * Show simple popUp windows 
	 * @param title Title of popup
	 * @param msg Message of popup windows
	 * @param okEvent OKButton click click event
	 */
	public void showPopup(String title, String msg, DialogInterface.OnClickListener okEvent) {
		android.app.AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
		alertBox.setTitle(title);
		alertBox.setMessage(msg);
		// Not cancelable, so Back or an outside tap cannot close it and okEvent is the only way
		// out.
		alertBox.setCancelable(false);
		alertBox.setPositiveButton("OK", okEvent);
		alertBox.show();
	}

	/**
	 * Show pop up windows with confirmation module
	 * @param title Title of popup
	 * @param msg Message of popup windows
	 * @param okEvent Click event of OK button
	 * @param cancelEvent Click event of Cancel button
	 */
	public void showSelectionPopup(String title, String msg, DialogInterface.OnClickListener okEvent, DialogInterface.OnClickListener cancelEvent) {
		// The null button texts fall back to "OK" and "Cancel".
		showSelectionPopup(title, msg, null, okEvent, null, cancelEvent);		
	}

	/**
	 * Show pop up windows with confirmation module
	 * @param title Title of popup
	 * @param msg Message of popup windows
	 * @param okButtonText Custom text for OK button
	 * @param okEvent Click event of OK button
	 * @param cancelButtonText Custom text for Cancel button
	 * @param cancelEvent Click event of Cancel button
	 */
	public void showSelectionPopup(String title, String msg, String okButtonText, DialogInterface.OnClickListener okEvent, String cancelButtonText , DialogInterface.OnClickListener cancelEvent) {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
		// A null title or message is skipped rather than passed to the builder.
		if(title != null)
			alertBox.setTitle(title);
		if(msg != null)
			alertBox.setMessage(msg);
		// Back or an outside tap closes it without calling okEvent or cancelEvent.
		alertBox.setCancelable(true);
		alertBox.setPositiveButton(okButtonText == null ? "OK" : okButtonText, okEvent);
		alertBox.setNegativeButton(cancelButtonText == null ? "Cancel" : cancelButtonText, cancelEvent);
		alertBox.show();
	}

	/**
	 * Show pop up windows with progress bar
	 * @param title Title of popup
	 * @param msg Message of popup windows
	 */
	public void showProgressDialog(String title, String msg){
		showProgressDialog(title, msg, true);
	}

	/**
	 * Show pop up windows with progress bar
	 * @param title Title of popup
	 * @param msg Message of popup windows
	 * @param cancelable If this parameter is true, progress dialog can be cancelled
	 */
	public void showProgressDialog(String title, String msg, boolean cancelable){
		// With a null context nothing is shown and progressDialog keeps any earlier dialog.
		if(context != null)
			try{
				// Created indeterminate and not cancelable, then setCancelable overrides that.
				// Only the latest dialog is kept here, so an earlier one is dismissed first.
				if(progressDialog != null)
					progressDialog.dismiss();
				progressDialog = ProgressDialog.show(context, title, msg, true, false);
				progressDialog.setCancelable(cancelable);
			}
		catch(Exception e){
			// Failures are logged, not thrown.
			Log.e("AppClient", "MyUtil showProgressDialog: " + e.getMessage());
		}		
	}

	/**
	 * Dismiss ProgressDialog
	 */
	public void hideProgressDialog(){
		// The field is not cleared, so a later call dismisses the same dialog again.
		if(progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Create a dialog window using layoutId and dialog title
	 * @param layoutId
	 * @param title
	 * @param cancelable
	 * @return
	 */
	public Dialog createDialog(int layoutId, String title, Boolean cancelable){	
		return createDialog(layoutId, title, cancelable, (Integer)null);
	}

	/**
	 * Create a dialog window using layoutId, dialog title and theme id
	 * @param layoutId
	 * @param title
	 * @param cancelable
	 * @param theme
	 * @return
	 */
	public Dialog createDialog(int layoutId, String title, Boolean cancelable, Integer theme){	
		return createDialog(layoutId, title, cancelable, false, theme);
	}

	/**
	 * Create a dialog window using layoutId, dialog title, remove title bar, ans theme id
	 * @param layoutId
	 * @param title
	 * @param cancelable
	 * @param theme
	 * @return
	 */
	public Dialog createDialog(int layoutId, String title, Boolean cancelable, boolean noTitle, Integer theme){
		// A null title becomes "Options" and a null cancelable becomes true.
		if(title == null)
			title = "Options";
		if(cancelable == null)
			cancelable = true;
		// When a theme is given, this themed-less dialog is replaced by the themed one below.
		Dialog dialog = new Dialog(context);
		if(theme != null)
			dialog = new Dialog(context, theme);
		if(noTitle){
			// Window features have to be requested before setContentView, or the platform throws.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(layoutId);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);

		return dialog;
	}

	/**
	 * Set dialog's size coefficient to current screen
	 * @param dialog
	 * @param sizeCoefficient
	 */
	public void setDialogRelativeSize(Dialog dialog, double sizeCoefficient){
		// The size is truncated from the screen size, e.g. 0.9 on 1080x1920 gives 972x1728. A
		// coefficient above 1 makes the dialog larger than the screen.
		DisplayMetrics mertic = context.getResources().getDisplayMetrics();
		int width = (int)(mertic.widthPixels * sizeCoefficient);
		int height = (int)(mertic.heightPixels * sizeCoefficient);
		dialog.getWindow().setLayout((int)width, (int)height);
	}
}
