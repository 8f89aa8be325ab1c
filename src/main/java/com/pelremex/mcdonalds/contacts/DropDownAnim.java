package com.pelremex.mcdonalds.contacts;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Takes a view's height from its current value to targetHeight. Every caller drops down, so
 * down only names the direction.
 */
public class DropDownAnim extends Animation {

	private final View view;
	private final int startHeight;
	private final int targetHeight;

	public DropDownAnim(View view, int targetHeight, boolean down,
			Animation.AnimationListener listener) {
		this.view = view;
		this.startHeight = view.getHeight();
		this.targetHeight = targetHeight;
		setDuration(300);
		setAnimationListener(listener);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight)
				* interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
