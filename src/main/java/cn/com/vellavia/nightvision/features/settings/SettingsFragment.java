/*
 * Hosts the settings screen. Its layout comes through the navigation base class, a PrefsFragment
 * is placed as a child in the settings container, and the navigation bar's left button opens the
 * about screen.
 */
package cn.com.vellavia.nightvision.features.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.about.AboutActivity;
import cn.com.vellavia.nightvision.features.base.NavigationFragment;

public class SettingsFragment extends NavigationFragment {

    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * The same constant is used both to add the child and to look it up, so the two always agree.
     */
    private static final String PREFS_FRAGMENT_TAG = PrefsFragment.class.getName();
    private Unbinder mUnbinder;

    @Override
    public View initFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, v);
        // After a configuration change, the child fragment manager restores the earlier
        // PrefsFragment under this tag. Adding only when none is found avoids stacking a second
        // one on top of it. commit runs the transaction later, not at once.
        if (getChildFragmentManager().findFragmentByTag(PREFS_FRAGMENT_TAG) == null) {
            PrefsFragment prefsFragment = new PrefsFragment();
            getChildFragmentManager().beginTransaction().add(R.id.settings_fragment_container,
                    prefsFragment, PREFS_FRAGMENT_TAG).commit();
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configNavigationBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released after the base class has torn down its view.
        mUnbinder.unbind();
    }

    // Bound to the navigation bar's left button in SettingsFragment_ViewBinding
    public void showAbout() {
        // getActivity returns null once the fragment is detached, and then the click does nothing.
        // The transition is set right after startActivity so that the about screen fades in.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, AboutActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void configNavigationBar() {

    }
}
