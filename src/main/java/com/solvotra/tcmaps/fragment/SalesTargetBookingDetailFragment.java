/*
 * Shows booking rows from the local database in a list under headers in the current locale, and
 * reloads the rows when a refresh broadcast arrives. generateUI runs a background task that copies
 * cursor rows into a new list. On the main thread, it then hands that list to one adapter held in
 * a field, and either attaches that adapter to the ListView or notifies it. While the fragment is
 * started, one receiver reloads the list when a progress broadcast reports completion. The other
 * receiver starts the SalesTargetConnection created in onActivityCreated.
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

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.BookingDetailListSQL;
import com.solvotra.tcmaps.Listeners.BranchReceiver;
import com.solvotra.tcmaps.Listeners.CommonReceiver;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.connection.SalesTargetConnection;
import com.solvotra.tcmaps.data.BroadcastStrings;
import com.solvotra.tcmaps.data.DatabaseInitiator;
import com.solvotra.tcmaps.data.RawQuery.SalesTargetRepo;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.listadapter.SalesTargetBookingSQLAdapter;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SalesTargetBookingDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SalesTargetBookingDetailFragment extends Fragment {
    /**
     * Bundle keys that newInstance stores its two strings under; the framework keeps the arguments
     * Bundle when it recreates the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ListView listViewBooking;
    private LanguageRepository languageRepository;
    private TextView textView4;
    private TextView textView35;
    private TextView textView38;
    private TextView textView39;
    private TextView textView40;

    /**
     * Set in onActivityCreated, which runs before onStart registers branchReceiver, so the
     * receiver finds it assigned.
     */
    private SalesTargetConnection stfiConnection;
    /**
     * Created on the first load that finishes while attached, then reused by every later
     * generateUI run for this fragment instance.
     */
    SalesTargetBookingSQLAdapter adapter;

    /**
     * Starts the connection on the single-branch refresh action; it does not reload the list
     * itself.
     */
    BranchReceiver branchReceiver = new BranchReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("landing page refresh request");
            stfiConnection.execConnection();
        }
    };

    /**
     * setArguments is applied to a fresh instance here because arguments must be set before the
     * fragment is attached.
     */
    public static SalesTargetBookingDetailFragment newInstance(String param1, String param2) {
        SalesTargetBookingDetailFragment fragment = new SalesTargetBookingDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so setup belongs in
     * lifecycle methods.
     */
    public SalesTargetBookingDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_sales_target_booking, container, false);

        // Looked up again on each onCreateView, so after the view is rebuilt these fields point at
        // the new widgets.
        listViewBooking=(ListView) rootView.findViewById(R.id.listViewBooking);
        textView4=(TextView) rootView.findViewById(R.id.textView4);
        textView35=(TextView) rootView.findViewById(R.id.textView35);
        textView38=(TextView) rootView.findViewById(R.id.textView38);
        textView39=(TextView) rootView.findViewById(R.id.textView39);
        textView40=(TextView) rootView.findViewById(R.id.textView40);
        languageRepository = new LanguageRepository(getActivity());

        // Each header is fetched by key for the current locale.
        textView4.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_booking_title"));
        textView35.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_model_label"));
        textView38.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_target_label"));
        textView39.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_actual_label"));
        textView40.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"cm_table_achievement_label"));

        // First load; onActivityCreated starts a second one, so two queries run on first creation
        // and the later finisher decides the rows shown.
        generateUI();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new connection replaces any earlier one each time the activity is created.
        stfiConnection = new SalesTargetConnection(getActivity());
        generateUI();
    }

    /**
     * Each call builds a new task with its own row list, so overlapping reloads never share rows.
     */
    public void generateUI(){
        new AsyncTask<Void,Void,String>(){
            // read on the main thread, so the list sees the new rows only when it is told of them
            ArrayList<BookingDetailListSQL> booking = new ArrayList<BookingDetailListSQL>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Always "0"; onPostExecute ignores it.
                String total="0";

                Cursor c;
                // Built only for what its constructor does, on the worker thread, before the query
                // below; the instance is not kept.
                new DatabaseInitiator(getActivity());
                c = SalesTargetRepo.getBooking();
                // An empty result skips the loop, and the adapter then receives zero rows.
                while (c.moveToNext()) {
                    booking.add(new BookingDetailListSQL(c.getString(0),c.getString(1),c.getString(2),c.getString(3)));
                }
                // Safe to close here because the copied objects hold strings, not the cursor.
                c.close();
                Log.d("meow","11111111111111111111");
                return total;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // If the fragment detached during the query, the rows are dropped and no progress
                // broadcast is sent.
                if(getActivity()!=null){
                    if(adapter == null){
                        adapter = new SalesTargetBookingSQLAdapter(getActivity());
                    }
                    adapter.setData(booking);
                    // A ListView from a rebuilt view has no adapter, so the kept adapter is
                    // attached and read fresh; otherwise the list already holds it and only needs
                    // notifying.
                    if(listViewBooking.getAdapter()==null){
                        listViewBooking.setAdapter(adapter);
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
     * Only prints to standard output; no view changes.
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
            // getType() is the intent's MIME type, not the "type" extra tested next.
            Log.d("FIPerformance","receiver: "+intent.getType());
            // Compared without a null check, so every broadcast on this action must carry a "type"
            // extra; other values are ignored.
            if(intent.getStringExtra("type").equals(BroadcastStrings.progress)){
                Log.d("FIPerformance","receiver2: "+intent
                        .getBooleanExtra(BroadcastStrings.progress,false));
                // A missing flag defaults to false and is treated as finished, which triggers a
                // reload.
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
        // Paired with the unregister calls in onStop, so broadcasts reach the fragment only while
        // started; unregistering a receiver that is not registered throws.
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
