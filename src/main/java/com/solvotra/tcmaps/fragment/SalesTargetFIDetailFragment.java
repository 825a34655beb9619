/*
 * Shows FI rows from the local database in a list under headers in the current locale, and reloads
 * them on refresh broadcasts. generateUI runs a background task that reads the cursor into a new
 * list. On the main thread, it then gives that list to a single adapter kept in a field, attaching
 * the adapter to the ListView or notifying it. Between onStart and onStop, one receiver reloads
 * the list when a progress broadcast reports completion. The other receiver starts the
 * SalesTargetConnection that onActivityCreated builds.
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

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.FIDetailList;
import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.FIDetailListSQL;
import com.solvotra.tcmaps.Listeners.BranchReceiver;
import com.solvotra.tcmaps.Listeners.CommonReceiver;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.SalesTargetConnection;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.data.DatabaseInitiator;
import com.solvotra.tcmaps.data.RawQuery.SalesTargetRepo;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.listadapter.SalesTargetFISQLAdapter;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SalesTargetFIDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SalesTargetFIDetailFragment extends Fragment {
    /**
     * Keys that newInstance stores its two strings under in the arguments Bundle, which survives
     * fragment recreation.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ListView listViewFI;
    private View footerView;

    private LanguageRepository languageRepository;
    private TextView textView4;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;
    private TextView textView9;

    /**
     * Assigned in onActivityCreated, before onStart registers the receiver that calls it.
     */
    private SalesTargetConnection stfiConnection;
    /**
     * Built on the first load that completes while attached, then reused for every later load of
     * this fragment instance.
     */
    SalesTargetFISQLAdapter adapter;

    private ArrayList<FIDetailList> itemList;

    /**
     * Runs the connection when the single-branch refresh action arrives; the list is reloaded only
     * through the other receiver.
     */
    BranchReceiver branchReceiver = new BranchReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("landing page refresh request");
            stfiConnection.execConnection();
        }
    };

    /**
     * Arguments have to be set before the fragment is attached, which is why they are set here on
     * the new instance.
     */
    public static SalesTargetFIDetailFragment newInstance(String param1, String param2) {
        SalesTargetFIDetailFragment fragment = new SalesTargetFIDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needed by the framework to recreate the fragment, so it holds no setup.
     */
    public SalesTargetFIDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_sales_target_fi, container, false);

        // Assigned before generateUI starts because onPostExecute reads it.
        listViewFI=(ListView) rootView.findViewById(R.id.listViewFI);

        // First load, started before the labels are set; they still finish first, since
        // onPostExecute runs on the main thread only after this method returns.
        generateUI();

        textView4=(TextView) rootView.findViewById(R.id.textView4);
        textView6=(TextView) rootView.findViewById(R.id.textView6);
        textView7=(TextView) rootView.findViewById(R.id.textView7);
        textView8=(TextView) rootView.findViewById(R.id.textView8);
        textView9=(TextView) rootView.findViewById(R.id.textView9);
        languageRepository = new LanguageRepository(getActivity());

        // Header texts are looked up by key for the current locale.
        textView4.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_fi_title"));
        textView6.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_model_label"));
        textView7.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_target_label"));
        textView8.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_actual_label"));
        textView9.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_achievement_label"));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces any earlier connection each time the activity is created.
        stfiConnection = new SalesTargetConnection(getActivity());
        // Second load on first creation; whichever of the two tasks finishes last decides the rows
        // shown.
        generateUI();
    }

    /**
     * Every call gets its own task and row list, so overlapping reloads never mix rows.
     */
    public void generateUI(){
        new AsyncTask<Void,Void,String>(){
            // read on the main thread, so the list sees the new rows only when it is told of them
            ArrayList<FIDetailListSQL> fi = new ArrayList<FIDetailListSQL>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Fixed result that onPostExecute does not use.
                String total="0";

                Cursor c;
                // Only its construction matters, on the worker thread, before the query; the
                // reference is discarded.
                new DatabaseInitiator(getActivity());
                c = SalesTargetRepo.getFI();
                // No rows means no iterations, and the adapter receives an empty list.
                while (c.moveToNext()) {
                    fi.add(new FIDetailListSQL(c.getString(0),c.getString(1),c.getString(2),c.getString(3)));
                }
                // The copied rows hold strings, so the cursor can be closed here.
                c.close();
                Log.d("meow","11111111111111111111");
                return total;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // A detached fragment drops the rows and sends no progress broadcast.
                if(getActivity()!=null){
                    if(adapter == null){
                        adapter = new SalesTargetFISQLAdapter(getActivity());
                    }
                    adapter.setData(fi);
                    // After the view is rebuilt, the new ListView has no adapter, so the kept one
                    // is attached; otherwise only a change notice is needed.
                    if(listViewFI.getAdapter()==null){
                        listViewFI.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }

                    // Fully qualified because the imported BroadcastStrings is another class with
                    // the same simple name.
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
     * Writes to standard output only; nothing on screen changes.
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
            // getType() is the MIME type, separate from the "type" extra checked next.
            Log.d("FIPerformance","receiver: "+intent.getType());
            // Compared without a null check, so every broadcast on this action must include
            // "type"; non-progress values are ignored.
            if(intent.getStringExtra("type").equals(BroadcastStrings.progress)){
                Log.d("FIPerformance","receiver2: "+intent
                        .getBooleanExtra(BroadcastStrings.progress,false));
                // An absent flag defaults to false, counts as finished, and reloads the list.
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
        // Paired with the unregister calls in onStop, so the receivers are live only while
        // started; unregistering one that is not registered throws.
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
