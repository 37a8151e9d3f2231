/*
 * Sets BrowserFragment's tab layout and view pager from its view and clears them on unbind, after
 * the parent class binding has handled its own fields.
 */
package cn.com.vellavia.nightvision.features.browser;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.NavigationFragment_ViewBinding;

public class BrowserFragment_ViewBinding extends NavigationFragment_ViewBinding {
    private BrowserFragment target;

    public BrowserFragment_ViewBinding(BrowserFragment target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout without these ids fails at bind time.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.browser_tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.browser_view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BrowserFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind throw; super.unbind runs last, after this
        // class's fields are released.
        this.target = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        super.unbind();
    }
}
