/*
 * Binds a list of Transaction objects to ListView rows showing customer name, model, variant,
 * booking number and date, and opens a details screen when a row is tapped. The constructor keeps
 * the given list both as the full source (allTransactions) and as the shown rows (data). MyFilter
 * always scans the full source, and publishResults swaps in a new shown list and refreshes.
 * getCount, getItem, getView and the click listener all read data, so they follow the latest
 * filter result.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.TransactionDetailsActivity;
import com.solvotra.tcmaps.db.domain.Transaction;
import com.solvotra.tcmaps.fragment.TransactionListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TransactionListAdapter extends ArrayAdapter {

    private static final int ITEM_LAYOUT_ID = R.layout.listitem_transaction;

    private Context context;
    /**
     * Unfiltered source that every filter pass scans, so a new query is not narrowed by the
     * previous one; the filter only reads it.
     */
    private List<Transaction> allTransactions;
    /**
     * Rows currently shown; publishResults assigns a new list here rather than editing the old
     * one.
     */
    private List<Transaction> data;
    private DataContentProvider dataProvider;
    private ListView listView;

    public TransactionListAdapter(Context context, List data, ListView lv) {
        // getCount and getItem are overridden to read data, so what is shown follows the filtered
        // list and not the list handed to the superclass.
        super(context, ITEM_LAYOUT_ID, 0, data);
        this.context = context;
        this.data = data;
        this.allTransactions = data;
        listView = lv;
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
        // The id is the row position, so the same transaction gets a different id after filtering
        // moves it.
        return position;
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call; it keeps no state of its own and works on the
        // adapter's fields.
        return new MyFilter();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every text field is set again below, so no value from an
        // earlier row stays on screen.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ITEM_LAYOUT_ID, parent, false);
        }

        TextView txtName = (TextView)convertView.findViewById(R.id.txt_name);
        TextView txtModel = (TextView)convertView.findViewById(R.id.txt_model);
        TextView txtVariant = (TextView)convertView.findViewById(R.id.txt_variant);
        TextView txtTranxno = (TextView)convertView.findViewById(R.id.txt_tranxno);
        TextView txtDate = (TextView)convertView.findViewById(R.id.txt_date);

        Transaction tranx = data.get(position);

        txtName.setText(tranx.getCustomerName());
        txtModel.setText(tranx.getModel());
        txtTranxno.setText(tranx.getBookingNo());
        txtDate.setText(tranx.getBookingDate());

        // A variant of "no product" in any case, with or without surrounding spaces, is shown
        // empty; any other variant has every case-insensitive occurrence of a fixed word removed
        // and is then trimmed, so " No Product " shows as "".
        String variant = tranx.getVariant();
        if (variant.trim().equalsIgnoreCase("no product")) {
            variant = "";
        }
        else {
            variant = variant.replaceAll("(?i)" + "NISSAN", "");
        }
        txtVariant.setText(variant.trim());

        // The listener belongs to the whole ListView and each getView call replaces the previous
        // one; it uses the click's own position and reads data at click time, so a tap opens the
        // transaction at that position in the current, possibly filtered, list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, TransactionDetailsActivity.class);
                // The cast requires the Transaction at that position to be Parcelable.
                i.putExtra(TransactionListFragment.EXTRA_TRANSACTION, (Parcelable) data.get(position));
                context.startActivity(i);
            }
        });

        return convertView;
    }

    private class MyFilter extends Filter {

        /**
         * A transaction matches when the lowercased query occurs anywhere in its lowercased
         * toString text; Pattern.quote makes characters such as "." or "(" in the query match
         * literally. For example the query "ab" matches the text "xABy". An empty query matches
         * every transaction.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<Transaction> filteredList = new ArrayList();
            for (Transaction tran : allTransactions) {
                String str = tran.toString().toLowerCase();
                String token = constraint.toString().toLowerCase();
                if (str.matches(".*" + Pattern.quote(token) + ".*")) {
                    filteredList.add(tran);
                }
            }

            filterResults.values = filteredList;
            filterResults.count = filteredList.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With zero matches a new empty list is shown; either way notifyDataSetChanged redraws
            // from the new data.
            if (results.count > 0) {
                data = (List<Transaction>) results.values;
            } else {
                data = new ArrayList<Transaction>();
            }
            notifyDataSetChanged();
        }
    }
}
