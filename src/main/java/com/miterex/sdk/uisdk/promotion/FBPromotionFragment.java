/*
 * Shows the Facebook conditions of a promotion (like, share, invite), lets the user carry them
 * out, and reports each completed action to the server so a reward can be claimed. onViewCreated
 * loads the promotion's details by the id from the arguments. bindData adds a row for each
 * condition whose handler starts with "facebook_" and tags the active control with its
 * PromotionDetails. onClick stores the condition id, promotion id and action kind, then starts the
 * share, invite or like. FacebookAction reports share and invite results, and the host activity
 * reports likes. All three results go into updateCondition, which needs a conditionId set by an
 * earlier click; a CLAIMED status opens PromotionMessageFragment.
 */
package com.miterex.sdk.uisdk.promotion;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeButton;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.FacebookAction;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.model.local.promotion.PromotionDetails;
import com.miterex.sdk.model.req.PromotionConditionReq;
import com.miterex.sdk.model.req.PromotionDetailReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.PromotionConditionRes;
import com.miterex.sdk.model.res.PromotionDetailRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FBPromotionFragment extends BaseFragment implements FacebookAction.FBActionListener, View.OnClickListener, LoginActivity.FbLikeListener {
    /**
     * These are handler prefixes matched with startsWith, so a handler such as
     * "facebook_share_link" also counts as a share.
     */
    public static final String FB_ACTION_SHARE = "facebook_share";
    public static final String FB_ACTION_INVITE = "facebook_invite";
    public static final String FB_ACTION_LIKE = "facebook_like";
    /**
     * Set from the arguments and used only to load the promotion's details.
     */
    private String parentPromotionId;
    /**
     * Set by onClick from the tapped row. Only the like path reads it, because share and invite
     * results come back with their own promotion id.
     */
    private String promotionId;
    /**
     * Set only by onClick and required to be non-empty by updateCondition, so results that arrive
     * before any tap are never sent.
     */
    private String conditionId;
    private FacebookAction facebookAction;
    private LinearLayout fbPromotionContainer;
    private List<PromotionDetails> promotionDetailsList = new ArrayList<>();
    /**
     * Starts at 0, which equals LIKE_ACTION, so a like response that arrives before any click is
     * handled as a like.
     */
    private int action;
    public static final int LIKE_ACTION = 0;
    public static final int SHARE_ACTION = 1;
    public static final int INVITE_ACTION = 2;
    public static final int UNKNOWN_ACTION = 3;
    /**
     * Compared with the user status in a condition response. It has the same value as
     * INVITE_ACTION but is unrelated to the action constants.
     */
    public static final int CLAIMED = 2;

    public FBPromotionFragment() {
        // Required empty public constructor
    }
    public void setAction(int action){
        this.action = action;
    }
    public int getAction(){
        return this.action;
    }

    public static final String PROMOTION_ID = "PROMOTION_ID";
    public static FBPromotionFragment newInstance() {
        return new FBPromotionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parentPromotionId = getArguments().getString(PROMOTION_ID);
            MiteRexSDKDebug.logMessage(parentPromotionId);
        }
        // Registered here and cleared in onDestroy, so the host activity stops calling this
        // fragment once it is destroyed.
        getHostActivity().setLikeListener(this);
        // FacebookAction is built on the host activity and reports share and invite outcomes back
        // through this fragment's listener methods.
        facebookAction = new FacebookAction(getHostActivity());
        facebookAction.setFBActionListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHostActivity().setLikeListener(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facebook_promotion, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fbPromotionContainer = (LinearLayout) view.findViewById(R.id.fbPromotionContainer);
        setTitle(getString(R.string.facebook_promotion));
        // Without a promotion id, no request is made and the container stays empty.
        if (!Utils.isEmpty(parentPromotionId)) {
            PromotionDetailReq promotionDetailReq = new PromotionDetailReq(sdkInfoManager.getMytoken(), parentPromotionId);
            new RequestAsyncTask<PromotionDetailRes>(getHostActivity(),
                    PromotionDetailRes.class, new RequestAsyncTask.OnRequestResponse<PromotionDetailRes>() {
                @Override
                public void onSuccess(PromotionDetailRes response) {
                    // The response can arrive after the fragment is detached, when inflating rows
                    // and reading resources must not happen, so it returns early.
                    if (!isAdded()) {
                        return;
                    }
                    promotionDetailsList = response.getPromotionList();
                    bindData(promotionDetailsList);
                }

                @Override
                public void onError(ErrorRes ErrorResponse) {
                    handleCommonErrorRequest(ErrorResponse);
                }
            }).
                    execute(promotionDetailReq);

        }
    }

    /**
     * Adds one row per qualifying condition and shows only the view that matches the handler:
     * like, then share, then invite. A "facebook_" handler that matches none of the three is still
     * added with the layout's default visibility and no tags, so taps on it do nothing.
     */
    private void bindData(List<PromotionDetails> promotionDetailsList ) {

        if (promotionDetailsList != null) {
            for (PromotionDetails promotionDetails : promotionDetailsList) {
                // Skips conditions without a handler and those not starting with "facebook_", so
                // non-Facebook conditions never appear here.
                if(promotionDetails.promotionCondition != null && !Utils.isEmpty(promotionDetails.promotionCondition.handler) &&promotionDetails.promotionCondition.handler.startsWith("facebook_")) {
                    View fbActionView = getActivity().getLayoutInflater().inflate(R.layout.fb_promotion_layout, fbPromotionContainer, false);
                    // Both listeners go on every row, but onClick ignores untagged views, so only
                    // the control tagged below reacts.
                    fbActionView.findViewById(R.id.fbShareView).setOnClickListener(this);
                    fbActionView.findViewById(R.id.fbInviteView).setOnClickListener(this);

                    // An empty name or description is hidden rather than shown as blank text.
                    if(!Utils.isEmpty(promotionDetails.name))
                        ((TextView) fbActionView.findViewById(R.id.fbAction)).setText(promotionDetails.name);
                    else
                        fbActionView.findViewById(R.id.fbAction).setVisibility(View.GONE);

                    if(promotionDetails.promotionDescription != null && !Utils.isEmpty(promotionDetails.promotionDescription.text))
                        ((TextView)fbActionView.findViewById(R.id.fbActionDes)).setText(promotionDetails.promotionDescription.text);
                    else
                        fbActionView.findViewById(R.id.fbActionDes).setVisibility(View.GONE);

                    if(promotionDetails.promotionCondition.handler.startsWith(FB_ACTION_LIKE)){
                        LikeView likeView = (LikeView)  fbActionView.findViewById(R.id.fbLikeView);
                        likeView.setOnClickListener(this);
                        likeView.setForegroundColor(Color.BLACK);
                        // Disable the inner like button so taps go through this fragment's click handler
                        LinearLayout llLikeContainer = (LinearLayout) likeView.getChildAt(0);
                        for (int i = 0; i < llLikeContainer.getChildCount(); i++) {
                            View  vItem = llLikeContainer.getChildAt(i);
                            if(vItem instanceof LikeButton){
                                vItem.setClickable(false);
                                break;
                            }
                        }
                        // Without a link, no object id is set on the LikeView here.
                        if(promotionDetails.promotionCondition.fbConditionParam != null && !Utils.isEmpty(promotionDetails.promotionCondition.fbConditionParam.link) )
                            likeView.setObjectIdAndType(promotionDetails.promotionCondition.fbConditionParam.link, LikeView.ObjectType.OPEN_GRAPH);
                        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.BOTTOM);

                        fbActionView.findViewById(R.id.fbLikeView).setVisibility(View.VISIBLE);
                        fbActionView.findViewById(R.id.fbShareView).setVisibility(View.GONE);
                        fbActionView.findViewById(R.id.fbInviteView).setVisibility(View.GONE);

                        // The tag lets onClick recover this row's condition and promotion ids.
                        likeView.setTag(promotionDetails);
                    } else if (promotionDetails.promotionCondition.handler.startsWith(FB_ACTION_SHARE)){
                        fbActionView.findViewById(R.id.fbLikeView).setVisibility(View.GONE);
                        fbActionView.findViewById(R.id.fbInviteView).setVisibility(View.GONE);
                        fbActionView.findViewById(R.id.fbShareView).setVisibility(View.VISIBLE);
                        ((TextView)fbActionView.findViewById(R.id.fbShareView)).setText("Share on facebook");
                        fbActionView.findViewById(R.id.fbShareView).setTag(promotionDetails);

                    } else if (promotionDetails.promotionCondition.handler.startsWith(FB_ACTION_INVITE)){
                        fbActionView.findViewById(R.id.fbLikeView).setVisibility(View.GONE);
                        fbActionView.findViewById(R.id.fbInviteView).setVisibility(View.VISIBLE);
                        fbActionView.findViewById(R.id.fbShareView).setVisibility(View.GONE);
                        ((TextView)fbActionView.findViewById(R.id.fbInviteView)).setText("Invite friends");
                        fbActionView.findViewById(R.id.fbInviteView).setTag(promotionDetails);

                    }

                    fbPromotionContainer.addView(fbActionView);
                }

            }
        }

    }

    @Override
    public void onShareSuccess(Sharer.Result result, String promotionId) {
        try {
            JSONObject data = new JSONObject();
            // The share result is sent as a single object, e.g. {"post_id":"123_456"}.
            data.put("post_id", result.getPostId());
            updateCondition(data.toString(), promotionId);
        }catch (Exception exp){
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }

    @Override
    public void onInviteSuccess(GameRequestDialog.Result result, String promotionId) {
        try {
            // Example: recipients "a" and "b" become [{"recipient_id":"a"},{"recipient_id":"b"}].
            // An empty list sends "[]".
            List<String> recipients = result.getRequestRecipients();

            JSONArray data = new JSONArray();
            int index = 0;
            for(String s: recipients){
                JSONObject recipient = new JSONObject();
                recipient.put("recipient_id",s);
                // The index always equals the array's current length, so each put appends.
                data.put(index ++, recipient);
            }
            updateCondition(data.toString(), promotionId);
        } catch (Exception exp){
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }
    @Override
    public void onClick(View v) {
        try {
            // Any failure here, such as a missing container, is caught and only logged.
            PromotionDetails promotionDetails = (PromotionDetails) v.getTag();
            if (promotionDetails != null) {

                // Stored in fields before the Facebook call because the like result comes back
                // through onLikeActionResponse without any ids.
                conditionId = promotionDetails.promotionCondition.id;
                promotionId = promotionDetails.id;

                if (v.getId() == R.id.fbShareView) {
                    setAction(SHARE_ACTION);
                    // The share is started with the description text, or null when there is none,
                    // plus the condition's link and the promotion id that onShareSuccess later
                    // receives.
                    facebookAction.shareYourContentOnFacebook(promotionDetails.promotionDescription != null ? promotionDetails.promotionDescription.text : null,promotionDetails.promotionCondition.fbConditionParam.link, promotionDetails.id);
                } else if (v.getId() == R.id.fbInviteView) {
                    setAction(INVITE_ACTION);
                    // The invite title, message and promotion id are passed on, and
                    // onInviteSuccess receives that id back.
                    facebookAction.inviteFBUSer(promotionDetails.promotionCondition.fbConditionParam.inviteTitle,promotionDetails.promotionCondition.fbConditionParam.inviteMessage, promotionDetails.id);
                } else if (v.getId() == R.id.fbLikeView) {
                    setAction(LIKE_ACTION);
                    // Re-enables the inner button that bindData disabled, clicks it so the like
                    // runs after this fragment has recorded the row, then disables it again so
                    // the next tap also comes here.
                    LinearLayout llLikeContainer = (LinearLayout) ((LikeView)v).getChildAt(0);
                    for (int i = 0; i < llLikeContainer.getChildCount(); i++) {
                        View  vItem = llLikeContainer.getChildAt(i);
                        if(vItem instanceof LikeButton){
                            vItem.setClickable(true);
                            vItem.performClick();
                            vItem.setClickable(false);
                            break;
                        }
                    }
                }
            }
        } catch (Exception exp){
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }

    @Override
    public void onLikeActionResponse(String data) {
        // Like data is forwarded only when the last action was a like or nothing has been clicked
        // yet. If share or invite was the latest action, the like response is dropped.
        if(getAction() != SHARE_ACTION && getAction() != INVITE_ACTION) {
            updateCondition(data, promotionId);
        }
    }

    /**
     * Sends the action's result data for the stored conditionId under the given promotion id. For
     * a like this is the promotionId field; for share and invite it is the id FacebookAction
     * returns.
     */
    private void updateCondition(String data, String promotionID) {

        // If either id is empty, nothing is sent and the user sees no message.
        if (!Utils.isEmpty(conditionId) && !Utils.isEmpty(promotionID)) {
            MiteRexSDKDebug.logMessage(promotionID);
            MiteRexSDKDebug.logMessage(conditionId);
            PromotionConditionReq promotionConditionReq = new PromotionConditionReq(promotionID,
                    conditionId,
                    sdkInfoManager.getMytoken(), data);

            new RequestAsyncTask<PromotionConditionRes>(getHostActivity(),
                    PromotionConditionRes.class, new RequestAsyncTask.OnRequestResponse<PromotionConditionRes>() {
                @Override
                public void onSuccess(PromotionConditionRes response) {
                    if (!isAdded()) {
                        return;
                    }
                    // Any status other than CLAIMED shows nothing.
                    if(response.getUserStatus() == CLAIMED){
                        Bundle bundle = new Bundle();
                        // The gift code takes priority over the description. When both are empty,
                        // the generic received_giftcode text is passed under ARG_ERROR.
                        if(Utils.isEmpty(response.getGiftcode()) &&  Utils.isEmpty(response.getDescription())){
                            bundle.putString(PromotionMessageFragment.ARG_ERROR, getString(R.string.received_giftcode));
                            getHostActivity().setView(PromotionMessageFragment.newInstance(), true, bundle);
                        }else  if(!Utils.isEmpty(response.getGiftcode())) {
                                bundle.putString(PromotionMessageFragment.ARG_GIFCODE, response.getGiftcode());
                            getHostActivity().setView(PromotionMessageFragment.newInstance(), true, bundle);
                        }  else if(!Utils.isEmpty(response.getDescription())){
                            bundle.putString(PromotionMessageFragment.ARG_MESSAGE, response.getDescription());
                            getHostActivity().setView(PromotionMessageFragment.newInstance(), true, bundle);
                        }
                    }
                }
                @Override
                public void onError(ErrorRes ErrorResponse) {
                    handleCommonErrorRequest(ErrorResponse);
                }
            }).
                    execute(promotionConditionReq);
        }
    }

}
