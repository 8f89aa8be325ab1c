// Stand-in for the Google Maps add-on for Android, Maps API v1 (com.google.android.maps), written for this project.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout; overlays add their views to it.
 */
public class MapView extends FrameLayout {

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
