/*
 * Checks how the device system property shapes the addresses Config builds: the defaults with no
 * property, a bare host with default ports, and ports named in order after the host.
 */
package cn.com.vellavia.nightvision.config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ConfigTest {

    @After
    public void clear() {
        // Cleared after each test so the property does not leak into other tests in the same JVM.
        System.clearProperty(Config.DEVICE_SETTING);
    }

    @Test
    public void theDeviceSettingNamesTheHostAndMayNameEachPort() {
        System.clearProperty(Config.DEVICE_SETTING);
        assertEquals("rtsp://192.168.1.1:7070/webcam", Config.RTSP_PATH());

        System.setProperty(Config.DEVICE_SETTING, "127.0.0.1");
        assertEquals(21, Config.FTP_PORT());
        assertEquals("http://127.0.0.1:80/photo/IMG.jpg", Config.PHOTO_HTTP_PATH("IMG.jpg"));

        // Fields after the host are read in order: 1 becomes the TCP port, 3 the HTTP port for
        // thumbnails and 4 the RTSP port; 2 is not checked here.
        System.setProperty(Config.DEVICE_SETTING, "127.0.0.1:1:2:3:4");
        assertEquals(1, Config.TCP_PORT());
        assertEquals("http://127.0.0.1:3/thumb/video/CLIP.avi", Config.VIDEO_THUMB_PATH("CLIP.avi"));
        assertEquals("rtsp://127.0.0.1:4/webcam", Config.RTSP_PATH());
    }
}
