/*
 * Shows a car price breakdown chosen through five cascading spinners (model, variant, region,
 * ownership type, finish) and passes it on by SMS, email or quotation request. Each spinner is
 * filled by FetchDataFromDbTask, which queries the repositories on a pool thread using the
 * selections above it, puts a localized placeholder at index 0, and then rebinds the spinner and
 * runs gotoDetails on the UI thread. Selecting an entry in one spinner starts the load of the
 * next. gotoDetails looks up the matching price list row, stores it in pricelistItem and fills the
 * form. calculatePriceBasedOnNcd recomputes insurance and the on-the-road total whenever the NCD
 * choice, the custom NCD text, the handling fee box or an accessory box changes, while onWaterfall
 * receives the send and refresh events.
 */
package com.solvotra.tcmaps.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.PricelistContactActivity;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.PricelistAccessoryRepository;
import com.solvotra.tcmaps.db.dao.PricelistRepository;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.db.domain.SimpleDomain;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selected price list row in pricelistItem and the spinner sources in models, variants,
 * regions, ownertypes and finishes. Once a list is loaded, its index 0 is a placeholder, so list
 * positions line up with spinner positions and position 0 means nothing is chosen. The accessory
 * rows in lyt_accessories line up by index with allAccessories.
 */
public class PriceListDetailsFragment extends MyBaseFragment {

    /**
     * Bundle key under which onSaveInstanceState stores pricelistItem and checkSavedState reads it
     * back.
     */
    private static final String RETAINED_PRICE_LIST_ITEM = "retained price list item";

    private View contextView;
    /**
     * Row found by gotoDetails or passed in through onWaterfall. When it is null, fillFormData and
     * calculatePriceBasedOnNcd leave the form untouched and proceedOnType reports no match.
     */
    private PricelistObj pricelistItem;

    private Spinner modelSpinner;
    private Spinner variantSpinner;
    private Spinner regionSpinner;
    private Spinner ownertypeSpinner;
    private Spinner finishesSpinner;
    private Spinner ncdSpinner;
    /**
     * Spinner sources in chain order. Each is replaced in FetchDataFromDbTask.onPostExecute and
     * read by position in getSelectedSpinnerItemValue, so each must be the list its spinner's
     * adapter was built from.
     */
    private List<PricelistObj> models;
    private List<PricelistObj> variants;
    private List<SimpleDomain> regions;
    private List<SimpleDomain> ownertypes;
    private List<SimpleDomain> finishes;

    /**
     * Positions last chosen in each chain spinner, written by the item-selected listener. Because
     * they are static, the values are shared by every instance of this fragment and outlive it.
     */
    private static int selectedModelIndex = 0;
    private static int selectedVariantIndex = 0;
    private static int selectedRegionIndex = 0;
    private static int selectedOwnertypeIndex = 0;
    private static int selectedFinishesIndex = 0;
    /**
     * Values put under SEND_TYPE to mark which of sendToSms, sendToEmail or sendtoRequestQuotation
     * started PricelistContactActivity.
     */
    public static final int TYPE_SMS = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_RQ = 2;

    /**
     * fillFormData shows commercialLayout only for ownership type 3. commercialLayout2 is set
     * visible on each path in this class.
     */
    private LinearLayout commercialLayout;
    private LinearLayout commercialLayout2;
    /**
     * Holds one inflated row per entry of allAccessories, in the same order;
     * getSelectedAccessories relies on that order.
     */
    private LinearLayout lyt_accessories;

    private TextView txt_hp_owner_claim;
    private TextView txt_number_plate;
    private TextView txt_retail_price;
    private TextView txt_road_tax;
    private TextView txt_registration_fee;
    private TextView txt_handling_fee;
    private TextView txt_comprehensive_insurance;
    private TextView txt_sum_insured;
    private TextView txt_final_price;
    private TextView txt_nodata;
    private TextView lbl_ncd;
    /**
     * When unticked, calculatePriceBasedOnNcd takes the handling fee out of the total and
     * getFinalizedPricelistObj sends a fee of 0.
     */
    private CheckBox chkHandlingFee;

    private TextView txt_sign_stenciling;
    private TextView txt_weighing;
    private TextView txt_comercial_insurance;

    private EditText txt_ncdpercent;

    private TextView txt_baseprice;
    private List<PricelistAccessory> accessories;
    private PricelistAccessory[] accessoriesIds;
    private Button msgButton;

    /**
     * Accessories loaded by setAccessories for the current row. clearFormData sets it to null, and
     * it stays null until the next load.
     */
    private ArrayList<PricelistAccessory> allAccessories;
    private TextWatcher textWatcher;

    private DbManager dbManager;
    private PricelistRepository pricelistRepository;
    private PricelistAccessoryRepository pricelistAccRepository;
    private MyApplication app;
    private MyUtil util;
    private BraratraViewUtil viewUtil;
    private Menu mMenu;
    private MenuItem item;

    private LanguageRepository languageRepository;

    private TextView tvPl_title;
    private TextView lbl_pdetails_model;
    private TextView lbl_pdetails_variant;
    private TextView lbl_pdetails_region;
    private TextView lbl_pdetails_owner;
    private TextView lbl_pdetails_finishes;
    private TextView txt_lbl_baseprice;
    private TextView tvPL_title2;
    private TextView tvPL_title3;
    private TextView txt_lbl_road_tax;
    private TextView txt_lbl_registration_fee;
    private TextView txt_lbl_ownership_claim;
    private TextView textView3;
    private TextView txt_lbl_handling_fee;
    private TextView textView5;
    private TextView textView;
    private TextView txt_lbl_number_plate;
    private TextView txt_lbl_retail_price;
    private TextView tvPL_title4;
    private TextView txt_lbl_comprehensive_insurance;
    private TextView txt_lbl_ncd;
    private TextView txt_lbl_ncdpercent;
    private TextView txt_lbl_ontheroad;
    private TextView txt_lbl_sum_insured;



    /**
     * Intent extra keys for the intents sent to PricelistContactActivity. SEND_TYPE carries one of
     * the TYPE_ values.
     */
    public static final String SELECTED_PRICELIST = "selected pricelist";
    public static final String SELECTED_PRICE_DETAILS = "selected price details";
    public static final String SELECTED_PRICE_DETAILS_ACCESSORIES = "selected price details accessories";
    public static final String SELECTED_PRICE_DETAILS_NCD = "selected price details ncd";
    public static final String SELECTED_PRICE_DETAILS_EMAIL = "selected price details email";
    public static final String SELECTED_PRICE_DETAILS_SMS = "selected price details sms";
    public static final String SELECTED_CUSTOMER_NAME = "selected customer name";
    public static final String SEND_TYPE = "send type";

    public PriceListDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contextView = inflater.inflate(R.layout.fragment_pricelist, container, false);

        app = (MyApplication) getActivity().getApplication();
        util = MyUtil.getInstance(getActivity());
        viewUtil = BraratraViewUtil.getIntance(getActivity());
        pricelistRepository = new PricelistRepository(getActivity());
        pricelistAccRepository = new PricelistAccessoryRepository(getActivity());

        // Order matters here. initCtrls binds the views that the later steps write to, and
        // initLanguage creates languageRepository, which setupSpinner needs for its placeholder
        // labels.
        initCtrls();
        initLanguage();
        setupSpinner();

        // The NCD spinner gets its listener here. setSpinner later swaps in an equivalent listener
        // each time it rebinds the spinner.
        setViewOnItemSelectedListener(ncdSpinner);
        setViewOnCheckedListener(chkHandlingFee);
        setEditTextInputChangeListener(txt_ncdpercent, textWatcher);

        // This runs while the model load is still pending, so a restored pricelistItem is in place
        // before that load's onPostExecute calls gotoDetails, which then replaces it with the
        // result of a fresh lookup.
        checkSavedState(savedInstanceState);

        return contextView;
    }

    /**
     * Restores only pricelistItem; it does not refill the form.
     */
    private void checkSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            pricelistItem = savedInstanceState.getParcelable(RETAINED_PRICE_LIST_ITEM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the current row is kept across recreation; spinner contents are rebuilt by
        // setupSpinner.
        outState.putParcelable(RETAINED_PRICE_LIST_ITEM, pricelistItem);
    }

    /**
     * Registers a watcher that recalculates the price on every text change in the custom NCD box.
     */
    private void setEditTextInputChangeListener(EditText editText, TextWatcher textWatcher) {

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculatePriceBasedOnNcd();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Starts the asynchronous model load and resets each of the four lower spinners to a single
     * localized placeholder, so no stale entries remain before a model is chosen. The NCD spinner
     * gets the standard, non-commercial list.
     */
    private void setupSpinner() {
        PricelistObj pricelistObj = new PricelistObj();
        // doInBackground builds a new list and onPostExecute assigns it to models, so the argument
        // passed here is replaced.
        new FetchDataFromDbTask(modelSpinner, models).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        pricelistObj.setVariantDescription(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_select_variant"));
        variants = new ArrayList<>();
        variants.add(0, pricelistObj);
        setSpinner(variantSpinner, variants);

        // One SimpleDomain serves as the placeholder for region, ownership and finish. setSpinner
        // copies its text into the adapter before the next setValue, so each spinner shows its own
        // label.
        SimpleDomain simpleDomain = new SimpleDomain();
        simpleDomain.setValue(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_select_region"));
        regions = new ArrayList<>();
        regions.add(0, simpleDomain);
        setSpinner(regionSpinner, regions);

        simpleDomain.setValue(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_select_ownership"));
        ownertypes = new ArrayList<>();
        ownertypes.add(0, simpleDomain);
        setSpinner(ownertypeSpinner, ownertypes);

        simpleDomain.setValue(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_select_finish"));
        finishes = new ArrayList<>();
        finishes.add(0, simpleDomain);
        setSpinner(finishesSpinner, finishes);

        setSpinner(ncdSpinner, DataContentProvider.getPricelistNcds());
    }

    /**
     * Turns the list into display strings according to the spinner. Model and variant use their
     * descriptions, and region, ownership and finish use their SimpleDomain values. Any other
     * spinner, such as NCD, takes the list as is. Nothing happens once the fragment has no
     * activity, so a load finishing after that point does not touch the adapter.
     */
    private void setSpinner(Spinner spinner, List data) {
        if (getActivity() != null) {
            List<String> slist = new ArrayList<>();

            if (spinner.equals(modelSpinner)) {
                for (PricelistObj obj : (List<PricelistObj>) data) {
                    slist.add(obj.getModelDescription());
                }
            } else if (spinner.equals(variantSpinner)) {
                for (PricelistObj obj : (List<PricelistObj>) data) {
                    slist.add(obj.getVariantDescription());
                }
            } else if (spinner.equals(regionSpinner) || spinner.equals(ownertypeSpinner) || spinner.equals(finishesSpinner)) {
                for (SimpleDomain obj : (List<SimpleDomain>) data) {
                    slist.add(obj.getValue());
                }
            } else {
                slist = data;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_align_right, slist);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(adapter);
            // Rebinding also reattaches the item-selected listener, so the chain keeps reacting to
            // selections on the new adapter.
            setViewOnItemSelectedListener(spinner);
        }
    }

    //populate data from given criteria
    private void gotoDetails() {
        // Clears the form first, so a failed lookup leaves blank fields and the empty accessories
        // note instead of the previous row's figures.
        clearFormData();

        viewUtil.showProgressDialog("", "Searching Price list...");
        String modelId = (String) getSelectedSpinnerItemValue(modelSpinner);
        String variantId = (String) getSelectedSpinnerItemValue(variantSpinner);
        int regionId = (int) getSelectedSpinnerItemValue(regionSpinner);
        int ownertypeId = (int) getSelectedSpinnerItemValue(ownertypeSpinner);
        int finishesId = (int) getSelectedSpinnerItemValue(finishesSpinner);

        // The lookup runs synchronously on the UI thread, between showing and hiding the progress
        // dialog.
        List<PricelistObj> pricelist = pricelistRepository.findBy5Criteria(modelId, variantId, regionId, ownertypeId, finishesId);

        viewUtil.hideProgressDialog();
        // Only the first match is used. An empty result sets pricelistItem to null, and
        // fillFormData then leaves the cleared form as it is.
        pricelistItem = (pricelist.size() > 0 ? pricelist.get(0) : null);
        fillFormData();
    }

    /**
     * Checks the spinners from top to bottom and shows the alert for the first one still on its
     * placeholder at position 0. Only when all five are set and a row was found does it dispatch
     * on sendType; any sendType other than the three known strings does nothing.
     */
    private void proceedOnType(String sendType) {
        if (modelSpinner.getSelectedItemPosition() == 0) {
            viewUtil.showPopup("Alert", getString(R.string.pl_please_select_model));
        } else if (variantSpinner.getSelectedItemPosition() == 0) {
            viewUtil.showPopup("Alert", getString(R.string.pl_please_select_variant));
        } else if (regionSpinner.getSelectedItemPosition() == 0) {
            viewUtil.showPopup("Alert", getString(R.string.pl_please_select_region));
        } else if (ownertypeSpinner.getSelectedItemPosition() == 0) {
            viewUtil.showPopup("Alert", getString(R.string.pl_please_select_ownership));
        } else if (finishesSpinner.getSelectedItemPosition() == 0) {
            viewUtil.showPopup("Alert", getString(R.string.pl_please_select_finish));
        } else {
            if (pricelistItem == null) {
                viewUtil.showPopup("Alert", getString(R.string.err_no_match_found));
            } else if (sendType.equals("sms")) {
                sendToSms();
            } else if (sendType.equals("email")) {
                sendToEmail();
            } else if (sendType.equals("request quotation")) {
                sendtoRequestQuotation();
            }
        }

    }

    /**
     * The SMS text is built here from the spinner labels and the displayed final price, so the
     * receiving activity gets finished text rather than the price object.
     */
    private void sendToSms() {
        Intent intent = new Intent(getActivity(), PricelistContactActivity.class);
        intent.putExtra(SEND_TYPE, TYPE_SMS);
        intent.putExtra(SELECTED_PRICE_DETAILS_SMS, generateSmsMessage());
        startActivity(intent);
    }

    /**
     * Sends the adjusted copy of the row, the NCD as a fraction (0.25 for 25%) and the ticked
     * accessories as a parcelable list.
     */
    private void sendToEmail() {
        Intent intent = new Intent(getActivity(), PricelistContactActivity.class);
        intent.putExtra(SEND_TYPE, TYPE_EMAIL);
        intent.putExtra(SELECTED_PRICE_DETAILS, getFinalizedPricelistObj());
        intent.putExtra(SELECTED_PRICE_DETAILS_NCD, getNcd());
        intent.putParcelableArrayListExtra(SELECTED_PRICE_DETAILS_ACCESSORIES, getSelectedAccessories());
        startActivity(intent);
    }

    /**
     * Carries only the adjusted row; no NCD or accessory extras are added.
     */
    private void sendtoRequestQuotation() {
        Intent intent = new Intent(getActivity(), PricelistContactActivity.class);
        intent.putExtra(SEND_TYPE, TYPE_RQ);
        intent.putExtra(SELECTED_PRICE_DETAILS, getFinalizedPricelistObj());
        startActivity(intent);
    }

    /**
     * Builds a new object from the row and overwrites insurance and the on-the-road total with the
     * figures parsed back from the screen. The sent total therefore already includes the NCD
     * discount, the handling fee choice and any ticked accessories.
     */
    private PricelistObj getFinalizedPricelistObj() {
        PricelistObj temp = new PricelistObj(pricelistItem);
        temp.setComprehensiveInsurance(MyUtil.reverseFormattedPrice(txt_comprehensive_insurance.getText().toString()));
        temp.setOnTheRoadWithInsurance(MyUtil.reverseFormattedPrice(txt_final_price.getText().toString()));
        // The fee is zeroed only when the box is unticked; otherwise the row's fee is kept.
        temp.setHandlingFee(chkHandlingFee.isChecked() ? temp.getHandlingFee() : 0);
        return temp;
    }

    /**
     * Spinner items are the display strings from setSpinner, so the message shows the chosen
     * labels. With two ticked accessories, A and B, the tail reads " inclusive of ", a blank line,
     * then "A - priceA, B - priceB", each price in MyUtil's format. With none ticked, the message
     * ends at the final price.
     */
    public String generateSmsMessage() {
        StringBuilder msg = new StringBuilder();
        msg.append("Dear customer,\n");
        msg.append("On the Road Price for " + modelSpinner.getSelectedItem() + " -" + variantSpinner.getSelectedItem());
        msg.append(" (" + regionSpinner.getSelectedItem() + ", " + ownertypeSpinner.getSelectedItem() + ", " + finishesSpinner.getSelectedItem() + ")");
        msg.append(" is " + txt_final_price.getText());
        // getSelectedAccessories scans the rows again on each call: once for this test, once for
        // the loop, and once per item for the separator check.
        if (getSelectedAccessories().size() > 0) {
            msg.append(" inclusive of ");
        }
        int count = 0;
        for (PricelistAccessory acc : getSelectedAccessories()) {
            if (count == 0) {
                msg.append("\n\n");
            }
            msg.append(acc.getAccessoryName() + " - " + MyUtil.getFormattedPrice(acc.getPrice()));
            if (count < getSelectedAccessories().size() - 1) {
                msg.append(", ");
            }
            count++;
        }
        return msg.toString();
    }

    /**
     * Uses the stored row's values, not the on-screen ones, so the NCD discount, an unticked
     * handling fee and accessory prices do not change these figures. Accessory names are listed,
     * each followed by ", ". pricelistItem must be non-null.
     */
    public String generateEmailMessage() {
        StringBuilder msg = new StringBuilder();
        msg.append("Dear customer, below is your car details:\n");
        msg.append(MyUtil.getFormattedPrice(pricelistItem.getSellingPrice()) + ", \n");
        for (PricelistAccessory acc : getSelectedAccessories()) {
            msg.append(acc.getAccessoryName() + ", ");
        }
        msg.append("\n");
        msg.append(MyUtil.getFormattedPrice(pricelistItem.getHpOwnershipClaim()) + ", ");
        msg.append(MyUtil.getFormattedPrice(pricelistItem.getNumberPlate()) + ", ");
        msg.append(MyUtil.getFormattedPrice(pricelistItem.getRetailPrice()) + ", ");
        msg.append(MyUtil.getFormattedPrice(pricelistItem.getRoadTax()) + ", ");
        msg.append(MyUtil.getFormattedPrice(pricelistItem.getRegistrationFee()) + ", ");
        msg.append(MyUtil.getFormattedPrice(pricelistItem.getHandlingFee()) + ", ");
        msg.append(MyUtil.getFormattedPrice(pricelistItem.getComprehensiveInsurance()) + ", ");
        msg.append(MyUtil.getFormattedPrice(pricelistItem.getSumInsured()) + ", \n");
        msg.append("Total Price: " + MyUtil.getFormattedPrice(pricelistItem.getOnTheRoadWithInsurance()));
        return msg.toString();
    }

    private void clearFormData() {

        txt_baseprice.setText("");
        // Rows and allAccessories are cleared together because getSelectedAccessories reads
        // allAccessories by row index; a row left behind with a null list would fail there.
        lyt_accessories.removeAllViews();
        allAccessories = null;
        txt_nodata.setVisibility(View.VISIBLE);
        lyt_accessories.setVisibility(View.GONE);
        txt_hp_owner_claim.setText("");
        txt_number_plate.setText("");
        txt_retail_price.setText("");
        txt_road_tax.setText("");
        txt_registration_fee.setText("");
        txt_handling_fee.setText("");
        txt_comprehensive_insurance.setText("");
        // Position 0 is what getNcd treats as no discount.
        ncdSpinner.setSelection(0);
        txt_final_price.setText("");
        txt_sum_insured.setText("");
        commercialLayout.setVisibility(View.GONE);
        commercialLayout2.setVisibility(View.VISIBLE);
        txt_sign_stenciling.setText("");
        txt_weighing.setText("");
        txt_comercial_insurance.setText("");
        // Each lookup starts with the handling fee included.
        chkHandlingFee.setChecked(true);

    }

    //fills the price fields and accessories of the selected price list item
    private void fillFormData() {

        if (pricelistItem != null) {
            txt_baseprice.setText(MyUtil.getFormattedPrice(pricelistItem.getSellingPrice()));
            txt_hp_owner_claim.setText(MyUtil.getFormattedPrice(pricelistItem.getHpOwnershipClaim()));
            txt_number_plate.setText(MyUtil.getFormattedPrice(pricelistItem.getNumberPlate()));
            txt_retail_price.setText(MyUtil.getFormattedPrice(pricelistItem.getRetailPrice()));
            txt_road_tax.setText(MyUtil.getFormattedPrice(pricelistItem.getRoadTax()));
            txt_registration_fee.setText(MyUtil.getFormattedPrice(pricelistItem.getRegistrationFee()));
            txt_handling_fee.setText(MyUtil.getFormattedPrice(pricelistItem.getHandlingFee()));
            // calculatePriceBasedOnNcd, called below, overwrites this raw insurance figure with
            // the NCD-adjusted one.
            txt_comprehensive_insurance.setText(MyUtil.getFormattedPrice(pricelistItem.getComprehensiveInsurance()));
            txt_sum_insured.setText(MyUtil.getFormattedPrice(pricelistItem.getSumInsured()));
            txt_sign_stenciling.setText(MyUtil.getFormattedPrice(pricelistItem.getSignStenciling()));
            txt_weighing.setText(MyUtil.getFormattedPrice(pricelistItem.getHandlingFee()));
            txt_comercial_insurance.setText(MyUtil.getFormattedPrice(pricelistItem.getOneYearCarrierLicense()));

            if (pricelistItem.getOwnershipTypeId() == 3) {//ownership type 3 shows the commercial fees
                commercialLayout.setVisibility(View.VISIBLE);
                commercialLayout2.setVisibility(View.VISIBLE);
            } else {
                commercialLayout.setVisibility(View.GONE);
                commercialLayout2.setVisibility(View.VISIBLE);
            }

            // Runs before setAccessories adds rows, so this first total includes no accessories;
            // ticking a row later recomputes it.
            calculatePriceBasedOnNcd();
            setAccessories();
        }
    }

    /**
     * Returns the NCD as a fraction. Position 0 gives 0. The last position reads the free-text
     * percentage, and a blank box gives 0. Any other entry parses the text before its first "%",
     * so "25%" gives 0.25. Free text that Double.parseDouble cannot read, such as a lone ".",
     * gives 0.
     */
    private double getNcd() {
        double ncd = 0;
        String selectedNcd;
        if (ncdSpinner.getSelectedItemPosition() != 0) {
            // The free-text entry must be the last item of both NCD lists. The listener shows the
            // text box by matching the entry's label, while this code reads the box by position.
            if (ncdSpinner.getSelectedItemPosition() == ncdSpinner.getCount() - 1) { //last index
                if (!txt_ncdpercent.getText().toString().equals("")) {
                    try {
                        ncd = Double.parseDouble(txt_ncdpercent.getText().toString()) / 100;
                    } catch (NumberFormatException e) {
                        // A partial entry counts as 0 until it reads as a number.
                        ncd = 0;
                    }
                }
            } else {
                selectedNcd = ((String) ncdSpinner.getSelectedItem()).split("%")[0];
                ncd = Double.parseDouble(selectedNcd) / 100;
            }
        }
        return ncd;
    }

    /**
     * Rounds to two decimals with Math.round, with halves going up. For example, 1234.567 becomes
     * 123456.7, rounds to 123457, and returns 1234.57.
     */
    private double rounder(double number) {
        return Math.round(number * 100.0) / 100.0;
    }

    /**
     * Recomputes insurance and the total from the stored row rather than from the screen, so
     * repeated calls never compound the discount. Worked example with insurance 1010, on-the-road
     * 100000 and NCD 25%: the base is 1010 - 10 = 1000, the new insurance is 1000 - 250 + 10 =
     * 760, and the total is 100000 - (1010 - 760) = 99750.
     */
    private void calculatePriceBasedOnNcd() {

        if (pricelistItem != null) {
            double finalCompInsurance = rounder(pricelistItem.getComprehensiveInsurance()) - 10;
            // A negative base is clamped to 0 before the discount is applied.
            if (finalCompInsurance < 0) {
                finalCompInsurance = 0;
            }
            double finalFinalPrice = rounder(pricelistItem.getOnTheRoadWithInsurance());

            // apply the ncd discount to the insurance without the fixed 10, then add the 10 back
            finalCompInsurance = rounder(finalCompInsurance) - (rounder(finalCompInsurance) * getNcd()) + 10;

            // calculate ontheroad price -/- original insurance comprehensive + new insurance comprehensive
            finalFinalPrice = rounder(finalFinalPrice) - (pricelistItem.getComprehensiveInsurance() - finalCompInsurance);

            // An unticked handling fee is taken out of the total.
            if (!chkHandlingFee.isChecked()) {
                // Continuing the example, an unticked handling fee of 200 leaves 99550.
                finalFinalPrice -= rounder(pricelistItem.getHandlingFee());
            }

            txt_comprehensive_insurance.setText(MyUtil.getFormattedPrice(finalCompInsurance));

            // Ticked accessories are added last. One at 300 gives 100050 with the fee kept, or
            // 99850 with it removed.
            for (PricelistAccessory acc : getSelectedAccessories()) {
                finalFinalPrice += rounder(acc.getPrice());
            }

            txt_final_price.setText(MyUtil.getFormattedPrice(finalFinalPrice));
        }
    }

    /**
     * Shows the value of the first row that findBy returns; an empty result makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private void setVehicleDetails(String tableName, String colName, String searchId, TextView textView) {

        SimpleDomain obj = (SimpleDomain) pricelistRepository.findBy(tableName, colName, searchId).get(0);
        textView.setText(obj.getValue());
    }

    /**
     * Loads the accessories for the row's model, region, finish, ownership and variant into
     * allAccessories. It then adds one checkbox row per entry to lyt_accessories, in list order.
     * Needs a non-null pricelistItem and a live activity for the inflater.
     */
    private void setAccessories() {

        //ownership type 2 uses the accessories of ownership type 1
        long companyOwnershipBypass = pricelistItem.getOwnershipTypeId();
        if (companyOwnershipBypass == 2) companyOwnershipBypass = 1;

        // The cast requires findByMultiCriteria to return an ArrayList.
        allAccessories = (ArrayList<PricelistAccessory>)
                pricelistAccRepository.findByMultiCriteria(pricelistItem.getModelId(), pricelistItem.getRegionId(), pricelistItem.getFinishesId(), companyOwnershipBypass, pricelistItem.getVariantId());
        // With no accessories, the no-data note and hidden list stay as they were, which after
        // clearFormData means the note is visible.
        if (allAccessories.size() > 0) {
            txt_nodata.setVisibility(View.GONE);
            lyt_accessories.setVisibility(View.VISIBLE);
        }

        //populate the accessory checkboxes
        for (PricelistAccessory acc : allAccessories) {

            // Inflated without a parent, so the layout params are supplied below when the row is
            // added.
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.listitem_pricelist_accessory, null);

            CheckBox chkBox = (CheckBox) itemView.findViewById(R.id.chk_checkbox);
            TextView txtAccName = (TextView) itemView.findViewById(R.id.txt_name);
            TextView txtAccPrice = (TextView) itemView.findViewById(R.id.txt_price);

            txtAccName.setText(acc.getAccessoryName());
            txtAccPrice.setText(MyUtil.getFormattedPrice(acc.getPrice()));

            chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    calculatePriceBasedOnNcd();
                }
            });

            // Starts from a copy of the container's own params, then forces full width, content
            // height and a 1-pixel bottom gap between rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lyt_accessories.getLayoutParams());
            params.setMargins(0, 0, 0, 1);
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lyt_accessories.addView(itemView, params);
        }
    }

    /**
     * Walks the rows in order and returns the allAccessories entry at the same index for each
     * ticked box. Returns an empty list when there are no rows. allAccessories must hold at least
     * as many entries as there are rows.
     */
    private ArrayList<PricelistAccessory> getSelectedAccessories() {
        ArrayList<PricelistAccessory> newAccList = new ArrayList<>();

        List<String> accessoriesList = new ArrayList<String>();

        for (int i = 0; i < lyt_accessories.getChildCount(); i++) {
            View view = lyt_accessories.getChildAt(i);
            CheckBox chkBox = (CheckBox) view.findViewById(R.id.chk_checkbox);
            TextView details = (TextView) view.findViewById(R.id.txt_name);
            if (chkBox.isChecked()) {
                newAccList.add(allAccessories.get(i));
                accessoriesList.add(details.getText().toString());
            }
        }
        return newAccList;
    }

    /**
     * Chooses the action by the spinner's view id, captured when the listener is created. A
     * selection in one chain spinner starts loading the next, and the finish spinner, last in the
     * chain, runs the price lookup directly.
     */
    private void setViewOnItemSelectedListener(Spinner spinner) {

        if (spinner != null) {
            final int id = spinner.getId();

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {

                    switch (id) {
                        case R.id.spinner_pmodel:
                            setSpinnerOnSelected(modelSpinner);
                            selectedModelIndex = position;
                            break;
                        case R.id.spinner_pvariant:
                            setSpinnerOnSelected(variantSpinner);
                            selectedVariantIndex = position;
                            break;
                        case R.id.spinner_pregion:
                            setSpinnerOnSelected(regionSpinner);
                            selectedRegionIndex = position;
                            break;
                        case R.id.spinner_powner:
                            setSpinnerOnSelected(ownertypeSpinner);
                            selectedOwnertypeIndex = position;
                            // The NCD list depends on the ownership label: a label equal to
                            // "commercial", ignoring case, gets the commercial list, and anything
                            // else gets the standard one. Rebinding the NCD spinner returns it to
                            // its first entry.
                            List<String> ncds = DataContentProvider.getPricelistNcds();
                            if (((String) ownertypeSpinner.getSelectedItem()).equalsIgnoreCase("commercial")) {
                                ncds = DataContentProvider.getPricelistNcdsCommercial();
                            }
                            setSpinner(ncdSpinner, ncds);
                            break;
                        case R.id.spinner_pfinish:
                            selectedFinishesIndex = position;
                            gotoDetails();
                            break;
                        case R.id.spinner_ncd:

                            String item = ncdSpinner.getSelectedItem().toString();
                            // Compares against the pl_price_others string resource, so the NCD
                            // list's free-text entry must use exactly that text for the box to
                            // appear.
                            if (item.equals(getString(R.string.pl_price_others))) { //others
                                lbl_ncd.setVisibility(View.VISIBLE);
                                txt_ncdpercent.setVisibility(View.VISIBLE);
                            } else {
                                lbl_ncd.setVisibility(View.GONE);
                                txt_ncdpercent.setVisibility(View.GONE);
                            }
                            calculatePriceBasedOnNcd();
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Updates the shown handling fee to either the fee or 0 and recomputes the total. It does
     * nothing while no row is loaded, or for any checkbox other than chkHandlingFee.
     */
    private void setViewOnCheckedListener(final CheckBox checkBox) {

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBox == chkHandlingFee && pricelistItem != null) {
                    txt_handling_fee.setText(MyUtil.getFormattedPrice(isChecked ? pricelistItem.getHandlingFee() : 0));
                    calculatePriceBasedOnNcd();
                }
            }
        });
    }

    /**
     * Maps each chain spinner to the next one: model loads variants, variant loads regions, region
     * loads ownership types, and ownership loads finishes. Any other spinner starts no load.
     */
    private void setSpinnerOnSelected(Spinner spinner) {

        if (spinner.equals(modelSpinner)) {
            new FetchDataFromDbTask(variantSpinner, variants).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (spinner.equals(variantSpinner)) {
            new FetchDataFromDbTask(regionSpinner, regions).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (spinner.equals(regionSpinner)) {
            new FetchDataFromDbTask(ownertypeSpinner, ownertypes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (spinner.equals(ownertypeSpinner)) {
            new FetchDataFromDbTask(finishesSpinner, finishes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the id behind the selected position from the spinner's source list. It is called from
     * FetchDataFromDbTask.doInBackground as well as on the UI thread. The bounds check covers -1
     * for no selection and a list shorter than the adapter.
     */
    private Object getSelectedSpinnerItemValue(Spinner spinner) {
        Object value = null;
        int selectedIndex = spinner.getSelectedItemPosition();
        PricelistObj model = null;
        SimpleDomain domain = null;

        if (spinner.equals(modelSpinner)) {
            if (models != null && selectedIndex < models.size() && selectedIndex >= 0)
                model = models.get(selectedIndex);
            value = model != null && model.getModelId() != null ? model.getModelId() : "<none>";
        } else if (spinner.equals(variantSpinner)) {
            if (variants != null && selectedIndex < variants.size() && selectedIndex >= 0)
                model = variants.get(selectedIndex);
            value = model != null && model.getVariantId() != null ? model.getVariantId() : "<none>";
        } else if (spinner.equals(regionSpinner)) {
            if (regions != null && selectedIndex < regions.size() && selectedIndex >= 0)
                domain = regions.get(selectedIndex);
            // Yields the entry's key, or 0 when no entry is found at that position.
            value = domain != null ? domain.getKey() : 0;
        } else if (spinner.equals(ownertypeSpinner)) {
            if (ownertypes != null && selectedIndex < ownertypes.size() && selectedIndex >= 0)
                domain = ownertypes.get(selectedIndex);
            value = domain != null ? domain.getKey() : 0;
        } else if (spinner.equals(finishesSpinner)) {
            if (finishes != null && selectedIndex < finishes.size() && selectedIndex >= 0)
                domain = finishes.get(selectedIndex);
            value = domain != null ? domain.getKey() : 0;
        } else
            value = null;

        return value;
    }

    @Override
    public void onWaterfall(Object... args) {
        // Dispatches on the event name in args[0]. "pass" takes a PricelistObj from args[1], the
        // three send names go through proceedOnType, and "refresh" resets the spinners through
        // setupSpinner. Other names are ignored.
        String eventType = (String) args[0];

        if (eventType.equals("pass")) {
            pricelistItem = (PricelistObj) args[1];
            fillFormData();
        } else if (eventType.equals("sms")) {
            proceedOnType("sms");
        } else if (eventType.equals("email")) {
            proceedOnType("email");
        } else if (eventType.equals("request quotation")) {
            proceedOnType("request quotation");
        } else if (eventType.equals("refresh")) {
            setupSpinner();
        }
    }

    /**
     * Binds each view field from the inflated layout; it must run before any method that touches
     * these fields.
     */
    private void initCtrls() {
        txt_baseprice = (TextView) contextView.findViewById(R.id.txt_baseprice);
        txt_hp_owner_claim = (TextView) contextView.findViewById(R.id.txt_hp_ownership_claim);
        txt_number_plate = (TextView) contextView.findViewById(R.id.txt_number_plate);
        txt_retail_price = (TextView) contextView.findViewById(R.id.txt_retail_price);
        txt_road_tax = (TextView) contextView.findViewById(R.id.txt_road_tax);
        txt_registration_fee = (TextView) contextView.findViewById(R.id.txt_registration_fee);
        txt_handling_fee = (TextView) contextView.findViewById(R.id.txt_handling_fee);
        txt_comprehensive_insurance = (TextView) contextView.findViewById(R.id.txt_comprehensive_insurance);
        txt_sum_insured = (TextView) contextView.findViewById(R.id.txt_sum_insured);
        txt_final_price = (TextView) contextView.findViewById(R.id.txt_finalprice);
        txt_nodata = (TextView) contextView.findViewById(R.id.txt_nodata);
        msgButton = (Button) contextView.findViewById(R.id.btn_fa_msg);
        // lbl_ncd and txt_lbl_ncdpercent are bound to the same view id, so the NCD listener's
        // visibility changes and initLanguage's label text act on one view.
        lbl_ncd = (TextView) contextView.findViewById(R.id.txt_lbl_ncdpercent);
        txt_ncdpercent = (EditText) contextView.findViewById(R.id.txt_ncdpercent);

        modelSpinner = (Spinner) contextView.findViewById(R.id.spinner_pmodel);
        variantSpinner = (Spinner) contextView.findViewById(R.id.spinner_pvariant);
        regionSpinner = (Spinner) contextView.findViewById(R.id.spinner_pregion);
        ownertypeSpinner = (Spinner) contextView.findViewById(R.id.spinner_powner);
        finishesSpinner = (Spinner) contextView.findViewById(R.id.spinner_pfinish);
        ncdSpinner = (Spinner) contextView.findViewById(R.id.spinner_ncd);
        lyt_accessories = (LinearLayout) contextView.findViewById(R.id.lyt_accessories);


        chkHandlingFee = (CheckBox) contextView.findViewById(R.id.chk_handling_fee);

        txt_sign_stenciling = (TextView) contextView.findViewById(R.id.signtenciling);
        txt_weighing = (TextView) contextView.findViewById(R.id.weighingfee);
        txt_comercial_insurance = (TextView) contextView.findViewById(R.id.oneyearcarrierlicense);
        commercialLayout = (LinearLayout) contextView.findViewById(R.id.com_layout1);
        commercialLayout2 = (LinearLayout) contextView.findViewById(R.id.com_layout2);


        tvPl_title = (TextView) contextView.findViewById(R.id.tvPl_title);
        lbl_pdetails_model = (TextView) contextView.findViewById(R.id.lbl_pdetails_model);
        lbl_pdetails_variant = (TextView) contextView.findViewById(R.id.lbl_pdetails_variant);
        lbl_pdetails_region = (TextView) contextView.findViewById(R.id.lbl_pdetails_region);
        lbl_pdetails_owner = (TextView) contextView.findViewById(R.id.lbl_pdetails_owner);
        lbl_pdetails_finishes = (TextView) contextView.findViewById(R.id.lbl_pdetails_finishes);
        txt_lbl_baseprice = (TextView) contextView.findViewById(R.id.txt_lbl_baseprice);
        tvPL_title2 = (TextView) contextView.findViewById(R.id.tvPL_title2);
        tvPL_title3 = (TextView) contextView.findViewById(R.id.tvPL_title3);
        txt_lbl_road_tax = (TextView) contextView.findViewById(R.id.txt_lbl_road_tax);
        txt_lbl_registration_fee = (TextView) contextView.findViewById(R.id.txt_lbl_registration_fee);
        txt_lbl_ownership_claim = (TextView) contextView.findViewById(R.id.txt_lbl_ownership_claim);
        textView3 = (TextView) contextView.findViewById(R.id.textView3);
        txt_lbl_handling_fee = (TextView) contextView.findViewById(R.id.txt_lbl_handling_fee);
        textView5 = (TextView) contextView.findViewById(R.id.textView5);
        textView = (TextView) contextView.findViewById(R.id.textView);
        txt_lbl_number_plate = (TextView) contextView.findViewById(R.id.txt_lbl_number_plate);
        txt_lbl_retail_price = (TextView) contextView.findViewById(R.id.txt_lbl_retail_price);
        tvPL_title4 = (TextView) contextView.findViewById(R.id.tvPL_title4);
        txt_lbl_comprehensive_insurance = (TextView) contextView.findViewById(R.id.txt_lbl_comprehensive_insurance);
        txt_lbl_ncd = (TextView) contextView.findViewById(R.id.txt_lbl_ncd);
        txt_lbl_ncdpercent = (TextView) contextView.findViewById(R.id.txt_lbl_ncdpercent);
        txt_lbl_ontheroad = (TextView) contextView.findViewById(R.id.txt_lbl_ontheroad);
        txt_lbl_sum_insured = (TextView) contextView.findViewById(R.id.txt_lbl_sum_insured);

    }

    /**
     * Creates languageRepository, then sets each label from the language table for the current
     * locale, one lookup per label key.
     */
    private void initLanguage() {
        dbManager = DbManager.getInstance(getActivity());
        languageRepository = new LanguageRepository(getActivity());

        tvPl_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_title"));
        lbl_pdetails_model.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_model"));
        lbl_pdetails_variant.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_variant"));
        lbl_pdetails_region.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_region"));
        lbl_pdetails_owner.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_ownership_type"));
        lbl_pdetails_finishes.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_finish"));
        txt_lbl_baseprice.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_selling_price"));
        tvPL_title2.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_accessory_detail"));
        txt_nodata.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_accessory_empty"));
        tvPL_title3.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "insurance"));
        txt_lbl_road_tax.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_1_year_tax"));
        txt_lbl_registration_fee.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_regis_fee"));
        txt_lbl_ownership_claim.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_hp_ownership_claim"));
        textView3.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_puspakim_fee"));
        txt_lbl_handling_fee.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_puspakim_fee"));
        textView5.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_carrier_license"));
        textView.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_sign"));
        txt_lbl_number_plate.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_number_plate"));
        txt_lbl_retail_price.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_retail_withou_insur"));
        tvPL_title4.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "ontheroad"));
        txt_lbl_comprehensive_insurance.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_1_year_insur"));
        txt_lbl_ncd.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_ncd"));
        txt_lbl_ncdpercent.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_enter_ncd"));
        txt_lbl_ontheroad.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_final_price"));
        txt_lbl_sum_insured.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_sum_insur"));
    }

    //clears the support library's child fragment manager after detaching
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The field is found by name on the support Fragment class. If it is absent or cannot
            // be written, detaching fails with a RuntimeException that wraps the cause.
            final Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads one chain spinner's entries off the UI thread and binds them on it. doInBackground
     * replaces the list passed in for each of the five chain spinners, and onPostExecute stores
     * the new list in the matching field before rebinding.
     */
    private class FetchDataFromDbTask extends AsyncTask<Void, Void, Void> {

        private Spinner spinner;
        private List list;

        public FetchDataFromDbTask(Spinner spn, List lst) {
            spinner = spn;
            list = lst;
        }

        /**
         * Reads the current selections of the spinners above the target to filter the query. Each
         * branch puts a localized placeholder at index 0, so positions match
         * getSelectedSpinnerItemValue's lookups.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (spinner.equals(modelSpinner)) {
                PricelistObj placeholder = new PricelistObj();
                placeholder.setModelDescription(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_select_model"));

                List<PricelistObj> loadedModels = pricelistRepository.findBySorted();
                // The list from findBySorted must support add, because the placeholder is inserted
                // into it.
                loadedModels.add(0, placeholder);
                list = loadedModels;
            } else {
                String modelId = (String) getSelectedSpinnerItemValue(modelSpinner);
                String variantId = (String) getSelectedSpinnerItemValue(variantSpinner);
                int regionId = (int) getSelectedSpinnerItemValue(regionSpinner);
                int ownertypeId = (int) getSelectedSpinnerItemValue(ownertypeSpinner);

                if (spinner.equals(variantSpinner)) {
                    PricelistObj placeholder = new PricelistObj();
                    placeholder.setVariantDescription(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_select_variant"));

                    List<PricelistObj> loadedVariants = pricelistRepository.findVariantsForSpinner(modelId);
                    loadedVariants.add(0, placeholder);
                    list = loadedVariants;

                    //strip the brand name from variant descriptions that differ from the model description
                    for (PricelistObj i : loadedVariants) {
                        String model, s;
                        if (i.getModelDescription() == null) {
                            model = "";
                        } else {
                            model = i.getModelDescription();
                        }
                        if (i.getVariantDescription() == null) {
                            s = "";
                        } else {
                            s = i.getVariantDescription();
                        }
                        // A description equal to its model description, ignoring case, is kept.
                        // Any other has the fixed word removed wherever it appears, in any case,
                        // and is then trimmed. The placeholder is in the list too and goes through
                        // the same step.
                        if (!s.equalsIgnoreCase(model)) {
                            String variant = s.replaceAll("(?i)NISSAN", "").trim();
                            i.setVariantDescription(variant);
                        }
                    }
                } else if (spinner.equals(regionSpinner)) {
                    SimpleDomain placeholder = new SimpleDomain();
                    placeholder.setValue(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_select_region"));

                    List<PricelistObj> lst = pricelistRepository.findRegionsForSpinner(modelId, variantId);
                    List<SimpleDomain> loadedRegions = new ArrayList<>();
                    list = loadedRegions;
                    for (PricelistObj pricelistObj : lst) {
                        // Turns each row's region id into its SimpleDomain with a lookup. Ids with
                        // no match are skipped, and the placeholder goes in front after the loop.
                        List<SimpleDomain> sdList = pricelistRepository.findBy("pricelist_regions", "region_id", Long.valueOf(pricelistObj.getRegionId()));
                        if (sdList.size() > 0) {
                            SimpleDomain sd = sdList.get(0);
                            loadedRegions.add(sd);
                        }
                    }
                    loadedRegions.add(0, placeholder);
                } else if (spinner.equals(ownertypeSpinner)) {
                    SimpleDomain placeholder = new SimpleDomain();
                    placeholder.setValue(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_select_ownership"));

                    List<PricelistObj> lst = pricelistRepository.findOwnertypesForSpinner(modelId, variantId, regionId);
                    List<SimpleDomain> loadedOwnertypes = new ArrayList<>();
                    list = loadedOwnertypes;
                    for (PricelistObj pricelistObj : lst) {
                        // Same pattern as regions, keyed by ownership type id; an entry appears
                        // once per returned row.
                        List<SimpleDomain> sdList = pricelistRepository.findBy("pricelist_ownertypes", "ownertype_id", Long.valueOf(pricelistObj.getOwnershipTypeId()));
                        if (sdList.size() > 0) {
                            SimpleDomain sd = sdList.get(0);
                            loadedOwnertypes.add(sd);
                        }
                    }
                    loadedOwnertypes.add(0, placeholder);
                } else if (spinner.equals(finishesSpinner)) {
                    SimpleDomain placeholder = new SimpleDomain();
                    placeholder.setValue(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pl_select_finish"));

                    List<PricelistObj> lst = pricelistRepository.findFinishesForSpinner(modelId, variantId, regionId, ownertypeId);
                    List<SimpleDomain> loadedFinishes = new ArrayList<>();
                    list = loadedFinishes;
                    for (PricelistObj pricelistObj : lst) {
                        // Same pattern, keyed by finish id.
                        List<SimpleDomain> sdList = pricelistRepository.findBy("pricelist_finishes", "finishes_id", Long.valueOf(pricelistObj.getFinishesId()));
                        if (sdList.size() > 0) {
                            SimpleDomain sd = sdList.get(0);
                            loadedFinishes.add(sd);
                        }
                    }
                    loadedFinishes.add(0, placeholder);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so assigning the field and rebinding the spinner happen
            // together with respect to the listeners.
            if (spinner.equals(modelSpinner)) {
                models = list;
                setSpinner(spinner, models);
            } else if (spinner.equals(variantSpinner)) {
                variants = list;
                setSpinner(spinner, variants);
            } else if (spinner.equals(regionSpinner)) {
                regions = list;
                setSpinner(spinner, regions);
            } else if (spinner.equals(ownertypeSpinner)) {
                ownertypes = list;
                setSpinner(spinner, ownertypes);
            } else if (spinner.equals(finishesSpinner)) {
                finishes = list;
                setSpinner(spinner, finishes);
            }

            gotoDetails();
        }
    }

}
