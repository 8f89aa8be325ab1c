/*
 * Renders one row per menu, showing the menu's name and a grid of its categories. The constructor
 * creates one CategoriesListAdapter per menu up front and keeps them in adapters, matching menues
 * index for index. A recycled row therefore gets the matching grid adapter, and MenuesFragment can
 * reach every image cache. Tapping a real category cell opens a DishesFragment for that category.
 */
package com.pelremex.mcdonalds.dishes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Menu;

import java.util.ArrayList;

public class MenuesListAdapter extends BaseAdapter {

    protected ArrayList<Menu> menues;
    protected Activity activity;
    /**
     * adapters.get(i) serves menues.get(i). The list is filled once, in the constructor.
     */
    public ArrayList<CategoriesListAdapter> adapters = new ArrayList<CategoriesListAdapter>();

    public MenuesListAdapter(ArrayList<Menu> m, Activity a) {

        menues = m;
        activity = a;

        for (int i = 0; i < menues.size(); i++) {
            adapters.add(new CategoriesListAdapter(menues.get(i).getCategories(), activity));
        }

    }

    public int getCount() {

        return menues.size();
    }

    public Object getItem(int position) {

        return menues.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(final int index, View convertView, ViewGroup parent) {

        View view = convertView;

        if (convertView == null) {

            view = activity.getLayoutInflater().inflate(R.layout.categories_list, null);

        }

        Menu menu = menues.get(index);

        ((TextView) view.findViewById(R.id.title)).setText(menu.getName());

        GridView grid = ((GridView) view.findViewById(R.id.list));

        // The grid gets the stored adapter rather than a new one, so a row scrolled back into view
        // keeps its image cache.
        grid.setAdapter(adapters.get(index));

        // Each row of two categories gets 147 dp, rounded up, and the density product is cast to
        // int before the multiplication. For example, at density 1.5 with 5 categories, the height
        // is (int)220.5 = 220 times 3 rows, which is 660 px.
        grid.getLayoutParams().height = (int) (Statics.metrics.density * 147)
                * ((menu.getCategories().size() + 1) / 2);

        // A new listener is set each time the row is bound. It captures the row index, and the
        // category is read from menues when a cell is tapped.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blank padding cells past the category count do nothing when tapped.
                if (position < menues.get(index).getCategories().size()) {
                    ((MainActivity) activity).changeFragment(new DishesFragment(menues.get(index).getCategories()
                            .get(position)), true);
                }

            }
        });

        return view;
    }
}
