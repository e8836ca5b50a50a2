/*
 * Activity base that owns one reusable loading dialog. The dialog is built on first use around
 * loading_layout with a transparent window, then only shown and hidden around server requests.
 */
package com.miterex.sdk.uisdk.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.miterex.sdk.R;

/**
 * Base of the SDK's activities: shows the loading dialog while RequestAsyncTask waits for the
 * server.
 */
public class BaseActivity extends FragmentActivity {

    private Dialog progressDialog;

    public void showProgressDialog(boolean cancelable) {
        // Skipped while the activity is finishing, since it is about to close and would not host
        // the dialog.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.loading_layout);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
