/*
 * Shows the incomplete follow-up records as a tappable list, in the same way as the completed
 * list. onCreateView inflates the layout and sets five header labels from locale-specific text.
 * onActivityCreated opens shared preferences and starts generateUI, which fills itemlist from
 * FuaRepo.getInCompleteFua() on a worker thread and then binds it to an IncompleteAdapter on the
 * main thread. A row tap stores that row's customer id under PREF_ATTR_SELCUSTID and opens
 * DisplayContactActivity. Each completed load sends a progressBarTiming broadcast to the host
 * activity.
 */
package com.solvotra.tcmaps.followupaction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravador.nissan.activity.DisplayContactActivity;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.BroadcastStrings;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.followupaction.adapters.IncompleteAdapter;
import com.solvotra.tcmaps.followupaction.data.FuaRepo;
import com.solvotra.tcmaps.followupaction.objects.FuaBySAObject;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment listing the incomplete follow-up actions.
 */
public class FUAIncomplete extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Both keys are written by newInstance and read by onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    private ListView listView;
    /**
     * The click handler writes the selected customer id under this key. It has the same value as
     * the key in FUAComplete.
     */
    public static final String PREF_ATTR_SELCUSTID = "selcustid";
    /**
     * The request code is used by the host activity's startActivityForResult, so the result goes
     * to the activity and not to this fragment.
     */
    public static final int REQUEST_CODE_EDIT = 4;
    /**
     * Built once on the first load and then refilled through setData.
     */
    private IncompleteAdapter adapter;
    private TextView textView14,textView22,textView23,textView24,textView31;

    /**
     * Assigned in onActivityCreated, which runs before generateUI attaches the click handler that
     * uses it.
     */
    private SharedPreferences prefs;
    private LanguageRepository languageRepository;

    private String mParam1;
    private String mParam2;
    /**
     * Replaced with a new list by every load. Row clicks look up positions in the current list.
     */
    private List<FuaBySAObject> itemlist;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FUAIncomplete.
     */
    public static FUAIncomplete newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle, which the framework restores when it
        // re-creates the fragment.
        FUAIncomplete fragment = new FUAIncomplete();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates the fragment through this constructor when it restores it.
     */
    public FUAIncomplete() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is created without newInstance there are no arguments, and mParam1 and
        // mParam2 remain null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view to the container.
        View rootView = inflater.inflate(R.layout.fragment_fua_incomplete, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);

        // title
        textView14 = (TextView) rootView.findViewById(R.id.textView14);
        textView22 = (TextView) rootView.findViewById(R.id.textView22);
        textView23 = (TextView) rootView.findViewById(R.id.textView23);
        textView24 = (TextView) rootView.findViewById(R.id.textView24);
        textView31 = (TextView) rootView.findViewById(R.id.textView31);

        // language
        languageRepository = new LanguageRepository(getActivity());

        // Each header text is looked up by key for the current locale. There is no completion-date
        // label in this layout.
        textView14.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_complete_title"));
        textView22.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_lead_label"));
        textView23.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_fua_label"));
        textView24.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_target_booking_label"));
        textView31.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_status_label"));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Mode 0 is MODE_PRIVATE. prefs must be set before generateUI so the click handler can
        // write to it.
        prefs = getActivity().getSharedPreferences("TCHONGPORTAL", 0);

        generateUI();
    }


    public void generateUI(){
        // The query runs in doInBackground on a worker thread. The adapter and list work happen in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                itemlist = new ArrayList<FuaBySAObject>();

                FuaBySAObject wi = null;
                // Columns are read by index, so the query must keep this order: customer id, lead
                // number, customer name, target booking date, follow-up action, completion date,
                // follow-up id.
                Cursor c = FuaRepo.getInCompleteFua();
                while (c.moveToNext()) {
                    wi = new FuaBySAObject();

                    wi.setCustid(c.getString(0));
                    wi.setLeadno(c.getString(1));
                    wi.setCustname(c.getString(2));
                    wi.setTgtbookdate(c.getString(3));
                    wi.setFollowupaction(c.getString(4));
                    wi.setCompletiondate(c.getString(5));
                    wi.setFollowupid(c.getString(6));

                    itemlist.add(wi);
                }
                c.close();

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The first load creates the adapter, and later loads reuse it.
                if(adapter == null) {
                    adapter = new IncompleteAdapter(getActivity());
                }
                adapter.setData(itemlist);
                // The adapter is attached only once. After that a data change is signalled instead
                // of resetting the adapter.
                if(listView.getAdapter() == null){
                    listView.setAdapter(adapter);
                }
                else {
                    adapter.notifyDataSetChanged();
                }

                // Each load installs a fresh listener that replaces the earlier one.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Log.d("NGY", "lstContact.setOnItemClickListener " + new Date());
                        SharedPreferences.Editor editor = prefs.edit();
                        // The adapter holds the same list, so the tapped position indexes it
                        // directly. For example, position 0 stores the first record's customer id.
                        editor.putString(PREF_ATTR_SELCUSTID, itemlist.get(position).getCustid());
                        // commit writes the preference synchronously before DisplayContactActivity
                        // is started.
                        editor.commit();

                        Intent intent = new Intent(getActivity(), DisplayContactActivity.class);
                        getActivity().startActivityForResult(intent, REQUEST_CODE_EDIT);
                    }
                });

                // Tells the host activity that this list's load is done.
                Intent broadcastIntent = new Intent(BroadcastStrings.progressBarTiming);
                Activity activity = getActivity();
                // The activity is null if the fragment was detached while the query ran, and no
                // broadcast is sent then.
                if (activity != null) {
                    activity.sendBroadcast(broadcastIntent);
                }
            }
        }.execute();


    }

    /**
     * The remaining lifecycle overrides only call super.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
