/*
 * Binds AboutActivity's two text views on top of the navigation fields that the parent binding
 * fills, and clears all of them again on unbind.
 */
package cn.com.vellavia.nightvision.features.about;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.NavigationActivity_ViewBinding;

public class AboutActivity_ViewBinding extends NavigationActivity_ViewBinding {

    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // Without an explicit root, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        super(target, source);
        this.target = target;

        // Throws if the id is missing or the view has a different type; the message names the
        // field.
        target.mAppNameText = Utils.findRequiredViewAsType(source, R.id.about_app_name_text, "field 'mAppNameText'", TextView.class);
        target.mAppVersionText = Utils.findRequiredViewAsType(source, R.id.about_app_version_text, "field 'mAppVersionText'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // Unbind works once: this.target is cleared first, so a repeat call throws. The parent
        // then clears its own navigation fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppNameText = null;
        target.mAppVersionText = null;
        super.unbind();
    }
}
