/*
 * Shows one dish as three tabbed panes: about, calories and ingredients. onCreateView inflates the
 * layout and, when a dish was given, sets the activity title and sets up the ToggleButton with
 * three labels and three tab drawables, with this fragment as its click listener. onStart builds
 * the three child fragments, places each one into its container view in a single transaction, and
 * asks the toggle to show the stored tab. click hides the previous container and shows the chosen
 * one, and activeFragment holds the visible tab's index.
 */
package com.pelremex.mcdonalds.dishes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Dish;
import com.pelremex.mcdonalds.widget.ToggleButton;

public class DishFragment extends Fragment  implements ToggleButton.OnClickListener{

    /**
     * These tab indices match the order of fragments, viewsID and the toggle's labels.
     */
    private static final int ABOUT = 0;
    private static final int CALORY = 1;
    private static final int INGREDIENTS = 2;
    
    private Dish dish;

    LinearLayout layout;

    ToggleButton toggle;

    View[] views;

    Fragment[] fragments;

    int[] viewsID;

    int[] titles;

    /**
     * Holds the index of the visible tab. It starts at 0 (the about tab), and init does not reset
     * it, so a restarted fragment asks the toggle for the last tab shown.
     */
    int activeFragment;

    public DishFragment() {

    }

    /**
     * Only this constructor sets the dish. With the no-argument constructor, dish stays null and
     * onCreateView skips the title and toggle setup.
     */
    public DishFragment(Dish dish) {

        super();
        this.dish = dish;
        Statics.dishesManager.getItem(dish);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    /**
     * Must run after onCreateView, because it looks up the three containers in layout. It creates
     * new child fragments on every call, and onStart calls it each time.
     */
    public void init() {

        views = new View[3];

        fragments = new Fragment[] { new AboutDishFragment(dish), new CaloriesDishFragment(dish),
                new IngredientsDishFragment(dish) };
        viewsID = new int[] { R.id.dish_about, R.id.dish_calory, R.id.dish_ingredients };

        // views[i] is the container for fragments[i] and for tab i, so all three arrays must stay
        // in the same order.
        for (int i = 0; i < viewsID.length; i++) {

            views[i] = layout.findViewById(viewsID[i]);

        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layout = (LinearLayout) inflater.inflate(R.layout.dish, null);

        if (dish != null) {

            ((MainActivity) getActivity()).setMainTitle(dish.getName());
            ((MainActivity) getActivity()).setActive(1);

            toggle = (ToggleButton) layout.findViewById(R.id.toggle_view);

            toggle.init(getActivity(), new int[3], new int[] { R.string.dish_about, R.string.dish_calory,
                    R.string.dish_ingredients }, new int[] { R.drawable.dish_tabs_1, R.drawable.dish_tabs_2,
                    R.drawable.dish_tabs_3 }, this);

        }

        return layout;
    }

    public void onStart() {

        init();

        FragmentManager fm = getActivity().getSupportFragmentManager();

        FragmentTransaction tr = fm.beginTransaction();

        for (int i = 0; i < viewsID.length; i++) {
            // replace swaps whatever fragment sits in container i for the new one, so repeated
            // onStart calls do not stack fragments.
            tr = tr.replace(viewsID[i], fragments[i]);

        }

        tr.commit();
        toggle.changeTab(activeFragment);
        super.onStart();

    }

    // функция перехода между вкладками
    public void click(int index) {

        // The old container is hidden before the index changes. If index equals the current tab,
        // the same view is hidden and then shown again.
        views[activeFragment].setVisibility(View.GONE);
        activeFragment = index;
        views[activeFragment].setVisibility(View.VISIBLE);

    }
}
