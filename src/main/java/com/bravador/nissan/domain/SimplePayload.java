/*
 * Parses a JSON string for one flag, apiVersionValid. Unparseable input is logged, and a missing
 * or non-boolean flag is ignored; both cases leave the field null.
 */
package com.bravador.nissan.domain;

import android.util.Log;

import org.json.JSONObject;

public class SimplePayload {

	private Boolean apiVersionValid;

	public SimplePayload() {

	}

	public SimplePayload(String jsonresult) {
		JSONObject object;
		try {
			object = new JSONObject(jsonresult);
		} catch (Exception e) {
			Log.e("NGY", e.toString());
			e.printStackTrace();
			return;
		}
		try {
			this.apiVersionValid = object.getBoolean("apiVersionValid");
		} catch (Exception e) {

		}

	}

	public Boolean getApiVersionValid() {
		// A null flag, whether from failed parsing or no value, reads as false.
		return apiVersionValid == null ? false : apiVersionValid;
	}

	public void setApiVersionValid(Boolean apiVersionValid) {
		this.apiVersionValid = apiVersionValid;
	}

}
