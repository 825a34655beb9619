/*
 * Binds follow-up action records to read-only rows, each showing the lead number with the customer
 * name, the action text, the target booking date, the completion date and a status checkbox.
 * setData must supply a list before the adapter is queried, because getCount, getItem and getView
 * all read itemList directly. Inflated rows are reused through a ViewHolder kept in each view's
 * tag.
 */
package com.solvotra.tcmaps.followupaction.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.followupaction.objects.FuaBySAObject;
import com.solvotra.tcmaps.tools.MyTools;

import java.util.List;

public class CompleteAdapter extends BaseAdapter {

    Context context;
    List<FuaBySAObject> itemList;

    public CompleteAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, not copied, and nothing here redraws the view, so after
     * replacing it the caller has to call notifyDataSetChanged.
     */
    public void setData(List<FuaBySAObject> itemList) {
        this.itemList = itemList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no recycled row to reuse. The layout is then inflated
        // and its child views are looked up once and cached in the tag. A recycled row takes the
        // holder back from its tag and skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fua_complete_listitem,null);

            holder = new ViewHolder();
            holder.txtLeadId = (TextView) convertView.findViewById(R.id.lead_id);
            holder.txtFua = (TextView) convertView.findViewById(R.id.follow_up_action);
            holder.txtTargetBookingDate = (TextView) convertView.findViewById(R.id.target_booking_date);
            holder.txtFollowUpDate = (TextView) convertView.findViewById(R.id.follow_up_date);
            holder.txtStatus = (CheckBox) convertView.findViewById(R.id.status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each call, because a recycled row still shows the previous
        // item's values.
        holder.txtLeadId.setText(itemList.get(position).getLeadno() + ", " + itemList.get(position).getCustname());
        holder.txtFua.setText(itemList.get(position).getFollowupaction());

        // A target date equal to this marker value is not formatted, so the field is left
        // blank.
        if (!itemList.get(position).getTgtbookdate().equalsIgnoreCase("1900-01-01 00:00:00.0")) {
            holder.txtTargetBookingDate.setText(MyTools.quickDateFormatter("yyyy-MM-dd HH:mm:ss.SSS", "dd/MM/yyy", itemList.get(position).getTgtbookdate()));
        } else {
            holder.txtTargetBookingDate.setText("");
        }

        // The same marker in the completion date means the action is not completed, so the date is
        // blank and the box is cleared and enabled. Both branches set the checked and enabled
        // state, because a recycled row may carry the opposite state.
        if (itemList.get(position).getCompletiondate().equalsIgnoreCase("1900-01-01 00:00:00.0")) {
            holder.txtStatus.setChecked(false);
            holder.txtStatus.setEnabled(true);
            holder.txtFollowUpDate.setText("");
        } else {
            // The completion date has the same stored layout as the target date and is reformatted
            // day first. The box is shown checked and locked.
            holder.txtFollowUpDate.setText(MyTools.quickDateFormatter("yyyy-MM-dd HH:mm:ss.SSS", "dd/MM/yyy", itemList.get(position).getCompletiondate()));
            holder.txtStatus.setChecked(true);
            holder.txtStatus.setEnabled(false);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay with an item when the list changes.
        return position;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row needs no layout search.
     */
    private class ViewHolder {
        TextView txtLeadId;
        TextView txtFua;
        TextView txtTargetBookingDate;
        TextView txtFollowUpDate;
        CheckBox txtStatus;
    }

}
