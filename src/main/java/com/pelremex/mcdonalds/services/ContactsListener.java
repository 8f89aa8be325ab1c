/*
 * Keeps the filtered contacts, the chosen index and the select view it fills. click opens a
 * ContactListChooser with the same filter, and recieveResult stores the tapped position and shows
 * that contact's name, address and id.
 */
package com.pelremex.mcdonalds.services;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Contact;
import com.pelremex.mcdonalds.widget.MySelectView;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsListener implements SelectBoxClickListener {

	/**
	 * -1 means nothing has been chosen yet.
	 */
	int selected = -1;
	MySelectView view;
	ArrayList<Contact> contacts;
	public static final String OPENDOOR_KEY_ID = "opendoor";
	public static final String BIRTHDAY_KEY_ID = "birthdays";
	String mFilterKey;
	boolean mFilterValue;

	public ContactsListener(String filterKey,
			boolean filterValue) {
		
		mFilterValue = filterValue;
		mFilterKey = filterKey;
		// Loads the list at once, so it exists before setView or recieveResult index into it.
		refreshItems();
	}

	public void refreshItems() {
		HashMap<String, Boolean> filter = new HashMap<String, Boolean>();
		if (mFilterValue)
			filter.put(mFilterKey, true);
		
		contacts = Statics.contactsManager.getFilteredItems(filter);
	}

	@Override
	public void setView(MySelectView view) {
		this.view = view;
		// The size check catches a saved index that a refresh has left past the end of a shorter
		// list. In that case the placeholder text, a null address and id -1 are shown.
		if (selected != -1 && contacts.size() > selected)
			view.setValues(contacts.get(selected).getName(), contacts
					.get(selected).getAddress(), contacts.get(selected).getId());
		else
			view.setValues("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", null, -1L);
	}

	@Override
	public void click() {
		((MainActivity) view.getContext()).changeFragment(new ContactListChooser(this, mFilterKey, mFilterValue));
	}

	@Override
	public void recieveResult(int item) {
		selected = item;
		view.setValues(contacts.get(selected).getName(), contacts
				.get(selected).getAddress(), contacts.get(selected).getId());
	}

}
