/*
 * Holds one survey answer as a mutable bean with a code, the question's code, a sender and an
 * integer rate. toJSONObject turns it into a JSON object keyed "code", "question", "from" and
 * "rate".
 */
package my.com.gi.survey.domain;

import org.json.JSONObject;

/**
 * One rating given to a survey question. question holds the question's code.
 */
public class Answered {
	private String code;
	private String question;
	private String from;
	private int rate;

	public Answered() {
		super();
	}

	/**
	 * org.json drops a key whose value is null, so unset string fields are absent from the object
	 * rather than JSON null; rate is always written and is 0 if it was never set.
	 */
	public JSONObject toJSONObject() throws Exception {
		JSONObject object = new JSONObject();
		object.put("code", code);
		object.put("question", question);
		object.put("from", from);
		object.put("rate", rate);
		return object;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
