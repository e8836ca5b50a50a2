// Stand-in for the Facebook SDK share dialog (sharing is not rebuilt): show completes the share at
// once with a new post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public class ShareDialog {

	public enum Mode {
		FEED
	}

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	/**
	 * Completes the share on the main looper through the registered callback.
	 */
	public void show(ShareLinkContent content, Mode mode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
			}
		});
	}
}
