// Stand-in for the Google Play services maps library (com.google.android.gms.maps.model), written for this project.
package com.google.android.gms.maps.model;

/**
 * An image for a marker, by drawable resource id.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
