/*
 * Lists follow-up actions whose status checkbox lets the user mark an action as completed.
 * Clicking an unchecked, enabled box opens a confirmation dialog. Confirming locks the box, shows
 * the row's progress bar and passes the item's follow-up id to UpdateFollowUpActionConnection,
 * which reloads the whole list from the server when the update succeeds. setData must supply a
 * list before the adapter is queried, and rows are recycled through a ViewHolder stored in the
 * view tag.
 */
package com.solvotra.tcmaps.followupaction.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.followupaction.connection.UpdateFollowUpActionConnection;
import com.solvotra.tcmaps.followupaction.objects.FuaBySAObject;
import com.solvotra.tcmaps.tools.MyTools;

import java.util.List;

public class IncompleteAdapter extends BaseAdapter {

    Context context;
    List<FuaBySAObject> itemList;

    public IncompleteAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FuaBySAObject> itemList) {
        this.itemList = itemList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fua_incomplete_listitem,null);

            holder = new ViewHolder();
            holder.txtLeadId = (TextView) convertView.findViewById(R.id.lead_id);
            holder.txtFua = (TextView) convertView.findViewById(R.id.follow_up_action);
            holder.txtTargetBookingDate = (TextView) convertView.findViewById(R.id.target_booking_date);
            holder.txtStatus = (CheckBox) convertView.findViewById(R.id.status);
            // Each row has its own progress bar, shown only while that row's completion is being
            // sent.
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtLeadId.setText(itemList.get(position).getLeadno() + ", " + itemList.get(position).getCustname());
        holder.txtFua.setText(itemList.get(position).getFollowupaction());
        // A target date equal to the marker string is left blank; any other value is reformatted
        // day first.
        if (!itemList.get(position).getTgtbookdate().equalsIgnoreCase("1900-01-01 00:00:00.0")) {
            holder.txtTargetBookingDate.setText(MyTools.quickDateFormatter("yyyy-MM-dd HH:mm:ss.SSS", "dd/MM/yyy", itemList.get(position).getTgtbookdate()));
        } else {
            holder.txtTargetBookingDate.setText("");
        }

        // Not-completed row: the progress bar is hidden and the box is cleared and enabled. This
        // resets a row recycled from a completed item or from one whose update was still in
        // progress.
        if (itemList.get(position).getCompletiondate().equalsIgnoreCase("1900-01-01 00:00:00.0")) {
            holder.txtStatus.setChecked(false);
            holder.progressBar.setVisibility(View.GONE);
            holder.txtStatus.setEnabled(true);
            // The holder is copied into a final local so the anonymous listeners can reach it;
            // position is declared final for the same reason.
            final ViewHolder dialogHolder = holder;
            // A new listener is set on each bind, replacing any listener a recycled row still had.
            holder.txtStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When onClick runs, the CheckBox has already toggled its own checked state.
                    // For that reason both dialog buttons set the state explicitly instead of
                    // relying on the toggle.
                    new AlertDialog.Builder(context)
                            .setTitle("Follow Up Action: Prospects")
                            .setMessage("Are you sure you have completed this follow up action?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirm: the box is locked as checked and the progress bar
                                    // stays visible until refreshed data rebinds the row. The
                                    // follow-up id is read from itemList when the button is
                                    // clicked, using the position captured when the row was bound.
                                    dialogHolder.txtStatus.setChecked(true);
                                    dialogHolder.txtStatus.setEnabled(false);
                                    dialogHolder.progressBar.setVisibility(View.VISIBLE);
                                    new UpdateFollowUpActionConnection(context).execConnection(itemList.get(position).getFollowupid());
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel undoes the toggle the click made and leaves the box
                                    // usable for another try.
                                    dialogHolder.progressBar.setVisibility(View.GONE);
                                    dialogHolder.txtStatus.setChecked(false);
                                    dialogHolder.txtStatus.setEnabled(true);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
        } else {
            // Completed row: the listener is removed so that a row recycled from an incomplete
            // item cannot open the dialog, and the box is locked as checked.
            holder.progressBar.setVisibility(View.GONE);
            holder.txtStatus.setOnClickListener(null);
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
        // Positions double as ids, so an id does not follow its item when the list changes.
        return position;
    }

    /**
     * Also caches the progress bar, which the dialog callbacks reach through the captured holder.
     */
    private class ViewHolder {
        TextView txtLeadId;
        TextView txtFua;
        TextView txtTargetBookingDate;
        CheckBox txtStatus;
        ProgressBar progressBar;
    }
}
