// Stand-in for the Facebook SDK sign-in (not rebuilt): a login succeeds at once, with no user
// interface, and hands a random token that stays current until logOut.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

	public static final int LOGIN_REQUEST_CODE = 64206;

	private static LoginManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private CallbackManager callbackManager;
	private AccessToken currentToken;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		this.callbackManager = callbackManager;
		callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					if (currentToken == null) {
						currentToken = new AccessToken(UUID.randomUUID().toString());
					}
					callback.onSuccess(new LoginResult(currentToken));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}

	/**
	 * Completes the login on the main looper through the registered callback.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final CallbackManager manager = callbackManager;
		if (manager == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, null);
			}
		});
	}

	public void logOut() {
		currentToken = null;
	}
}
