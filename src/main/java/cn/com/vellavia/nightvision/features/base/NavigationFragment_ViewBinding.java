/*
 * Binds NavigationFragment's five navigation fields, including the dividing line, from the root
 * view given in onCreateView, and clears them on unbind. It offers only the constructor that takes
 * a root, so the caller must always supply the view to search.
 */
package cn.com.vellavia.nightvision.features.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;

public class NavigationFragment_ViewBinding implements Unbinder {

    private NavigationFragment target;

    public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
        this.target = target;

        // A missing id throws with the field named in the message, so a subclass root that lacks
        // the navigation layout fails here.
        target.mTopNavigationView = Utils.findRequiredView(source, R.id.navigation_top_navigation_view, "field 'mTopNavigationView'");
        target.mNavigationTitle = Utils.findRequiredViewAsType(source, R.id.navigation_title, "field 'mNavigationTitle'", TextView.class);
        target.mNavigationLeftButton = Utils.findRequiredViewAsType(source, R.id.navigation_left_button, "field 'mNavigationLeftButton'", ImageButton.class);
        target.mNavigationRightButton = Utils.findRequiredViewAsType(source, R.id.navigation_right_button, "field 'mNavigationRightButton'", ImageButton.class);
        target.mNavigationDividingLine = Utils.findRequiredView(source, R.id.navigation_dividing_line, "field 'mNavigationDividingLine'");
    }

    @Override
    public void unbind() {
        NavigationFragment target = this.target;
        // Single use: the cleared target makes a second unbind throw. This is why each
        // onDestroyView must pair with exactly one onCreateView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopNavigationView = null;
        target.mNavigationTitle = null;
        target.mNavigationLeftButton = null;
        target.mNavigationRightButton = null;
        target.mNavigationDividingLine = null;
    }
}
