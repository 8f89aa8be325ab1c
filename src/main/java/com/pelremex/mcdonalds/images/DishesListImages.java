package com.pelremex.mcdonalds.images;

import android.app.Activity;

import com.pelremex.mcdonalds.model.Dish;

/**
 * Cache keyed by Dish objects for list images. Other key types throw ClassCastException. Uses coef
 * 8, an eighth of the memory class, as other caches are alive with it, and an assets fallback.
 */
public class DishesListImages extends WebImageCache {

	public DishesListImages(Activity activity) {
		super(activity, true, 8);
	}

	@Override
	public String getLocalPath(Object object) {
		Dish dish = (Dish) object;
		return dish.getLocalListImagePath();
	}

	@Override
	public String getImageURL(Object object) {
		Dish dish = (Dish) object;
		return dish.getListImageURL();
	}

	@Override
	public String getAssetsURL(Object object) {
		Dish dish = (Dish) object;
		return dish.getAssetsListImagePath();
	}

}
