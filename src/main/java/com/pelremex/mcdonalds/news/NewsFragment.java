/*
 * Shows a news list and a specials list as two stacked child containers, with a two-tab toggle
 * choosing which one is visible. Each onStart registers the fragment with Statics.newsManager,
 * builds a fresh pair of list fragments and puts them into the containers, then reselects the last
 * tab the user chose. Tab clicks arrive through click(index), which swaps container visibility,
 * sets the main title and records the choice in activeFragment. onStop empties both adapters'
 * image caches and unregisters from the news manager.
 */
package com.pelremex.mcdonalds.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.news.news_list.NewsListFragment;
import com.pelremex.mcdonalds.news.specials_list.SpecialsListFragment;
import com.pelremex.mcdonalds.widget.ToggleButton;

public class NewsFragment extends Fragment implements ToggleButton.OnClickListener {
	
	ToggleButton toggle;
	
	View newsView, specView;
	
	NewsListFragment newsListFragment;
	SpecialsListFragment specialsListFragment;
	
	private static final int NEWS_LIST = 0;
	private static final int SPECIALS_LIST = 1;
	
	/**
	 * Starts at 0 (NEWS_LIST), so the first start shows news; it keeps its value across stop and
	 * start of the same instance, which restores the selected tab.
	 */
	int activeFragment;
	
	public NewsFragment() {
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.news, null);
		toggle = (ToggleButton) view.findViewById(R.id.toggle_view);
		// The three arrays run in parallel, and index 0 is news and index 1 is specials, to match
		// NEWS_LIST and SPECIALS_LIST; passing this makes the toggle report clicks to
		// click(index).
		toggle.init(getActivity(), new int[]{R.drawable.news_tab_ico, R.drawable.stock_tab_ico}, new int[]{R.string.news_list, R.string.specials_list},
				new int[]{R.drawable.news_tab, R.drawable.stock_tab}, this);
		
		newsView = view.findViewById(R.id.news_list);
		specView = view.findViewById(R.id.specials_list);
		
		
		
		return view;
	}

	@Override
	public void onStart() {
		Statics.newsManager.addListener(this);
		// New list fragments are made on every start, so onStop below reads the adapters of the
		// pair that is currently shown.
		newsListFragment = new NewsListFragment();
		specialsListFragment = new SpecialsListFragment();
		((MainActivity)getActivity()).setActive(3);
		
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.news_list, newsListFragment).replace(R.id.specials_list, specialsListFragment)
		.commit();
		
		if(activeFragment == SPECIALS_LIST){
			toggle.changeTab(SPECIALS_LIST);
		}else {
			toggle.changeTab(NEWS_LIST);
		}
		super.onStart();
	}
	
	@Override
	public void onStop() {
		Log.i("stop", "news "+(newsListFragment.adapter != null)+" "+(specialsListFragment.adapter != null));
		// An adapter can still be null if its list was never built; otherwise its cached bitmaps
		// are released when the screen stops.
		if(newsListFragment.adapter != null)newsListFragment.adapter.images.evictAll();
		if(specialsListFragment.adapter != null)specialsListFragment.adapter.images.evictAll();
		
		Statics.newsManager.removeListener(this);
		super.onStop();
	}
	
	public void clickFirst() {
		newsView.setVisibility(View.VISIBLE);
		specView.setVisibility(View.GONE);

		((MainActivity)getActivity()).setMainTitle(R.string.news_list);
		activeFragment = NEWS_LIST;
	}
	
	public void clickSecond() {
		newsView.setVisibility(View.GONE);
		specView.setVisibility(View.VISIBLE);

		((MainActivity)getActivity()).setMainTitle(R.string.specials_list);
		activeFragment = SPECIALS_LIST;
	}

	@Override
	public void click(int index) {
		// Any index other than 0 is handled as the specials tab.
		if(index == NEWS_LIST) clickFirst();
		else clickSecond();
	}

}
