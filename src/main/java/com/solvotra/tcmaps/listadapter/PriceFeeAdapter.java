/*
 * RecyclerView adapter that lists fee types with their name and formatted amount. Each row view it
 * creates posts a task that reports the row's measured height to the MyCallback given through
 * setOnRowData, so the callback has to be set before rows are created. MyUtil is fetched from the
 * parent's context in onCreateViewHolder, and onBindViewHolder formats amounts with its
 * decimalFormat.
 */
package com.solvotra.tcmaps.listadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.FeeType;
import com.solvotra.tcmaps.util.MyCallback;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.List;

public class PriceFeeAdapter extends RecyclerView.Adapter<PriceFeeAdapter.FeeViewHolder> {
    private MyCallback myCallback;
    /**
     * Must be called before the RecyclerView creates any row, because the posted task calls
     * myCallback.
     */
    public void setOnRowData(MyCallback myCallback){
        this.myCallback = myCallback;
    }
    private List<FeeType> feeTypeList;
    private MyUtil myUtil;

    public class FeeViewHolder extends RecyclerView.ViewHolder{
        public TextView feeType, feePrice;
        public FeeViewHolder(View view){
            super(view);
            feeType = (TextView) view.findViewById(R.id.tv_price_fee_type);
            feePrice = (TextView) view.findViewById(R.id.tv_price_fee_price);
        }
    }

    public PriceFeeAdapter(List<FeeType> feeTypeList) {
        this.feeTypeList = feeTypeList;
    }

    @Override
    public FeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_list_row, parent, false);
        // Set when a holder is created; RecyclerView creates a holder before binding it, so it is
        // set before onBindViewHolder uses it.
        myUtil = MyUtil.getInstance(parent.getContext());
        // Posting defers the read until the view has been laid out; read right here, before
        // measuring, the height would be 0. The height is reported once per created row, not on
        // each bind.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                int rowHeight = itemView.getMeasuredHeight();
                myCallback.onViewRowData(rowHeight);
            }
        });
        return new FeeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FeeViewHolder holder, int position) {
        FeeType feeType = feeTypeList.get(position);
        holder.feeType.setText(feeType.getFee_name());
        holder.feePrice.setText(myUtil.decimalFormat.format(feeType.getAmount()));
    }

    @Override
    public int getItemCount() {
        return feeTypeList.size();
    }
}
