/*
 * Map overlay that keeps one contact for each marker and, when a marker's balloon is tapped, opens
 * that contact's detail fragment in the hosting activity. Markers and contacts sit in two parallel
 * lists that addOverlay fills together, so a marker's index is also its contact's index.
 */
package com.pelremex.mcdonalds.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.contacts.SingleContactFragment;
import com.pelremex.mcdonalds.model.Contact;

import java.util.ArrayList;

public class MyBalloonItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	ArrayList<Contact> contacts = new ArrayList<Contact>();
	MainActivity activity;

	public MyBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, boolean clickable) {
		super(boundCenter(defaultMarker), mapView, clickable);
		// The map must be hosted by a MainActivity; any other context makes this cast throw.
		activity = (MainActivity) mapView.getContext();
	}

	public void addOverlay(OverlayItem overlay, Contact contact) {
		items.add(overlay);
		contacts.add(contact);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	public int size() {
		return items.size();
	}

	@Override
	protected boolean onBalloonTap(int index, OverlayItem item) {
		hideBalloon();
		activity.changeFragment(new SingleContactFragment(contacts.get(index)));
		
		return super.onBalloonTap(index, item);
	}
}
