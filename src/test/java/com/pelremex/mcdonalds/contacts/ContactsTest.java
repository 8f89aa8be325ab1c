/*
 * Checks the restaurant screens on the test data: the contacts map, list and filter dialog for the
 * selected city; sorting by distance after the first location fix; and the single restaurant
 * screen with its data rows, dialing, mail, expandable map and route. Helpers open either screen,
 * simulate a GPS fix, and read markers as the children of the map view's first child.
 */
package com.pelremex.mcdonalds.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Contact;
import com.ralnotra.ua.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity start(long contact) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// A contact of 0 opens the contacts list screen; any other value opens that restaurant.
		a.changeFragment(contact == 0 ? new ContactsFragment(a)
				: new SingleContactFragment(Statics.contactsManager.getItem(contact)));
		idle();
		return a;
	}

	public static void fix(double lat, double lng) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Delivers the location through the shadow of the app's location manager, then runs the
		// listeners it triggers.
		shadowOf(Statics.distanceManager.locationManager).simulateLocation(l);
		idle();
	}

	static ViewGroup markers(View parent, int map) {
		return (ViewGroup) ((ViewGroup) parent.findViewById(map)).getChildAt(0);
	}

	static ListView list(MainActivity a) {
		return (ListView) a.findViewById(R.id.contact_list).findViewById(android.R.id.list);
	}

	@Test
	public void mapListAndFilterShowCityRestaurants() {
		MainActivity a = start(0);
		ViewGroup rows = markers(a.getWindow().getDecorView(), R.id.mainMap);
		// The city has three restaurants, giving three markers and three list rows. Marker text
		// starts with the matching contact's name, so markers follow the order of getContacts.
		assertEquals(3, rows.getChildCount());
		assertEquals(3, list(a).getAdapter().getCount());
		ContactsFragment c = (ContactsFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(((TextView) rows.getChildAt(1)).getText().toString().startsWith(c.getContacts().get(1).getName()));
		LatLng cam = ((MapView) a.findViewById(R.id.mainMap)).getMap().getCameraPosition().target;
		// The camera centres on the mean of the three positions; latitude (50.4501 + 50.462 +
		// 50.44) / 3 ≈ 50.4507.
		assertEquals((50.4501 + 50.462 + 50.44) / 3, cam.latitude, 1e-5);
		assertEquals((30.5234 + 30.501 + 30.489) / 3, cam.longitude, 1e-5);

		// filter dialog: tick mcDrive and wifi, submit: only 101 has both
		a.findViewById(R.id.main_second_button).performClick();
		idle();
		View d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		ListView fl = (ListView) d.findViewById(android.R.id.list);
		// The dialog lists six filters; getView builds fresh row views so the first two can be
		// clicked and ticked.
		assertEquals(6, fl.getAdapter().getCount());
		for (int i = 0; i < 2; i++)
			fl.performItemClick(fl.getAdapter().getView(i, null, fl), i, 0);
		d.findViewById(R.id.contacts_dialog_submit).performClick();
		idle();
		rows = markers(a.getWindow().getDecorView(), R.id.mainMap);
		// Only restaurant 101 has both filters, leaving one marker and one row. Tapping that
		// marker opens restaurant 101.
		assertEquals(1, rows.getChildCount());
		assertEquals(1, list(a).getAdapter().getCount());

		rows.getChildAt(0).performClick();
		idle();
		Fragment s = a.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(101, ((SingleContactFragment) s).contact.getId());
	}

	@Test
	public void firstFixSortsByDistanceAndFillsRows() {
		MainActivity a = start(0);
		ContactsFragment c = (ContactsFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
		// Clicks the toggle's second child before the first fix arrives.
		c.toggle.getChildAt(1).performClick();
		idle();
		// A fix at 50.44, 30.48 puts restaurant 103 first at about 0.64 km, and every item follows
		// in ascending distance.
		fix(50.44, 30.48);
		ArrayList<Contact> all = Statics.contactsManager.getAllItems();
		assertEquals(103, all.get(0).getId());
		assertEquals(0.64, all.get(0).getDistance(), 0.02);
		for (int i = 1; i < all.size(); i++)
			assertTrue(all.get(i - 1).getDistance() <= all.get(i).getDistance());
		ListView list = list(a);
		assertTrue(list.getChildCount() > 1);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Each row shows its distance with two decimals followed by the platform line
			// separator from %n, for example 0.64 and a line break, and the km label is visible.
			assertEquals(String.format("%.2f%n", c.getContacts().get(i).getDistance()),
					((TextView) row.findViewById(R.id.list_item_distance)).getText().toString());
			assertEquals(View.VISIBLE, row.findViewById(R.id.km).getVisibility());
		}
	}

	@Test
	public void singleContactShowsDataDialsMailsExpandsAndRoutes() {
		MainActivity a = start(101);
		SingleContactFragment f = (SingleContactFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
		View v = f.getView();
		ListView data = (ListView) v.findViewById(android.R.id.list);
		// There are four data rows. The address row holds the city and street, the hours row holds
		// the opening hours, and tapping the phone row dials the number. The fourth row has no
		// click listener.
		assertEquals(4, data.getAdapter().getCount());
		View first = data.getAdapter().getView(0, null, data);
		assertTrue(((TextView) first.findViewById(R.id.text)).getText().toString().contains("Northbridge, Central Street 1"));
		View hours = data.getAdapter().getView(1, null, data);
		assertTrue(((TextView) hours.findViewById(R.id.text)).getText().toString().contains("08:00 - 23:00"));
		data.getAdapter().getView(2, null, data).findViewById(R.id.text).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+000 44 100 0101", dial.getData().toString());
		assertFalse(data.getAdapter().getView(3, null, data).findViewById(R.id.text).hasOnClickListeners());
		// The specials grid holds five items.
		assertEquals(5, ((android.widget.GridView) v.findViewById(R.id.contact_specials)).getAdapter().getCount());

		v.findViewById(R.id.send_email).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity();
		// The mail button starts a chooser whose EXTRA_INTENT is the SEND intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// The single map has one marker, and the camera sits on the restaurant's latitude,
		// 50.4501.
		assertEquals(1, markers(v, R.id.contactMap).getChildCount());
		LatLng cam = ((MapView) v.findViewById(R.id.contactMap)).getMap().getCameraPosition().target;
		assertEquals(50.4501, cam.latitude, 1e-5);

		View button = v.findViewById(R.id.map_button);
		// The first click starts a DropDownAnim on the map container and locks the scroll view, so
		// it refuses a down event. The second click sets the button width to MATCH_PARENT and lets
		// the scroll view take touches again.
		button.performClick();
		assertTrue(v.findViewById(R.id.contact_map).getAnimation() instanceof DropDownAnim);
		assertFalse(f.scroll.onTouchEvent(down()));
		button.performClick();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, button.getLayoutParams().width);
		assertTrue(f.scroll.onTouchEvent(down()));

		View route = a.findViewById(R.id.main_second_button);
		// Without a fix the route button shows a toast and starts nothing. After a fix it opens a
		// VIEW intent with saddr from the fix and daddr from the restaurant.
		route.performClick();
		assertNotNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		fix(50.44, 30.48);
		route.performClick();
		Intent go = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		assertTrue(go.getDataString().endsWith("saddr=50.44,30.48&daddr=50.4501,30.5234"));
	}

	static MotionEvent down() {
		long t = SystemClock.uptimeMillis();
		// A down event at (1, 1) with no meta state, whose down time and event time are both now.
		return MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
	}
}
