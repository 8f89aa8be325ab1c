package com.pelremex.mcdonalds.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every model. Subclasses set their own id after calling setValuesFromJSON.
 */
public class Data {

	private long id;

	public void setValuesFromJSON(JSONObject object) throws JSONException {
		if (object.has("id")) {
			setId(object.getLong("id"));
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
