/*
 * Shows the dishes of one category in a three-column grid, with a promo image for a dish marked as
 * top when there is one. onCreateView inflates the layout, creates the promo image cache and
 * installs the grid's click handler. onStart relies on that layout: it passes the category to
 * categoriesManager, binds the promo image, copies the dishes and installs a new
 * DishesListAdapter. Tapping a dish or the promo image fetches the dish through dishesManager and
 * opens DishFragment when its description is full, or AboutDishFragment otherwise. onStop empties
 * both image caches.
 */
package com.pelremex.mcdonalds.dishes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.images.DishPromoImages;
import com.pelremex.mcdonalds.images.ImageCache;
import com.pelremex.mcdonalds.model.Category;
import com.pelremex.mcdonalds.model.Dish;

import java.util.ArrayList;

public class DishesFragment extends Fragment {

    /**
     * Set only by the one-argument constructor. When it is null, onStart leaves the grid without
     * an adapter and the promo image unset.
     */
    Category category;

    GridView list;

    View layout;

    DishesListAdapter adapter;

    ArrayList<Dish> dishes;

    ImageCache images;

    public DishesFragment() {

    }

    public DishesFragment(Category category) {
        super();
        this.category = category;

    }

    @Override
    public void onStart() {

        super.onStart();

        if (category != null) {

            ((MainActivity) getActivity()).setMainTitle(category.getName());
            ((MainActivity) getActivity()).setActive(1);

            Statics.categoriesManager.getItem(category);

            Dish promo_dish = findPromoDish(category);

            if (promo_dish != null) {

                initPromoViews(promo_dish, layout);

            }

            // The copy means the adapter and the click handler both work on the dishes as they
            // were at this onStart.
            dishes = new ArrayList<Dish>(category.getDishes());

            // The grid gets one 129 dp row per three dishes, rounded up. For example, 7 dishes
            // give (7+2)/3 = 3 rows, which is 387 dp multiplied by the screen density to get
            // pixels.
            list.getLayoutParams().height = (int) (Statics.metrics.density * 129.0F * ((dishes.size() + 2) / 3));

            // The old adapter's list image cache is emptied before that adapter is replaced, in
            // the same way onStop does it.
            if (adapter != null) {

                adapter.images.evictAll();

            }

            adapter = new DishesListAdapter(dishes, getActivity());
            list.setAdapter(adapter);

        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        images = new DishPromoImages(getActivity());
        layout = inflater.inflate(R.layout.dishes, null);
        list = (GridView) layout.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of the list are the blank padding cells from
                // DishesListAdapter.getCount, and tapping them opens nothing.
                if (position < dishes.size()) {

                    // The tapped dish is looked up through the dishes manager, and a null result
                    // opens nothing.
                    Dish dish = Statics.dishesManager.getItem(dishes.get(position));

                    if (dish != null) {

                        // A dish with a full description gets the tabbed DishFragment; any other
                        // dish gets only the about page.
                        if (dish.isFullDescription()) {

                            ((MainActivity) getActivity()).changeFragment(new DishFragment(dish), true);

                        }

                        else {

                            ((MainActivity) getActivity()).changeFragment(new AboutDishFragment(dish), true);

                        }

                    }

                }

            }
        });

        return layout;
    }

    // the last dish marked as top is used as the promo dish
    private Dish findPromoDish(Category category) {
        // For example, with dishes A (top), B and C (top), C is returned; with no top dish, the
        // result is null and onStart skips the promo setup.
        Dish promo_dish = null;
        if (category != null && category.getDishes() != null) {
            for (int i = 0; i < category.getDishes().size(); i++) {
                Dish dish = category.getDishes().get(i);
                if (dish.isTop()) {
                    promo_dish = category.getDishes().get(i);
                }
            }
        }

        return promo_dish;
    }

    /**
     * Depends on the images field, which onCreateView creates, and on a non-null promo_dish, which
     * onStart checks before calling.
     */
    public void initPromoViews(final Dish promo_dish, View layout) {
        ImageView promo_image = (ImageView) layout.findViewById(R.id.promo_image);
        promo_image.setTag(promo_dish);
        promo_image.setClickable(true);

        promo_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Makes the same full-or-about choice as the grid click handler, using the dish
                // returned by the manager rather than the captured one.
                Dish dish = Statics.dishesManager.getItem(promo_dish);

                if (dish != null) {

                    if (dish.isFullDescription()) {

                        ((MainActivity) getActivity()).changeFragment(new DishFragment(dish), true);

                    }

                    else {

                        ((MainActivity) getActivity()).changeFragment(new AboutDishFragment(dish), true);

                    }

                }

            }

        });

        // On a cache hit the bitmap is set now. On a miss, the dish's local promo image path and
        // the view are passed to downloadImage.
        if (images.get(promo_dish) != null) {
            promo_image.setImageBitmap(images.get(promo_dish));

        } else {
            images.downloadImage(promo_dish, promo_dish.getLocalPromoImagePath(), promo_image);
        }
    }

    @Override
    public void onStop() {

        if (adapter != null) {

            adapter.images.evictAll();

        }

        // The grid's cache and the promo cache are both emptied each time the fragment stops.
        images.evictAll();

        super.onStop();
    }

}
