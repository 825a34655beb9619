/*
 * Backs a list with an array of SpecificationVariant that can be replaced at any time, showing
 * only each variant's name. Each inflated row keeps a ViewContainer in its tag, so the TextView
 * lookup runs once per row and not on every bind.
 */
package com.bravador.nissan.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravador.nissan.domain.SpecificationVariant;
import com.tcsvn.tcmaps.R;

public class SpecificationVariantAdapter extends BaseAdapter {

    private SpecificationVariant[] specificationVariants;
    private Context context;

    public SpecificationVariant[] getSpecificationVariants() {
        return specificationVariants;
    }

    public void setSpecificationVariants(SpecificationVariant[] specificationVariants) {
        this.specificationVariants = specificationVariants;
        // Makes attached views redraw with the new array. A null array is allowed and shows as
        // zero rows through getCount.
        notifyDataSetChanged();
    }

    public SpecificationVariantAdapter(Context c) {
        this.context = c;
    }

    @Override
    public int getCount() {
        return specificationVariants == null ? 0 : specificationVariants.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the array element. A caller that needs the variant
        // reads it from getSpecificationVariants.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        View cellView = view;

        ViewContainer viewContainer = null;

        if (cellView == null) {
            // Inflated with no parent, so the attach flag has no effect and the root's layout
            // params are not resolved against the list.
            cellView = LayoutInflater.from(context).inflate(R.layout.list_item_search_specification_variant, null, true);
            viewContainer = new ViewContainer();

            viewContainer.name = (TextView) cellView.findViewById(R.id.name);

            cellView.setTag(viewContainer);
        }
        else {
            Log.d("SpecificationVariantAdapter", "Recycling");
            viewContainer = (ViewContainer) cellView.getTag();
        }

        // getView is only asked for positions below getCount, so the array is non-null here.
        viewContainer.name.setText(specificationVariants[index].getName());

        return cellView;
    }

    /**
     * Holds the looked-up name view in the row's tag so recycled rows can skip findViewById.
     */
    static class ViewContainer {
        public TextView name;
    }
}
