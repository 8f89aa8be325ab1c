/*
 * Menu dish built in two passes: setValuesFromJSON reads the short list entry and looks up
 * per-city prices, and setFullDataFromJSON later adds the detailed "about" and calorie data. Image
 * addresses come in three forms, each built from the dish id: a server URL with a width query, an
 * assets path and a local file path. getPrice prefers the price for the currently selected city
 * and falls back to the single price from the detail data.
 */
package com.pelremex.mcdonalds.model;

import com.pelremex.mcdonalds.Statics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Dish extends Data {

	String name;
	String imageURL;
	private String promoImage;
	String description;
	String weight;
	String calory;
	String consist;
	String ingredients;
	long priceID;

	private JSONObject calories;
	private String price;
	private HashMap<Long, String> pricesByCity;
	boolean fullDescription;
	boolean top = false;
	boolean season = false;
	
	@Override
	public void setValuesFromJSON(JSONObject object) throws JSONException {
		super.setValuesFromJSON(object);

		// Only the name is required; the other keys are read only when present, so missing ones
		// keep their previous or default values.
		setName(object.getString("dishName"));

		if (object.has("ImgUrl")) {
			setImageURL(object.getString("ImgUrl"));
		}

		if (object.has("id")) {
			setId(object.getLong("id"));
		}
		if (object.has("ImgUrlTop")) {
			setPromoImage(object.getString("ImgUrlTop"));
		}
		if (object.has("isTop")) {
			setTop(object.getBoolean("isTop"));
		}
		if (object.has("isSeason")) {
			setSeason(object.getBoolean("isSeason"));
		}
		
		// Per-city prices are fetched here, once per parse, and getPrice reads this map for the
		// selected city.
		pricesByCity = Statics.pricesManager.getItem(this);
	}

	/**
	 * Any JSONException, such as a missing "description" or "consist", is printed and swallowed.
	 * Fields set before the failure keep their new values, and the later ones stay unchanged.
	 */
	public void setFullDataFromJSON(JSONObject object) {
		try {
			JSONObject aboutObject = object.getJSONObject("about");

			setDescription(aboutObject.getString("description"));

			if (aboutObject.has("weight")) setWeight(aboutObject.getString("weight"));
			if (aboutObject.has("caloric")) setCaloric(aboutObject.getString("caloric"));
			
			setConsist(aboutObject.getString("consist"));
			
			if (aboutObject.has("price")) {
				setPrice(aboutObject.getString("price"));
			}
			
			setFullDescription(object.getBoolean("fullDescr"));

			// Calories and ingredients are read only when fullDescr is true; otherwise they keep
			// their old values.
			if (object.getBoolean("fullDescr")) {
				setCalories(object.getJSONObject("calories"));
				setIngredients(object.getJSONObject("calories").getString("ingredients"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getLocalListImagePath() {
		return "/dish_list_" + getId() + ".jpg";
	}

	public String getLocalPromoImagePath() {
		return "/dish_promo_" + getId() + ".jpg";
	}

	public String getLocalFullImagePath() {
		return "/dish_full_" + getId() + ".jpg";
	}

	public String getAssetsListImagePath() {
		// The width is 100 units times density: density 2 gives 200, so id 12 yields
		// "dishes/12.jpg?w=200;".
		int imageWidth = (int) (100 * Statics.metrics.density);

		return "dishes/" + getId() + ".jpg?w=" + imageWidth + ";";
	}

	public String getAssetsPromoImagePath() {
		// The promo and full paths use the raw screen width, not a density-scaled size.
		return "dishes_promo/dish_promo_" + getId() + ".jpg?w=" + Statics.width + ";";
	}

	public String getAssetsFullImagePath() {
		return "dishes/" + getId() + ".jpg?w=" + Statics.width + ";";
	}

	public boolean isFullDescription() {
		return fullDescription;
	}

	public void setFullDescription(boolean fullDescription) {
		this.fullDescription = fullDescription;
	}

	public String getListImageURL() {
		int imageWidth = (int) (100 * Statics.metrics.density);

		return getImageURL() + "?w=" + imageWidth;
	}

	public String getFullImageURL() {
		return getImageURL() + "?w=" + Statics.width;
	}

	public String getPromoImageURL() {
		return promoImage + "?w=" + Statics.width;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getCalory() {
		return calory;
	}

	public void setCaloric(String caloric) {
		this.calory = caloric;
	}

	public String getConsist() {
		return consist;
	}

	public void setConsist(String consist) {
		this.consist = consist;
	}

	public long getPriceID() {
		return priceID;
	}

	public void setPriceID(long priceID) {
		this.priceID = priceID;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}
	
	public boolean isSeason() {
		return season;
	}

	public void setSeason(boolean season) {
		this.season = season;
	}

	public String getPrice() {
		// Returns the selected city's price when the map has one, else the price from the detail
		// data, which is null if it was never set.
		if (pricesByCity != null && pricesByCity.containsKey(Statics.citiesManager.getSelected())) {
			return pricesByCity.get(Statics.citiesManager.getSelected());
		}
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getIngredients() {
		return ingredients;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	/**
	 * Writes the same field as setCaloric.
	 */
	public void setCalory(String calory) {
		this.calory = calory;
	}

	public JSONObject getCalories() {
		return calories;
	}

	public void setCalories(JSONObject calories) {
		this.calories = calories;
	}

	public String getPromoImage() {
		return promoImage;
	}

	public void setPromoImage(String promoImage) {
		this.promoImage = promoImage;
	}

}
