/*
 * Base detail screen for one SimpleData item: it inflates the given layout and fills the title,
 * the HTML-rendered description and a full-size image loaded through a NewsFullImages cache.
 * Subclasses add their own fields through setAdditionalData, which runs before the shared fields
 * are set. onStart takes the activity title from the item, so data must be set by then.
 */
package com.pelremex.mcdonalds.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.images.ImageCache;
import com.pelremex.mcdonalds.images.NewsFullImages;
import com.pelremex.mcdonalds.model.SimpleData;

public abstract class SingleDataFragment extends Fragment {
	
	SimpleData data;
	ImageCache cache;
	
	int layoutResource;
	
	public SingleDataFragment() {
		super();
	}
	
	/**
	 * Defaults to the single_news layout.
	 */
	public SingleDataFragment(SimpleData data) {
		this(data, R.layout.single_news);
	}

	public SingleDataFragment(SimpleData data, int layoutResource) {
		super();
		this.data = data;
		this.layoutResource = layoutResource;
	}
	
	public void setData(SimpleData data) {
		this.data = data;
	}
	
	@Override
	public void onStart() {
		((MainActivity)getActivity()).setMainTitle(data.getTitle());
		((MainActivity)getActivity()).setActive(3);
		super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(layoutResource, null);
		
		if(data != null) {
			// Hook for subclasses; the base version does nothing.
			setAdditionalData(view, data);
			
			((TextView)view.findViewById(R.id.title)).setText(data.getTitle());
			ImageView img = ((ImageView)view.findViewById(R.id.image));
			img.setTag(data);
			cache = new NewsFullImages(getActivity());
			cache.downloadImage(data, data.getFullImageLocalURL(), img);
			
			((TextView)view.findViewById(R.id.description)).setText(Html.fromHtml(data.getDescription()));
		}
		
		return view;
	}
	
	public void setAdditionalData(View view, SimpleData data) {
		
	}
	
	@Override
	public void onStop() {
		// Releases the bitmaps held by the cache created in onCreateView.
		cache.evictAll();
		super.onStop();
	}

}
