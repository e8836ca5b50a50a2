/*
 * Account screen for a user whose account is not active yet. onViewCreated shows the MyID in the
 * activation help text and hides the security-question button once the cached UPDATE_SECRECT_QA
 * flag is set. It wires four buttons: upgrade opens UpgradeAccountFragment, update information
 * opens UpdateInformationFragment, security opens ForgotPasswordFragment with FROM_UPDATE_INFO
 * set, and logout calls the SDK.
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

public class NotActiveAccountFragment extends BaseFragment {

    private TextView tvHelp;
    private Button btnUpgradeAcc;
    private Button btnUpdateInfo;
    private Button btnLogout;
    private Button btnSecurity;

    public static NotActiveAccountFragment newInstance() {
        return new NotActiveAccountFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_not_active_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The help text is set through a cast, so the displayMyId view must be an MMTextView in
        // this layout.
        tvHelp = (TextView) view.findViewById(R.id.displayMyId);
        btnUpgradeAcc = (Button) view.findViewById(R.id.btnUpgradeAcc);
        btnUpdateInfo = (Button) view.findViewById(R.id.btnUpdateInfo);
        btnLogout = (Button) view.findViewById(R.id.btnLogout);
        btnSecurity = (Button) view.findViewById(R.id.btnSecurity);
        setTitle(getString(R.string.account));
        UserInfo userInfo = SDKInfoManager.getInstance().getUserInfo();
        // The active_account format gets the stored MyID. With no cached user info, the layout's
        // own text is kept.
        if (userInfo != null) {
            ((MMTextView) tvHelp).setMyanmarText(String.format(getString(R.string.active_account), SDKInfoManager.getInstance().getMyID()));
        }

        // A flag that was never cached reads as false, so the security button is shown by default.
        boolean checkUpdateSecurity = CacheUtils.getSharedPreferenceBoolean(MiteRexSdkApplication.getMiteRexAppContext(), Constant.UPDATE_SECRECT_QA.CHECK, false);
        if (checkUpdateSecurity) {
            btnSecurity.setVisibility(View.GONE);
        }

        btnUpgradeAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen offers upgrade in place of change password. It is pushed with true
                // and no arguments, like update information.
                getHostActivity().setView(UpgradeAccountFragment.newInstance(), true, null);
            }
        });
        btnUpdateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHostActivity().setView(UpdateInformationFragment.newInstance(), true, null);
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout is left to the SDK singleton, given the hosting activity.
                MiteRexSDK.getInstance().logout(getActivity(),false);
            }
        });

        btnSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle carries only the FROM_UPDATE_INFO flag for ForgotPasswordFragment to
                // read.
                Bundle bundle = new Bundle();
                bundle.putBoolean(ForgotPasswordFragment.FROM_UPDATE_INFO, true);
                getHostActivity().setView(ForgotPasswordFragment.newInstance(), true, bundle);
            }
        });
    }
}
