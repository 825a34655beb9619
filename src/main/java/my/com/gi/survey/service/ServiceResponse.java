package my.com.gi.survey.service;

/**
 * Outcome of a survey service call: a message (null or "ok" on success, "ERROR..." on failure)
 * and the payload.
 */
public class ServiceResponse {

	private String message;
	private Object obj;

	public ServiceResponse(String message, Object obj) {
		this.message = message;
		this.obj = obj;
	}

	public String getMessage() {
		return message;
	}

	public Object getObj() {
		return obj;
	}
}
