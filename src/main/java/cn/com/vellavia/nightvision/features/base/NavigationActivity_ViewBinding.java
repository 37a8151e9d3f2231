/*
 * Connects NavigationActivity's four navigation fields to views found under a root view and clears
 * them on unbind. Subclass bindings reuse it by calling its constructor and calling super.unbind.
 */
package cn.com.vellavia.nightvision.features.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;

public class NavigationActivity_ViewBinding implements Unbinder {

    private NavigationActivity target;

    public NavigationActivity_ViewBinding(NavigationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NavigationActivity_ViewBinding(NavigationActivity target, View source) {
        this.target = target;

        // mTopNavigationView is fetched as a plain View, so any view type is accepted. The other
        // three must be a TextView or an ImageButton, or the lookup throws.
        target.mTopNavigationView = Utils.findRequiredView(source, R.id.navigation_top_navigation_view, "field 'mTopNavigationView'");
        target.mNavigationTitle = Utils.findRequiredViewAsType(source, R.id.navigation_title, "field 'mNavigationTitle'", TextView.class);
        target.mNavigationLeftButton = Utils.findRequiredViewAsType(source, R.id.navigation_left_button, "field 'mNavigationLeftButton'", ImageButton.class);
        target.mNavigationRightButton = Utils.findRequiredViewAsType(source, R.id.navigation_right_button, "field 'mNavigationRightButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        NavigationActivity target = this.target;
        // Unbind works once; after this.target is cleared, a repeat call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.mTopNavigationView = null;
        target.mNavigationTitle = null;
        target.mNavigationLeftButton = null;
        target.mNavigationRightButton = null;
    }
}
