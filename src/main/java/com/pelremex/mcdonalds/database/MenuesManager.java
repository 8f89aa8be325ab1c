/*
 * Reads menus from menues.json, whose "data" is an array rather than the keyed object
 * BaseDataManager expects. getAllItems is therefore replaced with an index loop that keeps array
 * order. update() is overridden so that the server response goes to a MenuesUpdater.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;

import com.pelremex.mcdonalds.dataupdater.MenuesUpdater;
import com.pelremex.mcdonalds.model.Menu;
import com.pelremex.mcdonalds.request.Request;
import com.pelremex.mcdonalds.request.RequestManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuesManager extends BaseDataManager<Menu> {

	public MenuesManager(Context context) {
		super("menues.json", context, true, "");
	}

	@Override
	public ArrayList<Menu> getAllItems() {
		ArrayList<Menu> items = new ArrayList<Menu>();
		try {
			if (getJson() == null) {
				loadData();
			}

			JSONArray array = getJson().getJSONArray("data");

			items.clear();
			for (int i = 0, size = array.length(); i < size; i++) {

				JSONObject menuJson = array.getJSONObject(i);
				items.add(generateFromJson(menuJson));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Runs from the DataManager constructor through loadData, because fromServer is true here.
	 */
	@Override
	public void update() {
		Request request = new Request(fileName + "?device=android&timestamp="
				+ 0);
		if (getJson() == null) {
			generateNewJSON();
		}
		request.setListener(new MenuesUpdater(this, 0L));
		setUpdated(UPDATING);
		RequestManager.addToQueue(request);
	}

	@Override
	public Menu generateFromJson(JSONObject json) throws JSONException {
		Menu menu = new Menu();
		menu.setValuesFromJSON(json);
		return menu;
	}
}
