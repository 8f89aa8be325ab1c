/*
 * Adds a fallback chain to ImageCache, keyed by which downloader sent a result. A local file hit
 * is shown and also refreshed from the web. A local miss goes to assets when the assets loader
 * exists, and an assets result then queues the web copy unless the key is a String. Web results
 * are saved to the local path, so later local loads find them. Subclasses map each key to its
 * local, web and assets paths.
 */
package com.pelremex.mcdonalds.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class WebImageCache extends ImageCache {
	protected ImageDownloader webDownloader;
	protected AssetsImageDownloader assetsDownloader;
	
	public WebImageCache(Activity activity, boolean needAssets, int coef) {
		super(activity, coef);
		this.webDownloader = new ImageDownloader(this);
		if (needAssets) {
			this.assetsDownloader = new AssetsImageDownloader(this);
		}
	}

	public abstract String getLocalPath(Object object);
	public abstract String getImageURL(Object object);
	public abstract String getAssetsURL(Object object);

	// Synchronized so that a result is posted before the result of the web request it queues.
	@Override
	public synchronized void sendImage(Object key, Bitmap bmp, Object downloader) {
		if (downloader == this.localDownloader) {
			if (bmp == null) {
				if (this.assetsDownloader != null) {
					// Returns before posting, so the view waits for the assets result instead of
					// getting null.
					this.assetsDownloader.addToQueue(new Pair<Object, String>(key, getAssetsURL(key)));
					return;
				}
			}
			else {
				// The local copy is shown now, and the web copy is requested to refresh it.
				this.webDownloader.addToQueue(new Pair<Object, String>(key, getImageURL(key)));
			}
		} else {
			if (downloader == this.webDownloader) {
				if (bmp != null)
					this.saveBitmapToLocal(this.getLocalPath(key), bmp);
			} else {
				if (downloader == this.assetsDownloader) {
					if ((key instanceof String)) {
						// do nothing
					} else {
						this.webDownloader.addToQueue(new Pair<Object, String>(key, getImageURL(key)));
					}
				}
			}
		}

		// A web bitmap only fills an empty entry and never replaces one already cached from a
		// local file or assets; every other non-null result is stored.
		if (bmp != null && (!(downloader == this.webDownloader) || (this.get(key) == null)))
			this.put(key, bmp);
		
		Message msg = new Message();
		msg.obj = new Pair<Object, Bitmap>(key, bmp);
		// arg1 == 2 tells the handler to release the view after the final update
		if (downloader == this.webDownloader)
			msg.arg1 = 2;
		this.handler.sendMessage(msg);
	}

	private void saveBitmapToLocal(String localPath, Bitmap bmp) {
		// localPath is relative to the external files directory, and the image is written as PNG.
		// An IOException leaves the file unwritten without any report.
		File file = new File(this.activity.getExternalFilesDir(null), localPath);
		OutputStream os;
		try {
			os = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (IOException e) {
		}
	}

}
