/*
 * Program entry parsed from JSON with an id, title and description; it has no images, so every
 * image address getter returns null.
 */
package com.pelremex.mcdonalds.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Programm extends SimpleData {

	@Override
	public void setValuesFromJSON(JSONObject object) throws JSONException {
		super.setValuesFromJSON(object);

		setId(object.getLong("scriptID"));
		setTitle(object.getString("scriptTitle"));
		setDescription(object.getString("description"));
	}

	@Override
	public String getListImageAssetsURL() {
		return null;
	}

	@Override
	public String getFullImageAssetsURL() {
		return null;
	}

	@Override
	public String getListImageLocalURL() {
		return null;
	}

	@Override
	public String getFullImageLocalURL() {
		return null;
	}

	@Override
	public String getListImageURL() {
		return null;
	}

	@Override
	public String getFullImageURL() {
		return null;
	}

}
