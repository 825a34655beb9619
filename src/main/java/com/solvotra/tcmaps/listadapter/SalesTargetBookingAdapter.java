/*
 * Adapter for a sticky-header list of booking details whose data is supplied through setData. Rows
 * reuse a ViewHolder kept in each view's tag. Every row reports the same header id, so all rows
 * fall under one header group.
 */
package com.solvotra.tcmaps.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.BookingDetailList;
import com.solvotra.tcmaps.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SalesTargetBookingAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    Context context;
    ArrayList<BookingDetailList> bookingDetailList;

    public SalesTargetBookingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; getCount and getItem read it, so it must be set before the list
     * asks for the count.
     */
    public void setData(ArrayList<BookingDetailList> bookingDetailLists){
        this.bookingDetailList = bookingDetailLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view gets a new holder stored in its tag; a recycled view returns the holder made
        // for it earlier.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_sales_target_booking,null);
            holder = new ViewHolder();

            convertView.setTag(holder);
        } else {
            // if the old view was detail view just reuse it
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    private class ViewHolder {
        TextView txtModel;
        TextView txtTotalAssignedTarget;
        TextView txtBranchTarget;

        TextView txtSA6,txtSA7,txtSA8;
        EditText txtSA1,txtSA2,txtSA3,txtSA4,txtSA5;
    }

    @Override
    public int getCount() {
        return bookingDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookingDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return convertView;
    }

    /**
     * Every row returns the same id 0, so all rows belong to one header group.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }
}
