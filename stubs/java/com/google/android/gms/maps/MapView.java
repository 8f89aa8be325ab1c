// Stand-in for the Google Play services maps library (com.google.android.gms.maps), written for this project.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A FrameLayout holding the rows of its map's markers.
 */
public class MapView extends FrameLayout {

	private final GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		map = new GoogleMap(rows);
	}

	public GoogleMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}
}
