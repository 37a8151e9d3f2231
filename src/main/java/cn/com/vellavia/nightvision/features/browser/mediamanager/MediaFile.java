package cn.com.vellavia.nightvision.features.browser.mediamanager;

/**
 * What local and device files share: name, size in bytes, and whether it is a video.
 */
public class MediaFile {

    private String name;
    private long size;
    private boolean video;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
