/*
 * Binds a list of ProspectDetailListSQL entries to a sticky-header list, one
 * itemlist_salestarget_prospect row per entry showing target, total, hot, warm and achievement.
 * The list arrives through setData and is then read by getCount, getItem and getView. Each
 * position returns header id 0, so the list has one header group. Rows have no highlight.
 */
package com.solvotra.tcmaps.listadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.ProspectDetailListSQL;
import com.solvotra.tcmaps.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SalesTargetProspectSQLAdapter extends BaseAdapter implements StickyListHeadersAdapter
{
	Context context;
    /**
     * Left null until setData, so getCount throws if called earlier.
     */
    ArrayList<ProspectDetailListSQL> prospectDetailListSQL;

    public SalesTargetProspectSQLAdapter(Context context)
    {
        this.context = context;
    }
    
    public void setData(ArrayList<ProspectDetailListSQL> prospectDetailListSQL)
    {
        // Keeps the caller's list, not a copy; after changing it the caller must call
        // notifyDataSetChanged.
        this.prospectDetailListSQL = prospectDetailListSQL;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null)
        {
            // Built only when no recycled view is offered; the holder then stores the five text
            // views so later binds reuse them.
            convertView = mInflater.inflate(R.layout.itemlist_salestarget_prospect, null);
            holder = new ViewHolder();
            holder.txtTarget = (TextView) convertView.findViewById(R.id.textViewTarget);
            holder.txtTotal = (TextView) convertView.findViewById(R.id.textViewTotal);
            holder.txtHot = (TextView) convertView.findViewById(R.id.textViewHot);
            holder.txtWarm = (TextView) convertView.findViewById(R.id.textViewWarm);
            holder.txtAchievement = (TextView) convertView.findViewById(R.id.textViewAcheivement);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();

        }

        Log.d("meow","222222222222");
        
        // Every field is set on each bind, so nothing carries over from a view's previous
        // position.
        holder.txtTarget.setText(prospectDetailListSQL.get(position).getTarget());
        holder.txtTotal.setText(prospectDetailListSQL.get(position).getTotal());
		holder.txtHot.setText(prospectDetailListSQL.get(position).getHot());
		holder.txtWarm.setText(prospectDetailListSQL.get(position).getWarm());
		holder.txtAchievement.setText(prospectDetailListSQL.get(position).getAchievement());

        return convertView;
    }

    @Override
    public int getCount()
    {
        return prospectDetailListSQL.size();
    }

    @Override
	public Object getItem(int arg0) {
		return prospectDetailListSQL.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Uses the position itself as the row id.
		return arg0;
	}

    private class ViewHolder
    {
    	TextView txtTarget;
    	TextView txtTotal;
    	TextView txtHot;
    	TextView txtWarm;
    	TextView txtAchievement;
    }
    
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Every row shares header id 0, so only one header group exists.
		return 0;
	}
}
