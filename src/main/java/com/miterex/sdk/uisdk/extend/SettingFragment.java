/*
 * Fragment shown in the SDK's host activity. It shows the stored MyID when there is one and opens
 * the active or not-active account screen according to sdkInfoManager. A language pick is saved in
 * shared preferences, applied through LocaleUtil, and then the fragment replaces itself so every
 * label is read again. The language dialog is kept in a field so it can be closed when the view
 * goes away.
 */
package com.miterex.sdk.uisdk.extend;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.uisdk.account.ActiveAccountFragment;
import com.miterex.sdk.uisdk.account.NotActiveAccountFragment;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.widget.MMTextView;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.LocaleUtil;
import com.miterex.sdk.utils.Utils;

/**
 * Settings screen: the way into the account screens, and the choice of language (English or
 * Myanmar) for the SDK's texts.
 */
public class SettingFragment extends BaseFragment {
    private TextView tvMyId;
    private Button btnAccount;
    private Button btnSettings;
    /**
     * Set only while a language dialog is open; cleared when a language is picked or the view is
     * destroyed.
     */
    private Dialog languageDialog;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.setting));
        // The first screen of this activity: back would only close it, which close already does.
        enableBack(false);
        tvMyId = (TextView) view.findViewById(R.id.myId);
        btnAccount = (Button) view.findViewById(R.id.btnAccount);
        btnSettings = (Button) view.findViewById(R.id.btnSettings);

        // With no stored MyID the row is hidden instead of showing the label alone.
        String myId = sdkInfoManager.getMyID();
        if (!Utils.isEmpty(myId)) {
            ((MMTextView) tvMyId).setMyanmarText(getString(R.string.your_myid) + " " + myId);
        } else {
            tvMyId.setVisibility(View.GONE);
        }

        btnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccount();
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseLanguage();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An open language dialog is closed with the view, so it does not stay over a screen that
        // no longer has this fragment.
        if (languageDialog != null) {
            languageDialog.dismiss();
            languageDialog = null;
        }
    }

    /**
     * Opens the account screen that matches the account state, as the ARG_SHOW_ACCOUNT intent
     * does, but with back leading here.
     */
    private void showAccount() {
        if (sdkInfoManager.isUserActive()) {
            getHostActivity().setView(ActiveAccountFragment.newInstance(), true, null);
        } else {
            getHostActivity().setView(NotActiveAccountFragment.newInstance(), true, null);
        }
    }

    private void showChooseLanguage() {
        // Each tap builds a new dialog; the field then points at the latest one.
        languageDialog = new Dialog(getHostActivity());
        languageDialog.setContentView(R.layout.choose_lang_layout);
        languageDialog.setTitle(getString(R.string.change_language));
        languageDialog.findViewById(R.id.english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLanguage(Constant.LANG_ID.ENG);
            }
        });
        languageDialog.findViewById(R.id.myanmar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLanguage(Constant.LANG_ID.MY);
            }
        });
        languageDialog.show();
    }

    /**
     * Stores the choice where LoginActivity and the requests read it, applies it, and shows this
     * screen again so its texts come in the new language.
     */
    private void changeLanguage(String langId) {
        // Closed first so the dialog built under the old language does not stay on screen over the
        // rebuilt view.
        if (languageDialog != null) {
            languageDialog.dismiss();
            languageDialog = null;
        }
        // Saved before the locale is applied and the screen rebuilt, so anything reading the
        // preference afterwards sees the new choice.
        CacheUtils.setSharedPreferenceString(getHostActivity(), Constant.PREF_KEY.LANGUAGE_ID, langId);
        LocaleUtil.setLocale(getHostActivity(), langId);
        // A new instance is used, so onViewCreated runs again and reads every string under the new
        // locale.
        getHostActivity().setView(SettingFragment.newInstance(), false, null);
    }
}
