/*
 * Loads bitmaps from the app's bundled assets on background threads and hands each result to the
 * owning ImageCache. addToQueue skips a key/path pair that is already waiting or running, then
 * starts a worker if the single slot (maxDownloadersCount is 1) is free. Each worker decodes the
 * asset, resizes it by the w= and h= parameters, calls cache.sendImage, frees its slot and starts
 * the next waiting pair, so the queue drains one pair at a time.
 */
package com.pelremex.mcdonalds.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class AssetsImageDownloader {
	/**
	 * Pairs waiting for a worker; together with requested, this keeps an equal pair from being
	 * queued again while it is pending or running.
	 */
	LinkedBlockingQueue<Pair<Object, String>> images;
	/**
	 * Pairs whose worker is running; each is removed under this object's lock after sendImage has
	 * returned.
	 */
	ArrayList<Pair<Object, String>> requested;
	private int downloadersCount = 0;
	private int maxDownloadersCount = 1;
	Thread thread;
	protected ImageCache cache;
			
	public AssetsImageDownloader(ImageCache cache) {
		super();
		this.cache = cache;
		this.images = new LinkedBlockingQueue<Pair<Object, String>>();
		this.requested = new ArrayList<Pair<Object, String>>();
	}
	
	public synchronized void addToQueue(Pair<Object, String> image) {
		if (!this.requested.contains(image) && !this.images.contains(image))
			this.images.add(image);
		// Called even for a duplicate pair, so a free slot still picks up earlier queued work.
		makeRequestIfPossible();
	}
	
	public boolean checkRequestState() {
		return (downloadersCount < maxDownloadersCount);
	}
	
	/**
	 * Only drops a pair that is still waiting; a pair already handed to a worker still completes.
	 */
	public void removeImage(Pair<Object, String> image) {
		this.images.remove(image);
	}
	
	private synchronized void makeRequestIfPossible() {
		if (checkRequestState() && images.size() > 0) {
			// The slot is claimed inside the lock before the thread starts, so concurrent callers
			// cannot go over the cap.
			downloadersCount ++;
			Pair<Object, String> image = this.images.poll();
			this.requested.add(image);
			thread = new Thread(new RequestRunnable(image));
			thread.start();
		}
	}
	
	private class RequestRunnable implements Runnable {
		
		Pair<Object, String> image;
		public RequestRunnable(Pair<Object, String> image) {
			this.image = image;
		}
		public void run() {
			// A null bitmap is still sent, so the cache can react to a failed load.
			Bitmap bmp = downloadImage(image.second);
			
			cache.sendImage(image.first, bmp, AssetsImageDownloader.this);
			
			synchronized (AssetsImageDownloader.this) {
				downloadersCount --;
				requested.remove(image);
			}
			
			// Runs after the slot is freed, so the next waiting pair can get a worker.
			AssetsImageDownloader.this.makeRequestIfPossible();
			
		}
		
		private Bitmap downloadImage(String url) {
			Bitmap bmp = null;
			
			if (url.equals("")) {
				bmp = null;
			}
			else {
				try {
					// asset path is followed by "?w=...;" and optionally "h=...;"
					int param_start_index = url.indexOf("?");
					InputStream is = cache.getActivity().getAssets().open(url.substring(0, param_start_index));
					bmp = BitmapFactory.decodeStream(is);
					is.close();
					
					String params = url.substring(param_start_index + 1);
					int width_index = params.indexOf("w=");
					int width = Integer.valueOf(params.substring(width_index + 2, params.indexOf(";", width_index)));
					int height_index = params.indexOf("h=");
					// A height of 0 when "h=" is absent makes resizeImage derive the height from
					// the width and the aspect ratio.
					int height = 0;
					if (height_index >=0)
						height = Integer.valueOf(params.substring(height_index + 2, params.indexOf(";", height_index)));

					bmp = resizeImage(width, height, bmp);
					
				} catch (Exception e) {
					// An exception after decoding returns the bitmap as decoded, unresized; an
					// exception before decoding returns null.
					return bmp;
				}
			}

			return bmp;
		}
	}
	/**
	 * Recycles the input bitmap unless it is returned itself (an immutable bitmap that already has
	 * the target size), so callers must use only the result afterwards. With height > 0 and
	 * a smaller target, it crops a vertically centred band of the target's aspect, then scales.
	 * For example, 400x600 to 200x200 gives a band 400 high, delta 200, cropped from y=100. With
	 * height <= 0, 400x600 to width 200 gives height 300.
	 */
	public static Bitmap resizeImage(int width, int height, Bitmap bmp) {
		Bitmap ret;
		if (height > 0) {
			if (width < bmp.getWidth() && height < bmp.getHeight()) {
				// delta is the height beyond the target's aspect. For 600x400 to 200x200, delta =
				// 400 - 600 = -200, so the image is scaled straight to 200x200 without cropping.
				int delta = bmp.getHeight() - bmp.getWidth() * height / width;
				if (delta > 0) {
					Bitmap tmp_bmp = Bitmap.createBitmap(bmp, 0, delta / 2,
							bmp.getWidth(), bmp.getWidth() * height / width);
					ret = Bitmap.createScaledBitmap(tmp_bmp, width, height,
							true);
					tmp_bmp.recycle();
					bmp.recycle();
					System.gc();
				}else {
					ret = Bitmap.createScaledBitmap(bmp, width, height, true);
					bmp.recycle();
					System.gc();
				}
			} else {
				// Reached when the target is not smaller than the source in both dimensions; the
				// input is kept only if the scale call returned that same bitmap.
				ret = Bitmap.createScaledBitmap(bmp, width, height, true);
				if (ret != bmp) bmp.recycle();
				System.gc();
			}
		} else {
			// Integer division truncates: 300x451 to width 200 gives a height of 300.
			int newheight = width * bmp.getHeight() / bmp.getWidth();
			ret = Bitmap.createScaledBitmap(bmp, width, newheight, true);
			if (ret != bmp) bmp.recycle();
			System.gc();
		}
		return ret;
	}
}
