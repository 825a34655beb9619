/*
 * Feeds coaching notes to a list from the sticky-header library, grouping rows under month
 * headers. Each note's date string is parsed with the pattern "yyyy-MM-dd HH:mm:ss.SSS" and
 * reformatted by getDateValue in one of three ways: a row timestamp, a month name with year, or a
 * digits-only month-year used as the header id. The headerViewFormat field is overwritten by each
 * caller just before it asks getDateValue for a value. setData must be called before the list asks
 * for the count, since getCount reads the stored list.
 */
package com.solvotra.tcmaps.listadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.CoachingNotesList;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.tools.MyTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CoachingNotesSQLAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    Context context;
    ArrayList<CoachingNotesList> coachingNoteDetailListSQL;
    /**
     * Selects the date format: 0 for the row timestamp, 1 for month name and year, any other value
     * for the numeric month key.
     */
    int headerViewFormat = 0;

    public CoachingNotesSQLAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; no refresh is triggered here.
     */
    public void setData(ArrayList<CoachingNotesList> coachingNoteDetailLists){
        this.coachingNoteDetailListSQL = coachingNoteDetailLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDetailHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.itemlist_coaching_notes,null);
            holder = new ViewDetailHolder();

            holder.txtDetailDate  = (TextView) convertView.findViewById(R.id.txt_coachingNotesDate);
            holder.txtCoachingNotes = (TextView) convertView.findViewById(R.id.txt_coachingNotes);

            // The holder is made once per inflated view and read back from the tag when the view
            // is recycled, so the two lookups happen only once per view.
            convertView.setTag(holder);
        } else {
            // if the old view was detail view just reuse it
            holder = (ViewDetailHolder) convertView.getTag();
        }
        // now populate the data
        Log.d("meow", "getView_item*");
        headerViewFormat = 0;

        // Format 0 gives day/month/year with a 12-hour clock and an AM/PM marker.
        holder.txtDetailDate.setText(getDateValue(position, headerViewFormat));
        holder.txtCoachingNotes.setText(coachingNoteDetailListSQL.get(position).getCoaching_note());

        return convertView;
    }

    private class ViewDetailHolder {
        TextView txtDetailDate;
        TextView txtCoachingNotes;
    }

    @Override
    public int getCount() {
        return coachingNoteDetailListSQL.size();
    }

    @Override
    public Object getItem(int position) {
        return coachingNoteDetailListSQL.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHeaderHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            holder = new ViewHeaderHolder();
            convertView = mInflater.inflate(R.layout.header_coaching_notes, parent, false);

            holder.txtDate = (TextView) convertView.findViewById(R.id.txt_coachingNotesHeader);

            convertView.setTag(holder);
        } else {
            // if the old view was header view just reuse it
            holder = (ViewHeaderHolder) convertView.getTag();
        }

        headerViewFormat = 1;
        // The header shows the note's full month name and year, converted to upper case.
        holder.txtDate.setText(MyTools.quickDateFormatter("yyyy-MM-dd HH:mm:ss.SSS","MMMM yyyy", coachingNoteDetailListSQL.get(position).getNotedate()).toString().toUpperCase());

        return convertView;
    }

    private class ViewHeaderHolder {
        TextView txtDate;
    }

    /**
     * Notes from the same month and year get equal ids and so share one header; the year digits
     * keep the same month of different years apart.
     */
    @Override
    public long getHeaderId(int position) {
        headerViewFormat = 2;
        return Long.parseLong(getDateValue(position,headerViewFormat));
    }

    /**
     * The patterns are built with the device's default locale, so month names from format 1 come
     * out in that locale's language; a parse failure is printed and leaves entryDate null. Format
     * 2 gives digits only, which is what lets getHeaderId parse the result as a long.
     */
    private String getDateValue(int position, int headerView_Format) {
        Date entryDate = null;
        try {
            entryDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(coachingNoteDetailListSQL.get(position).getNotedate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String value;
        if(headerView_Format==0) {
            value = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(entryDate);
        } else if(headerView_Format==1) {
            value = new SimpleDateFormat("MMMMM yyyy").format(entryDate);
        } else {
            value = new SimpleDateFormat("MMyyyy").format(entryDate);
        }
        return value;
    }
}
