/*
 * Builds the camera's endpoints from one system property that is read again at every call, so a
 * change to it shows at the next call. device() splits the setting on colons into host, TCP, FTP,
 * HTTP and RTSP ports. The accessors pick from that split, and the URL builders join the HTTP root
 * with a folder and a file name.
 */
package cn.com.vellavia.nightvision.config;

/**
 * Where the camera is. The device address is one setting, the system property
 * {@code nightvision.device}: "host" alone keeps the camera's ports, and
 * "host:tcp:ftp:http:rtsp" names each port, as runs against the stand-in on this machine do.
 */
public class Config {

    public static final String DEVICE_SETTING = "nightvision.device";
    public static final String DEFAULT_DEVICE = "192.168.1.1:5000:21:80:7070";

    public static final String FTP_USER = "admin";
    public static final String FTP_PASSWORD = "admin";
    public static final String FTP_VIDEO_DIRECTORY = "/video";
    public static final String FTP_PHOTO_DIRECTORY = "/photo";

    /**
     * "cam" splits to one part, so the default's ports are kept and only the host is replaced;
     * "cam:1:2:3:4" is returned as it is. A setting of two to four parts is also returned as it
     * is, and an accessor reading past its end throws ArrayIndexOutOfBoundsException.
     */
    private static String[] device() {
        String[] setting = System.getProperty(DEVICE_SETTING, DEFAULT_DEVICE).split(":");
        if (setting.length == 1) {
            String[] ports = DEFAULT_DEVICE.split(":");
            ports[0] = setting[0];
            return ports;
        }
        return setting;
    }

    public static String DEVICE_HOST() {
        return device()[0];
    }

    public static int TCP_PORT() {
        // A port that is not a number makes parseInt throw NumberFormatException.
        return Integer.parseInt(device()[1]);
    }

    public static int FTP_PORT() {
        return Integer.parseInt(device()[2]);
    }

    private static String HTTP_ROOT() {
        return "http://" + DEVICE_HOST() + ":" + device()[3];
    }

    public static String RTSP_PATH() {
        return "rtsp://" + DEVICE_HOST() + ":" + device()[4] + "/webcam";
    }

    public static String VIDEO_THUMB_PATH(String name) {
        return HTTP_ROOT() + "/thumb" + FTP_VIDEO_DIRECTORY + "/" + name;
    }

    public static String VIDEO_LIVE_PATH(String name) {
        return HTTP_ROOT() + FTP_VIDEO_DIRECTORY + "/" + name;
    }

    public static String PHOTO_THUMB_PATH(String name) {
        return HTTP_ROOT() + "/thumb" + FTP_PHOTO_DIRECTORY + "/" + name;
    }

    public static String PHOTO_HTTP_PATH(String name) {
        return HTTP_ROOT() + FTP_PHOTO_DIRECTORY + "/" + name;
    }
}
