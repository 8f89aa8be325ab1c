/*
 * List adapter that reveals a SimpleData list 10 items at a time: getCount reports visibleCount
 * rather than the full size, and getView widens it as rows near the end are drawn. Rows show a
 * title and a thumbnail from the public images cache, which NewsFragment empties on stop.
 * Subclasses replace the cache and getView.
 */
package com.pelremex.mcdonalds.news.specials_list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.images.NewsListImages;
import com.pelremex.mcdonalds.images.WebImageCache;
import com.pelremex.mcdonalds.model.SimpleData;

import java.util.ArrayList;

public class SimpleDataListAdapter extends BaseAdapter {
	protected ArrayList<? extends SimpleData> newsList;
	/**
	 * Kept between 0 and newsList.size(); it is what the list view believes the size is.
	 */
	protected int visibleCount;
	int plusNewsCount = 10;
	
	protected Activity activity;
	
	public WebImageCache images;
	
	public SimpleDataListAdapter(ArrayList<? extends SimpleData> newsList, Activity activity) {
		super();
		this.newsList = newsList;
		this.activity = activity;
		// For example 25 items start at 10 visible, 3 items at 3, and an empty list at 0.
		this.visibleCount = Math.min(plusNewsCount, newsList.size());
		
		this.images = new NewsListImages(activity, false);
	}

	@Override
	public int getCount() {
		return visibleCount;
	}

	@Override
	public Object getItem(int index) {
		return newsList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// With 25 items and 10 visible, drawing row 5 raises the count to 20, and row 15 raises it
		// to 25; after that the size check stops further paging.
		if(visibleCount < newsList.size() && position >= visibleCount-5)nextPage();
		
		if(v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.specials_list_item, null);
		}
		
		// position is below visibleCount, which never exceeds the list size, so the lookup stays
		// in range.
		SimpleData news = newsList.get(position);
		
		TextView title = (TextView)v.findViewById(R.id.list_item_title);
		title.setText(news.getTitle());
		
		ImageView img = (ImageView)v.findViewById(R.id.list_item_image);
		img.setTag(news);
		if(images.get(news) != null) {
			img.setImageBitmap(images.get(news));
		} else {
			img.setImageResource(R.drawable.services_list_image);
			images.downloadImage(news, news.getListImageLocalURL(), img);
			
		}
		v.invalidate();
		
		return v;
	}
	
	protected void nextPage() {
		// Math.min stops the count from passing the list size; notifyDataSetChanged makes the list
		// view read getCount again.
		visibleCount = Math.min(visibleCount+plusNewsCount, newsList.size());
		notifyDataSetChanged();
	}

}
