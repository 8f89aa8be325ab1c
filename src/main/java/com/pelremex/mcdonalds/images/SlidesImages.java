/*
 * A cache keyed by Slide objects, using a quarter of the memory class (coef 4) with an assets
 * fallback. Any other key type throws ClassCastException.
 */
package com.pelremex.mcdonalds.images;

import android.app.Activity;

import com.pelremex.mcdonalds.model.Slide;

public class SlidesImages  extends WebImageCache {

	public SlidesImages(Activity activity) {
		super(activity, true, 4);
	}

	@Override
	public String getLocalPath(Object object) {
		Slide sl = (Slide) object;
		return sl.getLocalPathImage();
	}

	@Override
	public String getImageURL(Object object) {
		Slide sl = (Slide) object;
		return sl.getImageURL();
	}

	@Override
	public String getAssetsURL(Object object) {
		Slide sl = (Slide) object;
		return sl.getAssetsImageURL();
	}

}
