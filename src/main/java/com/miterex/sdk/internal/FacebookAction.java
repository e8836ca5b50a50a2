/*
 * Opens Facebook dialogs on behalf of a LoginActivity: a feed-mode link share and a game request
 * used as an invite. Each method builds a dialog bound to the activity and registers its callback
 * with the activity's callback manager, so the Facebook result is routed back to that callback,
 * then shows the content. A success is passed to the optional FBActionListener together with the
 * promotion id the caller supplied. An error shows a toast with the exception message, and a
 * cancellation does nothing. The listener field is read when the callback fires, so it may be set
 * before or after a call starts.
 */
package com.miterex.sdk.internal;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.utils.UIUtils;
import com.miterex.sdk.utils.Utils;

public class FacebookAction {

    /**
     * Optional; while it is null, successful results are dropped without notice.
     */
    private FBActionListener fbActionListener;

    public void setFBActionListener(FBActionListener fbActionListener) {
        this.fbActionListener = fbActionListener;
    }


    private LoginActivity activity;

    public FacebookAction(LoginActivity activity) {
        this.activity = activity;
    }


    /**
     * Does nothing when contentLink is empty; content and promotionId are not checked. The
     * callback is registered before the canShow check, so when a link share cannot be shown no
     * dialog appears and no callback fires.
     */
    public void shareYourContentOnFacebook(String content, String contentLink, final String promotionId) {
        if (!Utils.isEmpty(contentLink)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(activity.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if(fbActionListener != null){
                        fbActionListener.onShareSuccess(result, promotionId);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException e) {
                    UIUtils.showToast(e.getMessage());
                }
            });
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentDescription(content)
                        .setContentUrl(Uri.parse(contentLink)).build();
                // Feed mode is requested explicitly rather than letting the dialog pick its mode
                // automatically.
                shareDialog.show(linkContent, ShareDialog.Mode.FEED);
            }
        }
    }


    /**
     * All three arguments must be non-empty or no dialog opens; promotionId is not placed in the
     * request and is only echoed back to the listener on success.
     */
    public void inviteFBUSer(String title, String content, final String promotionId) {
        if (!Utils.isEmpty(title) && !Utils.isEmpty(content) && !Utils.isEmpty(promotionId)) {
            GameRequestDialog requestDialog = new GameRequestDialog(activity);
            requestDialog.registerCallback(activity.getCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    if(fbActionListener != null){
                        fbActionListener.onInviteSuccess(result, promotionId);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException e) {
                    UIUtils.showToast(e.getMessage());
                }
            });
            GameRequestContent gameRequestContent = new GameRequestContent.Builder().setTitle(title).setMessage(content)
                    .build();
            requestDialog.show(gameRequestContent);
        }
    }

    /**
     * Receives successful share and invite results, each paired with the promotion id passed to
     * the method that opened the dialog.
     */
    public interface FBActionListener{
        void onShareSuccess(Sharer.Result result, String promotionId);
        void onInviteSuccess(GameRequestDialog.Result result, String promotionId);
    }
}
