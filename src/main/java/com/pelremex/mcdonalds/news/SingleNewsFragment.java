/*
 * News detail screen: the single_news layout plus a date field, which is made visible only when
 * the item has a date.
 */
package com.pelremex.mcdonalds.news;

import android.view.View;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.model.News;
import com.pelremex.mcdonalds.model.SimpleData;

public class SingleNewsFragment extends SingleDataFragment {
	
	public SingleNewsFragment() {
		super(null, R.layout.single_news);
	}
	public SingleNewsFragment(News news) {
		super(news, R.layout.single_news);
	}

	@Override
	public void setAdditionalData(View view, SimpleData data) {
		// The cast relies on data being a News, as the News constructor supplies.
		News news = (News)data;
		// With no date the view keeps whatever visibility the layout gives it.
		if(news.getDate() != null) {
			((TextView)view.findViewById(R.id.date)).setText(news.getDate());
			((TextView)view.findViewById(R.id.date)).setVisibility(View.VISIBLE);
		}
	} 
}
