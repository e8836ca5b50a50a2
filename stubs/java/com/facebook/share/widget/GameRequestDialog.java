// Stand-in for the Facebook SDK game request dialog (requests are not rebuilt): show completes at
// once with one new recipient id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {

	public static final int GAME_REQUEST_CODE = 64210;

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
	private CallbackManager callbackManager;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		this.callbackManager = callbackManager;
		callbackManager.registerCallback(GAME_REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Result(Collections.singletonList(UUID.randomUUID().toString())));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}

	/**
	 * Completes the request on the main looper through the registered callback.
	 */
	public void show(GameRequestContent content) {
		final CallbackManager manager = callbackManager;
		if (manager == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.onActivityResult(GAME_REQUEST_CODE, Activity.RESULT_OK, null);
			}
		});
	}
}
