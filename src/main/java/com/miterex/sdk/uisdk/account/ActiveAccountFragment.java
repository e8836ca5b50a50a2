/*
 * Account screen for an active user. onViewCreated fills the MyID help text and hides the
 * security-question button once the cached UPDATE_SECRECT_QA flag is set. It then wires each
 * button: change password and update information open their fragments through the host activity,
 * security opens ForgotPasswordFragment flagged as coming from update info, and logout goes to the
 * SDK.
 */
package com.miterex.sdk.uisdk.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.res.UserInfo;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.extend.ForgotPasswordFragment;
import com.miterex.sdk.uisdk.widget.MMTextView;
import com.miterex.sdk.utils.CacheUtils;

public class ActiveAccountFragment extends BaseFragment {

    private TextView tvHelp;
    private Button btnChangePassword;
    private Button btnUpdateInfo;
    private Button btnSecurity;
    private Button btnLogout;

    public static ActiveAccountFragment newInstance() {
        return new ActiveAccountFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.account));
        // The help text is set through a cast, so the displayMyId view in this layout must be an
        // MMTextView.
        tvHelp = (TextView) view.findViewById(R.id.displayMyId);
        btnChangePassword = (Button) view.findViewById(R.id.btnChangePassword);
        btnUpdateInfo = (Button) view.findViewById(R.id.btnUpdateInfo);
        btnSecurity = (Button) view.findViewById(R.id.btnSecurity);
        btnLogout = (Button) view.findViewById(R.id.btnLogout);
        UserInfo userInfo = SDKInfoManager.getInstance().getUserInfo();
        // Without cached user info the help view keeps the layout's own text. With it, the
        // format's placeholder is filled with the stored MyID.
        if (userInfo != null) {
            ((MMTextView) tvHelp).setMyanmarText(String.format(getString(R.string.help_your_myid), SDKInfoManager.getInstance().getMyID()));
        }

        // The flag defaults to false when it was never cached, so the security button shows until
        // the flag is set.
        boolean checkUpdateSecurity = CacheUtils.getSharedPreferenceBoolean(MiteRexSdkApplication.getMiteRexAppContext(), Constant.UPDATE_SECRECT_QA.CHECK, false);
        if (checkUpdateSecurity) {
            btnSecurity.setVisibility(View.GONE);
        }

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
        btnUpdateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateInformation();
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout is handed to the SDK singleton together with the hosting activity; this
                // fragment clears nothing itself.
                MiteRexSDK.getInstance().logout(getActivity(),false);
            }
        });

        btnSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // This flag is the only entry in the bundle; ForgotPasswordFragment reads it under
                // the FROM_UPDATE_INFO key.
                bundle.putBoolean(ForgotPasswordFragment.FROM_UPDATE_INFO, true);
                getHostActivity().setView(ForgotPasswordFragment.newInstance(), true, bundle);
            }
        });
    }

    /**
     * Both navigation helpers pass true and no arguments to setView, as the security button does
     * with its bundle.
     */
    private void changePassword() {
        getHostActivity().setView(ChangePasswordFragment.newInstance(), true, null);
    }

    private void updateInformation() {
        getHostActivity().setView(UpdateInformationFragment.newInstance(), true, null);
    }
}
