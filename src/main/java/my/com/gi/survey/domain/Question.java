package my.com.gi.survey.domain;

import org.json.JSONObject;

/**
 * A question of a survey. rating is the answer being given on screen; it is not stored and stays
 * null until the question is rated.
 */
public class Question {
	private String code;
	private String survey;
	private String question;
	private String description;
	private int seq;
	private Integer rating;

	public Question() {
		super();
	}

	/**
	 * Each field is parsed in its own try, so a missing field stays unset and the rest still load.
	 */
	public Question(JSONObject obj) {
		super();

		try {
			code = obj.isNull("code") ? null : obj.getString("code");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try {
			survey = obj.isNull("survey") ? null : obj.getString("survey");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try {
			question = obj.isNull("question") ? null : obj.getString("question");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try {
			description = obj.isNull("description") ? null : obj.getString("description");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try {
			seq = obj.getInt("seq");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSurvey() {
		return survey;
	}

	public void setSurvey(String survey) {
		this.survey = survey;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Integer getRating() {
		return rating;
	}

	public void setRating(Integer rating) {
		this.rating = rating;
	}
}
