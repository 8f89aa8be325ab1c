/*
 * Starts MainActivity under Robolectric and checks its first screen: the side bar entries, the
 * selected city and its label, and the slider in the content area.
 */
package com.pelremex.mcdonalds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelremex.mcdonalds.slider.Slider;
import com.ralnotra.ua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		// setup takes the activity through its start-up lifecycle. Idling the main looper then
		// runs any work posted during start-up before the assertions read the views.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void startShowsSideBarCityAndSlider() {
		MainActivity activity = start();

		ListView entries = (ListView) activity.findViewById(android.R.id.list);
		// The side bar shows six entries, and 49 is the city selected at start with the test data.
		assertEquals(6, entries.getAdapter().getCount());
		assertEquals(49, Statics.citiesManager.getSelected());
		assertEquals(Statics.citiesManager.getSelectedCity().getName(),
				((TextView) activity.findViewById(R.id.city_selected)).getText().toString());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Slider);
	}
}
