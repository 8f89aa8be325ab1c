/*
 * Shows a list of contacts, optionally narrowed by one boolean filter key, and hands the tapped
 * row's position back to a ContactsListener before popping itself off the back stack. The list is
 * fetched from Statics.contactsManager in onCreateView and again in onStart. In onStart the
 * listener first refreshes its own list with the same key and value, so a position means the same
 * contact on both sides. Each row's distance field is either filled in at once or registered in
 * Statics.distanceManager.views, keyed by its Contact, so it can be filled later.
 */
package com.pelremex.mcdonalds.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ContactListChooser extends ListFragment {

	/**
	 * Receives the tapped position in recieveResult and is refreshed on every onStart; only the
	 * three-argument constructor sets it.
	 */
	ContactsListener listener;
	ListView list;
	ArrayList<Contact> contacts;
	
	private final String TAG = ContactListChooser.class.getSimpleName();
	/**
	 * The key is applied only when mFilterValue is true; otherwise an empty filter map is passed
	 * to the manager.
	 */
	String mFilterKey;
	boolean mFilterValue;
	
	public ContactListChooser()
	{
	}
	
	public ContactListChooser(ContactsListener fragment, String filterKey, boolean filterValue)
	{
		this.listener = fragment;
		mFilterValue = filterValue;
		mFilterKey = filterKey;
	}
	
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.contact_list, null);
		// Drops distance views registered by an earlier list before location detection starts, so
		// they are not updated for this list.
		Statics.distanceManager.views.clear();
		Statics.distanceManager.startLocationDetector();
		
		list = (ListView) v.findViewById(android.R.id.list);
		
		HashMap<String, Boolean> filter = new HashMap<String , Boolean>();
		if (mFilterValue)
			filter.put(mFilterKey, mFilterValue);
		
		contacts = Statics.contactsManager.getFilteredItems(filter);
		list.setAdapter(initListAdapter());
		return v;
	}
	
	/**
	 * Rebuilds the adapter from the contacts already loaded, without querying the manager again.
	 */
	public void init()
	{
		list.setAdapter(initListAdapter());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs before this fragment reloads its own list, so the listener indexes the same
		// filtered contacts that the rows show.
		listener.refreshItems();
		
		HashMap<String, Boolean> filter = new HashMap<String , Boolean>();
		if (mFilterValue)
			filter.put(mFilterKey, mFilterValue);
		
		((MainActivity)getActivity()).setActive(4);
		contacts = Statics.contactsManager.getFilteredItems(filter);
		list.setAdapter(initListAdapter());
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are identified by position alone, since the adapter's getItem returns null
				// and getItemId returns 0.
				listener.recieveResult(position);
				((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();
			}
			
		});
	}

	public ListAdapter initListAdapter() {
		return new MyAdapter(contacts, getActivity());
	}

	public class MyAdapter extends BaseAdapter {
		ArrayList<Contact> contacts;
		Context context;

		public MyAdapter(ArrayList<Contact> contacts, Context context) {
			this.contacts = contacts;
			this.context = context;
			Statics.distanceManager.views.clear();

		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				view = inflater.inflate(R.layout.contact_list_item, null);
			}
			((TextView) view.findViewById(R.id.list_item_title))
					.setText(contacts.get(position).getName());
			((TextView) view.findViewById(R.id.list_item_address))
					.setText(contacts.get(position).getAddress());
			view.findViewById(R.id.arrow).setVisibility(View.GONE);
			TextView distance = ((TextView) view
					.findViewById(R.id.list_item_distance));
			distance.setTag(contacts.get(position));
			// A distance of zero or less counts as unknown. A known 3.14159 is shown as 3.14
			// followed by the line separator from %n, and the km label is made visible.
			if (contacts.get(position).getDistance() > 0) {

				distance.setText(String.format("%.2f%n",
						contacts.get(position).getDistance()));
				view.findViewById(R.id.km).setVisibility(View.VISIBLE);
			} else {
				// Distance not known yet: register the view so the distance manager can fill it in later
				view.findViewById(R.id.km).setVisibility(View.GONE);
				Statics.distanceManager.views
						.put(contacts.get(position), distance);
			}

			return view;
		}
	}
}
