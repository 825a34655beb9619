/*
 * Shows trade-in vehicle records as rows in the listitem_tradein layout. Each row gets make,
 * model, variant, color, year, note, an offered and an expected price, and a date. The count, the
 * items and the row data come from the list given to the constructor, which is also handed to the
 * ArrayAdapter superclass.
 */
package com.bravador.nissan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravador.nissan.domain.TradeIn;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.util.MyUtil;
import com.tcsvn.tcmaps.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TradeInListAdapter extends ArrayAdapter {

    // layout file id
    private static final int ITEM_LAYOUT_ID = R.layout.listitem_tradein;
    private Context context;
    private List<TradeIn> data;
    private DataContentProvider dataProvider;
    private ListView listView;

	/**
	 * The raw List is stored as List<TradeIn>, so an element of another type fails with a
	 * ClassCastException only in getView.
	 */
	public TradeInListAdapter(Context context, List data) {
		super(context, ITEM_LAYOUT_ID, 0, data);
		this.context = context;
		this.data = data;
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
        return i;
    }
 
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = view;
        // Inflates only when no recycled row is offered. Every field below is rewritten on each
        // call, so a reused row shows nothing from its previous item.
        if(itemView == null){
            LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = layoutInflater.inflate(ITEM_LAYOUT_ID,viewGroup,false);
        }
        TextView txt_make = (TextView) itemView.findViewById(R.id.txt_make);
        TextView txt_model = (TextView) itemView.findViewById(R.id.txt_model);
        TextView txt_variant = (TextView) itemView.findViewById(R.id.txt_variant);
        TextView txt_color = (TextView) itemView.findViewById(R.id.txt_color);
        TextView txt_year = (TextView) itemView.findViewById(R.id.txt_year);
        TextView txt_note = (TextView) itemView.findViewById(R.id.txt_note);
        TextView txt_date = (TextView) itemView.findViewById(R.id.txt_date);
        TextView txt_offered_val = (TextView) itemView.findViewById(R.id.txt_offered_val);
        TextView txt_cust_val = (TextView) itemView.findViewById(R.id.txt_cust_val);
        TradeIn item = this.data.get(i);
        // Make and model are upper-cased, so both must be non-null or this throws a
        // NullPointerException. The trailing space after make separates it from the model text
        // beside it.
        txt_make.setText(item.getMake().toUpperCase() + " ");
        txt_model.setText(item.getModel().toUpperCase());
        txt_variant.setText(item.getVariant());
        txt_color.setText(item.getColor());
        // Year and note are joined to their labels by string concatenation, so a null value shows
        // as the text null.
        txt_year.setText("YEAR: "+item.getYear());
        txt_note.setText("NOTE: "+item.getNote());
        // Both prices go through MyUtil's currency-free formatter and then get an OFFERED: or
        // EXPECTED: label.
        txt_offered_val.setText("OFFERED: "+MyUtil.getFormattedPriceWithoutCurrency(item.getOfferedValue()));
        txt_cust_val.setText("EXPECTED: "+MyUtil.getFormattedPriceWithoutCurrency(item.getCustValue()));
        // The date is the moment this row is bound, not a value from the item. It is written as a
        // two-digit day, a two-digit month and a four-digit year, separated by slashes.
        Date d = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        txt_date.setText(sdf.format(d));
        return itemView;
    }
    
}
