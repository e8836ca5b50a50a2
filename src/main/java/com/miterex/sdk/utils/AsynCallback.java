package com.miterex.sdk.utils;

/**
 * Work handed to AppUtils.runAsyncCallbackInBackground: the pre and post steps run on the main
 * thread, doInBackground on a worker thread.
 */
public interface AsynCallback {
	void onPreExecute();

	void doInBackground();

	void onPostExecute();
}
