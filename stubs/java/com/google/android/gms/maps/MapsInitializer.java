// Stand-in for the Google Play services maps library (com.google.android.gms.maps), written for this project.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) {
	}
}
