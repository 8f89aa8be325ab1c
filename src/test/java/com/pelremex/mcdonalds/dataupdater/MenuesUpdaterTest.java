/*
 * Feeds one menus answer to MenuesUpdater from a worker thread and checks what it rebuilds. A
 * newer timestamp replaces the menus in memory and saves the categories, dishes and prices files,
 * with the prices merged into the existing ones, and a second activity start reads those files
 * back. An equal timestamp leaves the status UPDATED and writes no menues.json.
 */
package com.pelremex.mcdonalds.dataupdater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Category;
import com.pelremex.mcdonalds.model.Dish;

import java.io.FileNotFoundException;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuesUpdaterTest {

	/**
	 * Category 12 gets dish 106 and category 10 is dropped; dish 106 costs 9.00 itself but 70.00
	 * in city 49. Single quotes are swapped for double quotes before use.
	 */
	static final String ANSWER = "{'timestamp':2,'menues':[{'menuName':'New','categories':"
			+ "[{'categoryID':12,'categoryName':'Pies','ImgUrl':'u'}]}],'categories':{'updateItems':"
			+ "{'10':[],'12':[{'id':106,'dishName':'Pie'}]},'dropItems':[10]},'dishes':{'updateItems':"
			+ "{'106':{'dishName':'Pie','about':{'description':'Hot','consist':'c','price':'9.00'},"
			+ "'fullDescr':false}}},'pricesByCity':{'updateItems':{'106':{'49':'70.00'}}}}";

	static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Hands the answer over on a worker thread, as RequestManager does. */
	static void feed(final MenuesUpdater updater) throws Exception {
		// join waits at most 5 s; the idle afterwards runs what the updater posted to the main
		// looper.
		Thread t = new Thread(() -> updater.onResultRecieved(ANSWER.replace('\'', '"'), null));
		t.start();
		t.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static JSONObject saved(Activity a, String file) throws Exception {
		// The \A delimiter makes the whole file one token.
		return new JSONObject(new Scanner(a.openFileInput(file)).useDelimiter("\\A").next());
	}

	@Test
	public void answerRewritesMenusCategoriesDishesAndPrices() throws Exception {
		MainActivity a = start();
		feed(new MenuesUpdater(Statics.menuesManager, 0L));
		assertEquals("New", Statics.menuesManager.getAllItems().get(0).getName());
		JSONObject categories = saved(a, "categories.json");
		assertTrue(categories.has("12"));
		assertFalse(categories.has("10")); // dropped
		assertTrue(saved(a, "dishes.json").has("106"));
		JSONObject prices = saved(a, "prices.json");
		assertEquals("70.00", prices.getJSONObject("106").getString("49"));
		assertTrue(prices.has("100")); // merged into the current prices

		start(); // the managers of the next start read the saved files
		Category pies = Statics.menuesManager.getAllItems().get(0).getCategories().get(0);
		Dish pie = Statics.categoriesManager.getItem(pies).getDishes().get(0);
		assertEquals(106, pie.getId());
		// 70.00 comes from pricesByCity for the selected city 49, not from the dish's own 9.00.
		assertEquals("70.00", pie.getPrice());
		assertEquals("Hot", Statics.dishesManager.getItem(pie).getDescription());
	}

	@Test
	public void equalTimestampChangesNothing() throws Exception {
		MainActivity a = start();
		// 2 equals the answer's timestamp.
		feed(new MenuesUpdater(Statics.menuesManager, 2L));
		assertEquals(Statics.menuesManager.UPDATED, Statics.menuesManager.getUpdated());
		assertEquals("Main menu", Statics.menuesManager.getAllItems().get(0).getName());
		try {
			a.openFileInput("menues.json");
			fail("menues.json was rewritten");
		} catch (FileNotFoundException expected) {
		}
	}
}
