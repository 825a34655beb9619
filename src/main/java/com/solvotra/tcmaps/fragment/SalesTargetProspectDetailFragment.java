/*
 * Shows a localized table of sales-target prospect rows in a list. Column labels come from
 * LanguageRepository for the current locale when the view is built. generateUI reads every row
 * from SalesTargetRepo.getProspect() on an AsyncTask and hands the rows to one reused adapter on
 * the main thread. Between onStart and onStop the fragment listens for two broadcasts. A progress
 * message reloads the list when progress ends, and a branch refresh request runs the
 * SalesTargetConnection built in onActivityCreated.
 */
package com.solvotra.tcmaps.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.ProspectDetailListSQL;
import com.solvotra.tcmaps.Listeners.BranchReceiver;
import com.solvotra.tcmaps.Listeners.CommonReceiver;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.SalesTargetConnection;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.data.RawQuery.SalesTargetRepo;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.listadapter.SalesTargetProspectSQLAdapter;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.ArrayList;

public class SalesTargetProspectDetailFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created on the first load that finds an attached activity and reused afterwards, so later
     * loads only swap its data.
     */
    SalesTargetProspectSQLAdapter adapter;


    private ListView listViewProspect;

    private TextView textView4;
    private TextView textView6, textView7, textView8, textView77, textView79, textView78;

    private SalesTargetConnection stfiConnection;
    private LanguageRepository languageRepository;




    /**
     * Packs both strings into the arguments Bundle under the param1 and param2 keys.
     */
    public static SalesTargetProspectDetailFragment newInstance(String param1, String param2) {
        SalesTargetProspectDetailFragment fragment = new SalesTargetProspectDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
        public SalesTargetProspectDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sales_target_prospect, container, false);
        listViewProspect = (ListView) rootView.findViewById(R.id.listViewProspect);

        textView4 = (TextView) rootView.findViewById(R.id.textView4);

        textView6 = (TextView) rootView.findViewById(R.id.textView6);
        textView8 = (TextView) rootView.findViewById(R.id.textView8);
        textView77 = (TextView) rootView.findViewById(R.id.textView77);
        textView78 = (TextView) rootView.findViewById(R.id.textView78);
        textView79 = (TextView) rootView.findViewById(R.id.textView79);
        textView7 = (TextView) rootView.findViewById(R.id.textView7);

        languageRepository = new LanguageRepository(getActivity());

        // Each label is looked up by the current locale plus a fixed key, so a locale change only
        // shows up when this view is inflated again.
        textView4.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()) , "cm_table_prospect_title"));

        textView6.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()) , "cm_table_target_label"));
        textView8.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()) , "cm_table_actual_label"));
        textView77.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()) , "cm_table_total_label"));
        textView78.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()) , "cm_table_hot_label"));
        textView79.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()) , "cm_table_warm_label"));
        textView7.setText( languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()) , "cm_table_achievement_label"));


        // The list load starts here and again from onActivityCreated, so one creation of the
        // fragment runs two loads; reusing the adapter in onPostExecute keeps the second load from
        // stacking another adapter.
        generateUI();
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, before onStart registers branchReceiver, so that receiver never runs against
        // a null connection.
        stfiConnection = new SalesTargetConnection(getActivity());
        generateUI();
    }


    public void generateUI() {
        new AsyncTask<Void, Void, String>(){
            // read on the main thread, so the list sees the new rows only when it is told of them
            ArrayList<ProspectDetailListSQL> prospect = new ArrayList<>();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... arg0) {
                String total = "0";
                // Rows are read on the background thread; the first five columns of each cursor
                // row become one ProspectDetailListSQL, passed in column order.
                Cursor c = SalesTargetRepo.getProspect();

                while (c.moveToNext()) {
                    prospect.add(new ProspectDetailListSQL(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)) );
                }
                // Closing the cursor after the last row releases its database resources before the
                // result goes back to the main thread.
                c.close();
                        Log.d("meow",  "11111111111111111111");
                // The returned string is always "0"; onPostExecute only passes it on to super.
                return total;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The task can finish after the fragment detaches; with no activity the rows are
                // dropped and no broadcast is sent.
                if (getActivity() != null) {
                    if (adapter == null) {
                        adapter = new SalesTargetProspectSQLAdapter(getActivity());
                    }
                    adapter.setData(prospect);
                    // setAdapter runs only on the first load, and later loads call
                    // notifyDataSetChanged so the list redraws from the swapped data.
                    if (listViewProspect.getAdapter() == null) {
                        listViewProspect.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // The action comes from the db package's BroadcastStrings, not the data
                    // package class imported above, and is sent once the list has its rows.
                    Intent intent = new Intent(com.solvotra.tcmaps.db.BroadcastStrings.progressBarTiming);
                    getActivity().sendBroadcast(intent);
                }

            }

        }.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /*
 * *****  Receiver Region **********
 */
    BranchReceiver branchReceiver = new BranchReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("landing page refresh request");
            // Starts the connection that onActivityCreated built for this fragment.
            stfiConnection.execConnection();
        }
    };

    /**
     * Acts only when the "type" extra equals BroadcastStrings.progress. A missing progress flag
     * counts as false, so progress=true turns progress on, while false or absent turns it off and
     * reloads the list through generateUI.
     */
    CommonReceiver broadcastReceiver = new CommonReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("FIPerformance", "receiver: " + intent.getType());
            if (intent.getStringExtra("type").equals(BroadcastStrings.progress)) {

                Log.d("FIPerformance", "receiver2: "
                        + intent.getBooleanExtra(BroadcastStrings.progress,
                        false));
                if (intent.getBooleanExtra(BroadcastStrings.progress, false)) {
                    setRefreshProgress(true);
                } else {
                    setRefreshProgress(false);
                    generateUI();
                }
            }
        }

    };

    /**
     * Only prints which state was requested; no view changes here.
     */
    private void setRefreshProgress(boolean doProgress){
        if (doProgress) {
            System.out.println("meow meow 1");
        } else{
            System.out.println("meow meow 2");
        }
    }


    /*
     * *****  Life Cycle Region **********
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop; unregisterReceiver throws for a receiver that is
        // not registered, so these two calls must stay paired.
        getActivity().registerReceiver(broadcastReceiver,
                new IntentFilter(BroadcastStrings.refreshFIPerformance));
        getActivity().registerReceiver(branchReceiver,
                new IntentFilter("branch_performance_single_refresh"));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(branchReceiver);
    }


}
