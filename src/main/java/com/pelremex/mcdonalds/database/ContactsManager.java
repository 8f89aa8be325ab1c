/*
 * Supplies restaurant contacts from restaurant.json and caches them in one list after the first
 * read. getFilteredItems narrows that list to the city selected in CitiesManager and to the
 * filters switched on by the caller. sortByDistance reorders the cached list in place, which also
 * changes the order of later filtered results.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;

import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsManager extends BaseDataManager<Contact> {

	private final String TAG = "ContactsManager";
	ArrayList<Contact> fullContacts;

	public ContactsManager(Context context) {
		super("restaurant.json", context, true, "restaurantID");
	}

	@Override
	public Contact generateFromJson(JSONObject json) throws JSONException {
		Contact contact = new Contact();
		contact.setValuesFromJSON(json);
		return contact;
	}

	@Override
	public ArrayList<Contact> getAllItems() {
		if (fullContacts == null) {
			fullContacts = super.getAllItems();
		}
		return fullContacts;
	}

	/**
	 * Works on a copy, so removals leave the cache intact. A filter acts only when its value is
	 * true: a contact that has the key set to false is dropped, and a contact without the key is
	 * kept. Example: filters {wifi:true} remove a contact with wifi:false and keep one with no
	 * wifi entry.
	 */
	public ArrayList<Contact> getFilteredItems(HashMap<String, Boolean> filters) { // фильтруем
																					// хешом
																					// массив
																					// контактов
		if (fullContacts == null) {
			fullContacts = getAllItems();
		}

		ArrayList<Contact> filtered = new ArrayList<Contact>(fullContacts);

		for (Contact contact : fullContacts) {

			// With no city selected, getSelected returns -1, so only contacts whose city id is -1
			// would remain.
			if (contact.getCityID() != Statics.citiesManager.getSelected()){
				filtered.remove(contact);
				continue;
			}
			
			Iterator<String> iter = filters.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				boolean filterValue = filters.get(key);
				if (filterValue) {
					if (contact.getFilters().get(key) != null && contact.getFilters().get(key).booleanValue() != filterValue) {
						filtered.remove(contact);
					}
				}
			}
		}

		return filtered;
	}

	public Contact getItem(long id) {
		ArrayList<Contact> contacts = getAllItems();

		Contact n = null;
		for (Contact ne : contacts) {
			if (ne.getId() == id) {
				n = ne;
				break;
			}
		}
		return n;

	}

	public void sortByDistance() {
		// Ascending order, nearest first, applied to the same list that getAllItems returns.
		Collections.sort(fullContacts, new CustomComparator());
	}

	public class CustomComparator implements Comparator<Contact> {

		@Override
		public int compare(Contact o1, Contact o2) {
			return Double.compare(o1.getDistance(), o2.getDistance());
		}
	}

}
