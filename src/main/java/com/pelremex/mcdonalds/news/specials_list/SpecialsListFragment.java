/*
 * Lists the specials of newsManager through a SimpleDataListAdapter and opens a SingleNewsFragment
 * for the tapped row. onCreateView inflates the layout and keeps its ListView. onStart reloads the
 * items and sets a fresh adapter and click listener each time the fragment starts. The listener
 * reads the specials field, so a row index refers to the list loaded by the latest onStart.
 */
package com.pelremex.mcdonalds.news.specials_list;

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
 * The Specials tab of NewsFragment; tapping a row opens that item.
 */
public class SpecialsListFragment extends ListFragment {

	public SimpleDataListAdapter adapter;
	ArrayList<News> specials;
	ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.specials_list, null);
		// The list is found by android.R.id.list, the id a ListFragment expects.
		list = (ListView) v.findViewById(android.R.id.list);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The specials are reloaded on every start, so changes made while the fragment was stopped
		// show when it returns.
		specials = Statics.newsManager.getAll(News.TYPE_SPECIALS);
		adapter = new SimpleDataListAdapter(specials, getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				((MainActivity) getActivity()).changeFragment(new SingleNewsFragment(specials.get(i)));
			}
		});
	}
}
