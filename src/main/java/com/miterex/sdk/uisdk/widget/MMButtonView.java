package com.miterex.sdk.uisdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.miterex.sdk.R;
import com.miterex.sdk.utils.UIUtils;

/**
 * A Button drawn with the Zawgyi-One font. With defaultStyle set to true it keeps the platform's
 * default button typeface instead.
 */
public class MMButtonView extends Button {

    public MMButtonView(Context context) {
        this(context, null);
    }

    public MMButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public MMButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean defaultStyle = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MMButtonView);
            defaultStyle = a.getBoolean(R.styleable.MMButtonView_defaultStyle, false);
            a.recycle();
        }
        if (!defaultStyle) {
            setTypeface(UIUtils.getZawgyiOneTypeFace(context));
        }
    }

    /**
     * The font is already Zawgyi-One, so the text is set as is.
     */
    public void setMyanmarText(String text) {
        setText(text);
    }
}
