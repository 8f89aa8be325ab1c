package com.pelremex.mcdonalds.images;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageCache extends LruCache<Object, Bitmap> {

	protected Activity activity;
	protected ImageDownloader localDownloader;
	protected Handler handler;
	public Map<Object, View> views;

	/**
	 * The budget is memoryClass MB divided by coef, in bytes. For example, a 64 MB class with coef
	 * 8 gives 8,388,608 bytes. With a null activity, 16 MB is assumed.
	 */
	private static int getSize(Activity activity, int coef) {
		int size = (activity!=null?((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass():16);
		return size * 1024 * 1024 / coef;
	}

	public ImageCache(Activity activity, int coef) {
		super(getSize(activity, coef));
		setActivity(activity);
		this.localDownloader = new ImageDownloader(this);
		this.views = Collections.synchronizedMap(new HashMap<Object, View>());
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				@SuppressWarnings("unchecked")
				Pair<Object, Bitmap> obj = (Pair<Object, Bitmap>) msg.obj;
				View v = views.get(obj.first);
				if (v != null) {
					// The image is set only if the view's tag is still this same key object and
					// the bitmap is live, so a view that now shows another item keeps its image.
					if (v.getTag() == obj.first && v instanceof ImageView
							&& obj.second != null && !obj.second.isRecycled()) {
						((ImageView) v).setImageBitmap(obj.second);
					}
					v.invalidate();
				}
				// The base sendImage leaves arg1 at 0, so its views stay registered until their
				// entry leaves the cache.
				if (msg.arg1 == 2)
					views.remove(obj.first);
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected int sizeOf(Object key, Bitmap bitmap) {
		// Counts each entry in bytes, to match the byte budget from getSize.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public void downloadImage(Object obj, String uri, View v) {
		// A key that is already registered is not queued again, and the view passed with the
		// repeat call is ignored.
		if (!views.containsKey(obj)) {
			views.put(obj, v);
			this.localDownloader.addToQueue(new Pair<Object, String>(obj, "file://" + activity.getExternalFilesDir(null) + uri));
		}
	}

	@Override
	protected void entryRemoved(boolean evicted, Object key,
			Bitmap oldValue, Bitmap newValue) {
		// Dropping the view mapping on eviction or replacement lets a later downloadImage for the
		// key queue a new load.
		views.remove(key);
		super.entryRemoved(evicted, key, oldValue, newValue);
	}

	public void sendImage(Object key, Bitmap bmp, Object downloader) {
		// Null bitmaps are not cached but are still posted, so the handler still invalidates the
		// view.
		if (bmp != null)
			this.put(key, bmp);
		
		Message msg = new Message();
		msg.obj = new Pair<Object, Bitmap>(key, bmp);
		this.handler.sendMessage(msg);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
