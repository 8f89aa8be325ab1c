/*
 * Robolectric tests for the slider fragment that MainActivity shows. Each test builds a fresh
 * activity through start() and moves time forward with idle and settle. Touches are faked at
 * y=100. swipe checks that SliderView's index and the counter's private currentIndex agree. The
 * tests cover swipe paging with wrap-around, the 4-second auto-advance that a touch stops, and a
 * tap that opens the slide's link while its image loads from a local file.
 */
package com.pelremex.mcdonalds.slider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelremex.mcdonalds.MainActivity;
import com.ralnotra.ua.R;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {
	MainActivity activity;

	/**
	 * Sets up a new MainActivity and runs the main looper's pending work so the fragment is
	 * attached. It then returns the fragment in R.id.content, cast to Slider.
	 */
	Slider start() {
		SliderView.images = null; // static: drop an earlier test's cache
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (Slider) activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Moves the paused main looper's clock ahead by ms and runs each task that falls due in that
	 * span.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(SliderView v, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	/**
	 * Each round is a 5 ms real sleep plus 20 ms of looper time. That gives at most about 2 s of
	 * looper time before the final assert fails on a slide still animating.
	 */
	static void settle(SliderView v) throws Exception {
		for (int k = 0; k < 100 && v.isAnimated(); k++) {
			Thread.sleep(5);
			idle(20);
		}
		assertFalse(v.isAnimated());
	}

	/**
	 * Reads SliderCounter's private currentIndex by reflection so the dot position can be compared
	 * with the view's index.
	 */
	static int dot(SliderCounter c) throws Exception {
		Field f = SliderCounter.class.getDeclaredField("currentIndex");
		f.setAccessible(true);
		return f.getInt(c);
	}

	/**
	 * Drags from x=300 by dx and releases. In these tests a negative dx (leftward) moves to the
	 * next slide and a positive dx to the previous one.
	 */
	static void swipe(Slider s, float dx, int expected) throws Exception {
		touch(s.sliderView, MotionEvent.ACTION_DOWN, 300);
		touch(s.sliderView, MotionEvent.ACTION_MOVE, 300 + dx);
		touch(s.sliderView, MotionEvent.ACTION_UP, 300 + dx);
		settle(s.sliderView);
		assertEquals(expected, s.sliderView.getIndex());
		assertEquals(expected, dot(s.counterView));
	}

	@Test
	public void swipePagesAndWrapsAtBothEnds() throws Exception {
		Slider s = start();
		swipe(s, -100, 1);
		swipe(s, 100, 0);
		// A right swipe from slide 0 wraps to index 4, and the following left swipe wraps back to
		// 0.
		swipe(s, 100, 4);
		swipe(s, -100, 0);
	}

	@Test
	public void autoAdvanceEvery4sUntilTouched() throws Exception {
		Slider s = start();
		// 3900 ms is just short of the 4 s period, so no advance is expected yet; the next 100 ms
		// reaches it.
		idle(3900);
		assertEquals(0, s.sliderView.getIndex());
		idle(100);
		settle(s.sliderView);
		assertEquals(1, s.sliderView.getIndex());
		assertEquals(1, dot(s.counterView));
		// A DOWN with no UP leaves the finger down, so after 5000 ms the index must still be 1.
		touch(s.sliderView, MotionEvent.ACTION_DOWN, 300);
		idle(5000);
		settle(s.sliderView);
		assertEquals(1, s.sliderView.getIndex());
	}

	@Test
	public void tapRunsSlideActionAndImageComesFromLocalFile() throws Exception {
		Context app = RuntimeEnvironment.getApplication(); // slide 1's local file, 150 px wide
		try (InputStream in = app.getAssets().open("categories/10.png");
				FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(null), "slide_1.jpg"))) {
			in.transferTo(out);
		}
		Slider s = start();
		s.sliderView.draw(new Canvas());
		// Waits up to 100 rounds of 20 ms, real and looper, for the image cache to get slide 0's
		// bitmap after the draw.
		for (int k = 0; k < 100 && SliderView.images.get(s.slides.get(0)) == null; k++) {
			Thread.sleep(20);
			idle(20);
		}
		assertEquals(150, SliderView.images.get(s.slides.get(0)).getWidth());

		// DOWN and UP at the same x is a tap with no movement. The test expects it to start an
		// ACTION_VIEW intent for the slide's link.
		touch(s.sliderView, MotionEvent.ACTION_DOWN, 300);
		touch(s.sliderView, MotionEvent.ACTION_UP, 300);
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://server.example/promo", i.getDataString());
	}
}
