/*
 * Lists the interests of the selected customer and lets the user edit or delete them. setData
 * fetches rows from CustomerDataSource for the customer id held in preferences, adds model,
 * variant and color from InterestRepository, and binds them to the list. A tap opens
 * EditInterestActivity; a long press opens an options dialog with edit and delete. Reloads come
 * from three places: an edit result, a confirmed delete, or the static flagRefresh that refresh(0)
 * sets and onResume reads. onWaterfall takes the "add" and "contact inside refresh" tasks from the
 * hosting screen.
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

import com.bravador.nissan.activity.EditInterestActivity;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.Interest;
import com.bravador.nissan.list.InterestListAdapter;
import com.bravador.nissan.service.ContactSyncService;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.dao.InterestRepository;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.StockCarRepository;
import com.solvotra.tcmaps.db.dao.StockInfoLocRepository;
import com.solvotra.tcmaps.fragment.MyBaseFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.util.List;

public class InterestFragment extends MyBaseFragment {

	/**
	 * Extra key under which performEdit passes the selected Interest to EditInterestActivity.
	 */
	public static final String BUNDLE_SELECTED_INTEREST = "selected interest";
	public static final int RESULT_OK = 0;

    private MyApplication app;
    private FileUtil fileUtil;
    private MyUtil util;
    private CustomerDataSource customerDataSource;
    private StockCarRepository stockCarRepository;
    private StockInfoLocRepository stockInfoLocRepository;
    private InterestRepository interestRepository;
    private LanguageRepository languageRepository;

    private List<Interest> data;
    private View contextView;
    private ListView interestList;
    /**
     * Static, so every InterestFragment shares it. It is set on a long press so that an item click
     * arriving afterwards is ignored. It is cleared when the options dialog is dismissed or an
     * edit result arrives.
     */
    private static boolean onLongPressed = false;
    private Dialog optionDialog;
    private Interest selectedInterest;
    private TextView txtMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_interest, container, false);
		
        app = (MyApplication)getActivity().getApplication();

        fileUtil = FileUtil.getInstance(getActivity());
        util = MyUtil.getInstance(getActivity());
        languageRepository = new LanguageRepository(getActivity());

        // setupDialog runs after languageRepository and util exist, because it reads labels and
        // sets icon fonts through them.
        setupDialog();

        customerDataSource = CustomerDataSource.getInstance(getActivity());
        stockCarRepository = new StockCarRepository(getActivity());
        stockInfoLocRepository = new StockInfoLocRepository(getActivity());
        
        interestRepository = new InterestRepository(getActivity());
        
        txtMessage = (TextView) contextView.findViewById(R.id.txt_message);


        // setData needs txtMessage, customerDataSource and contextView, so it runs last.
        setData();
        
		return contextView;
	}

    private void setupDialog() {
        optionDialog = new Dialog(getActivity());
        optionDialog.setContentView(R.layout.dialog_options);
        optionDialog.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "contact_dialog_title_options"));
        optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closing the options dialog by any route re-enables taps on list items.
                onLongPressed = false;
            }
        });

        TextView editIcon = (TextView) optionDialog.findViewById(R.id.txt_fa_edit);
        TextView deleteIcon = (TextView) optionDialog.findViewById(R.id.txt_fa_delete);
        TextView txt_edit = (TextView) optionDialog.findViewById(R.id.txt_edit);
        TextView txt_delete = (TextView) optionDialog.findViewById(R.id.txt_delete);
        LinearLayout lytEdit = (LinearLayout) optionDialog.findViewById(R.id.lyt_edit);
        LinearLayout lytDelete = (LinearLayout) optionDialog.findViewById(R.id.lyt_delete);

        txt_edit.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "edit"));
        txt_delete.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "delete"));

        util.setFontAwesome(editIcon);
        util.setFontAwesome(deleteIcon);

        setViewOnClickListener(lytEdit);
        setViewOnClickListener(lytDelete);
    }

	/**
	 * Static refresh request shared by every InterestFragment: 0 means reload at the next
	 * onResume, and -1 means no reload is pending. The first instance to resume with 0 reloads and
	 * resets the flag.
	 */
	public static int flagRefresh = -1;

	private void setData() {
		setData(getActivity());
	}

    private void setData(Context context) {
        // With no attached activity the method returns early and leaves the list as it was.
        if (context == null) {
            Log.e("NISSAN", "Interst Fragment no activity attached");
            return;
        }
		data = fetchDataFromDb();

		txtMessage.setVisibility(View.GONE);
		// The message is shown only when the customer has no interests.
		if (data.size() == 0) {
			txtMessage.setVisibility(View.VISIBLE);
		}

		interestList = (ListView) contextView.findViewById(R.id.list_interest);
        // Each call builds a new adapter over the freshly fetched list. Click positions index that
        // same list.
        interestList.setAdapter(new InterestListAdapter(context, data));

        interestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!onLongPressed) {
                    selectedInterest = data.get(position);
                    performEdit();
                }
			}
		});
		
		interestList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onLongPressed = true;
                selectedInterest = data.get(position);
                optionDialog.show();
                // Returning false leaves the long press unconsumed, so the list may also deliver
                // an item click when the finger lifts. The flag set above makes onItemClick skip
                // it.
                return(false);
			}
		});
	}

	private List<Interest> fetchDataFromDb() {
		Interest interest = new Interest();
		String custid = (String)fileUtil.getPreference("TCHONGPORTAL",
				"selcustid", "<none>");
		interest.setCustomerIdt(custid);
		List<Interest> interests = customerDataSource.getAllCustomerInterestsForListView(interest);
		for(Interest i : interests) {
			int prod_id = i.getProductConfigId();

			// Model, variant and color come from the first row with the same product_config_id.
			// For example, an interest with id 7 and two matching rows takes the first row's
			// values. With no match, the interest keeps whatever the list query returned.
			List<Interest> l = interestRepository.findBy("product_config_id", prod_id);
        	if(l == null || l.size() == 0) {
        		continue;
        	}

        	Interest details = l.get(0);
        	
        	if(details != null) {
	        	i.setModel(details.getModel());
	        	i.setVariant(details.getVariant());
	        	i.setColor(details.getColor());
        	}
		}
		return interests;
	}

	/**
	 * Only records the flag; the actual reload happens in onResume.
	 */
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
		Intent intent = new Intent(getActivity(), EditInterestActivity.class);
		intent.putExtra(BUNDLE_SELECTED_INTEREST, selectedInterest);
		// Request code 1 makes onActivityResult reload the list when the editor returns.
		// refresh(0) also queues a reload for the next onResume.
		startActivityForResult(intent, 1);
		refresh(0);
        optionDialog.dismiss();
    }

    private void performDelete() {
    	// Labels come from languageRepository for the current locale. The options dialog closes as
    	// soon as the confirmation shows, and selectedInterest still holds the row. On Ok the
    	// interest is deleted, the list is reloaded and ContactSyncService is started.
    	AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cust_confirm_delete_interest"));
        dialog.setPositiveButton(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "logout_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                customerDataSource.deleteInterest(selectedInterest);
                setData();

                // trigger a contact sync
                getActivity().startService(new Intent(getActivity(), ContactSyncService.class));
            }
        });
        dialog.setNegativeButton(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cancel"), null);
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
		// Only request code 1, sent by performEdit, is handled here, and the result code is
		// ignored.
		if(requestCode == 1) {
			setData();
    		onLongPressed = false;
		} 
	}

	@Override
	public void onWaterfall(Object... arg) {
		// arg[0] is the task string. An optional arg[1] gives the Activity to launch from;
		// otherwise the attached activity is used. "add" starts EditInterestActivity from that
		// activity with code 2, so its result goes to the activity, not to this fragment. "contact
		// inside refresh" only sets the refresh flag.
		String task = (String)arg[0];
		Activity context = null;
		if(arg.length > 1) {
			context = (Activity) arg[1];
		}
		else {
			context = getActivity();
		}
		if(task.equals("add")) {
			context.startActivityForResult(new Intent(context, EditInterestActivity.class), 2);
		}
		else if(task.equals("contact inside refresh")) {
			refresh(0);
		}
			
	}
}
