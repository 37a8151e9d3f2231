/*
 * The start: runs the app in its host, Robolectric, as Android runs it, and says what it reached.
 * Run by README's start command; the camera stand-in may run beside it.
 */
package host;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.comm.MessageCenter;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static void say(String line) {
        System.out.println("[app] " + line);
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

        pages.setCurrentItem(2);
        settings.getView().findViewById(R.id.navigation_left_button).performClick();
        Activity about = Host.openNextStarted("About").get();
        say("settings' left button: " + about.getClass().getSimpleName() + ": "
                + ((TextView) about.findViewById(R.id.about_app_name_text)).getText() + ", version "
                + ((TextView) about.findViewById(R.id.about_app_version_text)).getText());
    }
}
