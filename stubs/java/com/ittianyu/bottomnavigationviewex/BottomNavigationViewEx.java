/*
 * Stand-in for BottomNavigationViewEx, which no registry serves: the design library's
 * BottomNavigationView with the few extras that HomeActivity calls (labels off, item height, icon
 * size and margin, and pages of a ViewPager kept in step with the items).
 */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

public class BottomNavigationViewEx extends BottomNavigationView {

    private ViewPager mViewPager;
    private OnNavigationItemSelectedListener mListener;
    private boolean mShowingPage;

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int position = indexOf(item);
                if (mViewPager != null && mViewPager.getCurrentItem() != position) {
                    mShowingPage = true;
                    mViewPager.setCurrentItem(position, false);
                    mShowingPage = false;
                }
                return mListener == null || mListener.onNavigationItemSelected(item);
            }
        });
    }

    private int indexOf(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        mListener = listener;
    }

    public void setTextVisibility(boolean visible) {
        setLabelVisibilityMode(visible ? LabelVisibilityMode.LABEL_VISIBILITY_LABELED
                : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    public void setItemHeight(int height) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        ViewGroup.LayoutParams params = menuView.getLayoutParams();
        params.height = height;
        menuView.setLayoutParams(params);
    }

    /**
     * Width and height in dp; the items' icons are square, so the larger one is used.
     */
    public void setIconSize(float width, float height) {
        // Sets one size for every icon, the larger of the two dp values, whereas the library's
        // BottomNavigationViewEx sets each icon's width and height apart.
        setItemIconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Math.max(width, height), getResources().getDisplayMetrics()));
    }

    public void setIconsMarginTop(int marginTop) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        // Pads the top of the whole menu view, moving labels as well as icons, whereas the library
        // sets the top margin of each item's icon.
        menuView.setPadding(menuView.getPaddingLeft(), marginTop, menuView.getPaddingRight(),
                menuView.getPaddingBottom());
    }

    public int getCurrentItem() {
        return indexOf(getMenu().findItem(getSelectedItemId()));
    }

    /**
     * Swiping to a page selects its item, and selecting an item shows its page.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!mShowingPage && getCurrentItem() != position) {
                    setSelectedItemId(getMenu().getItem(position).getItemId());
                }
            }
        });
    }
}
