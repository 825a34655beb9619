/*
 * Shows the list of surveys and opens a report for the one the user taps. onCreateView inflates
 * the layout and shows a loading label in the empty view. onActivityCreated shows the syncing
 * icon, attaches a new SurveyAdapter and asks SurveyService to fill it in the background.
 * SurveyService later calls adapterLoadComplete, which hides the icon and sets the empty-view
 * text. A "refresh" message through onWaterfall repeats the load into the same adapter.
 */
package my.com.gi.survey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.fragment.MyBaseListFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.tcsvn.tcmaps.R;

import java.util.Date;

import my.com.gi.survey.activity.ReportActivity;
import my.com.gi.survey.adapter.SurveyAdapter;
import my.com.gi.survey.service.SurveyService;

public class SurveyFragment extends MyBaseListFragment {

	public static final int RESULT_SURVEY_REPORT =1;
	private View contextView;
	SurveyAdapter adapter=null;
	SurveyFragment self = this;
	private TextView txtEmpty=null;
	private LanguageRepository languageRepository;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		contextView = inflater.inflate(R.layout.fragment_survey, container, false);
		
		// The list's empty view, found by the standard empty id; its text changes from the loading
		// label to the empty label or blank once loading ends.
		txtEmpty = (TextView)contextView.findViewById(android.R.id.empty);
				
		languageRepository = new LanguageRepository(getActivity());
		txtEmpty.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"sr_loading"));
		
		return contextView;
		
		
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		Log.d("SRV","Survey Called to showSyncingIcon on "+new Date());
		((MainActivity)this.getActivity()).showSyncingIcon();
		adapter = new SurveyAdapter(getActivity());
		setListAdapter(adapter);
		
		
		// The adapter must already be attached, because the task fills this same adapter object
		// and then calls adapterLoadComplete on this fragment.
		SurveyService.getInstance(getActivity()).loadAdapter(self,adapter,SurveyService.ADAPTER_SURVEY);
		
		
	
			this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					
					Intent i = new Intent(self.getActivity(),ReportActivity.class);
					// The row position indexes the adapter's survey array, and that survey's code
					// goes to ReportActivity as the "surveyid" extra.
					i.putExtra("surveyid", adapter.getSurveys()[position].getCode());
					// The request code lets onActivityResult tell this return apart from others.
					self.startActivityForResult(i, RESULT_SURVEY_REPORT);
				}
				 
			 });
			
	
	
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The failure toast appears only when the report activity returned an Intent; a return
		// without data shows nothing.
		if(requestCode==RESULT_SURVEY_REPORT&&data!=null){
			String err = data.getStringExtra("error");
			Toast.makeText(getActivity(), languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"sr_fail_load"), Toast.LENGTH_LONG).show();
		}
	}




	@Override
	public void onWaterfall(Object... messages) {
		// The first message must be a String; only "refresh" triggers a reload.
		String subject = (String)messages[0];
		if(subject.equals("refresh")){
			SurveyService.getInstance(this.getActivity()).loadAdapter(self,adapter,SurveyService.ADAPTER_SURVEY);
		}
	}




	public void adapterLoadComplete(){
    	// The load callback can arrive after the fragment has left its activity, and then it only
    	// logs.
    	if(this.getActivity()==null){
    		Log.e("APP", "survey get activity = null");
    	}else{
		// View and menu updates must run on the main thread, while the callback may come from
		// elsewhere.
		this.getActivity().runOnUiThread(new Runnable() {
			 public void run() {
			
				self.getActivity().supportInvalidateOptionsMenu();
			
				try{
					Thread.sleep(1000);
					
				}catch(Exception e){}
	    		
				((MainActivity)self.getActivity()).hideSyncingIcon();
	    		Log.d("SRV","survey adapter load complete.");
	    	
	    		// The empty label is shown only when the loaded adapter has no rows; otherwise the
	    		// loading text is cleared.
	    		if(adapter.getCount()==0){
	    			txtEmpty.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()),"sr_survey_empty"));
	    		}else{
	    			txtEmpty.setText("");
	    		}
    		}
    	});
    }
    }
	

}
