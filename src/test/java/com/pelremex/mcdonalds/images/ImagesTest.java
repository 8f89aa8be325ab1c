/*
 * Checks the image cache and its downloaders with native graphics. WebImageCache tries a saved
 * local file first, then a resized asset, then the web URL, whose image is saved to external
 * storage without replacing an asset already shown. A failed download still frees the key.
 * resizeImage scales to the target width and crops a centred band, and two threads queueing on one
 * downloader never run sendImage at the same time.
 */
package com.pelremex.mcdonalds.images;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Pair;
import android.widget.ImageView;

import java.io.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

	/**
	 * Fixes the local path, the web URL and the asset path; the asset URL asks for a 60 by 30
	 * result.
	 */
	static WebImageCache cache(Activity a, final File web) {
		return new WebImageCache(a, true, 4) {
			public String getLocalPath(Object o) { return "/img7.png"; }
			public String getImageURL(Object o) { return "file://" + web; }
			public String getAssetsURL(Object o) { return "categories/10.png?w=60;h=30;"; }
		};
	}

	/**
	 * With whole set, waits until views no longer holds the key, that is, until every source has
	 * been tried; otherwise it waits only until a bitmap is cached. The wait lasts at most 100
	 * rounds of 20 ms.
	 */
	static void load(WebImageCache c, Integer key, boolean whole) throws Exception {
		ImageView v = new ImageView(c.getActivity());
		v.setTag(key);
		c.downloadImage(key, "/img7.png", v);
		for (int k = 0; k < 100 && (whole ? c.views.containsKey(key) : c.get(key) == null); k++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void localMissGoesToResizedAssetThenWebSavedLocally() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File web = new File(a.getCacheDir(), "web.jpg"); // 120x120
		// An asset copied into a cache file serves as the web image.
		try (InputStream in = a.getAssets().open("dishes/100.jpg"); FileOutputStream out = new FileOutputStream(web)) {
			in.transferTo(out);
		}
		WebImageCache c = cache(a, web);
		load(c, 7, true);
		assertEquals(60, c.get(7).getWidth()); // the asset, resized; the web image does not replace it
		assertEquals(30, c.get(7).getHeight());
		assertTrue(new File(a.getExternalFilesDir(null), "img7.png").exists());

		// This cache's web file does not exist, so a bitmap 120 wide can only come from the saved
		// file.
		WebImageCache again = cache(a, new File(a.getCacheDir(), "none"));
		load(again, 7, false);
		assertEquals(120, again.get(7).getWidth()); // the saved file comes first
	}

	@Test
	public void resizeImageCropsCentredBandOrScales() {
		Bitmap src = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.RED);
		// Rows 10 to 49 are green, a 40-row band centred in the 60 rows.
		for (int y = 10; y < 50; y++)
			for (int x = 0; x < 40; x++)
				src.setPixel(x, y, Color.GREEN);
		// Going from 40 to 20 wide halves the height to 30, and the centred 20 rows of those, 5 to
		// 24, map back to rows 10 to 49, so both edges are green.
		Bitmap r = AssetsImageDownloader.resizeImage(20, 20, src);
		assertTrue(src.isRecycled());
		assertEquals(20, r.getHeight());
		assertEquals(Color.GREEN, r.getPixel(10, 0));
		assertEquals(Color.GREEN, r.getPixel(10, 19));

		r = AssetsImageDownloader.resizeImage(20, 0, Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
		// With height 0, going from 40 to 20 wide takes 60 to 30 high.
		assertEquals(30, r.getHeight()); // aspect kept
		r = AssetsImageDownloader.resizeImage(80, 10, Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
		assertEquals(80, r.getWidth()); // larger target: scaled
	}

	@Test
	public void resizeImageKeepsBitmapThatAlreadyHasTheSize() {
		// copy with false gives an immutable bitmap, which comes back unrecycled because it
		// already has the size.
		Bitmap same = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		Bitmap r = AssetsImageDownloader.resizeImage(40, 60, same);
		assertFalse(r.isRecycled());
		assertEquals(60, r.getHeight());

		same = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		r = AssetsImageDownloader.resizeImage(40, 0, same);
		assertFalse(r.isRecycled());
		assertEquals(40, r.getWidth());
		assertEquals(60, r.getHeight());
	}

	@Test
	public void failedWebDownloadReleasesTheView() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The web file is missing, so only the asset arrives.
		WebImageCache c = cache(a, new File(a.getCacheDir(), "none"));
		load(c, 8, true);
		assertFalse(c.views.containsKey(8)); // the key can be asked for again
		assertEquals(60, c.get(8).getWidth());
	}

	/**
	 * Sleeps 100 ms to widen the window between the two threads and returns state unchanged.
	 */
	static boolean slow(boolean state) {
		try { Thread.sleep(100); } catch (InterruptedException e) {}
		return state;
	}

	/**
	 * Runs a on a new thread and b on this one, joins, then waits up to 2 s for n keys to be sent.
	 */
	static void race(Set<Object> sent, int n, Runnable a, Runnable b) throws Exception {
		Thread t = new Thread(a);
		t.start();
		b.run();
		t.join();
		for (int k = 0; k < 100 && sent.size() < n; k++)
			Thread.sleep(20);
	}

	@Test
	public void downloadersStartOneRequestAtATimeWhenQueuedFromTwoThreads() throws Exception {
		// active counts the sendImage calls under way, and most keeps the peak.
		final AtomicInteger active = new AtomicInteger(), most = new AtomicInteger();
		final Set<Object> sent = Collections.synchronizedSet(new HashSet<Object>());
		ImageCache c = new ImageCache(null, 4) {
			public void sendImage(Object key, Bitmap bmp, Object downloader) {
				most.accumulateAndGet(active.incrementAndGet(), Math::max);
				slow(true);
				active.decrementAndGet();
				sent.add(key);
			}
		};
		final ImageDownloader web = new ImageDownloader(c) {
			public boolean checkRequestState() { return slow(super.checkRequestState()); }
		};
		final AssetsImageDownloader assets = new AssetsImageDownloader(c) {
			public boolean checkRequestState() { return slow(super.checkRequestState()); }
		};
		race(sent, 2, () -> web.addToQueue(new Pair<Object, String>(1, "")), () -> web.addToQueue(new Pair<Object, String>(2, "")));
		race(sent, 4, () -> assets.addToQueue(new Pair<Object, String>(3, "")), () -> assets.addToQueue(new Pair<Object, String>(4, "")));
		assertEquals(4, sent.size());
		// A peak of 1 means that no two sendImage calls overlapped.
		assertEquals(1, most.get());
	}
}
