/*
 * Lists the news items of newsManager and opens a SingleNewsFragment for the tapped row.
 * onCreateView inflates the layout and keeps its ListView. onStart runs after it each time the
 * fragment starts; it reloads the items and sets a fresh adapter and click listener. The listener
 * reads the news field, so a row index refers to the list loaded by the latest onStart.
 */
package com.pelremex.mcdonalds.news.news_list;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.News;
import com.pelremex.mcdonalds.news.SingleNewsFragment;

import java.util.ArrayList;

/**
 * The News tab of NewsFragment; tapping a row opens that news item.
 */
public class NewsListFragment extends ListFragment {

	public NewsListAdapter adapter;
	ArrayList<News> news;
	ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.news_list, null);
		// The list is found by android.R.id.list, the id a ListFragment expects.
		list = (ListView) v.findViewById(android.R.id.list);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The items are reloaded on every start, so changes made while the fragment was stopped
		// show when it returns.
		news = Statics.newsManager.getAll(News.TYPE_NEWS);
		adapter = new NewsListAdapter(news, getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				((MainActivity) getActivity()).changeFragment(new SingleNewsFragment(news.get(i)));
			}
		});
	}
}
