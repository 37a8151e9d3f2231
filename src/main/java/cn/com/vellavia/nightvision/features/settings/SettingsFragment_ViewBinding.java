/*
 * Adds to the base class bindings a click handler on the navigation bar's left button that calls
 * SettingsFragment.showAbout, and removes that handler again on unbind.
 */
package cn.com.vellavia.nightvision.features.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.NavigationFragment_ViewBinding;

public class SettingsFragment_ViewBinding extends NavigationFragment_ViewBinding {

    private SettingsFragment target;

    private View mNavigationLeftButton;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, naming the bound method in its
        // message.
        view = Utils.findRequiredView(source, R.id.navigation_left_button, "method 'showAbout'");
        mNavigationLeftButton = view;
        // The debouncing listener ignores further clicks until it re-enables itself on a later
        // main-thread pass, so a quick double tap opens the about screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showAbout();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws. The click listener is cleared before the base unbind, so the
        // button no longer calls into the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        mNavigationLeftButton.setOnClickListener(null);
        mNavigationLeftButton = null;
        super.unbind();
    }
}
