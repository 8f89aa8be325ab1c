// Stand-in for the Google Play services maps library (com.google.android.gms.maps), written for this project.
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
