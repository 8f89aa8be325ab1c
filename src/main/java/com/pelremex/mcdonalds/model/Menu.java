/*
 * Parses a menu from JSON. The base class reads an optional id, menuName gives the name, and each
 * object in the categories array becomes a Category parsed by its own setValuesFromJSON.
 */
package com.pelremex.mcdonalds.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A menu of menues.json with its categories.
 */
public class Menu extends Data {

	private String name;

	private ArrayList<Category> categories = new ArrayList<Category>();

	@Override
	public void setValuesFromJSON(JSONObject object) throws JSONException {
		super.setValuesFromJSON(object);

		name = object.getString("menuName");

		JSONArray array = object.getJSONArray("categories");
		// Categories are appended in array order to the list created with the object.
		for (int i = 0; i < array.length(); i++) {
			Category category = new Category();
			category.setValuesFromJSON(array.getJSONObject(i));
			categories.add(category);
		}
	}

	public String getName() {
		return name;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

}
