/*
 * Event payload whose mutable selected flag reports whether preview is chosen.
 */
package cn.com.vellavia.nightvision.eventbus.events;

/**
 * @desc 显示播放被选中
 */
public final class PreviewSelectedEvent {

    public boolean selected;

    public PreviewSelectedEvent(boolean selected) {
        this.selected = selected;
    }
}
