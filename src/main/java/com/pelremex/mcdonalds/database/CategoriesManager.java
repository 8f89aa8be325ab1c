package com.pelremex.mcdonalds.database;

import android.content.Context;

import com.pelremex.mcdonalds.model.Category;

import java.io.IOException;

import org.json.JSONException;

/**
 * Not asked of the server; MenuesUpdater writes its file. Root keys are category ids written as
 * strings, each holding the array of its dishes.
 */
public class CategoriesManager extends DataManager<Category> {

	public CategoriesManager(Context context) {
		super("categories.json", context, false, "");
	}

	/**
	 * Gives the category its dishes. A missing id leaves the category as it was and returns null.
	 */
	public Category getItem(Category category) {
		try {
			if (getJson() == null) {
				loadData();
			}
			category.setDishesFromJSON(getJson().getJSONArray(category.getId() + ""));

			return category;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
