/*
 * Menu category parsed from JSON, holding its id, name, image address and the dishes in it. Each
 * dish is built by the Dish parser, and image addresses carry a width scaled by screen density.
 */
package com.pelremex.mcdonalds.model;

import com.pelremex.mcdonalds.Statics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category extends Data {

	private String name;

	private String imageUrl;

	private ArrayList<Dish> dishes = new ArrayList<Dish>();

	@Override
	public void setValuesFromJSON(JSONObject object) throws JSONException {
		super.setValuesFromJSON(object);

		setId(object.getLong("categoryID"));
		setName(object.getString("categoryName"));
		setImageUrl(object.getString("ImgUrl"));
	}

	public void setDishesFromJSON(JSONArray array) throws JSONException {
		// Replaces the list rather than appending, so a second call keeps only the last array's
		// dishes.
		dishes = new ArrayList<Dish>();

		for (int i = 0; i < array.length(); i++) {
			Dish dish = new Dish();

			dish.setValuesFromJSON(array.getJSONObject(i));

			dishes.add(dish);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAssetsImagePath() {
		// The width is 150 units times density: density 1.5 gives 225, so id 7 yields
		// "categories/7.png?w=225;".
		int imageWidth = (int) (150 * Statics.metrics.density);

		return "categories/" + getId() + ".png?w=" + imageWidth + ";";
	}

	public String getLocalImagePath() {
		return "/categories_" + getId() + ".png";
	}

	public ArrayList<Dish> getDishes() {
		return dishes;
	}

	public void setDishes(ArrayList<Dish> dishes) {
		this.dishes = dishes;
	}

	public String getImageUrl() {
		// Uses the same density-scaled width as the assets path, appended as a query to the stored
		// address.
		int imageWidth = (int) (150 * Statics.metrics.density);

		return imageUrl + "?w=" + imageWidth;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
