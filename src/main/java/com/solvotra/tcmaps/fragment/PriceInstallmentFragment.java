/*
 * Lets the user enter a loan as an amount or as a percentage of the host activity's base price,
 * choose a term on a seek bar in half-year steps, and enter an interest rate. The two loan fields
 * are kept in step by two text watchers, each detaching the other while it writes. The OK button
 * checks the inputs and opens the loan result screen, passing months, amount and rate as extras
 * along with the host's criteria list. The host must be a PriceNFeeDetailActivity, since
 * onCreateView casts it and both watchers read its base price.
 */
package com.solvotra.tcmaps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.PriceLoanResultActivity;
import com.solvotra.tcmaps.activity.PriceNFeeDetailActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PriceInstallmentFragment extends SherlockFragment {

    /**
     * Computed percentages at or below this, and NaN from a zero base price dividing zero, are
     * shown as "0.00" instead of being formatted.
     */
    private static final double MINIMUM_DISPLAY_RESULT = 0.009;
    /**
     * Extra keys for the result screen; the month count goes in as an int, the amount and rate as
     * doubles.
     */
    public static final String LOAN_MONEY_KEY = "loan_money";
    public static final String LOAN_TIME_BY_MONTH_KEY = "loan_month";
    public static final String LOAN_INTEREST_RATE_KEY = "loan_interest_rate";

    private SeekBar price_seekbar;
    private TextView tv_time_loan_unit, tv_loan, tv_time_loan, tv_time_loan_amount, tv_interest, tv_seekbar_year;
    private EditText et_loan_amount, et_loan_amount_percent, et_interest_rate;
    private Button btn_loan_ok;
    private PriceNFeeDetailActivity activity;
    private MyUtil myUtil;
    private LanguageRepository languageRepository;
    /**
     * percentCalculated and loanAmount hold the last value each watcher derived; they are fields
     * only so the watcher classes can write them.
     */
    private double totalPrice, percentCalculated, loanAmount;

    /**
     * Loan term in years, which is the seek bar progress halved.
     */
    private float myValue;
    private View contextView;

    /**
     * German symbols with the decimal separator forced to '.', so df prints a term like 1.5 as
     * "1.5".
     */
    private DecimalFormatSymbols yearSymols;
    private DecimalFormat df;

    public PriceInstallmentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views and helpers are set up before the listeners below, which read them.
        contextView = inflater.inflate(R.layout.fragment_price_installment, container, false);

        // init component
        languageRepository = new LanguageRepository(getActivity());
        myUtil = MyUtil.getInstance(getActivity());
        price_seekbar = (SeekBar) contextView.findViewById(R.id.price_seekbar);
        tv_loan = (TextView) contextView.findViewById(R.id.tv_loan);
        tv_time_loan = (TextView) contextView.findViewById(R.id.tv_time_loan);
        tv_time_loan_amount = (TextView) contextView.findViewById(R.id.tv_time_loan_amount);
        tv_time_loan_unit = (TextView) contextView.findViewById(R.id.tv_time_loan_unit);
        tv_interest = (TextView) contextView.findViewById(R.id.tv_interest);
        tv_seekbar_year = (TextView) contextView.findViewById(R.id.tv_seekbar_year);
        et_loan_amount = (EditText) contextView.findViewById(R.id.et_loan_amount);
        et_loan_amount_percent = (EditText) contextView.findViewById(R.id.et_loan_amount_percent);
        et_interest_rate = (EditText) contextView.findViewById(R.id.et_interest_rate);
        btn_loan_ok = (Button) contextView.findViewById(R.id.btn_loan_ok);

        // set language
        tv_loan.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_label_loan_money"));
        tv_time_loan.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_label_time_loan"));
        // Each seek bar step is half a year, so progress 3 shows 1.5.
        myValue = price_seekbar.getProgress() / (float) 2;
        // This first label uses a default-locale format, while later updates go through df.
        tv_time_loan_amount.setText(new DecimalFormat("#.##").format(myValue));
        tv_time_loan_unit.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_label_time_loan_unit")
                .toLowerCase());
        tv_interest.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_label_interest_rate"));
        tv_seekbar_year.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_label_time_loan_unit"));
        btn_loan_ok.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "ok"));

        yearSymols = new DecimalFormatSymbols(Locale.GERMAN);
        yearSymols.setDecimalSeparator('.');
        df = new DecimalFormat("#.##", yearSymols);

        // Pans the window so the focused field stays above the soft keyboard instead of resizing
        // the layout.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Throws ClassCastException if the fragment is hosted by another activity.
        activity = (PriceNFeeDetailActivity) getActivity();
        totalPrice = activity.getTotalPrice();

        // Both watchers are attached only after activity is set, because both dereference it.
        et_loan_amount.addTextChangedListener(twLoanNumber);
        et_loan_amount_percent.addTextChangedListener(twLoanPercent);

        price_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Recomputes the term on every move, including programmatic changes, and shows it
                // with '.' as the decimal separator.
                myValue = progress / (float) 2;
                tv_time_loan_amount.setText(df.format(myValue));

            }
        });

        btn_loan_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both loan fields must hold text; the percent field is normally filled by
                // twLoanNumber whenever an amount is typed.
                if (!TextUtils.isEmpty(et_loan_amount.getText().toString())
                        && !TextUtils.isEmpty(et_loan_amount_percent.getText().toString())) {
                    // A progress of zero means a zero-year term, which is rejected before the
                    // interest rate is checked.
                    if (price_seekbar.getProgress() == 0) {
                        myUtil.showDialogMsg(
                                getActivity(),
                                languageRepository.getTextLabel(
                                        FileUtil.getCurrentLocale(getActivity()),
                                        "pe_error_time_loan_min"),
                                languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),
                                        "ok"));
                    } else {
                        if (TextUtils.isEmpty(et_interest_rate.getText().toString())) {
                            myUtil.showDialogMsg(
                                    getActivity(),
                                    languageRepository.getTextLabel(
                                            FileUtil.getCurrentLocale(getActivity()),
                                            "pe_error_interest_rate_require"),
                                    languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),
                                            "ok"));
                        } else {
                            // get time loan
                            int monthTotal = (int) ((price_seekbar.getProgress() / (float) 2) * 12);

                            Intent intent = new Intent(getActivity(),
                                    PriceLoanResultActivity.class);
                            intent.putExtra(LOAN_TIME_BY_MONTH_KEY, monthTotal);
                            intent.putExtra(
                                    LOAN_MONEY_KEY,
                                    Double.parseDouble(et_loan_amount.getText()
                                            .toString().replace(",", "")));
                            intent.putExtra(LOAN_INTEREST_RATE_KEY, Double
                                    .parseDouble(et_interest_rate.getText()
                                            .toString()));

                            // Passes the host's criteria list through to the result screen.
                            intent.putExtra("CustCriteria",
                                    activity.getListViewCriteria());
                            startActivity(intent);
                        }
                    }
                } else {
                    myUtil.showDialogMsg(
                            getActivity(),
                            languageRepository
                                    .getTextLabel(
                                            FileUtil.getCurrentLocale(getActivity()),
                                            "pe_error_loan_money_require"),
                            languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),
                                    "ok"));
                }

            }
        });

        return contextView;
    }

    /**
     * Percent to amount: the amount watcher is removed in onTextChanged so the setText below does
     * not fire it and write back into this field, and it is re-added once afterTextChanged ends.
     */
    TextWatcher twLoanPercent = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            et_loan_amount.removeTextChangedListener(twLoanNumber);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone "." is skipped because Double.parseDouble throws on it; an emptied field
            // clears the amount too.
            if (s.length() > 0 && !".".equals(s.toString())) {

                // For example, a base price of 200000 and 10 percent give 20000.
                loanAmount = (activity.getBasePrice()
                                * Double.parseDouble(s.toString()) / 100);
                et_loan_amount.setText(myUtil.decimalFormat
                        .format(loanAmount));
            } else {
                et_loan_amount.setText("");
            }

            et_loan_amount.addTextChangedListener(twLoanNumber);
        }
    };

    /**
     * Amount to percent: the percent watcher is detached in beforeTextChanged so the percent
     * update does not echo back, and is re-attached at the end of afterTextChanged.
     */
    TextWatcher twLoanNumber = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            et_loan_amount_percent
                    .removeTextChangedListener(twLoanPercent);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Removes itself because the reformatting setText below would otherwise re-enter
            // afterTextChanged without end.
            et_loan_amount.removeTextChangedListener(this);
            String convertInput;
            double tempPrice;
            // Commas are removed before the "." check so the grouped text the field itself
            // produces still parses.
            if (s.length() > 0 && !".".equals(s.toString().replace(",", ""))) {
                convertInput = s.toString().replace(",", "");
                // For example, 50000 over a base price of 200000 gives 25 percent; a zero base
                // price gives Infinity or NaN, which the next check turns into "0.00".
                percentCalculated = (Double
                        .parseDouble(convertInput) / activity
                        .getBasePrice()) * 100;

                if (percentCalculated > MINIMUM_DISPLAY_RESULT && (!Double.isInfinite(percentCalculated))) {
                    et_loan_amount_percent.setText(myUtil.decimalFormat
                            .format(percentCalculated));
                } else {
                    et_loan_amount_percent.setText("0.00");
                }

                // fill data to control
                String temp = convertInput;
                tempPrice = Double.parseDouble(temp);
                // Rewrites the amount in the display format, which is why the comma stripping
                // above is needed the next time this runs.
                et_loan_amount.setText(myUtil.myDecimalFormat
                        .format(tempPrice));
                // setText puts the cursor at the start, so it is moved to the end to let typing go
                // on naturally.
                et_loan_amount.setSelection(et_loan_amount.getText()
                        .length());
            } else {
                et_loan_amount_percent.setText("");
            }
            // Listeners are restored on both branches, so the empty case also leaves the fields
            // linked.
            et_loan_amount_percent.addTextChangedListener(twLoanPercent);
            et_loan_amount.addTextChangedListener(this);
        }
    };

}
