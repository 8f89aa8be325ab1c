/*
 * Shows a dish's energy and nutrition facts: kcal, a kJ value computed from it, and mass and
 * percent for proteins, fat, carbohydrates and salt, both as text and as bar heights. onAttach
 * must run before onCreateView, because it sets the resources used for strings and screen density.
 * onCreateView looks up every view, then setDishValues reads the dish's calories JSON, fills the
 * texts and passes the percent strings to setBarsHeight. The energy bar is scaled against 100
 * percent, the four nutrient bars against the largest of them. addEnergyRow and addCalRow build
 * table rows from the same JSON.
 */
package com.pelremex.mcdonalds.dishes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.images.ImageCache;
import com.pelremex.mcdonalds.model.Dish;

import org.json.JSONException;
import org.json.JSONObject;

public class CaloriesDishFragment extends Fragment {

	/**
	 * Stays null with the no-argument constructor, and onCreateView then fills nothing.
	 */
	Dish dish;
	private Context context;
	private ImageCache images;
	private Resources resources;

	// views
	private TextView dishEnergyPercentage;
	private TextView dishEnergyBar;
	private TextView dishProteinsPercentage;
	private TextView dishProteinsBar;
	private TextView dishProteinsMass;
	private TextView dishFatPercentage;
	private TextView dishFatBar;
	private TextView dishFatMass;
	private TextView dishCarbohydratesPercentage;
	private TextView dishCarbohydratesBar;
	private TextView dishCarbohydratesMass;
	private TextView dishSaltPercentage;
	private TextView dishSaltBar;
	private TextView dishSaltMass;

	/**
	 * Energy as kJ and kcal in the top section; the detail rows below repeat both.
	 */
	private TextView dishEnergyKJ;
	private TextView dishEnergyKkal;

	private TextView detailKJ;
	private TextView detailKJPr;
	private TextView detailKK;
	private TextView detailKKPr;

	private TextView detailProteins;
	private TextView detailProteinsPr;
	private TextView detailFats;
	private TextView detailFatsPr;
	private TextView detailCarboHydrat;
	private TextView detailCarboHydratPr;
	private TextView detailSalt;
	private TextView detailSaltPr;

	// end views

	private static final double KKAL_TO_KJ = 4.184f;

	/**
	 * Bar heights in dp before density scaling. A bar at its reference value is 248 tall, and none
	 * is drawn shorter than 34, so small values stay visible.
	 */
	private static final int MAX_BAR_HEIGHT = 248;
	private static final int MIN_BAR_HEIGHT = 34;

	public CaloriesDishFragment() {
	}

	public CaloriesDishFragment(Dish dish) {
		this.dish = dish;
	}

	/**
	 * Must run before onCreateView, because resources, used for every label suffix and for the
	 * screen density, is null until here.
	 */
	public void onAttach(Activity act) {
		super.onAttach(act);
		images = new ImageCache(act, 1);

		context = act.getApplicationContext();
		resources = context.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View calories = inflater.inflate(R.layout.dish_calories_new, null);

		// инициализация вью
		findViews(calories);

		// проставление нужных значений
		if (dish != null) {
			// Values are filled only when a dish is set; otherwise the inflated layout keeps its
			// defaults.
			setDishValues(dish);
		}

		return calories;
	}

	/**
	 * Inflates a table row with a label, an icon and the jsonAttribute value from the dish's
	 * energyValue object, then appends it to layout. It requires dish, and a missing energyValue
	 * or attribute throws JSONException.
	 */
	public void addEnergyRow(LayoutInflater inflater, ViewGroup layout, String jsonAttribute, int image, int textID) throws JSONException {
		View view = inflater.inflate(R.layout.table_energy_list_item, null);

		((TextView) view.findViewById(R.id.text)).setText(textID);
		((ImageView) view.findViewById(R.id.image)).setImageResource(image);
		((TextView) view.findViewById(R.id.value)).setText(dish.getCalories().getJSONObject("energyValue").getString(jsonAttribute));

		layout.addView(view);
	}

	/**
	 * Same as addEnergyRow but reads from nutritionValue: the weight shows jsonAttribute and the
	 * percent shows jsonAttribute + "Persent", e.g. "fats" and "fatsPersent".
	 */
	public void addCalRow(LayoutInflater inflater, ViewGroup layout, String jsonAttribute, int image, int textID) throws JSONException {
		View view = inflater.inflate(R.layout.table_calory_list_item, null);

		((TextView) view.findViewById(R.id.text)).setText(textID);
		((ImageView) view.findViewById(R.id.image)).setImageResource(image);
		((TextView) view.findViewById(R.id.weight_value)).setText(dish.getCalories().getJSONObject("nutritionValue").getString(jsonAttribute));
		((TextView) view.findViewById(R.id.percent_value)).setText(dish.getCalories().getJSONObject("nutritionValue").getString(jsonAttribute + "Persent"));

		layout.addView(view);
	}

	/**
	 * Метод поиска всех View для вставки значений
	 * 
	 * @param calories
	 */
	private void findViews(View calories) {

		// Every id must exist in the dish_calories_new layout, since setDishValues and
		// setBarsHeight use each field with no null check.
		dishEnergyPercentage = (TextView) calories.findViewById(R.id.dish_energy_value_percentage);
		dishEnergyBar = (TextView) calories.findViewById(R.id.dish_energy_value_bar);
		dishEnergyKJ = (TextView) calories.findViewById(R.id.dish_energy_value_KJ);
		dishEnergyKkal = (TextView) calories.findViewById(R.id.dish_energy_value_kkal);

		dishProteinsPercentage = (TextView) calories.findViewById(R.id.dish_proteins_percentage);
		dishProteinsBar = (TextView) calories.findViewById(R.id.dish_proteins_bar);
		dishProteinsMass = (TextView) calories.findViewById(R.id.dish_proteins_mass);

		dishFatPercentage = (TextView) calories.findViewById(R.id.dish_fat_percentage);
		dishFatBar = (TextView) calories.findViewById(R.id.dish_fat_bar);
		dishFatMass = (TextView) calories.findViewById(R.id.dish_fat_mass);

		dishCarbohydratesPercentage = (TextView) calories.findViewById(R.id.dish_carbohydrates_percentage);
		dishCarbohydratesBar = (TextView) calories.findViewById(R.id.dish_carbohydrates_bar);
		dishCarbohydratesMass = (TextView) calories.findViewById(R.id.dish_carbohydrates_mass);

		dishSaltPercentage = (TextView) calories.findViewById(R.id.dish_salt_percentage);
		dishSaltBar = (TextView) calories.findViewById(R.id.dish_salt_bar);
		dishSaltMass = (TextView) calories.findViewById(R.id.dish_salt_mass);

		detailKJ = (TextView) calories.findViewById(R.id._detail_kj);
		detailKJPr = (TextView) calories.findViewById(R.id._detail_kj_pr);
		detailKK = (TextView) calories.findViewById(R.id._detail_kk);
		detailKKPr = (TextView) calories.findViewById(R.id._detail_kk_pr);

		detailProteins = (TextView) calories.findViewById(R.id._proteins);
		detailProteinsPr = (TextView) calories.findViewById(R.id._proteins_pr);
		detailFats = (TextView) calories.findViewById(R.id._fats);
		detailFatsPr = (TextView) calories.findViewById(R.id._fats_pr);
		detailCarboHydrat = (TextView) calories.findViewById(R.id._carbohydrat);
		detailCarboHydratPr = (TextView) calories.findViewById(R.id._carbohydrat_pr);
		detailSalt = (TextView) calories.findViewById(R.id._salt);
		detailSaltPr = (TextView) calories.findViewById(R.id._salt_pr);

	}

	/**
	 * Метод для того что бы проставить значения в View
	 * 
	 * @param dish
	 */
	private void setDishValues(Dish dish) {
		JSONObject calories = dish.getCalories();
		// The opt calls give null for a missing object and "" for a missing string. A missing
		// energyValue or nutritionValue then throws NullPointerException on first use, and an
		// empty caloricContent makes Double.valueOf throw NumberFormatException.
		JSONObject nutritionValue = calories.optJSONObject("nutritionValue");
		String energyPercentage = calories.optJSONObject("energyValue").optString("percent");
		String energyKkal = calories.optJSONObject("energyValue").optString("caloricContent");
		// kJ is kcal × 4.184, truncated toward zero by the int cast; "520" gives 2175.68, shown as
		// "2175".
		String energyKJ = String.valueOf((int) (Double.valueOf(energyKkal) * KKAL_TO_KJ));

		String proteinsPercentage = nutritionValue.optString("proteinsPersent");
		String proteinsMass = nutritionValue.optString("proteins");
		String fatPercentage = nutritionValue.optString("fatsPersent");
		String fatMass = nutritionValue.optString("fats");
		String carbohydratesPercentage = nutritionValue.optString("carbsPersent");
		String carbohydratesMass = nutritionValue.optString("carbs");
		String saltPercentage = nutritionValue.optString("saltPersent");
		String saltMass = nutritionValue.optString("salt");

		// Unit suffixes come from string resources. percent_asteriks follows the top percentages
		// and percent the detail rows; gr is appended to masses with no space, while kJ and kcal
		// get a space before the unit.
		String percentAsteriks = resources.getString(R.string.percent_asteriks);
		String PR = resources.getString(R.string.percent);
		String KJ = resources.getString(R.string.k_j);
		String kkal = resources.getString(R.string.kkal);
		String gramm = resources.getString(R.string.gr);

		dishEnergyPercentage.setText(energyPercentage.concat(percentAsteriks));
		dishEnergyKJ.setText( 			new StringBuilder()
												.append(energyKJ)
												.append(" ")
												.append(KJ).toString());
		dishEnergyKkal.setText(		new StringBuilder()
												.append(energyKkal)
												.append(" ")
												.append(kkal).toString());
		dishProteinsPercentage.setText(proteinsPercentage.concat(percentAsteriks));
		dishProteinsMass.setText(proteinsMass.concat(gramm));

		dishFatPercentage.setText(fatPercentage.concat(percentAsteriks));
		dishFatMass.setText(fatMass.concat(gramm));

		dishCarbohydratesPercentage.setText(carbohydratesPercentage.concat(percentAsteriks));
		dishCarbohydratesMass.setText(carbohydratesMass.concat(gramm));

		dishSaltPercentage.setText(saltPercentage.concat(percentAsteriks));
		dishSaltMass.setText(saltMass.concat(gramm));

		detailKJ.setText(new StringBuilder()
								.append(energyKJ)
								.append(" ")
								.append(KJ).toString());
		// Both detail energy rows, kJ and kcal, show the same energyValue percent.
		detailKJPr.setText(new StringBuilder().append(energyPercentage).append(PR).toString());

		detailKK.setText(new StringBuilder()
								.append(energyKkal)
								.append(" ")
								.append(kkal).toString());
		detailKKPr.setText(new StringBuilder().append(energyPercentage).append(PR).toString());

		detailProteins.setText(new StringBuilder().append(proteinsMass).append(gramm).toString());
		detailProteinsPr.setText(new StringBuilder().append(proteinsPercentage).append(PR).toString());

		detailFats.setText(new StringBuilder().append(fatMass).append(gramm).toString());
		detailFatsPr.setText(new StringBuilder().append(fatPercentage).append(PR).toString());

		detailCarboHydrat.setText(new StringBuilder().append(carbohydratesMass).append(gramm).toString());
		detailCarboHydratPr.setText(new StringBuilder().append(carbohydratesPercentage).append(PR).toString());

		detailSalt.setText(new StringBuilder().append(saltMass).append(gramm).toString());
		detailSaltPr.setText(new StringBuilder().append(saltPercentage).append(PR).toString());

		// Percents are passed on as strings; setBarsHeight parses them as integers, so a value
		// like "12.5" or "" throws NumberFormatException.
		setBarsHeight(energyPercentage, proteinsPercentage, fatPercentage, carbohydratesPercentage, saltPercentage);
	}

	/**
	 * Метод для проставления высоты полосок
	 * 
	 * @param energyPercentage
	 * @param proteinsPercentage
	 * @param fatPercentage
	 * @param carbohydratesPercentage
	 * @param saltPercentage
	 */
	private void setBarsHeight(String energyPercentage, String proteinsPercentage, String fatPercentage, String carbohydratesPercentage,
				String saltPercentage) {

		int energyPercent = Integer.valueOf(energyPercentage);
		int proteinsPercent = Integer.valueOf(proteinsPercentage);
		int fatPercent = Integer.valueOf(fatPercentage);
		int carbohydratesPercent = Integer.valueOf(carbohydratesPercentage);
		int saltPercent = Integer.valueOf(saltPercentage);

		// Heights below are in dp; multiplying by density gives pixels, e.g. 248 dp at density 2.0
		// is 496 px.
		float density = resources.getDisplayMetrics().density;

		// Первая полоска
		int energyBar = Math.max((energyPercent * MAX_BAR_HEIGHT) / 100, MIN_BAR_HEIGHT);

		// The four nutrient bars share one scale, with the largest of them getting 248 dp.
		// Example: proteins 20, fat 40, carbohydrates 10 and salt 5 give maxValue 40; fat is 248,
		// proteins 20 × 248 / 40 = 124, carbohydrates 62, and salt 31 raised to 34.
		int maxValue = Math.max(Math.max(proteinsPercent, fatPercent), Math.max(carbohydratesPercent, saltPercent));

		// When all four percents are 0, maxValue is 0 and each division throws
		// ArithmeticException. The empty catch keeps the starting value 1, so every nutrient bar
		// is 1 dp tall.
		int proteinsBar = 1;
		try {
			proteinsBar = Math.max((proteinsPercent * MAX_BAR_HEIGHT) / maxValue, MIN_BAR_HEIGHT);
		} catch (ArithmeticException e) {

		}

		int fatBar = 1;
		try {
			fatBar = Math.max((fatPercent * MAX_BAR_HEIGHT) / maxValue, MIN_BAR_HEIGHT);
		} catch (ArithmeticException e) {

		}

		int carbohydratesBar = 1;
		try {
			carbohydratesBar = Math.max((carbohydratesPercent * MAX_BAR_HEIGHT) / maxValue, MIN_BAR_HEIGHT);
		} catch (ArithmeticException e) {

		}

		int saltBar = 1;
		try {
			saltBar = Math.max((saltPercent * MAX_BAR_HEIGHT) / maxValue, MIN_BAR_HEIGHT);
		} catch (ArithmeticException e) {

		}

		LayoutParams paramsEnergy = dishEnergyBar.getLayoutParams();
		// The height is changed in the view's existing params; passing them back through
		// setLayoutParams makes the view request a new layout with that height.
		paramsEnergy.height = (int) (energyBar * density);
		dishEnergyBar.setLayoutParams(paramsEnergy);

		LayoutParams paramsProtein = dishProteinsBar.getLayoutParams();
		paramsProtein.height = (int) (proteinsBar * density);
		dishProteinsBar.setLayoutParams(paramsProtein);

		LayoutParams paramsFat = dishFatBar.getLayoutParams();
		paramsFat.height = (int) (fatBar * density);
		dishFatBar.setLayoutParams(paramsFat);

		LayoutParams paramsCarbohydrates = dishCarbohydratesBar.getLayoutParams();
		paramsCarbohydrates.height = (int) (carbohydratesBar * density);
		dishCarbohydratesBar.setLayoutParams(paramsCarbohydrates);

		LayoutParams paramsSalt = dishSaltBar.getLayoutParams();
		paramsSalt.height = (int) (saltBar * density);
		dishSaltBar.setLayoutParams(paramsSalt);

	}
}
