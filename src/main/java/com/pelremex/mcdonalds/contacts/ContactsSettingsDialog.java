/*
 * Lets the user toggle the contact filters in a dialog list of six rows, each with an icon, a
 * label and a check mark showing whether its filter is on. It works on a copy of the contacts
 * fragment's filter map: row clicks flip the check mark and the copy, close discards the copy, and
 * submit writes every flag back and calls the fragment's filter before dismissing. The on or off
 * state and the filter key reach each check mark through a SimpleAdapter whose string image
 * binding is overridden.
 */
package com.pelremex.mcdonalds.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralnotra.ua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsSettingsDialog extends DialogFragment {

	ListView list;
	HashMap<String, Boolean> filters;
	ContactsFragment contactsFragment;

	public ContactsSettingsDialog(ContactsFragment contacts) {
		contactsFragment = contacts;
	}

	@Override
	public void onCreate(Bundle instanceState) {
		super.onCreate(instanceState);
		// Dialog without a title bar; 0 keeps the default theme for that style.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set in onStart because the list exists only after onCreateView has run.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The check mark's tag holds the filter key set by MySimpleAdapter, and the flag
				// is flipped from its visibility, not from the map.
				View selected = view.findViewById(R.id.list_item_selected);
				if (selected.getVisibility() == View.INVISIBLE) {
					selected.setVisibility(View.VISIBLE);
					filters.put((String) selected.getTag(), true);
				} else {
					filters.put((String) selected.getTag(), false);
					selected.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.contact_dialog_layout, null);
		list = (ListView) layout.findViewById(android.R.id.list);
		// Work on a local copy so changes apply only on submit
		filters = new HashMap<String, Boolean>();
		Iterator<String> keys = contactsFragment.filters.keySet().iterator();
		while (keys.hasNext()) {
			final String key = keys.next();
			filters.put(key, contactsFragment.filters.get(key));
		}
		Log.i("gen", contactsFragment.filters.toString());
		Log.i("loc", filters.toString());
		list.setAdapter(initListAdapter());
		((Button) layout.findViewById(R.id.contacts_dialog_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((Button) layout.findViewById(R.id.contacts_dialog_submit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every key is written back, so unchanged flags are rewritten with their old
				// values.
				Iterator<String> keys = filters.keySet().iterator();
				while (keys.hasNext()) {
					final String key = keys.next();
					contactsFragment.filters.put(key, filters.get(key));
				}
				// Reloads contacts and rebuilds the map and list with the new flags.
				contactsFragment.filter();
				dismiss();
			}
		});
		return layout;
	}

	public SimpleAdapter initListAdapter() {

		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		// These calls fix the row order; each filter name must be a key of the copied map, or
		// filters.get returns null and unboxing it in addItem throws.
		addItem(R.drawable.m_icon1, R.string.contacts_dialog_mcdrive, "mcDrive", data);
		addItem(R.drawable.m_icon2, R.string.contacts_dialog_wifi, "wifi", data);
		addItem(R.drawable.m_icon3, R.string.contacts_dialog_mcexpress, "mcExpress", data);
		addItem(R.drawable.m_icon4, R.string.contacts_dialog_birthday, "birthdays", data);
		addItem(R.drawable.m_icon5, R.string.contacts_dialog_mccafe, "mcCafe", data);
		addItem(R.drawable.m_icon6, R.string.contacts_dialog_playground, "kidsZone", data);

		// "selected" and "selected_tag" both bind to the same image view, and SimpleAdapter binds
		// in this order, so setViewImage first gets "1" or "2" for visibility and then the key to
		// store as the tag.
		String[] from = { "image", "text", "selected", "selected_tag" };
		int[] to = { R.id.list_item_image, R.id.list_item_text, R.id.list_item_selected, R.id.list_item_selected };

		return new MySimpleAdapter(getActivity(), data, R.layout.contact_dialog_list_item, from, to);
	}

	/**
	 * Marks the row "1" when its filter is on and "2" when off, read from the dialog's copy, so it
	 * must run after onCreateView has filled filters.
	 */
	public void addItem(int image, int text, String filter, ArrayList<Map<String, Object>> data) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("image", image);
		m.put("text", getActivity().getResources().getText(text));
		if (filters.get(filter))
			m.put("selected", "1");
		else
			m.put("selected", "2");
		m.put("selected_tag", filter);
		data.add(m);
	}

	private class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		// "1"/"2" toggle visibility; any other value is the filter key stored as tag
		@Override
		public void setViewImage(ImageView v, String value) {
			Log.i("lll", value);
			if (value.equals("1")) {
				v.setVisibility(View.VISIBLE);
			} else {
				if (value.equals("2")) {
					v.setVisibility(View.INVISIBLE);
				} else {
					// None of the six filter keys equals "1" or "2", so each key ends up here as
					// the tag the click handler reads.
					v.setTag(value);
				}
			}
		}
	}

}
