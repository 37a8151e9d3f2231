/*
 * Serves the browser's pages from a list of fragments, with tab titles from a parallel list
 * matched by index. Both lists are kept as given, not copied.
 */
package cn.com.vellavia.nightvision.features.browser;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The browser's pages, each with the title of its tab at the same index.
 */
public class BrowserPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public BrowserPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the fragments alone, so titles must have at least as many entries,
        // or getPageTitle throws for the later pages.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
