/*
 * Shows a list of FIDetailListSQL entries in a sticky-header list, one row per entry with model,
 * target, actual and achievement text. The caller passes the list in through setData. The list
 * widget then reads that same list through getCount, getItem and getView. Every position reports
 * header id 0, so all rows share one header group.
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

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.FIDetailListSQL;
import com.solvotra.tcmaps.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SalesTargetFISQLAdapter extends BaseAdapter implements StickyListHeadersAdapter
{
	Context context;
    /**
     * Stays null until setData runs, so getCount throws if the list is shown first.
     */
    ArrayList<FIDetailListSQL> fiDetailListSQL;

    public SalesTargetFISQLAdapter(Context context)
    {
        this.context = context;
    }
    
    public void setData(ArrayList<FIDetailListSQL> fiDetailListSQL)
    {
        // Keeps the caller's list reference, not a copy. Nothing here notifies observers, so the
        // caller must call notifyDataSetChanged after swapping data.
        this.fiDetailListSQL = fiDetailListSQL;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null)
        {
            // Inflates with no parent, so the XML root's layout parameters are not applied. The
            // holder caches the views so recycled rows skip findViewById.
            convertView = mInflater.inflate(R.layout.itemlist_salestarget_fi, null);
            holder = new ViewHolder();
            holder.txtModel = (TextView) convertView.findViewById(R.id.textViewModel);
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
        if(fiDetailListSQL.get(position).getModel().equalsIgnoreCase("total"))
        {
        	// Both branches set a colour because rows are recycled: without the white reset, a
        	// view that last showed the total row would keep its highlight. "Total" and "TOTAL"
        	// also match, and a null model throws.
        	holder.background.setBackgroundColor(Color.parseColor("#FFBFFF"));
        }
        else
        {
        	holder.background.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        
        holder.txtModel.setText(fiDetailListSQL.get(position).getModel());
        holder.txtTarget.setText(fiDetailListSQL.get(position).getTarget());
		holder.txtActual.setText(fiDetailListSQL.get(position).getActual());
		holder.txtAchievement.setText(fiDetailListSQL.get(position).getAchievement());

        return convertView;
    }

    @Override
    public int getCount()
    {
        return fiDetailListSQL.size();
    }

    @Override
	public Object getItem(int arg0) {
		return fiDetailListSQL.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position, so ids shift when rows are inserted or removed.
		return arg0;
	}

    private class ViewHolder
    {
    	TextView txtModel;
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
		// Returning 0 for every position keeps all rows under one header.
		return 0;
	}
}
