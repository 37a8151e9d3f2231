/*
 * Keeps one TCP control link to the camera on a thread of its own and lets any caller queue
 * messages over it. start() makes a link thread that connects, announces the link, asks for the
 * report, then reads messages until the connection fails or the thread is no longer the current
 * one. It then closes its socket, announces the loss, waits and tries again. Sends go through a
 * single-thread executor and write under this object's monitor, the same lock that guards the
 * socket, its output stream and the current thread.
 */
package cn.com.vellavia.nightvision.features.comm;

import android.util.Log;

import cn.com.vellavia.nightvision.config.Config;
import cn.com.vellavia.nightvision.eventbus.BusProvider;
import cn.com.vellavia.nightvision.eventbus.events.MessageCenterConnectionEvent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The control link to the camera. While started it keeps a TCP connection to the camera's control
 * port, reconnecting when it is lost; every message the camera sends is posted on the bus as a
 * TCPMessage, and every change of the link as a MessageCenterConnectionEvent. On connecting it asks
 * for the camera's report, so every page shows the camera's settings. Each setting is sent under the
 * id that the camera reports it with.
 */
public class MessageCenter {
    private static final String TAG = MessageCenter.class.getSimpleName();

    public static final byte MSG_REPORT = 2;
    public static final byte MSG_PREVIEW_RESOLUTION = 8;
    public static final byte MSG_PREVIEW_QUALITY = 9;
    public static final byte MSG_VIDEO_RESOLUTION = 16;
    public static final byte MSG_VIDEO_SOUND = 18;
    public static final byte MSG_VIDEO_CYCLIC_RECORD = 19;
    public static final byte MSG_PHOTO_RESOLUTION = 24;
    public static final byte MSG_PHOTO_QUALITY = 25;
    public static final byte MSG_PHOTO_BURST = 26;
    public static final byte MSG_PHOTO_TIMELAPSE = 27;
    public static final byte MSG_WHITE_BALANCE = 32;
    public static final byte MSG_EXPOSURE_COMPENSATION = 33;
    public static final byte MSG_RECORD_VIDEO = 64;
    public static final byte MSG_TAKE_PHOTO = 65;
    public static final byte MSG_LANGUAGE = 81;
    public static final byte MSG_MOTION_DETECTION = 82;
    public static final byte MSG_DATE_STAMP = 84;
    public static final byte MSG_SCREEN_SAVER = 85;
    public static final byte MSG_AUTO_SHUTDOWN = 87;
    public static final byte MSG_BUTTON_SOUND = 88;
    public static final byte MSG_NV_DISTANCE = 94;
    /** Zoom and card status have ids of their own, which no other message uses. */
    public static final byte MSG_ZOOM = 95;
    public static final byte MSG_CARD_STATUS = 96;

    /**
     * Kept in mCardStatus until a card report arrives after each connect; content bytes are
     * signed, so a reported byte of 0xFF also reads as -1.
     */
    public static final int CARD_STATUS_UNKNOWN = -1;

    /**
     * A stopped link thread still blocked in connect notices only when this expires or the attempt
     * succeeds, and then closes the new socket and exits.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    /**
     * Pause between attempts, so a camera that refuses connections is not retried in a tight loop;
     * an interrupt during it ends the thread.
     */
    private static final int RECONNECT_DELAY_MS = 1000;

    /**
     * Created eagerly, so the sender executor and link state are shared by every caller.
     */
    private static final MessageCenter ourInstance = new MessageCenter();

    public static MessageCenter getInstance() {
        return ourInstance;
    }

    /**
     * One thread, so messages are written in the order sendMessage was called.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    /**
     * Marks which link thread is current; a thread keeps working only while it is still this one,
     * so stop() and a later start() retire the old thread without joining it.
     */
    private Thread mLinkThread;
    private Socket mSocket;
    private DataOutputStream mOutput;
    /**
     * Volatile because the link thread writes it and other threads read it.
     */
    private volatile boolean mConnected;
    private volatile int mCardStatus = CARD_STATUS_UNKNOWN;

    private MessageCenter() {
    }

    /**
     * Does nothing while a link thread exists; after stop() a fresh Thread is made, since a Thread
     * cannot be started twice.
     */
    public synchronized void start() {
        if (mLinkThread != null) {
            return;
        }
        mLinkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                keepLink(Thread.currentThread());
            }
        }, TAG);
        mLinkThread.start();
    }

    /**
     * Clearing mLinkThread makes the old thread's isCurrent checks fail, closing the socket makes
     * its blocked read throw, and the still-pending interrupt makes its next sleep throw at once,
     * so it exits without reconnecting.
     */
    public synchronized void stop() {
        if (mLinkThread == null) {
            return;
        }
        mLinkThread.interrupt();
        mLinkThread = null;
        closeSocket();
    }

    public boolean isDeviceConnected() {
        return mConnected;
    }

    /**
     * What the camera last reported of its card: 0 no card, 2 not formatted, anything else usable.
     */
    public int getCardStatus() {
        return mCardStatus;
    }

    /**
     * Read under the lock because mLinkThread is not volatile.
     */
    private synchronized boolean isCurrent(Thread thread) {
        return mLinkThread == thread;
    }

    private void keepLink(Thread thread) {
        while (isCurrent(thread)) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(Config.DEVICE_HOST(), Config.TCP_PORT()), CONNECT_TIMEOUT_MS);
                synchronized (this) {
                    // Checked again under the lock because stop() may have run during the connect;
                    // publishing the socket then would leave a link that nothing closes.
                    if (mLinkThread != thread) {
                        socket.close();
                        return;
                    }
                    mSocket = socket;
                    mOutput = new DataOutputStream(socket.getOutputStream());
                }
                setConnected(true);
                // The request goes through the sender queue, which writes only while mOutput is
                // set, so it is sent on this new stream.
                sendMessageSyncSettings((byte) 0);
                DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                // The check runs only between messages; each read blocks until a whole message
                // arrives, and a closed or ended stream throws and leaves both loops' bodies.
                while (isCurrent(thread)) {
                    receive(TCPMessage.read(input));
                }
            } catch (IOException e) {
                Log.i(TAG, "link: " + e.getMessage());
            }
            synchronized (this) {
                // Closes only when the field still holds this thread's socket: a failed write or
                // stop() may have cleared it already, and a newer link's socket must not be
                // closed.
                if (mSocket == socket) {
                    closeSocket();
                }
            }
            setConnected(false);
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Nulls mOutput as well, so sends queued after this are dropped instead of written to a closed
     * stream.
     */
    private synchronized void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
        mSocket = null;
        mOutput = null;
    }

    private void setConnected(boolean connected) {
        // Posts only on a change, so a run of failed attempts while disconnected posts one event,
        // not one per retry; losing the link also resets the card status to unknown.
        if (mConnected != connected) {
            mConnected = connected;
            if (!connected) {
                mCardStatus = CARD_STATUS_UNKNOWN;
            }
            BusProvider.getBus().post(new MessageCenterConnectionEvent(connected));
        }
    }

    private void receive(TCPMessage message) {
        // Only the first content byte is kept, and cached before the message is posted; an empty
        // card-status message is still posted but leaves the status as it was.
        if (message.getMessageId() == MSG_CARD_STATUS && message.getContent().length > 0) {
            mCardStatus = message.getContent()[0];
        }
        BusProvider.getBus().post(message);
    }

    /**
     * Sent in order on a thread of its own; dropped while the camera is not connected.
     */
    private void sendMessage(byte id, byte... content) {
        final TCPMessage message = new TCPMessage(id, content);
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                // The write holds the monitor, so it cannot overlap closeSocket or a new socket
                // being installed by the link thread.
                synchronized (MessageCenter.this) {
                    if (mOutput == null) {
                        return;
                    }
                    try {
                        message.write(mOutput);
                    } catch (IOException e) {
                        // A failed write drops the link; closing the socket makes the reader's
                        // blocked read throw, and the link thread reconnects.
                        closeSocket();
                    }
                }
            }
        });
    }

    /**
     * Switch settings travel as one content byte, 1 for on and 0 for off.
     */
    private static byte bool(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    public void sendMessageSyncSettings(byte value) {
        sendMessage(MSG_REPORT, value);
    }

    public void sendMessageButtonSound(boolean on) {
        sendMessage(MSG_BUTTON_SOUND, bool(on));
    }

    public void sendMessageScreenSaver(byte value) {
        sendMessage(MSG_SCREEN_SAVER, value);
    }

    public void sendMessageAutoShutdown(byte value) {
        sendMessage(MSG_AUTO_SHUTDOWN, value);
    }

    public void sendMessageLanguage(byte value) {
        sendMessage(MSG_LANGUAGE, value);
    }

    public void sendMessageVideoResolution(byte value) {
        sendMessage(MSG_VIDEO_RESOLUTION, value);
    }

    public void sendMessageNVDistance(byte value) {
        sendMessage(MSG_NV_DISTANCE, value);
    }

    public void sendMessageVideoCyclicRecord(byte value) {
        sendMessage(MSG_VIDEO_CYCLIC_RECORD, value);
    }

    public void sendMessageVideoSound(boolean on) {
        sendMessage(MSG_VIDEO_SOUND, bool(on));
    }

    public void sendMessageExposureCompensation(byte value) {
        sendMessage(MSG_EXPOSURE_COMPENSATION, value);
    }

    public void sendMessagePhotoResolution(byte value) {
        sendMessage(MSG_PHOTO_RESOLUTION, value);
    }

    public void sendMessagePhotoQuality(byte value) {
        sendMessage(MSG_PHOTO_QUALITY, value);
    }

    public void sendMessageWhiteBalance(byte value) {
        sendMessage(MSG_WHITE_BALANCE, value);
    }

    public void sendMessageMotionDetection(boolean on) {
        sendMessage(MSG_MOTION_DETECTION, bool(on));
    }

    public void sendMessageDateStamp(boolean on) {
        sendMessage(MSG_DATE_STAMP, bool(on));
    }

    public void sendMessageRecordVideo(byte value) {
        sendMessage(MSG_RECORD_VIDEO, value);
    }

    /**
     * Sent with no content, so the frame is just the id followed by a length of zero.
     */
    public void sendMessageTakePhoto() {
        sendMessage(MSG_TAKE_PHOTO);
    }

    public void sendMessagePreviewResolution(byte value) {
        sendMessage(MSG_PREVIEW_RESOLUTION, value);
    }

    public void sendMessagePreviewQuality(byte value) {
        sendMessage(MSG_PREVIEW_QUALITY, value);
    }

    public void sendMessagePhotoBurst(byte value) {
        sendMessage(MSG_PHOTO_BURST, value);
    }

    public void sendMessagePhotoTimelapse(byte value) {
        sendMessage(MSG_PHOTO_TIMELAPSE, value);
    }

    public void sendMessageZoom(byte value) {
        sendMessage(MSG_ZOOM, value);
    }
}
