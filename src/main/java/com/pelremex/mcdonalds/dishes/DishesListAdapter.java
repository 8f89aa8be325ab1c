/*
 * Feeds a three-column grid of dishes: each cell shows the dish name, a season marker when the
 * dish is seasonal, and a cached or downloaded list image. The count is padded to a multiple of
 * three, and cells past the end of the list are drawn blank. The image cache belongs to this
 * adapter, and DishesFragment empties it when it stops or builds a new adapter.
 */
package com.pelremex.mcdonalds.dishes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.images.DishesListImages;
import com.pelremex.mcdonalds.images.ImageCache;
import com.pelremex.mcdonalds.model.Dish;

import java.util.ArrayList;

public class DishesListAdapter extends BaseAdapter {
   
    protected Activity activity;
    protected ArrayList<Dish> dishes;
    public ImageCache images;

    public DishesListAdapter(ArrayList<Dish> d, Activity a) {
        dishes = d;
        activity = a;
        
        images = new DishesListImages(a);
            
    }

    // rounded up to fill complete rows of three
    public int getCount() {
        // For example, 7 dishes give (7+2)/3*3 = 9 cells, two of them blank; 6 dishes give 6; 0
        // give 0.
        return ((dishes.size() + 2) / 3) * 3;
    }

    public Object getItem(int position) {
        return dishes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (convertView == null) {

            view = activity.getLayoutInflater().inflate(
                    R.layout.dishes_list_item, null);
        }


        // The season marker's visibility is set in every branch, because a recycled view may still
        // carry the previous cell's setting.
        if (position < dishes.size()) {

            Dish dish = dishes.get(position);
            ((TextView) view.findViewById(R.id.list_item_name)).setText(dish.getName());
            ImageView im=((ImageView) view.findViewById(R.id.list_item_image));
            im.setTag(dish);
            
            if (dish.isSeason()){
                ((ImageView) view.findViewById(R.id.season)).setVisibility(View.VISIBLE);
                
            }
            
            else {
                ((ImageView) view.findViewById(R.id.season)).setVisibility(View.GONE);
                
            }
            
            if (images.get(dish) != null) {

                im.setImageBitmap(images.get(dish));
                

            }

            else {
                // The placeholder replaces any bitmap left from a recycled view, and the download
                // is then handed the dish's list image path and this view.
                im.setImageResource(R.drawable.dish_list_image);
                images.downloadImage(dish, dish.getLocalListImagePath(), im);

            }
        }

        else {
            ((ImageView) view.findViewById(R.id.list_item_image)).setImageDrawable(null);
            ((TextView) view.findViewById(R.id.list_item_name)).setText("");
            ((ImageView) view.findViewById(R.id.season)).setVisibility(View.GONE);
        }
        return view;
    }
}
