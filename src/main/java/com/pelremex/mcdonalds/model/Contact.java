/*
 * Holds one restaurant read from a JSON object. setValuesFromJSON fills the name, address, city,
 * working hours, a GeoPoint in microdegrees, the phone list and the boolean filter map.
 * calculateDistance later fills the distance from a given position. getFilters returns the
 * object's own map, not a copy.
 */
package com.pelremex.mcdonalds.model;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A restaurant of restaurant.json.
 */
public class Contact extends Data {

	private String name;

	private String address;

	private long cityID;

	private String workingHours;

	private ArrayList<String> phones = new ArrayList<String>();

	private HashMap<String, Boolean> filters = new HashMap<String, Boolean>();

	private GeoPoint point;

	/**
	 * In km, 0 until calculateDistance runs.
	 */
	private double distance;

	@Override
	public void setValuesFromJSON(JSONObject object) throws JSONException {
		super.setValuesFromJSON(object);

		// The id comes from restaurantID and replaces any "id" value the base class already read.
		setId(object.getLong("restaurantID"));
		name = object.getString("restaurantName");
		address = object.getString("address");
		cityID = object.getLong("cityID");
		workingHours = object.getString("workingHours");
		// GeoPoint takes whole microdegrees, so a latitude of 50.4501 becomes 50450100; the cast
		// drops anything past the sixth decimal.
		point = new GeoPoint((int) (object.getDouble("latitude") * 1E6),
				(int) (object.getDouble("longitude") * 1E6));

		// Phones are appended to the list created with the object, so each call adds to whatever
		// an earlier call left.
		JSONArray phonesJson = object.getJSONArray("phones");
		for (int i = 0; i < phonesJson.length(); i++) {
			phones.add(phonesJson.getString(i));
		}

		JSONObject filtersJson = object.getJSONObject("filters");
		Iterator<String> keys = filtersJson.keys();
		// Every key under filters becomes a map entry holding that key's boolean value.
		while (keys.hasNext()) {
			String key = keys.next();
			filters.put(key, filtersJson.getBoolean(key));
		}
	}

	/**
	 * Location.distanceBetween writes metres into results[0], and dividing by 1000 stores
	 * kilometres; 640 m becomes 0.64.
	 */
	public void calculateDistance(double latitude, double longitude) {
		float[] results = new float[1];
		// The stored microdegree point is turned back into degrees by dividing by 1E6.
		Location.distanceBetween(latitude, longitude, point.getLatitudeE6() / 1E6,
				point.getLongitudeE6() / 1E6, results);
		distance = results[0] / 1000.0;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public long getCityID() {
		return cityID;
	}

	public String getWorkingHours() {
		return workingHours;
	}

	public int getPhonesCount() {
		return phones.size();
	}

	public String getPhone(int index) {
		return phones.get(index);
	}

	public HashMap<String, Boolean> getFilters() {
		return filters;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public double getDistance() {
		return distance;
	}

}
