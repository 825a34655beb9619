/*
 * Backs the side menu list. Each row shows an icon chosen by its position and the item's name
 * taken from the data list. The icon order is fixed by position, so the data order must match it.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.List;

public class SlidingMenuListAdapter extends BaseAdapter{
	
	private Context mContext;
	private List data;
	private MyApplication app;
	private MyUtil util;
	
	private static final int ITEM_LAYOUT_ID = R.layout.listitem_menulist;
	
	@SuppressWarnings("unchecked")
	public SlidingMenuListAdapter(Context context, @SuppressWarnings("rawtypes") List datasource){
		mContext = context;
		data = datasource;
		
		app = (MyApplication) context.getApplicationContext();
		util = MyUtil.getInstance(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		final View view;
		
		if(v == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(ITEM_LAYOUT_ID, parent,false);
		}else{
			view = v;
		}
		
		// Add awesome icon
		TextView txtIcon = (TextView)view.findViewById(R.id.txt_item_icon);
		// Positions 0 to 5 each have a fixed icon. Any later position keeps icon_edit, the same
		// icon used at position 2.
		int icontext = R.string.icon_edit;
		switch(position){
		case 0: icontext = R.string.icon_th; break;
		case 1: icontext = R.string.icon_user; break;
		case 2: icontext = R.string.icon_edit; break;
		case 3: icontext = R.string.icon_signal; break;
		case 4: icontext = R.string.icon_phone; break;
		case 5: icontext = R.string.icon_tag; break;
		default: break;
		}
			
		// Passes a string resource id, so the TextView loads the icon text from resources.
		txtIcon.setText(icontext);
		util.setFontAwesome(txtIcon);
		
		// Add menu item name
		TextView txtName = (TextView)view.findViewById(R.id.txt_item_name);
		// The cast throws ClassCastException if an entry is not a String.
		txtName.setText((String)data.get(position));		
		
		return view;
	}
	
}
