package com.pelremex.mcdonalds.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageDownloader {

	LinkedBlockingQueue<Pair<Object, String>> images;
	ArrayList<Pair<Object, String>> requested;
	private int downloadersCount = 0;
	private int maxDownloadersCount = 1;
	Thread thread;
	protected ImageCache cache;
	
	public ImageDownloader(ImageCache cache) {
		super();
		this.cache = cache;
		this.images = new LinkedBlockingQueue<Pair<Object, String>>();
		this.requested = new ArrayList<Pair<Object, String>>();
	}
	
	public synchronized void addToQueue(Pair<Object, String> image) {
		if (!this.requested.contains(image) && !this.images.contains(image))
			this.images.add(image);
		// Runs for duplicates as well, so a slot freed meanwhile still starts queued work.
		makeRequestIfPossible();
	}
	
	public boolean checkRequestState() {
		return (downloadersCount < maxDownloadersCount);
	}
	
	public void removeImage(Pair<Object, String> image) {
		this.images.remove(image);
	}
	
	private synchronized void makeRequestIfPossible() {
		if (checkRequestState() && images.size() > 0) {
			downloadersCount ++;
			// poll cannot return null here, because the size check and the poll both happen under
			// this object's lock, which addToQueue also takes.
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
			Bitmap bmp = downloadImage(image.second);
			
			// A failed download sends null, and the cache decides what to do next.
			cache.sendImage(image.first, bmp, ImageDownloader.this);
			
			synchronized (ImageDownloader.this) {
				downloadersCount --;
				requested.remove(image);
			}
			
			ImageDownloader.this.makeRequestIfPossible();
			
		}
		
		private Bitmap downloadImage(String url) {
			Bitmap bmp = null;
			
			// A malformed URL or an I/O failure is an IOException and gives null; data that cannot
			// be decoded also gives null from decodeStream.
			try {
				Log.i("image downloading", url);
			    URL aURL = new URL(url);
			    URLConnection conn = aURL.openConnection();
			    InputStream is = conn.getInputStream();
			    bmp = BitmapFactory.decodeStream(is);
			    is.close();
			}
			catch (IOException e) {}
			return bmp;
		}
	}
}
