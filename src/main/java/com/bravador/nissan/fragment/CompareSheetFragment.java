/*
 * Shows a landscape table that compares the specifications of up to three vehicle variants side by
 * side, with SpecificationSheetManager building the table rows. Tapping one of the three column
 * headers records that column in currentCol and opens SearchSpecificationVariantActivity; the
 * variant it returns, together with the specification groups ticked in the filter dialog, fills
 * that column. The filter dialog is opened by an EVENT_FILTER waterfall event; its OK button
 * applies the variant chosen in the spinner to whichever column was last tapped. The spinner and
 * group list are loaded from SpecificationDataSource and reloaded by refreshAfterSync.
 */
package com.bravador.nissan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravador.nissan.activity.SearchSpecificationVariantActivity;
import com.bravador.nissan.db.SpecificationDataSource;
import com.bravador.nissan.domain.IdCaption;
import com.bravador.nissan.domain.SpecificationGroup;
import com.bravador.nissan.domain.SpecificationVariant;
import com.bravador.nissan.service.SpecificationSheetManager;
import com.bravador.util.Util;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.interfaces.StandardEventListener;
import com.solvotra.tcmaps.util.FileUtil;
import com.tcsvn.tcmaps.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CompareSheetFragment extends Fragment implements OnClickListener, StandardEventListener {
    /**
     * Request code that onActivityResult checks to recognise the result of the variant search.
     */
    public static final int ACT_REQUEST_CARVARIANT = 1;
    private MainActivity mainActivity;
    private View contextView;
    private Dialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SpecificationSheetManager manager = null;
    private Spinner cboCarModel = null;
    private ArrayAdapter<SpecificationVariant> cboCarModelAdapter = null;
    private ArrayList<SpecificationVariant> specificationVariants = null;
    private ListView lvFilterGroup = null;
    private ArrayAdapter<SpecificationGroup> lvFilterGroupAdapter = null;
    private ArrayList<SpecificationGroup> specificationGroups = null;
    private Button dialogOk = null;
    private Button butSelectAll = null;
    /**
     * View id of the header last tapped (ll_col1, ll_col2 or ll_col3). It starts at 0, which
     * matches no column, so an OK press before any header tap changes no column.
     */
    private int currentCol = 0;
    private LanguageRepository languageRepository;
    private boolean firstLoad = true;

    public CompareSheetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_comparesheet, container, false);

        // Logs a select-content analytics event each time the view is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle2 = new Bundle();
        bundle2.putString(FirebaseAnalytics.Param.ITEM_ID,"Dynamic-Sheet screen");
        bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME,"4");
        bundle2.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"Dynamic-Sheet screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle2);

        TableLayout tbl = (TableLayout) contextView.findViewById(R.id.comparesheet);
        // The manager writes into the comparesheet table and is rebuilt on each view creation, so
        // column contents live only as long as this view.
        manager = new SpecificationSheetManager(contextView, tbl);
        languageRepository = new LanguageRepository(getActivity());

        LinearLayout ll_col1=(LinearLayout) contextView.findViewById(R.id.ll_col1);
        LinearLayout ll_col2=(LinearLayout) contextView.findViewById(R.id.ll_col2);
        LinearLayout ll_col3=(LinearLayout) contextView.findViewById(R.id.ll_col3);

        TextView col0 = (TextView)contextView.findViewById(R.id.carmodelcol0);
        col0.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"specification"));
        TextView col1 = (TextView)contextView.findViewById(R.id.carmodelcol1);
        col1.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"carmodel1"));
        ll_col1.setOnClickListener(this);
        TextView col2 = (TextView)contextView.findViewById(R.id.carmodelcol2);
        col2.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"carmodel2"));
        ll_col2.setOnClickListener(this);
        TextView col3 = (TextView)contextView.findViewById(R.id.carmodelcol3);
        col3.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"carmodel3"));
        ll_col3.setOnClickListener(this);

        // The dialog and its widgets are built only once per fragment instance and then kept. This
        // needs mainActivity, which onAttach sets before the view is created.
        if (dialog == null) {
            dialog = new Dialog(mainActivity);
            dialog.setContentView(R.layout.dialog_comparesheet);
            dialog.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"filter"));

            cboCarModel = (Spinner) dialog.findViewById(R.id.cboCarModel);
            // A null criterion is passed to fetch the variant list for the spinner;
            // refreshAfterSync reloads it with the same call.
            specificationVariants = SpecificationDataSource.getInstance(mainActivity).findSpecificationVariant(null);
            cboCarModelAdapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_item, specificationVariants);
            cboCarModelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cboCarModel.setAdapter(cboCarModelAdapter);
            Log.d("NGY'", "CompareSheetFragment.onCreateView specificationVariants size: " + specificationVariants.size());

            lvFilterGroup = (ListView) dialog.findViewById(R.id.specificationgroup);
            specificationGroups = SpecificationDataSource.getInstance(mainActivity).findSpecificationGroup(null);
            // Multiple-choice mode lets several groups be ticked. Both result handlers read the
            // ticks as positions into specificationGroups.
            lvFilterGroupAdapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_list_item_multiple_choice, specificationGroups);
            lvFilterGroup.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lvFilterGroup.setAdapter(lvFilterGroupAdapter);
            Log.d("NGY'", "CompareSheetFragment.onCreateView specificationGroups size: " + specificationGroups.size());

            dialogOk = (Button) dialog.findViewById(R.id.butOk);
            dialogOk.setOnClickListener(this);

            butSelectAll = (Button) dialog.findViewById(R.id.butSelectAll);
            butSelectAll.setOnClickListener(this);
        }

        return contextView;

    }

    /**
     * Only a MainActivity host is accepted; any other host throws a ClassCastException that names
     * the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.mainActivity = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must be MainActivity");
        }
        // The comparison table is always shown in landscape.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Records which column was tapped so that onActivityResult knows where to put the returned
     * variant, then starts the variant search.
     */
    private void modelTblColClick(int viewid) {
        currentCol = viewid;
        switch (currentCol) {
            case R.id.ll_col1:
                manager.getModelTblCol1();
                break;
            case R.id.ll_col2:
                manager.getModelTblCol2();
                break;
            case R.id.ll_col3:
                manager.getModelTblCol3();
                break;
        }

        Intent i = new Intent(getActivity(), SearchSpecificationVariantActivity.class);
        startActivityForResult(i, ACT_REQUEST_CARVARIANT);
    }

    /**
     * Ticks each group by looking up its adapter position; getPosition uses equals, so when two
     * groups are equal only the first of them is ticked.
     */
    private void selectAllOkButPress() {
        for (SpecificationGroup specificationGroup : specificationGroups) {
            lvFilterGroup.setItemChecked(lvFilterGroupAdapter.getPosition(specificationGroup), true);
        }
    }

    /**
     * Turns the variant picked in SearchSpecificationVariantActivity and the currently ticked
     * groups into criteria for the column in currentCol. A cancelled search or another request
     * code changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACT_REQUEST_CARVARIANT) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras fall back to id 0 and isNissan false, and the name becomes null.
                int variantid = (int) data.getIntExtra("variantid", 0);
                String variantname = data.getStringExtra("variantname");
                boolean isNissan = data.getBooleanExtra("isNissan", false);

                SpecificationVariant selectedCarModel = new SpecificationVariant();
                selectedCarModel.setId(variantid);
                selectedCarModel.setName(variantname);

                SpecificationGroup selItem;

                ArrayList<Integer> includeGrpList = new ArrayList<>();
                // The checked positions are matched by index against specificationGroups. For
                // example, if positions 0 and 2 are ticked and hold groups with ids 5 and 9, the
                // result is {5, 9}.
                SparseBooleanArray checked = lvFilterGroup.getCheckedItemPositions();
                int lvFilterGroupCount = lvFilterGroup.getCount();
                if (checked != null && checked.size() > 0) {
                    for (int i = 0; i < lvFilterGroupCount; i++) {
                        if (checked.get(i)) {
                            selItem = specificationGroups.get(i);
                            includeGrpList.add(selItem.getId());
                        }
                    }
                }
                IdCaption modelTblCol = new IdCaption(selectedCarModel.getId(),selectedCarModel.getName(),isNissan);
                // With no group ticked, includeGrp stays null rather than becoming an empty array.
                int[] includeGrp = null;
                if (includeGrpList.size() > 0) {
                    includeGrp = new int[includeGrpList.size()];
                    int i = 0;
                    for (Integer intitem : includeGrpList) {
                        includeGrp[i++] = intitem.intValue();
                    }
                }
                // Only the column recorded by modelTblColClick is updated; any other value of
                // currentCol updates nothing.
                if (currentCol == R.id.ll_col1) {
                    this.manager.setModelTblCol1WithCriteria(modelTblCol, includeGrp);
                } else if (currentCol == R.id.ll_col2) {
                    this.manager.setModelTblCol2WithCriteria(modelTblCol, includeGrp);
                } else if (currentCol == R.id.ll_col3) {
                    this.manager.setModelTblCol3WithCriteria(modelTblCol, includeGrp);
                }
            }

        }

    }

    /**
     * Applies the spinner's variant and the ticked groups to the column in currentCol, following
     * the same steps as onActivityResult, but takes isNissan from the variant itself.
     */
    private void dialogOkButPress() {
        SpecificationVariant selectedCarModel = (SpecificationVariant) cboCarModel.getSelectedItem();

        // An empty spinner shows an error alert and leaves the dialog open.
        if (selectedCarModel == null) {
            Util.promptAlert(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"error"),
                    languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"nocarmodel"), null, mainActivity);
        } else {
            SpecificationGroup selItem;
            ArrayList<Integer> includeGrpList = new ArrayList<>();
            SparseBooleanArray checked = lvFilterGroup.getCheckedItemPositions();
            int lvFilterGroupCount = lvFilterGroup.getCount();
            if (checked != null && checked.size() > 0) {
                for (int i = 0; i < lvFilterGroupCount; i++) {
                    if (checked.get(i)) {
                        selItem = specificationGroups.get(i);
                        includeGrpList.add(selItem.getId());
                    }
                }
            }
            IdCaption modelTblCol = new IdCaption(selectedCarModel.getId(),selectedCarModel.getName(),selectedCarModel.getIsNissan());
            int[] includeGrp = null;
            if (includeGrpList.size() > 0) {
                includeGrp = new int[includeGrpList.size()];
                int i = 0;
                for (Integer intitem : includeGrpList) {
                    includeGrp[i++] = intitem;
                }
            }

            if (currentCol == R.id.ll_col1) {
                this.manager.setModelTblCol1WithCriteria(modelTblCol, includeGrp);
            } else if (currentCol == R.id.ll_col2) {
                this.manager.setModelTblCol2WithCriteria(modelTblCol, includeGrp);
            } else if (currentCol == R.id.ll_col3) {
                this.manager.setModelTblCol3WithCriteria(modelTblCol, includeGrp);
            }

            // The dialog closes after a successful apply even when currentCol matched no column.
            dialog.dismiss();
        }

    }

    /**
     * One listener serves both the dialog buttons and the three column headers, telling them apart
     * by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.butOk:
                dialogOkButPress();
                break;
            case R.id.butSelectAll:
                selectAllOkButPress();
                break;
            case R.id.ll_col1:
                modelTblColClick(id);
                break;
            case R.id.ll_col2:
                modelTblColClick(id);
                break;
            case R.id.ll_col3:
                modelTblColClick(id);
                break;
        }
    }

    /**
     * The main screen's filter menu opens the dialog of variant and groups.
     */
    @Override
    public void waterfall(Object... args) {
        // args must hold at least one element, or reading args[0] throws; other events are
        // ignored.
        if (StandardEventListener.EVENT_FILTER.equals(args[0])) {
            dialog.show();
        }
    }

    @Override
    public void bubble(Object... args) {
    }

    /**
     * Reloads variants and groups after a data sync and needs onCreateView to have built both
     * adapters. Group ticks are positional, so after reloading they refer to whichever groups now
     * sit at those positions.
     */
    public void refreshAfterSync() {
        // Each adapter is cleared and refilled together with its list, so list indexes keep
        // matching adapter positions.
        cboCarModelAdapter.clear();
        specificationVariants = SpecificationDataSource.getInstance(mainActivity).findSpecificationVariant(null);
        cboCarModelAdapter.addAll(specificationVariants);
        cboCarModelAdapter.notifyDataSetChanged();

        lvFilterGroupAdapter.clear();
        specificationGroups = SpecificationDataSource.getInstance(mainActivity).findSpecificationGroup(null);
        lvFilterGroupAdapter.addAll(specificationGroups);
        lvFilterGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the support Fragment's private mChildFragmentManager field to null by reflection after
     * detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // If the field has a different name or cannot be written, detaching throws a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        Log.d("NGY", "onDetach");
    }

}
