/*
 * The start: runs the app in its host, Robolectric, as Android runs it, and says what it reached.
 * Run by README's start command; the camera stand-in may run beside it.
 */
package host;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.browser.BrowserFragment;
import cn.com.vellavia.nightvision.features.comm.MessageCenter;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static void say(String line) {
        System.out.println("[app] " + line);
    }

    private static String counts(View tab) {
        return ((TextView) tab.findViewById(R.id.browser_photo_number)).getText() + " photos, "
                + ((TextView) tab.findViewById(R.id.browser_video_number)).getText() + " videos";
    }

    @Test
    public void run() throws Exception {
        Activity launcher = Host.launch().get();
        say("launcher: " + launcher.getClass().getSimpleName());

        Activity home = Host.openNextStarted("the home screen").get();
        say("after the launch timer: " + home.getClass().getSimpleName());
        ViewPager pages = home.findViewById(R.id.home_view_pager);
        BottomNavigationViewEx bar = home.findViewById(R.id.home_bottom_navigation);
        Fragment settings = null;
        for (Fragment page : home.getFragmentManager().getFragments()) {
            if (page.getClass().getName().startsWith(home.getPackageName())) {
                say("page created: " + page.getClass().getSimpleName());
                settings = page;
            }
        }

        bar.setSelectedItemId(R.id.action_browser);
        say("bottom bar -> browser: page " + pages.getCurrentItem());
        pages.setCurrentItem(2);
        say("swipe -> settings: page " + pages.getCurrentItem() + ", bar item " + bar.getCurrentItem());
        bar.setSelectedItemId(R.id.action_preview);
        say("bottom bar -> preview: page " + pages.getCurrentItem());

        Host.pass(3000);
        say("camera " + (MessageCenter.getInstance().isDeviceConnected() ? "connected" : "not connected")
                + " at " + System.getProperty("nightvision.device"));

        bar.setSelectedItemId(R.id.action_browser);
        for (Fragment page : home.getFragmentManager().getFragments()) {
            if (page instanceof BrowserFragment) {
                List<Fragment> tabs = page.getChildFragmentManager().getFragments();
                Host.pass(3000);
                say("browser, Device tab: " + counts(tabs.get(0).getView()) + "; Local tab: " + counts(tabs.get(1).getView()));
                tabs.get(0).getView().findViewById(R.id.browser_video_button).performClick();
            }
        }
        if (MessageCenter.getInstance().isDeviceConnected()) {
            Activity grid = Host.openNextStarted("the camera's videos").get();
            Host.pass(3000);
            RecyclerView files = grid.findViewById(R.id.recycler_view);
            say(grid.getClass().getSimpleName() + ": " + files.getAdapter().getItemCount() + " videos on the camera");
        }

        pages.setCurrentItem(2);
        // A person's next tap comes a moment later, once ButterKnife takes clicks again.
        Host.pass(500);
        settings.getView().findViewById(R.id.navigation_left_button).performClick();
        Activity about = Host.openNextStarted("About").get();
        say("settings' left button: " + about.getClass().getSimpleName() + ": "
                + ((TextView) about.findViewById(R.id.about_app_name_text)).getText() + ", version "
                + ((TextView) about.findViewById(R.id.about_app_version_text)).getText());
    }
}
