package com.pelremex.mcdonalds.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Holds the side bar and the content side by side. Only MainActivity scrolls it, so drags reach
 * the content (the slider pages by swipe) and the side bar's state stays in step with the scroll.
 */
public class MyScroll extends HorizontalScrollView {

	public MyScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
