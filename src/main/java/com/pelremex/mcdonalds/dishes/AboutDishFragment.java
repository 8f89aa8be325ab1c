/*
 * Shows one dish's name, HTML description, season marker and full-size image, and sets the
 * MainActivity title and active index. onAttach must run before onCreateView, since it creates the
 * DishFullImages cache that the view uses. A cached bitmap is shown at once; otherwise the image
 * is downloaded into the ImageView. The cache is emptied in onStop.
 */
package com.pelremex.mcdonalds.dishes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.images.DishFullImages;
import com.pelremex.mcdonalds.images.ImageCache;
import com.pelremex.mcdonalds.model.Dish;

public class AboutDishFragment extends Fragment {

    Dish dish;

    private ImageCache images;

    /**
     * With this constructor dish stays null, and onCreateView returns the layout unfilled.
     */
    public AboutDishFragment() {
    }

    public AboutDishFragment(Dish dish) {
        this.dish = dish;
    }

    public void onAttach(Activity act)
    {
        super.onAttach(act);
        images = new DishFullImages(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.dish_about, null);

        if (dish != null) {
            ((MainActivity) getActivity()).setMainTitle(dish.getName());
            ((MainActivity) getActivity()).setActive(1);

            ImageView season = (ImageView) layout.findViewById(R.id.season);
            // The icon is only ever made visible here; otherwise its state comes from the layout.
            if (dish.isSeason()) {
                season.setVisibility(View.VISIBLE);
            }

            ImageView imageView = (ImageView) layout.findViewById(R.id.image);
            imageView.setTag(dish);
            if (images.get(dish) != null) imageView.setImageBitmap(images.get(dish));
            else {
                // On a cache miss the loader gets the dish's full-image local path and the view to
                // fill.
                images.downloadImage(dish, dish.getLocalFullImagePath(), imageView);
            }

            ((TextView) layout.findViewById(R.id.name)).setText(dish.getName());
            ((TextView) layout.findViewById(R.id.description)).setText(Html.fromHtml(dish.getDescription()));

        }

        return layout;
    }

    @Override
    public void onStop() {
        images.evictAll();
        super.onStop();
    }

    /**
     * Inflates one list row with str rendered as HTML.
     */
    private View generateTextView(String str) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dish_about_list_item, null);
        TextView textView = (TextView)view.findViewById(R.id.text);
        textView.setText(Html.fromHtml(str));

        return view;
    }
}
