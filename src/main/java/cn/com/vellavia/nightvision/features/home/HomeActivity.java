/*
 * Hosts three pages (preview, browser and settings) in a HomeViewPager driven by a bottom
 * navigation bar. Selecting a tab posts bus events and sets keep-screen-on and swiping: the
 * preview page keeps the screen on and blocks swiping while landscape. In landscape the bar is
 * hidden and the window goes fullscreen. stretchVideo, reached through IPreviewControl, forces the
 * other orientation and, when auto-rotate is on, enables a sensor listener that releases the lock
 * once the device is turned to match. On creation it also asks for the two storage permissions and
 * toasts when any is refused.
 */
package cn.com.vellavia.nightvision.features.home;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.eventbus.BusProvider;
import cn.com.vellavia.nightvision.eventbus.events.BrowserSelectedEvent;
import cn.com.vellavia.nightvision.eventbus.events.PreviewSelectedEvent;
import cn.com.vellavia.nightvision.features.base.StatusBarUtil;
import cn.com.vellavia.nightvision.features.browser.BrowserFragment;
import cn.com.vellavia.nightvision.features.preview.IPreviewControl;
import cn.com.vellavia.nightvision.features.preview.PreviewerFragment;
import cn.com.vellavia.nightvision.features.settings.SettingsFragment;
import cn.com.vellavia.nightvision.utilities.DensityUtil;
import cn.com.vellavia.nightvision.utilities.Utilities;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements IPreviewControl {
    private static final String TAG = HomeActivity.class.getSimpleName();

    //region Views
    BottomNavigationViewEx mBottomNavigationView;
    /**
     * Both views are assigned by HomeActivity_ViewBinding, so they stay package-private and are
     * null until ButterKnife.bind runs.
     */
    HomeViewPager mViewPager;
    //endregion

    //region Permission strings
    String msgPrefix;
    /**
     * These three texts are also filled by the binding from string resources and are only read by
     * the permission toast.
     */
    String msgComma;
    String msgDeniedExtStorage;
    //endregion

    //region Page fragments
    private List<Fragment> mFragments;
    /**
     * The order in which initBottomNavigationFragments adds these pages sets their indices:
     * preview 0, browser 1, settings 2.
     */
    private Fragment mPreviewFragment;
    private Fragment mBrowserFragment;
    private Fragment mSettingsFragment;
    //endregion

    private boolean isClickedStretchVideo;
    /**
     * Set by setOrientationManually and cleared only when the sensor sees the device turned to
     * match; the listener ignores every reading while it is false.
     */
    private OrientationEventListener mOrientationEventListener;

    /**
     * Builds one toast from the denied permissions. For example, if both are denied, the first
     * adds the storage text, the second is skipped, and the toast reads prefix plus storage text.
     */
    private MultiplePermissionsListener allPermissionsListener = new MultiplePermissionsListener() {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            // Nothing is shown when every permission was granted.
            if (!report.areAllPermissionsGranted()) {
                StringBuilder sb = new StringBuilder();
                for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                    // Both permissions asked for are storage ones and share one text, told once.
                    if (sb.indexOf(msgDeniedExtStorage) >= 0) continue;
                    // The separator goes only between texts, which relies on the prefix not being
                    // in the builder yet.
                    if (sb.length() != 0) {
                        sb.append(msgComma);
                    }
                    switch (response.getPermissionName()) {
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            sb.append(msgDeniedExtStorage);
                            break;
                        default:
                            break;
                    }
                }
                // The prefix is inserted after the loop so that the length check above sees only
                // denial texts.
                sb.insert(0, msgPrefix);
                Toast.makeText(HomeActivity.this, sb, Toast.LENGTH_LONG).show();
            }
        }

        // Left empty: no rationale is shown and the token is not used.
        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Must come before any use of mViewPager or mBottomNavigationView below.
        ButterKnife.bind(this);

        // With three pages, a limit of 3 keeps every page fragment alive while switching.
        mViewPager.setOffscreenPageLimit(3);

        initBottomNavigationView();
        // Creates mFragments, which isPreviewInLandscape below needs to find the preview page's
        // index.
        initBottomNavigationFragments();
        initBottomNavigationEvent();

        mViewPager.setPagingEnabled(!isPreviewInLandscape()); // init mViewPager Scroll Status
        performLayout(Utilities.isLandscape(this)); // init status due to Rotation

        // Only creates the listener; it stays disabled until stretchVideo enables it.
        installOrientationEventListener();

        StatusBarUtil.setTranslucentStatus(this);

        // Asks for both storage permissions in one request; the result goes to
        // allPermissionsListener.
        Dexter.withActivity(this).withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).withListener(allPermissionsListener).check();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause clears the keep-screen-on flag on every page, so it is restored here only when
        // returning to the preview page.
        if (isCurrentItemOfBottomNavigation(mPreviewFragment)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // The sensor listens from a stretch until the device is turned to match; leaving ends it.
        stopOrientationEventListener();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A rotation can change whether the preview is in landscape, so swiping is recomputed
        // before the layout is switched.
        mViewPager.setPagingEnabled(!isPreviewInLandscape());
        performLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void performLayout(boolean isLandscape) {
        // Landscape hides the bar and goes fullscreen; portrait undoes both.
        if (isLandscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mBottomNavigationView.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mBottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    private void initBottomNavigationView() {
        mBottomNavigationView.setTextVisibility(false);
        // The 49 dp item height and 10 dp icon margin are converted to pixels for this screen's
        // density, while the icon size is passed unconverted.
        mBottomNavigationView.setItemHeight(DensityUtil.dip2px(this, 49));
        mBottomNavigationView.setIconSize(30, 30);
        mBottomNavigationView.setIconsMarginTop(DensityUtil.dip2px(this, 10));
    }

    private void initBottomNavigationFragments() {
        // The page order set here is what isCurrentItemOfBottomNavigation compares against.
        mFragments = new ArrayList<>(3);
        mPreviewFragment = new PreviewerFragment();
        mBrowserFragment = new BrowserFragment();
        mSettingsFragment = new SettingsFragment();
        mFragments.add(mPreviewFragment);
        mFragments.add(mBrowserFragment);
        mFragments.add(mSettingsFragment);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        mBottomNavigationView.setupWithViewPager(mViewPager);
    }

    private void initBottomNavigationEvent() {
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    // Leaving for the browser tells subscribers, lets the screen sleep and allows
                    // swiping.
                    case R.id.action_browser:
                        BusProvider.getBus().post(new BrowserSelectedEvent());

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        mViewPager.setPagingEnabled(true);
                        break;
                    // On the preview page the screen stays on, and swiping is allowed only in
                    // portrait, the same rule as isPreviewInLandscape.
                    case R.id.action_preview:
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        mViewPager.setPagingEnabled(!Utilities.isLandscape(HomeActivity.this));
                        break;
                    // Any other tab (settings) lets the screen sleep and allows swiping, but posts
                    // no browser event.
                    default:
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        mViewPager.setPagingEnabled(true);
                        break;
                }

                // Posted on every selection, true only for preview, so subscribers learn both of
                // entering and of leaving the preview page.
                BusProvider.getBus().post(new PreviewSelectedEvent(id == R.id.action_preview));

                // Returning true has the bar show the tapped item as selected.
                return true;
            }
        });

        mBottomNavigationView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                // Tapping the browser tab again repeats BrowserSelectedEvent; a reselect of any
                // other tab does nothing.
                switch (item.getItemId()) {
                    case R.id.action_browser:
                        BusProvider.getBus().post(new BrowserSelectedEvent());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean isCurrentItemOfBottomNavigation(Fragment fragment) {
        // Compares the bar's selected index with the fragment's position in mFragments; a fragment
        // not in the list gives -1 and never matches.
        return mBottomNavigationView.getCurrentItem() == mFragments.indexOf(fragment);
    }

    private boolean isPreviewInLandscape() {
        // True only when the preview page is showing and the screen is landscape; onCreate,
        // onConfigurationChanged and onResume use it to decide swiping or keep-screen-on.
        return isCurrentItemOfBottomNavigation(mPreviewFragment) && Utilities.isLandscape(this);
    }

    private void installOrientationEventListener() {
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int deviceOrientation) {
                // Release the forced orientation once the device is physically turned to match it
                if (isClickedStretchVideo) {
                    if (Utilities.isLandscape(HomeActivity.this)) {
                        // Accepts 247 to 293 or 67 to 113, that is, 270 or 90 degrees give or take
                        // 23. A reading of 280 releases the lock, while 200 keeps it.
                        if ((deviceOrientation >= 247 && deviceOrientation <= 293) || (deviceOrientation >= 67 && deviceOrientation <= 113)) {
                            // The lock is released first, then the sensor is stopped and the flag
                            // cleared, so later readings cannot act again.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            stopOrientationEventListener();
                            isClickedStretchVideo = false;
                        }
                    } else if (Utilities.isPortrait(HomeActivity.this)) {
                        // Accepts about 0 degrees, from 333 to 29. ORIENTATION_UNKNOWN (-1, device
                        // lying flat) does not count.
                        if (deviceOrientation >= 333 || (deviceOrientation >= 0 && deviceOrientation <= 29)) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            stopOrientationEventListener();
                            isClickedStretchVideo = false;
                        }
                    }
                }
            }
        };
    }

    private void startOrientationEventListener() {
        if (null != mOrientationEventListener) {
            mOrientationEventListener.enable();
        }
    }

    private void stopOrientationEventListener() {
        if (null != mOrientationEventListener) {
            mOrientationEventListener.disable();
        }
    }

    private void setOrientationManually(int orientation) {
        // Applies the forced orientation at once, whether or not auto-rotate is on.
        setRequestedOrientation(orientation);

        isClickedStretchVideo = true;

        // Reads the system auto-rotate setting, treating a missing value as 0. Only when it is 1
        // does the listener start; otherwise the forced orientation stays and
        // isClickedStretchVideo remains true.
        if (Settings.System.getInt(
                getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            startOrientationEventListener();
        }
    }

    @Override
    public void stretchVideo() {
        // Switches to landscape unless already landscape; otherwise forces portrait when the
        // screen is not already portrait.
        if (!Utilities.isLandscape(HomeActivity.this)) {
            setOrientationManually(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!Utilities.isPortrait(HomeActivity.this)) {
            setOrientationManually(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Serves pages by position from the list it is given; it keeps the same list reference, so
     * that list's order decides the page indices.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
