/*
 * Base fragment that places each subclass view inside the navigation layout and keeps the
 * navigation bar height matched to the orientation. onCreateView inflates the navigation layout
 * without attaching it and passes it to initFragmentView, which fills it and returns a root.
 * Fields are then bound against that root. onViewCreated and onConfigurationChanged resize the
 * bar, and onDestroyView releases the bindings.
 */
package cn.com.vellavia.nightvision.features.base;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.utilities.Utilities;

public abstract class NavigationFragment extends Fragment {

    private static final String TAG = NavigationFragment.class.getSimpleName();

    /**
     * Navigation
     */
    @BindView(R.id.navigation_top_navigation_view)
    public View mTopNavigationView;
    @BindView(R.id.navigation_title)
    public TextView mNavigationTitle;
    @BindView(R.id.navigation_left_button)
    public ImageButton mNavigationLeftButton;
    @BindView(R.id.navigation_right_button)
    public ImageButton mNavigationRightButton;
    @BindView(R.id.navigation_dividing_line)
    public View mNavigationDividingLine;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View navigationView = inflater.inflate(R.layout.layout_navigation, container, false);
        // The returned view becomes both the fragment's root and the binding source, so it must
        // contain the navigation ids or binding throws. Returning the passed navigation view after
        // adding content meets this.
        View parentView = initFragmentView(inflater, (ViewGroup) navigationView, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, parentView);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 根据方向进行初始化
        performLayout(Utilities.isLandscape(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnbinder is set in onCreateView. Each bind allows exactly one unbind, since a second
        // call on the same unbinder throws.
        mUnbinder.unbind();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 根据方向进行初始化
        performLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * 初始化 Fragment 界面
     * @param parentView
     * @param savedInstanceState
     */
    public abstract View initFragmentView(final LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState);

    /**
     * 根据方向执行布局
     * @param landscape
     */
    private void performLayout(boolean landscape) {
        setNavigationBarHeight(landscape);
    }

    /**
     * Set the height of top navigation bar
     * @param landscape
     */
    private void setNavigationBarHeight(boolean landscape) {
        // The bar is 32 dp in landscape and 80 dp in portrait; at density 3.0 these become 96 px
        // and 240 px. The params are mutated in place, so the height applies on the next layout
        // pass.
        int height = landscape ? 32 : 80;
        ViewGroup.LayoutParams params = mTopNavigationView.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
    }
}
