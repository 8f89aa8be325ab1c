package com.pelremex.mcdonalds.maps;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * An overlay whose tapped item shows a balloon with its title and snippet on the map view; a tap
 * on the balloon is handed to onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final MapView mapView;
	private final boolean clickable;
	private TextView balloon;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, boolean clickable) {
		super(defaultMarker);
		this.mapView = mapView;
		this.clickable = clickable;
	}

	@Override
	protected boolean onTap(final int index) {
		hideBalloon();
		final Item item = getItem(index);
		balloon = new TextView(mapView.getContext());
		balloon.setText(item.getTitle() + "\n" + item.getSnippet());
		if (clickable) {
			balloon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBalloonTap(index, item);
				}
			});
		}
		mapView.addView(balloon);
		return true;
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	protected void hideBalloon() {
		if (balloon != null) {
			mapView.removeView(balloon);
			balloon = null;
		}
	}
}
