// Stand-in for the Facebook SDK game request dialog (requests are not rebuilt): show completes at
// once with one new recipient id.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {

	public static final class Result {
		private final List<String> requestRecipients;

		private Result(List<String> requestRecipients) {
			this.requestRecipients = requestRecipients;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private FacebookCallback<Result> callback;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	/**
	 * Completes the request on the main looper through the registered callback.
	 */
	public void show(GameRequestContent content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(new Result(Collections.singletonList(UUID.randomUUID().toString())));
			}
		});
	}
}
