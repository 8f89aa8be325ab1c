/*
 * Adapter for the news tab: it reuses the base class's paging of 10 items at a time but inflates
 * news_list_item, adds a visible date, and loads thumbnails through a NewsListImages cache built
 * with true instead of the base's false.
 */
package com.pelremex.mcdonalds.news.news_list;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.images.NewsListImages;
import com.pelremex.mcdonalds.model.News;
import com.pelremex.mcdonalds.news.specials_list.SimpleDataListAdapter;

import java.util.ArrayList;

public class NewsListAdapter extends SimpleDataListAdapter {
	
	public NewsListAdapter(ArrayList<News> news, Activity activity) {
		super(news, activity);
		
		images = new NewsListImages(activity, true);
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Grows the page when the row is within 5 of the visible end, for example row 5 of 10
		// visible makes 20. nextPage caps the count at the list size, so near the end the count
		// stays put.
		if(position >= visibleCount-5)nextPage();
		
		if(v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.news_list_item, null);
		}
		
		News news = (News) newsList.get(position);
		
		TextView title = (TextView)v.findViewById(R.id.list_item_title);
		title.setText(news.getTitle());
		
		TextView date = (TextView)v.findViewById(R.id.list_item_date);
		date.setText(news.getDate());
		date.setVisibility(View.VISIBLE);
		
		ImageView img = (ImageView)v.findViewById(R.id.list_item_image);
		img.setTag(news);
		// A cached bitmap is shown at once; otherwise the placeholder is shown while the image is
		// fetched with the item as its key.
		if(images.get(news) != null) {
			img.setImageBitmap(images.get(news));
		} else {
			img.setImageResource(R.drawable.news_list_image);
			Log.d("NewsListAdapter", news.getListImageLocalURL());
			images.downloadImage(news, news.getListImageLocalURL(), img);
		}
		
		return v;
	}

}
