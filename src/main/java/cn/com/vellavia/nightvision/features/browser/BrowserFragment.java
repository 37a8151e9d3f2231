/*
 * Builds a two-tab browser page: a tab layout over a view pager whose pages are a
 * RemoteBrowserFragment and a LocalBrowserFragment, each given this fragment as its parent. In
 * onCreateView the superclass makes the view first, then the views are bound, the pager adapter is
 * built from matching page and title lists, and the tabs are tied to the pager. The binding is
 * released in onDestroyView.
 */
package cn.com.vellavia.nightvision.features.browser;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class BrowserFragment extends NavigationFragment {
    private static final String TAG = BrowserFragment.class.getSimpleName();

    TabLayout mTabLayout;
    ViewPager mViewPager;

    private BrowserPagerAdapter mBrowserPagerAdapter;

    private Unbinder mUnbinder;

    public BrowserFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The pager and tab fields are set only by this bind, so it must run before they are used
        // below.
        mUnbinder = ButterKnife.bind(this, view);

        // Index 0 of both lists is the device page and index 1 the local page, so each title stays
        // paired with its page by position.
        List<Fragment> fragments = new ArrayList<>(2);
        List<String> titles = new ArrayList<>(2);

        // 添加远程浏览页面
        fragments.add(new RemoteBrowserFragment(BrowserFragment.this));
        titles.add(getResources().getString(R.string.browser_tab_device));

        // 添加本地浏览页面
        fragments.add(new LocalBrowserFragment(BrowserFragment.this));
        titles.add(getResources().getString(R.string.browser_tab_local));

        // With the child fragment manager, the pages belong to this fragment, which is the
        // fragment they get back from getParentFragment.
        mBrowserPagerAdapter = new BrowserPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mBrowserPagerAdapter);
        // setupWithViewPager builds its tabs from the adapter already on the pager, so the adapter
        // has to be set first.
        mTabLayout.setupWithViewPager(mViewPager);

        return view;
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attach set to true, inflate adds the layout to the container and returns the
        // container rather than the layout root.
        return inflater.inflate(R.layout.fragment_browser, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configNavigationBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind on the same binding throws, so this runs once for each view that was
        // bound.
        mUnbinder.unbind();
    }

    private void configNavigationBar() {

    }
}
