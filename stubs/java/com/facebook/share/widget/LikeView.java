// Stand-in for the Facebook SDK like view (the like dialog is not rebuilt): a frame holding a
// LinearLayout with one LikeButton.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.share.internal.LikeButton;

public class LikeView extends FrameLayout {

	public enum ObjectType {
		OPEN_GRAPH
	}

	public enum AuxiliaryViewPosition {
		BOTTOM
	}

	private LikeButton likeButton;
	private AuxiliaryViewPosition auxiliaryViewPosition = AuxiliaryViewPosition.BOTTOM;

	public LikeView(Context context) {
		super(context);
		init(context);
	}

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		likeButton = new LikeButton(context);
		container.addView(likeButton);
		addView(container);
	}

	public void setForegroundColor(int foregroundColor) {
		likeButton.setTextColor(foregroundColor);
	}

	/**
	 * The object type is ignored, unlike the SDK, which passes it on with the object ID.
	 */
	public void setObjectIdAndType(String objectId, ObjectType objectType) {
		likeButton.setObjectId(objectId);
	}

	/**
	 * Only stored here; the SDK moves its auxiliary view accordingly.
	 */
	public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
		this.auxiliaryViewPosition = auxiliaryViewPosition;
	}
}
