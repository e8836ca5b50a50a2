// Stand-in for the Facebook SDK share dialog (sharing is not rebuilt): show completes the share at
// once with a new post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public class ShareDialog {

	public static final int SHARE_REQUEST_CODE = 64207;

	public enum Mode {
		FEED
	}

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CallbackManager callbackManager;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		this.callbackManager = callbackManager;
		callbackManager.registerCallback(SHARE_REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}

	/**
	 * Completes the share on the main looper through the registered callback.
	 */
	public void show(ShareLinkContent content, Mode mode) {
		final CallbackManager manager = callbackManager;
		if (manager == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.onActivityResult(SHARE_REQUEST_CODE, Activity.RESULT_OK, null);
			}
		});
	}
}
