package com.pelremex.mcdonalds.images;

import android.app.Activity;

import com.pelremex.mcdonalds.model.Category;

/**
 * Cache keyed by Category objects; any other key type throws ClassCastException. It uses an eighth
 * of the memory class (coef 8), as each menu keeps one, with an assets fallback.
 */
public class CategoriesImages  extends WebImageCache{

	public CategoriesImages(Activity activity) {
		super(activity, true, 8);
	}

	@Override
	public String getLocalPath(Object object) {
		Category c = (Category) object;
		return c.getLocalImagePath();
	}

	@Override
	public String getImageURL(Object object) {
		Category c = (Category) object;
		return c.getImageUrl();
	}

	@Override
	public String getAssetsURL(Object object) {
		Category c = (Category) object;
		return c.getAssetsImagePath();
	}

}
