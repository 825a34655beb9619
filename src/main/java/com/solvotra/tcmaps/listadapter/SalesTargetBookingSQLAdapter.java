/*
 * Adapter for a sticky-header list with one row per booking summary, showing model, target, actual
 * and achievement. A row whose model is "total" in any case gets a highlight background, and every
 * other row a white one. setData supplies the list and must come before the list asks for the
 * count. Every row reports header id 0, so all rows share one header group.
 */
package com.solvotra.tcmaps.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.BookingDetailListSQL;
import com.solvotra.tcmaps.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SalesTargetBookingSQLAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    Context context;
    /**
     * Set only by setData; getCount, getItem and getView all read it.
     */
    ArrayList<BookingDetailListSQL> bookingDetailListSQL;

    public SalesTargetBookingSQLAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<BookingDetailListSQL> bookingDetailListSQLs){
        this.bookingDetailListSQL = bookingDetailListSQLs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each view lookup happens once, when the view is inflated; a recycled view returns its
        // holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.itemlist_salestarget_booking, null);
            holder = new ViewHolder();

            holder.txtModel  = (TextView) convertView.findViewById(R.id.textViewModel);
            holder.txtTarget  = (TextView) convertView.findViewById(R.id.textViewTarget);
            holder.txtActual  = (TextView) convertView.findViewById(R.id.textViewActual);
            holder.txtAchievement  = (TextView) convertView.findViewById(R.id.textViewAcheivement);
            holder.background  = (LinearLayout) convertView.findViewById(R.id.background);

            convertView.setTag(holder);
        } else {
            // if the old view was detail view just reuse it
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is set in both branches because views are recycled: a reused view that
        // last showed the total row would otherwise keep its highlight. "TOTAL" and "Total" are
        // both highlighted.
        if(bookingDetailListSQL.get(position).getModel().equalsIgnoreCase("total")){
            holder.background.setBackgroundColor(Color.parseColor("#FFBFFF"));
        }else{
            holder.background.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // now populate the data
        Log.d("meow","222222222222");

        // The four texts are set on every call so a recycled view shows only the current row.
        holder.txtModel.setText(bookingDetailListSQL.get(position).getModel());
        holder.txtTarget.setText(bookingDetailListSQL.get(position).getTarget());
        holder.txtActual.setText(bookingDetailListSQL.get(position).getActual());
        holder.txtAchievement.setText(bookingDetailListSQL.get(position).getAchievement());

        return convertView;
    }

    private class ViewHolder {
        TextView txtModel;
        TextView txtTarget;
        TextView txtActual;
        TextView txtAchievement;
        LinearLayout background;

    }

    @Override
    public int getCount() {
        return bookingDetailListSQL.size();
    }

    @Override
    public Object getItem(int position) {
        return bookingDetailListSQL.get(position);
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

    @Override
    public long getHeaderId(int position) {
        // Every row has header id 0, so the list groups all rows under one header.
        return 0;
    }
}
