/* Stand-in for the messaging UI kit's com.layer.atlas.util.Util: text helpers for showing messages. */
package com.layer.atlas.util;

import android.content.Context;

import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;

import java.nio.charset.Charset;

public final class Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Util() {
    }

    /**
     * The message's text/plain parts joined by new lines; a message without text shows the type
     * of its first part in brackets, and an empty message gives "".
     */
    public static String getLastMessageString(Context context, Message message) {
        if (message == null) return "";
        StringBuilder text = new StringBuilder();
        String firstOtherType = null;
        for (MessagePart part : message.getMessageParts()) {
            if ("text/plain".equals(part.getMimeType())) {
                if (text.length() > 0) text.append('\n');
                text.append(new String(part.getData(), UTF_8));
            } else if (firstOtherType == null) {
                firstOtherType = part.getMimeType();
            }
        }
        if (text.length() == 0 && firstOtherType != null) {
            return "[" + firstOtherType + "]";
        }
        return text.toString();
    }
}
