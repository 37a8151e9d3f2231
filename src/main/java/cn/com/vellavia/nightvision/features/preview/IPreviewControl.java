package cn.com.vellavia.nightvision.features.preview;

/**
 * What the preview asks of the activity that hosts it.
 */
public interface IPreviewControl {
    void stretchVideo();
}
