/*
 * Builds pages according to a type code given at construction: a fixed set of five contact tabs,
 * two transaction lists, or one vehicle list per car category. For every type, titles come
 * straight from the data list and the page count is its size, so data supplies both. Because
 * getItemPosition reports every page as gone, notifyDataSetChanged drops and recreates all pages.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravador.nissan.fragment.AppointmentFragment;
import com.bravador.nissan.fragment.ContactDetailsFragment;
import com.bravador.nissan.fragment.CustomerLogFragment;
import com.bravador.nissan.fragment.InterestFragment;
import com.bravador.nissan.fragment.TradeInFragment;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.db.dao.CarRepository;
import com.solvotra.tcmaps.db.domain.Car;
import com.solvotra.tcmaps.fragment.TransactionListFragment;
import com.solvotra.tcmaps.fragment.VehicleListFragment;

import java.util.List;

public class SlidingPagerAdapter extends FragmentStatePagerAdapter {

	private Context context;
	private List data, data2;
	private int type;
	private boolean eventTriggered;
	
	public static final int TYPE_CONTACT = 1;
	public static final int TYPE_TRANSACTION = 3;
	public static final int TYPE_PRESENTATION = 0;
	public static final int TYPE_STOCK_INFO_DISPLAY = 2;

	
	
	/**
	 * Passed, together with eventTriggered, to both transaction pages. It stays 0, and
	 * eventTriggered stays false, unless the second constructor is used.
	 */
	private int eventVal;
	private CarRepository carRepository;
	private DataContentProvider dataProvider;

	public SlidingPagerAdapter(Context context, FragmentManager fm, @SuppressWarnings("rawtypes") List data, int type) {
		super(fm);
		this.context = context;
		this.data = data;
		this.type = type;
		carRepository = new CarRepository(context);
	}
	
	public SlidingPagerAdapter(Context context, FragmentManager fm, @SuppressWarnings("rawtypes") List data, int type, boolean state, int eventVal) {
		super(fm);
		this.context = context;
		this.data = data;
		this.type = type;
		this.eventTriggered = state;
		this.eventVal = eventVal;
		carRepository = new CarRepository(context);
	}
	
	
	public SlidingPagerAdapter(Context context, FragmentManager fm, @SuppressWarnings("rawtypes") List data, @SuppressWarnings("rawtypes") List data2, int type) {
		super(fm);
		this.context = context;
		this.data = data;
		this.data2 = data2;
		this.type = type;
		carRepository = new CarRepository(context);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public Fragment getItem(int i) {

		// getCount is data.size() for every type, so data needs one entry per page: five for
		// contact and two for transaction.
		switch (type) {
		case TYPE_CONTACT:
			
			switch(i){
			case 0:
				return new ContactDetailsFragment();
			case 1:
				return new InterestFragment();
			case 2:
				return new AppointmentFragment();
			case 3: 
				return new CustomerLogFragment();
			case 4:
				return new TradeInFragment();
			default:
				return null;
			}

		case TYPE_TRANSACTION:
			
			switch(i){
			case 0:
				// Both transaction pages get the same event flag and value; only the first
				// argument, equal to the tab index, differs.
				return new TransactionListFragment(0,eventTriggered, eventVal);
			case 1:
				return new TransactionListFragment(1,eventTriggered, eventVal);
			default:
				return null;
			}

		case TYPE_PRESENTATION:
			
			// For presentation, each data entry is a category id string. Its cars are queried from
			// the repository each time the page is created.
			String carId = (String)data.get(i);
			List<Car> carList = carRepository.findInCategories(carId);

			return new VehicleListFragment(carList);
		}
		// Types without a case here, such as TYPE_STOCK_INFO_DISPLAY, get null, as do indexes past
		// the handled cases.
		return null;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch(type){
			default:
				return (String) data.get(position);
		}
	}
	
}
