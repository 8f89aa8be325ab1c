/*
 * City parsed from JSON: after the base class reads its fields, the id comes from "cityID" and the
 * name from "cityName".
 */
package com.pelremex.mcdonalds.model;

import org.json.JSONException;
import org.json.JSONObject;

public class City extends Data {

	private String name;

	@Override
	public void setValuesFromJSON(JSONObject object) throws JSONException {
		super.setValuesFromJSON(object);

		setId(object.getLong("cityID"));
		setName(object.getString("cityName"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
