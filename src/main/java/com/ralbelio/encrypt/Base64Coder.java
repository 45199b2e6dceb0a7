/*
 * Static helper that turns text into Base64 of its UTF-8 bytes, e.g. "abc" gives "YWJj".
 */
package com.ralbelio.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码
 */
public class Base64Coder {

    private Base64Coder() {
    }

    /**
     * 文字（UTF-8）的Base64编码（不换行），in_str为null时返回null
     */
    public static String encode(String in_str) {
        if (in_str == null) {
            return null;
        }
        try {
            return Base64.encodeToString(in_str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this is not expected to happen; the exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
