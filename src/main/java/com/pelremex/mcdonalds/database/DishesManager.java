/*
 * Serves dish details from dishes.json, taken from the saved file or the asset and never requested
 * from the server, since fromServer is false. The file is one object keyed by dish id, and each
 * value holds both the summary fields and the full fields of one dish.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;
import android.util.Log;

import com.pelremex.mcdonalds.model.Category;
import com.pelremex.mcdonalds.model.Dish;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DishesManager extends DataManager<Category> {

	public DishesManager(Context context) {
		super("dishes.json", context, false, "");
	}

	/**
	 * Fills the given dish in place from the entry under its id and returns it. Returns null when
	 * the id has no entry or loading fails.
	 */
	public Dish getItem(Dish dish) {
		try {
			if (getJson() == null) {
				loadData();
			}
			Log.i("dish", dish.getId() + "");
			dish.setFullDataFromJSON(getJson().getJSONObject(dish.getId() + ""));

			return dish;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<Dish> getAllItems() {

		ArrayList<Dish> items = new ArrayList<Dish>();
		try {
			if (getJson() == null) {
				loadData();
			}

			JSONObject obj = getJson();

			Iterator<String> iter = obj.keys();

			items.clear();
			while (iter.hasNext()) {
				String s = iter.next();
				JSONObject js = obj.getJSONObject(s);
				Dish dish = new Dish();
				// Each key becomes the dish id, so every key must parse as a long; a
				// NumberFormatException is not caught by these handlers.
				dish.setId(Long.valueOf(s));
				dish.setValuesFromJSON(js);
				dish.setFullDataFromJSON(js);
				items.add(dish);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;

	}
}
