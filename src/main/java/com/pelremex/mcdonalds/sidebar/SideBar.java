/*
 * Navigation drawer fragment that inflates side_bar and builds a SideBarAdapter over the list and
 * the separate city row. It publishes that adapter on MainActivity so other screens can move the
 * highlight. List taps go to the adapter, which highlights the row and swaps the main fragment. A
 * tap on the city row clears the list highlight, shows the city arrow and opens CityFragment.
 */
package com.pelremex.mcdonalds.sidebar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.city.CityFragment;

public class SideBar extends ListFragment implements View.OnClickListener {

    SideBarAdapter adapter;
    public TextView selectedCity;

    View city;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View sidebar = inflater.inflate(R.layout.side_bar, null);

        ListView listView = (ListView) sidebar.findViewById(android.R.id.list);

        city = sidebar.findViewById(R.id.city);
        city.setOnClickListener(this);

        // The adapter needs the city view so it can hide the city arrow whenever a list row
        // becomes active.
        adapter = new SideBarAdapter((MainActivity) getActivity(), city, listView);
        ((MainActivity) getActivity()).sideBarAdapter = adapter;

        listView.setAdapter(adapter);

        // Converts a fixed height from dp to pixels; with density 2 this gives 636 - 3 = 633 px.
        listView.getLayoutParams().height = (int) (318*Statics.metrics.density - 3);

        selectedCity = (TextView) sidebar.findViewById(R.id.city_selected);

        return sidebar;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        adapter.onItemClick(position, v);
    }

    @Override
    public void onClick(View view) {
        // The cast selects the View overload, and null clears the active list row.
        adapter.setActive((View)null);
        city.findViewById(R.id.arrow_image).setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).changeFragment(new CityFragment());
    }
}
