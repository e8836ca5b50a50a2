package com.miterex.sdk.internal.lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.internal.MiteRexSDKDebug;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loading code shared by SingleImageLoader and MultipleImageLoader: an image URL is looked up in
 * the application's MemoryCache, otherwise downloaded over HttpURLConnection on a worker thread,
 * decoded with BitmapFactory, cached, and handed back on the main thread. Call loadBitmap on the
 * main thread.
 */
abstract class ImageLoader {

	/**
	 * Called on the main thread; the bitmap is null when the image could not be loaded.
	 */
	interface OnImageLoaded {
		void onImageLoaded(String url, Bitmap bitmap);
	}

	private static final int TIMEOUT_MILLI = 15000;

	protected MemoryCache memoryCache;
	/**
	 * Callbacks waiting for a download already running, by URL, so one URL is fetched once at a
	 * time. Only touched on the main thread.
	 */
	private Map<String, List<OnImageLoaded>> pending = new HashMap<String, List<OnImageLoaded>>();

	ImageLoader(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext instanceof MiteRexSdkApplication) {
			memoryCache = ((MiteRexSdkApplication) appContext).getMemoryCache();
		} else {
			memoryCache = new MemoryCache();
		}
	}

	protected Bitmap getCachedBitmap(String url) {
		return memoryCache.get(url);
	}

	protected void loadBitmap(final String url, OnImageLoaded callback) {
		List<OnImageLoaded> waiting = pending.get(url);
		if (waiting != null) {
			waiting.add(callback);
			return;
		}
		waiting = new ArrayList<OnImageLoaded>();
		waiting.add(callback);
		pending.put(url, waiting);

		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... arg0) {
				return download(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				List<OnImageLoaded> callbacks = pending.remove(url);
				if (callbacks != null) {
					for (OnImageLoaded onImageLoaded : callbacks) {
						onImageLoaded.onImageLoaded(url, bitmap);
					}
				}
			}
		};

		// As in AppUtils: the thread-pool executor lets several images load at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * Returns null on any failure: a bad URL, a non-200 answer, a network error or data that is
	 * not an image.
	 */
	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLI);
			connection.setReadTimeout(TIMEOUT_MILLI);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MiteRexSDKDebug.logMessage("load image " + url + ": HTTP " + connection.getResponseCode());
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage("load image " + url + ": " + exp.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
