/*
 * Shows a contact's sections as swipeable pages under a tab strip, and sends toolbar actions and
 * refresh requests to whichever page is showing. onCreateView builds the pager from dataProvider's
 * contact sections and tells the hosting DisplayContactActivity about each newly selected page.
 * getCurrentFragment finds the showing page from the pager position. waterfall, onWaterfall and
 * reloadSelCustomer all go through it, casting that page to StandardEventListener or to one of the
 * known page classes. Results for both edit and add requests end in reloadSelCustomer.
 */
package com.bravador.nissan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.bravador.nissan.activity.DisplayContactActivity;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.fragment.MyBaseFragment;
import com.solvotra.tcmaps.interfaces.StandardEventListener;
import com.solvotra.tcmaps.list.SlidingPagerAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.tcsvn.tcmaps.R;

import java.util.List;

public class DisplayContactFragment extends MyBaseFragment {

	public static final int FRAG_CONTACT_DETAILS = 0;
	public static final int FRAG_INTEREST = 1;
	public static final int FRAG_EVENT = 2;
	public static final int FRAG_CUST_LOG = 3;

	public static final int REQUEST_CODE_EDIT = 1;
	public static final int REQUEST_CODE_ADD = 2;

	private StandardEventListener mainEventListener;
	private DataContentProvider dataProvider;

	private ProgressBar progressBar;

	private ViewPager pager;
	private SlidingPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip slidingAdapter;

	private Fragment currentFrag;
	private FileUtil fileUtil;

	private View contextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_display_contact, container, false);
		fileUtil = FileUtil.getInstance(getActivity());

		progressBar = (ProgressBar) contextView.findViewById(R.id.progressBar);
		// The progress bar starts hidden, and no other code in this class shows it.
		progressBar.setVisibility(View.GONE);

		this.pager = (ViewPager) contextView.findViewById(R.id.pager);
		
		// Pages come from dataProvider.getContactSections(), so dataProvider must be set before
		// the view is created. The child fragment manager makes the page fragments belong to this
		// fragment rather than to the activity.
		this.pagerAdapter = new SlidingPagerAdapter(getActivity(), getChildFragmentManager(), dataProvider.getContactSections(), 1);
		this.pager.setAdapter(this.pagerAdapter);

		this.slidingAdapter = (PagerSlidingTabStrip) contextView.findViewById(R.id.sliding_tabstrip);
		// PagerSlidingTabStrip.setViewPager needs the pager to have an adapter already, which is
		// why the adapter is set on the pager first.
		this.slidingAdapter.setViewPager(pager);
		this.slidingAdapter.setIndicatorColorResource(R.color.tab_indicator);
		this.slidingAdapter.setIndicatorHeight(10);

		// The listener goes on the strip, not on the pager, because the strip takes over the
		// pager's own listener and forwards its events to this one.
		this.slidingAdapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    @Override
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		    }

		    @Override
		    public void onPageSelected(int position) {
				 ((DisplayContactActivity) DisplayContactFragment.this.getActivity()).setCurrentFragment(
						 DisplayContactFragment.this.pagerAdapter.getItem(position));
		    }

		    @Override
		    public void onPageScrollStateChanged(int state) {
		    }
		});

		return contextView;
	}

	/**
	 * Only the four listed page types are reloaded; any other page is left alone.
	 * InterestFragment and TradeInFragment are only flagged here, and they reload on their next onResume.
	 */
	public void reloadSelCustomer(){
		Fragment f = DisplayContactFragment.this.getCurrentFragment();
		if(f instanceof ContactDetailsFragment) {
			((ContactDetailsFragment)f).setProp();
		}
		else if(f instanceof InterestFragment) {
			((InterestFragment)f).refresh(0);
		}
		else if(f instanceof AppointmentFragment) {
			((AppointmentFragment)f).refresh(0);
		}
		else if(f instanceof TradeInFragment) {
			((TradeInFragment)f).refresh(0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("NISSAN", "on activity result DISPLAY_CONTACT_FRAGMENT");

		if( requestCode == REQUEST_CODE_EDIT ) {
			reloadSelCustomer();
		}

		if( requestCode == REQUEST_CODE_ADD ) {
			reloadSelCustomer();
		}
	}

	/**
	 * Returns the adapter's fragment for the pager's current position; for example, position 2
	 * gives pagerAdapter.getItem(2).
	 */
	public Fragment getCurrentFragment() {
		int i = this.pager.getCurrentItem();
		return this.pagerAdapter.getItem(i);
	}

	/**
	 * Maps a button's view id to an action on the current page: add and edit are passed on as task
	 * strings, and delete asks for confirmation first. The current page must implement
	 * StandardEventListener. Any other id does nothing.
	 */
	public void waterfall(View v) {
		final Fragment f = DisplayContactFragment.this.getCurrentFragment();
		
		int id = v.getId();

		mainEventListener = (StandardEventListener)f;
		
		switch (id) {
			case R.id.btn_fa_add: {
				mainEventListener.waterfall("add", getActivity());
				break;
			}
				
			case R.id.btn_fa_edit: {
				mainEventListener.waterfall("edit", getActivity());
				break;
			}

			// Delete is handled here instead of being forwarded. On Ok the page is treated as a
			// ContactDetailsFragment, so this path expects the contact details page to be showing.
			case R.id.btn_fa_delete: {
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setMessage("Confirmed to delete this customer?");
				dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ContactDetailsFragment)f).delCustomer(getActivity());
					}
				});
				dialog.setNegativeButton("Cancel", null);
				dialog.show();
				break;
			}
		}
	}

	@Override
	public void onWaterfall(Object... arg) {
		Fragment f = DisplayContactFragment.this.getCurrentFragment();

		mainEventListener = (StandardEventListener)f;
		String task = (String)arg[0];
		if(task.equals("contact inside refresh")) {
			mainEventListener.waterfall("contact inside refresh", getActivity());
		}
	}
}
