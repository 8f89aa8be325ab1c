// Stand-in for the Google Play services maps library (com.google.android.gms.maps.model), written for this project.
package com.google.android.gms.maps.model;

/**
 * A marker added to a map, with the position, title and snippet of its options.
 */
public final class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
