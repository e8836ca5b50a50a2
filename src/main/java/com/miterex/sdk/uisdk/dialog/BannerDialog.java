/*
 * Shows a banner image in a dialog and loads the image from the banner's URL. SingleImageLoader
 * reports progress through the three listener callbacks, which switch the spinner and close button
 * and dismiss the dialog if loading fails. Tapping the image opens the banner link in a
 * WebViewDialog. The BUBBLE_CLICKABLE preference is false while the dialog is attached and true
 * after it closes.
 */
package com.miterex.sdk.uisdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.lazyload.SingleImageLoader;
import com.miterex.sdk.model.res.Banner;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.Utils;

public class BannerDialog extends Dialog implements SingleImageLoader.LoadImageListener {
    private Banner banner;
    private Bitmap bitmap;
    private ProgressBar progressBar;
    private ImageView imageView;
    private FrameLayout flClose;

    /**
     * The bitmap passed here is used only to size the window in show, so it must be non-null with
     * a nonzero width and height. The displayed image is the one loaded from the URL.
     */
    public BannerDialog(Context context, Bitmap bitmap, Banner banner) {
        super(context);
        this.banner = banner;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.banner_layout);
        imageView = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progressLoadingImage);
        flClose = (FrameLayout) findViewById(R.id.close_img_popup);

        flClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the flag to true before dismissing; onDetachedFromWindow sets it again.
                CacheUtils.setSharedPreferenceBoolean(getContext(), Constant.PREF_KEY.BUBBLE_CLICKABLE, true);
                dismiss();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing without a link. With a link, the banner dialog is dismissed before
                // the web view opens.
                if (banner != null && !Utils.isEmpty(banner.getLink())) {
                    BannerDialog.this.dismiss();
                    WebViewDialog webViewDialog = new WebViewDialog(getContext());
                    webViewDialog.setTargetUrl(banner.getLink());
                    webViewDialog.show();
                }
            }
        });

        SingleImageLoader loader = new SingleImageLoader(getContext());
        loader.setLoadImageListener(this);
        // banner is dereferenced here without a null check, so this dialog needs a non-null
        // banner.
        loader.loadImageByUrl(banner.getImage());
    }

    @Override
    public void show() {
        super.show();
        DisplayMetrics display = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        // The window is 80% of the screen width, and the height follows from the bitmap's aspect
        // ratio.
        layoutParams.width = (int) (display.widthPixels * 0.8);

        // In landscape the height is width×height/width. For example, on a 1000-pixel-wide screen
        // with a 600×300 bitmap, the width is 800 and the height 400; portrait uses the inverse
        // ratio, giving 1600.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = (int) (layoutParams.width * ((float) bitmap.getHeight() / bitmap.getWidth()));
        } else {
            layoutParams.height = (int) (layoutParams.width * ((float) bitmap.getWidth() / bitmap.getHeight()));
        }
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bubble clicks are turned off while the banner is showing.
        CacheUtils.setSharedPreferenceBoolean(getContext(), Constant.PREF_KEY.BUBBLE_CLICKABLE, false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CacheUtils.setSharedPreferenceBoolean(getContext(), Constant.PREF_KEY.BUBBLE_CLICKABLE, true);
        // Dismissing here makes sure that leaving the window also closes the dialog.
        dismiss();
    }

    @Override
    public void onPrepareLoadingImage() {
        progressBar.setVisibility(View.VISIBLE);
        // The close button stays hidden while loading, so the user cannot close the dialog before
        // the image arrives.
        flClose.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFinishLoadingImage(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        flClose.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onErrorLoadingImage() {
        progressBar.setVisibility(View.GONE);
        BannerDialog.this.dismiss();
    }
}
