package com.miterex.sdk.internal.lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.miterex.sdk.utils.Utils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images by URL in many ImageViews, such as list rows that get recycled.
 */
public class MultipleImageLoader extends ImageLoader {

	/**
	 * The URL each ImageView asked for last; an image that arrives later is only set when its URL
	 * is still the one wanted. Only touched on the main thread.
	 */
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

	public MultipleImageLoader(Context context) {
		super(context);
	}

	/**
	 * Call on the main thread. The view is cleared until the image arrives; an empty URL leaves it
	 * cleared.
	 */
	public void DisplayImage(String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap cached = getCachedBitmap(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		if (Utils.isEmpty(url)) {
			return;
		}
		loadBitmap(url, new OnImageLoaded() {
			@Override
			public void onImageLoaded(String url, Bitmap bitmap) {
				if (bitmap != null && url.equals(imageViews.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}
