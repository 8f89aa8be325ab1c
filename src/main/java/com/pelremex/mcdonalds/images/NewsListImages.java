package com.pelremex.mcdonalds.images;

import android.app.Activity;

import com.pelremex.mcdonalds.model.SimpleData;

/**
 * Cache keyed by SimpleData items using their list image paths. Uses coef 8, as the news and
 * specials lists each keep one, with an assets fallback. Other key types throw ClassCastException.
 */
public class NewsListImages extends WebImageCache {
	boolean isNews;
	
	public NewsListImages(Activity activity, boolean isNews) {
		super(activity, true, 8);
		this.isNews = isNews;
	}

	@Override
	public String getLocalPath(Object object) {
		SimpleData newsItem = (SimpleData) object;
		return newsItem.getListImageLocalURL();
	}

	@Override
	public String getImageURL(Object object) {
		SimpleData newsItem = (SimpleData) object;
		return newsItem.getListImageURL();
	}

	@Override
	public String getAssetsURL(Object object) {
		SimpleData newsItem = (SimpleData) object;
		return newsItem.getListImageAssetsURL();
	}

}
