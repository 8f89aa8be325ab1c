/*
 * Shows every city from the shared cities manager as a list, marking the selected city and the
 * closest one. onCreateView loads the cities and the current selection, sets the adapter and
 * passes this fragment to the manager's city detection. Each row is tagged with its City object,
 * so setClosestCity and the click handler can move the markers on rows already drawn through
 * findViewWithTag. onStart installs the click handler, which stores the new selection, updates the
 * activity and goes back to navigation after half a second.
 */
package com.pelremex.mcdonalds.city;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.City;

import java.util.ArrayList;

public class CityFragment extends ListFragment {

	View active;
	ArrayList<City> cities;
	ListView list;
	/**
	 * Compared by reference with each row's city in getView, so it must be the same object held in
	 * cities.
	 */
	private City selected;
	private City closest;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity) getActivity()).setActive(6);
		((MainActivity) getActivity())
				.setMainTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Finds the previously selected row by its City tag; it is null when that row is
				// off screen, and getView then draws it unselected once it comes back, since
				// selected has changed.
				View v = list.findViewWithTag(selected);
				if (v != null) {
					v.findViewById(R.id.list_item_selected).setVisibility(
							View.INVISIBLE);
				}
				selected = cities.get(position);
				Statics.citiesManager.setSelectedCity(selected);
				view.findViewById(R.id.list_item_selected).setVisibility(
						View.VISIBLE);
				((MainActivity) getActivity()).setSelectedCityName();
				// Return to navigation shortly after the selection is shown, unless the list was
				// left meanwhile
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The Handler was created in onItemClick on the UI thread, so this runs on
						// that thread 500 ms after the click.
						if (isAdded())
							((MainActivity) getActivity()).onNavigationClick(null);
					}
				}.sendEmptyMessageDelayed(0, 500);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.city_list, null);
		list = (ListView) layout.findViewById(android.R.id.list);
		cities = Statics.citiesManager.getAllItems();
		selected = Statics.citiesManager.getSelectedCity();
		Log.i("cities", "" + cities.size());
		list.setAdapter(new MyAdapter());
		// Passes this fragment and its activity to the cities manager's city detection.
		Statics.citiesManager.defineCity(this, getActivity());
		return layout;
	}

	/**
	 * Hides the marker on the old closest row if that row is on screen, records the new city, then
	 * shows the marker on its row if visible; rows off screen get the right marker from getView. A
	 * null city throws at the log line.
	 */
	public void setClosestCity(City city) {
		Log.i("closest city", city.getId() + " " + city.getName());
		View view;
		if (closest != null) {
			view = list.findViewWithTag(closest);
			if (view != null) {
				view.findViewById(R.id.list_item_map).setVisibility(
						View.INVISIBLE);
			}
		}

		closest = city;
		view = list.findViewWithTag(city);
		if (view != null)
			view.findViewById(R.id.list_item_map).setVisibility(View.VISIBLE);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId 0; the click listener reads cities by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.city_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.list_item_name))
					.setText(cities.get(position).getName());
			// Both markers are set or cleared on every bind, so a recycled row cannot keep the
			// marker of the city it showed before.
			if (cities.get(position) == selected) {
				convertView.findViewById(R.id.list_item_selected)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.list_item_selected)
						.setVisibility(View.INVISIBLE);
			}

			if (cities.get(position) == closest) {
				convertView.findViewById(R.id.list_item_map).setVisibility(
						View.VISIBLE);
			} else {
				convertView.findViewById(R.id.list_item_map).setVisibility(
						View.INVISIBLE);
			}
			
			// findViewWithTag in the click handler and setClosestCity matches this tag; it is
			// reset on each bind so a recycled row answers for its new city.
			convertView.setTag(cities.get(position));
			return convertView;

		}

	}
}
