/*
 * Shows the detail entries of one car, limited to one details type, as pages of a ViewPager.
 * onCreateView logs an analytics select-content event, takes carId and detailsType from the saved
 * state when there is one, loads the matching CarDetails rows and gives them to a
 * VehicleDetailsPagerAdapter. onSaveInstanceState writes the same two keys that onCreateView reads
 * back.
 */
package com.solvotra.tcmaps.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.braratra.inglablib.util.DepthPageTransformer;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.CarDetailsRepository;
import com.solvotra.tcmaps.db.domain.CarDetails;
import com.solvotra.tcmaps.list.VehicleDetailsPagerAdapter;

import java.lang.reflect.Field;
import java.util.List;

public class VehicleDetailsFragment extends Fragment {
    private View context;
    /**
     * 0 and null when built through the no-arg constructor with no saved state; the query then
     * runs with those values.
     */
    private long carId;
    private String detailsType;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String STATE_CAR_ID = "carId";
    private static final String STATE_DETAILS_TYPE = "detailsType";

    public VehicleDetailsFragment() {

    }

    @SuppressLint("ValidFragment")
    public VehicleDetailsFragment(long carId, String detailsType) {
        this.carId = carId;
        this.detailsType = detailsType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = inflater.inflate(R.layout.fragment_vehicle_details, container, false);

        // Logs one event each time the view is created, including each recreation.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle giftBundle = new Bundle();
        giftBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "View presentation highlight");
        giftBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "3.5");
        giftBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "View presentation highlight");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, giftBundle);


        CarDetailsRepository carDetailsRepository = new CarDetailsRepository(getActivity());
        // carId and detailsType come only from the constructor or the setter. After recreation
        // through the no-arg constructor they are restored from the saved state.
        if (savedInstanceState != null) {
            // The current field values serve as defaults, so a key missing from the bundle keeps
            // what the constructor or setter gave.
            this.carId = savedInstanceState.getLong(STATE_CAR_ID, this.carId);
            this.detailsType = savedInstanceState.getString(STATE_DETAILS_TYPE, this.detailsType);
        }
        List<CarDetails> list = carDetailsRepository.findByCarIdAndDetailsType(this.carId, this.detailsType);
        ViewPager pager = (ViewPager) context.findViewById(R.id.vehicle_pager);
        // Uses the child fragment manager because the pages are fragments nested inside this one;
        // the adapter also receives the pager.
        VehicleDetailsPagerAdapter adapter = new VehicleDetailsPagerAdapter(getActivity(), getChildFragmentManager(), list, pager);
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new DepthPageTransformer());

        return context;
    }

    /**
     * Takes effect only at the next onCreateView; pages already shown are not reloaded.
     */
    public void setDetailsType(String detailsType) {
        this.detailsType = detailsType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_CAR_ID, this.carId);
        outState.putString(STATE_DETAILS_TYPE, this.detailsType);
    }

    @Override
    public void onDetach() {
        // Same reflective reset of mChildFragmentManager as in the transaction list, rethrowing
        // any reflection failure unchecked.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
