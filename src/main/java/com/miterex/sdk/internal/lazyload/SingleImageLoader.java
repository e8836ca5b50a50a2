package com.miterex.sdk.internal.lazyload;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads one image by URL and reports to a listener on the main thread. A cached image is reported
 * at once, without onPrepareLoadingImage.
 */
public class SingleImageLoader extends ImageLoader {

	public interface LoadImageListener {
		void onPrepareLoadingImage();

		void onFinishLoadingImage(Bitmap bitmap);

		void onErrorLoadingImage();
	}

	private LoadImageListener listener;

	public SingleImageLoader(Context context) {
		super(context);
	}

	public void setLoadImageListener(LoadImageListener listener) {
		this.listener = listener;
	}

	/**
	 * Call on the main thread.
	 */
	public void loadImageByUrl(String url) {
		Bitmap cached = getCachedBitmap(url);
		if (cached != null) {
			if (listener != null) {
				listener.onFinishLoadingImage(cached);
			}
			return;
		}
		if (listener != null) {
			listener.onPrepareLoadingImage();
		}
		loadBitmap(url, new OnImageLoaded() {
			@Override
			public void onImageLoaded(String url, Bitmap bitmap) {
				if (listener == null) {
					return;
				}
				if (bitmap != null) {
					listener.onFinishLoadingImage(bitmap);
				} else {
					listener.onErrorLoadingImage();
				}
			}
		});
	}
}
