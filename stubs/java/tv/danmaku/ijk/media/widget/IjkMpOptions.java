/*
 * Stand-in for ijkplayer's options (a renderer is not rebuilt here): it keeps the options that the
 * preview sets, by category, for the stand-in video view.
 */
package tv.danmaku.ijk.media.widget;

import java.util.LinkedHashMap;
import java.util.Map;

public class IjkMpOptions {

    private final Map<String, Object> mOptions = new LinkedHashMap<>();

    public static IjkMpOptions defaultOptions() {
        return new IjkMpOptions();
    }

    public void setPlayerOption(String name, long value) {
        mOptions.put("player." + name, value);
    }

    public void setPlayerOption(String name, String value) {
        mOptions.put("player." + name, value);
    }

    public void setCodecOption(String name, String value) {
        mOptions.put("codec." + name, value);
    }

    public void setFormatOption(String name, String value) {
        mOptions.put("format." + name, value);
    }

    public void setFormatOption(String name, long value) {
        mOptions.put("format." + name, value);
    }
}
