/*
 * Looks up a dish's prices in prices.json, a local-only file keyed by dish id. Each value is an
 * object that maps numeric keys to price strings.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;

import com.pelremex.mcdonalds.model.Category;
import com.pelremex.mcdonalds.model.Dish;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PricesManager extends DataManager<Category> {

	public PricesManager(Context context) {
		super("prices.json", context, false, "");

		// The DataManager constructor has already loaded the file, so it is read twice during
		// construction.
		try {
			loadData();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Example: the entry {"3":"99"} under the dish's id yields the map {3L:"99"}. A missing dish
	 * id throws JSONException and an empty map is returned.
	 */
	public HashMap<Long, String> getItem(Dish dish) {
		HashMap<Long, String> prices = new HashMap<Long, String>();
		try {
			JSONObject jsonPrices;

			if (getJson() == null) {
				loadData();
			}

			jsonPrices = getJson().getJSONObject(dish.getId() + "");

			Iterator<String> keys = jsonPrices.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				prices.put(Long.valueOf(key), jsonPrices.getString(key));
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return prices;

	}
}
