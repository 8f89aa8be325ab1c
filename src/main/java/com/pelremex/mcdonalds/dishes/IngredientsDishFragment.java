/*
 * Shows a dish's ingredient HTML in a WebView above a list of 14 allergen rows. onAttach keeps the
 * Resources that fillData later needs for row labels. onCreateView loads the HTML, then reads
 * allergens.json from the app's private files, or from the bundled asset if that fails. loadData
 * turns the text into a JSONObject and hands it to fillData, which appends rows to consistItems.
 * The adapter shares that list with the ListView.
 */
package com.pelremex.mcdonalds.dishes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.adapters.DishConsistAdapter;
import com.pelremex.mcdonalds.model.Dish;
import com.pelremex.mcdonalds.model.DishConsistItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IngredientsDishFragment extends Fragment {

	/**
	 * Built in onCreateView over consistItems itself, so rows appended by fillData appear in the
	 * ListView without being copied.
	 */
	DishConsistAdapter adapter;
	ArrayList<DishConsistItem> consistItems = new ArrayList<>();
	private ListView list;
	/**
	 * Set in onAttach; fillData reads row labels from it, so attachment must come before any
	 * loading.
	 */
	private Resources resources;
	Activity activity;
	Dish dish;

	public IngredientsDishFragment() {

	}

	/**
	 * The dish is kept only in this field, not in the arguments Bundle, so a fragment rebuilt
	 * through the no-arg constructor has a null dish and onCreateView skips the ingredients
	 * WebView.
	 */
	public IngredientsDishFragment(Dish dish) {
		this.dish = dish;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		resources = activity.getResources();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dish_consist, null);




		// Without a dish there is no HTML to show, and the WebView keeps whatever the layout gives
		// it.
		if (dish != null) {
			WebView consist = (WebView) view.findViewById(R.id.consist);

			consist.getSettings().setDefaultFontSize(10);

			// loadData takes the text as part of a data URL, where '#', '%' and '\'' would be
			// misread, so escapeForLoadData percent-encodes them first.
			consist.loadData(
				escapeForLoadData(dish.getIngredients()),
				"text/html; charset=utf-8", null);
			// Returning true consumes every touch, so the WebView neither scrolls nor follows
			// links; the outer layout decides what the user can scroll.
			consist.setOnTouchListener(new View.OnTouchListener() {

				// consume all touches on the ingredients view
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
		}


		list = (ListView) view.findViewById(R.id.dish_consist_list);
		adapter = new DishConsistAdapter(consistItems, getActivity());

		// openFileInput opens allergens.json in the app's private files directory. It throws when
		// that file is absent, and the catch then opens the bundled asset of the same name and
		// loads it instead.
		InputStream stream = null;
		Context context = getActivity();
		String fileName = "allergens.json";
		try {
			stream = context.openFileInput(fileName);
			loadData(stream);
		} catch (Exception e) {
			try {
				stream = context.getAssets().open(fileName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				loadData(stream);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

		// consistItems was filled synchronously above, before the adapter is attached to the list.
		adapter.notifyDataSetChanged();

		// Header and footer are added before setAdapter, which older ListView versions require;
		// the false flag keeps them from being selectable.
		list.addHeaderView(
			View.inflate(getActivity(), R.layout.list_header, null),
			"header", false);
		list.addFooterView(
			View.inflate(getActivity(), R.layout.list_footer, null),
			"footer", false);
		list.setAdapter(adapter);

		return view;
	}

	/**
	 * Percent-encodes only the single quote, '#' and '%', leaving every other character as is; for
	 * example "50% 'x' #1" becomes "50%25 %27x%27 %231". Each escape adds two characters, and the
	 * extra 100 of capacity absorbs up to 50 escapes before the builder grows. data must be
	 * non-null, since data.length() runs first.
	 */
	public static String escapeForLoadData(String data) {
		StringBuilder buffer = new StringBuilder(data.length() + 100);
		char c;
		char[] chars = data.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			c = data.charAt(i);
			switch (c) {
				case '\'':
					buffer.append("%27");
					break;
				case '#':
					buffer.append("%23");
					break;
				case '%':
					buffer.append("%25");
					break;
				default:
					buffer.append(c);
					break;
			}
		}
		return buffer.toString();
	}

	/**
	 * Fills consistItems with exactly 14 allergen rows in a fixed order. The entry is looked up
	 * first by the dish id as a string, then by the dish name, and if neither lookup succeeds every
	 * allergen is shown as false. All three branches must keep the same order and drawables.
	 */
	public void fillData(JSONObject dataFromJSON) throws JSONException {


		// Tells each finally block whether an earlier lookup already produced all 14 rows, so
		// later fallbacks add nothing.
		boolean find = false;

		try {
			// getJSONObject and getBoolean throw JSONException when a key is missing or has the
			// wrong type, which drops the rows added so far and sends control to the name lookup
			// below. The keys are case-sensitive and must match the JSON exactly, mixed case
			// included.
			JSONObject dish = dataFromJSON.getJSONObject(String
					.valueOf(this.dish.getId()));

			consistItems.add(new DishConsistItem(R.drawable.selera, resources
					.getString(R.string.selera), dish
					.getBoolean("selera")));
			consistItems.add(new DishConsistItem(R.drawable.crab, resources
					.getString(R.string.crab), dish
					.getBoolean("shrimps")));
			consistItems.add(new DishConsistItem(R.drawable.eggs, resources
					.getString(R.string.eggs), dish.getBoolean("Eggs")));
			consistItems.add(new DishConsistItem(R.drawable.fish, resources
					.getString(R.string.fish), dish.getBoolean("Fish")));
			consistItems.add(new DishConsistItem(R.drawable.kolosok, resources
					.getString(R.string.kolosok), dish
					.getBoolean("Gluten")));
			consistItems.add(new DishConsistItem(R.drawable.lupin, resources
					.getString(R.string.lupin), dish.getBoolean("Lupin")));
			consistItems.add(new DishConsistItem(R.drawable.milk, resources
					.getString(R.string.milk), dish.getBoolean("Milk")));
			consistItems.add(new DishConsistItem(R.drawable.sea, resources
					.getString(R.string.sea), dish
					.getBoolean("Mollusks")));
			consistItems.add(new DishConsistItem(R.drawable.mustard, resources
					.getString(R.string.mustard), dish
					.getBoolean("Mustard")));
			consistItems.add(new DishConsistItem(R.drawable.nuts, resources
					.getString(R.string.nuts), dish.getBoolean("Nuts")));
			consistItems.add(new DishConsistItem(R.drawable.peanuts, resources
					.getString(R.string.peanuts), dish
					.getBoolean("Peanuts")));
			consistItems.add(new DishConsistItem(R.drawable.sezam, resources
					.getString(R.string.sezam), dish
					.getBoolean("sesame")));
			consistItems.add(new DishConsistItem(R.drawable.so2, resources
					.getString(R.string.so2), dish
					.getBoolean("sulphites")));
			consistItems.add(new DishConsistItem(R.drawable.soy, resources
					.getString(R.string.soy), dish
					.getBoolean("Soybeans")));
			// Set only after the 14th row is added; any missing key stops before this line.
			find = true;
		} catch (JSONException ex) {
			ex.printStackTrace();
			// Removes the rows added before the failing key, so the name lookup starts from an
			// empty list instead of stacking on a partial one.
			consistItems.clear();
		} finally {
			// Runs inside finally, but only when the id lookup failed; with find true the method
			// returns holding exactly the 14 id-based rows.
			if (!find) {
				try {
					// String.valueOf turns a null name into the key "null", so a dish without a
					// name still gets a lookup, which then falls through to the all-false rows.
					JSONObject dish = dataFromJSON
							.getJSONObject(String.valueOf(this.dish
									.getName()));

					consistItems.add(new DishConsistItem(R.drawable.selera,
							resources.getString(R.string.selera), dish
									.getBoolean("selera")));
					consistItems.add(new DishConsistItem(R.drawable.crab,
							resources.getString(R.string.crab), dish
									.getBoolean("shrimps")));
					consistItems.add(new DishConsistItem(R.drawable.eggs,
							resources.getString(R.string.eggs), dish
									.getBoolean("Eggs")));
					consistItems.add(new DishConsistItem(R.drawable.fish,
							resources.getString(R.string.fish), dish
									.getBoolean("Fish")));
					consistItems.add(new DishConsistItem(R.drawable.kolosok,
							resources.getString(R.string.kolosok), dish
									.getBoolean("Gluten")));
					consistItems.add(new DishConsistItem(R.drawable.lupin,
							resources.getString(R.string.lupin), dish
									.getBoolean("Lupin")));
					consistItems.add(new DishConsistItem(R.drawable.milk,
							resources.getString(R.string.milk), dish
									.getBoolean("Milk")));
					consistItems.add(new DishConsistItem(R.drawable.sea,
							resources.getString(R.string.sea), dish
									.getBoolean("Mollusks")));
					consistItems.add(new DishConsistItem(R.drawable.mustard,
							resources.getString(R.string.mustard), dish
									.getBoolean("Mustard")));
					consistItems.add(new DishConsistItem(R.drawable.nuts,
							resources.getString(R.string.nuts), dish
									.getBoolean("Nuts")));
					consistItems.add(new DishConsistItem(R.drawable.peanuts,
							resources.getString(R.string.peanuts), dish
									.getBoolean("Peanuts")));
					consistItems.add(new DishConsistItem(R.drawable.sezam,
							resources.getString(R.string.sezam), dish
									.getBoolean("sesame")));
					consistItems.add(new DishConsistItem(R.drawable.so2,
							resources.getString(R.string.so2), dish
									.getBoolean("sulphites")));
					consistItems.add(new DishConsistItem(R.drawable.soy,
							resources.getString(R.string.soy), dish
									.getBoolean("Soybeans")));
					find = true;
				} catch (JSONException ex) {
					ex.printStackTrace();
					consistItems.clear();
				} finally {
					// Reached when both lookups failed; each row keeps its label and drawable but
					// is marked false, so the list always shows 14 rows.
					if (!find) {
						consistItems.add(new DishConsistItem(R.drawable.selera,
								resources.getString(R.string.selera), false));
						consistItems.add(new DishConsistItem(R.drawable.crab,
								resources.getString(R.string.crab), false));
						consistItems.add(new DishConsistItem(R.drawable.eggs,
								resources.getString(R.string.eggs), false));
						consistItems.add(new DishConsistItem(R.drawable.fish,
								resources.getString(R.string.fish), false));
						consistItems.add(new DishConsistItem(R.drawable.kolosok,
								resources.getString(R.string.kolosok), false));
						consistItems.add(new DishConsistItem(R.drawable.lupin,
								resources.getString(R.string.lupin), false));
						consistItems.add(new DishConsistItem(R.drawable.milk,
								resources.getString(R.string.milk), false));
						consistItems.add(new DishConsistItem(R.drawable.sea,
								resources.getString(R.string.sea), false));
						consistItems.add(new DishConsistItem(R.drawable.mustard,
								resources.getString(R.string.mustard), false));
						consistItems.add(new DishConsistItem(R.drawable.nuts,
								resources.getString(R.string.nuts), false));
						consistItems.add(new DishConsistItem(R.drawable.peanuts,
								resources.getString(R.string.peanuts), false));
						consistItems.add(new DishConsistItem(R.drawable.sezam,
								resources.getString(R.string.sezam), false));
						consistItems.add(new DishConsistItem(R.drawable.so2,
								resources.getString(R.string.so2), false));
						consistItems.add(new DishConsistItem(R.drawable.soy,
								resources.getString(R.string.soy), false));
					}
				}

			}
		}
	}

	/**
	 * Joins the lines with no separator; JSON treats the dropped line breaks as whitespace, so
	 * "{\"a\":" and "true}" parse as {"a":true}. The JSONObject constructor throws JSONException
	 * on malformed text before fillData runs, so nothing is added to consistItems then.
	 */
	private void loadData(InputStream inputStream) throws IOException,
			JSONException {
		// InputStreamReader without a charset uses the platform default, which must match the
		// file's encoding for non-ASCII keys and values to survive.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder builder = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		reader.close();
		String allergensListData = builder.toString();
		JSONObject dataFromJSON = new JSONObject(allergensListData);
		fillData(dataFromJSON);
	}

}
