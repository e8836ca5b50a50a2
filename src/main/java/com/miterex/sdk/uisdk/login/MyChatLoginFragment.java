package com.miterex.sdk.uisdk.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the phone and email MyChat login pages as two swipeable tabs.
 */
public class MyChatLoginFragment extends BaseFragment {

    /**
     * Must match the number of fragments added in onViewCreated, or getItem indexes past the list.
     */
    private static final int TAB_NUMBER = 2;
    /**
     * A pager adapter that provides the page views.
     */
    private MyChatLoginPagerAdapter myChatLoginPagerAdapter;

    /**
     * The {@link ViewPager} that is used to host each page.
     */
    private ViewPager viewPager;

    /**
     * Give the SlidingTabLayout a horizontal scrolling view to use.
     */
    private SlidingTabLayout slidingTabLayout;

    /**
     * contain Fragment for change.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    public static MyChatLoginFragment newInstance() {
        return new MyChatLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_my_chat_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager);
        slidingTabLayout = view.findViewById(R.id.sliding_tabs);

        // Order sets tab position: index 0 is phone, index 1 is email, matching getPageTitle.
        fragmentList.add(MyChatLoginPhoneFragment.newInstance());
        fragmentList.add(MyChatEmailLoginFragment.newInstance());

        // Uses the child manager, so the pages are held by this fragment and go with it.
        myChatLoginPagerAdapter = new MyChatLoginPagerAdapter(getChildFragmentManager());

        setTitle("");
        enableClose(false);
        resizeLoginUI();

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(myChatLoginPagerAdapter);
        slidingTabLayout.setDistributeEvenly(true);
        // Called after the adapter is set, since the tab strip builds its tabs from the pager's
        // adapter.
        slidingTabLayout.setViewPager(viewPager);
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class MyChatLoginPagerAdapter extends FragmentStatePagerAdapter {

        public MyChatLoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            // Returns the instances built in onViewCreated rather than creating new ones.
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {

            return TAB_NUMBER;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Any position other than 0 is titled as email.
            return position == 0 ? MessageStorage.getInstance().getString(R.string.phone)
                    : MessageStorage.getInstance().getString(R.string.email);
        }
    }


}
