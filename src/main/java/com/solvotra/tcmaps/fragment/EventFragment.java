/*
 * Shows a searchable list of events. onCreateView inflates the layout, styles the search and clear
 * icons, and attaches a text watcher that sends every edit of the search box to the list adapter's
 * filter. fetchDataFromDb fills the list with the events from
 * EventDataContentProvider.getDummyEvents and stores that adapter in a field, so the watcher and
 * filterData both act on the same adapter.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.EventDataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.Event;
import com.solvotra.tcmaps.list.EventListAdapter;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.List;

public class EventFragment extends Fragment {
	private View context;
	private MyUtil util;
	private MyApplication app;
	private EditText searchText;
	private TextView searchIcon;
	private TextView clearIcon;
	/**
	 * Stays null until fetchDataFromDb runs with an attached activity. Until then the watcher and
	 * filterData check for null and do nothing.
	 */
	private EventListAdapter adapter = null;
	private TextWatcher filter;
	private EventDataContentProvider data;
	private ListView listViewEvent = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		context = inflater.inflate(R.layout.fragment_event_list, container,	false);
		app = (MyApplication) getActivity().getApplication();
		util = MyUtil.getInstance(getActivity());
		
		searchText = (EditText) context.findViewById(R.id.searchBox);
		searchIcon = (TextView) context.findViewById(R.id.txt_fa_search);
		clearIcon = (TextView) context.findViewById(R.id.txt_fa_clear);
		listViewEvent = (ListView) context.findViewById(R.id.lstEvent);

		util.setFontAwesome(searchIcon);
		util.setFontAwesome(clearIcon);
		setViewOnClickListener(clearIcon);

		filter = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Guards the case where fetchDataFromDb skipped building the list because no
				// activity was attached.
				if (adapter != null)
					adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		searchText.addTextChangedListener(filter);

		fetchDataFromDb();
		return context;
	}

	/**
	 * Uses the adapter's separate getDataFilter rather than the text filter that the search box
	 * drives. Without an adapter the call is dropped.
	 */
	public void filterData(String marker) {
		if (adapter != null)
			adapter.getDataFilter().filter(marker);
		else if (adapter == null) {
		}
	}

	public void fetchDataFromDb() {
	    // Being public, this can be called while detached, and then it does nothing. It also
	    // relies on onCreateView having already set listViewEvent.
	    if(getActivity() != null){
			listViewEvent.setVisibility(View.VISIBLE);
			List<Event> loc = EventDataContentProvider.getDummyEvents();
			listViewEvent.setAdapter(new EventListAdapter(getActivity(), loc, listViewEvent));
			// Reads back the adapter that was just created, so the field and the list share one
			// instance.
			adapter = (EventListAdapter) listViewEvent.getAdapter();
	    }
	}

	private void setViewOnClickListener(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.txt_fa_clear:
					// Setting empty text fires onTextChanged, which reruns the list filter with an
					// empty query.
					searchText.setText("");
					break;
				}
			}
		});
	}
}
