/*
 * A small stand-in for the outside library xUtils 2 (com.lidroid.xutils), which no registry
 * serves here, with only the members the app calls.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows pictures from a local file or an http(s) address in ImageViews. No cache: the cache
 * path and sizes are accepted and unused.
 */
public class BitmapUtils {

	// downloads run here, two at a time, on daemon threads
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	// results go back to the main thread here (View.post would wait until the view is attached)
	private final Handler main = new Handler(Looper.getMainLooper());
	// the address each view was last asked to show, so a late download does not overwrite a
	// recycled row
	private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();
	// drawable ids; 0 leaves the view as it is
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
	}

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	/**
	 * A file path or file: URI is decoded at once; an http(s) address shows the loading image and
	 * is fetched on a background thread, the result posted back to the main thread. Anything
	 * else, or a picture that cannot be read, shows the failed image.
	 */
	public void display(final ImageView view, final String address) {
		synchronized (requested) {
			requested.put(view, address);
		}
		if (address == null || address.trim().length() == 0) {
			show(view, null);
			return;
		}
		final String uri = address.trim();
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			if (loadingImage != 0) {
				view.setImageResource(loadingImage);
			}
			LOADER.execute(new Runnable() {
				public void run() {
					final Bitmap bitmap = download(uri);
					main.post(new Runnable() {
						public void run() {
							synchronized (requested) {
								if (!address.equals(requested.get(view))) {
									return;
								}
							}
							show(view, bitmap);
						}
					});
				}
			});
			return;
		}
		String path = uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri;
		show(view, path == null ? null : BitmapFactory.decodeFile(path));
	}

	private void show(ImageView view, Bitmap bitmap) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else if (loadFailedImage != 0) {
			view.setImageResource(loadFailedImage);
		}
	}

	// null when the address cannot be read or is no picture
	private static Bitmap download(String address) {
		InputStream in = null;
		try {
			URLConnection connection = new URL(address).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			in = connection.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
	}

}
