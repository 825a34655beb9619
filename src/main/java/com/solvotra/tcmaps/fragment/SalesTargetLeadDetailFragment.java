/*
 * Shows lead rows from the local database in a list under headers in the current locale, and
 * reloads them when refresh broadcasts arrive. generateUI queries on a worker thread, copying each
 * cursor row into a fresh list. On the main thread, it hands that list to one adapter held in a
 * field, attaching the adapter to the ListView or notifying it. Between onStart and onStop, one
 * receiver reloads the list when a progress broadcast says work has finished. The other receiver
 * starts the SalesTargetConnection created in onActivityCreated. onCreate copies the two strings
 * that newInstance stored into fields.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.LeadDetailList;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.LeadDetailListSQL;
import com.solvotra.tcmaps.Listeners.BranchReceiver;
import com.solvotra.tcmaps.Listeners.CommonReceiver;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.SalesTargetConnection;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.data.DatabaseInitiator;
import com.solvotra.tcmaps.data.RawQuery.SalesTargetRepo;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.listadapter.SalesTargetLeadSQLAdapter;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SalesTargetLeadDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SalesTargetLeadDetailFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes the strings, and onCreate, which reads them.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ListView listViewLead;
    private View footerView;

    private LanguageRepository languageRepository;
    private TextView textView4;
    private TextView textView41;
    private TextView textView42;
    private TextView textView43;
    private TextView textView44;

    /**
     * Assigned in onActivityCreated, which precedes onStart, so branchReceiver finds it set.
     */
    private SalesTargetConnection stfiConnection;
    /**
     * Created on the first completed load while attached, and reused by every later load of this
     * instance.
     */
    SalesTargetLeadSQLAdapter adapter;

    /**
     * Copies of the newInstance strings, taken in onCreate.
     */
    private String mParam1;
    private String mParam2;

    private TextView txtTotal;
    private Button saScoreCardButton;
    private ArrayList<LeadDetailList> itemList;

    /**
     * Starts the connection on the single-branch refresh action; it does not reload the list.
     */
    BranchReceiver branchReceiver = new BranchReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("landing page refresh request");
            stfiConnection.execConnection();
        }
    };

    /**
     * Arguments are set on the fresh instance because they must be in place before the fragment is
     * attached.
     */
    public static SalesTargetLeadDetailFragment newInstance(String param1, String param2) {
        SalesTargetLeadDetailFragment fragment = new SalesTargetLeadDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates the fragment with this constructor; the strings come back through
     * the arguments Bundle.
     */
    public SalesTargetLeadDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor directly; both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_sales_target_leads, container, false);

        // Looked up on every onCreateView, so the fields track the widgets of the current view.
        listViewLead=(ListView) rootView.findViewById(R.id.listViewLead);
        textView4=(TextView) rootView.findViewById(R.id.textView4);
        textView41=(TextView) rootView.findViewById(R.id.textView41);
        textView42=(TextView) rootView.findViewById(R.id.textView42);
        textView43=(TextView) rootView.findViewById(R.id.textView43);
        textView44=(TextView) rootView.findViewById(R.id.textView44);
        languageRepository = new LanguageRepository(getActivity());

        // Each header text is resolved by key for the current locale.
        textView4.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_booking_title"));
        textView41.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_source_label"));
        textView42.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_target_label"));
        textView43.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_actual_label"));
        textView44.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_achievement_label"));

        // First load; onActivityCreated starts a second, and whichever finishes last decides the
        // rows shown.
        generateUI();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each activity creation replaces the connection with a new one.
        stfiConnection = new SalesTargetConnection(getActivity());
        generateUI();
    }

    /**
     * Each call makes its own task and row list, so overlapping reloads never share rows.
     */
    public void generateUI(){
        new AsyncTask<Void,Void,String>(){
            // read on the main thread, so the list sees the new rows only when it is told of them
            ArrayList<LeadDetailListSQL> lead = new ArrayList<LeadDetailListSQL>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Always "0"; onPostExecute does not use it.
                String total="0";

                Cursor c;
                // Kept only for what its constructor does, on the worker thread, before the query;
                // the object is not stored.
                new DatabaseInitiator(getActivity());
                c = SalesTargetRepo.getLeads();
                // With no rows the loop never runs, and the adapter receives an empty list.
                while (c.moveToNext()) {
                    lead.add(new LeadDetailListSQL(c.getString(0),c.getString(1),c.getString(2),c.getString(3)));
                }
                // The rows were copied as strings, so closing the cursor here loses nothing.
                c.close();
                Log.d("meow","11111111111111111111");
                return total;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // If the fragment detached during the query, the rows are discarded and no
                // progress broadcast goes out.
                if(getActivity()!=null){
                    if(adapter == null){
                        adapter = new SalesTargetLeadSQLAdapter(getActivity());
                    }
                    adapter.setData(lead);
                    // A rebuilt view brings a ListView with no adapter, so the kept adapter is
                    // attached; otherwise notifying is enough.
                    if(listViewLead.getAdapter()==null){
                        listViewLead.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }

                    // Fully qualified because the imported BroadcastStrings is a different class
                    // with the same simple name.
                    Intent progressIntent = new Intent(com.solvotra.tcmaps.db.BroadcastStrings.progressBarTiming);
                    getActivity().sendBroadcast(progressIntent);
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

    /**
     * Only prints to standard output; no view is changed.
     */
    private void setRefreshProgress(boolean spinning){
        if(spinning){
            System.out.println("meow meow 1");
        }else{
            System.out.println("meow meow 2");
        }
    }

    CommonReceiver broadcastReceiver = new CommonReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getType() returns the MIME type, not the "type" extra compared next.
            Log.d("Lead - Target","receiver: "+intent.getType());
            // Compared without a null check, so every broadcast on this action needs a "type"
            // extra; values other than progress are ignored.
            if(intent.getStringExtra("type").equals(BroadcastStrings.progress)){
                Log.d("FIPerformance","receiver2: "+intent
                        .getBooleanExtra(BroadcastStrings.progress,false));
                // A missing flag reads as false, counts as done, and triggers a reload.
                if(intent.getBooleanExtra(BroadcastStrings.progress,false)){
                    setRefreshProgress(true);
                }else{
                    setRefreshProgress(false);
                    generateUI();
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister calls in onStop, so the receivers work only while started;
        // unregistering a receiver that is not registered throws.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(BroadcastStrings.refreshFIPerformance));
        getActivity().registerReceiver(branchReceiver, new IntentFilter("branch_performance_single_refresh"));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(branchReceiver);
    }
}
