/*
 * Shows notifications in a ListView. Each row gets an icon picked from the notification type, plus
 * the title, the content and a creation time formatted by MyUtil. Rows are recycled when the
 * ListView passes one back.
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
import com.solvotra.tcmaps.db.domain.TCNotification;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.List;

public class NotificationAdapter extends BaseAdapter{
	
	private Context context;
	private List<TCNotification> data;
	private MyApplication app;
	private MyUtil util;
	
	private static final int ITEM_LAYOUT_ID = R.layout.listitem_notification;
	
	@SuppressWarnings("unchecked")
	public NotificationAdapter(Context context, @SuppressWarnings("rawtypes") List data){
		this.context = context;
		this.data = data;
		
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
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(ITEM_LAYOUT_ID, parent,false);
		}else{
			view = v;
		}
		
		TCNotification n = (TCNotification)getItem(position);
		
		TextView txtTypeIcon = (TextView)view.findViewById(R.id.txt_fa_type);
		TextView txtHeader = (TextView)view.findViewById(R.id.txt_header);
		TextView txtContent =  (TextView)view.findViewById(R.id.txt_content);
		TextView txtDatetime = (TextView)view.findViewById(R.id.txt_datetime);
		
		String type = n.getType();
		
		// Default icon for any type not matched below. The type must be non-null, because equals
		// is called on it. For example, "leadAssignment" picks icon_check_sign, while "other"
		// keeps icon_info.
		int res = R.string.icon_info;
		
		if(type.equals("vsmUpdate"))
			res = R.string.icon_user;
		else if(type.equals("transactionUpdate"))
			res = R.string.icon_exchange;
		else if(type.equals("leadAssignment"))
			res = R.string.icon_check_sign;		
		
		txtTypeIcon.setText(context.getString(res));
		util.setFontAwesome(txtTypeIcon);
		
		// A null title shows as empty text. A null content shows as the word null, because it is
		// concatenated into a string.
		txtHeader.setText(n.getTitle()!=null?n.getTitle():"");
		txtContent.setText(""+n.getContent());

		txtDatetime.setText(util.getFormattedTime(n.getCreatedDate()));
		
		return view;
	}
	
}
