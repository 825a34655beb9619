/*
 * Lists the selected customer's trade-ins and lets the user edit or delete them. It works like the
 * interest list: a tap edits, a long press opens an options dialog, and deletes are confirmed and
 * then followed by a reload and a contact sync. Reloads come from an edit result, a confirmed
 * delete, or the static flagRefresh that onResume checks. The context field holds the activity
 * used for the data lookups, dialogs and launches, and onWaterfall can replace it.
 */
package com.bravador.nissan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravador.nissan.activity.EditTradeInActivity;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.TradeIn;
import com.bravador.nissan.list.TradeInListAdapter;
import com.bravador.nissan.service.ContactSyncService;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.fragment.MyBaseFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.util.List;

public class TradeInFragment extends MyBaseFragment {

	public static final String BUNDLE_SELECTED_TRADEIN = "selected tradein";
	public static final int RESULT_OK = 0;

    private MyApplication app;
    private FileUtil fileUtil;
    private MyUtil util;
    private LanguageRepository languageRepository;
    private List<TradeIn> data;
    private CustomerDataSource customerDataSource;

    private View contextView;
    private ListView tradeInList;
    private static boolean onLongPressed = false;
    private Dialog optionDialog;
    private TradeIn selectedTradeIn;
	/**
	 * Activity used by init, setData, performEdit and performDelete. It is set in onCreateView and
	 * replaced by onWaterfall whenever onWaterfall is given an activity.
	 */
	private Activity context;
    private TextView txtMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_tradein, container, false);
		// context must be set before init, which reaches the application, FileUtil, MyUtil and
		// CustomerDataSource through it.
		context = getActivity();
        languageRepository = new LanguageRepository(getActivity());
		txtMessage = (TextView) contextView .findViewById(R.id.txt_message);
		// The empty-list message is looked up by the current locale.
		txtMessage.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "no_data"));

        init();
        setData();
		
		return contextView;
	}
	
	private void init() {
        app = (MyApplication)context.getApplication();
        fileUtil = FileUtil.getInstance(context);
        util = MyUtil.getInstance(context);
        // setupDialog uses util, so it must follow the MyUtil lookup, and customerDataSource is
        // only needed later by setData.
        setupDialog();
        customerDataSource = CustomerDataSource.getInstance(context);
	}

	private void setupDialog() {
        optionDialog = new Dialog(getActivity());
        optionDialog.setContentView(R.layout.dialog_options);
        optionDialog.setTitle("Options");
        optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onLongPressed = false;
            }
        });

        TextView editIcon = (TextView) optionDialog.findViewById(R.id.txt_fa_edit);
        TextView deleteIcon = (TextView) optionDialog.findViewById(R.id.txt_fa_delete);
        LinearLayout lytEdit = (LinearLayout) optionDialog.findViewById(R.id.lyt_edit);
        LinearLayout lytDelete = (LinearLayout) optionDialog.findViewById(R.id.lyt_delete);

        util.setFontAwesome(editIcon);
        util.setFontAwesome(deleteIcon);

        setViewOnClickListener(lytEdit);
        setViewOnClickListener(lytDelete);
    }
	
	private void setData() {
		// Checks the stored context rather than getActivity(), so the method goes on whenever a
		// context has been stored.
		if( context == null) {
			Log.e("NISSAN", "Trade In Fragment no activity attached");
			return;
		}
		data = fetchDataFromDb();
		txtMessage.setVisibility(View.GONE);
		if(data.size() == 0)
			txtMessage.setVisibility(View.VISIBLE);
		
		tradeInList = (ListView) contextView.findViewById(R.id.list_tradein);
        tradeInList.setAdapter(new TradeInListAdapter(context, data));
        
        tradeInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!onLongPressed) {
                	selectedTradeIn = data.get(position);
                    performEdit();
                }
			}
		});
		
        tradeInList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// As in the interest list, returning false may let an item click follow the long
				// press, and this flag makes that click skip editing.
				onLongPressed = true;
				selectedTradeIn = data.get(position);
                optionDialog.show();
                return(false);
			}
		});
	}

	private List<TradeIn> fetchDataFromDb() {
		TradeIn tradeIn = new TradeIn();
		String custid = (String)fileUtil.getPreference("TCHONGPORTAL",
				"selcustid", "<none>");
		tradeIn.setCustomerIdt(custid);
		return customerDataSource.getAllTradeInsForListView(tradeIn);
	}

	/**
	 * Static and shared by every TradeInFragment: 0 asks for a reload at the next onResume. The
	 * first instance to resume then resets it to -1.
	 */
	public static int flagRefresh = -1;

	public void refresh(int flag) {
		flagRefresh = flag;
	}

    private void setViewOnClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
                switch (id) {
					case R.id.lyt_edit:
						performEdit();
						break;

					case R.id.lyt_delete:
	                   	performDelete();
						break;
				}
			}
		});
	}
    
    private void performEdit() {
		Intent intent = new Intent(context, EditTradeInActivity.class);
		intent.putExtra(BUNDLE_SELECTED_TRADEIN, selectedTradeIn);
		// Code 1 sends the edit result to this fragment's onActivityResult, which reloads the
		// list. refresh(0) also queues a reload for onResume.
		startActivityForResult(intent, 1);
		refresh(0);
        optionDialog.dismiss();
    }

    private void performDelete() {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("Confirmed to delete this trade-in?");
        // On Ok the selected trade-in is deleted, the list is reloaded and ContactSyncService is
        // started through context.
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                customerDataSource.deleteTradeIn(selectedTradeIn);
                setData();

                // trigger a contact sync
                context.startService(new Intent(getActivity(), ContactSyncService.class));
            }
        });
        dialog.setNegativeButton("Cancel", null);
        dialog.show();
        optionDialog.dismiss();
    }

	public void waterfall(Context context, View view) {
	}

	private void resetFlags() {
		flagRefresh = -1;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (flagRefresh == 0) {
			Log.d("NISSAN", "refreshing data now...");
			setData();
			resetFlags();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the edit request code is handled, whatever the result code.
		if(requestCode == 1) {
			setData();
    		onLongPressed = false;
		} 
	}

	@Override
	public void onWaterfall(Object... arg) {
		String task = (String)arg[0];
		// A second argument replaces the stored context, so later reloads, dialogs and launches
		// use that activity. "add" starts EditTradeInActivity from context with code 2, so that
		// result reaches the activity and not this fragment.
		if(arg.length > 1) {
			context = (Activity) arg[1];
		}
		else {
			context = getActivity();
		}
		if(task.equals("add")) {
			context.startActivityForResult(new Intent(context, EditTradeInActivity.class), 2);
		}
		else if(task.equals("contact inside refresh")) {
			refresh(0);
		}
			
	}
}
