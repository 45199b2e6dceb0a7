/*
 * Returns a fresh random UUID string in the standard hyphenated form on each call.
 */
package com.ralbelio.base.utils.network.jsonpaser;

import java.util.UUID;

/**
 * 生成唯一编号（请求的msgId等）
 */
public class UUidUtils {

    private UUidUtils() {
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
