/*
 * Event payload that reports the connection state through a single mutable connected flag.
 */
package cn.com.vellavia.nightvision.eventbus.events;

/**
 * @desc 运营平台连接状态
 */
public final class MessageCenterConnectionEvent {

    public boolean connected;

    public MessageCenterConnectionEvent(boolean connected) {
        this.connected = connected;
    }
}
