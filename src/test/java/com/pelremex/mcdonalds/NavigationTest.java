/*
 * Drives MainActivity's navigation under Robolectric. It covers the side drawer opening and
 * closing by button and by Back, a side bar entry replacing the content and moving the arrow
 * marker, Back finishing only on top-level screens, and handleAction opening the right screen for
 * each action type. The helpers advance the main looper by fixed times and step the drawer's
 * scroll so its movement completes before the assertions.
 */
package com.pelremex.mcdonalds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelremex.mcdonalds.contacts.SingleContactFragment;
import com.pelremex.mcdonalds.dishes.AboutDishFragment;
import com.pelremex.mcdonalds.dishes.DishFragment;
import com.pelremex.mcdonalds.dishes.MenuesFragment;
import com.pelremex.mcdonalds.news.SingleNewsFragment;
import com.pelremex.mcdonalds.slider.WebFragment;
import com.ralnotra.ua.R;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// runs the drawer's animation frames, which Robolectric does not draw
	static void settle(MainActivity a) {
		// Twenty rounds of 50 ms give the drawer a full second; each computeScroll moves it one
		// step further.
		for (int k = 0; k < 20; k++) {
			idle(50);
			a.drawer.computeScroll();
		}
	}

	static Fragment content(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	static boolean back(MainActivity a) {
		// Back is sent through onKeyDown, whose return value says whether the activity consumed
		// the key.
		return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void drawerOpensClosesAndEntryReplacesContent() {
		MainActivity a = MainActivityTest.start();
		View nav = a.findViewById(R.id.navigation_button);
		// The closed drawer is scrolled past the side bar, so its scroll is positive; an open
		// drawer is at 0.
		int closed = a.drawer.getScrollX();
		assertTrue(closed > 0);
		nav.performClick();
		settle(a);
		assertEquals(0, a.drawer.getScrollX());
		assertTrue(back(a)); // Back with the drawer open closes it
		settle(a);
		assertEquals(closed, a.drawer.getScrollX());
		assertFalse(a.isFinishing());

		nav.performClick();
		settle(a);
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// Tapping the second entry shows MenuesFragment, makes that row's arrow visible, hides the
		// first row's arrow and closes the drawer.
		list.performItemClick(list.getChildAt(1), 1, 1);
		settle(a);
		assertTrue(content(a) instanceof MenuesFragment);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.arrow_image).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.arrow_image).getVisibility());
		assertEquals(closed, a.drawer.getScrollX());
	}

	@Test
	public void backFinishesOnlyOnTopLevelScreens() {
		MainActivity a = MainActivityTest.start();
		// A single news screen is not top level, so Back leaves the activity running.
		// MenuesFragment shown through changeFragment with false is top level, so Back finishes
		// the activity.
		a.changeFragment(new SingleNewsFragment(Statics.newsManager.getItem(1)));
		idle(100);
		back(a);
		assertFalse(a.isFinishing());
		a.changeFragment(new MenuesFragment(), false);
		idle(100);
		back(a);
		assertTrue(a.isFinishing());
	}

	static void act(MainActivity a, int type, long id, Class<?> shown) {
		// Runs the action with a fixed URL, lets 200 ms pass, then checks the class of the content
		// fragment.
		a.handleAction(type, id, "http://server.example/page");
		idle(200);
		assertTrue(shown.isInstance(content(a)));
	}

	@Test
	public void handleActionOpensEachType() {
		MainActivity a = MainActivityTest.start();
		// Type 0 starts a VIEW intent for the URL instead of changing the content.
		a.handleAction(0, 0, "http://server.example/promo");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://server.example/promo", i.getDataString());

		act(a, 1, 0, WebFragment.class);
		act(a, 2, 12, SingleNewsFragment.class);
		assertEquals(Statics.newsManager.getItem(12).getTitle(), ((TextView) a.findViewById(R.id.title)).getText().toString());
		// For type 3 the id picks the screen: 100 opens DishFragment and 102 opens
		// AboutDishFragment.
		act(a, 3, 100, DishFragment.class);
		act(a, 3, 102, AboutDishFragment.class);
		act(a, 4, 201, SingleContactFragment.class);
	}
}
