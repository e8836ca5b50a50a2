package com.miterex.sdk.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miterex.sdk.uisdk.dialog.WebViewDialog;
import com.miterex.sdk.uisdk.payment.model.PhoneBill;
import com.miterex.sdk.uisdk.payment.model.TopUpCard;
import com.miterex.sdk.uisdk.payment.model.Wallet;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.Utils;

/**
 * The help mark beside a payment choice. The payment fragments tag it with the PhoneBill,
 * TopUpCard or Wallet it belongs to; a tap opens the help link kept for that payment's name
 * (AppUtils.getHelpLink). Without a tag or a link the tap does nothing.
 */
public class HelpView extends TextView implements View.OnClickListener {

    public HelpView(Context context) {
        this(context, null);
    }

    public HelpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = getPaymentName();
        String link = name == null ? null : AppUtils.getHelpLink(getContext(), name);
        if (!Utils.isEmpty(link)) {
            WebViewDialog webViewDialog = new WebViewDialog(getContext());
            webViewDialog.setTargetUrl(link);
            webViewDialog.show();
        }
    }

    /**
     * The name of the payment carried in the tag, or null when the tag is none of the three.
     */
    private String getPaymentName() {
        Object tag = getTag();
        if (tag instanceof PhoneBill) {
            return ((PhoneBill) tag).name;
        } else if (tag instanceof TopUpCard) {
            return ((TopUpCard) tag).name;
        } else if (tag instanceof Wallet) {
            return ((Wallet) tag).name;
        }
        return null;
    }
}
