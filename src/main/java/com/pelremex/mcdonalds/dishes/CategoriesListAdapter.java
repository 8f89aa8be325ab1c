/*
 * Feeds a two-column grid of categories: each cell shows a category's name and an image, which
 * comes from this adapter's own image cache or is handed to that cache to download into the cell's
 * ImageView. The item count is padded to an even number, so positions past the end of the list are
 * drawn as blank cells. The image view's tag holds the cell's category, or null for a blank cell.
 */
package com.pelremex.mcdonalds.dishes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.images.CategoriesImages;
import com.pelremex.mcdonalds.images.WebImageCache;
import com.pelremex.mcdonalds.model.Category;

import java.util.ArrayList;

public class CategoriesListAdapter extends BaseAdapter {
   
    protected Activity activity;
    protected ArrayList<Category> categories;
    public WebImageCache images;

    public CategoriesListAdapter(ArrayList<Category> d, Activity a) {

        categories = d;
        activity = a;
        // Each adapter builds its own CategoriesImages cache from the activity. MenuesFragment
        // empties these caches when it stops or when it replaces the adapter.
        images = new CategoriesImages(a);
            
    }

    // rounded up to fill complete rows of two
    public int getCount() {

        // For example, 5 categories give (5+1)/2*2 = 6 cells, and the last one is blank; 4
        // categories give 4 cells; an empty list gives 0.
        return ((categories.size() + 1) / 2) * 2;
    }

    public Object getItem(int position) {

        return categories.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Only a new view is inflated. A recycled convertView keeps its old name and image until
        // they are overwritten below.
        if (convertView == null) {

            view = activity.getLayoutInflater().inflate(
                    R.layout.categories_list_item, null);
        }

        ImageView image = ((ImageView) (view.findViewById(R.id.list_item_image)));
        // The tag is cleared first so a recycled view used as a padding cell keeps no category
        // from its earlier position; such a cell also loses its name and image below.
        image.setTag(null);

        if (position < categories.size()) {

            Category category = categories.get(position);
            ((TextView) view.findViewById(R.id.list_item_name)).setText(category.getName());
            image.setTag(category);

            // On a cache hit the bitmap is shown at once. On a miss, the category, its local image
            // path and the ImageView are passed to downloadImage.
            if (images.get(category) != null) {

                image.setImageBitmap(images.get(category));

            }

            else {

                images.downloadImage(category, category.getLocalImagePath(), image);

            }
        } else {

            ((TextView) view.findViewById(R.id.list_item_name)).setText("");
            // Blank padding cells get an empty name and no drawable.
            image.setImageDrawable(null);
        }

        return view;
    }
}
