/*
 * Shows a fee breakdown list with the fee total in a bar pinned to the bottom. onCreateView reads
 * the total and fee list from the host, which must be a PriceNFeeDetailActivity or the cast fails.
 * It then feeds the list to PriceFeeAdapter in a RecyclerView and registers itself as the
 * adapter's MyCallback. When the adapter reports a row height through onViewRowData, a posted task
 * places the total bar just under the rows or, if the rows do not fit, caps the list height so it
 * ends above the bar.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.PriceNFeeDetailActivity;
import com.solvotra.tcmaps.customs.DividerItemDecoration;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.FeeType;
import com.solvotra.tcmaps.listadapter.PriceFeeAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyCallback;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.ArrayList;

public class PriceFeeDetailFragment extends SherlockFragment implements MyCallback{

    private LanguageRepository languageRepository;
    private MyUtil myUtil;
    private View contextView;
    private ArrayList<FeeType> feeTypeList;
    private PriceFeeAdapter feeAdapter;
    private RelativeLayout rl_price_total;
    private RecyclerView rv_fee_detail;
    private TextView tv_bottom_price_price, tv_bottom_price_total;
    /**
     * Total supplied by the host activity, shown through myUtil.decimalFormat.
     */
    private double totalPrice = 0;
    /**
     * Minimum bottom margin for the total bar, in pixels as LayoutParams margins are, and the gap
     * reserved in the height calculations.
     */
    private final int FIXED_MARGIN_BOTTOM = 80;

    public PriceFeeDetailFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_price_fee_detail, container, false);

        languageRepository = new LanguageRepository(getActivity());
        myUtil = MyUtil.getInstance(getActivity());

        rl_price_total = (RelativeLayout) contextView.findViewById(R.id.rl_price_total);
        rv_fee_detail = (RecyclerView) contextView.findViewById(R.id.rv_fee_detail);
        tv_bottom_price_total = (TextView) contextView.findViewById(R.id.tv_bottom_price_total);
        tv_bottom_price_price = (TextView) contextView.findViewById(R.id.tv_bottom_price_price);

        PriceNFeeDetailActivity activity = (PriceNFeeDetailActivity)getActivity();
        totalPrice = activity.getTotalPrice();
        feeTypeList = activity.getFeeTypeList();
        // A null list from the activity becomes an empty one, so the adapter and the row-count
        // arithmetic still work.
        if (feeTypeList == null){
            feeTypeList = new ArrayList<FeeType>();
        }
        feeAdapter = new PriceFeeAdapter(feeTypeList);

        tv_bottom_price_total.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "pe_label_fee_total"));
        tv_bottom_price_price.setText(myUtil.decimalFormat.format(totalPrice));

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_fee_detail.setLayoutManager(mLayoutManager);
        rv_fee_detail.setItemAnimator(new DefaultItemAnimator());
        rv_fee_detail.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rv_fee_detail.setAdapter(feeAdapter);

        // The callback is registered after setAdapter; the adapter reports a row height through
        // onViewRowData.
        feeAdapter.setOnRowData(this);

        return contextView;
    }

    @Override
    public void onUpdate(double progress) {

    }

    @Override
    public void onViewRowData(final int rowHeight) {
        final RelativeLayout.LayoutParams paramsTotalPrice = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Posted so that it runs after a layout pass, when the fragment's measured height and the
        // bar's height are available.
        contextView.post(new Runnable() {
            @Override
            public void run() {
                // Check fragment height
                int fragmenHeight = contextView.getMeasuredHeight();
                // Example: fragment 1200, 5 rows of 100, bar 120 gives 1200 - (500 + 120 + 80) =
                // 500 > 80, so the bar's bottom margin is 500 and it sits 80 below the rows. With
                // 15 rows the result is negative, so the margin stays 80 and the list is capped at
                // 1200 - (120 + 80) = 1000.
                int calculatedMarginBottom = fragmenHeight - ((feeTypeList.size() * rowHeight) + rl_price_total.getHeight() + FIXED_MARGIN_BOTTOM);
                if (calculatedMarginBottom > FIXED_MARGIN_BOTTOM) {
                    paramsTotalPrice.setMargins(0, 0, 0, calculatedMarginBottom);
                } else {
                    paramsTotalPrice.setMargins(0, 0, 0, FIXED_MARGIN_BOTTOM);
                    int listFeeHeight = fragmenHeight - (rl_price_total.getHeight() + FIXED_MARGIN_BOTTOM);
                    RelativeLayout.LayoutParams paramsListFee = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            listFeeHeight
                    );
                    rv_fee_detail.setLayoutParams(paramsListFee);
                }

                // Both branches anchor the bar to the parent's bottom, with the margin lifting it;
                // requestLayout applies the new params.
                paramsTotalPrice.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl_price_total.setLayoutParams(paramsTotalPrice);
                rl_price_total.requestLayout();
            }
        });
    }
}
