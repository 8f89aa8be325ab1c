/*
 * Lists all menus, and each row holds a grid of that menu's categories. On every onStart it sets
 * the activity title and loads the menus in the background through menuesManager. Back on the main
 * thread it then empties the image caches of the previous adapter's category adapters and installs
 * a new MenuesListAdapter. onStop empties those same caches. The list field is set in
 * onCreateView, so onPostExecute relies on the view already existing.
 */
package com.pelremex.mcdonalds.dishes;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Menu;

import java.util.ArrayList;

public class MenuesFragment extends ListFragment {

    ListView list;
    public MenuesListAdapter adapter;
    ArrayList<Menu> menues;
    

    public void onStart() {

        super.onStart();

        ((MainActivity) getActivity()).setMainTitle(R.string.dishes_menu);
        ((MainActivity) getActivity()).setActive(1);

        // Only doInBackground runs off the UI thread. onPostExecute runs on the UI thread, so the
        // list and the adapter are changed there.
        new AsyncTask<Integer, Integer, ArrayList<Menu>>() {

            protected ArrayList<Menu> doInBackground(Integer... params) {

                return Statics.menuesManager.getAllItems();
            };

            protected void onPostExecute(ArrayList<Menu> result) {

                menues = result;
                if (adapter != null) {
                    

                    // Each category grid has its own image cache, so every one is emptied before
                    // the old adapter is dropped.
                    for (int i = 0; i < adapter.adapters.size(); i++) {
                        adapter.adapters.get(i).images.evictAll();
                    }
                }
               

                adapter = new MenuesListAdapter(menues, getActivity());

                list.setAdapter(adapter);

                
            };

        }.execute(0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.menues_list, null);

        // ListFragment expects its list to carry the standard android.R.id.list id.
        list = (ListView) layout.findViewById(android.R.id.list);

        return layout;
    }

   
    public void onStop() {

        if (adapter != null) {
            for (int i = 0; i < adapter.adapters.size(); i++) {
                adapter.adapters.get(i).images.evictAll();
            }
        }
        super.onStop();
    }
}
