/*
 * Draws the label after the normal TextView content, so the band covers any text beneath it. The
 * constructor reads the styled attributes with defaults, then onDraw builds the band in top-left
 * coordinates. The x and y helpers mirror each point to the chosen corner, and the text is rotated
 * to lie along the band. setLabelText is the only runtime change and triggers a redraw.
 */
package com.miterex.sdk.uisdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.miterex.sdk.R;

/**
 * A TextView with a diagonal band across one corner carrying a short label (the sale-off text on
 * top-up cards). The band starts label_distance from the corner and is label_height wide;
 * label_orientation picks the corner and label_visual hides the band when false.
 */
public class LabelTextView extends TextView {
    /**
     * Values of the label_orientation enum in attrs.xml.
     */
    public static final int LEFT_TOP = 1, RIGHT_TOP = 2, LEFT_BOTTOM = 3, RIGHT_BOTTOM = 4;

    private String labelText;
    private int labelTextColor;
    private int labelBackgroundColor;
    private float labelTextSize;
    private float labelDistance;
    private float labelHeight;
    private int labelOrientation;
    private boolean labelVisual;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bandPath = new Path();

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes come from the LabelView styleable; a missing one falls back to white text on
        // red, 10sp text, 16dp distance and height, right-top, visible.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        labelText = a.getString(R.styleable.LabelView_label_text);
        labelTextColor = a.getColor(R.styleable.LabelView_label_textColor, Color.WHITE);
        labelBackgroundColor = a.getColor(R.styleable.LabelView_label_backgroundColor, Color.RED);
        labelTextSize = a.getDimension(R.styleable.LabelView_label_textSize, sp(10));
        labelDistance = a.getDimension(R.styleable.LabelView_label_distance, dp(16));
        labelHeight = a.getDimension(R.styleable.LabelView_label_height, dp(16));
        // An orientation outside 1 to 4 draws at the left top, since neither right nor bottom
        // matches it.
        labelOrientation = a.getInt(R.styleable.LabelView_label_orientation, RIGHT_TOP);
        labelVisual = a.getBoolean(R.styleable.LabelView_label_visual, true);
        a.recycle();

        bandPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setLabelText(String text) {
        labelText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty text draws no band at all rather than an empty band.
        if (!labelVisual || labelText == null || labelText.isEmpty()) {
            return;
        }
        boolean right = labelOrientation == RIGHT_TOP || labelOrientation == RIGHT_BOTTOM;
        boolean bottom = labelOrientation == LEFT_BOTTOM || labelOrientation == RIGHT_BOTTOM;
        int w = getWidth(), h = getHeight();
        // The band lies between the lines x + y = d and x + y = far measured from the corner; e.g.
        // d 16 and height 16 give far 32, a strip meeting each edge between 16 and 32 pixels from
        // the corner.
        float d = labelDistance, far = labelDistance + labelHeight;

        // The band in top-left terms, mirrored to the chosen corner.
        bandPath.reset();
        bandPath.moveTo(x(0, right, w), y(d, bottom, h));
        bandPath.lineTo(x(d, right, w), y(0, bottom, h));
        bandPath.lineTo(x(far, right, w), y(0, bottom, h));
        bandPath.lineTo(x(0, right, w), y(far, bottom, h));
        bandPath.close();
        bandPaint.setColor(labelBackgroundColor);
        canvas.drawPath(bandPath, bandPaint);

        // The text runs along the middle line of the band.
        float c = (d + far) / 4f;
        float cx = x(c, right, w), cy = y(c, bottom, h);
        textPaint.setColor(labelTextColor);
        textPaint.setTextSize(labelTextSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        // The band runs up-right at the top-left and bottom-right corners, so the text turns -45
        // degrees there and +45 at the other two.
        canvas.rotate(right == bottom ? -45 : 45, cx, cy);
        // Subtracting half of ascent plus descent centres the glyphs vertically on cy instead of
        // putting their baseline there.
        canvas.drawText(labelText, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        canvas.restore();
    }

    /**
     * Mirrors across the width for the right corners; y does the same across the height for the
     * bottom ones.
     */
    private static float x(float v, boolean right, int w) {
        return right ? w - v : v;
    }

    private static float y(float v, boolean bottom, int h) {
        return bottom ? h - v : v;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }
}
