package cn.com.vellavia.nightvision.features.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message of the camera's control link, the same both ways: an id byte, the content's length
 * in two bytes (big-endian), then the content.
 */
public class TCPMessage {

    private final byte messageId;
    private final byte[] content;

    public TCPMessage(byte messageId, byte[] content) {
        this.messageId = messageId;
        this.content = content;
    }

    public byte getMessageId() {
        return messageId;
    }

    public byte[] getContent() {
        return content;
    }

    public static TCPMessage read(DataInputStream in) throws IOException {
        byte id = in.readByte();
        byte[] content = new byte[in.readUnsignedShort()];
        in.readFully(content);
        return new TCPMessage(id, content);
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeByte(messageId);
        out.writeShort(content.length);
        out.write(content);
        out.flush();
    }
}
