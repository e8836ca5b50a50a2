package com.miterex.sdk.uisdk.widget;

import android.content.Context;

/**
 * The window holding the navigation strip that opens beside the bubble.
 */
public class NavigationLayout extends BubbleBaseLayout {

    public NavigationLayout(Context context) {
        super(context);
    }
}
