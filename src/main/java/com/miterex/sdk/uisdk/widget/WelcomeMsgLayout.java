package com.miterex.sdk.uisdk.widget;

import android.content.Context;

/**
 * The window holding the welcome banner shown at the top of the screen.
 */
public class WelcomeMsgLayout extends BubbleBaseLayout {

    public WelcomeMsgLayout(Context context) {
        super(context);
    }
}
