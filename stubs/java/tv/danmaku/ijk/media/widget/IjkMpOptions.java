/*
 * Stand-in for ijkplayer's options (a renderer is not rebuilt here): the preview sets them, and the
 * stand-in video view, which decodes nothing, has no use for them.
 */
package tv.danmaku.ijk.media.widget;

public class IjkMpOptions {

    public static IjkMpOptions defaultOptions() {
        return new IjkMpOptions();
    }

    public void setPlayerOption(String name, long value) {
    }

    public void setPlayerOption(String name, String value) {
    }

    public void setCodecOption(String name, String value) {
    }

    public void setFormatOption(String name, String value) {
    }

    public void setFormatOption(String name, long value) {
    }
}
