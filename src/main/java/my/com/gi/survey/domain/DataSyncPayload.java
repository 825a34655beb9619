/*
 * Holds a sync payload in JSON form. The String constructor reads surveyCode, chartImage and a
 * surveys array, while toJsonObject writes presentationId, surveyCode and answereds, so the fields
 * read and the fields written are different sets.
 */
package my.com.gi.survey.domain;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSyncPayload {
	private Integer presentationId;
	private String surveyCode;
	private Answered[] answereds;
	private Survey[] surveys;
	private String chartImage;
	
	public DataSyncPayload() {
		super();
	}

	/**
	 * Parse errors are logged, never thrown. A bad surveyCode or chartImage leaves only that field
	 * null. A missing surveys key or a bad element drops to the outer catch, and a bad element
	 * leaves it and all later array slots null.
	 */
	public DataSyncPayload(String jsonresult) {
		super();
		
		String tmpval = null;
		try {
			JSONObject obj = new JSONObject(jsonresult);
			try{
				tmpval = obj.isNull("surveyCode") ? null : obj.getString("surveyCode");
				surveyCode = tmpval;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try{
				tmpval = obj.isNull("chartImage") ? null : obj.getString("chartImage");
				chartImage = tmpval;
			}catch(Exception ex){
				ex.printStackTrace();
			}

			tmpval = obj.getString("surveys");
			// An empty string or the literal text "null" counts as no surveys, and surveys then
			// stays null.
			if(tmpval != null && !tmpval.equals("") && !tmpval.equals("null")){
				JSONArray items = new JSONArray(tmpval);
				surveys = new Survey[items.length()];
				for(int i = 0; i < items.length(); i++){
					JSONObject item = items.getJSONObject(i);
					surveys[i] = new Survey(item);
				}
			}
		} catch (Exception ex) {
			Log.e("NGY", ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null if building fails. The answereds key is left out when there are none.
	 * chartImage and surveys are never written.
	 */
	public JSONObject toJsonObject(){
		JSONObject object = null;
		
		try{
			object = new JSONObject();
			
			// With org.json, putting a null value removes the key, so an unset presentationId or
			// surveyCode is simply absent from the output.
			object.put("presentationId", presentationId);
			object.put("surveyCode", surveyCode);

			if(answereds != null && answereds.length > 0){
				JSONArray jsonarr = new JSONArray();
				
				for(Answered answered : answereds){
					jsonarr.put(answered.toJSONObject());
				}
				
				object.put("answereds", jsonarr);
			}
		}catch(Exception ex){
			Log.e("NGY", "DataSyncPayload.toJsonObject Error: " + ex.toString(), ex);
			ex.printStackTrace();
			object = null;
		}
		
		return object;
	}

	public Integer getPresentationId() {
		return presentationId;
	}

	public Answered[] getAnswereds() {
		return answereds;
	}

	public void setAnswereds(Answered[] answereds) {
		this.answereds = answereds;
	}

	public Survey[] getSurveys() {
		return surveys;
	}

	public void setSurveys(Survey[] surveys) {
		this.surveys = surveys;
	}

	public String getChartImage() {
		return chartImage;
	}

	public void setChartImage(String chartImage) {
		this.chartImage = chartImage;
	}

	public String getSurveyCode() {
		return surveyCode;
	}

	public void setSurveyCode(String surveyCode) {
		this.surveyCode = surveyCode;
	}

	public void setPresentationId(Integer presentationId) {
		this.presentationId = presentationId;
	}

}
