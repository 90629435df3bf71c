/*
 * Computes the billing request signature: HMAC-SHA256 over the UTF-8 bytes of the message, keyed
 * with the UTF-8 bytes of the key's secret, and written as lowercase hex.
 */
package com.sydato.android.billing;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request payloads with the billing key: the lowercase hex HMAC-SHA256 of the message under
 * the key's secret.
 */
public class BillingPingSigner {

    private static final String ALGORITHM = "HmacSHA256";

    /**
     * Null when there is no usable key, which leaves the request unsigned.
     */
    public static String sign(String message, BillingKey key) {
        if (message == null || key == null || !key.isValid()) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getSecret().getBytes(StandardCharsets.UTF_8), ALGORITHM));
            return toHex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // An unavailable algorithm or a rejected key yields null, the same result as having no
            // key.
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // %02x pads each byte to two digits and prints Byte values as unsigned, so 5 becomes
            // "05" and -1 becomes "ff", which gives 64 characters for the 32-byte MAC.
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }
}
