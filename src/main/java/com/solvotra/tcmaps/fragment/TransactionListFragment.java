/*
 * Shows the signed-in user's transactions as a list that the search box filters, holding either
 * open bookings or customer history depending on the type given to the constructor. onCreateView
 * finds the views and attaches a text watcher that passes the search text to the adapter's filter.
 * It then loads rows through fetchDataFromdb and shows the last sync time. Sort and filter state
 * live in static fields shared by every instance: sortType picks a column only on the instance
 * whose type equals selectedPage, and filterOptions goes straight into the repository queries.
 * Host code sends "refresh" and "sort" events through waterfall, and both reload the list from the
 * database.
 */
package com.solvotra.tcmaps.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravador.util.Util;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.SharedPreferenceRepository;
import com.solvotra.tcmaps.db.dao.TransactionRepository;
import com.solvotra.tcmaps.db.dao.TranxAccessoryRepository;
import com.solvotra.tcmaps.db.domain.SharedPreference;
import com.solvotra.tcmaps.db.domain.Transaction;
import com.solvotra.tcmaps.interfaces.StandardEventListener;
import com.solvotra.tcmaps.list.TransactionListAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.UserLoginService;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class TransactionListFragment extends Fragment implements StandardEventListener {
    public static String EXTRA_TRANSACTION = "Exception (TransactionFragment): ";
    /**
     * Bundle key under which onSaveInstanceState stores the value true.
     */
    public static String RETAINED_VALUE = "TRANSACTION RECOVERY";
    /**
     * Stays -1 unless the two-argument constructor sets it; fetchDataFromdb sends -1, like any
     * value other than 0, to the customer-history branch.
     */
    private int type = -1;

    /**
     * Values for type: 0 loads open bookings, and any other value, including 1, takes the default
     * branch in fetchDataFromdb.
     */
    public static final int TYPE_OPEN_BOOKING = 0;
    public static final int TYPE_CUSTOMER_HISTORY = 1;

    /**
     * Values for sortType, each mapped to a column name in fetchDataFromdb; -1 or any other value
     * leaves the sort column null.
     */
    public static final int SORT_TYPE_TRANSNO = 0;
    public static final int SORT_TYPE_NAME = 1;
    public static final int SORT_TYPE_MODEL = 2;
    public static final int SORT_TYPE_DATE = 3;
    /**
     * Static, so one sort setting is shared by all instances; only the instance whose type equals
     * selectedPage applies it.
     */
    public static int sortType = -1;
    public static boolean sortTriggered = false;
    public static int selectedPage = 0;
    public static boolean isSorting = false;

    public static boolean filterTriggered = false;
    /**
     * Null until resetFlags allocates a seven-entry array; whatever it holds is passed as is to
     * both repository queries.
     */
    public static boolean[] filterOptions;
    public static boolean isFiltering = false;

    /**
     * Column names passed to the repository as the sort column.
     */
    private class TRANSACTION
    {
        public static final String BOOKING_NO = "booking_no";
        public static final String CUSTOMER_NAME = "customer_name";
        public static final String MODEL = "model";
        public static final String BOOKING_DATE = "booking_date";
    }

    private View contextView;
    private ListView transactionList;
    private TextView iconSearch;
    private TextView iconClear;
    private TextView iconLastSyncDate;
    private TextView txtLastSyncDate;
    private TextView txt_lbl_last_sync_date;
    private EditText editText;
    private TextWatcher filter;
    /**
     * Null until fetchDataFromdb first runs, so the text watcher and sortListBy do nothing before
     * the first load.
     */
    private ArrayAdapter adapter;
    private List<Transaction> data;
    private Dialog dialogTranxFilter;

    private Button btnTranxFilter;

    private MyApplication app;

    // repository
    private TransactionRepository transactionRepository;
    private TranxAccessoryRepository tranxAccessoryRepository;
    private LanguageRepository languageRepository;
    private SharedPreferenceRepository prefRepository;

    // services
    private UserLoginService userLoginService;

    // other utils
    private FileUtil fileUtil;
    private MyUtil util;

    public TransactionListFragment() {

    }

    /**
     * Only type is kept; sorting reads the static fields instead of the two other arguments.
     */
    @SuppressLint("ValidFragment")
    public TransactionListFragment(int type, boolean sortTriggered, int sortType) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.app = (MyApplication) getActivity().getApplication();
        this.contextView = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        this.fileUtil = FileUtil.getInstance(getActivity());
        this.util = MyUtil.getInstance(getActivity());
        this.languageRepository = new LanguageRepository(getActivity());
        this.userLoginService = new UserLoginService(getActivity());
        this.transactionRepository = new TransactionRepository(getActivity());
        this.tranxAccessoryRepository = new TranxAccessoryRepository(getActivity());
        this.prefRepository = new SharedPreferenceRepository(getActivity());
        this.iconSearch = (TextView) this.contextView.findViewById(R.id.txt_fa_search);
        this.iconClear = (TextView) this.contextView.findViewById(R.id.txt_fa_clear);
        this.iconLastSyncDate = (TextView) this.contextView.findViewById(R.id.txt_fa_last_sync_date);
        this.txtLastSyncDate = (TextView) this.contextView.findViewById(R.id.txt_last_sync_date);
        this.editText = (EditText) this.contextView.findViewById(R.id.edt_transaction_filter);
        this.transactionList = (ListView) this.contextView.findViewById(R.id.list_transactions);
        txt_lbl_last_sync_date = (TextView) this.contextView.findViewById(R.id.txt_lbl_last_sync_date);

        // The localized label becomes the box's text, not a hint, and it is set before the watcher
        // is attached, so it never reaches an adapter filter.
        this.editText.setText(this.languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_search"));
        txt_lbl_last_sync_date.setText(this.languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "tran_last_sync"));

        this.util.setFontAwesome(this.iconSearch);
        this.util.setFontAwesome(this.iconClear);
        this.util.setFontAwesome(this.iconLastSyncDate);

        // Keeps the soft keyboard hidden when the window gains focus, although the screen holds an
        // edit box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.filter = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change filters the current adapter through ArrayAdapter's Filter, which
                // runs asynchronously; changes made before the first load are ignored because
                // adapter is null.
                if(adapter != null) {
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        this.editText.addTextChangedListener(this.filter);
        this.setViewOnClickListener(this.iconClear);
        // Runs after every view lookup, because fetchDataFromdb uses transactionList and editText.
        this.fetchDataFromdb();
        this.displayLastSyncDate();

        return this.contextView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(RETAINED_VALUE, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets view on click listener
     * @param view
     */
    private void setViewOnClickListener(View view) {
        // The listener checks the view id, and only the clear icon does anything: emptying the box
        // fires the watcher with empty text, which lifts the adapter filter.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();

                switch (id) {
                    case R.id.txt_fa_clear:
                        editText.setText("");
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the list from the database on each call: picks the sort column, queries by the
     * current user id and installs a new TransactionListAdapter, so any text filter on the old
     * adapter is dropped.
     */
    private void fetchDataFromdb()
    {
        // getActivity is null once the fragment is detached, for example when a waterfall event
        // arrives late; then nothing is loaded.
        if(getActivity() != null)
        {
            this.transactionList.setVisibility(View.VISIBLE);
            String sortCol = null;
            // Example: with selectedPage 0 and sortType 1, the open-booking page sorts by
            // customer_name, while the history page (type 1) queries with a null column.
            if(type == this.selectedPage) {
                if (sortType == SORT_TYPE_TRANSNO) {
                    sortCol = TRANSACTION.BOOKING_NO;
                } else if (sortType == SORT_TYPE_NAME) {
                    sortCol = TRANSACTION.CUSTOMER_NAME;
                } else if (sortType == SORT_TYPE_MODEL) {
                    sortCol = TRANSACTION.MODEL;
                } else if (sortType == SORT_TYPE_DATE) {
                    sortCol = TRANSACTION.BOOKING_DATE;
                }
            }

            String username = this.userLoginService.getCurrentUserId();
            List<Transaction> transactions;
            switch (type) {
                case TYPE_OPEN_BOOKING:
                    // filterOptions may still be null here if resetFlags has not run.
                    transactions = transactionRepository.findOpenBooking(username, sortCol, filterOptions);
                    this.transactionList.setAdapter(
                            new TransactionListAdapter(getActivity(), transactions, transactionList));
                    // The adapter is read back from the list so the field always points at the
                    // adapter being shown.
                    adapter = (TransactionListAdapter) this.transactionList.getAdapter();
                    break;

                default:
                    transactions = transactionRepository.findCustomerHistory(username, sortCol, filterOptions);
                    this.transactionList.setAdapter(
                            new TransactionListAdapter(getActivity(), transactions, transactionList));
                    adapter = (TransactionListAdapter) this.transactionList.getAdapter();
                    break;
            }

            // sortTriggered is set only by sortList, not by sortListBy; once it is set, each
            // reload of the selected page empties the box, so the new unfiltered adapter and the
            // box text agree.
            if (sortTriggered == true && sortType != -1 && isSorting == false && type == selectedPage) {
                this.editText.setText("");
                Log.d("NISSAN", "sort type = " + sortType);
                isSorting = false;
            }
        }
    }

    private void setData(List data) { this.data = data; }

    public int getType() {
        return this.type;
    }

    /**
     * Records the sort in the static fields and marks it triggered, which lets the next
     * fetchDataFromdb on the selected page clear the search box.
     */
    public void sortList(int type) {
        sortType = type;
        sortTriggered = true;
        this.onResume();
    }

    /**
     * Reloads at once with the new column, but only after the list has loaded once; sortTriggered
     * is left as it is.
     */
    public void sortListBy(int type) {
        if(adapter != null) {
            sortType = type;
            Log.d("NISSAN", "sort list by ");
            this.fetchDataFromdb();
        }
    }

    private void updateLastSyncDate() {
        Date d = new Date();
        long mills = d.getTime();
        String lastsyncdate = Util.getLastSyncDesp(mills, getActivity());
    }

    /**
     * The stored preference value is parsed as epoch milliseconds, and a non-numeric value throws
     * NumberFormatException; with no stored entry the current time is used, so the label describes
     * now.
     */
    private void displayLastSyncDate() {
        Date d = new Date();
        long mills = 0;

        SharedPreference pref = this.prefRepository.findByUserIdAndKey(
                this.userLoginService.getCurrentUserId(),
                "transaction lastsync date");

        if (pref != null) {
            mills = Long.parseLong(pref.getValue());
        } else {
            mills = d.getTime();
        }

        String lastsyncdate = Util.getLastSyncDesp(mills, getActivity());

        this.txtLastSyncDate.setText(lastsyncdate);
        Log.d("NISSAN", "last sync date = " + mills);
    }

    /**
     * Allocates a fresh seven-entry array with every option false and selects page 0; sortType and
     * sortTriggered keep their values.
     */
    public static void resetFlags() {
        filterTriggered = false;
        filterOptions = new boolean[7];
        selectedPage = 0;
    }

    @Override
    public void waterfall(Object... args) {
        String eventType = (String)args[0];

        if(eventType.equals("refresh")) {
            this.fetchDataFromdb();
            this.displayLastSyncDate();
        } else if(eventType.equals("sort")) {
            int sortType = (int)args[1];
            this.sortListBy(sortType);
        } else if(eventType.equals("inProgress")) {

        }
    }

    @Override
    public void bubble(Object... args) {
        return;
    }

    /**
     * Once detached, sets the support Fragment's private mChildFragmentManager field to null by
     * reflection; this depends on that field name, and a missing field or denied access is
     * rethrown as RuntimeException.
     */
    @Override
    public void onDetach() {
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
