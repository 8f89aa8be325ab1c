// Stand-in for the Google Play services maps library (com.google.android.gms.maps.model), written for this project.
package com.google.android.gms.maps.model;

/**
 * An image for a marker; the list map shows none.
 */
public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
