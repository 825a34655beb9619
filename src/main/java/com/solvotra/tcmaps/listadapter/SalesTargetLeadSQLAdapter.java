/*
 * Shows a list of LeadDetailListSQL entries in a sticky-header list, one row per entry with
 * source, target, actual and achievement text. The caller passes the list in through setData.
 * getCount, getItem and getView then all read that one shared list. All positions report header id
 * 0, so every row falls under one header.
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

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.LeadDetailListSQL;
import com.solvotra.tcmaps.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SalesTargetLeadSQLAdapter extends BaseAdapter implements StickyListHeadersAdapter
{
	Context context;
    /**
     * Null until setData is called, so getCount, getItem and getView all depend on setData running
     * first.
     */
    ArrayList<LeadDetailListSQL> leadDetailListSQL;

    public SalesTargetLeadSQLAdapter(Context context)
    {
        this.context = context;
    }
    
    public void setData(ArrayList<LeadDetailListSQL> leadDetailListSQL)
    {
        // Holds the caller's list itself, so edits to it appear only when the list redraws after
        // notifyDataSetChanged.
        this.leadDetailListSQL = leadDetailListSQL;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null)
        {
            // The source text goes into the view with id textViewModel. Caching the five views in
            // the tagged holder avoids repeated findViewById calls on recycled rows.
            convertView = mInflater.inflate(R.layout.itemlist_salestarget_lead, null);
            holder = new ViewHolder();
            holder.txtSource = (TextView) convertView.findViewById(R.id.textViewModel);
            holder.txtTarget = (TextView) convertView.findViewById(R.id.textViewTarget);
            holder.txtActual = (TextView) convertView.findViewById(R.id.textViewActual);
            holder.txtAchievement = (TextView) convertView.findViewById(R.id.textViewAcheivement);
            holder.background = (LinearLayout) convertView.findViewById(R.id.background);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();

        }

        Log.d("meow","222222222222");
        
        // Highlight the "total" row
        if(leadDetailListSQL.get(position).getSource().equalsIgnoreCase("total"))
        {
        	// The row whose source equals "total" in any letter case gets the highlight. The else
        	// branch must reset to white, or a recycled view would carry the highlight to another
        	// row; a null source throws.
        	holder.background.setBackgroundColor(Color.parseColor("#FFBFFF"));
        }
        else
        {
        	holder.background.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        
        holder.txtSource.setText(leadDetailListSQL.get(position).getSource());
		holder.txtTarget.setText(leadDetailListSQL.get(position).getTarget());
		holder.txtActual.setText(leadDetailListSQL.get(position).getActual());
		holder.txtAchievement.setText(leadDetailListSQL.get(position).getAchievement());

        return convertView;
    }

    @Override
    public int getCount()
    {
        return leadDetailListSQL.size();
    }

    @Override
	public Object getItem(int arg0) {
		return leadDetailListSQL.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Position doubles as id, so ids are not stable across data changes.
		return arg0;
	}

    private class ViewHolder
    {
    	TextView txtSource;
    	TextView txtTarget;
    	TextView txtActual;
    	TextView txtAchievement;
		LinearLayout background;
    }
    
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Returns 0 for every position, so one header covers all rows.
		return 0;
	}
}
