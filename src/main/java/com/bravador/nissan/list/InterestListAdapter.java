/*
 * Shows a list of Interest records as rows in the listitem_interest layout, with model, variant
 * and color on each row. The count, the items and each row's content all come from the list given
 * to the constructor. That same list object is also handed to the ArrayAdapter superclass.
 */
package com.bravador.nissan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravador.nissan.domain.Interest;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.tcsvn.tcmaps.R;

import java.util.List;

public class InterestListAdapter extends ArrayAdapter {

    // layout file id
    private static final int ITEM_LAYOUT_ID = R.layout.listitem_interest;
    private Context context;
    private List<Interest> data;
    private DataContentProvider dataProvider;
    private ListView listView;
    private MyApplication app;

	/**
	 * The raw List is kept as List<Interest>, so an element of any other type fails with a
	 * ClassCastException only when getView reads it. The application context must be a
	 * MyApplication, or the cast here throws.
	 */
	public InterestListAdapter(Context context, List data) {
		super(context, ITEM_LAYOUT_ID, 0, data);
		this.context = context;
		this.data = data;
		app = (MyApplication)context.getApplicationContext();
	}
	
    @Override
    public int getCount() {
        return this.data.size();
    }
 
    @Override
    public Object getItem(int i) {
        return this.data.get(i);
    }
 
    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they move when the list changes.
        return i;
    }
 
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = view;
        // A new row is inflated only when no recycled view is offered. A recycled row gets all
        // three text fields rewritten below, so no old values remain.
        if(itemView == null){
            LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = layoutInflater.inflate(ITEM_LAYOUT_ID,viewGroup,false);
        }
        TextView txt_model = (TextView) itemView.findViewById(R.id.txt_model);
        TextView txt_color = (TextView) itemView.findViewById(R.id.txt_color);
        TextView txt_variant = (TextView) itemView.findViewById(R.id.txt_variant);
        Interest item = this.data.get(i);
        txt_model.setText(item.getModel());
        txt_variant.setText(item.getVariant());
        txt_color.setText(item.getColor());
        return itemView;
    }
    
}
