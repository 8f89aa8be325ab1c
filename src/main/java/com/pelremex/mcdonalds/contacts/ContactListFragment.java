/*
 * Lists the contacts held by the parent contacts fragment with name, address and distance, and
 * opens a single-contact screen on click. Rows whose distance is not yet known hand their distance
 * view to the shared distance manager, keyed by contact. onStart clears that map, registers this
 * fragment and starts location detection before rebuilding the adapter. The list height is set
 * from the contact count at 40 dp per row.
 */
package com.pelremex.mcdonalds.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class ContactListFragment extends Fragment {

	ListView list;
	ContactsFragment contactsFragment;

	/**
	 * Leaves contactsFragment null, so initListAdapter falls back to an empty list.
	 */
	public ContactListFragment() {
		
	}

	public ContactListFragment(ContactsFragment contacts) {
		contactsFragment = contacts;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.contact_list, null);
		list = (ListView) layout.findViewById(android.R.id.list);
		// The adapter is built here and again in onStart; the parent also calls init after
		// filtering.
		init();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Removes this fragment and opens the contact at the clicked position in the
				// parent's current list, which matches the rows as long as init ran after the last
				// filter.
				getActivity().getSupportFragmentManager().beginTransaction()
						.remove(ContactListFragment.this).commit();
				((MainActivity) getActivity()).changeFragment(
						new SingleContactFragment(contactsFragment
								.getContacts().get(position)), true);
			}
		});
		
		return layout;
	}
	
	public void init(){
		list.setAdapter(initListAdapter());
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Drops views registered by an earlier adapter so the manager only fills views of rows
		// bound from now on.
		Statics.distanceManager.views.clear();
		Statics.distanceManager.contactFragment = this;
		Statics.distanceManager.startLocationDetector();
		init();
	}

	public ListAdapter initListAdapter() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		if (contactsFragment != null)
			contacts = contactsFragment.getContacts();

		// 40 dp per row converted to pixels: 5 contacts at density 2.0 give 5 * 40 * 2 = 400 px;
		// the cast drops any fractional pixel.
		list.getLayoutParams().height = (int) (contacts.size() * 40 * Statics.metrics.density);
		return new MyAdapter(contacts, getActivity());
	}

	public class MyAdapter extends BaseAdapter {
		ArrayList<Contact> contacts;
		Context context;

		public MyAdapter(ArrayList<Contact> contacts, Context context) {
			this.contacts = contacts;
			this.context = context;
			// Each new adapter empties the map of views waiting for a distance.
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
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.contact_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.list_item_title))
					.setText(contacts.get(position).getName());
			((TextView) convertView.findViewById(R.id.list_item_address))
					.setText(contacts.get(position).getAddress());

			TextView distance = (TextView) convertView
					.findViewById(R.id.list_item_distance);

			distance.setTag(contacts.get(position));
			// A distance of zero or less counts as not yet known.
			if (contacts.get(position).getDistance() > 0) {
				// Two decimals in the default locale, e.g. 3.14159 becomes "3.14", followed by a
				// line separator from %n.
				distance.setText(String.format("%.2f%n", contacts.get(position).getDistance()));
				convertView.findViewById(R.id.km).setVisibility(View.VISIBLE);
			} else {
				// Distance unknown yet; register the view to be filled in by the distance manager
				convertView.findViewById(R.id.km).setVisibility(View.GONE);
				Statics.distanceManager.views.put(contacts.get(position), distance);
			}

			return convertView;

		}
	}

}
