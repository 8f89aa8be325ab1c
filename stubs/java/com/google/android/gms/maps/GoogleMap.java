// Stand-in for the Google Play services maps library (com.google.android.gms.maps), written for this project.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map drawn as a list: each added marker is a row (a TextView with its title and snippet) in
 * the map view; a click on a row is handed to the info-window listener.
 */
public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final LinearLayout rows;
	private final UiSettings uiSettings = new UiSettings();
	private OnInfoWindowClickListener infoWindowClickListener;
	private CameraPosition cameraPosition;

	GoogleMap(LinearLayout rows) {
		this.rows = rows;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		TextView row = new TextView(rows.getContext());
		String title = marker.getTitle() == null ? "" : marker.getTitle();
		row.setText(marker.getSnippet() == null ? title : title + "\n" + marker.getSnippet());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		rows.addView(row);
		return marker;
	}

	public void clear() {
		rows.removeAllViews();
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}
}
