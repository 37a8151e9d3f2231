package cn.com.vellavia.nightvision;

import android.app.Activity;

import camera.CameraStandIn;

import cn.com.vellavia.nightvision.config.Config;
import cn.com.vellavia.nightvision.features.comm.MessageCenter;

import host.Host;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;

/**
 * The camera stand-in on free loopback ports, the device setting pointed at it, and the screen a
 * test opens, closed after it until the app is in the background.
 */
public class CameraRule extends ExternalResource {
    public final TemporaryFolder folder = new TemporaryFolder();
    public CameraStandIn camera;
    public ActivityController<? extends Activity> screen;

    @Override
    protected void before() throws Throwable {
        folder.create();
        int[] ports = new int[4];
        for (int i = 0; i < ports.length; i++) {
            try (ServerSocket socket = new ServerSocket(0)) {
                ports[i] = socket.getLocalPort();
            }
        }
        camera = new CameraStandIn(folder.getRoot(), ports[0], ports[1], ports[2], ports[3]);
        camera.start();
        System.setProperty(Config.DEVICE_SETTING, camera.deviceSetting());
    }

    @Override
    protected void after() {
        try {
            if (screen != null) {
                leave();
                Host.pass(1000);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            camera.stop();
            folder.delete();
        }
        try {
            Host.waitFor("the link to go", 5000, () -> !MessageCenter.getInstance().isDeviceConnected());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public File media(String kind) {
        return new File(folder.getRoot(), kind);
    }

    /** Leaves the screen, as the back button does. */
    public void leave() {
        screen.pause().stop().destroy();
        screen = null;
    }

    /** Opens the screen, the app comes to the foreground, and waits until the camera is linked. */
    public <A extends Activity> A open(Class<A> type) throws Exception {
        ActivityController<A> controller = Robolectric.buildActivity(type).setup();
        screen = controller;
        Host.waitFor("the camera link", 10000, () -> MessageCenter.getInstance().isDeviceConnected());
        return controller.get();
    }
}
