package com.pelremex.mcdonalds.images;

import android.app.Activity;

import com.pelremex.mcdonalds.model.Category;

/**
 * Cache keyed by Category objects; any other key type throws ClassCastException. It uses the full
 * memory class (coef 1) with an assets fallback.
 */
public class CategoriesImages  extends WebImageCache{

	public CategoriesImages(Activity activity) {
		super(activity, true, 1);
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
