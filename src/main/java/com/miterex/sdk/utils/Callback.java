package com.miterex.sdk.utils;

/**
 * Work handed to AppUtils.runCallbackInBackground or runCallbackWithDelay.
 */
public interface Callback {
	void call();
}
