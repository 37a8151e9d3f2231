/*
 * Robolectric tests of startup. The launcher must open the home screen with three app pages in a
 * fixed order, and the bottom bar and the pager must stay in step both ways. A launcher that is
 * destroyed before its timer fires must start nothing.
 */
package cn.com.vellavia.nightvision.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.com.vellavia.nightvision.R;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithThreePagesThatTheBottomBarAndSwipesSwitch() throws Exception {
        // The launcher is built first, and the home screen is opened from the next intent it
        // starts.
        assertTrue(Host.launch().get() instanceof LaunchActivity);
        HomeActivity home = (HomeActivity) Host.openNextStarted("the home screen").get();

        List<String> pages = new ArrayList<>();
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            // Only fragments from the app's own package are counted, so fragments added by
            // libraries do not change the list.
            if (fragment.getClass().getName().startsWith(home.getPackageName())) {
                pages.add(fragment.getClass().getSimpleName());
            }
        }
        assertEquals(Arrays.asList("PreviewerFragment", "BrowserFragment", "SettingsFragment"), pages);

        ViewPager pager = home.findViewById(R.id.home_view_pager);
        BottomNavigationViewEx bar = home.findViewById(R.id.home_bottom_navigation);
        // A bar tap must move the pager to page 1, and setting the pager to page 2 must move the
        // bar to item 2.
        bar.findViewById(R.id.action_browser).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, bar.getCurrentItem());
    }

    @Test
    public void leavingTheLauncherBeforeItsTimerOpensNoHomeScreen() throws Exception {
        // The launcher is destroyed at once, and after 2500 have passed no activity has been
        // started.
        Host.launch().pause().stop().destroy();
        Host.pass(2500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
