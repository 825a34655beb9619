/*
 * Lists cars and opens VehicleSummaryActivity for the tapped car, sending it as a Parcelable extra
 * under SELECTED_CAR. The list constructor copies the cars into the arguments under "cars", and
 * onCreateView reads them back from there whenever arguments exist, before building the
 * VehicleListAdapter.
 */
package com.solvotra.tcmaps.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.VehicleSummaryActivity;
import com.solvotra.tcmaps.db.domain.Car;
import com.solvotra.tcmaps.list.VehicleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VehicleListFragment extends Fragment {
    /**
     * Intent extra key under which the tapped Car is sent.
     */
    public final static String SELECTED_CAR = "SELECTED_CAR";
    private View context;

    /**
     * Empty unless a list is passed in. The list is kept in the arguments too, so a fragment that
     * the system recreates through the no-arg constructor reads it back from there.
     */
    private List<Car> data = new ArrayList<>();
    private DataContentProvider dataProvider;
    private List<String> categories = new ArrayList<>();

    public VehicleListFragment() {
    }

    @SuppressLint("ValidFragment")
    public VehicleListFragment(List list) {
        this.data = list;
        Bundle args = new Bundle();
        // Copying into ArrayList throws NullPointerException for a null list, and the bundle can
        // only be written if every element implements Parcelable.
        args.putParcelableArrayList("cars", new ArrayList<Parcelable>(list));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = inflater.inflate(R.layout.fragment_vehicle_list, container, false);
        if (getArguments() != null) {
            // Replaces data with the list stored in the arguments; with no arguments the fragment
            // keeps the empty list.
            this.data = getArguments().getParcelableArrayList("cars");
        }
        ListView list = (ListView) context.findViewById(R.id.list_vehiclelist);
        list.setAdapter(new VehicleListAdapter(getActivity(), this.data));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), VehicleSummaryActivity.class);
                // i is the tapped row's position in data, and the element must be Parcelable for
                // the cast to succeed.
                intent.putExtra(SELECTED_CAR, (Parcelable) data.get(i));
                startActivity(intent);
            }
        });

        return context;
    }
}
