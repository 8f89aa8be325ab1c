/*
 * Checks the city list. The row of the selected city is marked, and a simulated location marks the
 * closest city. A tap selects a city, saves it as "city" in the "main" preferences, scrolls the
 * drawer back to the side bar and updates the label. A tap followed at once by Back still saves
 * the tapped city.
 */
package com.pelremex.mcdonalds.city;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.ralnotra.ua.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True when the view with this id inside the given row is visible.
	 */
	static boolean shown(ListView list, int row, int id) {
		return list.getChildAt(row).findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listMarksSelectedAndClosestAndTapSelects() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		View drawer = a.findViewById(R.id.scroll);
		a.findViewById(R.id.city).performClick();
		idle();
		CityFragment f = (CityFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
		ListView list = f.list;
		// The test data has two cities: row 0 is the selected 49 and row 1 is Riverton.
		assertEquals(2, list.getChildCount());
		assertEquals("Riverton", ((TextView) list.getChildAt(1).findViewById(R.id.list_item_name)).getText().toString());
		assertTrue(shown(list, 0, R.id.list_item_selected));
		assertFalse(shown(list, 1, R.id.list_item_selected));

		Location l = new Location("gps");
		l.setLatitude(50.26);
		l.setLongitude(28.66);
		// This position is closest to Riverton, so only its row shows the map marker.
		shadowOf(Statics.distanceManager.locationManager).simulateLocation(l);
		idle();
		assertTrue(shown(list, 1, R.id.list_item_map));
		assertFalse(shown(list, 0, R.id.list_item_map));

		list.performItemClick(list.getChildAt(1), 1, 0);
		// Two seconds cover the delayed handling of the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the tap moves the drawer back to the side bar, which shows the new city
		drawer.computeScroll();
		assertEquals(0, drawer.getScrollX());
		assertTrue(shown(list, 1, R.id.list_item_selected));
		assertFalse(shown(list, 0, R.id.list_item_selected));
		// Riverton is saved as city 50.
		assertEquals(50, a.getSharedPreferences("main", 0).getLong("city", 0));
		assertEquals("Riverton", ((TextView) a.findViewById(R.id.city_selected)).getText().toString());

		// a tap, then Back within the half second: the late return finds the list gone
		a.findViewById(R.id.city).performClick();
		idle();
		list = ((CityFragment) a.getSupportFragmentManager().findFragmentById(R.id.content)).list;
		// Row 0 is city 49, tapped just before Back removes the list.
		list.performItemClick(list.getChildAt(0), 0, 0);
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The tapped city 49 is saved even though the list was gone when the delayed handling ran.
		assertEquals(49, a.getSharedPreferences("main", 0).getLong("city", 0));
	}
}
