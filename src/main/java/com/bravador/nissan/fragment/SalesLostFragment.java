/*
 * Shows a read-only list of lost sales. onCreateView takes the entries from
 * DataContentProvider.getDummyLostSales() and binds them through LostSalesListAdapter, with no
 * item click handling and no reload path.
 */
package com.bravador.nissan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravador.nissan.domain.LostSale;
import com.bravador.nissan.list.LostSalesListAdapter;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.tcsvn.tcmaps.R;

import java.util.List;

public class SalesLostFragment extends Fragment {
    private MyApplication app;

    private View contextView;
    private ListView lostsalesList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_saleslost, container, false);
		
        app = (MyApplication)getActivity().getApplication();

        // The list is fetched once each time the view is created; nothing in this class refreshes
        // it afterwards.
        List<LostSale> data = DataContentProvider.getDummyLostSales();
        lostsalesList = (ListView) contextView.findViewById(R.id.list_lostsales);
        lostsalesList.setAdapter(new LostSalesListAdapter(getActivity(), data));
        
		return contextView;
	}

	private void setViewOnClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
			}
		});
	}


	public void waterfall(Context context, View view) {
	}
}
