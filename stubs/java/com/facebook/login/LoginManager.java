// Stand-in for the Facebook SDK sign-in (not rebuilt): a login succeeds at once, with no user
// interface, and hands a random token that stays current until logOut.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

	private static LoginManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private FacebookCallback<LoginResult> callback;
	private AccessToken currentToken;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * Completes the login on the main looper through the registered callback.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		if (currentToken == null) {
			currentToken = new AccessToken(UUID.randomUUID().toString());
		}
		final LoginResult result = new LoginResult(currentToken);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(result);
			}
		});
	}

	public void logOut() {
		currentToken = null;
	}
}
