/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters.
 */
package com.quavovo.hsing.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5.
 */
public class MD5Utils
{

/**
 * 计算MD5
 */
public static String md5(String str) throws UnsupportedEncodingException,
        NoSuchAlgorithmException
{
    return md5WithCharset(str, null);
}

/**
 * MD5 with charset.
 */
public static String md5WithCharset(String str, String charset)
        throws UnsupportedEncodingException, NoSuchAlgorithmException
{
    byte[] bytes;
    // A null or empty charset falls back to the platform default encoding, so non-ASCII text can
    // hash differently across devices.
    if (charset == null || "".equals(charset))
        bytes = str.getBytes();
    else
        bytes = str.getBytes(charset);
    MessageDigest md5 = getMd5Digest();
    md5.update(bytes);
    return toHexString(md5.digest());
}

/**
 * 转换为十六进制字符串.
 */
private static String toHexString(byte[] bytes)
{
    char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};
    char str[] = new char[16 * 2];
    int k = 0;
    for (int i = 0; i < 16; i++)
    {
        byte byte0 = bytes[i];
        // The mask removes the sign bits that byte-to-int promotion adds, so 0xAB gives 'a' then
        // 'b'.
        str[k++] = hexDigits[byte0 >>> 4 & 0xf];
        str[k++] = hexDigits[byte0 & 0xf];
    }
    return new String(str);
}

/**
 * 获取MD5摘要实例
 */
private static MessageDigest getMd5Digest() throws NoSuchAlgorithmException
{
    // A new instance per call leaves no digest state shared between threads.
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    return md5;
}

}
