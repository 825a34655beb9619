/*
 * Shows one car variant's stock as an expandable list: each group is a color and each child is a
 * location-type row. The car comes in through the one-argument constructor or, after recreation,
 * from the saved-state bundle. displayData first queries the colors for the variant, then queries
 * each color's location-type rows, and passes both to the adapter. Tapping a child opens a detail
 * activity chosen by its type, and the variant id, color, type and car go along as intent extras.
 */
package com.solvotra.tcmaps.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.StockPackageDetailsActivity;
import com.solvotra.tcmaps.activity.StockPackageRegionDetailsActivity;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.dao.StockInfoLocRepository;
import com.solvotra.tcmaps.db.dao.StockInfoRegionRepository;
import com.solvotra.tcmaps.db.dao.StockSummaryRepository;
import com.solvotra.tcmaps.db.domain.StockInfoSummaryDetails;
import com.solvotra.tcmaps.list.StockExpandableListAdapter;

import java.util.HashMap;
import java.util.List;

public class StockListByLocationFragment extends Fragment{
	
	private View context;
	private DbManager dbManager;
	private ExpandableListView exlistStocks;
	
	private StockCarRepository stockCarRepository;
	private StockInfoLocRepository stockInfoLocRepository;
	private StockInfoRegionRepository stockInfoRegionRepository;
	private StockSummaryRepository stockSummaryRepository;
		
	private StockInfoSummaryDetails car;
	
	/**
	 * The framework needs this no-argument constructor to recreate the fragment. In that case car
	 * comes only from the saved bundle.
	 */
	public StockListByLocationFragment(){}
	
	/**
	 * The framework never calls this constructor on recreation, which is why onSaveInstanceState
	 * stores the car.
	 */
	@SuppressLint("ValidFragment")
	public StockListByLocationFragment(StockInfoSummaryDetails car) {
		super();
		this.car = car;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = inflater.inflate(R.layout.fragment_stocklist, container, false);
		exlistStocks = (ExpandableListView)context.findViewById(R.id.exlist_stocks);
		
		dbManager = DbManager.getInstance(getActivity());
		stockCarRepository = new StockCarRepository(getActivity());
		stockInfoLocRepository = new StockInfoLocRepository(getActivity());
		stockInfoRegionRepository = new StockInfoRegionRepository(getActivity());
		stockSummaryRepository = new StockSummaryRepository(getActivity());
		
		checkRestoredState(savedInstanceState);
		
		displayData();
		
		return context;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Requires the car type to be Parcelable. The key is RETAINED_SELECTED_CAR, defined at the
		// end of the class.
		outState.putParcelable(RETAINED_SELECTED_CAR, car);
	}

	private void checkRestoredState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Overwrites any constructor-supplied car. A missing key leaves car null, and
			// displayData then shows nothing.
			car = savedInstanceState.getParcelable(RETAINED_SELECTED_CAR);
			displayData();
		}
	}

	private StockExpandableListAdapter adapter;
	
	private void displayData(){
		
		// Without a car or an attached activity, no adapter or click listener is set.
		if(car != null){
			System.out.println("meowbob fragment of the sliding : --- " + car.getVariantName() + " : " + car.getVariantIdt());
			if(getActivity() != null){
				
				// Each row is an Object array. Column 4 is the lookup value for the location
				// types, and column 0 is the string used as the group key.
				List<Object[]> colorNames = stockSummaryRepository.findColorByVariantId(car.getVariantIdt());
				
				HashMap<String, List<Object[]>> packageTypeMap = new HashMap<>();
				
				for (int t = 0; t < colorNames.size(); t++) {
					List<Object[]> packageType = stockSummaryRepository.findByVariantAndColorGroupByLT(car.getVariantIdt(), (String)colorNames.get(t)[4]);
					// Two colors that share a column-0 value map to one key, and the later query
					// result replaces the earlier one.
					packageTypeMap.put((String)colorNames.get(t)[0], packageType);
				}
				
				adapter = new StockExpandableListAdapter(getActivity(), colorNames,packageTypeMap);
				exlistStocks.setAdapter(adapter);
				exlistStocks.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView expandableListView, View view,
							int groupPosition, int childPosition, long l) {
						
						String colorObj = (String)adapter.getGroup(groupPosition);
						Object[] packageTypeObj = (Object[])adapter.getChild(groupPosition, childPosition);
						
						// Only "VDC" and "IDO" rows open a screen; any other type does nothing
						// when tapped.
						if(((String)packageTypeObj[0]).equals("VDC")){
							Intent intent = new Intent(getActivity(), StockPackageDetailsActivity.class);
							
							// The variant id is sent as a String by concatenating it with an empty
							// string.
							intent.putExtra("variantIdt", ""+car.getVariantIdt());
							intent.putExtra("colorName", colorObj);
							intent.putExtra("locationType", (String)packageTypeObj[0]);
							intent.putExtra("car", car);
							
							startActivity(intent);
						}
						else if(((String)packageTypeObj[0]).equals("IDO")){
							Intent intent = new Intent(getActivity(), StockPackageRegionDetailsActivity.class);
							
							intent.putExtra("variantIdt", ""+car.getVariantIdt());
							intent.putExtra("colorName", colorObj);
							intent.putExtra("locationType", (String)packageTypeObj[0]);
							intent.putExtra("car", car);
							
							startActivity(intent);
						}
						
						// Reports the click as unhandled even after starting an activity.
						return false;
					}
				});
			}
		}
	}
	
	public static final String RETAINED_SELECTED_CAR = "BY LOCATION RETAINED SELECTED CAR";
	public static final String SELECTED_CAR = "SELECTED_CAR";
	public static final String SELECTED_COLOR = "SELECTED_COLOR";
}
