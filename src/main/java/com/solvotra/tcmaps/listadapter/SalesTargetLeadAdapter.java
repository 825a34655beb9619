/*
 * Supplies rows from a list of LeadDetailList entries to a sticky-header list; setData stores the
 * list that getCount and getItem read. getView inflates a row and tags it with a holder but writes
 * no entry values into it. Every position shares header id 0.
 */
package com.solvotra.tcmaps.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.LeadDetailList;
import com.solvotra.tcmaps.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SalesTargetLeadAdapter extends BaseAdapter implements StickyListHeadersAdapter
{
	Context context;
    ArrayList<LeadDetailList> leadDetailList;

    public SalesTargetLeadAdapter(Context context)
    {
        this.context = context;
    }
    
    public void setData(ArrayList<LeadDetailList> leadDetailList)
    {
        // Stores the caller's list by reference; until this runs, getCount throws on the null
        // field.
        this.leadDetailList = leadDetailList;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null)
        {
            // A new row gets a fresh holder in its tag and a recycled row reads it back, so both
            // paths return a tagged view.
            convertView = mInflater.inflate(R.layout.fragment_sales_target_leads, null);
            holder = new ViewHolder();
             convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();

        }

        return convertView;
    }

    @Override
    public int getCount()
    {
        return leadDetailList.size();
    }

    @Override
	public Object getItem(int arg0) {
		return leadDetailList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

    private class ViewHolder
    {
    	TextView txtModel;
    	
    	TextView txtBranchTarget;
    	TextView txtTotalAssignedTarget;
    	
    	
    	EditText txtSA1;
    	EditText txtSA2;
    	EditText txtSA3;
    	EditText txtSA4;
    	EditText txtSA5;
    	
    	TextView txtSA6;
    	TextView txtSA7;
    	TextView txtSA8;
    }

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Returns whatever view the list passes in, building no header content.
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// A constant 0 groups every row under one header.
		return 0;
	}
}
