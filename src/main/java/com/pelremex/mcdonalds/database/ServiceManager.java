/*
 * Provides service entries from service.json, refreshed from the server. They are built through
 * BaseDataManager, so each call parses the JSON into new objects. getItem scans one such list for
 * a matching id and returns null when none matches.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;

import com.pelremex.mcdonalds.model.News;
import com.pelremex.mcdonalds.model.Service;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManager extends BaseDataManager<Service> {

	public ServiceManager(Context context) {
		super("service.json", context, true, "serviceID");
	}

	@Override
	public Service generateFromJson(JSONObject json) throws JSONException {
		Service service = new Service();
		service.setValuesFromJSON(json);
		return service;
	}

	public ArrayList<Service> getAll() {
		return getAllItems();
	}

	public Service getItem(long id) {
		ArrayList<Service> services = getAllItems();

		Service n = null;
		for (Service ne : services) {
			if (ne.getId() == id) {
				n = ne;
				break;
			}
		}
		return n;

	}

	/**
	 * Orders News items by dateTime, newest first, by comparing the second argument against the
	 * first.
	 */
	public class CustomComparator implements Comparator<News> {

		@Override
		public int compare(News o1, News o2) {
			return Double.compare(o2.dateTime, o1.dateTime);
		}
	}

}
