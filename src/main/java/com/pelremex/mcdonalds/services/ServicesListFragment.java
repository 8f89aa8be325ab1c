/*
 * Shows the list of services. onStart sets the activity title, marks sidebar row 4 and installs a
 * click handler that opens a SingleServiceFragment for the tapped entry. It then loads every
 * service off the UI thread through Statics.serviceManager and hands them to a
 * SimpleDataListAdapter on the list that onCreateView found. The fragment lifecycle runs
 * onCreateView before onStart, so the list field is set by the time onPostExecute uses it.
 */
package com.pelremex.mcdonalds.services;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Service;
import com.pelremex.mcdonalds.news.specials_list.SimpleDataListAdapter;

import java.util.ArrayList;

public class ServicesListFragment extends ListFragment {

    ArrayList<Service> services;
    ListView list;

    @Override
    public void onStart()
    {
        super.onStart();

        ((MainActivity) getActivity()).setMainTitle(R.string.services_menu);
        ((MainActivity) getActivity()).setActive(4);

        // services is filled only in onPostExecute, so the listener reads it at click time rather
        // than capturing it here.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                ((MainActivity) getActivity()).changeFragment(new SingleServiceFragment(services.get(i)), true);
            }
        });

        new AsyncTask<Integer, Integer, ArrayList<Service>>(){

            @Override
            protected ArrayList<Service> doInBackground(Integer... integers) {
                // getAll runs on a background thread, and its result reaches the UI thread only
                // through onPostExecute.
                return Statics.serviceManager.getAll();
            }

            @Override
            protected void onPostExecute(ArrayList<Service> result) {
                services = result;
                // A new adapter is built on each onStart, so returning to this fragment reloads
                // the list.
                list.setAdapter(new SimpleDataListAdapter(services, getActivity()));
            }
        }.execute(0, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.specials_list, null);

        list = (ListView) layout.findViewById(android.R.id.list);

        return layout;
    }
}
