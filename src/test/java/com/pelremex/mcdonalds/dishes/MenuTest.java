/*
 * Drives the menu screens of a fresh MainActivity in each test. It covers the menus list with
 * two-column category grids, a category's dishes with a promo for the first dish and season marks,
 * and the dish screen with either tabs or a lone about page. It also checks prices that follow the
 * selected city, calorie bars and allergen rows. Fragment changes settle by idling the main
 * looper, and image loads are awaited by polling.
 */
package com.pelremex.mcdonalds.dishes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.adapters.DishConsistAdapter;
import com.pelremex.mcdonalds.model.Category;
import com.pelremex.mcdonalds.model.Dish;
import com.ralnotra.ua.R;

import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	MainActivity a;

	@Before
	public void start() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Tries up to 40 times at 50 ms, idling each round; a timeout is left to the next assertion.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/**
	 * Idling first commits any pending fragment transaction before the container is looked up.
	 */
	Fragment at(int id) {
		idle();
		return a.getSupportFragmentManager().findFragmentById(id);
	}

	DishesFragment category(int menu, int index) {
		// Opens the category at index of the menu at menu and returns the fragment once it is
		// committed.
		a.changeFragment(new DishesFragment(Statics.menuesManager.getAllItems().get(menu).getCategories().get(index)));
		return (DishesFragment) at(R.id.content);
	}

	@Test
	public void menusShowTwoColumnCategoryGridsWithImages() throws Exception {
		a.changeFragment(new MenuesFragment());
		final MenuesFragment f = (MenuesFragment) at(R.id.content);
		// The menus adapter is set after background work, so it can still be null here.
		await(() -> f.adapter != null);
		assertEquals(2, f.adapter.getCount());
		View row = f.list.getChildAt(0);
		assertEquals("Main menu", ((TextView) row.findViewById(R.id.title)).getText().toString());
		GridView grid = (GridView) row.findViewById(R.id.list);
		assertEquals(2, grid.getNumColumns());
		final CategoriesListAdapter cats = (CategoriesListAdapter) grid.getAdapter();
		View cell = grid.getChildAt(1);
		assertEquals("Drinks", ((TextView) cell.findViewById(R.id.list_item_name)).getText().toString());
		final Category drinks = cats.categories.get(1);
		await(() -> cats.images.get(drinks) != null);
		assertNotNull(((ImageView) cell.findViewById(R.id.list_item_image)).getDrawable());
		// one category and a padding cell: a cell reused as padding shows no category
		CategoriesListAdapter morning = f.adapter.adapters.get(1);
		// Position 0 is drawn first and its view is reused for position 1, so the padding cell has
		// to clear the name and image set before.
		View pad = morning.getView(1, morning.getView(0, null, grid), grid);
		assertEquals("", ((TextView) pad.findViewById(R.id.list_item_name)).getText().toString());
		assertNull(((ImageView) pad.findViewById(R.id.list_item_image)).getDrawable());
		// Clicking the second cell opens DishesFragment for that same Category object.
		grid.performItemClick(cell, 1, 1);
		assertSame(drinks, ((DishesFragment) at(R.id.content)).category);
	}

	@Test
	public void categoryShowsDishesPromoOfTopDishAndSeasonMarks() throws Exception {
		final DishesFragment f = category(0, 0);
		assertEquals(3, f.dishes.size());
		final ImageView promo = (ImageView) f.layout.findViewById(R.id.promo_image);
		// The promo's tag is the top dish, id 100.
		assertEquals(100, ((Dish) promo.getTag()).getId());
		await(() -> promo.getDrawable() != null);
		assertNotNull(promo.getDrawable());
		// Only the second dish shows its season mark.
		int[] season = { View.GONE, View.VISIBLE, View.GONE };
		for (int i = 0; i < 3; i++) {
			View cell = f.list.getAdapter().getView(i, null, f.list);
			assertEquals(season[i], cell.findViewById(R.id.season).getVisibility());
		}
	}

	@Test
	public void dishOpensTabsOrAboutWithPriceOfSelectedCity() throws Exception {
		category(0, 0).list.performItemClick(null, 0, 0);
		DishFragment d = (DishFragment) at(R.id.content);
		// Child 1 of the toggle is the calorie tab; showing it hides the about pane.
		d.toggle.getChildAt(1).performClick();
		assertEquals(View.GONE, d.layout.findViewById(R.id.dish_about).getVisibility());
		assertEquals(View.VISIBLE, d.layout.findViewById(R.id.dish_calory).getVisibility());
		Dish burger = ((AboutDishFragment) at(R.id.dish_about)).dish;
		// getPrice reads the selected city on each call, so the same Dish gives 43.50 after the
		// switch to city 50.
		assertEquals("45.00", burger.getPrice());
		Statics.citiesManager.setSelectedCity(Statics.citiesManager.getById(50));
		assertEquals("43.50", burger.getPrice());
		// The second dish of the first category of menu 1 opens AboutDishFragment straight in the
		// content pane, without tabs.
		category(1, 0).list.performItemClick(null, 1, 1);
		AboutDishFragment about = (AboutDishFragment) at(R.id.content);
		assertEquals("Pancakes", ((TextView) about.getView().findViewById(R.id.name)).getText().toString());
		assertEquals("35.00", about.dish.getPrice()); // no price in city 50: the dish's own
	}

	@Test
	public void caloriesShowEnergyPercentagesAndBarHeights() {
		a.handleAction(3, 100, null);
		View v = at(R.id.dish_calory).getView();
		assertEquals("1046 kJ", text(v, R.id.dish_energy_value_KJ));
		assertEquals("250 kcal", text(v, R.id.dish_energy_value_kkal));
		assertEquals("24%*", text(v, R.id.dish_proteins_percentage));
		assertEquals("1.2 g", text(v, R.id._salt));
		// energy 13% of 248 dp, at least 34; nutrients 24, 13, 12, 20 relative to the largest
		int[] bars = { R.id.dish_energy_value_bar, R.id.dish_proteins_bar, R.id.dish_fat_bar,
				R.id.dish_carbohydrates_bar, R.id.dish_salt_bar };
		// 13% of 248 is 32.24, raised to the minimum of 34; the nutrients scale against 24, the
		// largest: 13/24×248 = 134.3, 12/24×248 = 124 and 20/24×248 = 206.7, truncated to 134, 124
		// and 206.
		int[] dp = { 34, 248, 134, 124, 206 };
		// Heights are in pixels: dp times density, truncated.
		float density = a.getResources().getDisplayMetrics().density;
		for (int i = 0; i < 5; i++)
			assertEquals((int) (dp[i] * density), v.findViewById(bars[i]).getLayoutParams().height);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void ingredientsListAllergensByIdElseNameElseNone() throws Exception {
		long[] ids = { 100, 101, 104 };
		// Each string has one character per allergen row, 1 where the indicator is on; dish 104
		// has no row marked.
		String[] marks = { "10001000100100", "00101010100000", "00000000000000" };
		for (int d = 0; d < 3; d++) {
			a.handleAction(3, ids[d], null);
			IngredientsDishFragment f = (IngredientsDishFragment) at(R.id.dish_ingredients);
			assertEquals(ids[d], f.dish.getId());
			assertEquals(14, f.adapter.getCount());
			StringBuilder got = new StringBuilder();
			for (int i = 0; i < 14; i++)
				got.append(f.consistItems.get(i).indicator ? '1' : '0');
			assertEquals(marks[d], got.toString());
		}
		// The WebView still holds the consist HTML of the last dish shown, 104.
		WebView html = (WebView) at(R.id.dish_ingredients).getView().findViewById(R.id.consist);
		assertTrue(shadowOf(html).getLastLoadData().data.contains("<p>Egg, cheese"));
		// a marked row of dish 100 drawn into a reused unmarked row shows its indicator
		a.handleAction(3, 100, null);
		DishConsistAdapter rows = ((IngredientsDishFragment) at(R.id.dish_ingredients)).adapter;
		// Row 0 is drawn into the view made for unmarked row 1, so the indicator has to be set on
		// every bind.
		View marked = rows.getView(0, rows.getView(1, null, null), null);
		assertEquals(View.VISIBLE, marked.findViewById(R.id.dish_consist_item_indicator).getVisibility());

		// a saved entry that lacks keys gives the none branch alone
		try (OutputStream out = a.openFileOutput("allergens.json", 0)) {
			// Mode 0 overwrites allergens.json; the entry for dish 100 holds a single key, yet the
			// rows still number 14.
			out.write("{\"100\":{\"selera\":true}}".getBytes());
		}
		a.handleAction(3, 100, null);
		assertEquals(14, ((IngredientsDishFragment) at(R.id.dish_ingredients)).adapter.getCount());
	}
}
