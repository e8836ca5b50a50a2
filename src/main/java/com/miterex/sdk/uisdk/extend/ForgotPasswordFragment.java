/*
 * Collects answers to two security questions and sends them either to reset a forgotten password
 * or to update the signed-in user's security questions, as chosen by a boolean argument. onCreate
 * reads that flag, and onViewCreated wires the views and starts loading the question list. Each
 * question button opens a dialog built from that list, and the choice is stored in firstQuestionId
 * or secondQuestionId. The submit button checks the inputs, then sends an update request with the
 * stored token or a forgot-password request with the typed user name. On success a
 * shared-preference flag is set. The reset path then opens the change-password screen with the
 * returned token, while the update path shows the server message and closes the host activity.
 */
package com.miterex.sdk.uisdk.extend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.model.req.ForgotPassReq;
import com.miterex.sdk.model.req.MiteRexReq;
import com.miterex.sdk.model.req.SecretQuestionReq;
import com.miterex.sdk.model.req.UpdateSecurityQuestionReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.ForgotPassRes;
import com.miterex.sdk.model.res.MiteRexRes;
import com.miterex.sdk.model.res.SecretQuestionRes;
import com.miterex.sdk.model.res.UpdateSecurityQuestionRes;
import com.miterex.sdk.uisdk.account.ChangePasswordFragment;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.dialog.QuestionDialog;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.UIUtils;
import com.miterex.sdk.utils.Utils;

/**
 * Fragment process forgot password request.
 */

public class ForgotPasswordFragment extends BaseFragment {
    /**
     * Argument key for update mode. When it is true, the user name field is hidden, the submit
     * button text changes and the request carries the stored token instead of a user name.
     */
    public static final String FROM_UPDATE_INFO = "FROM_UPDATE_INFO";

    private Button btnQuestion1;
    private Button btnQuestion2;
    private Button btnResetPass;
    private EditText editAnswer1;
    private EditText editAnswer2;
    private EditText editUserName;
    private TextView tvSubTitle;

    /**
     * A value of -1 means no question has been chosen for that slot yet. The submit handler sends
     * nothing while either id is still -1.
     */
    private int firstQuestionId = -1;
    private int secondQuestionId = -1;
    /**
     * Question list from the server. It stays null until loadQuestion's request succeeds, and it
     * is handed as-is to every QuestionDialog.
     */
    private SecretQuestionRes questionListRawData;
    /**
     * Stays false when the fragment has no arguments, which is the case for newInstance().
     */
    private boolean fromUpdateInfo = false;


    /**
     * Sets no arguments, so fromUpdateInfo stays false and the fragment runs in forgot-password
     * mode.
     */
    public static ForgotPasswordFragment newInstance()  {
        return new ForgotPasswordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean returns false when the key is absent, so a bundle without
            // FROM_UPDATE_INFO also gives forgot-password mode.
            fromUpdateInfo = getArguments().getBoolean(FROM_UPDATE_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvSubTitle = (TextView) view.findViewById(R.id.subTitle);
        btnQuestion1 = (Button) view.findViewById(R.id.question1);
        btnQuestion2 = (Button) view.findViewById(R.id.question2);
        btnResetPass = (Button) view.findViewById(R.id.btnResetPassword);
        editUserName = (EditText) view.findViewById(R.id.txtUserName);
        editAnswer1 = (EditText) view.findViewById(R.id.answer1);
        editAnswer2 = (EditText) view.findViewById(R.id.answer2);
        // A new view shows both question buttons unchosen, so both chosen ids are cleared with it.
        firstQuestionId = -1;
        secondQuestionId = -1;

        setTitle(getString(R.string.security_questions));

        // When no user is logged in, the host container gets the login background and fills the
        // screen, and the inner container shrinks to wrap its content.
        if (!sdkInfoManager.isLogin()) {
            View container = view.findViewById(R.id.container);
            this.getHostActivity().getViewContainer().setBackgroundResource(R.drawable.new_login_background);
            container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.getHostActivity().getViewContainer().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.getHostActivity().getViewContainer().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        tvSubTitle.setVisibility(View.VISIBLE);
        tvSubTitle.setText(getString(R.string.forgot_note));

        if (fromUpdateInfo) {
            btnResetPass.setText(getString(R.string.update_info));
            editUserName.setVisibility(View.GONE);
        } else {
            enableClose(false);
        }

        btnQuestion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuestion(0);
            }
        });

        btnQuestion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuestion(1);
            }
        });

        btnResetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MiteRexReq resetPassReq;

                // In update mode userName stays empty, and the !fromUpdateInfo term below keeps
                // that from failing the check.
                String userName = "";
                if (!fromUpdateInfo) {
                    userName = editUserName.getText().toString().trim();
                }
                String answer1 = editAnswer1.getText().toString().trim();
                String answer2 = editAnswer2.getText().toString().trim();
                // The token is read in both modes but only sent in the update request.
                String token = sdkInfoManager.getMytoken().trim();

                // Any empty field or unchosen question makes the click do nothing, and no message
                // is shown. For example, user name "bob" with both answers filled but no second
                // question picked leaves secondQuestionId at -1, so nothing is sent.
                if ((Utils.isEmpty(userName) && !fromUpdateInfo) ||
                        Utils.isEmpty(answer1) ||
                        Utils.isEmpty(answer2) ||
                        secondQuestionId == -1 || firstQuestionId == -1) {
                    return;
                }
                // The response class tells RequestAsyncTask which type to parse. It must match the
                // request built in the same branch, because onSuccess casts the result to
                // ForgotPassRes in reset mode.
                Class response;
                if (fromUpdateInfo) {
                    response = UpdateSecurityQuestionRes.class;
                    // Question ids go out as strings, so id 3 is sent as "3".
                    resetPassReq =
                            new UpdateSecurityQuestionReq(
                                    token,
                                    String.valueOf(firstQuestionId),
                                    answer1,
                                    String.valueOf(secondQuestionId),
                                    answer2,
                                    fromUpdateInfo);

                } else {
                    response = ForgotPassRes.class;
                    resetPassReq = new ForgotPassReq(
                            userName,
                            String.valueOf(firstQuestionId),
                            answer1,
                            String.valueOf(secondQuestionId),
                            answer2,
                            fromUpdateInfo);

                }


                new RequestAsyncTask<MiteRexRes>(getHostActivity(), response,
                                                 new RequestAsyncTask.OnRequestResponse<MiteRexRes>() {
                    @Override
                    public void onSuccess(MiteRexRes miteRexRes) {
                        // The flag is set after success in both modes.
                        CacheUtils.setSharedPreferenceBoolean(MiteRexSdkApplication.getMiteRexAppContext()
                            , Constant.UPDATE_SECRECT_QA.CHECK, true);

                        if (!fromUpdateInfo) {
                            // This cast holds because the branch above picked ForgotPassRes
                            // whenever fromUpdateInfo is false.
                            ForgotPassRes forgotPassRes = (ForgotPassRes)miteRexRes;
                            Bundle bundle = new Bundle();
                            bundle.putString(ChangePasswordFragment.ARG_FORGOT_PASS_TOKEN, forgotPassRes.getForgotPasswordToken());
                            // The reset token from the response reaches the next screen under
                            // ChangePasswordFragment's own argument key.
                            getHostActivity().setView(ChangePasswordFragment.newInstance(), true, bundle);
                        } else {
                            UIUtils.showAlertPopup(getHostActivity(),
                                                   MessageStorage.getInstance().getString(R.string.notice),
                                                   miteRexRes.getReturnMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The host activity closes only when the user dismisses the
                                    // notice.
                                    getHostActivity().finish();
                                }
                            });

                        }
                    }


                    @Override
                    public void onError(ErrorRes errorRes) {
                        handleCommonErrorRequest(errorRes);
                    }
                }).execute(resetPassReq);
            }
        });

        // Loading starts after the listeners are set. A question button tapped before the response
        // arrives passes a null list to the dialog.
        this.loadQuestion();
    }

    private void showQuestion(final int order) {
        // Order 0 is the first slot and 1 the second; the listener writes back only to the slot
        // matching the order it receives. The dialog leaves out the question chosen in the other slot.
        final QuestionDialog questionDialog = new QuestionDialog(getHostActivity(), this.questionListRawData, order, order == 0 ? secondQuestionId : firstQuestionId);
        questionDialog.setQuestionSelectListener(new QuestionDialog.QuestionSelectListener() {
            @Override
            public void onQuestionSelected(int order, QuestionDialog.Question question) {
                // Only one branch runs for a given order. When the question text is empty, the id
                // is still stored but the button keeps its previous label.
                if (order == 0) {
                    firstQuestionId = question.id;
                    if (!Utils.isEmpty(question.content)) {
                        btnQuestion1.setText(question.content);
                    }
                }
                if (order == 1) {
                    secondQuestionId = question.id;
                    if (!Utils.isEmpty(question.content)) {
                        btnQuestion2.setText(question.content);
                    }
                }
            }
        });
        questionDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.onSaveInstanceState(new Bundle());
    }

    private void loadQuestion() {
        //request questions list
        if (this.questionListRawData == null) {
            SecretQuestionReq secretQuestionReq = new SecretQuestionReq();

            new RequestAsyncTask<SecretQuestionRes>(getHostActivity(), SecretQuestionRes.class,
                                                    new RequestAsyncTask.OnRequestResponse<SecretQuestionRes>() {
                @Override
                public void onSuccess(SecretQuestionRes secretQuestionRes) {
                    // On error the list stays null.
                    questionListRawData = secretQuestionRes;
                }


                @Override
                public void onError(ErrorRes errorRes) {
                    handleCommonErrorRequest(errorRes);
                }
            }).execute(secretQuestionReq);
        }
    }
}
