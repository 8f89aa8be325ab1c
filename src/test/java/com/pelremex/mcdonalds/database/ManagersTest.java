/*
 * Checks the contacts and cities managers against the data that MainActivity loads into Statics at
 * setup. Filtering keeps the contacts of the selected city that have every feature mapped to true,
 * and a false entry adds no condition. City init takes the id saved under "city" in the "main"
 * preferences, or 49 when that id matches no city.
 */
package com.pelremex.mcdonalds.database;

import static org.junit.Assert.*;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

	/**
	 * Joins the ids in list order with single spaces, so an empty list gives "".
	 */
	static String ids(ArrayList<Contact> contacts) {
		String s = "";
		for (Contact c : contacts) s += c.getId() + " ";
		return s.trim();
	}

	@Test
	public void filteredItemsKeepSelectedCityAndTrueFeatures() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ContactsManager m = Statics.contactsManager;
		HashMap<String, Boolean> f = new HashMap<String, Boolean>();
		f.put("wifi", false);
		f.put("mcDrive", false);
		assertEquals("101 102 103", ids(m.getFilteredItems(f)));
		f.put("wifi", true);
		assertEquals("101 102", ids(m.getFilteredItems(f)));
		f.put("mcExpress", true);
		assertEquals("102", ids(m.getFilteredItems(f)));
		// getAllItems ignores both the filter and the city.
		assertEquals(5, m.getAllItems().size());
		Statics.citiesManager.setSelectedCity(Statics.citiesManager.getById(50));
		f.put("wifi", false);
		assertEquals("202", ids(m.getFilteredItems(f)));
	}

	@Test
	public void initSelectsSavedCityElseFallsBackTo49() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each pair is a saved id and the selection expected from it; 77 matches no city.
		long[][] cases = { { 50, 50 }, { 77, 49 } };
		for (long[] c : cases) {
			a.getSharedPreferences("main", 0).edit().putLong("city", c[0]).commit();
			CitiesManager m = new CitiesManager(a);
			m.init();
			assertEquals(c[1], m.getSelected());
			assertSame(m.getSelectedCity(), m.getById(c[1]));
		}
	}
}
