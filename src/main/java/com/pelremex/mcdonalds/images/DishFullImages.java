/*
 * A cache keyed by Dish objects for their full-size images. It uses the whole memory class (coef
 * 1) and has an assets fallback; any other key type throws ClassCastException.
 */
package com.pelremex.mcdonalds.images;

import android.app.Activity;

import com.pelremex.mcdonalds.model.Dish;

public class DishFullImages extends WebImageCache{

	public DishFullImages(Activity activity) {
		super(activity, true, 1);
	}

	@Override
	public String getLocalPath(Object object) {
		Dish dish =  (Dish) object;
		return dish.getLocalFullImagePath();
	}

	@Override
	public String getImageURL(Object object) {
		Dish dish =  (Dish) object;
		return dish.getFullImageURL();
	}

	@Override
	public String getAssetsURL(Object object) {
		Dish dish =  (Dish) object;
		return dish.getAssetsFullImagePath();
	}

}
