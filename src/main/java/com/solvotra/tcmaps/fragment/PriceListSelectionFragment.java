/*
 * Runs a five-level cascading filter of price-list spinners (model, variant, region, ownership
 * type, finishes) and opens the details screen for the first matching price list. onCreateView
 * loads the models and the full region, ownership and finishes lists, each with a placeholder at
 * position 0. Picking a real item queries the repository with the earlier selections and refills
 * the next spinner. Selected positions survive recreation as a comma-joined string in the saved
 * state, and restoreSelection replays them level by level as each spinner is refilled. The search
 * button or a "search" event checks every level and then queries with all five ids.
 */
package com.solvotra.tcmaps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.braratra.inglablib.util.BraratraViewUtil;
import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.PriceListDetailsActivity;
import com.solvotra.tcmaps.db.dao.PricelistAccessoryRepository;
import com.solvotra.tcmaps.db.dao.PricelistRepository;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.db.domain.SimpleDomain;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class PriceListSelectionFragment extends MyBaseFragment {

	private List<PricelistAccessory> accessories;
	private Spinner modelSpinner;
	private Spinner variantSpinner;
	private Spinner regionSpinner;
	private Spinner ownertypeSpinner;
	private Spinner finishesSpinner;
	private List<PricelistObj> pricelistObjs;
	private Button btnSearch;
	private View contextView;
	
	public static final String SELECTED_PRICELIST = "selected pricelist";
    private static final String RETAINED_SELECTED_INDICES = "retained selected indices";
	
	/**
	 * These indices are static, so they are shared by every instance of the fragment. The item
	 * listener writes them, and checkSavedState overwrites them from a saved Bundle.
	 */
	private static int selectedModelIndex = 0;
	private static int selectedVariantIndex = 0;
	private static int selectedRegionIndex = 0;
	private static int selectedOwnertypeIndex = 0;
    private static int selectedFinishesIndex = 0;
    /**
     * Holds positions in the order model, variant, region, ownership, finishes. It is null unless
     * the fragment is recreated from saved state, and in that case restoreSelection does nothing.
     */
    private int[] restoredIndices;
    
	private PricelistRepository pricelistRepository;
	private PricelistAccessoryRepository pricelistAccessoryRepository;
	private BraratraViewUtil viewUtil;
	private MyApplication app;
	private FileUtil fileUtil;
	private MyUtil util;
	private TextView txtSyncDate, lastsyncIcon;
	private List<SimpleDomain> regions, ownertypes, finishes;
	/**
	 * In every list, index 0 is the placeholder, so a spinner position maps straight to the object
	 * at that index.
	 */
	private List<PricelistObj> models, variants; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		contextView = inflater.inflate(R.layout.fragment_pricelistselection, container, false);
		app = (MyApplication) getActivity().getApplication();
		pricelistRepository = new PricelistRepository(getActivity());
		pricelistAccessoryRepository = new PricelistAccessoryRepository(getActivity());
		fileUtil = FileUtil.getInstance(getActivity());
		util = MyUtil.getInstance(getActivity());
		viewUtil = BraratraViewUtil.getIntance(getActivity());
		modelSpinner = (Spinner) contextView.findViewById(R.id.spinner_pmodel);
		variantSpinner = (Spinner) contextView.findViewById(R.id.spinner_pvariant);
		regionSpinner = (Spinner) contextView.findViewById(R.id.spinner_pregion);
		ownertypeSpinner = (Spinner) contextView.findViewById(R.id.spinner_powner);
		finishesSpinner = (Spinner) contextView.findViewById(R.id.spinner_pfinish);
		btnSearch = (Button) contextView.findViewById(R.id.btn_search);	
		lastsyncIcon = (TextView) contextView.findViewById(R.id.txt_fa_last_sync_date);
		txtSyncDate = (TextView) contextView.findViewById(R.id.txt_last_sync_date);
		util.setFontAwesome(lastsyncIcon);
		
		// The saved indices must be parsed before the spinners are filled, so that
		// restoreSelection can compare against them.
		checkSavedState(savedInstanceState);		
		setViewOnClickListener(btnSearch);
		setupSpinner();
		// Only the model spinner is restored here. Each lower level is restored after its parent's
		// selection refills it.
		restoreSelection(modelSpinner, 0);
		displayLastSyncDate();
		
		return contextView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		// The positions are joined in the same fixed order that checkSavedState splits, for
		// example "2,1,3,0,0".
		String selectedIndices = "";
		selectedIndices += modelSpinner.getSelectedItemPosition() + ",";
		selectedIndices += variantSpinner.getSelectedItemPosition() + ",";
		selectedIndices += regionSpinner.getSelectedItemPosition() + ",";
		selectedIndices += ownertypeSpinner.getSelectedItemPosition() + ",";
		selectedIndices += finishesSpinner.getSelectedItemPosition();
		outState.putString(RETAINED_SELECTED_INDICES, selectedIndices);
	}
	
	private void checkSavedState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			String retainedStr = savedInstanceState.getString(RETAINED_SELECTED_INDICES);
			// The split expects exactly five fields. Any change to the format in
			// onSaveInstanceState must be mirrored here.
			String[] indexArr = retainedStr.split(",");
			selectedModelIndex = Integer.parseInt(indexArr[0]);
			selectedVariantIndex = Integer.parseInt(indexArr[1]);
			selectedRegionIndex = Integer.parseInt(indexArr[2]);
			selectedOwnertypeIndex = Integer.parseInt(indexArr[3]);
			selectedFinishesIndex = Integer.parseInt(indexArr[4]);
			restoredIndices = new int[] {selectedModelIndex, selectedVariantIndex, selectedRegionIndex, selectedOwnertypeIndex, selectedFinishesIndex};
		}
	}
	
	private void restoreSelection(Spinner spinner, int level) {
		// A saved position is skipped if it is past the end of the refilled list, because the data
		// may have changed since it was saved.
		if(restoredIndices == null || restoredIndices[level] >= spinner.getCount()) return;
		Spinner[] upper = {modelSpinner, variantSpinner, regionSpinner, ownertypeSpinner};
		// A level is restored only while every level above it still shows its saved position. For
		// saved "2,1,…", the variant gets position 1 only if the model spinner is at 2, so a
		// user-changed parent is not overridden.
		for(int i = 0; i < level; i++) {
			if(upper[i].getSelectedItemPosition() != restoredIndices[i]) return;
		}
		spinner.setSelection(restoredIndices[level]);
	}
	
	private void setupSpinner() {
		PricelistObj pricelistObj = new PricelistObj();
		pricelistObj.setModelDescription("Select a model");
		models = pricelistRepository.findAllGroupBy("model_id");
		// The repository list is changed in place so that the placeholder sits at index 0, in
		// front of the real models.
		models.add(0, pricelistObj);
		setSpinner(modelSpinner, models);
		
		// The same placeholder object is reused for the variant list. This is harmless because
		// setSpinner has already copied the model labels into the adapter.
		pricelistObj.setVariantDescription("Select a variant");
		// Variants start with only the placeholder. They are loaded once a model is chosen.
		variants = new ArrayList<PricelistObj>();
		variants.add(0, pricelistObj);
		setSpinner(variantSpinner, variants);
		
		SimpleDomain simpleDomain = new SimpleDomain();
		simpleDomain.setValue("Select a region");
		regions = pricelistRepository.findAll("pricelist_regions");
		regions.add(0, simpleDomain);
		setSpinner(regionSpinner, regions);
		
		// The shared placeholder's value changes after the region adapter has already taken its
		// strings, so each spinner still shows its own prompt.
		simpleDomain.setValue("Select a ownership type");
		ownertypes = pricelistRepository.findAll("pricelist_ownertypes");
		ownertypes.add(0, simpleDomain);
		setSpinner(ownertypeSpinner, ownertypes);
		
		simpleDomain.setValue("Select a finishes");
		finishes = pricelistRepository.findAll("pricelist_finishes");
		finishes.add(0, simpleDomain);
		setSpinner(finishesSpinner, finishes);
	}
	
	/**
	 * The label getter is chosen by which spinner is being filled. Model and variant lists hold
	 * PricelistObj, and every other spinner is assumed to hold SimpleDomain. Nothing happens when
	 * the fragment is detached from its activity.
	 */
	private void setSpinner(final Spinner spinner, List data) {
		if(getActivity() != null) {
			List<String> slist = new ArrayList<String>();
			if(spinner.equals(modelSpinner)) {
				for(PricelistObj pobj : (List<PricelistObj>) data) {
					slist.add(pobj.getModelDescription());
				}
			} else if (spinner.equals(variantSpinner)) {
				for(PricelistObj pobj : (List<PricelistObj>) data) {
					slist.add(pobj.getVariantDescription());
				}
			} else {
				for(SimpleDomain sdomain : (List<SimpleDomain>) data) {
					slist.add(sdomain.getValue());
				}
			}
		
			ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, slist);
			arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(arrayadapter);
			// The listener is attached again on each refill. It keys on the spinner's view id, so
			// it dispatches the same way every time.
			setViewOnItemSelectedListener(spinner);
		}
	}
	
	private void setViewOnItemSelectedListener(Spinner spinner) {
		if(spinner != null) {
			final int id = spinner.getId();
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id2) {
					// The switch uses the spinner id captured when the listener was attached, not
					// the callback's row id. Finishes is the last level, so it only records its
					// position and does not cascade.
					switch(id) {
						case R.id.spinner_pmodel:
							setSpinnerOnSelected(modelSpinner);
							PriceListSelectionFragment.selectedModelIndex = position;
							break;
						case R.id.spinner_pvariant:
							setSpinnerOnSelected(variantSpinner);
							PriceListSelectionFragment.selectedVariantIndex = position;
							break;
						case R.id.spinner_pregion:
							setSpinnerOnSelected(regionSpinner);
							PriceListSelectionFragment.selectedRegionIndex = position;
							break;
						case R.id.spinner_powner:
							setSpinnerOnSelected(ownertypeSpinner);
							PriceListSelectionFragment.selectedOwnertypeIndex = position;
							break;	
						case R.id.spinner_pfinish:
							PriceListSelectionFragment.selectedFinishesIndex = position;
							break;
					}
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
	
				}
			});
		}
	}
	
	private void setSpinnerOnSelected(Spinner spinner) {
		// the placeholder row has no id to filter by
		if(spinner.getSelectedItemPosition() == 0) return;
		// All four ids are read from the current positions before branching. Each branch uses only
		// the ids of its own level and the levels above it.
		String modelId = models.get(modelSpinner.getSelectedItemPosition()).getModelId();
		String variantId = variants.get(variantSpinner.getSelectedItemPosition()).getVariantId();
		int regionId = regions.get(regionSpinner.getSelectedItemPosition()).getKey();
		int ownertypeId = ownertypes.get(ownertypeSpinner.getSelectedItemPosition()).getKey();
		if(spinner.equals(modelSpinner)) {
			PricelistObj obj = new PricelistObj();
			obj.setVariantDescription("Select a variant");
			variants = pricelistRepository.findVariantsForSpinner(modelId);
			variants.add(0, obj);
			setSpinner(variantSpinner, variants);
			restoreSelection(variantSpinner, 1);
		} else if(spinner.equals(variantSpinner)) {
			SimpleDomain simpleDomain = new SimpleDomain();
			simpleDomain.setValue("Select a region");
			List<PricelistObj> lst = pricelistRepository.findRegionsForSpinner(modelId, variantId);
			regions = new ArrayList<SimpleDomain>();
			for(PricelistObj pricelistObj : lst) {
				// Each candidate row carries only a region id. Its display row is looked up in the
				// region table, and ids with no matching row are dropped.
				List<SimpleDomain> sdList =  pricelistRepository.findBy("pricelist_regions", "region_id", Long.valueOf(pricelistObj.getRegionId()));
				if(sdList.size() > 0) {
					SimpleDomain sd = sdList.get(0);
					regions.add(sd);
				}
			}
			// The placeholder is inserted after the loop so that it ends up at index 0, in front
			// of the looked-up regions.
			regions.add(0, simpleDomain);
			setSpinner(regionSpinner, regions);
			restoreSelection(regionSpinner, 2);
		} else if(spinner.equals(regionSpinner)) {
			SimpleDomain simpleDomain = new SimpleDomain();
			simpleDomain.setValue("Select an ownership type");
			List<PricelistObj> lst = pricelistRepository.findOwnertypesForSpinner(modelId, variantId, regionId);
			ownertypes = new ArrayList<SimpleDomain>();
			for(PricelistObj pricelistObj : lst) {
				List<SimpleDomain> sdList =  pricelistRepository.findBy("pricelist_ownertypes", "ownertype_id", Long.valueOf(pricelistObj.getOwnershipTypeId()));
				if(sdList.size() > 0) {
					SimpleDomain sd = sdList.get(0);
					ownertypes.add(sd);
				}
			}
			ownertypes.add(0, simpleDomain);
			setSpinner(ownertypeSpinner, ownertypes);
			// If the restored ownership position is 0, setSpinnerOnSelected returns early, and the
			// finishes spinner keeps its earlier contents.
			restoreSelection(ownertypeSpinner, 3);
		} else if(spinner.equals(ownertypeSpinner)) {
			SimpleDomain simpleDomain = new SimpleDomain();
			simpleDomain.setValue("Select a finishes type");
			List<PricelistObj> lst = pricelistRepository.findFinishesForSpinner(modelId, variantId, regionId, ownertypeId);
			finishes = new ArrayList<SimpleDomain>();
			for(PricelistObj pricelistObj : lst) {
				List<SimpleDomain> sdList =  pricelistRepository.findBy("pricelist_finishes", "finishes_id", Long.valueOf(pricelistObj.getFinishesId()));
				if(sdList.size() > 0) {
					SimpleDomain sd = sdList.get(0);
					finishes.add(sd);
				}
			}
			finishes.add(0, simpleDomain);
			setSpinner(finishesSpinner, finishes);
			restoreSelection(finishesSpinner, 4);
		}
	}
	
	private void setViewOnClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				switch(id) {
					case R.id.btn_search :
						gotoDetails();
						break;
				}
			}
		});
    }

	@Override
	public void onWaterfall(Object... message) {
		// The first argument names the event. "inProgress" is accepted but does nothing.
		String eventType = (String) message[0];
		if(eventType.equals("search")) {
			gotoDetails();
		} else if(eventType.equals("inProgress")) {
		} else if(eventType.equals("refresh")) {
			// A refresh rebuilds every spinner from the repository, so all levels go back to their
			// placeholders.
			setupSpinner();
			displayLastSyncDate();
		}
	}
	
	private void gotoDetails() {
		// Levels are checked top-down, so the popup always names the highest level still left on
		// its placeholder.
		if(modelSpinner.getSelectedItemPosition() == 0) {
			viewUtil.showPopup("Alert", "Please select a model");
		} else if(variantSpinner.getSelectedItemPosition() == 0) {
			viewUtil.showPopup("Alert", "Please select a variant");
		} else if(regionSpinner.getSelectedItemPosition() == 0) {
			viewUtil.showPopup("Alert", "Please select a region");
		} else if(ownertypeSpinner.getSelectedItemPosition() == 0) {
			viewUtil.showPopup("Alert", "Please select an ownership type");
		} else if(finishesSpinner.getSelectedItemPosition() == 0) {
			viewUtil.showPopup("Alert", "Please select a finishes");
		} else {
			// The progress dialog is shown and hidden around a query that runs synchronously on
			// the calling thread.
			viewUtil.showProgressDialog("", "Searching Price list...");
			String modelId = models.get(modelSpinner.getSelectedItemPosition()).getModelId();
			String variantId = variants.get(variantSpinner.getSelectedItemPosition()).getVariantId();
			int regionId = regions.get(regionSpinner.getSelectedItemPosition()).getKey();
			int ownertypeId = ownertypes.get(ownertypeSpinner.getSelectedItemPosition()).getKey();
			int finishesId = finishes.get(finishesSpinner.getSelectedItemPosition()).getKey();
			
			List<PricelistObj> pricelist = pricelistRepository.findBy5Criteria(modelId, variantId, regionId, ownertypeId, finishesId);
			viewUtil.hideProgressDialog();
			if(pricelist.size() <= 0) {
				viewUtil.showPopup("Alert", getString(R.string.err_no_match_found));
			} else {
				// Only the first of possibly several matches is passed on to the details activity.
				PricelistObj the1stChosenPriceList = pricelist.get(0);
				Intent intent = new Intent(getActivity(), PriceListDetailsActivity.class);
				intent.putExtra(SELECTED_PRICELIST, the1stChosenPriceList);
				startActivity(intent);
			}
		}
	}
	
	private void displayLastSyncDate() {
		Date date = new Date();
        // If no sync time has been stored, the current time is used as the default, so the label
        // describes the sync as happening now.
        long mills = (Long) fileUtil.getPreference("pricelist lastsync date", Long.valueOf(date.getTime()));
		String lastsyncdate = Util.getLastSyncDesp(mills, getActivity());
		txtSyncDate.setText(lastsyncdate);
	}
}
