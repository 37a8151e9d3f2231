/*
 * Checks that MessageCenter's link to the camera follows the home screen: it connects after setup,
 * drops once the screen is paused and stopped, and connects again after start and resume. The
 * waits allow 10000 to connect and 5000 to drop.
 */
package cn.com.vellavia.nightvision.features.comm;

import static org.junit.Assert.assertTrue;

import cn.com.vellavia.nightvision.CameraRule;
import cn.com.vellavia.nightvision.features.home.HomeActivity;

import host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    @Rule
    public CameraRule device = new CameraRule();

    @Test
    public void linksInTheForegroundAndLeavesInTheBackground() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(Host.waitFor("the link", 10000, () -> MessageCenter.getInstance().isDeviceConnected()));

        home.pause().stop();
        Host.waitFor("the link to go", 5000, () -> !MessageCenter.getInstance().isDeviceConnected());
        home.start().resume();
        Host.waitFor("the link again", 10000, () -> MessageCenter.getInstance().isDeviceConnected());
    }
}
