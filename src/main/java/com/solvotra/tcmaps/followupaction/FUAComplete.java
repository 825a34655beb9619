/*
 * Shows the completed follow-up records as a tappable list. onCreateView inflates the layout and
 * fills six header labels with text looked up for the current locale. onActivityCreated opens
 * shared preferences and then calls generateUI, which reads FuaRepo.getCompleteFua() into itemlist
 * on a worker thread and binds it to a CompleteAdapter on the main thread. Tapping a row saves
 * that row's customer id in preferences and opens DisplayContactActivity. Each finished load sends
 * a progressBarTiming broadcast, which MainFollowUpAction counts before hiding its progress bar.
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
import com.solvotra.tcmaps.followupaction.adapters.CompleteAdapter;
import com.solvotra.tcmaps.followupaction.data.FuaRepo;
import com.solvotra.tcmaps.followupaction.objects.FuaBySAObject;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment listing the completed follow-up actions.
 */
public class FUAComplete extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * newInstance writes both keys into the arguments Bundle and onCreate reads them back, so the
     * two must stay in step.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Preference key under which the click handler stores the tapped row's customer id.
     */
    public static final String PREF_ATTR_SELCUSTID = "selcustid";
    public ListView listView;
    /**
     * Created on the first load and reused on later ones, so the list keeps one adapter instance.
     */
    private CompleteAdapter adapter;
    /**
     * Passed to the host activity's startActivityForResult, so the result arrives in that
     * activity's onActivityResult with code 4, not in this fragment.
     */
    public static final int REQUEST_CODE_EDIT = 4;

    /**
     * Null until onActivityCreated runs. The row click handler depends on it being set by then.
     */
    private SharedPreferences prefs;
    private LanguageRepository languageRepository;

    private String mParam1;
    private String mParam2;
    /**
     * Each background load assigns a new list here. The click handler indexes into whatever list
     * this field holds when the tap happens.
     */
    private List<FuaBySAObject> itemlist;
    private TextView textView14,textView22,textView23,textView24,textView31,textView34;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FUAComplete.
     */
    public static FUAComplete newInstance(String param1, String param2) {
        // Arguments are set before the fragment is attached. The framework keeps them when it
        // re-creates the fragment, so the parameters survive a restore.
        FUAComplete fragment = new FUAComplete();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor on restore, which is
     * why the parameters travel in the Bundle.
     */
    public FUAComplete() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor rather than
        // newInstance, and both parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_fua_complete, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);

        // title
        textView14 = (TextView) rootView.findViewById(R.id.textView14);
        textView22 = (TextView) rootView.findViewById(R.id.textView22);
        textView23 = (TextView) rootView.findViewById(R.id.textView23);
        textView24 = (TextView) rootView.findViewById(R.id.textView24);
        textView31 = (TextView) rootView.findViewById(R.id.textView31);
        textView34 = (TextView) rootView.findViewById(R.id.textView34);

        // language
        languageRepository = new LanguageRepository(getActivity());

        // Each label is fetched by its key for the locale from FileUtil.getCurrentLocale. The
        // locale is looked up again for every label.
        textView14.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_complete_title"));
        textView22.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_lead_label"));
        textView23.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_fua_label"));
        textView24.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_target_booking_label"));
        textView31.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_fud_label"));
        textView34.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fua_status_label"));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Mode 0 is MODE_PRIVATE. This is opened before generateUI so that prefs is set before any
        // row can be tapped.
        prefs = getActivity().getSharedPreferences("TCHONGPORTAL", 0);

        generateUI();
    }

    public void generateUI(){
        // doInBackground runs the query off the main thread. onPostExecute then touches the views
        // on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                itemlist = new ArrayList<FuaBySAObject>();

                FuaBySAObject wi = null;
                // Columns are read by position, so the query must return them in this order: 0
                // customer id, 1 lead number, 2 customer name, 3 target booking date, 4 follow-up
                // action, 5 completion date, 6 follow-up id.
                Cursor c = FuaRepo.getCompleteFua();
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
                // On later runs the existing adapter only receives the new list through setData.
                if(adapter == null) {
                    adapter = new CompleteAdapter(getActivity());
                }
                adapter.setData(itemlist);
                // The first load attaches the adapter. Later loads only notify it, so the ListView
                // keeps its adapter.
                if(listView.getAdapter() == null){
                    listView.setAdapter(adapter);
                }
                else {
                    adapter.notifyDataSetChanged();
                }

                // A new listener replaces the previous one on each load.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Log.d("NGY", "lstContact.setOnItemClickListener " + new Date());
                        SharedPreferences.Editor editor = prefs.edit();
                        // position matches the itemlist index because the adapter was given this
                        // same list. For example, tapping the third row stores
                        // itemlist.get(2).getCustid().
                        editor.putString(PREF_ATTR_SELCUSTID, itemlist.get(position).getCustid());
                        // commit writes synchronously, so the id is saved before the next activity
                        // starts.
                        editor.commit();

                        Intent intent = new Intent(getActivity(), DisplayContactActivity.class);
                        getActivity().startActivityForResult(intent, REQUEST_CODE_EDIT);
                    }
                });

                // Reports that this list has finished loading.
                Intent broadcastIntent = new Intent(BroadcastStrings.progressBarTiming);
                Activity activity = getActivity();
                // getActivity() is null if the fragment was detached before the task finished, and
                // the broadcast is then skipped.
                if (activity != null) {
                    activity.sendBroadcast(broadcastIntent);
                }
            }
        }.execute();


    }


    /**
     * These lifecycle overrides only call super.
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
