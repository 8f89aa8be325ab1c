/*
 * Holds the city list and the user's selected city. The list is built once from cities.json and
 * reused, so getById, the selected city and the closest city refer to the same instances. The
 * selection is saved under the "city" key of the "main" preferences. init() must run before
 * setSelectedCity, because init() is where the preferences handle is created. findClosestCity
 * takes a city id, finds the match and passes it to the registered CityFragment.
 */
package com.pelremex.mcdonalds.database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.city.CityFragment;
import com.pelremex.mcdonalds.model.City;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CitiesManager extends BaseDataManager<City> {

	ArrayList<City> cities;

	CityFragment listener;
	boolean defining = false;

	SharedPreferences mPreferences;

	private City selected;
	City closest;

	public CitiesManager(Context context) {
		super("cities.json", context, true, "cityID");
		// The DataManager constructor has already loaded the JSON by this point. This call fills
		// the cities field once, and later getAllItems calls return the same list.
		cities = getAllItems();
		Statics.distanceManager.startLocationDetector();
	}

	public void init() {

		mPreferences = getContext().getSharedPreferences("main", Context.MODE_PRIVATE);

		// Defaults to id 49 when nothing has been stored yet.
		long cityID = mPreferences.getLong("city", 49);

		for (City city : cities) {
			if (city.getId() == cityID) {
				setSelectedCity(city);
				break;
			}
		}

		// Reached when the stored id matches no city in the list. If 49 is not present either,
		// selected stays null and getSelected keeps returning -1.
		if (getSelected() == -1) {
			// can't find selected city, fall back to the default one
			cityID = 49;

			for (City city : cities) {
				if (city.getId() == cityID) {
					setSelectedCity(city);
					break;
				}
			}
		}

	}

	/**
	 * One list for every caller, so the selected and closest cities are instances it holds.
	 */
	@Override
	public ArrayList<City> getAllItems() {
		if (cities == null) {
			cities = super.getAllItems();
		}
		return cities;
	}

	@Override
	public City generateFromJson(JSONObject json) throws JSONException {
		City city = new City();
		city.setValuesFromJSON(json);
		return city;
	}

	public City getById(long id) {
		City city = null;
		for (City n : cities) {
			if (n.getId() == id) {
				city = n;
				break;
			}
		}
		return city;

	}

	/**
	 * city must be non-null, and init() must already have run, since mPreferences is assigned only
	 * there. commit writes synchronously, so the id is stored before MainActivity refreshes the
	 * selected city name.
	 */
	public void setSelectedCity(City city) {
		selected = city;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong("city", city.getId());
		editor.commit();
		if (getContext() instanceof MainActivity) {
			((MainActivity) getContext()).setSelectedCityName();
		}
	}

	/**
	 * Registers the fragment that findClosestCity notifies, then starts the location detector
	 * unless defining is true.
	 */
	public void defineCity(CityFragment listener, Activity activity) {
		this.listener = listener;
		if (!defining) {
			Statics.distanceManager.startLocationDetector();
		}
	}

	/**
	 * There is no break, so with duplicate ids the last match wins. If nothing matches, closest
	 * keeps its previous value (null at first), and that value is what the listener receives.
	 */
	public void findClosestCity(long cityID) {
		for (City city : cities) {
			if (city.getId() == cityID) {
				closest = city;
			}
		}
		if (listener != null) {
			listener.setClosestCity(closest);
		}
	}

	/**
	 * -1 means no selection; init uses it to detect that the stored id was not found.
	 */
	public long getSelected() {
		return (selected != null) ? selected.getId() : -1;
	}

	public City getSelectedCity() {
		return selected;
	}

}
