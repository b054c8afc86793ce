package com.quavovo.hsing.pay.util;

/**
 * Standard Base64 (RFC 4648) for byte data: order ids in billing and the draw game's point data.
 */
public class Base64 {

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(byte[] source, int off, int len) {
        byte[] part = new byte[len];
        System.arraycopy(source, off, part, 0, len);
        return java.util.Base64.getMimeDecoder().decode(part);
    }
}
