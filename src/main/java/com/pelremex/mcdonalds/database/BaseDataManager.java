/*
 * Turns a manager's loaded JSON into model items. Each value in the "data" object becomes one item
 * through the subclass's generateFromJson.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDataManager<Item> extends DataManager<Item> {
	public BaseDataManager(String filename, Context context,
			boolean fromServer, String id) {
		super(filename, context, fromServer, id);
	}

	/**
	 * Builds a new list on each call, loading from file first if no JSON is held. Items follow the
	 * key iteration order of the "data" object. A JSON or read failure stops the loop, and the
	 * items built so far are returned.
	 */
	public ArrayList<Item> getAllItems() {

		ArrayList<Item> items = new ArrayList<Item>();
		try {
			if (getJson() == null) {
				loadData();
			}

			JSONObject obj = getJson().getJSONObject("data");

			Iterator<String> iter = obj.keys();

			items.clear();
			while (iter.hasNext()) {
				String s = iter.next();
				items.add(generateFromJson(obj.getJSONObject(s)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;

	}

	public abstract Item generateFromJson(JSONObject obj) throws JSONException;
}
