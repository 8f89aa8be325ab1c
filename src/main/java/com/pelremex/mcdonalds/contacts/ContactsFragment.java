/*
 * Hosts the contacts screen: a map child fragment and a list child fragment sit in one layout, and
 * a two-tab toggle chooses which one is visible. It keeps six filter flags, all false at first,
 * which the settings dialog changes before calling filter; filter pulls the matching contacts from
 * the shared contacts manager and rebuilds the map and list. onStart filters, creates both
 * children, puts them in their containers, wires the activity's second button to open the settings
 * dialog and restores the last chosen tab.
 */
package com.pelremex.mcdonalds.contacts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Contact;
import com.pelremex.mcdonalds.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The only constructor takes the activity, which the lint check for fragments flags; this
 * annotation suppresses that check.
 */
@SuppressLint("ValidFragment")
public class ContactsFragment extends Fragment implements ToggleButton.OnClickListener {

	ToggleButton toggle;
	Fragment mapFragment;
	Fragment listFragment;
	/**
	 * Values for activeFragment; its initial 0 matches neither, so the first onStart shows the map
	 * tab.
	 */
	private static final int MAP = 1;
	private static final int LIST = 2;
	int activeFragment;
	private MainActivity mActivity;
	private ArrayList<Contact> contacts;
	/**
	 * Filter name to enabled flag; the settings dialog copies these keys and writes them back on
	 * submit.
	 */
	HashMap<String, Boolean> filters;
	public int filters_count = 6;
	View map;
	View list;

	public ContactsFragment(MainActivity activity) {
		mActivity = activity;
		filters = new HashMap<String, Boolean>();
		filters.put("mcDrive", false);
		filters.put("wifi", false);
		filters.put("mcExpress", false);
		filters.put("birthdays", false);
		filters.put("mcCafe", false);
		filters.put("kidsZone", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.contacts,
				null);
		toggle = (ToggleButton) layout.findViewById(R.id.toggle_view);
		// Icons, labels and tab backgrounds are in tab order: index 0 is the map and index 1 the
		// list, matching click.
		toggle.init(getActivity(), new int[] { R.drawable.tabs_icon_1,
				R.drawable.tabs_icon_2 }, new int[] { R.string.contacts_map,
				R.string.contacts_list }, new int[] { R.drawable.news_tab,
				R.drawable.stock_tab }, this);
		map = layout.findViewById(R.id.map);
		list = layout.findViewById(R.id.contact_list);
		return layout;
	}

	private View.OnClickListener getListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				new ContactsSettingsDialog(ContactsFragment.this).show(fm,
						"dialog");
			}
		};
	}

	@Override
	public void onStart() {
		// On the first start mapFragment is still null, so this only loads contacts for the new
		// children to read; on later starts it also rebuilds the previous map and list before they
		// are replaced below.
		filter();

		mapFragment = new MapFragment(this, getResources().getDrawable(
				R.drawable.pin_on_map));
		listFragment = new ContactListFragment(this);
		((MainActivity) getActivity()).setMainTitle(R.string.contacts_menu);
		((MainActivity) getActivity())
				.setOnSecondButtonClickListener(getListener(), 0);
		((MainActivity) getActivity()).setActive(2);

		Log.i("start", "map");
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Both containers are filled in one transaction.
		fm.beginTransaction().replace(R.id.map, mapFragment)
				.replace(R.id.contact_list, listFragment).commit();

		// Anything other than LIST, including the first start, selects the map tab.
		if (activeFragment == LIST) {
			toggle.changeTab(1);
		} else {
			toggle.changeTab(0);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		((MainActivity) getActivity()).setOnSecondButtonClickListener(null, 0);
		Log.i("delete", "map");
		super.onStop();
	}

	public void filter() {
		// Contacts are replaced first because both child fragments read them through getContacts.
		contacts = Statics.contactsManager.getFilteredItems(filters);
		if (mapFragment != null) {
			// The map gets a new MapFragment built on the new contacts, while the list fragment
			// keeps its instance and only rebuilds its adapter.
			reloadMapFragment();
			((ContactListFragment) listFragment).init();
		}
	}

	private void reloadMapFragment() {
		mapFragment = new MapFragment(this, getResources().getDrawable(
				R.drawable.pin_on_map));
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.map, mapFragment).commit();
	}

	@Override
	public void click(int index) {
		if (index == 0) {
			clickFirst();
		} else {
			clickSecond();
		}
	}

	/**
	 * GONE lets the hidden view take no space; activeFragment is what onStart reads to restore the
	 * tab.
	 */
	public void clickFirst() {
		map.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		((MainActivity) getActivity()).setMainTitle(R.string.contacts_menu);
		activeFragment = MAP;
	}

	public void clickSecond() {
		list.setVisibility(View.VISIBLE);
		map.setVisibility(View.GONE);
		((MainActivity) getActivity()).setMainTitle(R.string.contacts_menu);
		activeFragment = LIST;
	}

	public ArrayList<Contact> getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList<Contact> contacts) {
		this.contacts = contacts;
	}

	public void changeSingleContactFragment(Contact contact) {
		// Calls the one-argument changeFragment on the activity given at construction, while the
		// list's item click passes true as a second argument.
		mActivity.changeFragment(new SingleContactFragment(contact));
	}

}
