/*
 * Small UI helpers. Notice popups use MessageDialog with a title from MessageStorage and are
 * posted to the activity's UI thread, so the Show methods can be called from any thread. The class
 * also shows long toasts on the app context, simulates a tap on an EditText and loads a font
 * asset.
 */
package com.miterex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.uisdk.dialog.MessageDialog;

public class UIUtils {

	/**
	 * Builds and shows the dialog directly, so the caller must already be on the UI thread.
	 * okCallback may be null, as ShowPopupNotice passes.
	 */
	public static void showAlertPopup(Context context, String title,
			String msg, DialogInterface.OnClickListener okCallback) {
		new MessageDialog(context, true).setTitle(title).setMessage(msg)
				.setCallBack(okCallback).show();
	}

	public static void ShowPopupNotice(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAlertPopup(activity, MessageStorage.getInstance().getString(R.string.notice), message, null);
			}
		});
	}

	/**
	 * A null or empty message shows nothing. The SDK app context is used, so no activity is
	 * needed.
	 */
	public static void showToast(String messge) {
		if (Utils.isEmpty(messge) == false) {
			Toast.makeText(MiteRexSdkApplication.getMiteRexAppContext(), messge, Toast.LENGTH_LONG).show();
		}
	}

	public static void ShowPopupNoticeWithCallback(final Activity activity, final String message,
			final DialogInterface.OnClickListener okCallback) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAlertPopup(activity, MessageStorage.getInstance().getString(R.string.notice), message, okCallback);
			}
		});
	}

	// Simulates a tap (down then up) on the edit text
	public static void clickEditText(EditText editText) {
		// ACTION_DOWN must be dispatched before ACTION_UP for the view to handle the pair as a
		// tap. Both events are at (0,0).
		editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Creates a new Typeface from the asset on each call. Typeface.createFromAsset throws a
	 * RuntimeException if the font file is absent.
	 */
	public static Typeface getZawgyiOneTypeFace(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Zawgyi-One.ttf");
	}
	
}
