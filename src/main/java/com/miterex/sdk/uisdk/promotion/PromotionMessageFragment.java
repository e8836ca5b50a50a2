/*
 * Shows the outcome of a promotion claim from fragment arguments read once in onCreate. When a
 * gift code is present, the text shows a fixed gift-code message and the code sits on a visible
 * button that copies it to the clipboard. Otherwise the text shows the message, or the error when
 * the message is empty, and the button is hidden.
 */
package com.miterex.sdk.uisdk.promotion;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.widget.MMTextView;
import com.miterex.sdk.utils.UIUtils;
import com.miterex.sdk.utils.Utils;

/**
 * Result of a claimed promotion, from the one argument FBPromotionFragment sets: a gift code
 * ("GIFCODE") the user can copy, a message ("MESSAGE"), or an error text ("ERROR").
 */
public class PromotionMessageFragment extends BaseFragment {
    /**
     * Argument keys read in onCreate; ARG_GIFCODE also serves as the clipboard label.
     */
    public static final String ARG_GIFCODE = "GIFCODE";
    public static final String ARG_MESSAGE = "MESSAGE";
    public static final String ARG_ERROR = "ERROR";

    private String gifCode;
    private String message;
    private String error;

    public PromotionMessageFragment() {
        // Required empty public constructor
    }

    public static PromotionMessageFragment newInstance() {
        return new PromotionMessageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, so onViewCreated takes the non-gift branch
        // and passes the null error to the text view.
        if (getArguments() != null) {
            gifCode = getArguments().getString(ARG_GIFCODE);
            message = getArguments().getString(ARG_MESSAGE);
            error = getArguments().getString(ARG_ERROR);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.facebook_promotion));
        TextView tvMessage = (TextView) view.findViewById(R.id.promotionMessage);
        Button btnCopyGifCode = (Button) view.findViewById(R.id.btnCopyGifCode);

        // A gift code takes priority over message and error; for example, arguments carrying both
        // GIFCODE and ERROR still show the copy button.
        if (!Utils.isEmpty(gifCode)) {
            // The code is shown on the button; a tap puts it on the clipboard.
            ((MMTextView) tvMessage).setMyanmarText(getString(R.string.message_giftcode));
            btnCopyGifCode.setText(gifCode);
            btnCopyGifCode.setVisibility(View.VISIBLE);
            btnCopyGifCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyGifCode();
                }
            });
        } else {
            ((MMTextView) tvMessage).setMyanmarText(!Utils.isEmpty(message) ? message : error);
            btnCopyGifCode.setVisibility(View.GONE);
        }
    }

    private void copyGifCode() {
        ClipboardManager clipboard = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the gifCode field read in onCreate, the same value shown on the button.
        clipboard.setPrimaryClip(ClipData.newPlainText(ARG_GIFCODE, gifCode));
        UIUtils.showToast(getString(R.string.success));
    }
}
