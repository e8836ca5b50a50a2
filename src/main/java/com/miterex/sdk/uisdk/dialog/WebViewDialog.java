package com.miterex.sdk.uisdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.utils.Utils;

/**
 * Shows a web page in a dialog: the target URL when one is set, otherwise the fan page from the
 * app config.
 */
public class WebViewDialog extends Dialog {
    private WebView webView;
    private ProgressBar pbLoading;
    private String targetUrl;

    public WebViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_layout);
        webView = (WebView) findViewById(R.id.webView);
        pbLoading = (ProgressBar) findViewById(R.id.webLoading);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the dialog; the progress bar shows while a page loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbLoading.setVisibility(View.GONE);
            }
        });
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Nothing is shown when there is neither a target URL nor a fan page URL.
     */
    @Override
    public void show() {
        String url = !Utils.isEmpty(targetUrl) ? targetUrl : SDKInfoManager.getInstance().getFanPageUrl();
        if (Utils.isEmpty(url)) {
            MiteRexSDKDebug.logMessage("WebViewDialog: no url to show");
            return;
        }
        super.show();
        // The window takes 90% of the screen each way, set after super.show() like the other
        // dialogs.
        DisplayMetrics display = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = (int) (display.widthPixels * 0.9);
        layoutParams.height = (int) (display.heightPixels * 0.9);
        getWindow().setAttributes(layoutParams);
        webView.loadUrl(url);
    }

    @Override
    public void dismiss() {
        webView.stopLoading();
        super.dismiss();
    }
}
