package cn.com.vellavia.nightvision.eventbus.events;

/**
 * @desc 显示浏览器被选中
 */
public final class BrowserSelectedEvent {
}
