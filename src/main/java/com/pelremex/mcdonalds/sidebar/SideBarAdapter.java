/*
 * Adapter for the six-entry navigation list, which also tracks which entry is highlighted. Rows
 * come from two parallel arrays of string and icon ids. The highlighted row shows its arrow and
 * has its inner layout disabled, while the separate city row shows its arrow only when no list row
 * is active. onItemClick highlights the tapped row and asks MainActivity to swap in the matching
 * fragment. setActive(int) lets other screens move the highlight by position, where -1 clears it
 * and getCount() stands for the city row.
 */
package com.pelremex.mcdonalds.sidebar;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.about.About;
import com.pelremex.mcdonalds.city.CityFragment;
import com.pelremex.mcdonalds.contacts.ContactsFragment;
import com.pelremex.mcdonalds.dishes.MenuesFragment;
import com.pelremex.mcdonalds.news.NewsFragment;
import com.pelremex.mcdonalds.services.ServicesListFragment;
import com.pelremex.mcdonalds.slider.Slider;

public class SideBarAdapter extends BaseAdapter {

    View city, activeView;
    MainActivity activity;
    /**
     * Parallel arrays indexed by position, so names[i] and images[i] describe the same row. Their
     * order fixes the positions used by setActive and onItemClick.
     */
    int[] names, images;
    /**
     * Kept across clicks, so the first entry reuses one Slider fragment instead of creating a new
     * one.
     */
    Fragment slider;
    ListView listView;

    public SideBarAdapter(MainActivity activity, View city, ListView listView)
    {
        this.city = city;
        this.listView = listView;
        this.activity = activity;
        names = new int[]{
                R.string.slider_menu,
                R.string.dishes_menu,
                R.string.contacts_menu,
                R.string.news_menu,
                R.string.services_menu,
                R.string.about_menu
        };

        images = new int[]{
                R.drawable.sidebar_icon_propozucii,
                R.drawable.sidebar_icon_stravu,
                R.drawable.sidebar_icon_restoranu,
                R.drawable.sidebar_icon_novunu,
                R.drawable.sidebar_icon_poslugu,
                R.drawable.sidebar_icon_company
        };
    }

    @Override
    public int getCount() {
        // Must match the length of names and images, or getView would index past them.
        return 6;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        // convertView is ignored, so each call inflates a fresh row.
        View view = activity.getLayoutInflater().inflate(R.layout.side_bar_list_item, null);

        ((ImageView) view.findViewById(R.id.list_item_image)).setImageResource(images[i]);
        ((TextView) view.findViewById(R.id.list_item_text)).setText(names[i]);

        // Row 0 is highlighted whenever it is built, so the first entry appears selected at start
        // and again each time the list rebuilds that row.
        if(i == 0)
            setActive(view);

        return view;
    }

    public void setActive(int position)
    {
        if(position == -1)
            setActive((View)null);
        else if(position == getCount())
        {
            setActive((View) null);
            city.findViewById(R.id.arrow_image).setVisibility(View.VISIBLE);
        }
        else
        {
            // Converts the adapter position to a child index, because the ListView holds only
            // visible rows; with the first visible row at 3 and no headers, position 5 gives child
            // 2.
            int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int wantedChild = position - firstPosition;

            // A row scrolled off screen has no child view, so the highlight is left unchanged.
            if (wantedChild < 0 || wantedChild >= listView.getChildCount())
                return;

            setActive(listView.getChildAt(wantedChild));
        }
    }

    public void setActive(View view)
    {
        // Restores the previous row before switching, so at most one row is marked.
        if(activeView != null)
        {
            activeView.findViewById(R.id.arrow_image).setVisibility(View.GONE);
            activeView.findViewById(R.id.layout).setEnabled(true);
        }

        activeView = view;

        if(activeView != null)
        {
            activeView.findViewById(R.id.arrow_image).setVisibility(View.VISIBLE);
            activeView.findViewById(R.id.layout).setEnabled(false);
            // A list row and the city row are never marked at the same time.
            city.findViewById(R.id.arrow_image).setVisibility(View.GONE);
        }
    }

    public void onItemClick(int position, View view)
    {
        // Sidebar navigation replaces the current screen without adding it to the back stack.
        boolean backstack = false;

        setActive(view);

        if(position == 0){
            if(slider == null)
                slider = new Slider();

            activity.changeFragment(slider, backstack);
        }
        else if(position == 1)
            activity.changeFragment( new MenuesFragment(), backstack);
        else if(position == 2)
            activity.changeFragment(new ContactsFragment(activity), backstack);
        else if(position == 3)
            activity.changeFragment(new NewsFragment(), backstack);
        else if(position == 4)
            activity.changeFragment(new ServicesListFragment(), backstack);
        else if(position == 5)
            activity.changeFragment(new About(), backstack);
        else if(position == 6)
            activity.changeFragment(new CityFragment(), backstack);
    }
}
