/*
 * Feeds an array of surveys to a list view, one row per survey showing its name. setSurveys
 * replaces the array and tells the list to redraw, and a null array gives an empty list. Rows
 * reuse recycled views, with the title view cached in the row's tag.
 */
package my.com.gi.survey.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tcsvn.tcmaps.R;

import my.com.gi.survey.domain.Survey;

public class SurveyAdapter extends BaseAdapter {
	
	public Survey[] getSurveys() {
		return surveys;
	}

	/**
	 * Keeps the caller's array by reference, so later changes to its elements show on the next
	 * redraw.
	 */
	public void setSurveys(Survey[] surveys) {
		this.surveys = surveys;
		notifyDataSetChanged();
	}

	private Survey[] surveys;
    private Context context;
    
    public SurveyAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        return surveys == null ? 0 : surveys.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView = convertView;
        
        ViewContainer viewContainer;
        if (cellView == null) {
            // With a null root the attach flag has no effect, so the inflated row is returned
            // unattached.
            cellView = LayoutInflater.from(context).inflate(R.layout.list_item_survey, null, true);
            viewContainer = new ViewContainer();
            
            viewContainer.title = (TextView) cellView.findViewById(R.id.title);

            // link the cached views to the convertview
            cellView.setTag(viewContainer);
        } else {
            Log.d("SurveyAdapter", "Recycling");
            viewContainer = (ViewContainer) cellView.getTag();
        }
        
        viewContainer.title.setText(surveys[position].getName());

        return cellView;
    }

    /**
     * Holds the row's title view so recycled rows skip findViewById.
     */
    static class ViewContainer {
        public TextView title;
    }
}
