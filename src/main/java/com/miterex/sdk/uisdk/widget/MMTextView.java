package com.miterex.sdk.uisdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.utils.UIUtils;

/**
 * A TextView drawn with the Zawgyi-One font, so Myanmar text in Zawgyi encoding renders. The
 * mmBold attribute selects the bold style.
 */
public class MMTextView extends TextView {

    public MMTextView(Context context) {
        this(context, null);
    }

    public MMTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean bold = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MMTextView);
            bold = a.getBoolean(R.styleable.MMTextView_mmBold, false);
            a.recycle();
        }
        setTypeface(UIUtils.getZawgyiOneTypeFace(context), bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * The font is already Zawgyi-One, so the text is set as is.
     */
    public void setMyanmarText(String text) {
        setText(text);
    }
}
