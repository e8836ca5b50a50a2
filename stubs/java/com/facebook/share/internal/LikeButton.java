// Stand-in for the Facebook SDK like button (the like dialog is not rebuilt): a click asks the
// host activity to start the Facebook platform activity for a result.
package com.facebook.share.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

public class LikeButton extends Button {

	public static final String ACTION_PLATFORM_ACTIVITY = "com.facebook.platform.PLATFORM_ACTIVITY";
	public static final String EXTRA_OBJECT_ID = "object_id";
	public static final int LIKE_REQUEST_CODE = 64209;

	private String objectId;

	public LikeButton(Context context) {
		super(context);
		setText("Like");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLike();
			}
		});
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	private void startLike() {
		if (getContext() instanceof Activity) {
			Intent intent = new Intent(ACTION_PLATFORM_ACTIVITY);
			intent.putExtra(EXTRA_OBJECT_ID, objectId);
			try {
				((Activity) getContext()).startActivityForResult(intent, LIKE_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				// no Facebook app to like with
			}
		}
	}
}
