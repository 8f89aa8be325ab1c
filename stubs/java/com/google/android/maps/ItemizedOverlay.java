// Stand-in for the Google Maps add-on for Android, Maps API v1 (com.google.android.maps), written for this project.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A list of items: populate() rereads size() and createItem(). Draws nothing and hands no taps
 * by itself; onTap(int) answers false.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> {

	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Puts the drawable's bounds around its centre. */
	protected static Drawable boundCenter(Drawable drawable) {
		if (drawable != null) {
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		}
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}
}
