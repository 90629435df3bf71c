/* Stand-in for the messaging SDK's com.layer.sdk.messaging.MessagePart: one typed piece of a message's content. */
package com.layer.sdk.messaging;

public class MessagePart {

    private final String mimeType;
    private final byte[] data;

    MessagePart(String mimeType, byte[] data) {
        this.mimeType = mimeType;
        this.data = data == null ? new byte[0] : data.clone();
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data.clone();
    }
}
