/*
 * A two-button notice dialog whose title, content and button texts come from string resources
 * through setMyanmarText. Each button forwards only to whichever SuggessListener is set at the
 * moment of the click, so the listener can be set or replaced after construction. Every call to
 * show() sizes the window to the dialog_width dimension again.
 */
package com.miterex.sdk.uisdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miterex.sdk.R;
import com.miterex.sdk.uisdk.widget.MMButtonView;
import com.miterex.sdk.uisdk.widget.MMTextView;

/**
 * Suggests activating a not-yet-activated account before paying: "active now" or "continue".
 * The dialog does not dismiss itself on either button; the listener decides.
 */
public class ActiveAccountDialog extends Dialog {
    /**
     * Null until setSuggessListenerAction is called; clicks before that do nothing.
     */
    private SuggessListener listener;

    public interface SuggessListener {
        void onClickActiveNow();

        void onClickContinue();
    }

    /**
     * The view is built in the constructor, so one instance can be shown again and again.
     */
    public ActiveAccountDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sugess_active_account_layout);
        // Back cancels the dialog, but a touch outside does not, so the user has to pick a button
        // or press back.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        ((MMTextView) findViewById(R.id.titleDialog)).setMyanmarText(getContext().getString(R.string.notice));
        ((MMTextView) findViewById(R.id.txtContent)).setMyanmarText(getContext().getString(R.string.active_content));
        MMButtonView btnActiveNow = (MMButtonView) findViewById(R.id.btnActiveNow);
        MMButtonView btnContinue = (MMButtonView) findViewById(R.id.btnContinue);
        btnActiveNow.setMyanmarText(getContext().getString(R.string.active_now_action));
        btnContinue.setMyanmarText(getContext().getString(R.string.continue_button));
        btnActiveNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickActiveNow();
                }
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickContinue();
                }
            }
        });
    }

    public void setSuggessListenerAction(SuggessListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so it applies to the shown window; copying the current attributes
        // first means only the width changes.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.dialog_width);
        getWindow().setAttributes(layoutParams);
        // Removes the default dialog background behind the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
