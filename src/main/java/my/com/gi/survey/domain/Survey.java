/*
 * Survey data bean that is filled in one of three ways: through setters, as SurveyDataSource does,
 * from a JSON object, or from a Parcel. The JSON constructor also builds the questions from
 * surveyQuestions. The Parcel form carries every field except questions, so a survey passed
 * through a Parcel arrives without its questions.
 */
package my.com.gi.survey.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Survey implements Parcelable {
	private String code;
	private String name;
	private String description;
	private Integer ratingStart;
	private Integer ratingEnd;
	private String ratingStartDesp;
	private String ratingEndDesp;
	private Question[] questions;
	private Long start;
	private Long end;
	
	/**
	 * Android uses this creator to rebuild Survey objects and arrays from a Parcel, and it
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Survey> CREATOR = 
			new Parcelable.Creator<Survey>() {
				public Survey createFromParcel(Parcel parcel) {
					return new Survey(parcel);
				}

				public Survey[] newArray(int size) {
					return new Survey[size];
				}
	};

	public Survey() {
		super();
	}
	
	public Survey(Parcel parcel) {
		super();

		// created from parcel means copy the survey
		readFromParcel(parcel);
	}

	/**
	 * Each field is read in its own try, so a missing or mistyped key leaves only that field null
	 * and parsing goes on. For example, {"code":"A","ratingStart":"x"} gives code "A", ratingStart
	 * null and every other field null. A null obj leaves every field unset.
	 */
	public Survey(JSONObject obj) {
		super();

		if(obj != null){
			try {
				code = obj.isNull("code") ? null : obj.getString("code");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try {
				name = obj.isNull("name") ? null : obj.getString("name");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try {
				description = obj.isNull("description") ? null : obj.getString("description");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try {
				// getInt and getLong throw on a JSON null or a missing key, so the numeric fields
				// stay null in that case rather than becoming 0.
				ratingStart = obj.getInt("ratingStart");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try {
				ratingEnd = obj.getInt("ratingEnd");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try {
				ratingStartDesp = obj.isNull("ratingStartDesp") ? null : obj.getString("ratingStartDesp");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try {
				ratingEndDesp = obj.isNull("ratingEndDesp") ? null : obj.getString("ratingEndDesp");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try {
				start = obj.getLong("start");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try {
				end = obj.getLong("end");
			}catch(Exception ex){
				ex.printStackTrace();
			}

			try{
				// A missing key, an empty string or the text "null" leaves questions null. A bad
				// element stops the loop, and that element and every later slot stay null.
				String tmpval = obj.getString("surveyQuestions");
				if(tmpval != null && !tmpval.equals("") && !tmpval.equals("null")){
					JSONArray items = new JSONArray(tmpval);
					questions = new Question[items.length()];
					for(int i = 0; i < items.length(); i++){
						JSONObject item = items.getJSONObject(i);
						questions[i] = new Question(item);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * ratingStart, ratingEnd, start and end are written with writeValue, so they may be null
	 * here. The write order must match readFromParcel exactly. questions are not written.
	 */
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(code);
		parcel.writeString(name);
		parcel.writeString(description);
		parcel.writeValue(ratingStart);
		parcel.writeValue(ratingEnd);
		parcel.writeString(ratingStartDesp);
		parcel.writeString(ratingEndDesp);
		parcel.writeValue(start);
		parcel.writeValue(end);
	}

	/**
	 * Returns 0 because a survey carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * readValue gives back the boxed value, or null, as writeValue stored it, so nullable numbers
	 * survive the round trip.
	 */
	private void readFromParcel(Parcel parcel) {
		code = parcel.readString();
		name = parcel.readString();
		description = parcel.readString();
		ratingStart = (Integer) parcel.readValue(Integer.class.getClassLoader());
		ratingEnd = (Integer) parcel.readValue(Integer.class.getClassLoader());
		ratingStartDesp = parcel.readString();
		ratingEndDesp = parcel.readString();
		start = (Long) parcel.readValue(Long.class.getClassLoader());
		end = (Long) parcel.readValue(Long.class.getClassLoader());
	}
	
	public Long getEnd() {
		return end;
	}

	public void setEnd(Long end) {
		this.end = end;
	}

	public Long getStart() {
		return start;
	}

	public void setStart(Long start) {
		this.start = start;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getRatingStart() {
		return ratingStart;
	}

	public void setRatingStart(Integer ratingStart) {
		this.ratingStart = ratingStart;
	}

	public Integer getRatingEnd() {
		return ratingEnd;
	}

	public void setRatingEnd(Integer ratingEnd) {
		this.ratingEnd = ratingEnd;
	}

	public String getRatingStartDesp() {
		return ratingStartDesp;
	}

	public void setRatingStartDesp(String ratingStartDesp) {
		this.ratingStartDesp = ratingStartDesp;
	}

	public String getRatingEndDesp() {
		return ratingEndDesp;
	}

	public void setRatingEndDesp(String ratingEndDesp) {
		this.ratingEndDesp = ratingEndDesp;
	}

	/**
	 * Questions are set only by the JSON constructor or by this setter. They are neither stored in
	 * the database nor written to a Parcel.
	 */
	public Question[] getQuestions() {
		return questions;
	}

	public void setQuestions(Question[] questions) {
		this.questions = questions;
	}

}
