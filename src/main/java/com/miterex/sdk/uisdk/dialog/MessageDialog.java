/*
 * Builds a single-button message dialog with no title bar. Its chained setters fill the title,
 * message and button text through the custom text views. Tapping the button calls the registered
 * listener if there is one and otherwise dismisses the dialog.
 */
package com.miterex.sdk.uisdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.uisdk.widget.MMButtonView;
import com.miterex.sdk.uisdk.widget.MMTextView;

public class MessageDialog extends Dialog implements
        DialogInterface.OnClickListener {
    private TextView tvTitleDialog;
    private TextView tvContentDialog;
    private Button btnAction;
    public OnClickListener listener;
    public String content;

    /**
     * The layout is inflated and its views looked up in the constructor, so the setters work
     * before show is called.
     */
    public MessageDialog(Context context, boolean cancelAble) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelAble);
        tvTitleDialog = (TextView) findViewById(R.id.titleDialog);
        tvContentDialog = (TextView) findViewById(R.id.messageDialog);
        tvContentDialog.setTypeface(null, Typeface.NORMAL);
        btnAction = (Button) findViewById(R.id.btnActionDialog);
        btnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // When a listener is set, it receives the dialog and the button id and must
                    // dismiss the dialog itself.
                    listener.onClick(MessageDialog.this, R.id.btnActionDialog);
                } else
                    MessageDialog.this.dismiss();
            }
        });
    }

    /**
     * Returns this so that calls can be chained.
     */
    public MessageDialog setCallBack(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * The cast requires btnActionDialog in message_layout to be an MMButtonView; the title and
     * message setters likewise need MMTextView.
     */
    public MessageDialog setBtnText(String text) {
        ((MMButtonView) btnAction).setMyanmarText(text);
        return this;
    }

    public MessageDialog setTitle(String title) {
        ((MMTextView) tvTitleDialog).setMyanmarText(title);
        return this;
    }

    public MessageDialog setMessage(String message) {
        ((MMTextView) tvContentDialog).setMyanmarText(message);
        return this;
    }

    @Override
    public void onDetachedFromWindow() {
        // Dismisses whenever the window detaches, for example when the host goes away.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        // Sets the width from the dialog_width dimension after super.show, once the window
        // attributes exist.
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.dialog_width);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
