// Stand-in for the Google Play services maps library (com.google.android.gms.maps.model), written for this project.
package com.google.android.gms.maps.model;

/**
 * A marker added to a map, with the position, title and snippet of its options.
 */
public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}
}
