/*
 * A cache keyed by SimpleData items for their full-size images, using the whole memory class (coef
 * 1) with an assets fallback. getAssetsURL also logs the assets path at verbose level. Any other
 * key type throws ClassCastException.
 */
package com.pelremex.mcdonalds.images;

import android.app.Activity;
import android.util.Log;

import com.pelremex.mcdonalds.model.SimpleData;

public class NewsFullImages extends WebImageCache {

	public NewsFullImages(Activity activity) {
		super(activity, true, 1);
	}

	@Override
	public String getLocalPath(Object object) {
		SimpleData newsItem = (SimpleData) object;
		return newsItem.getFullImageLocalURL();
	}

	@Override
	public String getImageURL(Object object) {
		SimpleData newsItem = (SimpleData) object;
		return newsItem.getFullImageURL();
	}

	@Override
	public String getAssetsURL(Object object) {
		SimpleData newsItem = (SimpleData) object;
		Log.v("NewsFullImages", newsItem.getFullImageAssetsURL());
		return newsItem.getFullImageAssetsURL();
	}

}
